/*
 * Applies the finishing passes that `run` drives over one `Canvas`. `protectedPositions` is
 * computed first from the blueprint's chest and mob lists. Weathering and overgrowth then read the
 * canvas seed, decay, style and base height `oy`, and both skip those positions. `connect` runs
 * last and takes only the blueprint, so wall, fence, bar and stair shapes are derived from the
 * final neighbours. Most passes scan the blueprint's block map, collect their edits in a list and
 * write them after the scan, so each decision sees the blocks as they were before that pass.
 */
package net.valreren.betterbastions.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;

/**
 * Post-build polish shared by every layout. Three passes, in order:
 * <ul>
 *   <li><b>Weathering</b> — knock out random exposed blackstone blocks, crack
 *       the bricks beside the holes and drop some rubble below them.</li>
 *   <li><b>Overgrowth</b> — warts/vines/shroomlight on crimson & warped,
 *       weeping vines from ceilings, soul soil and soul fire, basalt, magma and
 *       gold ore, and: <b>no floating fire</b> (any fire not on the right
 *       substrate is removed).</li>
 *   <li><b>Connectivity</b> — every wall, fence and bar knows its neighbours,
 *       every stair knows its turns.</li>
 * </ul>
 */
public final class Decorator {
    private Decorator() {}

    /**
     * Index-aligned with WALL_SIDES and CROSS_SIDES below (north, east, south, west), so
     * `HORIZONTAL[i]` and a side property with the same index describe the same face.
     */
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    public static void run(Canvas c) {
        // Collected before anything is removed, so the protected columns come from the chest and
        // mob lists and do not depend on what decay leaves standing.
        LongOpenHashSet protectedPos = protectedPositions(c.bp);
        // Weathering runs before overgrowth, so holes it opens count as open air when overgrowth
        // picks floors and ceilings.
        weather(c, protectedPos);
        overgrow(c, protectedPos);
        // Shapes are computed after both decay passes, so walls and stairs beside removed blocks
        // lose their connection to them.
        connect(c.bp);
    }

    // ================= protection =================

    /** Small columns around every chest and mob, collected before any decay,
     *  that weathering and overgrowth leave alone. */
    private static LongOpenHashSet protectedPositions(Blueprint bp) {
        // A chest protects its own cell plus one above and one below, three in all; a mob protects
        // one below and two above, four in all.
        LongOpenHashSet set = new LongOpenHashSet();
        for (Blueprint.Chest ch : bp.chests())
            for (int dy = -1; dy <= 1; dy++) set.add(BlockPos.asLong(ch.x(), ch.y() + dy, ch.z()));
        for (Blueprint.Mob m : bp.mobs())
            for (int dy = -1; dy <= 2; dy++) set.add(BlockPos.asLong(m.x(), m.y() + dy, m.z()));
        return set;
    }

    // ================= 1/ weathering =================

    private static boolean structural(BlockState s) {
        // Lists the only blackstone-family blocks that weathering may remove; anything else,
        // including gilded or chiseled variants not listed, is never knocked out.
        Block b = s.getBlock();
        return b == Blocks.POLISHED_BLACKSTONE_BRICKS || b == Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS
                || b == Blocks.BLACKSTONE || b == Blocks.POLISHED_BLACKSTONE
                || b == Blocks.GILDED_BLACKSTONE || b == Blocks.CHISELED_POLISHED_BLACKSTONE
                || b == Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS
                || b == Blocks.POLISHED_BLACKSTONE_BRICK_SLAB
                || b == Blocks.POLISHED_BLACKSTONE_BRICK_WALL
                || b == Blocks.BLACKSTONE_WALL || b == Blocks.BLACKSTONE_SLAB
                || b == Blocks.POLISHED_BLACKSTONE_STAIRS || b == Blocks.POLISHED_BLACKSTONE_SLAB;
    }

    /**
     * A block counts as exposed when any of its four side neighbours or the block above is air.
     * The block below is ignored, and a null from `bp.get` never counts as air.
     */
    private static boolean exposed(Blueprint bp, int x, int y, int z) {
        for (Direction d : Direction.values()) {
            if (d == Direction.DOWN) continue;
            BlockState n = bp.get(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ());
            if (n != null && n.isAir()) return true;
        }
        return false;
    }

