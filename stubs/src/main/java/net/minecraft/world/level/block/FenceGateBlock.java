// Stand-in for Minecraft's FenceGateBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FenceGateBlock extends Block {
    public FenceGateBlock() { super(0, BlockStateProperties.HORIZONTAL_FACING); }
}
