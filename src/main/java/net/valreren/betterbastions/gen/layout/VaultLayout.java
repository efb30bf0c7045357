/*
 * Draws the vault onto a Canvas in one pass. Later writes replace earlier ones at the same block,
 * so the order of the sections matters. Coordinates are measured from the district centre, with
 * the ground floor at y 0. Curtain walls stand at ±24, the lake reaches Chebyshev distance 16,
 * gallery rings fill distances 18 to 21 at heights 8, 16 and 24, and a solid shaft rises to the
 * treasure floor at 16. Piglin and brute spots are collected into two lists as the blocks are
 * placed, and they are handed to Parts.garrison only at the end.
 */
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
 * Vault — a walled keep over a sunken lava lake. Three gallery rings run
 * around the inside of the walls, and bridges lead from the galleries to a
 * treasure room on top of a gilded central shaft.
 */
public final class VaultLayout {

    private VaultLayout() {}

    public static void build(Canvas c) {
        final int R = 24, H = 30, y0 = 1, LAKE = 16;
        // TOP equals the middle gallery height, so the bridges built later arrive level with that
        // ring.
        final int TOP = 16;                         // treasure room floor height
        List<Spot> gallery = new ArrayList<>(), knights = new ArrayList<>();

        // ---------- plinth and lava lake --------------------------------
        Parts.plinth(c, -R - 2, -R - 2, R + 2, R + 2, 0, 5, 5);
        Parts.floor(c, -R - 2, -R - 2, R + 2, R + 2, 0);
        // Clears air out to distance 21 (LAKE + 5), the inner edge of the galleries, from y 1 up
        // to H + 3.
        c.clearBox(-LAKE - 5, y0, -LAKE - 5, LAKE + 5, H + 3, LAKE + 5);
        for (int x = -LAKE; x <= LAKE; x++)
        for (int z = -LAKE; z <= LAKE; z++) {
            // Java's remainder is 0 for negative multiples of 3 as well, so magma forms diagonal
            // stripes wherever x + z is any multiple of 3, such as (2, -5) or (-1, -2).
            c.set(x, -4, z, (x + z) % 3 == 0 ? B.MAGMA
                                             : c.mat(Canvas.M.FOUNDATION, x, -4, z));
            for (int y = -3; y <= -1; y++) c.lava(x, y, z, false);   // lava lies BELOW the floor
            // Removing the block at y 0 leaves the lava open to the room above.
            c.clear(x, 0, z);
        }
        // chiselled lake rim with a low wall
        for (int x = -LAKE - 1; x <= LAKE + 1; x++)
        for (int z = -LAKE - 1; z <= LAKE + 1; z++)
            if (Math.max(Math.abs(x), Math.abs(z)) == LAKE + 1) {
                // Only the square ring at distance 17 gets the rim; distances 18 and beyond are
                // paved later as the ground floor.
                c.set(x, 0, z, B.CHISELED);
                c.set(x, 1, z, B.wall(B.BRICK_WALL));
            }

        // ---------- curtain walls, corner towers, gate ------------------
        Parts.curtain(c, -R + 6, -R, R - 6, -R, y0, H, 3, Direction.NORTH);
        Parts.curtain(c, -R + 6, R, R - 6, R, y0, H, 3, Direction.SOUTH);
        Parts.curtain(c, -R, -R + 6, -R, R - 6, y0, H, 3, Direction.WEST);
        Parts.curtain(c, R, -R + 6, R, R - 6, y0, H, 3, Direction.EAST);
        for (int sx = -1; sx <= 1; sx += 2)
        for (int sz = -1; sz <= 1; sz += 2) {
            Parts.tower(c, sx * R, sz * R, 6, y0, H + 8, true, true,
                    sz < 0 ? Direction.SOUTH : Direction.NORTH);
        }
        knights.add(new Spot(-21, y0, -17));
        Parts.gate(c, 0, y0, -R - 1, Direction.NORTH, 5, 8, 3);
        knights.add(new Spot(0, y0, -R - 3));
        Parts.brazier(c, -5, 0, -R - 4);
        Parts.brazier(c, 5, 0, -R - 4);

        // ---------- outer pilasters and barred windows ------------------
        for (Direction out : Direction.Plane.HORIZONTAL) {
            // side runs along the wall face, so out*(R + 1) + side*k walks a line one block
            // outside the wall.
            Direction side = out.getClockWise();
            for (int k : new int[]{-18, -12, 0, 12, 18}) {
                if (k == 0 && out == Direction.NORTH) continue;   // the gate
                int px = out.getStepX() * (R + 1) + side.getStepX() * k;
                int pz = out.getStepZ() * (R + 1) + side.getStepZ() * k;
                for (int y = y0; y < R + 1; y++) c.set(px, y, pz, Canvas.M.PILLAR);
                // Each pilaster column rises to y 24 and is capped at y 25 by a stair turned
                // toward the keep.
                c.set(px, R + 1, pz, B.stairs(B.BRICK_STAIRS, out.getOpposite(), false));
                c.column(px, 1, pz, c.mat(Canvas.M.FOUNDATION, px, 1, pz));
            }
            for (int k : new int[]{-15, -4, 4, 15})
            for (int gy : new int[]{8, 16, 24}) {
                // On the north face the lowest row at k = -4 and 4 is skipped, since those windows
                // would sit over the gate.
                if (out == Direction.NORTH && gy == 8 && Math.abs(k) < 6) continue;   // above the gate
                // Each window is cut three blocks tall just above a gallery floor, through the
                // three wall blocks at distances R, R - 1 and R - 2.
                for (int y = gy + 1; y <= gy + 3; y++)
                for (int t = 0; t < 3; t++) {
                    int wx = out.getStepX() * (R - t) + side.getStepX() * k;
                    int wz = out.getStepZ() * (R - t) + side.getStepZ() * k;
                    c.clear(wx, y, wz);
                }
                int ox = out.getStepX() * R + side.getStepX() * k;
                int oz = out.getStepZ() * R + side.getStepZ() * k;
                // Bars fill only the lowest block of the opening on the outer face. The stair at
                // gy + 4, one block outside the wall, forms a lintel.
                c.set(ox, gy + 1, oz, B.IRON_BARS);
                c.set(ox + out.getStepX(), gy + 4, oz + out.getStepZ(),
                        B.stairs(B.BRICK_STAIRS, out.getOpposite(), true));
                // Distance 21 is the outer edge of the gallery walkway, so the lamp stands on the
                // ring floor just inside the window.
                int ix = out.getStepX() * 21 + side.getStepX() * k;
                int iz = out.getStepZ() * 21 + side.getStepZ() * k;
                c.setIfEmpty(ix, gy + 1, iz, c.standingLight());
            }
        }

        // ---------- three gallery rings ---------------------------------
        int in = 21, edge = 18;
        for (int fy : new int[]{8, 16, 24}) {
            for (int x = -in; x <= in; x++)
            for (int z = -in; z <= in; z++) {
                // Chebyshev distance d makes square rings: cells with d from 18 to 21 form a
                // four-block-wide walkway at height fy.
                int d = Math.max(Math.abs(x), Math.abs(z));
                if (d < edge || d > in) continue;
                c.set(x, fy, z, Canvas.M.FLOOR);
                if (d == edge) {
                    c.set(x, fy - 1, z, B.slab(B.BRICK_SLAB, true));
                    // Pillar cells are edge cells whose coordinate along the edge is a multiple of
                    // 6 (-18, -12, ... 18, corners included). These get a post instead of railing.
                    boolean pillared = (Math.floorMod(x, 6) == 0 && Math.abs(z) == edge)
                                    || (Math.floorMod(z, 6) == 0 && Math.abs(x) == edge);
                    if (!pillared) c.set(x, fy + 1, z, B.wall(B.BRICK_WALL));
                }
            }
            // pillar grid around the lake
            for (int x = -edge; x <= edge; x++)
            for (int z = -edge; z <= edge; z++) {
                if (Math.max(Math.abs(x), Math.abs(z)) == edge
                        && ((Math.floorMod(x, 6) == 0 && Math.abs(z) == edge)
                        || (Math.floorMod(z, 6) == 0 && Math.abs(x) == edge))) {
                    // Each pillar fills the seven blocks under its ring, so the pillars of the
                    // three rings stack into columns from y 1 to 23. The next ring's pillar
                    // overwrites fy + 1 and fy + 2 here, so the post and lamp survive only on the
                    // top ring.
                    for (int py = fy - 7; py < fy; py++) c.set(x, py, z, Canvas.M.PILLAR);
                    c.set(x, fy + 1, z, B.wall(B.POLISHED_WALL));
                    c.set(x, fy + 2, z, c.standingLight());
                }
            }
            // piglin spots along the north and east galleries
            for (int k = -in + 3; k <= in - 3; k += 6) {
                // k runs -18 to 18 in steps of 6. That gives seven spots per ring on both the
                // north (z -20) and east (x 20) walkways, 42 in all.
                gallery.add(new Spot(k, fy + 1, -in + 1));
                gallery.add(new Spot(in - 1, fy + 1, k));
            }
        }
        // ground floor between the lake rim and the walls
        for (int x = -in; x <= in; x++)
        for (int z = -in; z <= in; z++)
            if (Math.max(Math.abs(x), Math.abs(z)) > edge - 1
                    && Math.max(Math.abs(x), Math.abs(z)) <= in) c.set(x, 0, z, Canvas.M.FLOOR);
        // The flights start one block above the ground, ring 8 and ring 16, alternating east,
        // west, east. The rings are eight blocks apart.
        Parts.stairs(c, in - 1, y0, -12, Direction.SOUTH, 8, 2);
        Parts.stairs(c, -in + 2, 9, 4, Direction.NORTH, 8, 2);
        Parts.stairs(c, in - 1, 17, 4, Direction.SOUTH, 8, 2);

        // ---------- the great shaft up to the treasure room -------------
        for (int y = -4; y < TOP; y++) {
            for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) {
                boolean corner = Math.abs(x) == 4 && Math.abs(z) == 4;
                double v = c.r(x, y, z, 131);
                if (corner)        c.set(x, y, z, y % 4 == 0 ? B.GOLD
                                                             : c.mat(Canvas.M.PILLAR, x, y, z));
                else if (y % 5 == 0) c.set(x, y, z, B.GILDED);   // gold wink
                else if (v < 0.07) c.set(x, y, z, B.MAGMA);
                else c.set(x, y, z, Canvas.M.WALL);
            }
        }
        // a lava fall on each face of the shaft, backed by gold under a stair lip
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // The point (x, z) is one block outside the shaft face. Gold goes on the face at
            // distance 4 behind the lava, and a stair one block above overhangs it.
            int x = d.getStepX() * 5, z = d.getStepZ() * 5;
            c.set(x - d.getStepX(), 12, z - d.getStepZ(), B.GOLD);
            c.lava(x, 12, z, true);
            c.set(x, 13, z, B.stairs(B.BRICK_STAIRS, d.getOpposite(), true));
        }

        // ---------- treasure room: gold everywhere ----------------------
        for (int x = -6; x <= 6; x++)
        for (int z = -6; z <= 6; z++) {
            int d = Math.max(Math.abs(x), Math.abs(z));
            // The border at d 6 is chiselled and the central 3-by-3 (d ≤ 1) is gold. The room
            // floor covers the shaft top and reaches two blocks past it.
            c.set(x, TOP, z, d == 6 ? B.CHISELED
                                   : d <= 1 ? B.GOLD
                                            : c.mat(Canvas.M.FLOOR, x, TOP, z));
            if (d == 6) {
                c.set(x, TOP - 1, z, B.slab(B.BRICK_SLAB, true));
                // Railing is left out where |x| ≤ 1 or |z| ≤ 1, opening a three-wide gap in the
                // middle of each side where the bridges land.
                if (Math.abs(x) > 1 && Math.abs(z) > 1)
                    c.set(x, TOP + 1, z, B.wall(B.BRICK_WALL));
            }
        }
        // braziers in the four corners of the room
        for (int sx = -1; sx <= 1; sx += 2)
        for (int sz = -1; sz <= 1; sz += 2) {
            Parts.brazier(c, sx * 5, TOP, sz * 5);
        }
        Parts.goldPile(c, -3, TOP + 1, 3, 1);
        Parts.goldPile(c, 3, TOP + 1, -3, 1);
        Parts.lootChest(c, -1, TOP + 1, 0, Direction.EAST, Parts.TREASURE);
        Parts.lootChest(c, 1, TOP + 1, 0, Direction.WEST, Parts.TREASURE);
        c.set(0, TOP + 1, -1, B.LODESTONE);
        knights.add(new Spot(0, TOP + 1, 3));
        knights.add(new Spot(3, TOP + 1, 2));

        // ---------- bridges from the galleries to the treasure room -----
        Parts.bridge(c, 0, -edge, 0, -7, TOP, 3, 12, true);
        Parts.bridge(c, 0, edge, 0, 7, TOP, 3, 12, true);
        Parts.bridge(c, -edge, 0, -7, 0, TOP, 3, 12, true);
        Parts.bridge(c, edge, 0, 7, 0, TOP, 3, 12, true);

        // headroom cleared over the south and west bridges
        for (int z = 11; z <= 12; z++)
        for (int x = -2; x <= 2; x++)
            for (int y = TOP - 3; y <= TOP + 2; y++) c.clear(x, y, z);
        for (int x = -12; x <= -11; x++)
        for (int z = -2; z <= 2; z++)
            for (int y = TOP - 3; y <= TOP + 2; y++) c.clear(x, y, z);

        // ---------- hangings + banners ----------------------------------
        for (int k = -12; k <= 12; k += 8) {
            // k takes -12, -4, 4 and 12. Hangings go at wall height H along the four inner faces
            // at distance 20.
            Parts.hang(c, k, H, -in + 1, 5);
            Parts.hang(c, k, H, in - 1, 5);
            Parts.hang(c, -in + 1, H, k, 4);
            Parts.hang(c, in - 1, H, k, 4);
        }
        for (int k = -9; k <= 9; k += 9) {
            // Banners at x -9, 0 and 9 go on the north edge line at y 15, just under ring 16, and
            // on the south edge line at y 23, just under ring 24.
            c.set(k, y0 + 14, -edge, B.banner(c.style, Direction.SOUTH));
            c.set(k, y0 + 22, edge, B.banner(c.style, Direction.NORTH));
        }

        // ---------- side chests on the galleries and ground floor -------
        Parts.lootChest(c, -in + 1, y0 + 8, -in + 1, Direction.SOUTH, Parts.OTHER);
        Parts.lootChest(c, in - 1, y0 + 16, in - 1, Direction.NORTH, Parts.OTHER);
        Parts.lootChest(c, -in + 1, y0 + 24, in - 1, Direction.EAST, Parts.OTHER);
        Parts.lootChest(c, in - 2, y0, -in + 1, Direction.SOUTH, Parts.OTHER);
        Parts.goldPile(c, -in + 2, y0 + 16, -in + 2, 1);
        Parts.furnish(c, -in, 9, -in, in, in, 71);
        Parts.furnish(c, -in, 25, -in, in, in, 72);

        // a huge fungus in the south-west corner
        if (c.style == Style.CRIMSON) Parts.hugeFungus(c, -in + 3, y0, in - 3, 7, false);
        if (c.style == Style.WARPED)  Parts.hugeFungus(c, -in + 3, y0, in - 3, 7, true);

        // Mobs are placed only after every block is set, using the spot lists gathered above.
        Parts.garrison(c, gallery, B.PIGLIN, c.scaled(9, 7), 31);
        Parts.garrison(c, knights, B.PIGLIN_BRUTE, c.scaled(4, 8), 32);
    }
}
