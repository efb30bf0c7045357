// Stand-in for Minecraft's StructureType (host interface): a registered codec that makes structures.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
