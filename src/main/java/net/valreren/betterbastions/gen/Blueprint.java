/*
 * Collects a generated bastion in world coordinates: a sparse block map keyed by packed BlockPos
 * longs, plus lists of mobs, chests, foundation columns and fluid-tick positions. put() also
 * widens a running bounding box that bounds() reports. slices() groups every entry by chunk into
 * Slice objects once and caches the result. Anything added after the first slices() call is
 * missing from the cached slices, so all filling must finish before they are read.
 */
package net.valreren.betterbastions.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.betterbastions.Compat;

/**
 * The abstract blueprint: a sparse block map plus mobs, chest placements, foundation columns and
 * fluid ticks, filled in by the layout builders.
 */
public final class Blueprint {

    /**
     * The position is in whole blocks; yaw and baby are stored as given.
     */
    public record Mob(EntityType<?> type, int x, int y, int z, float yaw, boolean baby) {
    }

    public record Chest(int x, int y, int z, Loot table) {
    }

    /** A foundation column recorded at a position together with its fill state. */
    public record Column(int x, int y, int z, BlockState state) {
    }

    /** Everything of the blueprint that falls into one chunk. */
    public static final class Slice {
        // Flat parallel arrays of packed positions and their states.
        public long[] positions = new long[64];
        /**
         * Parallel to positions: index i pairs positions[i] with states[i].
         */
        public BlockState[] states = new BlockState[64];
        /**
         * The number of entries in use; array slots at size and beyond are unused spare capacity.
         */
        public int size;

        public final List<Mob> mobs = new ArrayList<>();
        public final List<Chest> chests = new ArrayList<>();
        public final List<Column> columns = new ArrayList<>();
        /** Positions that need a fluid tick scheduled. */
        public final List<BlockPos> fluidTicks = new ArrayList<>();

        /**
         * Doubles both arrays together when full. Example: the 65th add grows them from 64 to 128
         * slots, keeping the pairs aligned.
         */
        void add(long pos, BlockState state) {
            if (size == positions.length) {
                positions = Arrays.copyOf(positions, size * 2);
                states = Arrays.copyOf(states, size * 2);
            }
            positions[size] = pos;
            states[size] = state;
            size++;
        }
    }

    /**
     * Presized for 65536 entries to cut down on rehashing while the bastion fills. A second put at
     * the same position replaces the earlier state.
     */
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>(1 << 16);
    private final List<Mob> mobs = new ArrayList<>();
    private final List<Chest> chests = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();
    private final List<BlockPos> fluidTicks = new ArrayList<>();

    /**
     * Extreme sentinels, so the first put sets every bound and later puts only widen them.
     */
    private int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

    /** Per-chunk index, built lazily by slices(). */
    private Long2ObjectMap<Slice> slices;

    public void put(int x, int y, int z, BlockState state) {
        // The bounds only grow: removing a block later does not shrink them.
        blocks.put(BlockPos.asLong(x, y, z), state);
        grow(x, y, z);
    }

    public BlockState get(int x, int y, int z) {
        // Returns null for a position that holds no entry.
        return blocks.get(BlockPos.asLong(x, y, z));
    }

    public boolean has(int x, int y, int z) {
        return blocks.containsKey(BlockPos.asLong(x, y, z));
    }

    public void remove(int x, int y, int z) {
        blocks.remove(BlockPos.asLong(x, y, z));
    }

    /** Live block map. */
    public Long2ObjectOpenHashMap<BlockState> blocks() {
        // Writes made through this map change the blueprint directly but skip grow(), so bounds()
        // does not see them.
        return blocks;
    }

    public void mob(EntityType<?> type, int x, int y, int z, float yaw, boolean baby) {
        mobs.add(new Mob(type, x, y, z, yaw, baby));
    }

    public void chest(int x, int y, int z, Loot table) {
        chests.add(new Chest(x, y, z, table));
    }

    public void column(int x, int y, int z, BlockState fill) {
        columns.add(new Column(x, y, z, fill));
    }

    public void fluidTick(int x, int y, int z) {
        fluidTicks.add(new BlockPos(x, y, z));
    }

    public List<Mob> mobs() {
        return mobs;
    }

    public List<Chest> chests() {
        return chests;
    }

    public List<Column> columns() {
        return columns;
    }

    /**
     * Widens each axis independently, so the box covers every position ever put.
     */
    private void grow(int x, int y, int z) {
        if (x < minX) minX = x;
        if (y < minY) minY = y;
        if (z < minZ) minZ = z;
        if (x > maxX) maxX = x;
        if (y > maxY) maxY = y;
        if (z > maxZ) maxZ = z;
    }

    public BoundingBox bounds() {
        // An empty map gives a one-block box at 0,0,0. The bounds cover blocks only, not mobs,
        // chests, columns or fluid ticks.
        if (blocks.isEmpty()) return new BoundingBox(0, 0, 0, 0, 0, 0);
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Block cell count. */
    public int size() {
        return blocks.size();
    }

    /** The blueprint cut into chunk-sized slices, built once on first call (thread-safe). */
    public synchronized Long2ObjectMap<Slice> slices() {
        // The first result is cached, and later puts or additions to the lists are not reflected
        // in it.
        if (slices != null) return slices;
        Long2ObjectOpenHashMap<Slice> map = new Long2ObjectOpenHashMap<>();
        for (var e : blocks.long2ObjectEntrySet()) {
            long pos = e.getLongKey();
            // Shifting right by 4 divides by 16 rounding down, so x of -1 falls in chunk -1, x of
            // 15 in chunk 0 and x of 16 in chunk 1. Within a slice the order follows the hash
            // map's iteration order.
            map.computeIfAbsent(Compat.chunkKey(BlockPos.getX(pos) >> 4, BlockPos.getZ(pos) >> 4), k -> new Slice())
                    .add(pos, e.getValue());
        }
        // Mobs, chests, columns and fluid ticks are bucketed the same way, so a chunk can have a
        // slice that holds no blocks at all.
        for (Mob m : mobs)
            map.computeIfAbsent(Compat.chunkKey(m.x() >> 4, m.z() >> 4), k -> new Slice()).mobs.add(m);
        for (Chest c : chests)
            map.computeIfAbsent(Compat.chunkKey(c.x() >> 4, c.z() >> 4), k -> new Slice()).chests.add(c);
        for (Column c : columns)
            map.computeIfAbsent(Compat.chunkKey(c.x() >> 4, c.z() >> 4), k -> new Slice()).columns.add(c);
        for (BlockPos p : fluidTicks)
            map.computeIfAbsent(Compat.chunkKey(p.getX() >> 4, p.getZ() >> 4), k -> new Slice()).fluidTicks.add(p);
        slices = map;
        return map;
    }
}
