// Stand-in for Minecraft's BiomeResolver (host interface): the biome at quart (4-block) coordinates.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

@FunctionalInterface
public interface BiomeResolver {
    Holder<Biome> getNoiseBiome(int x, int y, int z);
}
