/*
 * Chooses where each bastion sits and plans its contents. findGenerationPoint accepts every chunk
 * it is given and fixes the origin at the chunk's middle column at BASE_Y. The deferred addPieces
 * derives a seed from the world seed and chunk key, picks a style from the biome at the origin,
 * rolls the layout and rotation from that seed, and reads the decay, garrison and moat settings
 * from Config. It then adds one BastionPiece sized to the planned blueprint.
 */
package net.valreren.betterbastions.world;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.valreren.betterbastions.Compat;
import net.valreren.betterbastions.Config;
import net.valreren.betterbastions.gen.BastionPlanner;
import net.valreren.betterbastions.gen.BastionPlanner.Plan;
import net.valreren.betterbastions.gen.Blueprint;
import net.valreren.betterbastions.gen.Layout;
import net.valreren.betterbastions.gen.Noise;
import net.valreren.betterbastions.gen.Style;

/**
 * The bastion structure: a procedurally planned build held by a single
 * {@link BastionPiece} and stamped chunk by chunk via {@link Placer}.
 */
public final class BastionStructure extends Structure
{
    /**
     * simpleCodec reads only the standard structure settings, so the structure JSON carries no
     * extra fields of its own.
     */
    public static final MapCodec<BastionStructure> CODEC = simpleCodec(BastionStructure::new);

    /** Y level of the structure origin. */
    public static final int BASE_Y = 33;

    public BastionStructure(Structure.StructureSettings settings)
    {
        super(settings);
    }

    @Override
    public StructureType<?> type()
    {
        return ModStructures.BASTION.get();
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx)
    {
        ChunkPos cp = ctx.chunkPos();
        // Center on the chunk's middle block.
        BlockPos origin = new BlockPos(cp.getMiddleBlockX(), BASE_Y, cp.getMiddleBlockZ());
        // A stub is always returned, so this method never rejects a chunk; pieces are built lazily
        // when the stub's generator runs.
        return Optional.of(new GenerationStub(origin, builder -> addPieces(builder, ctx, origin)));
    }

    private static void addPieces(StructurePiecesBuilder builder, GenerationContext ctx, BlockPos origin)
    {
        // The chunk key and the world seed are combined before mixing, so the seed is the same
        // whenever the same world seed and chunk recur.
        long seed = Noise.mix(ctx.seed() ^ (Compat.chunkKey(ctx.chunkPos()) * 0x9E3779B97F4A7C15L));

        Holder<Biome> biome = Compat.biomeAt(ctx, origin.getX(), origin.getY(), origin.getZ());
        Style style = Style.fromBiomePath(Compat.path(biome));

        // Layout and rotation use different offsets of the same seed (+11 inside pickLayout, +3
        // below), so they are drawn from different mixed values.
        Layout layout = pickLayout(seed);
        Rotation rot  = Rotation.values()[Math.floorMod(Noise.mix(seed + 3L), 4)];

        // The Config values are copied into the plan at this point and saved with the piece, so
        // later config changes do not alter pieces that are already saved.
        Plan plan = new Plan(seed, layout, style, rot, origin,
                Config.DECAY.get(),
                Config.GARRISON.get(),
                Config.LAVA_MOATS.get());

        // The piece carries the plan; its bounds come from the planned blueprint.
        Blueprint bp = BastionPlanner.get(plan);
        // The blueprint is planned here only to get its bounds; BastionPiece.postProcess fetches
        // it again from the plan.
        builder.addPiece(new BastionPiece(plan, bp.bounds()));
    }

    /** Weighted layout variety, deterministic from the seed. */
    public static Layout pickLayout(long seed)
    {
        // Index i maps to Layout.values()[i], so the order of these weights must match the
        // declaration order of Layout.
        int[] w = {Config.WEIGHT_CITADEL.get(), Config.WEIGHT_STABLES.get(),
                   Config.WEIGHT_VAULT.get(), Config.WEIGHT_BRIDGE.get()};
        int total = 0;
        for (int v : w) total += v;
        // When every weight is zero, the total is not positive and CITADEL is returned without
        // rolling.
        if (total <= 0) return Layout.CITADEL;
        // For example, with weights 4,2,1,3 and a roll of 6: 6-4=2, then 2-2=0 (not below zero),
        // then 0-1=-1, so the third layout is chosen.
        long roll = Math.floorMod(Noise.mix(seed + 11L), total);
        for (int i = 0; i < w.length; i++)
        {
            roll -= w[i];
            if (roll < 0) return Layout.values()[i];
        }
        // This is the fallback if the loop finishes without the roll going below zero.
        return Layout.CITADEL;
    }
}
