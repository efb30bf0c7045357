// Stand-in for Minecraft's CrossCollisionBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class CrossCollisionBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH, EAST = BlockStateProperties.EAST,
            SOUTH = BlockStateProperties.SOUTH, WEST = BlockStateProperties.WEST;

    /**
     * Minecraft's version also has a waterlogged property, absent here.
     */
    protected CrossCollisionBlock() { super(0, NORTH, EAST, SOUTH, WEST); }
}
