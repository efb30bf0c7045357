package net.valreren.betterbastions.gen.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.valreren.betterbastions.gen.B;
import net.valreren.betterbastions.gen.Canvas;
import net.valreren.betterbastions.gen.Parts;
import net.valreren.betterbastions.gen.Parts.Spot;

/**
 * A square walled fortress: curtain walls with corner and side towers, a gate in the front
 * wall, four barracks along a paved road and a keep at the back.
 */
public final class CitadelLayout {

	private CitadelLayout() {
	}

	public static void build(Canvas c, boolean moat) {
		// R is the half-width to the wall lines at ±34.
		int R = 34, H = 13, y0 = 1;
		List<Spot> yard = new ArrayList<>();
		List<Spot> inside = new ArrayList<>();
		List<Spot> guards = new ArrayList<>();

		// --- plinth and cleared ground ---
		Parts.plinth(c, -R - 7, -R - 7, R + 7, R + 7, 0, 3, 5);
		// The interior clear runs from ±31 and up to y = H + 4 = 17. The second clear covers the
		// whole plinth only up to y = 3.
		c.clearBox(-R + 3, 1, -R + 3, R - 3, H + 4, R - 3); // clear the walled interior
		c.clearBox(-R - 7, 1, -R - 7, R + 7, 3, R + 7);
		Parts.floor(c, -R - 7, -R - 7, R + 7, R + 7, 0);
		// The ring runs at Chebyshev distance 37 to 38, outside the walls.
		if (moat)
			moat(c, R + 3, R + 4);

		// --- the curtain walls ---
		Parts.curtain(c, -R + 6, -R, R - 6, -R, y0, H, 3, Direction.NORTH);
		// Each curtain runs from -28 to 28, which leaves the corners at ±34 to the corner towers.
		Parts.curtain(c, -R + 6, R, R - 6, R, y0, H, 3, Direction.SOUTH);
		Parts.curtain(c, -R, -R + 6, -R, R - 6, y0, H, 3, Direction.WEST);
		Parts.curtain(c, R, -R + 6, R, R - 6, y0, H, 3, Direction.EAST);

		// towers at the corners and in the middle of the side walls
		Parts.tower(c, -R, -R, 6, y0, H + 9, true, false, Direction.SOUTH);
		Parts.tower(c, R, -R, 6, y0, H + 9, true, false, Direction.SOUTH);
		Parts.tower(c, -R, R, 6, y0, H + 11, true, true, Direction.NORTH);
		Parts.tower(c, R, R, 6, y0, H + 11, true, true, Direction.NORTH);
		guards.add(new Spot(-R + 2, H + 11, -R));
		guards.add(new Spot(R - 2, H + 11, -R));
		Parts.tower(c, -R, 0, 4, y0, H + 5, false, true, Direction.EAST);
		Parts.tower(c, R, 0, 4, y0, H + 5, false, true, Direction.WEST);

		// the north wall is the front: twin towers straddling the gate
		Parts.tower(c, -7, -R, 3, y0, H + 4, false, false, Direction.SOUTH);
		Parts.tower(c, 7, -R, 3, y0, H + 4, false, false, Direction.SOUTH);
		Parts.gate(c, 0, y0, -R - 1, Direction.NORTH, 5, 7, 3);
		// gatehouse above the gate, with guards outside
		c.fill(-4, 8, -R - 2, 4, H, -R + 2, Canvas.M.WALL);
		c.clearBox(-2, 9, -R - 1, 2, H - 2, -R + 1);
		c.fill(-3, H + 1, -R - 2, 3, H + 1, -R + 2, Canvas.M.FLOOR);
		// At z = -38, with |x| = 2, these spots fall on the causeway when the moat is built.
		guards.add(new Spot(-2, y0, -R - 4));
		guards.add(new Spot(2, y0, -R - 4));

		// stairs up to the top of the front wall
		Parts.stairs(c, -R + 8, y0, -R + 3, Direction.EAST, 12, 2);
		Parts.stairs(c, R - 8, y0, -R + 4, Direction.WEST, 12, 2);

		// --- barracks inside the walls ---
		barracks(c, -R + 3, -24, -19, -10, Direction.EAST, inside, 1);
		barracks(c, 19, -24, R - 3, -10, Direction.WEST, inside, 2);
		barracks(c, -R + 3, 8, -19, 24, Direction.EAST, inside, 3);
		barracks(c, 19, 8, R - 3, 24, Direction.WEST, inside, 4);

		keep(c, inside, guards); // the keep at the back

		// paved road from the gate to the keep, lined with lights
		for (int z = -31; z <= 1; z++) {
			for (int x = -2; x <= 2; x++)
				c.set(x, y0 - 1, z, x != -2 && x != 2 ? B.POLISHED : B.CHISELED);
			// Java's % keeps the sign, so lights stand at z = -30, -24, ..., 0.
			if (z % 6 == 0) {
				c.set(-4, y0, z, B.wall(B.POLISHED_WALL));
				c.set(-4, y0 + 1, z, c.standingLight());
				c.set(4, y0, z, B.wall(B.POLISHED_WALL));
				c.set(4, y0 + 1, z, c.standingLight());
			}
		}
		// The fountain comes after the road, so its 9 by 9 square (z -20 to -12) replaces the
		// paving there.
		fountain(c, 0, y0 - 1, -16);
		switch (c.style) {
			case CRIMSON -> {
				Parts.hugeFungus(c, -12, y0, -22, 9, false);
				Parts.hugeFungus(c, 13, y0, -18, 7, false);
			}
			case WARPED -> {
				Parts.hugeFungus(c, -12, y0, -22, 9, true);
				Parts.hugeFungus(c, 13, y0, -18, 8, true);
			}
			case SOUL -> {
				ribs(c, -13, y0, -22);
				ribs(c, 13, y0, -19);
			}
			default -> {
				Parts.goldPile(c, -12, y0, -24, 2);
				Parts.brazier(c, 12, y0 - 1, -24);
				Parts.brazier(c, -12, y0 - 1, -8);
			}
		}

		// --- spawn spots in the front yard ---
		for (int x = -R + 6; x <= R - 6; x += 7)
			for (int z = -R + 8; z <= -2; z += 6)
				yard.add(new Spot(x, y0, z));
		// The yard grid is 9 x positions (-28 to 28) by 5 rows (-26 to -2), giving 45 spots.
		Parts.garrison(c, yard, B.PIGLIN, c.scaled(7, 1), 11);
		Parts.garrison(c, inside, B.PIGLIN, c.scaled(6, 2), 12);
		Parts.garrison(c, guards, B.PIGLIN_BRUTE, c.scaled(4, 3), 13);
	}