    private static boolean touchesLava(Blueprint bp, int x, int y, int z) {
        // Direct neighbour, or lava anywhere up to 16 blocks straight above.
        for (Direction d : Direction.values()) {
            BlockState n = bp.get(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ());
            if (n != null && n.is(Blocks.LAVA)) return true;
        }
        // Reads straight up through any blocks, not just air, and stops only when `bp.get` returns
        // null, so lava in a sealed chamber above still protects the block.
        for (int dy = 1; dy <= 16; dy++) {
            BlockState up = bp.get(x, y + dy, z);
            if (up == null) break;
            if (up.is(Blocks.LAVA)) return true;
        }
        // …or an open air column beside it that rises to lava.
        for (Direction d : HORIZONTAL) {
            // Starts at dy 0, so the side neighbour itself is checked. The column must stay air
            // all the way up to the lava; any other block ends that column's search.
            for (int dy = 0; dy <= 16; dy++) {
                BlockState up = bp.get(x + d.getStepX(), y + dy, z + d.getStepZ());
                if (up == null) break;
                if (up.is(Blocks.LAVA)) return true;
                if (!up.isAir()) break;
            }
        }
        return false;
    }

    private static void weather(Canvas c, LongOpenHashSet protectedPos) {
        Blueprint bp = c.bp;
        // The removal threshold drops as decay rises. For example, decay 1.0 with SOUL gives 0.80
        // - 0.14 - 0.05 = 0.61, while decay 0 with any other style gives 0.80.
        double threshold = 0.80 - c.decay * 0.14 - (c.style == Style.SOUL ? 0.05 : 0.0);
        // Removals are only recorded during the scan. This stops a hole from making its neighbours
        // exposed in the same pass, which would let decay spread further than the noise alone
        // decides.
        List<long[]> removed = new ArrayList<>();
        for (Long2ObjectMap.Entry<BlockState> e : bp.blocks().long2ObjectEntrySet()) {
            BlockState s = e.getValue();
            if (!structural(s)) continue;
            long p = e.getLongKey();
            if (protectedPos.contains(p)) continue; // never touch a chest or mob space
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            // Only blocks from the base height plus 3 upward can be removed, so the lowest three
            // layers stay intact.
            if (y < c.oy + 3) continue; // basin & lower walls stay solid
            // The height bonus grows linearly and is capped at 30 blocks above `oy`. A block 15
            // above gets h = 0.5, which adds 0.03 to the noise value on the next line.
            double h = Math.min(1, (y - c.oy) / 30.0); // higher blocks weather slightly more
            double n = Noise.fbm(c.seed, x, y, z, 7.0, 501) + h * 0.06;
            // All three tests must pass. A noisy block is kept if it is buried or if lava is near
            // by either rule in `touchesLava`, so removing it cannot open a lava leak.
            if (n > threshold && exposed(bp, x, y, z) && !touchesLava(bp, x, y, z))
                removed.add(new long[]{p});
        }
        for (long[] r : removed) {
            long p = r[0];
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            bp.put(x, y, z, B.CAVE_AIR);
        }
        // crack the survivors: a neighbouring raw-brick wall facing a fresh hole.
        for (long[] r : removed) {
            long p = r[0];
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            for (Direction d : HORIZONTAL) {
                BlockState n = bp.get(x + d.getStepX(), y, z + d.getStepZ());
                // Each of the four sides gets its own roll, salted 502 plus the direction ordinal,
                // so one hole can crack some of its neighbours and not others. Only plain polished
                // bricks are cracked.
                if (n != null && n.is(Blocks.POLISHED_BLACKSTONE_BRICKS)
                        && Noise.rand(c.seed, x, y, z, 502 + d.ordinal()) < 0.6)
                    bp.put(x + d.getStepX(), y, z + d.getStepZ(), B.CRACKED);
            }
            // rubble: sometimes a dropped block lands on the first solid
            // surface below a fresh hole.
            if (Noise.rand(c.seed, x, y, z, 510) < 0.35) {
                // Looks down at most 16 blocks, passing through air. A null ends the search, and
                // the first non-air block ends it whether or not rubble is placed.
                for (int dy = 1; dy <= 16; dy++) {
                    BlockState below = bp.get(x, y - dy, z);
                    if (below == null) break;
                    if (below.isAir()) continue;
                    // The rubble goes into the cell just above the first non-air block found. When
                    // dy is 1, that cell is the fresh hole itself.
                    long spot = BlockPos.asLong(x, y - dy + 1, z);
                    BlockState at = bp.get(x, y - dy + 1, z);
                    // The landing block must pass `B.solid`, the target cell must be air, and the
                    // target must not be protected; otherwise this hole drops nothing.
                    if (B.solid(below) && at != null && at.isAir() && !protectedPos.contains(spot)) {
                        double v = Noise.rand(c.seed, x, y, z, 511);
                        // The roll v picks the rubble: below 0.4 a slab, below 0.7 plain
                        // blackstone, and below 0.85 bone in SOUL style only; anything else is
                        // cracked bricks. Outside SOUL, cracked bricks therefore take v from 0.7
                        // up.
                        bp.put(x, y - dy + 1, z,
                                v < 0.4 ? B.slab(B.BLACKSTONE_SLAB, false)
                                : v < 0.7 ? B.BLACKSTONE
                                : c.style == Style.SOUL && v < 0.85 ? B.BONE : B.CRACKED);
                    }
                    break;
                }
            }
        }
    }

