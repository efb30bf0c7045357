// Stand-in for Minecraft's LevelChunk (host class): the blocks of one 16x16 column.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final ChunkPos pos;
    private final int minY;
    private final BlockState[] states;

    public LevelChunk(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        states = new BlockState[16 * 16 * height];
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public ChunkPos getPos() { return pos; }

    public BlockState getBlockState(BlockPos p) { return states[index(p)]; }

    /**
     * Returns nothing; Minecraft's returns the old state and also keeps heightmaps and block
     * entities in step.
     */
    public void setBlockState(BlockPos p, BlockState state) { states[index(p)] = state; }

    private int index(BlockPos p) { return ((p.getY() - minY) * 16 + (p.getZ() & 15)) * 16 + (p.getX() & 15); }
}
