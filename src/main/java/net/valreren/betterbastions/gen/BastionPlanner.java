/*
 * Turns a Plan into a Blueprint and memoizes it, so that concurrent or repeated requests for an
 * equal plan get one build. get() looks the plan up under the map's lock, and the first caller
 * inserts a FutureTask and runs it outside the lock. Later callers block on that same task.
 * build() creates a Canvas over a fresh Blueprint, lets the chosen layout draw, runs Decorator,
 * and then builds the chunk slices so that readers find them ready. A failed build is dropped from
 * the cache so that a later call tries again.
 */
package net.valreren.betterbastions.gen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.valreren.betterbastions.gen.layout.BridgeLayout;
import net.valreren.betterbastions.gen.layout.CitadelLayout;
import net.valreren.betterbastions.gen.layout.StablesLayout;
import net.valreren.betterbastions.gen.layout.VaultLayout;

/**
 * Builds bastion blueprints from plans and caches the most recently used ones, so repeated
 * requests for the same plan share a single build.
 */
public final class BastionPlanner {
    private BastionPlanner() {
    }

    /**
     * Largest number of plans kept; the ninth distinct plan evicts the least recently used one.
     */
    private static final int CACHE_SIZE = 8;

    /**
     * As a record, Plan gets equals and hashCode over all eight fields, so plans that differ only
     * in decay or moat have separate cache entries.
     */
    public record Plan(long seed, Layout layout, Style style, Rotation rotation, BlockPos origin, double decay, double garrison, boolean moat) {
    }

    /** Small LRU cache of pending or finished builds; access is synchronized on the map. */
    private static final Map<Plan, FutureTask<Blueprint>> CACHE = new LinkedHashMap<>(16, 0.75f, true) {
        // Runs after each put. The map is built with access order set to true, so the eldest entry
        // is the one least recently read or written. Example: adding a ninth plan gives a size of
        // 9, which is more than 8, so that entry is removed.
        @Override
        protected boolean removeEldestEntry(Map.Entry<Plan, FutureTask<Blueprint>> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    public static Blueprint get(Plan plan) {
        // True only for the thread that created the task; only that thread runs the build.
        boolean mine = false;
        FutureTask<Blueprint> task;
        synchronized (CACHE) {
            task = CACHE.get(plan);
            if (task == null) {
                task = new FutureTask<>(() -> build(plan));
                CACHE.put(plan, task);
                mine = true;
            }
        }
        // The build runs outside the lock, so lookups for other plans are not held up while it
        // works.
        if (mine) task.run();
        try {
            return task.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that task.get() cleared before the exception is rethrown
            // unchecked.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            // Removes the failed task so that the next request rebuilds instead of getting the
            // cached failure again.
            synchronized (CACHE) {
                CACHE.remove(plan);
            }
            throw new IllegalStateException("Better Bastions failed to plan a bastion at " + plan.origin(), e.getCause());
        }
    }

    public static Blueprint build(Plan plan) {
        Blueprint bp = new Blueprint();
        BlockPos o = plan.origin();
        Canvas c = new Canvas(bp, plan.seed(), plan.style(), plan.rotation(), o.getX(), o.getY(), o.getZ(), plan.decay(), plan.garrison());
        // Any layout not listed leaves the canvas empty, and Decorator still runs on it.
        switch (plan.layout()) {
            case CITADEL -> CitadelLayout.build(c, plan.moat());
            case STABLES -> StablesLayout.build(c);
            case VAULT -> VaultLayout.build(c);
            case BRIDGE -> BridgeLayout.build(c);
            default -> {
            }
        }
        Decorator.run(c);
        // Build the per-chunk index up front so every later caller shares it.
        bp.slices();
        return bp;
    }
}