	/** Lava moat ringing the walls, with a causeway to the gate. */
	private static void moat(Canvas c, int inner, int outer) {
		for (int x = -outer; x <= outer; x++)
			for (int z = -outer; z <= outer; z++) {
				// Chebyshev distance makes the moat a square ring.
				int d = Math.max(Math.abs(x), Math.abs(z));
				if (d < inner || d > outer)
					continue;
				// Only the north stretch (z < 0, |x| <= 5) becomes causeway, with chiseled edges
				// at ±5.
				if (z < 0 && Math.abs(x) <= 5) { // causeway to the gate
					c.set(x, 0, z, Math.abs(x) == 5 ? B.CHISELED : B.POLISHED);
					continue;
				}
				c.set(x, -2, z, Canvas.M.FOUNDATION);
				c.set(x, -1, z, B.MAGMA);
				c.lava(x, 0, z, false);
			}
	}

	/** Barracks with a door facing the road, barred windows and a loft. */
	private static void barracks(Canvas c, int x0, int z0, int x1, int z1, Direction door, List<Spot> inside,
			int salt) {
		Parts.building(c, x0, 0, z0, x1, 11, z1, true);
		// Corners are normalised, so the box may be passed in either order.
		int ax = Math.min(x0, x1), bx = Math.max(x0, x1), az = Math.min(z0, z1), bz = Math.max(z0, z1);
		int dx = door == Direction.EAST ? bx : ax; // door wall
		int midZ = (az + bz) / 2;
		// door in the middle of the wall, barred windows beside it
		Parts.door(c, dx, 1, midZ, door, 3, 4, 0);
		// With az = -24 and bz = -10, midZ is -17. z = -18 is skipped next to the door, so windows
		// are at -22 and -14. Bars fill the lower block of each two-block opening.
		for (int z = az + 2; z <= bz - 2; z += 4)
			if (Math.abs(z - midZ) >= 2) {
				c.clear(dx, 5, z);
				c.clear(dx, 6, z);
				c.set(dx, 5, z, B.IRON_BARS);
			}
		// loft over the first rows, with stairs up to it
		for (int x = ax + 1; x <= bx - 1; x++)
			for (int z = az + 1; z <= az + 4; z++)
				c.set(x, 5, z, Canvas.M.FLOOR);
		// The stairs start at az + 8 on the door side and rise north toward the loft over az + 1
		// to az + 4.
		Parts.stairs(c, door == Direction.EAST ? bx - 1 : ax + 1, 1, az + 8, Direction.NORTH, 4, 1);

		Parts.furnish(c, ax + 1, 1, az + 5, bx - 1, bz - 1, 40 + salt);
		Parts.hang(c, (ax + bx) / 2, 10, (az + bz) / 2 + 2, 3);
		Parts.hang(c, (ax + bx) / 2, 10, az + 2, 2);
		// chests: one on the ground floor, sometimes a second in the loft
		Parts.lootChest(c, door == Direction.EAST ? ax + 1 : bx - 1, 1, bz - 1, door, Parts.OTHER);
		// The roll depends only on salt, so it is fixed per barracks.
		if (c.r(salt, 0, 0, 5) < 0.5)
			Parts.lootChest(c, (ax + bx) / 2, 6, az + 1, Direction.SOUTH, Parts.OTHER);
		inside.add(new Spot((ax + bx) / 2, 1, midZ));
		inside.add(new Spot((ax + bx) / 2 + 2, 6, az + 2));
		// a stair block on the roof edge of the wall opposite the door
		int wallSide = door == Direction.EAST ? ax : bx;
		c.set(wallSide, 12, bz - 2, B.stairs(B.POLISHED_STAIRS, door.getOpposite(), false));
	}

