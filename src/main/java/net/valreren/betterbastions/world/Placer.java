/*
 * Writes the per-chunk slices of a Blueprint into a level. placeChunk looks up the slice for a
 * chunk and then works in a fixed order: it sets blocks within the allowed box and height, extends
 * support columns down to ground, schedules ticks for lava that is present, fills loot into chests
 * that exist, and spawns mobs. Worldgen mode, used by BastionPiece, sets blocks with client-update
 * flags only and skips columns outside the box. placeAll runs the same steps with worldgen off,
 * loading each chunk and allowing its full height.
 */
package net.valreren.betterbastions.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.material.Fluids;
import net.valreren.betterbastions.Compat;
import net.valreren.betterbastions.gen.B;
import net.valreren.betterbastions.gen.Blueprint;

/**
 * Reads a {@link Blueprint} and stamps it into the world chunk by chunk:
 * blocks, support columns, lava ticks, chest loot and mobs.
 */
public final class Placer
{
    /** Max blocks to extend a support column downward before giving up. */
    private static final int MAX_COLUMN = 48;

    private Placer() {}

    /**
     * Place the portion of the build that falls inside chunk {@code cp}.
     * @param box the bounding box allowed to be written.
     */
    public static void placeChunk(WorldGenLevel level, Blueprint bp, ChunkPos cp,
                                  BoundingBox box, RandomSource random, boolean worldgen)
    {
        // A chunk the blueprint does not touch has no slice and is left unchanged.
        Blueprint.Slice slice = bp.slices().get(Compat.chunkKey(cp));
        if (slice == null) return;

        int flags = worldgen ? Block.UPDATE_CLIENTS : (Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        // The allowed range stays one block inside the world's height limits; for example, with a
        // world minimum of -64 and a box minY of -70, minAllowedY is -63.
        int minAllowedY = Math.max(box.minY(), Compat.minY(level) + 1);
        int maxAllowedY = Math.min(box.maxY(), Compat.maxY(level) - 1);

        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        // Build blocks, never replacing bedrock.
        for (int i = 0; i < slice.size; i++)
        {
            long p = slice.positions[i];
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            if (y < minAllowedY || y > maxAllowedY) continue;
            if (!inside(box, x, y, z)) continue;
            m.set(x, y, z);
            BlockState cur = level.getBlockState(m);
            if (cur.is(Blocks.BEDROCK)) continue;
            BlockState state = slice.states[i];
            // Writing air where there is already air would change nothing, so the write is
            // skipped.
            if (state.isAir() && cur.isAir()) continue; // air over air is skipped
            level.setBlock(m, state, flags);
        }

        // Support columns downward onto real ground.
        for (Blueprint.Column col : slice.columns)
        {
            // The box check applies only in worldgen mode, so placeAll extends every column.
            if (!inside(box, col.x(), Math.max(col.y() - 1, minAllowedY), col.z()) && worldgen) continue;
            int y = col.y() - 1;
            // A column stops after MAX_COLUMN blocks or before reaching minAllowedY, whichever
            // comes first, so it never writes at minAllowedY itself.
            for (int n = 0; n < MAX_COLUMN && y > minAllowedY; n++, y--)
            {
                m.set(col.x(), y, col.z());
                BlockState cur = level.getBlockState(m);
                // The column stops at the first block that is not air, holds no fluid and is not
                // replaceable; air, fluids and replaceable blocks are overwritten.
                if (!cur.isAir() && cur.getFluidState().isEmpty() && !Compat.replaceable(cur)) break;
                level.setBlock(m, col.state(), flags);
            }
        }

        // Schedule ticks for placed lava so it flows.
        for (BlockPos p : slice.fluidTicks)
            if (level.getBlockState(p).is(Blocks.LAVA))
                level.scheduleTick(p, Fluids.LAVA, 0);

        // Treasure.
        for (Blueprint.Chest ch : slice.chests)
        {
            m.set(ch.x(), ch.y(), ch.z());
            // Loot is set only if a chest is really there, for the same reason.
            if (level.getBlockState(m).is(Blocks.CHEST))
                Compat.setLoot(level, random, m.immutable(), ch.table());
        }

        // Mobs.
        for (Blueprint.Mob mob : slice.mobs)
            spawn(level, mob);
    }

    private static boolean inside(BoundingBox b, int x, int y, int z)
    {
        return x >= b.minX() && x <= b.maxX() && y >= b.minY() && y <= b.maxY()
                && z >= b.minZ() && z <= b.maxZ();
    }

    private static void spawn(WorldGenLevel level, Blueprint.Mob spot)
    {
        // Adding 0.5 centres the mob on its block; the last argument is true only for piglins.
        var e = Compat.structureMob(spot.type(), level, spot.x() + 0.5, spot.y(),
                spot.z() + 0.5, spot.yaw(), spot.type() == B.PIGLIN);
        if (e == null) return;
        // Marking the mob persistent stops it from despawning like an ordinary spawn.
        e.setPersistenceRequired();
        if (spot.baby() && e instanceof AgeableMob ageable)
            ageable.setAge(-24000);
        level.addFreshEntityWithPassengers(e);
    }

    /** Place the whole blueprint at once. */
    public static void placeAll(ServerLevel level, Blueprint bp)
    {
        RandomSource random = level.getRandom();
        for (var e : bp.slices().long2ObjectEntrySet())
        {
            ChunkPos cp = Compat.chunkPos(e.getLongKey());
            // The chunk is loaded before placeChunk reads and writes its blocks.
            level.getChunk(Compat.chunkX(cp), Compat.chunkZ(cp));
            // The box covers the whole chunk column up to one block below the world's maximum
            // height, so placeChunk's own clamp limits the height.
            BoundingBox box = new BoundingBox(cp.getMinBlockX(), Compat.minY(level), cp.getMinBlockZ(),
                    cp.getMaxBlockX(), Compat.maxY(level) - 1, cp.getMaxBlockZ());
            placeChunk(level, bp, cp, box, random, false);
        }
    }
}
