package net.valreren.betterbastions.gen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Reusable architecture parts that work in any unit-grid space given a {@link Canvas}. */
public final class Parts {

    private Parts() {}

    /**
     * A point where garrison may stand. {@code y} is the level of the mob's feet.
     */
    public record Spot(int x, int y, int z) {}

    // ---------------- Base decorators (live in unit grid) ----------------

    /** A solid foundation slab with foundation columns along the edges and on a grid. */
    public static void plinth(Canvas c, int x0, int z0, int x1, int z1, int y0, int depth, int step) {
        // The slab fills the depth layers just below y0, so y0 is the first level above it.
        c.fill(x0, y0 - depth, z0, x1, y0 - 1, z1, Canvas.M.FOUNDATION);
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                boolean edge = x == x0 || x == x1 || z == z0 || z == z1;
                // A step of 0 throws. With step 4 and x0 = 10, columns fall at x = 10, 14, 18 and
                // on every edge cell.
                boolean grid = Math.floorMod(x - x0, step) == 0 && Math.floorMod(z - z0, step) == 0;
                if (edge || grid) c.column(x, y0 - depth, z, c.mat(Canvas.M.FOUNDATION, x, y0 - depth, z));
            }
    }

    public static void floor(Canvas c, int x0, int z0, int x1, int z1, int y) {
        c.fill(x0, y, z0, x1, y, z1, Canvas.M.FLOOR);
    }

    /**
     * <b>The curtain wall.</b> One straight run from (x0,z0) to (x1,z1), {@code thick}
     * blocks deep, built inward from {@code out}, with a walkway floor on top of the inner
     * courses and crenellations along the crest.
     *
     * <p>Also places buttresses, openings, banners, chained lanterns on the outer face,
     * lamps on the inner face and, on long high runs, two lava falls.
     */
    public static void curtain(Canvas c, int x0, int z0, int x1, int z1,
                               int y0, int h, int thick, Direction out) {
        Direction in = out.getOpposite();
        // The run is taken as axis-aligned. When z0 equals z1 it runs along X; otherwise it runs
        // along Z and x1 is not used.
        boolean alongX = z0 == z1;
        int len = alongX ? Math.abs(x1 - x0) : Math.abs(z1 - z0);
        // Signum lets a run go either way; each step is -1, 0 or 1.
        int sx = alongX ? Integer.signum(x1 - x0) : 0;
        int sz = alongX ? 0 : Integer.signum(z1 - z0);

        for (int i = 0; i <= len; i++) {
            int bx = x0 + sx * i, bz = z0 + sz * i;

            // Wall body.
            for (int t = 0; t < thick; t++) {
                // Course t = 0 is the outer face; higher t move inward, opposite to out.
                int x = bx + in.getStepX() * t, z = bz + in.getStepZ() * t;
                for (int y = y0; y < y0 + h; y++) {
                    if (t == 0 && y == y0 + h - 5) {
                        // Decorative band on the outer face: gilded and chiseled alternating.
                        c.set(x, y, z, (i & 1) == 0 ? B.GILDED : B.CHISELED);
                        continue;
                    }
                    c.set(x, y, z, (t == 0 && y == y0) ? Canvas.M.TRIM : Canvas.M.WALL);
                }
                // The inner courses are topped with floor to form the walkway; with thick = 1
                // there is none.
                if (t > 0) c.set(x, y0 + h - 1, z, Canvas.M.FLOOR);
            }
            // ox, oz is the block just outside the outer face, which carries the stairs, crest,
            // buttresses and lanterns.
            int ox = bx + out.getStepX(), oz = bz + out.getStepZ();

            // Plinth stair at the foot and an upside-down stair under the crest.
            c.set(ox, y0, oz, B.stairs(B.POLISHED_STAIRS, in, false));
            c.set(ox, y0 + h - 2, oz, B.stairs(B.BRICK_STAIRS, in, true));

            // Crest in a four-block cycle: two merlons, then two crenels.
            int phase = Math.floorMod(i, 4);
            if (phase < 2) {
                // Merlon: solid, capped with slabs.
                c.set(ox, y0 + h - 1, oz, Canvas.M.WALL);
                c.set(bx, y0 + h, bz, Canvas.M.WALL);
                c.set(ox, y0 + h, oz, Canvas.M.WALL);
                c.set(bx, y0 + h + 1, bz, B.slab(B.BRICK_SLAB, false));
                c.set(ox, y0 + h + 1, oz, B.slab(B.BRICK_SLAB, false));
            } else {
                // Crenel: a wall post and a slab.
                c.set(ox, y0 + h - 1, oz, Canvas.M.WALL);
                c.set(bx, y0 + h, bz, B.wall(B.BRICK_WALL));
                c.set(ox, y0 + h, oz, B.slab(B.BRICK_SLAB, false));
            }

            // Buttress every 8 blocks, thicker at the base and tapering up.
            if (i % 8 == 4 && i > 1 && i < len - 1) {
                // The buttress gets h - 5 so its cap stair lands at the height of the band. With
                // len 20, buttresses fall at i = 4 and 12; the ends are kept free.
                buttress(c, ox, oz, y0, h - 5, out, alongX);
            }

            // Two-high opening halfway up the outer course, with a stair hood above.
            if (i % 8 == 0 && i > 1 && i < len - 1) {
                // Integer division: h = 12 clears y0 + 6 and y0 + 7. Only the outer course is
                // cleared, so a wall thicker than one block gets a recess, not a hole.
                int midY = y0 + h / 2;
                c.clear(bx, midY, bz);
                c.clear(bx, midY + 1, bz);
                c.set(ox, midY + 2, oz, B.stairs(B.BRICK_STAIRS, in, true));
            }
            // The banner hangs two blocks out, at lantern height. i = 6 mod 16 never meets the
            // lantern slots at 2 mod 8.
            if (i % 16 == 6 && i < len - 2) {
                // A banner high on the outside.
                c.set(ox + out.getStepX(), y0 + h - 4, oz + out.getStepZ(),
                        B.banner(c.style, out));
            }

            // ── Lanterns hang from chains on the outer face ──
            if (i % 8 == 2 && i < len - 1) {
                c.set(ox, y0 + h - 3, oz, B.chain(Direction.Axis.Y));
                c.set(ox, y0 + h - 4, oz, c.hangingLight());
            }

            // ── Wall lamps on the inner face ──
            if (i % 7 == 3) {
                // The inner face is the block just past the last course. A period of 7 against the
                // 8 of the outer features spreads the lamps. setIfEmpty keeps anything already
                // built there.
                int ix = bx + in.getStepX() * thick, iz = bz + in.getStepZ() * thick;
                c.setIfEmpty(ix, y0 + h - 3, iz, B.wall(B.POLISHED_WALL));
                c.setIfEmpty(ix, y0 + h - 4, iz, c.hangingLight());
            }
        }

        // Lava falls, only where the wall is long and high enough.
        if (len >= 32 && h >= 10) {
            // Falls go at a quarter and three quarters of the run. With len 48 that is 12 and 36;
            // both are 4 mod 8, the buttress slots, so they move to 14 and 38.
            for (int f : new int[] { len / 4, len * 3 / 4 }) {
                // Keep clear of the buttress and lantern positions.
                if (f % 8 == 4) f += 2;
                // A fall on a lantern slot (2 mod 8) moves to 3 mod 8. A position already moved by
                // the buttress check lands on 6 mod 8 and is left alone.
                if (f % 8 == 2) f++;
                lavaFall(c, x0 + sx * f, z0 + sz * f, y0, h, out, alongX);
            }
        }
    }

    /** A lava fall down the outer course of a wall, with a catch basin at its foot. */
    public static void lavaFall(Canvas c, int bx, int bz, int y0, int h, Direction out, boolean alongX) {
        Direction in = out.getOpposite();
        int px = alongX ? 1 : 0, pz = alongX ? 0 : 1;
        // The chute runs from just above the trim course up to four below the wall top, through
        // the band. px, pz step along the wall, so the pillars flank it on the face.
        int top = y0 + h - 4;
        // The chute, flanked by pillars.
        for (int y = y0 + 1; y <= top; y++) {
            c.clear(bx, y, bz);
            c.set(bx + px, y, bz + pz, Canvas.M.PILLAR);
            c.set(bx - px, y, bz - pz, Canvas.M.PILLAR);
        }
        // Gold cap and hood over the source.
        c.set(bx, top + 1, bz, B.GOLD);
        c.set(bx + out.getStepX(), top + 1, bz + out.getStepZ(),
                B.stairs(B.BRICK_STAIRS, in, true));
        // The source.
        c.lava(bx, top, bz, true);
        // The catch basin at the foot.
        int ox = bx + out.getStepX(), oz = bz + out.getStepZ();
        // The basin is one cleared block on magma. It is walled on both sides along the run and on
        // the outer side, with slabs at the outer corners.
        c.set(ox, y0, oz, B.MAGMA);
        c.clear(ox, y0 + 1, oz);
        c.set(ox + px, y0 + 1, oz + pz, Canvas.M.WALL);
        c.set(ox - px, y0 + 1, oz - pz, Canvas.M.WALL);
        c.set(ox + out.getStepX(), y0 + 1, oz + out.getStepZ(), Canvas.M.WALL);
        c.set(ox + out.getStepX() + px, y0 + 1, oz + out.getStepZ() + pz,
                B.slab(B.BRICK_SLAB, false));
        c.set(ox + out.getStepX() - px, y0 + 1, oz + out.getStepZ() - pz,
                B.slab(B.BRICK_SLAB, false));
        c.set(ox + out.getStepX(), y0, oz + out.getStepZ(), Canvas.M.WALL);
    }

    /** A buttress: the wall is thicker at the base and steps back in. */
    private static void buttress(Canvas c, int x, int z, int y0, int h, Direction out, boolean alongX) {
        // The buttress is two blocks wide (offsets -1 and 0 along the run). Its outer step is half
        // its height: h = 9 puts the step's stair at y0 + 4.
        int px = alongX ? 1 : 0, pz = alongX ? 0 : 1;
        for (int w = -1; w <= 0; w++) {
            int bx = x + px * w, bz = z + pz * w;
            for (int y = y0; y < y0 + h; y++) c.set(bx, y, bz, Canvas.M.WALL);
            c.set(bx, y0 + h, bz, B.stairs(B.BRICK_STAIRS, out.getOpposite(), false));
            // Outer step at half height, so the buttress tapers away from the wall.
            int fx = bx + out.getStepX(), fz = bz + out.getStepZ();
            for (int y = y0; y < y0 + h / 2; y++) c.set(fx, y, fz, Canvas.M.WALL);
            c.set(fx, y0 + h / 2, fz, B.stairs(B.BRICK_STAIRS, out.getOpposite(), false));
            c.column(bx, y0, bz, c.mat(Canvas.M.FOUNDATION, bx, y0, bz));
        }
    }

    // ---------------- Towers ----------------

    public static boolean inCircle(int dx, int dz, double r) {
        // The 0.45 margin fills out small circles. With r = 2 the limit is 6.0025, so (2,1) at 5
        // is inside and (2,2) at 8 is not.
        return dx * dx + dz * dz <= (r + 0.45) * (r + 0.45);
    }

    /**
     * A tower: shell, central spiral stair, floors every 6 blocks, windows on each floor,
     * a crown of battlements or an optional conical roof.
     *
     * @param roof     conical roof over the top (false = open battlement crown)
     * @param doorDir  side of the ground-floor door, or null for no door
     * @param grounded give the shell its own foundation and ground-floor windows; false for
     *                 towers standing on something else
     * @return the floor levels, bottom to top (for furnishing / garrison passes)
     */
    public static List<Integer> tower(Canvas c, int cx, int cz, int r, int y0, int h,
                                      boolean round, boolean roof, Direction doorDir) {
        return tower(c, cx, cz, r, y0, h, round, roof, doorDir, true);
    }
    public static List<Integer> tower(Canvas c, int cx, int cz, int r, int y0, int h,
                                      boolean round, boolean roof, Direction doorDir, boolean grounded) {
        List<Integer> floors = new ArrayList<>();
        int top = y0 + h;

        // Shell.
        for (int dx = -r - 1; dx <= r + 1; dx++)
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                // The shell is two blocks thick: cells within r but outside r - 2. The inner cells
                // are cleared for the full height.
                boolean in = round ? inCircle(dx, dz, r) : Math.abs(dx) <= r && Math.abs(dz) <= r;
                boolean inner = round ? inCircle(dx, dz, r - 2) : Math.abs(dx) <= r - 2 && Math.abs(dz) <= r - 2;
                if (!in) continue;
                int x = cx + dx, z = cz + dz;
                boolean shell = !inner;
                for (int y = y0; y < top; y++) {
                    if (shell) {
                        // Trim courses run at the base and four blocks below the top, level with
                        // the overhang stairs.
                        Canvas.M m = (y == y0 || y == top - 4) ? Canvas.M.TRIM : Canvas.M.WALL;
                        c.set(x, y, z, m);
                    } else c.clear(x, y, z);
                }
                c.set(x, y0 - 1, z, Canvas.M.FLOOR);
                c.set(x, top, z, Canvas.M.FLOOR);
                // Ground towers get their own footing; towers on something else must not.
                if (shell && grounded) c.column(x, y0 - 1, z, c.mat(Canvas.M.FOUNDATION, x, y0 - 1, z));
            }

        // Overhanging ring at the top, with battlements when there is no roof.
        for (int dx = -r - 2; dx <= r + 2; dx++)
            for (int dz = -r - 2; dz <= r + 2; dz++) {
                // The ring lies one block outside the shell and carries the overhang and the
                // crown.
                boolean ring = round ? (inCircle(dx, dz, r + 1) && !inCircle(dx, dz, r))
                        : Math.max(Math.abs(dx), Math.abs(dz)) == r + 1;
                if (!ring) continue;
                int x = cx + dx, z = cz + dz;
                Direction face = outward(dx, dz);
                c.set(x, top - 1, z, B.stairs(B.BRICK_STAIRS, face.getOpposite(), true));
                c.set(x, top, z, Canvas.M.WALL);
                if (!roof) {
                    // Two of every three ring cells become merlons with a slab cap; the rest get a
                    // wall post.
                    boolean merlon = Math.floorMod(dx + dz * 5, 3) != 0;
                    c.set(x, top + 1, z, merlon ? c.mat(Canvas.M.WALL, x, top + 1, z) : B.wall(B.BRICK_WALL));
                    if (merlon) c.set(x, top + 2, z, B.slab(B.BRICK_SLAB, false));
                }
            }

        // Climb: a central pillar carrying a spiral stair.
        spiral(c, cx, cz, y0, top);

        // Floors every 6, leaving the stair well open.
        for (int fy = y0 + 6; fy < top - 2; fy += 6) {
            // Floor blocks go at fy - 1, so fy is the standing level, and the 3x3 around the
            // pillar stays open. With y0 = 64 and h = 20, top is 84 and floors fall at 70 and 76;
            // 82 is not below top - 2.
            for (int dx = -r + 2; dx <= r - 2; dx++)
                for (int dz = -r + 2; dz <= r - 2; dz++) {
                    boolean inner = !round || inCircle(dx, dz, r - 2);
                    if (inner && (Math.abs(dx) > 1 || Math.abs(dz) > 1))
                        c.set(cx + dx, fy - 1, cz + dz, Canvas.M.FLOOR);
                }
            floors.add(fy);
        }
        // With y0 = 64 and h = 20 the list is [64, 70, 76, 85]. The last entry is the level on top
        // of the roof slab, always top + 1.
        floors.add(0, y0);
        floors.add(top + 1);

        // A window on each side of every floor.
        for (int fi = 0; fi < floors.size() - 1; fi++) {
            // The last list entry only bounds the storey below it, so the roof level gets no
            // windows. Each window is two high and is cleared through both shell blocks, r and r -
            // 1.
            int wy = floors.get(fi) + 1;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                // The ground row is skipped on the door side, and on every side for towers that
                // are not grounded.
                if ((fi == 0 && d == doorDir) || (fi == 0 && !grounded)) continue;
                int wx = cx + d.getStepX() * r, wz = cz + d.getStepZ() * r;
                int ix = cx + d.getStepX() * (r - 1), iz = cz + d.getStepZ() * (r - 1);
                c.clear(wx, wy, wz);
                c.clear(wx, wy + 1, wz);
                // A light on the inner sill.
                c.set(ix, wy, iz, c.windowLight());
                c.clear(ix, wy + 1, iz);
                // About half the windows get iron bars.
                if (c.r(wx, wy, wz, 12) < 0.5) c.set(wx, wy, wz, B.IRON_BARS);
                c.set(wx + d.getStepX(), wy + 2, wz + d.getStepZ(),
                        B.stairs(B.BRICK_STAIRS, d.getOpposite(), true));
            }
            // A lantern on a chain under the next floor.
            int ly = floors.get(fi + 1) - 2;
            // A lantern is hung only when the storey leaves room. Between 64 and 70 the chain is
            // at 68 and the light at 67.
            if (ly - floors.get(fi) >= 3) {
                // On towers with r of at least 5 the lantern hangs two blocks diagonally off the
                // centre, outside the stair well.
                int clx = cx + (r - 3 > 1 ? 2 : 0), clz = cz + (r - 3 > 1 ? 2 : 0);
                c.set(clx, ly, clz, B.chain(Direction.Axis.Y));
                c.set(clx, ly - 1, clz, c.hangingLight());
            }
        }

        // Door, pierced all the way through the wall.
        if (doorDir != null)
            door(c, cx + doorDir.getStepX() * r, y0, cz + doorDir.getStepZ() * r,
                    doorDir, 3, 4, 2);

        if (roof) {
            // The cone starts one block wider than the shell and sits on the roof slab, over the
            // overhang ring.
            cone(c, cx, cz, r + 1, top + 1, round);
        } else {
            // Open crown with a stair and a light.
            c.set(cx, top + 1, cz, B.stairs(B.POLISHED_STAIRS, Direction.NORTH, false));
            // The light stands diagonally next to the stair, which sits over the top of the
            // pillar.
            c.set(cx + 1, top + 1, cz + 1, c.standingLight());
        }
        return floors;
    }

    static Direction outward(int dx, int dz) {
        // Diagonal ties resolve to EAST or WEST; (0,0) gives EAST.
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * A spiral stair: a central pillar with stairs winding around it, one step per block
     * of height, and a floor ring at the top.
     */
    public static void spiral(Canvas c, int cx, int cz, int y0, int yTop) {
        // The eight cells around the pillar, clockwise seen from above and starting north; one
        // cell per block of height, so the stair makes a full turn every 8 blocks and the same
        // column is reused 8 blocks higher.
        int[][] ring = { {0,-1},{1,-1},{1,0},{1,1},{0,1},{-1,1},{-1,0},{-1,-1} };
        for (int y = y0; y <= yTop; y++) c.set(cx, y, cz, Canvas.M.PILLAR);
        int step = 0;
        for (int y = y0; y < yTop; y++, step++) {
            int[] p = ring[step % 8], n = ring[(step + 1) % 8];
            // Consecutive ring cells differ along one axis only, so dirOf always sees one nonzero
            // step: (0,-1) to (1,-1) gives EAST, (1,-1) to (1,0) gives SOUTH.
            Direction travel = dirOf(n[0] - p[0], n[1] - p[1]);
            int x = cx + p[0], z = cz + p[1];
            c.set(x, y, z, B.stairs(B.POLISHED_STAIRS, travel, false));
            // Headroom above every stair, without removing the stairs of the turn above.
            for (int hy = 1; hy <= 3 && y + hy < yTop; hy++) {
                BlockState above = c.get(x, y + hy, z);
                if (above == null || !(above.getBlock() instanceof StairBlock))
                    c.clear(x, y + hy, z);
            }
        }
        for (int[] p : ring) c.set(cx + p[0], yTop, cz + p[1], Canvas.M.FLOOR);
    }

    private static Direction dirOf(int dx, int dz) {
        if (dx > 0) return Direction.EAST;
        if (dx < 0) return Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    public static void cone(Canvas c, int cx, int cz, int r, int y0, boolean round) {
        // Each layer is one narrower and one higher. r = 4 gives layers y0 to y0 + 3, the finial
        // pillar at y0 + 4 and gold at y0 + 7.
        int y = y0, rr = r;
        while (rr >= 1) {
            for (int dx = -rr; dx <= rr; dx++)
                for (int dz = -rr; dz <= rr; dz++) {
                    boolean in = !round || inCircle(dx, dz, rr);
                    boolean inner = round ? inCircle(dx, dz, rr - 1) : (Math.abs(dx) < rr && Math.abs(dz) < rr);
                    if (!in) continue;
                    if (!inner) {
                        Direction face = outward(dx, dz);
                        c.set(cx + dx, y, cz + dz, B.stairs(B.BRICK_STAIRS, face.getOpposite(), false));
                    } else c.set(cx + dx, y, cz + dz, Canvas.M.ROOF_BLOCK);
                }
            rr--; y++;
        }
        // Finial on top of the cone.
        c.set(cx, y, cz, Canvas.M.PILLAR);
        c.set(cx, y + 1, cz, B.GILDED);
        c.set(cx, y + 2, cz, B.wall(B.POLISHED_WALL));
        c.set(cx, y + 3, cz, B.GOLD);
    }

    // ---------------- Gatehouse / circulation ----------------

    /** A doorway piercing {@code depth} blocks either side of the face, flanked by jambs. */
    public static void door(Canvas c, int x, int y0, int z, Direction face, int width, int height, int depth) {
        // The opening spans 2 * (width / 2) + 1 blocks: width 3 gives 3, width 4 gives 5. The
        // passage is 2 * depth + 1 long, centred on (x, z).
        int half = width / 2;
        Direction side = face.getClockWise();
        for (int d = -depth; d <= depth; d++)
            for (int w = -half; w <= half; w++) {
                int bx = x + side.getStepX() * w - face.getStepX() * d;
                int bz = z + side.getStepZ() * w - face.getStepZ() * d;
                for (int y = y0; y < y0 + height; y++) {
                    // Upside-down stairs in the top corners round off the opening.
                    boolean corner = (w == -half || w == half) && y == y0 + height - 1 && width >= 3;
                    if (corner) c.set(bx, y, bz, B.stairs(B.BRICK_STAIRS, w < 0 ? side : side.getOpposite(), true));
                    else c.clear(bx, y, bz);
                }
            }
        // Jambs.
        for (int s : new int[] { -half - 1, half + 1 }) {
            // The jambs stand one block beyond each side of the opening and one block in front of
            // the face, height + 1 tall.
            int px = x + side.getStepX() * s + face.getStepX(), pz = z + side.getStepZ() * s + face.getStepZ();
            for (int y = y0; y < y0 + height + 1; y++) c.set(px, y, pz, Canvas.M.PILLAR);
        }
    }

    /** A main gate: doorway, portcullis bars, gilded emblem, banners and braziers. */
    public static void gate(Canvas c, int x, int y0, int z, Direction face, int width, int height, int depth) {
        door(c, x, y0, z, face, width, height, depth);
        Direction side = face.getClockWise();
        int half = width / 2;
        // Portcullis bars across the top of the opening.
        for (int w = -half; w <= half; w++) {
            int bx = x + side.getStepX() * w, bz = z + side.getStepZ() * w;
            c.set(bx, y0 + height - 1, bz, B.IRON_BARS);
            // A second row of bars only when the opening is taller than 4.
            if (height > 4) c.set(bx, y0 + height - 2, bz, B.IRON_BARS);
        }
        // Emblem above the gate: a gold block ringed with gilded blackstone.
        int cy = y0 + height + 2;
        int fx = x + face.getStepX(), fz = z + face.getStepZ();
        c.set(fx, cy, fz, B.GOLD);
        c.set(fx, cy + 1, fz, B.GILDED);
        c.set(fx, cy - 1, fz, B.GILDED);
        c.set(fx + side.getStepX(), cy, fz + side.getStepZ(), B.GILDED);
        c.set(fx - side.getStepX(), cy, fz - side.getStepZ(), B.GILDED);
        // Banners flanking the gate.
        for (int s : new int[] { -half - 2, half + 2 }) {
            // Banners and braziers stand one column beyond the jambs, two blocks in front of the
            // face.
            int bx = fx + side.getStepX() * s + face.getStepX(), bz = fz + side.getStepZ() * s + face.getStepZ();
            c.set(bx, y0 + height + 1, bz, B.banner(c.style, face));
        }
        // Braziers.
        for (int s : new int[] { -half - 2, half + 2 }) {
            int bx = x + side.getStepX() * s + face.getStepX() * 2, bz = z + side.getStepZ() * s + face.getStepZ() * 2;
            brazier(c, bx, y0, bz);
        }
    }

    // ---------------- Bridge ----------------

    /**
     * A straight bridge from (x0,z0) to (x1,z1): an arched underside every {@code span}
     * blocks with piers between, and optional parapets along both edges.
     */
    public static void bridge(Canvas c, int x0, int z0, int x1, int z1, int y, int width, int span, boolean parapets) {
        boolean alongX = z0 == z1;
        int len = alongX ? Math.abs(x1 - x0) : Math.abs(z1 - z0);
        int sx = alongX ? Integer.signum(x1 - x0) : 0, sz = alongX ? 0 : Integer.signum(z1 - z0);
        int px = alongX ? 0 : 1, pz = alongX ? 1 : 0;            // perpendicular
        int half = width / 2;
        Direction along = alongX ? (sx > 0 ? Direction.EAST : Direction.WEST)
                : (sz > 0 ? Direction.SOUTH : Direction.NORTH);
        // Arches are at least 2 deep. span must not be 0, since floorMod throws on a zero divisor.
        int archDepth = Math.max(2, span / 3);

        for (int i = 0; i <= len; i++) {
            int bx = x0 + sx * i, bz = z0 + sz * i;
            int inSpan = Math.floorMod(i, span);
            // Piers at both edges of each span.
            boolean pier = inSpan <= 1 || inSpan >= span - 1;

            // Underside shape: deepest at the piers, shallowest mid-span.
            double t = inSpan / (double) span;
            // With span 9, archDepth is 3. Piers at inSpan 0, 1 and 8 hang 5; inSpan 2 hangs 1;
            // inSpan 4 hangs 0, so nothing is built under the deck mid-span.
            int hang = pier ? archDepth + 2 : (int) Math.round(archDepth * (1.0 - Math.sin(Math.PI * t)));

            for (int w = -half - 1; w <= half + 1; w++) {
                int x = bx + px * w, z = bz + pz * w;
                // The edge columns lie one block outside a deck that is 2 * half + 1 wide.
                boolean edge = (w == -half - 1 || w == half + 1);
                if (edge) {
                    // Parapet: wall posts with a taller post every 5 and a light every 10.
                    if (parapets) {
                        boolean post = (i % 5 == 0);
                        c.set(x, y, z, Canvas.M.WALL);
                        c.set(x, y + 1, z, post ? c.mat(Canvas.M.WALL, x, y + 1, z) : B.wall(B.BRICK_WALL));
                        if (post) {
                            c.set(x, y + 2, z, B.wall(B.POLISHED_WALL));
                            if (i % 10 == 0) c.set(x, y + 3, z, c.standingLight());
                        }
                    } else c.set(x, y, z, Canvas.M.WALL);
                    // Upside-down stair under the edge.
                    c.set(x, y - 1, z, B.stairs(B.BRICK_STAIRS,
                            w < 0 ? (alongX ? Direction.SOUTH : Direction.EAST) : (alongX ? Direction.NORTH : Direction.WEST), true));
                } else {
                    c.set(x, y, z, Canvas.M.FLOOR);
                    // Headroom above the deck where nothing is placed yet.
                    for (int hy = 1; hy <= 4; hy++) {
                        BlockState cur = c.get(x, y + hy, z);
                        // Only unplanned cells are cleared; blocks already placed above the deck
                        // stay.
                        if (cur == null) c.clear(x, y + hy, z);
                    }
                }
                for (int d = 1; d <= hang; d++) c.set(x, y - d, z, Canvas.M.WALL);
                // Upside-down stair under the arch, facing towards the nearer pier.
                if (!pier && hang >= 1) {
                    Direction face = (inSpan < span / 2) ? along.getOpposite() : along;
                    c.set(x, y - hang - 1, z, B.stairs(B.BRICK_STAIRS, face, true));
                }
                if (pier) c.column(x, y - hang, z, c.mat(Canvas.M.FOUNDATION, x, y - hang, z));
            }

        }
    }

    // ---------------- Iconic pieces ----------------

    /** An open stairway climbing {@code n} blocks in {@code dir}, {@code width} blocks wide. */
    public static void stairs(Canvas c, int x, int y, int z, Direction dir, int n, int width) {
        Direction side = dir.getClockWise();
        for (int i = 0; i < n; i++) for (int w = 0; w < width; w++) {
            int sx = x + dir.getStepX() * i + side.getStepX() * w;
            int sz = z + dir.getStepZ() * i + side.getStepZ() * w;
            c.set(sx, y + i, sz, B.stairs(B.POLISHED_STAIRS, dir, false));
            // Fill empty space under each step down to the flight's base.
            for (int d = y + i - 1; d >= y - 1; d--) {
                BlockState cur = c.get(sx, d, sz);
                if (cur == null || cur.isAir()) c.set(sx, d, sz, Canvas.M.WALL);
            }
            for (int hy = 1; hy <= 3; hy++) c.clear(sx, y + i + hy, sz);
        }
    }

    public static void building(Canvas c, int x0, int y0, int z0, int x1, int y1, int z1, boolean flatRoof) {
        int ax = Math.min(x0, x1), bx = Math.max(x0, x1), az = Math.min(z0, z1), bz = Math.max(z0, z1);
        for (int x = ax; x <= bx; x++) for (int z = az; z <= bz; z++) {
            boolean edge = x == ax || x == bx || z == az || z == bz;
            boolean corner = (x == ax || x == bx) && (z == az || z == bz);
            c.set(x, y0, z, Canvas.M.FLOOR);
            for (int y = y0 + 1; y < y1; y++) {
                if (corner) c.set(x, y, z, Canvas.M.PILLAR);
                else if (edge) c.set(x, y, z, y == y0 + 1 ? Canvas.M.TRIM : Canvas.M.WALL);
                else c.clear(x, y, z);
            }
            c.set(x, y1, z, edge ? c.mat(Canvas.M.TRIM, x, y1, z) : c.mat(Canvas.M.WALL, x, y1, z));
            if (flatRoof && edge) {
                boolean merlon = Math.floorMod(x + z, 2) == 0;
                c.set(x, y1 + 1, z, merlon ? c.mat(Canvas.M.WALL, x, y1 + 1, z) : B.wall(B.BRICK_WALL));
            }
            // Foundation.
            if (edge) c.column(x, y0, z, c.mat(Canvas.M.FOUNDATION, x, y0, z));
        }
        // Exposed ceiling beams along Z, every third row.
        for (int x = ax + 2; x < bx; x += 3)
            for (int z = az + 1; z < bz; z++) c.set(x, y1 - 1, z, B.pillar(c.beamBlock(), Direction.Axis.Z));
    }

    /** A pitched roof over the footprint, ridge along X or Z. */
    public static void gableRoof(Canvas c, int x0, int z0, int x1, int z1, int y, boolean ridgeAlongX) {
        int ax = Math.min(x0, x1) - 1, bx = Math.max(x0, x1) + 1;
        int az = Math.min(z0, z1) - 1, bz = Math.max(z0, z1) + 1;
        Block stairs = c.woodStairs();
        // The roof overhangs the footprint by one block. A footprint of z 0..6 gives span 8 and a
        // one-row ridge at z = 3; z 0..5 gives span 7 and a two-row ridge at z 2..3.
        int span = ridgeAlongX ? bz - az : bx - ax;
        for (int k = 0; k <= span / 2; k++) {
            int yy = y + k;
            boolean ridge = k * 2 >= span - 1;
            if (ridgeAlongX) {
                for (int x = ax; x <= bx; x++) {
                    boolean end = x == ax || x == bx;
                    if (ridge) { for (int z = az + k; z <= bz - k; z++) c.set(x, yy, z, Canvas.M.WART); }
                    else {
                        c.set(x, yy, az + k, B.stairs(stairs, Direction.SOUTH, false));
                        c.set(x, yy, bz - k, B.stairs(stairs, Direction.NORTH, false));
                        // Gable ends are filled with wall. The space under the slopes is marked
                        // cave air only where empty, and never on the eave row.
                        for (int z = az + k + 1; z <= bz - k - 1; z++) {
                            if (end) c.set(x, yy, z, Canvas.M.WALL);
                            else if (k > 0) c.setIfEmpty(x, yy, z, B.CAVE_AIR);
                        }
                    }
                }
            } else {
                for (int z = az; z <= bz; z++) {
                    boolean end = z == az || z == bz;
                    if (ridge) { for (int x = ax + k; x <= bx - k; x++) c.set(x, yy, z, Canvas.M.WART); }
                    else {
                        c.set(ax + k, yy, z, B.stairs(stairs, Direction.EAST, false));
                        c.set(bx - k, yy, z, B.stairs(stairs, Direction.WEST, false));
                        for (int x = ax + k + 1; x <= bx - k - 1; x++) {
                            if (end) c.set(x, yy, z, Canvas.M.WALL);
                            else if (k > 0) c.setIfEmpty(x, yy, z, B.CAVE_AIR);
                        }
                    }
                }
            }
        }
    }

    /** A single hanging lantern from a chain. */
    public static void hang(Canvas c, int x, int yCeil, int z, int len) {
        // len - 1 chain blocks; with len 1 the light hangs right under the ceiling.
        for (int i = 1; i < len; i++) c.set(x, yCeil - i, z, B.chain(Direction.Axis.Y));
        c.set(x, yCeil - len, z, c.hangingLight());
    }

    /** A standing brazier: soul fire in soul and warped styles, normal fire otherwise. */
    public static void brazier(Canvas c, int x, int y, int z) {
        boolean soul = c.style == Style.SOUL || c.style == Style.WARPED;
        c.set(x, y, z, B.CHISELED);
        c.set(x, y + 1, z, soul ? B.SOUL_SOIL : B.NETHERRACK);
        c.set(x, y + 2, z, soul ? B.SOUL_FIRE : B.FIRE);
        for (Direction d : Direction.Plane.HORIZONTAL)
            c.setIfEmpty(x + d.getStepX(), y + 1, z + d.getStepZ(), B.stairs(B.POLISHED_STAIRS, d.getOpposite(), true));
    }

    /** A low heap of gold treasure. */
    public static void goldPile(Canvas c, int x, int y, int z, int r) {
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            // Integer division gives a stepped mound. With r = 2: height 2 at the centre and at
            // (1,0), 1 at (1,1), none at (2,2).
            int h = r - (Math.abs(dx) + Math.abs(dz)) / 2;
            for (int dy = 0; dy < h; dy++) {
                double v = c.r(x + dx, y + dy, z + dz, 77);
                c.set(x + dx, y + dy, z + dz, v < 0.35 ? B.GOLD : v < 0.8 ? B.GILDED : B.BLACKSTONE);
            }
        }
    }

    // ---------------- Furnishing: the wall pass ----------------

    /**
     * Scatter gilded blocks, slabs, gold, stairs, smithing tables and lava cauldrons along a
     * room's perimeter, only into empty space.
     */
    public static void furnish(Canvas c, int x0, int y, int z0, int x1, int z1, int salt) {
        int ax = Math.min(x0, x1), bx = Math.max(x0, x1), az = Math.min(z0, z1), bz = Math.max(z0, z1);
        for (int x = ax; x <= bx; x++) for (int z = az; z <= bz; z++) {
            boolean wallSide = x == ax || x == bx || z == az || z == bz;
            if (!wallSide) continue;
            // The thresholds are cumulative, about 23% of edge cells. In the soul style the seat
            // band is skipped, so 0.16 to 0.21 all gives smithing tables.
            double r = c.r(x, y, z, salt);
            if (r < 0.08) c.setIfEmpty(x, y, z, B.GILDED);                          // gilded block
            else if (r < 0.13) c.setIfEmpty(x, y, z, B.slab(B.BLACKSTONE_SLAB, false)); // shelf ledge
            else if (r < 0.16) c.setIfEmpty(x, y, z, B.GOLD);                       // gilding
            else if (r < 0.19 && c.style != Style.SOUL) c.setIfEmpty(x, y, z, B.stairs(c.woodStairs(), Direction.NORTH, false)); // seat
            else if (r < 0.21) c.setIfEmpty(x, y, z, B.SMITHING);                   // a workstation against the wall
            else if (r < 0.23) c.setIfEmpty(x, y, z, B.LAVA_CAULDRON);              // forge detail
        }
    }

    // ---------------- Garrison ----------------

    /** Sprinkle {@code type} across a list of safe spots. */
    public static void garrison(Canvas c, List<Spot> spots, EntityType<?> type, int n, int salt) {
        if (spots.isEmpty()) return;
        for (int i = 0; i < n; i++) {
            int k = (int) (c.r(i, salt, n, 313) * spots.size());
            // Math.min keeps k inside the list if the product reaches spots.size(). A spot can be
            // drawn more than once.
            Spot s = spots.get(Math.min(k, spots.size() - 1));
            if (validStand(c, s.x(), s.y(), s.z())) c.mob(type, s.x(), s.y(), s.z());
            else {
                // Try nearby positions until one is a valid stand.
                boolean placed = false;
                // The search covers a 5x5 square at the same level and takes the first valid cell.
                // If none is valid the mob is skipped, so fewer than n may spawn.
                for (int dx = -2; dx <= 2 && !placed; dx++) for (int dz = -2; dz <= 2 && !placed; dz++)
                    if (validStand(c, s.x() + dx, s.y(), s.z() + dz)) { c.mob(type, s.x() + dx, s.y(), s.z() + dz); placed = true; }
            }
        }
    }

    public static boolean validStand(Canvas c, int x, int y, int z) {
        // A null cell counts as open air, so unplanned space is a valid place for feet and head.
        BlockState below = c.get(x, y - 1, z), feet = c.get(x, y, z), head = c.get(x, y + 1, z);
        return below != null && B.solid(below)
                && (feet == null || feet.isAir()) && (head == null || head.isAir()); // unplanned space is open air
    }

    // ---------------- Loot chests ----------------

    public static void lootChest(Canvas c, int x, int y, int z, Direction facing, Loot table) {
        // The chest goes in first; the floor under it is added only if that cell is empty or
        // unplanned.
        c.chest(x, y, z, facing, table);
        // Chests need a real floor under them.
        if (c.get(x, y - 1, z) == null || c.get(x, y - 1, z).isAir()) c.set(x, y - 1, z, Canvas.M.FLOOR);
    }

    // Re-export so call sites can say Parts.TREASURE.
    public static final Loot OTHER = Loot.OTHER, TREASURE = Loot.TREASURE, BRIDGE = Loot.BRIDGE, STABLE = Loot.STABLE;

    // ---------------- Biome bleed ----------------

    /**
     * A huge fungus: stem, layered cap seeded with shroomlight and, for crimson, weeping
     * vines hanging off the lower cap.
     */
    public static void hugeFungus(Canvas c, int x, int y, int z, int h, boolean warped) {
        Block stem = warped ? Blocks.WARPED_STEM : Blocks.CRIMSON_STEM;
        BlockState cap = warped ? B.WARPED_WART : B.WART;
        for (int i = 0; i < h; i++) c.set(x, y + i, z, B.pillar(stem, Direction.Axis.Y));
        int top = y + h;
        // Canopy: layered, seeded with light.
        for (int layer = 0; layer < 4; layer++) {
            int r = layer == 0 ? 1 : layer == 1 ? 3 : layer == 2 ? 3 : 2;
            // Layers 0 and 1 overlap the top two stem blocks; the rim test skips their centres, so
            // the stem stays. Layer 2 is a hollow ring and layer 3 a full disc.
            int cy = top - 2 + layer;
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > r * r + 1) continue;
                boolean rim = dx * dx + dz * dz >= (r - 1) * (r - 1) + 1 || layer == 3;
                if (!rim && layer < 3) continue;
                double v = c.r(x + dx, cy, z + dz, 55);
                c.set(x + dx, cy, z + dz, v < 0.08 ? B.SHROOMLIGHT : cap);
                if (!warped && layer <= 1 && v > 0.7) {
                    // Vines hang only under the two lowest layers of crimson caps. The lowest
                    // block is the WEEPING_VINES tip, and only empty cells are filled.
                    int len = 1 + (int) (c.r(x + dx, cy, z + dz, 56) * 4);
                    for (int k = 1; k <= len; k++) c.setIfEmpty(x + dx, cy - k, z + dz, k == len ? B.WEEPING_VINES : B.WEEPING_VINES_PLANT);
                }
            }
        }
    }
}
