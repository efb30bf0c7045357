// Stand-in for Minecraft's QuartPos (host class): biome cells are 4 blocks wide.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}

    public static int fromBlock(int block) { return block >> 2; }
}