	/** The keep: a three-storey hall with a throne, upper floors and a roof tower. */
	private static void keep(Canvas c, List<Spot> inside, List<Spot> guards) {
		int x0 = -13, x1 = 13, z0 = 2, z1 = 24, top = 21;
		Parts.building(c, x0, 0, z0, x1, top, z1, true);
		// upper floors, leaving a stairwell open in the east
		for (int fy : new int[] { 7, 14 })
			for (int x = x0 + 1; x <= x1 - 1; x++)
				for (int z = z0 + 1; z <= z1 - 1; z++)
					if (x < 10 || z < 5 || z > 14)
						c.set(x, fy, z, Canvas.M.FLOOR);
		Parts.stairs(c, x1 - 2, 1, 14, Direction.NORTH, 6, 2);
		Parts.stairs(c, x1 - 2, 8, 7, Direction.SOUTH, 6, 2);
		// columns down the hall
		for (int z = 6; z <= 20; z += 4)
			for (int x : new int[] { -6, 6 }) {
				for (int y = 1; y < 7; y++)
					c.set(x, y, z, Canvas.M.PILLAR);
				// The gilded cap sits at y = 6, just below the floor at 7.
				c.set(x, 6, z, B.GILDED);
			}
		// throne at the far end, on a raised dais
		c.fill(-3, 1, z1 - 4, 3, 1, z1 - 1, B.POLISHED);
		c.set(0, 2, z1 - 2, B.stairs(B.POLISHED_STAIRS, Direction.NORTH, false));
		c.set(-1, 2, z1 - 2, B.GOLD);
		c.set(1, 2, z1 - 2, B.GOLD);
		c.set(0, 3, z1 - 1, B.banner(c.style, Direction.NORTH));
		Parts.brazier(c, -4, 0, z1 - 3);
		Parts.brazier(c, 4, 0, z1 - 3);
		// gold and a chest on the ground floor
		Parts.goldPile(c, x0 + 3, 1, z1 - 3, 2);
		Parts.lootChest(c, x1 - 3, 1, z1 - 2, Direction.WEST, Parts.OTHER);
		// chests and furnishings on the upper floors
		Parts.lootChest(c, x0 + 2, 8, z0 + 2, Direction.SOUTH, Parts.OTHER);
		Parts.lootChest(c, x0 + 2, 15, z1 - 2, Direction.EAST, Parts.OTHER);
		Parts.furnish(c, x0 + 1, 8, z0 + 1, x1 - 4, z1 - 1, 61);
		Parts.furnish(c, x0 + 1, 15, z0 + 1, x1 - 4, z1 - 1, 62);
		for (int z = 7; z <= z1 - 3; z += 6) {
			Parts.hang(c, (x0 + x1) / 2, 6, z, 2);
			Parts.hang(c, (x0 + x1) / 2 - 7, 13, z, 2);
			Parts.hang(c, (x0 + x1) / 2 + 5, 20, z, 3);
		}
		// front gate with a balcony above it
		Parts.gate(c, 0, 1, z0, Direction.NORTH, 3, 5, 1);
		// The balcony floor is at y = 7, level with the first upper floor. Stairs under it and a
		// wall railing on its outer edge frame it.
		c.fill(-3, 7, z0 - 2, 3, 7, z0 - 1, Canvas.M.FLOOR);
		for (int x = -3; x <= 3; x++) {
			c.set(x, 6, z0 - 2, B.stairs(B.BRICK_STAIRS, Direction.SOUTH, true));
			c.set(x, 8, z0 - 2, B.wall(B.BRICK_WALL));
		}
		// This opens the front wall from the balcony into the first upper floor.
		c.clearBox(-1, 8, z0, 1, 10, z0);
		// window openings on both upper floors
		for (int fy : new int[] { 8, 15 })
			for (int x = x0 + 3; x <= x1 - 3; x += 4) {
				// fy is one above each floor, so openings sit at fy + 1 and fy + 2.
				c.clear(x, fy + 1, z0);
				c.clear(x, fy + 2, z0);
				c.clear(x, fy + 1, z1);
				c.clear(x, fy + 2, z1);
			}
		for (int fy : new int[] { 8, 15 })
			for (int z = z0 + 3; z <= z1 - 3; z += 4) {
				c.clear(x0, fy + 1, z);
				c.clear(x0, fy + 2, z);
				c.clear(x1, fy + 1, z);
				c.clear(x1, fy + 2, z);
			}
		// tower on the roof
		Parts.tower(c, 0, 13, 4, top + 1, 14, true, true, Direction.NORTH, false);
		Parts.stairs(c, x0 + 2, 15, z0 + 4, Direction.SOUTH, 7, 2); // up to the roof

		inside.add(new Spot(-3, 1, 8));
		inside.add(new Spot(3, 1, 12));
		inside.add(new Spot(-5, 8, 10));
		inside.add(new Spot(-5, 15, 14));
		guards.add(new Spot(0, 1, z1 - 5));
		guards.add(new Spot(x0 + 5, top + 1, z0 + 3));
	}

