// Stand-in for Minecraft's Biome (host class): biomes are told apart by their registry key.
package net.minecraft.world.level.biome;

public final class Biome {}