    // ================= 2/ overgrowth =================

    private static void overgrow(Canvas c, LongOpenHashSet protectedPos) {
        // Only four full block types are decorated: polished bricks, cracked bricks, blackstone
        // and polished blackstone. Slabs, stairs and walls are left unchanged.
        Blueprint bp = c.bp;
        // block replacements are gathered during the scan and applied after it.
        List<long[]> changes = new ArrayList<>(); // {pos, kind} 1 wart 2 shroomlight 3 soul soil 4 bone 5 basalt 6 magma 7 gold ore
        for (Long2ObjectMap.Entry<BlockState> e : bp.blocks().long2ObjectEntrySet()) {
            BlockState s = e.getValue();
            long p = e.getLongKey();
            if (protectedPos.contains(p)) continue; // leave chest and mob spaces clear
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            boolean full = s.is(Blocks.POLISHED_BLACKSTONE_BRICKS) || s.is(Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS)
                    || s.is(Blocks.BLACKSTONE) || s.is(Blocks.POLISHED_BLACKSTONE);
            if (!full) continue;
            BlockState above = bp.get(x, y + 1, z);
            BlockState below = bp.get(x, y - 1, z);
            boolean openAbove = above != null && above.isAir();
            boolean openBelow = below != null && below.isAir();
            // `n` is smooth noise, so changes come in patches. `r` is a per-block roll, used for
            // the rarer choices within a patch.
            double n = Noise.smooth(c.seed, x, y, z, 6.0, 601);
            double r = Noise.rand(c.seed, x, y, z, 602);
            switch (c.style) {
                case CRIMSON, WARPED -> {
                    boolean warped = c.style == Style.WARPED;
                    if (openAbove && n > 0.64) {
                        // The roll picks the block: r below 0.06 gives shroomlight (kind 2),
                        // anything else gives wart (kind 1).
                        changes.add(new long[]{p, r < 0.06 ? 2 : 1});
                        // warped floors can also sprout twisting vines above
                        // the wart, driven by the same roll.
                        if (warped && r > 0.75
                                && !protectedPos.contains(BlockPos.asLong(x, y + 1, z))) {
                            // 1–4 blocks tall, stopping at the first non-air block.
                            int len = 1 + (int) (r * 10) % 4;
                            // The height comes from the same roll r, which is above 0.75 here. For
                            // example, r 0.83 gives (int) 8 % 4 = 0, so one block; r 0.97 gives 9
                            // % 4 = 1, so two. The vines are written directly, while the wart
                            // below is only queued.
                            for (int k = 1; k <= len; k++) {
                                BlockState at = bp.get(x, y + k, z);
                                if (at == null || !at.isAir()) {
                                    if (k > 1) bp.put(x, y + k - 1, z, B.TWISTING_VINES); // the last piece becomes the tip
                                    break;
                                }
                                bp.put(x, y + k, z, k == len ? B.TWISTING_VINES : B.TWISTING_VINES_PLANT);
                            }
                        }
                    }
                    // Weeping vines grow only in CRIMSON, under an open ceiling. They use a
                    // separate roll, salted 603, for their length. For example, a roll of 0.5
                    // gives 1 + 2 = 3 blocks.
                    if (openBelow && n > 0.58 && r < 0.35 && !warped) {
                        // hanging weeping vines, 1–5 long; when the drop is cut
                        // short, the last placed piece becomes the tip.
                        int len = 1 + (int) (Noise.rand(c.seed, x, y, z, 603) * 5);
                        // `k` is declared outside the loop so that, after the loop ends, it shows
                        // whether the drop was cut short (k <= len) and at which step.
                        int k = 1;
                        for (; k <= len; k++) {
                            BlockState at = bp.get(x, y - k, z);
                            if (at == null || !at.isAir()
                                    || protectedPos.contains(BlockPos.asLong(x, y - k, z))) break;
                            bp.put(x, y - k, z,
                                    k == len ? B.WEEPING_VINES : B.WEEPING_VINES_PLANT);
                        }
                        // If k is 1, the very first cell was blocked and nothing was placed, so
                        // there is no tip to rehang. If the loop ran to len, the last piece is
                        // already a tip.
                        if (k <= len && k > 1)
                            bp.put(x, y - k + 1, z, B.WEEPING_VINES); // rehang the tip
                    }
                }
                case SOUL -> {
                    // `y <= oy + 1` limits soul soil to the lowest floor layers. The soul fire
                    // placed above is kept by the fire check later only because the queued soul
                    // soil is written first.
                    if (openAbove && y <= c.oy + 1 && n > 0.62) {
                        changes.add(new long[]{p, 3});
                        if (r < 0.12 && !protectedPos.contains(BlockPos.asLong(x, y + 1, z)))
                            bp.put(x, y + 1, z, B.SOUL_FIRE);
                    }
                    // Independent of the floor test, so about one full block in a hundred, even in
                    // a wall, is queued as bone. A later entry for the same position overwrites an
                    // earlier one.
                    if (r < 0.01) changes.add(new long[]{p, 4}); // soul bone speckle
                }
                case BASALT -> {
                    if (n > 0.66) changes.add(new long[]{p, 5});
                }
                case WASTES -> {
                    // Magma needs an open floor low in the ruin, a high noise value and a 50%
                    // roll. Gold ore on the next line goes only into buried plain blackstone with
                    // both the block above and the block below non-air.
                    if (openAbove && y <= c.oy + 1 && n > 0.70 && r < 0.5) changes.add(new long[]{p, 6});
                    if (!openAbove && !openBelow && r < 0.012 && s.is(Blocks.BLACKSTONE))
                        changes.add(new long[]{p, 7});
                }
            }
        }
        // Kinds are the numbers listed on the `changes` declaration. Any kind other than 1 to 6
        // falls to the default branch and becomes gold ore.
        for (long[] ch : changes) {
            long p = ch[0];
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            switch ((int) ch[1]) {
                case 1 -> {
                    // Soul fire is cleared above red wart only. Warped wart leaves it, and the
                    // fire check below then removes it because the block beneath is not soul soil
                    // or soul sand.
                    BlockState prev = bp.get(x, y, z);
                    BlockState wart = c.style == Style.WARPED ? B.WARPED_WART : B.WART;
                    bp.put(x, y, z, wart);
                    // fire can't stand on nether wart, so soul fire above it goes.
                    if (prev != null && wart == B.WART && bp.get(x, y + 1, z) != null
                            && bp.get(x, y + 1, z).is(Blocks.SOUL_FIRE))
                        bp.put(x, y + 1, z, B.CAVE_AIR);
                }
                case 2 -> bp.put(x, y, z, B.SHROOMLIGHT);
                case 3 -> bp.put(x, y, z, B.SOUL_SOIL);
                case 4 -> bp.put(x, y, z, B.BONE);
                case 5 -> bp.put(x, y, z, B.basalt(Direction.Axis.Y, false));
                case 6 -> bp.put(x, y, z, B.MAGMA);
                default -> bp.put(x, y, z, B.GOLD_ORE);
            }
        }
        // fire authenticity: soul fire only on soul soil/sand, fire only on netherrack/magma/soul soil
        List<long[]> fix = new ArrayList<>();
        // Runs after every other placement in this method, so each fire is judged against its
        // final supporting block, including soul fire placed on soul soil earlier in this pass.
        for (Long2ObjectMap.Entry<BlockState> e : bp.blocks().long2ObjectEntrySet()) {
            BlockState s = e.getValue();
            if (!s.is(Blocks.SOUL_FIRE) && !s.is(Blocks.FIRE)) continue;
            long p = e.getLongKey();
            BlockState below = bp.get(BlockPos.getX(p), BlockPos.getY(p) - 1, BlockPos.getZ(p));
            // A fire with a null below is always removed. Soul fire needs soul soil or soul sand;
            // normal fire accepts netherrack, magma or soul soil.
            boolean ok = below != null && (s.is(Blocks.SOUL_FIRE)
                    ? below.is(Blocks.SOUL_SOIL) || below.is(Blocks.SOUL_SAND)
                    : below.is(Blocks.NETHERRACK) || below.is(Blocks.MAGMA_BLOCK) || below.is(Blocks.SOUL_SOIL));
            if (!ok) fix.add(new long[]{p});
        }
        // Invalid fires are written as B.CAVE_AIR only after the scan, so removing one fire does
        // not affect the check of another.
        for (long[] f : fix) bp.put(BlockPos.getX(f[0]), BlockPos.getY(f[0]), BlockPos.getZ(f[0]), B.CAVE_AIR);
    }

