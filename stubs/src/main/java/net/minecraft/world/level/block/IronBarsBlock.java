// Stand-in for Minecraft's IronBarsBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

public class IronBarsBlock extends CrossCollisionBlock {}
