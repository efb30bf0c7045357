/*
 * Checks the planner offline by building a blueprint for every Layout, Style and Rotation
 * combination at one fixed origin with fixed plan settings. Each blueprint is measured for
 * horizontal radius, blocks, chests and mobs. Failures are collected as tagged lines and
 * per-layout minimum/maximum stats are accumulated. run returns a single string: an "OK" or "FAIL"
 * header with plan count and average time, then the stats lines, then the failure lines.
 * BastionCommand.test relies on that header prefix.
 */
package net.valreren.betterbastions.command;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.betterbastions.gen.B;
import net.valreren.betterbastions.gen.BastionPlanner;
import net.valreren.betterbastions.gen.Blueprint;
import net.valreren.betterbastions.gen.Layout;
import net.valreren.betterbastions.gen.Parts;
import net.valreren.betterbastions.gen.Style;
import net.valreren.betterbastions.world.BastionStructure;

/**
 * Plans every layout x style x rotation combination and checks width, block, chest and mob
 * counts, the expected brute, hoglins and loot chest, overwritten chests, mobs inside blocks
 * and determinism. Runs on /betterbastions test.
 */
public final class PlanCheck {
    private PlanCheck() {}

    public static String run(long worldSeed) {
        StringBuilder fails = new StringBuilder();
        StringBuilder stats = new StringBuilder();
        int plans = 0;
        long totalMs = 0;
        for (Layout layout : Layout.values()) {
            // Minimums start at Integer.MAX_VALUE so the first plan of each layout replaces them;
            // the stats line is printed per layout.
            int minBlocks = Integer.MAX_VALUE, maxBlocks = 0, minMobs = Integer.MAX_VALUE,
                    minChests = Integer.MAX_VALUE, maxRadius = 0;
            for (Style style : Style.values()) {
                for (Rotation rot : Rotation.values()) {
                    // Each combination gets a distinct, reproducible seed from the ordinals. For
                    // example, world seed 5, layout 1, style 2 and rotation 3 give 155 + 1000 + 20
                    // + 3 = 1178.
                    long seed = worldSeed * 31 + layout.ordinal() * 1000 + style.ordinal() * 10 + rot.ordinal();
                    // A fixed origin keeps the radius measurement and the results comparable
                    // between runs.
                    BlockPos origin = new BlockPos(1000, BastionStructure.BASE_Y, -2000);
                    BastionPlanner.Plan plan = new BastionPlanner.Plan(seed, layout, style, rot, origin,
                            0.35, 1.0, true);
                    long t0 = System.nanoTime();
                    Blueprint bp = BastionPlanner.build(plan);
                    // Each build is truncated to whole milliseconds before summing, so
                    // sub-millisecond builds add 0. The determinism rebuild below is not timed.
                    totalMs += (System.nanoTime() - t0) / 1_000_000;
                    plans++;

                    String tag = layout.id() + "/" + style.id() + "/" + rot.name().toLowerCase(Locale.ROOT);
                    var bb = bp.bounds();
                    // The radius is the largest horizontal distance from the origin to any bounds
                    // edge, ignoring Y. For example, minX 940 and maxX 1070 around x 1000 give 60
                    // and 70; if the Z extents are smaller, the radius is 70.
                    int radius = Math.max(Math.max(Math.abs(bb.minX() - origin.getX()), Math.abs(bb.maxX() - origin.getX())),
                            Math.max(Math.abs(bb.minZ() - origin.getZ()), Math.abs(bb.maxZ() - origin.getZ())));
                    maxRadius = Math.max(maxRadius, radius);
                    minBlocks = Math.min(minBlocks, bp.size());
                    maxBlocks = Math.max(maxBlocks, bp.size());
                    minMobs = Math.min(minMobs, bp.mobs().size());
                    minChests = Math.min(minChests, bp.chests().size());

                    if (radius > 100) fails.append(tag).append(": too wide (").append(radius).append(")\n");
                    if (bp.size() < 15_000) fails.append(tag).append(": only ").append(bp.size()).append(" blocks\n");
                    if (bp.chests().size() < 3) fails.append(tag).append(": only ").append(bp.chests().size()).append(" chests\n");
                    if (bp.mobs().size() < 6) fails.append(tag).append(": only ").append(bp.mobs().size()).append(" mobs\n");
                    boolean brute = bp.mobs().stream().anyMatch(m -> m.type() == B.PIGLIN_BRUTE);
                    if (!brute) fails.append(tag).append(": no brute\n");
                    if (layout == Layout.STABLES && bp.mobs().stream().noneMatch(m -> m.type() == B.HOGLIN))
                        fails.append(tag).append(": no hoglins\n");
                    // This switch expression has no default, so adding a Layout constant makes
                    // this fail to compile until a loot table is chosen for it.
                    var wantLoot = switch (layout) {
                        case CITADEL -> Parts.OTHER;
                        case VAULT -> Parts.TREASURE;
                        case STABLES -> Parts.STABLE;
                        case BRIDGE -> Parts.BRIDGE;
                    };
                    if (bp.chests().stream().noneMatch(c -> c.table() == wantLoot))
                        fails.append(tag).append(": no ").append(wantLoot.id()).append(" chest\n");
                    for (var c : bp.chests()) {
                        // A recorded chest position must still hold a chest in the final
                        // blueprint. Null means nothing is stored there; any other block means a
                        // later write replaced the chest.
                        BlockState s = bp.get(c.x(), c.y(), c.z());
                        if (s == null || !s.is(Blocks.CHEST))
                            fails.append(tag).append(": chest overwritten at ")
                                    .append(c.x()).append(',').append(c.y()).append(',').append(c.z()).append('\n');
                    }
                    int stuck = 0;
                    for (var m : bp.mobs()) {
                        BlockState feet = bp.get(m.x(), m.y(), m.z());
                        BlockState head = bp.get(m.x(), m.y() + 1, m.z());
                        // A mob counts as stuck when its feet or head block is solid by B.solid.
                        // Positions with no stored block count as free.
                        if ((feet != null && B.solid(feet)) || (head != null && B.solid(head))) stuck++;
                    }
                    if (stuck > 0) fails.append(tag).append(": ").append(stuck).append(" mobs inside blocks\n");
                    // determinism spot check
                    if (rot == Rotation.NONE && style == Style.WASTES) {
                        // The rebuild compares only block and mob counts, not block contents. It
                        // runs once per layout, for the NONE/WASTES combination.
                        Blueprint again = BastionPlanner.build(plan);
                        if (again.size() != bp.size() || again.mobs().size() != bp.mobs().size())
                            fails.append(tag).append(": not deterministic\n");
                    }
                }
            }
            stats.append(String.format(Locale.ROOT,
                    "%s: %d-%d blocks, >=%d chests, >=%d mobs, radius %d%n",
                    layout.id(), minBlocks, maxBlocks, minChests, minMobs, maxRadius));
        }
        // The header is "OK" only when no failure line was appended for any combination.
        String head = fails.isEmpty() ? "OK" : "FAIL";
        // Math.max(1, plans) keeps the average from dividing by zero when no plans were built.
        return head + String.format(Locale.ROOT, " - %d bastions planned, %d ms on average%n",
                plans, totalMs / Math.max(1, plans)) + stats + fails;
    }
}
