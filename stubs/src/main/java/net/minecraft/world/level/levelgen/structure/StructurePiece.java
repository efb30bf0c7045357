// Stand-in for Minecraft's StructurePiece (host class), written from Better Bastions' calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * Has no orientation, mirror or rotation, unlike Minecraft's piece, which also writes its
 * orientation under "O" in createTag.
 */
public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.type = type; this.genDepth = genDepth; this.boundingBox = box;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getIntOr("GD", 0), tag.getIntArray("BB").map(b -> new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]))
                .orElseThrow(() -> new IllegalArgumentException("Structure piece tag without a box")));
    }

    public BoundingBox getBoundingBox() { return boundingBox; }

    public final CompoundTag createTag(StructurePieceSerializationContext ctx) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.STRUCTURE_PIECE.getKey(type).toString());
        BoundingBox b = boundingBox;
        tag.putIntArray("BB", new int[]{b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()});
        tag.putInt("GD", genDepth);
        addAdditionalSaveData(ctx, tag);
        return tag;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);
}
