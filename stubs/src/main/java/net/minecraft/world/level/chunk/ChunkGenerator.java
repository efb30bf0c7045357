// Stand-in for Minecraft's ChunkGenerator (host class): flat terrain, biomes from a resolver, and one
// structure start per 27x27-chunk region at a chunk drawn from the seed.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Minecraft's generator is abstract and places starts through structure sets, each with its own
 * placement; here terrain is flat layers, and every listed structure shares the one spacing,
 * separation and salt below.
 */
public class ChunkGenerator {
    private static final int SPACING = 27, SEPARATION = 4, SALT = 30084232;
    /** How many chunks a structure may reach from its start chunk. */
    private static final int REACH = 8;

    private final BiomeResolver biomes;
    private final Block ground;
    private final int groundTop;
    private final boolean roof;
    private final List<Holder<Structure>> structures;

    public ChunkGenerator(BiomeResolver biomes, Block ground, int groundTop, boolean roof, List<Holder<Structure>> structures) {
        this.biomes = biomes; this.ground = ground; this.groundTop = groundTop; this.roof = roof; this.structures = structures;
    }

    /** Fills a new chunk: bedrock floor (and roof), ground up to groundTop, then every structure piece that meets it. */
    public void generate(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.getPos();
        int min = level.getMinY(), max = level.getMaxY();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = cp.getMinBlockX(); x <= cp.getMaxBlockX(); x++)
            for (int z = cp.getMinBlockZ(); z <= cp.getMaxBlockZ(); z++)
                for (int y = min; y <= max; y++) {
                    Block b = y == min || roof && y == max ? Blocks.BEDROCK : y <= groundTop ? ground : null;
                    if (b != null) chunk.setBlockState(m.set(x, y, z), b.defaultBlockState());
                }
        BoundingBox box = new BoundingBox(cp.getMinBlockX(), min, cp.getMinBlockZ(), cp.getMaxBlockX(), max, cp.getMaxBlockZ());
        RandomSource random = RandomSource.create(level.getSeed() ^ ChunkPos.pack(cp.x(), cp.z()));
        for (Holder<Structure> s : structures)
            for (int rx = Math.floorDiv(cp.x() - REACH, SPACING); rx <= Math.floorDiv(cp.x() + REACH, SPACING); rx++)
                for (int rz = Math.floorDiv(cp.z() - REACH, SPACING); rz <= Math.floorDiv(cp.z() + REACH, SPACING); rz++) {
                    ChunkPos at = candidate(level.getSeed(), rx, rz);
                    if (Math.abs(at.x() - cp.x()) > REACH || Math.abs(at.z() - cp.z()) > REACH) continue;
                    StructureStart start = level.structureManager().getOrCreateStart(s.value(), at,
                            () -> s.value().generate(context(level, at)));
                    if (start != null && start.getBoundingBox().intersects(box))
                        start.placeInChunk(level, level.structureManager(), this, random, box, cp);
                }
    }

    /** The chunk of region (rx, rz) where a start may stand, drawn from the seed. */
    private static ChunkPos candidate(long seed, int rx, int rz) {
        Random r = new Random(rx * 341873128712L + rz * 132897987541L + seed + SALT);
        return new ChunkPos(rx * SPACING + r.nextInt(SPACING - SEPARATION), rz * SPACING + r.nextInt(SPACING - SEPARATION));
    }

    private Structure.GenerationContext context(ServerLevel level, ChunkPos at) {
        return new Structure.GenerationContext(level.getSeed(), at, biomes);
    }

    /** Searches the regions ring by ring (radius in regions) for the nearest start of one of the structures. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> wanted, BlockPos pos,
                                                                    int radius, boolean skipKnownStructures) {
        // skipKnownStructures is ignored here; Minecraft uses true to pass over starts it already
        // knows about, as explorer maps do.
        int rx0 = Math.floorDiv(pos.getX() >> 4, SPACING), rz0 = Math.floorDiv(pos.getZ() >> 4, SPACING);
        for (int ring = 0; ring <= radius; ring++) {
            Pair<BlockPos, Holder<Structure>> best = null;
            for (Holder<Structure> h : wanted) {
                if (structures.stream().noneMatch(s -> s.value() == h.value())) continue;
                for (int dx = -ring; dx <= ring; dx++)
                    for (int dz = -ring; dz <= ring; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                        ChunkPos at = candidate(level.getSeed(), rx0 + dx, rz0 + dz);
                        if (h.value().findValidGenerationPoint(context(level, at)).isEmpty()) continue;
                        BlockPos found = new BlockPos(at.getMinBlockX(), 0, at.getMinBlockZ());
                        if (best == null || found.distSqr(pos.atY(0)) < best.getFirst().distSqr(pos.atY(0))) best = Pair.of(found, h);
                    }
            }
            if (best != null) return best;
        }
        return null;
    }
}
