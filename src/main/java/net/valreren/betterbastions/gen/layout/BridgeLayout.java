package net.valreren.betterbastions.gen.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.valreren.betterbastions.gen.B;
import net.valreren.betterbastions.gen.Canvas;
import net.valreren.betterbastions.gen.Parts;
import net.valreren.betterbastions.gen.Parts.Spot;
import net.valreren.betterbastions.gen.Style;

/**
 * A fortified bridge: a deck road along the z axis, a tower over its middle and a gatehouse
 * at each end.
 */
public final class BridgeLayout {

	private BridgeLayout() {
	}

	public static void build(Canvas c) {
		// Deck floor height. The gap below clears from DECK - 3 to DECK + 2, and every deck-level
		// spot sits at DECK + 1.
		int DECK = 10;
		List<Spot> deck = new ArrayList<>();
		List<Spot> guards = new ArrayList<>();
		List<Spot> rooms = new ArrayList<>();

		// --- the deck spans and the end landings ---
		Parts.bridge(c, 0, -40, 0, -8, DECK, 7, 16, true);
		// The spans stop at z = ±8, just outside the tower walls at ±7. The landings at ±48 to ±52
		// lie beyond the gatehouses, which reach from ±40 to ±48.
		Parts.bridge(c, 0, 8, 0, 40, DECK, 7, 16, true);
		Parts.bridge(c, 0, -52, 0, -48, DECK, 7, 16, true);
		Parts.bridge(c, 0, 48, 0, 52, DECK, 7, 16, true);

		// side platforms jutting out from both sides of the deck
		for (int z : new int[] { -24, 24 }) {
			for (int side : new int[] { -1, 1 }) {
				for (int x = 4; x <= 7; x++) {
					for (int dz = -2; dz <= 2; dz++) {
						// Mirroring by side puts each platform at |x| = 4 to 7 on both sides of
						// the deck.
						int bx = side * x;
						c.set(bx, DECK, z + dz, Canvas.M.FLOOR);
						c.set(bx, DECK - 1, z + dz, Canvas.M.WALL);
						c.clear(bx, DECK + 1, z + dz);
						// The railing runs along the outer edge (x = 7) and both ends (dz = ±2),
						// leaving the deck side open.
						if (x == 7 || Math.abs(dz) == 2)
							c.set(bx, DECK + 1, z + dz, B.wall(B.BRICK_WALL));
					}
					// One upside-down stair under the centre row of each platform column.
					c.set(side * x, DECK - 2, z,
							B.stairs(B.BRICK_STAIRS, side < 0 ? Direction.EAST : Direction.WEST, true));
				}
				Parts.brazier(c, side * 6, DECK, z);
				c.set(side * 8, DECK - 2, z, B.banner(c.style, side < 0 ? Direction.WEST : Direction.EAST));
			}
			// These spots stand on the platforms at x = ±5, one above the floor.
			deck.add(new Spot(-5, DECK + 1, z - 1));
			deck.add(new Spot(5, DECK + 1, z + 1));
		}

		// banners hung along both sides of the deck
		for (int z = -36; z <= 36; z += 12) {
			// Of z = -36, -24, ..., 36, only z = 0 is skipped, because it falls inside the tower.
			if (Math.abs(z) >= 9) {
				c.set(-5, DECK - 1, z, B.banner(c.style, Direction.WEST));
				c.set(5, DECK - 1, z, B.banner(c.style, Direction.EAST));
			}
		}

		// --- a broken gap in the deck, crossed by a plank walkway ---
		for (int z = 15; z <= 19; z++)
			for (int x = -4; x <= 4; x++) {
				// Rows 16 to 18 are always cleared. The edge rows 15 and 19 are cleared only where
				// c.r is below 0.5, which gives a ragged break.
				boolean jag = (z == 15 || z == 19) && c.r(x, 0, z, 141) < 0.5;
				if (z >= 16 && z <= 18 || jag)
					for (int y = DECK - 3; y <= DECK + 2; y++)
						c.clear(x, y, z);
			}
		// The walkway must be laid after the clearing, or the clearing would remove it.
		for (int z = 15; z <= 19; z++) {
			c.set(0, DECK, z, B.slab(c.woodSlab(), true));
			c.set(1, DECK, z, B.slab(c.woodSlab(), true));
		}
		c.set(-1, DECK + 1, 16, B.fence(c.fenceBlock()));
		c.set(-1, DECK + 1, 18, B.fence(c.fenceBlock()));

		// --- the tower over the middle of the span ---
		centralTower(c, DECK, rooms, guards);

		// --- a gatehouse at each end of the span ---
		gatehouse(c, DECK, -1, rooms, guards);
		gatehouse(c, DECK, 1, rooms, guards);

		// spawn spots along the deck, skipping the gap
		for (int z = -36; z <= 36; z += 6)
			if (Math.abs(z) >= 10 && (z <= 13 || z >= 21))
				deck.add(new Spot(z % 12 == 0 ? -2 : 2, DECK + 1, z));

		// Rooms and guards are filled by centralTower and gatehouse, so these calls must follow
		// both.
		Parts.garrison(c, deck, B.PIGLIN, c.scaled(7, 9), 41);
		Parts.garrison(c, rooms, B.PIGLIN, c.scaled(4, 10), 42);
		Parts.garrison(c, guards, B.PIGLIN_BRUTE, c.scaled(3, 11), 43);
	}

