package net.valreren.betterbastions.gen.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.betterbastions.gen.B;
import net.valreren.betterbastions.gen.Canvas;
import net.valreren.betterbastions.gen.Noise;
import net.valreren.betterbastions.gen.Parts;
import net.valreren.betterbastions.gen.Parts.Spot;
import net.valreren.betterbastions.gen.Style;

/**
 * Stables — a walled bastion district around a sunken pit. Layout:
 * <ul>
 *   <li>a pit stepping down in three rings, entered via polished-blackstone
 *       stair ramps on the north and south;</li>
 *   <li>two fenced hoglin PENS on the pit floor with a trough row each;</li>
 *   <li>roofed stall rows along the west and east;</li>
 *   <li>a fodder barn on the south terrace;</li>
 *   <li>four corner towers and a raised central gallery with loot and guards.</li>
 * </ul>
 */
public final class StablesLayout {

    private StablesLayout() {}

    // pen area (where hoglin spawns are scattered)
    private static final int PX0 = -13, PX1 = 13, PZ0 = -7, PZ1 = 11;
    /**
     * Absolute Y, so pen blocks sit six below the plinth floor at y=0; pens() puts its fences and
     * spawn spots one higher, at PEN_FLOOR + 1.
     */
    private static final int PEN_FLOOR = -6; // absolute Y of pen floor blocks

    /**
     * Pit floor height at a horizontal position: three nested rings step
     * down to the pen floor; outside the pit the height is 0.
     */
    private static int level(int x, int z) {
        // The boxes are nested, so the innermost test must come first; in any other order every
        // pit cell would report -2. The pit is centred on z=2, not on the origin.
        if (x >= PX0 && x <= PX1 && z >= PZ0 && z <= PZ1) return PEN_FLOOR;
        if (x >= -16 && x <= 16 && z >= -10 && z <= 14) return -4;
        if (x >= -19 && x <= 19 && z >= -13 && z <= 17) return -2;
        return 0;
    }

    /** Pen floor: a noise mix of two ground blocks matching the style. */
    private static BlockState pitFloor(Canvas c, int x, int z) {
        double n = Noise.smooth(c.seed, x, 0, z, 4.0, 31);
        return switch (c.style) {
            case SOUL  -> n < 0.5 ? B.SOUL_SOIL : B.SOUL_SAND;
            case WARPED -> n < 0.55 ? B.WARPED_NYLIUM : B.BLACKSTONE;
            case BASALT -> n < 0.5 ? B.BLACKSTONE : B.basalt(Direction.Axis.Y, false);
            default    -> n < 0.55 ? B.CRIMSON_NYLIUM : B.BLACKSTONE;
        };
    }

