// Stand-in for Minecraft's StructureManager (host class): the structure starts of one level, kept,
// looked up, saved as tags and loaded back through the piece-type registry.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public class StructureManager {
    private final ServerLevel level;
    /** Starts by structure and start chunk; a null value marks a chunk known to hold no start. */
    private final Map<Structure, Map<ChunkPos, StructureStart>> starts = new LinkedHashMap<>();

    public StructureManager(ServerLevel level) { this.level = level; }

    public StructureStart getOrCreateStart(Structure structure, ChunkPos at, Supplier<StructureStart> planner) {
        Map<ChunkPos, StructureStart> byChunk = starts.computeIfAbsent(structure, s -> new HashMap<>());
        if (!byChunk.containsKey(at)) byChunk.put(at, planner.get());
        return byChunk.get(at);
    }

    /** The starts of the accepted structures that reach into chunk (cx, cz), which is generated first. */
    public List<StructureStart> startsForStructure(int cx, int cz, Predicate<Structure> accepted) {
        level.getChunk(cx, cz);
        BoundingBox column = new BoundingBox(cx << 4, level.getMinY(), cz << 4, (cx << 4) + 15, level.getMaxY(), (cz << 4) + 15);
        List<StructureStart> found = new ArrayList<>();
        for (Map.Entry<Structure, Map<ChunkPos, StructureStart>> e : starts.entrySet())
            if (accepted.test(e.getKey()))
                for (StructureStart start : e.getValue().values())
                    if (start != null && start.getBoundingBox().intersects(column)) found.add(start);
        return found;
    }

    /** The start of that structure with a piece at pos, or null. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart start : startsForStructure(pos.getX() >> 4, pos.getZ() >> 4, s -> s == structure))
            for (StructurePiece piece : start.getPieces())
                if (piece.getBoundingBox().isInside(pos)) return start;
        // Gives null when no piece holds pos, where Minecraft gives StructureStart.INVALID_START.
        return null;
    }

    public CompoundTag save(Registry<Structure> registry) {
        CompoundTag all = new CompoundTag();
        StructurePieceSerializationContext ctx = new StructurePieceSerializationContext();
        for (Map.Entry<Structure, Map<ChunkPos, StructureStart>> e : starts.entrySet())
            for (StructureStart start : e.getValue().values()) {
                if (start == null) continue;
                CompoundTag tag = new CompoundTag(), children = new CompoundTag();
                tag.putString("id", registry.getKey(e.getKey()).toString());
                tag.putInt("ChunkX", start.getChunkPos().x());
                tag.putInt("ChunkZ", start.getChunkPos().z());
                for (StructurePiece piece : start.getPieces()) children.put(String.valueOf(children.keySet().size()), piece.createTag(ctx));
                tag.put("Children", children);
                all.put(String.valueOf(all.keySet().size()), tag);
            }
        return all;
    }

    public void load(CompoundTag all, Registry<Structure> registry) {
        StructurePieceSerializationContext ctx = new StructurePieceSerializationContext();
        for (String key : all.keySet()) {
            CompoundTag tag = all.getCompound(key).orElseThrow();
            Structure structure = registry.getValue(Identifier.parse(tag.getStringOr("id", "")));
            if (structure == null) continue;
            List<StructurePiece> pieces = new ArrayList<>();
            CompoundTag children = tag.getCompound("Children").orElseGet(CompoundTag::new);
            for (String child : children.keySet()) {
                CompoundTag pieceTag = children.getCompound(child).orElseThrow();
                pieces.add(BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(pieceTag.getStringOr("id", ""))).load(ctx, pieceTag));
            }
            ChunkPos at = new ChunkPos(tag.getIntOr("ChunkX", 0), tag.getIntOr("ChunkZ", 0));
            starts.computeIfAbsent(structure, s -> new HashMap<>()).put(at, new StructureStart(structure, at, pieces));
        }
    }
}
