// Stand-in for Minecraft's WorldGenLevel (host interface), written from Better Bastions' calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

/**
 * Minecraft's WorldGenLevel extends ServerLevelAccessor; here it extends only LevelHeightAccessor.
 */
public interface WorldGenLevel extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    BlockEntity getBlockEntity(BlockPos pos);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    void addFreshEntityWithPassengers(Entity entity);

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    ServerLevel getLevel();

    long getSeed();
}