    public static void build(Canvas c) {
        final int RX = 32, RZ = 28, H = 13, y0 = 1;
        List<Spot> terrace = new ArrayList<>(), pens = new ArrayList<>(), guards = new ArrayList<>();

        // ---------- terrain: plinth, sunken pens within a raised rim ----
        Parts.plinth(c, -RX - 2, -RZ - 2, RX + 2, RZ + 2, 0, 9, 5);
        c.clearBox(-29, y0, -25, 29, y0 + H + 4, 25);
        Parts.floor(c, -RX - 2, -RZ - 2, RX + 2, RZ + 2, 0);
        for (int x = -19; x <= 19; x++)
        for (int z = -13; z <= 17; z++) {
            int level = level(x, z);
            if (level == 0) continue;
            // Clears from just above the step up through y=0, removing the floor laid above. The
            // floor must be laid before this carve, or it would fill the pit back in.
            c.clearBox(x, level + 1, z, x, 0, z);
            c.set(x, level, z, level == PEN_FLOOR ? pitFloor(c, x, z)
                              : c.mat(Canvas.M.FLOOR, x, level, z));
            // a low wall on every step that drops to a neighbour, except
            // where the central ramps run
            boolean altitudeStep =
                    (level(x, z) > level(x + 1, z) || level(x, z) > level(x - 1, z)
                    || level(x, z) > level(x, z + 1) || level(x, z) > level(x, z - 1));
            // Only the higher cell of a drop gets a wall. A neighbour outside the pit is at level
            // 0, which is higher, so the outer ring edge relies on the rim wall instead. The |x|
            // <= 2 gap is the five-wide ramp lane.
            if (altitudeStep && Math.abs(x) > 2) c.set(x, level + 1, z, B.wall(B.BRICK_WALL));
        }
        // rim wall around the pit, open where the ramps come up
        for (int x = -20; x <= 20; x++)
        for (int z = -14; z <= 18; z++) {
            // The rim sits one block outside the outer ring and stands on the y=0 floor.
            boolean edge = x == -20 || x == 20 || z == -14 || z == 18;
            if (edge && Math.abs(x) > 2) c.set(x, y0, z, B.wall(B.BRICK_WALL));
        }

        // north and south ramps of polished stairs down into the pit
        for (int step = 0; step < 6; step++) {
            for (int x = -2; x <= 2; x++) {
                // Each step goes one block down and one block inward. North ramp stairs run from
                // (x,-1,-13) at step 0 to (x,-6,-8) at step 5; the south ramp mirrors this from
                // z=17 to z=12. The clear reaches up to y0, cutting through ring floors and step
                // walls in the lane.
                c.clearBox(x, -step, -13 + step, x, y0, -13 + step);
                c.clearBox(x, -step, 17 - step, x, y0, 17 - step);
                c.set(x, -step - 1, -13 + step, B.stairs(B.POLISHED_STAIRS, Direction.NORTH, false));
                c.set(x, -step - 2, -13 + step, Canvas.M.FLOOR);
                c.set(x, -step - 1, 17 - step, B.stairs(B.POLISHED_STAIRS, Direction.SOUTH, false));
                c.set(x, -step - 2, 17 - step, Canvas.M.FLOOR);
            }
        }

        // ---------- sunken livestock pens -------------------------------
        pens(c, pens);

        // ---------- fortifications --------------------------------------
        Parts.curtain(c, -27, -RZ, 27, -RZ, y0, H, 3, Direction.NORTH);
        Parts.curtain(c, -27, RZ, 27, RZ, y0, H, 3, Direction.SOUTH);
        Parts.curtain(c, -RX, -23, -RX, 23, y0, H, 3, Direction.WEST);
        Parts.curtain(c, RX, -23, RX, 23, y0, H, 3, Direction.EAST);
        Parts.tower(c, -RX, -RZ, 4, y0, H + 5, false, false, Direction.SOUTH);
        Parts.tower(c, RX, -RZ, 4, y0, H + 5, false, false, Direction.SOUTH);
        List<Integer> nw = Parts.tower(c, -RX, RZ, 5, y0, H + 17, true, true, Direction.EAST);
        Parts.tower(c, RX, RZ, 4, y0, H + 7, false, true, Direction.WEST);
        Parts.lootChest(c, -RX + 2, nw.get(1), 26, Direction.WEST, Parts.STABLE);
        guards.add(new Spot(-RX + 2, H + 7, -RZ));

        // north gate with a stair inside
        Parts.gate(c, 0, y0, -RZ - 1, Direction.NORTH, 5, 6, 3);
        guards.add(new Spot(0, y0, -RZ + 5));
        Parts.stairs(c, 5, y0, -RZ + 3, Direction.EAST, 12, 2);

        // ---------- stall rows along the west and east walls ------------
        stalls(c, -RX + 3, -RX + 10, terrace, 1);
        stalls(c, RX - 10, RX - 3, terrace, 2);

        // ---------- south terrace: fodder barn + loot stock --------------
        Parts.building(c, -9, 0, H + 6, 9, 8, RZ - 3, false);
        Parts.gableRoof(c, -9, H + 6, 9, RZ - 3, 9, true);
        for (int x = -6; x <= 6; x += 6) { c.clear(x, y0 + 4, H + 6); c.set(x, y0 + 3, H + 6, c.windowLight()); }
        Parts.door(c, 0, y0, H + 6, Direction.NORTH, 3, 4, 0);
        // The yard spans z 20 to 24, and |x| <= 1 stays clear as the path to the door at x=0.
        // Since 0.15 < 0.45, a pile always has wart beneath it.
        for (int x = -8; x <= 8; x++)
        for (int z = H + 7; z <= H + 11; z++) {
            if (Math.abs(x) > 1) {
                double r = c.r(x, y0, z, 88);
                if (r < 0.45) c.set(x, y0, z, c.mat(Canvas.M.WART, x, y0, z));
                if (r < 0.15) c.set(x, y0 + 1, z, c.mat(Canvas.M.WART, x, y0 + 1, z)); // fodder piles
            }
        }
        Parts.lootChest(c, -7, y0, H + 11, Direction.EAST, Parts.STABLE);
        Parts.lootChest(c, 7, y0, H + 11, Direction.WEST, Parts.STABLE);
        Parts.hang(c, 0, y0 + 6, H + 9, 2);

        // gangway spanning the yard
        Parts.bridge(c, -RX + 10, y0 + 1, H + 9, y0 + 1, 6, 3, 8, true);

        // ---------- raised central gallery ------------------------------
        c.fill(-4, y0 + 5, -2, 4, y0 + 5, 6, Canvas.M.FLOOR);
        for (int x = -4; x <= 4; x++) {
            c.set(x, y0 + 4, -2, B.stairs(B.BRICK_STAIRS, Direction.SOUTH, true));
            c.set(x, y0 + 4, 6, B.stairs(B.BRICK_STAIRS, Direction.NORTH, true));
        }
        for (int x : new int[]{-4, 4}) for (int z : new int[]{-2, 6}) {
            c.set(x, y0 + 6, z, B.wall(B.POLISHED_WALL));
            c.set(x, y0 + 7, z, c.standingLight());
        }
        Parts.brazier(c, 0, y0 + 5, 4);
        Parts.lootChest(c, 2, y0 + 6, 0, Direction.NORTH, Parts.STABLE);
        guards.add(new Spot(-2, y0 + 6, 1));
        Parts.stairs(c, -RX + 6, y0, -RZ + 4, Direction.SOUTH, 6, 2);
        Parts.stairs(c, RX - 5, y0, -RZ + 4, Direction.SOUTH, 6, 2);
        // BASALT gets no centrepiece, and WASTES shares the crimson fungus.
        if (c.style == Style.CRIMSON || c.style == Style.WASTES) Parts.hugeFungus(c, 16, y0, -20, 8, false);
        if (c.style == Style.WARPED)  Parts.hugeFungus(c, 16, y0, -20, 8, true);
        if (c.style == Style.SOUL)    CitadelLayout.ribs(c, 17, y0, -19);

        // ---------- livestock + guards ----------------------------------
        for (int x = -17; x <= 17; x += 6) { terrace.add(new Spot(x, y0, -16)); terrace.add(new Spot(x, y0, 20)); }
        Parts.garrison(c, pens, B.HOGLIN, c.scaled(9, 4), 21);
        Parts.garrison(c, terrace, B.PIGLIN, c.scaled(6, 5), 22);
        Parts.garrison(c, guards, B.PIGLIN_BRUTE, c.scaled(3, 6), 23);
    }