    // ================= 3/ connectivity =================

    private static boolean fullSolid(BlockState s) {
        // Null, air and any state holding fluid never count as a full block, so walls and bars do
        // not connect to lava or water.
        if (s == null || s.isAir() || !s.getFluidState().isEmpty()) return false;
        Block b = s.getBlock();
        if (b instanceof StairBlock || b instanceof WallBlock || b instanceof CrossCollisionBlock
                || b instanceof LanternBlock || b instanceof FenceGateBlock
                || b instanceof WallBannerBlock || B.isChain(s)) return false; // shaped / mount-only → not a full wall block
        // Only double slabs are full; a top or bottom slab does not give a wall or fence something
        // to attach to.
        if (b instanceof SlabBlock) return s.getValue(SlabBlock.TYPE) == SlabType.DOUBLE;
        // Any other block counts as full when `B.blocksMotion` accepts it, except chests,
        // campfires, fires and cauldrons.
        return B.blocksMotion(s) && !(b instanceof ChestBlock) && !(b instanceof CampfireBlock)
                && !(b instanceof BaseFireBlock) && !(b instanceof AbstractCauldronBlock);
    }

    /**
     * Package-visible and independent of the canvas, so it can reshape a blueprint without running
     * decay.
     */
    static void connect(Blueprint bp) {
        List<Object[]> updates = new ArrayList<>(); // pos, newState
        for (Long2ObjectMap.Entry<BlockState> e : bp.blocks().long2ObjectEntrySet()) {
            BlockState s = e.getValue();
            Block b = s.getBlock();
            long p = e.getLongKey();
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            BlockState updated = null;
            if (b instanceof WallBlock) updated = wallShape(bp, s, x, y, z);
            else if (b instanceof FenceBlock) updated = crossShape(bp, s, x, y, z, true);
            else if (b instanceof IronBarsBlock) updated = crossShape(bp, s, x, y, z, false);
            else if (b instanceof StairBlock) updated = s.setValue(StairBlock.SHAPE, stairShape(bp, s, x, y, z));
            // Only states that differ from the current one are queued. Every neighbour test during
            // the scan therefore reads the states from before this pass, including the UP value of
            // a wall above.
            if (updated != null && updated != s) updates.add(new Object[]{p, updated});
        }
        for (Object[] u : updates) {
            long p = (long) u[0];
            bp.put(BlockPos.getX(p), BlockPos.getY(p), BlockPos.getZ(p), (BlockState) u[1]);
        }
    }

