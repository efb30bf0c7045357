// Stand-in for Minecraft's WallSide (host enum).
package net.minecraft.world.level.block.state.properties;

public enum WallSide { NONE, LOW, TALL }
