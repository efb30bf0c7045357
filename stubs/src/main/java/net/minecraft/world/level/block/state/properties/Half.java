// Stand-in for Minecraft's Half (host enum).
package net.minecraft.world.level.block.state.properties;

public enum Half { TOP, BOTTOM }
