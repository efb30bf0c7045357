// Stand-in for Minecraft's BlockEntity (host class).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    private final BlockState blockState;

    /**
     * Unlike Minecraft's BlockEntity, this constructor takes no BlockEntityType.
     */
    public BlockEntity(BlockPos pos, BlockState state) { this.worldPosition = pos.immutable(); this.blockState = state; }

    public BlockState getBlockState() { return blockState; }
}
