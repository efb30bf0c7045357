/*
 * Saves a bastion's plan as a single structure piece and rebuilds its blueprint whenever a chunk
 * is generated. The first constructor is used when the structure is first laid out. The tag
 * constructor restores the plan from the keys that addAdditionalSaveData writes, so both must use
 * the same key names and types. Only the plan fields are saved; postProcess asks BastionPlanner
 * for the blueprint of the stored plan and hands it to Placer together with the chunk's bounding
 * box.
 */
package net.valreren.betterbastions.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.valreren.betterbastions.Compat;
import net.valreren.betterbastions.gen.BastionPlanner;
import net.valreren.betterbastions.gen.BastionPlanner.Plan;
import net.valreren.betterbastions.gen.Blueprint;
import net.valreren.betterbastions.gen.Layout;
import net.valreren.betterbastions.gen.Style;

/**
 * The single piece of a bastion. It stores the plan in NBT and, per chunk,
 * stamps the matching slice of the planned blueprint via {@link Placer}.
 */
public final class BastionPiece extends StructurePiece
{
    /**
     * Besides the base piece data, this is the only state that is saved; blocks, loot and mobs are
     * derived from it again in postProcess.
     */
    private final Plan plan;

    public BastionPiece(Plan plan, BoundingBox box)
    {
        // The generation depth is 0 and the box is the blueprint's bounds, as passed in by
        // BastionStructure.addPieces.
        super(ModStructures.BASTION_PIECE.get(), 0, box);
        this.plan = plan;
    }

    public BastionPiece(CompoundTag tag)
    {
        super(ModStructures.BASTION_PIECE.get(), tag);
        Layout layout = Layout.byId(Compat.getString(tag, "Layout"));
        Style  style  = Style.byId(Compat.getString(tag, "Style"));
        // floorMod keeps any stored value in 0..3, so indexing Rotation's four values cannot go
        // out of range; for example, -1 maps to 3 and 5 maps to 1.
        Rotation rot  = Rotation.values()[Math.floorMod(Compat.getInt(tag, "Rot"), 4)];
        // If a saved layout or style id no longer resolves, the lookup gives null and the piece
        // falls back to CITADEL or WASTES, so the tag still loads.
        this.plan = new Plan(Compat.getLong(tag, "Seed"),
                layout == null ? Layout.CITADEL : layout,
                style  == null ? Style.WASTES   : style,
                rot,
                new BlockPos(Compat.getInt(tag, "OX"), Compat.getInt(tag, "OY"), Compat.getInt(tag, "OZ")),
                Compat.getDouble(tag, "Decay"),
                Compat.getDouble(tag, "Garrison"),
                Compat.getBoolean(tag, "Moat"));
    }

    public Plan plan() { return plan; }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag)
    {
        tag.putLong("Seed", plan.seed());
        tag.putString("Layout", plan.layout().id());
        tag.putString("Style", plan.style().id());
        // The rotation is stored as its ordinal, so saved pieces depend on the declaration order
        // of Rotation.
        tag.putInt("Rot", plan.rotation().ordinal());
        tag.putInt("OX", plan.origin().getX());
        tag.putInt("OY", plan.origin().getY());
        tag.putInt("OZ", plan.origin().getZ());
        tag.putDouble("Decay", plan.decay());
        tag.putDouble("Garrison", plan.garrison());
        tag.putBoolean("Moat", plan.moat());
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot)
    {
        Blueprint bp = BastionPlanner.get(plan);
        // The flag true selects worldgen mode: blocks are set with client updates only, and
        // support columns whose top lies outside chunkBox are skipped.
        Placer.placeChunk(level, bp, chunkPos, chunkBox, random, true);
    }
}
