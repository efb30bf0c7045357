// Stand-in for Minecraft's FenceBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

public class FenceBlock extends CrossCollisionBlock {}
