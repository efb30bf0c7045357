// Stand-in for Minecraft's StructurePieceSerializationContext (host class): the stand-in needs no resources to save pieces.
package net.minecraft.world.level.levelgen.structure.pieces;

public final class StructurePieceSerializationContext {}
