/*
 * Derives a per-chunk seed from the world seed and chunk key, then draws layout and rotation from
 * differently offset mixes of it, so both stay fixed for a given world and chunk.
 */
package net.valreren.betterbastions.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.valreren.betterbastions.Compat;
import net.valreren.betterbastions.Config;
import net.valreren.betterbastions.gen.BastionPlanner;
import net.valreren.betterbastions.gen.Layout;
import net.valreren.betterbastions.gen.Noise;
import net.valreren.betterbastions.gen.Style;

/**
 * Builds a {@link BastionPlanner.Plan} from the world seed, chunk position,
 * origin and biome, using the current config values.
 */
public final class Plans {
    public static final int BASE_Y = 33;

    private Plans() {}

    public static BastionPlanner.Plan create(long worldSeed, ChunkPos cp, BlockPos origin, String biomePath) {
        // Multiplication binds tighter than XOR, so only the chunk key is scaled before mixing.
        long seed = Noise.mix(worldSeed ^ Compat.chunkKey(cp) * 0x9E3779B97F4A7C15L);
        Style style = Style.fromBiomePath(biomePath);
        Layout layout = pickLayout(seed);
        // floorMod keeps the index in 0..3 even when the mixed value is negative.
        Rotation rotation = Rotation.values()[Math.floorMod(Noise.mix(seed + 3), 4)];
        return new BastionPlanner.Plan(seed, layout, style, rotation, origin,
                Config.DECAY.get(), Config.GARRISON.get(), Config.LAVA_MOATS.get());
    }

    /** Weighted pick among the layouts using the four configured weights; falls back to the citadel. */
    public static Layout pickLayout(long seed) {
        int[] w = {Config.WEIGHT_CITADEL.get(), Config.WEIGHT_STABLES.get(),
                Config.WEIGHT_VAULT.get(), Config.WEIGHT_BRIDGE.get()};
        int total = 0;
        for (int v : w) {
            total += v;
        }
        // Covers all-zero weights, where floorMod would divide by zero.
        if (total <= 0) {
            return Layout.CITADEL;
        }
        // Example: weights 3,1,0,2 give total 6; roll 4 drops to 1, then 0, stays 0, then -2,
        // picking index 3.
        long roll = Math.floorMod(Noise.mix(seed + 11), total);
        for (int i = 0; i < w.length; i++) {
            roll -= w[i];
            if (roll < 0) {
                return Layout.values()[i];
            }
        }
        return Layout.CITADEL;
    }
}
