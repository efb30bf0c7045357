// Stand-in for Minecraft's StructureStart (host class): a planned structure and its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure; this.chunkPos = chunkPos; this.pieces = List.copyOf(pieces);
    }

    public ChunkPos getChunkPos() { return chunkPos; }

    public List<StructurePiece> getPieces() { return pieces; }

    /** The box around all pieces. */
    public BoundingBox getBoundingBox() {
        // Empty pieces leave this box inverted; Minecraft throws instead.
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (StructurePiece p : pieces) {
            BoundingBox pb = p.getBoundingBox();
            int[] v = {pb.minX(), pb.minY(), pb.minZ(), pb.maxX(), pb.maxY(), pb.maxZ()};
            for (int i = 0; i < 6; i++) b[i] = i < 3 ? Math.min(b[i], v[i]) : Math.max(b[i], v[i]);
        }
        return new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    /** Lets every piece whose box meets the chunk build its part of the chunk. */
    public void placeInChunk(WorldGenLevel level, StructureManager sm, ChunkGenerator generator, RandomSource random,
                             BoundingBox chunkBox, ChunkPos chunk) {
        // The pivot is the start chunk's middle at y 0; Minecraft takes the centre of the first
        // piece's box at that box's lowest y.
        BlockPos pivot = new BlockPos(chunkPos.getMiddleBlockX(), 0, chunkPos.getMiddleBlockZ());
        for (StructurePiece piece : pieces)
            if (piece.getBoundingBox().intersects(chunkBox)) piece.postProcess(level, sm, generator, random, chunkBox, chunk, pivot);
    }
}