	/** The tower over the middle of the deck: a ground floor, the deck level and an upper floor. */
	private static void centralTower(Canvas c, int deck, List<Spot> rooms, List<Spot> guards) {
		Parts.building(c, -7, 0, -7, 7, 26, 7, true);
		for (int x = -7; x <= 7; x++)
			for (int z = -7; z <= 7; z++)
				c.column(x, 0, z, c.mat(Canvas.M.FOUNDATION, x, 0, z));
		for (int x = -6; x <= 6; x++)
			for (int z = -6; z <= 6; z++) {
				c.set(x, deck, z, Canvas.M.FLOOR);
				// Upper floor at 17. The stairs at y = 18 climb from here to the roof floor filled
				// at y = 27.
				c.set(x, 17, z, Canvas.M.FLOOR);
			}
		Parts.door(c, 0, deck + 1, -7, Direction.NORTH, 5, 4, 0);
		Parts.door(c, 0, deck + 1, 7, Direction.SOUTH, 5, 4, 0);
		Parts.brazier(c, -5, deck, 0);
		Parts.brazier(c, 5, deck, 0);
		Parts.stairs(c, -5, 1, -5, Direction.SOUTH, 10, 2); // ground floor up to the deck
		Parts.stairs(c, 5, deck + 1, -5, Direction.SOUTH, 7, 2); // deck up to the upper floor
		Parts.stairs(c, -5, 18, 5, Direction.NORTH, 9, 2);

		Parts.lootChest(c, 5, 1, 5, Direction.WEST, Parts.BRIDGE);
		Parts.lootChest(c, -2, 18, -5, Direction.SOUTH, Parts.BRIDGE);
		Parts.lootChest(c, 5, 18, 5, Direction.NORTH, Parts.OTHER);
		Parts.goldPile(c, 3, 1, -3, 1);

		Parts.furnish(c, -6, 18, -6, 6, 6, 81);
		Parts.hang(c, 0, deck - 1, 0, 3);
		Parts.hang(c, 0, 16, 0, 2);
		Parts.hang(c, 2, 25, 2, 3);

		// window openings in all four walls
		for (int y : new int[] { 4, 19, 22 })
			for (int k = -4; k <= 4; k += 4) {
				// Openings are two blocks tall at x or z = -4, 0 and 4. y = 4 is on the ground
				// floor, and 19 and 22 are above the upper floor.
				c.clear(k, y, -7);
				c.clear(k, y + 1, -7);
				c.clear(k, y, 7);
				c.clear(k, y + 1, 7);
				c.clear(-7, y, k);
				c.clear(-7, y + 1, k);
				c.clear(7, y, k);
				c.clear(7, y + 1, k);
			}

		Parts.cone(c, 0, 0, 5, 28, true);
		// The roof floor is filled after the cone, at y = 27, one above the building top of 26.
		c.fill(-5, 27, -5, 5, 27, 5, Canvas.M.FLOOR);
		rooms.add(new Spot(2, 1, 0));
		rooms.add(new Spot(-2, 18, 2));
		guards.add(new Spot(0, deck + 1, -3));
		guards.add(new Spot(0, deck + 1, 3));
	}