    /** The two fenced pens on the pit floor, with roots, a trough row in
     *  each and lamp posts along the aisle between them. */
    private static void pens(Canvas c, List<Spot> pens) {
        int y = PEN_FLOOR + 1, x0, x1;
        Block fence = c.fenceBlock();
        for (int side = -1; side <= 1; side += 2) {
            // The left pen spans x -13..-3 and the right 3..13. The aisle x -2..2 between them
            // lines up with the ramp lanes and holds the lamp posts.
            x0 = side < 0 ? PX0 : 3; x1 = side < 0 ? -3 : PX1;
            for (int x = x0; x <= x1; x++)
            for (int z = PZ0; z <= PZ1; z++) {
                boolean edge = x == x0 || x == x1 || z == PZ0 || z == PZ1;
                if (edge) {
                    c.set(x, y, z, B.fence(fence));
                } else {
                    // occasional roots where the floor below is nylium
                    double r = c.r(x, y, z, 91);
                    // Roots appear only where pitFloor chose nylium, so SOUL and BASALT pens get
                    // none. The null check keeps is() off an empty result.
                    if (r < 0.10 && c.get(x, y - 1, z) != null
                            && (c.get(x, y - 1, z).is(Blocks.CRIMSON_NYLIUM)
                            || c.get(x, y - 1, z).is(Blocks.WARPED_NYLIUM)))
                        c.set(x, y, z, c.style == Style.WARPED ? B.WARPED_ROOTS : B.CRIMSON_ROOTS);
                    // Java % can be negative, but a zero remainder still means x+z is a multiple
                    // of 5. That makes one diagonal in five a spawn line.
                    if ((x + z) % 5 == 0) pens.add(new Spot(x, y, z));
                }
            }
            // trough row along the outer side of the pen
            int tx = side < 0 ? PX0 + 1 : PX1 - 1;
            for (int z = PZ0 + 2; z <= PZ1 - 2; z++) {
                c.set(tx, y - 1, z, B.POLISHED);
                c.set(tx, y, z, z % 3 == 0 ? c.mat(Canvas.M.WART, tx, y, z) : B.slab(B.POLISHED_SLAB, false));
            }
        }
        // lamp posts on both sides of the centre aisle
        for (int z = PZ0 + 1; z <= PZ1 - 1; z += 5) {
            c.set(-2, y, z, B.wall(B.POLISHED_WALL)); c.set(-2, y + 1, z, c.standingLight());
            c.set(2, y, z, B.wall(B.POLISHED_WALL));  c.set(2, y + 1, z, c.standingLight());
        }
    }