	/** A lava pool with a gilded column and a light on top. */
	private static void fountain(Canvas c, int x, int y, int z) {
		for (int dx = -4; dx <= 4; dx++)
			for (int dz = -4; dz <= 4; dz++) {
				// Rim at d = 4, inner wall at d = 3. The 5 by 5 centre holds two layers of lava
				// over magma.
				int d = Math.max(Math.abs(dx), Math.abs(dz));
				if (d == 4) {
					c.set(x + dx, y + 1, z + dz, B.slab(B.POLISHED_SLAB, false));
					c.set(x + dx, y, z + dz, B.POLISHED);
				} else if (d == 3)
					c.set(x + dx, y + 1, z + dz, B.POLISHED);
				else {
					c.set(x + dx, y - 1, z + dz, B.MAGMA);
					c.lava(x + dx, y, z + dz, false);
					c.lava(x + dx, y + 1, z + dz, false);
				}
			}
		// The column starts at y + 1, replacing the centre lava at that height. Gilded blocks sit
		// at dy = 3 and 6.
		for (int dy = 1; dy <= 7; dy++)
			c.set(x, y + dy, z, dy % 3 == 0 ? B.GILDED : B.CHISELED);
		c.set(x, y + 8, z, B.GOLD);
		c.set(x, y + 9, z, B.wall(B.POLISHED_WALL));
		c.set(x, y + 10, z, c.standingLight());
	}

	/** A rib cage of bone over a row of soul fires. */
	static void ribs(Canvas c, int x, int y, int z) {
		for (int i = 0; i < 5; i++) {
			int dz = i * 2 - 4;
			for (int h = 0; h < 7; h++) {
				// Sides stand at ±3 for h 0 to 3, then step in to ±2, ±1 and 0 at h = 6. The block
				// at y + 7 closes the arch.
				int bend = h < 4 ? 3 : 3 - (h - 3); // arc over the top
				c.set(x - bend, y + h, z + dz, B.BONE);
				c.set(x + bend, y + h, z + dz, B.BONE);
			}
			c.set(x, y + 7, z + dz, B.BONE);
			c.set(x, y - 1, z + dz, B.SOUL_SOIL); // soul fire underneath
			c.set(x, y, z + dz, B.SOUL_FIRE);
		}
		for (int dz = -5; dz <= 5; dz++)
			c.set(x, y + 7, z + dz, B.BONE); // spine
	}
}