	/**
	 * Gatehouse at one end of the span (dir -1 for the negative z end, 1 for the positive one),
	 * reaching from 40 to 48 blocks out from the middle.
	 */
	private static void gatehouse(Canvas c, int deck, int dir, List<Spot> rooms, List<Spot> guards) {
		// For dir = -1: zi = -40, zo = -48, z0 = -48, z1 = -40. For dir = 1: zi = 40, zo = 48, z0
		// = 40, z1 = 48.
		int zi = dir * 40, zo = dir * 48, z0 = Math.min(zi, zo), z1 = Math.max(zi, zo);
		Parts.building(c, -6, 0, z0, 6, 22, z1, true);
		// Unlike the tower, only the perimeter gets foundation columns.
		for (int x = -6; x <= 6; x++)
			for (int z = z0; z <= z1; z++)
				if (x == -6 || x == 6 || z == z0 || z == z1)
					c.column(x, 0, z, c.mat(Canvas.M.FOUNDATION, x, 0, z));
		for (int x = -5; x <= 5; x++)
			for (int z = z0 + 1; z <= z1 - 1; z++) {
				c.set(x, deck, z, Canvas.M.FLOOR);
				c.set(x, 16, z, Canvas.M.FLOOR);
			}
		// SOUTH is +z, so each inner gate faces the middle and each outer gate faces away from it.
		Direction in = dir < 0 ? Direction.SOUTH : Direction.NORTH;
		Parts.gate(c, 0, deck + 1, zi, in, 5, 5, 0); // inner gate
		Parts.gate(c, 0, deck + 1, zo, in.getOpposite(), 5, 5, 0); // outer gate

		// zs is the row just inside the outer wall. The stairs climb from there toward the middle.
		int zs = dir < 0 ? z0 + 1 : z1 - 1;
		Direction up = dir < 0 ? Direction.SOUTH : Direction.NORTH;
		Parts.stairs(c, -4, 1, zs, up, 10, 2); // ground floor up to the deck
		Parts.stairs(c, 4, deck + 1, zs, up, 6, 1); // deck up to the upper floor
		Parts.lootChest(c, 4, 1, (z0 + z1) / 2, Direction.WEST, Parts.BRIDGE);
		// The gold pile sits two rows further toward the middle than the stair foot.
		Parts.goldPile(c, 3, 1, zs + (dir < 0 ? 2 : -2), 1);
		Parts.hang(c, 0, deck - 1, (z0 + z1) / 2, 3);
		Parts.hang(c, 0, 21, (z0 + z1) / 2, 3);

		// furnishings on the upper floor
		Parts.furnish(c, -5, 17, z0 + 1, 5, z1 - 1, 90 + dir);
		// tower at the outer end
		Parts.tower(c, 5, zo, 3, 23, 8, true, true, null, false);

		rooms.add(new Spot(-2, 17, (z0 + z1) / 2));
		guards.add(new Spot(-2, deck + 1, (z0 + z1) / 2));

		if (c.style == Style.CRIMSON || c.style == Style.WARPED) {
			for (int x = -6; x <= 6; x += 3) {
				int len = 2 + (int) (c.r(x, 0, zo, 7) * 5);
				// Vines hang down from y = 21, one block outside the outer wall. The lowest block
				// (k == len) is the vine tip and the rest are stems. setIfEmpty keeps any block
				// already there.
				for (int k = 1; k <= len; k++)
					if (c.style == Style.CRIMSON) // only the crimson style hangs weeping vines
						c.setIfEmpty(x, 22 - k, zo + dir, k == len ? B.WEEPING_VINES : B.WEEPING_VINES_PLANT);
			}
		}
	}
}