    /**
     * Typed as wildcards because an array cannot hold generic property types; `wallShape` casts
     * each entry back to `EnumProperty<WallSide>`.
     */
    private static final EnumProperty<?>[] WALL_SIDES = {BlockStateProperties.NORTH_WALL, BlockStateProperties.EAST_WALL,
            BlockStateProperties.SOUTH_WALL, BlockStateProperties.WEST_WALL};
    private static final BooleanProperty[] CROSS_SIDES = {CrossCollisionBlock.NORTH, CrossCollisionBlock.EAST,
            CrossCollisionBlock.SOUTH, CrossCollisionBlock.WEST};

    @SuppressWarnings("unchecked")
    private static BlockState wallShape(Blueprint bp, BlockState s, int x, int y, int z) {
        // `con` keeps the per-side results so the post decision below can tell a straight run from
        // a corner or an end.
        boolean[] con = new boolean[4];
        BlockState above = bp.get(x, y + 1, z);
        for (int i = 0; i < 4; i++) {
            Direction d = HORIZONTAL[i];
            BlockState n = bp.get(x + d.getStepX(), y, z + d.getStepZ());
            // A wall joins other walls, iron bars, fence gates and full blocks. It does not join
            // fences.
            con[i] = n != null && (n.getBlock() instanceof WallBlock || n.getBlock() instanceof IronBarsBlock
                    || n.getBlock() instanceof FenceGateBlock || fullSolid(n));
            // The tall-or-low choice depends only on the block above this wall, so every connected
            // side gets the same height.
            WallSide side = !con[i] ? WallSide.NONE : fullSolid(above) ? WallSide.TALL : WallSide.LOW;
            s = s.setValue((EnumProperty<WallSide>) WALL_SIDES[i], side);
        }
        // Only an exact straight pair with nothing on the cross axis drops the post. For example,
        // north and south connected with east and west open gives no post; a lone wall, an end
        // piece, a corner or a T junction keeps it.
        boolean straightNS = con[0] && con[2] && !con[1] && !con[3];
        boolean straightEW = con[1] && con[3] && !con[0] && !con[2];
        boolean post = !straightNS && !straightEW;
        // Checked after the straight-run test, so a forced post wins even in the middle of a
        // straight run.
        if (above != null && (above.getBlock() instanceof LanternBlock
                || above.getBlock() instanceof WallBlock && above.getValue(WallBlock.UP)
                || above.getBlock() instanceof TorchBlock))
            post = true; // always a post under lanterns, torches and wall posts
        return s.setValue(WallBlock.UP, post);
    }

