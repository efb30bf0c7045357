// Stand-in for Minecraft's ServerLevel (host class): one dimension's blocks (chunks generated the first
// time anything needs them), block entities, scheduled ticks, entities, forced chunks and structures.
// The stand-in runs no block, fluid or mob behaviour.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final int minY, height;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager(this);
    private final RandomSource random;
    private final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final LongSet forcedChunks = new LongOpenHashSet();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<BlockPos> scheduledTicks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, ChunkGenerator generator) {
        this.server = server; this.dimension = dimension; this.minY = minY; this.height = height;
        this.chunkSource = new ServerChunkCache(generator);
        this.random = RandomSource.create(server.getWorldSeed() ^ dimension.identifier().hashCode());
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public long getSeed() { return server.getWorldSeed(); }

    @Override
    public int getMinY() { return minY; }

    @Override
    public int getMaxY() { return minY + height - 1; }

    public RandomSource getRandom() { return random; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public StructureManager structureManager() { return structureManager; }

    @Override
    public ServerLevel getLevel() { return this; }

    public LevelChunk getChunk(int cx, int cz) {
        long key = ChunkPos.pack(cx, cz);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(new ChunkPos(cx, cz), minY, height);
            chunks.put(key, chunk);
            chunkSource.getGenerator().generate(this, chunk);
        }
        return chunk;
    }

    public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public boolean setChunkForced(int cx, int cz, boolean forced) {
        if (!forced) return forcedChunks.remove(ChunkPos.pack(cx, cz));
        getChunk(cx, cz);
        return forcedChunks.add(ChunkPos.pack(cx, cz));
    }

    private boolean outside(BlockPos pos) { return pos.getY() < minY || pos.getY() > getMaxY(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the height range this gives AIR, where Minecraft gives VOID_AIR.
        return outside(pos) ? Blocks.AIR.defaultBlockState() : getChunk(pos).getBlockState(pos);
    }

    /** Sets the block; a block with a block entity (a chest) gets a new one unless the same block was there. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (outside(pos)) return false;
        // The flags are ignored, so no neighbour updates, shape updates or client sync happen.
        getChunk(pos).setBlockState(pos, state);
        BlockPos at = pos.immutable();
        BlockEntity old = blockEntities.get(at);
        if (old == null || !old.getBlockState().is(state.getBlock())) {
            blockEntities.remove(at);
            BlockEntity entity = state.getBlock().newBlockEntity(at, state);
            if (entity != null) blockEntities.put(at, entity);
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (outside(pos)) return null;
        getChunk(pos);
        return blockEntities.get(pos.immutable());
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { scheduledTicks.add(pos.immutable()); }

    public boolean hasScheduledTick(BlockPos pos) { return scheduledTicks.contains(pos); }

    @Override
    public void addFreshEntityWithPassengers(Entity entity) { entities.add(entity); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && box.contains(e.getX(), e.getY(), e.getZ())) found.add(type.cast(e));
        return found;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
}