    /** A roofed row of stalls between x0 and x1, with pillars on the inner
     *  edge every five blocks and fodder, chests and piglin spots between. */
    private static void stalls(Canvas c, int x0, int x1, List<Spot> spots, int salt) {
        final int z0 = -18, z1 = 20, y0 = 1, roofY = 6;
        // inner is the end nearer x=0. For the west row (-29..-22), inner is -22 and innerDir is
        // 1; for the east row (22..29), inner is 22 and innerDir is -1. So inner - innerDir is
        // always one block into the row.
        int inner = Math.abs(x0) < Math.abs(x1) ? x0 : x1, innerDir = inner == x0 ? -1 : 1;
        for (int z = z0; z <= z1; z++) {
            for (int x = x0; x <= x1; x++) {
                c.set(x, roofY, z, c.mat(Canvas.M.WALL, x, roofY, z));
                c.set(x, roofY + 1, z, x == inner ? B.wall(B.BRICK_WALL) : B.slab(c.woodSlab(), false));
            }
            // Rows at z -18, -13, ..., 17 get pillars and fences. Rows two further on (-16, ...,
            // 19) get fodder, a lantern and a spot, so the two kinds never coincide.
            if (Math.floorMod(z - z0, 5) == 0) {
                for (int y = y0; y < roofY; y++) c.set(inner, y, z, Canvas.M.PILLAR);
                c.set(inner - innerDir, roofY - 1, z, B.stairs(B.BRICK_STAIRS, innerDir < 0 ? Direction.EAST : Direction.WEST, true));
                for (int x = Math.min(x0, x1) + 1; x <= Math.max(x0, x1) - 1; x++) if (x != inner) c.set(x, y0, z, B.fence(c.fenceBlock()));
            } else if (Math.floorMod(z - z0, 5) == 2) {
                // back is the column beside the outer wall (28 or -28), and back - innerDir is the
                // outermost column.
                int back = inner == x0 ? x1 - 1 : x0 + 1;
                double r = c.r(back, y0, z, 60 + salt);
                c.set(back, y0, z, c.mat(Canvas.M.WART, back, y0, z));        // fodder trough
                // r < 0.5 and r > 0.82 exclude each other, so a chest never comes with a stacked
                // pile.
                if (r < 0.5) c.set(back, y0 + 1, z, c.mat(Canvas.M.WART, back, y0 + 1, z));
                if (r > 0.82) Parts.lootChest(c, back - innerDir, y0, z + 1,
                        innerDir < 0 ? Direction.WEST : Direction.EAST, Parts.STABLE);
                Parts.hang(c, (x0 + x1) / 2, roofY - 1, z, 2);
                // Integer division truncates toward zero: (-29 + -22)/2 = -25 and (22 + 29)/2 =
                // 25, which keeps the two rows symmetric.
                spots.add(new Spot((x0 + x1) / 2, y0, z));
            }
        }
    }
}