    /**
     * `fence` selects the rule set: fences join fences, gates and full blocks, while bars join
     * bars, walls and full blocks. Fences and bars therefore never join each other.
     */
    private static BlockState crossShape(Blueprint bp, BlockState s, int x, int y, int z, boolean fence) {
        for (int i = 0; i < 4; i++) {
            Direction d = HORIZONTAL[i];
            BlockState n = bp.get(x + d.getStepX(), y, z + d.getStepZ());
            boolean con;
            if (n == null) con = false;
            else if (fence)
                con = n.getBlock() instanceof FenceBlock || n.getBlock() instanceof FenceGateBlock || fullSolid(n);
            else
                con = n.getBlock() instanceof IronBarsBlock || n.getBlock() instanceof WallBlock || fullSolid(n);
            s = s.setValue(CROSS_SIDES[i], con);
        }
        return s;
    }

    private static boolean isStairs(BlockState s) {
        return s != null && s.getBlock() instanceof StairBlock;
    }

    private static StairsShape stairShape(Blueprint bp, BlockState s, int x, int y, int z) {
        // Facing and half are read from the current state, and neighbours are read from the
        // blueprint as it was before this pass.
        Direction dir = s.getValue(StairBlock.FACING);
        Half half = s.getValue(StairBlock.HALF);
        // front
        BlockState front = bp.get(x + dir.getStepX(), y, z + dir.getStepZ());
        // Only a stair on the same half can turn this one, so top and bottom stairs never form
        // corners together.
        if (isStairs(front) && front.getValue(StairBlock.HALF) == half) {
            Direction fdir = front.getValue(StairBlock.FACING);
            // Outer corner: the front stair must be perpendicular, and the side facing away from
            // the front stair's facing must not hold a matching stair. For example, facing NORTH
            // with a WEST-facing stair in front, WEST is NORTH's counter-clockwise turn, giving
            // OUTER_LEFT if the block to the east allows it.
            if (fdir.getAxis() != dir.getAxis() && canTakeShape(bp, s, x, y, z, fdir.getOpposite()))
                return fdir == dir.getCounterClockWise() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
        }
        // Checked only when the front gives no outer corner, so an outer corner wins when both
        // would apply.
        BlockState back = bp.get(x - dir.getStepX(), y, z - dir.getStepZ());
        if (isStairs(back) && back.getValue(StairBlock.HALF) == half) {
            Direction bdir = back.getValue(StairBlock.FACING);
            // Inner corner: the back stair's own facing names the side to check. A
            // counter-clockwise back stair gives INNER_LEFT, and a clockwise one gives
            // INNER_RIGHT.
            if (bdir.getAxis() != dir.getAxis() && canTakeShape(bp, s, x, y, z, bdir))
                return bdir == dir.getCounterClockWise() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
        }
        return StairsShape.STRAIGHT;
    }

    private static boolean canTakeShape(Blueprint bp, BlockState s, int x, int y, int z, Direction face) {
        BlockState n = bp.get(x + face.getStepX(), y, z + face.getStepZ());
        // Blocks the corner only when the checked side holds a stair with the same facing and
        // half, since that stair continues a straight run. Any other block, including null, allows
        // the shape.
        return !isStairs(n) || n.getValue(StairBlock.FACING) != s.getValue(StairBlock.FACING)
                || n.getValue(StairBlock.HALF) != s.getValue(StairBlock.HALF);
    }
}
