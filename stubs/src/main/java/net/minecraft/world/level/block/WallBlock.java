// Stand-in for Minecraft's WallBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class WallBlock extends Block {
    public static final BooleanProperty UP = BlockStateProperties.UP;

    public WallBlock() {
        // No waterlogged property here, unlike Minecraft's wall.
        super(0, UP, BlockStateProperties.NORTH_WALL, BlockStateProperties.EAST_WALL, BlockStateProperties.SOUTH_WALL, BlockStateProperties.WEST_WALL);
        registerDefaultState(defaultBlockState().setValue(UP, true));
    }
}
