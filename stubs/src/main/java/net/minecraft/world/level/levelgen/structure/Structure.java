// Stand-in for Minecraft's Structure (host class), written from Better Bastions' calls.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    public abstract StructureType<?> type();

    public abstract Optional<GenerationStub> findGenerationPoint(GenerationContext ctx);

    /** The generation point, if there is one and its biome is one of this structure's biomes. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext ctx) {
        return findGenerationPoint(ctx).filter(stub -> {
            BlockPos p = stub.position();
            Holder<Biome> biome = ctx.biomeResolver().getNoiseBiome(QuartPos.fromBlock(p.getX()), QuartPos.fromBlock(p.getY()), QuartPos.fromBlock(p.getZ()));
            return biome.unwrapKey().filter(k -> settings.biomes().contains(k.identifier().toString())).isPresent();
        });
    }

    /** Plans the start in a chunk: its pieces, or null when it has no valid generation point there. */
    public StructureStart generate(GenerationContext ctx) {
        return findValidGenerationPoint(ctx).map(stub -> {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            stub.generator().accept(builder);
            return new StructureStart(this, ctx.chunkPos(), builder.build());
        }).orElse(null);
    }

    protected static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return json -> factory.apply(StructureSettings.decode(json));
    }

    /** The data-pack settings the stand-in honours: the biome ids the structure may start in. */
    public record StructureSettings(Set<String> biomes) {
        static StructureSettings decode(JsonObject json) {
            Set<String> biomes = new HashSet<>();
            for (JsonElement e : json.getAsJsonArray("biomes")) biomes.add(e.getAsString());
            return new StructureSettings(biomes);
        }
    }

    public record GenerationContext(long seed, ChunkPos chunkPos, BiomeResolver biomeResolver) {}

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {}
}
