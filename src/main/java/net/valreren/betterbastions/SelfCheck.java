/*
 * Runs a headless end-to-end check of bastion generation. At server start it runs the plan check,
 * looks for bastions in the Nether near fixed points and force-loads the chunks around each one.
 * After 400 ticks it scans each bastion's piece, counting bricks, unrolled loot chests and mobs,
 * then logs a report and halts the server whether the check passed or not. The static fields carry
 * state from the start callback to the tick callback. ticks stays -1 until started has set it, so
 * tick does nothing before the check begins or after it ends.
 */
package net.valreren.betterbastions;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.valreren.betterbastions.command.PlanCheck;
import net.valreren.betterbastions.world.BastionPiece;

/**
 * Headless structure check: locate several bastions, force-load their chunks, then verify
 * walls, loot chests, piglins and hoglins all materialised, log the result and halt the server.
 * Enabled with the JVM property -Dbetterbastions.selfcheck=true.
 */
public final class SelfCheck {
    private SelfCheck() {}

    /**
     * Block X and Z search origins in the Nether; Y is fixed at 64.
     */
    private static final int[][] SEARCH = {{0, 0}, {4000, 0}, {0, 4000}, {-4000, -4000}, {8000, -3000}};
    private static final int RADIUS = 4; // 9x9 chunk force-load around each bastion

    /**
     * Distinct bastion positions: started fills this list and force-loads around each entry, and
     * tick inspects them and unforces the same chunks.
     */
    private static final List<BlockPos> found = new ArrayList<>();
    /**
     * -1 means idle; started sets it to 0 to begin counting.
     */
    private static int ticks = -1;
    private static boolean planOk;
    private static final StringBuilder report = new StringBuilder();

    public static void install() {
        Compat.onServerStarted(SelfCheck::started);
        Compat.onServerTick(SelfCheck::tick);
    }

    private static void started(MinecraftServer server) {
        String plans = PlanCheck.run(server.overworld().getSeed());
        // The plan check counts as passed only if its report begins with OK; if it fails, the
        // search still runs, but the final result is FAILED.
        planOk = plans.startsWith("OK");
        BetterBastions.LOG.info("[self-check] plans:\n{}", plans);

        ServerLevel nether = server.getLevel(Level.NETHER);
        if (nether == null) { finish(server, false, "no nether"); return; }
        Holder<Structure> bastion = Compat.bastionHolder(server);
        for (int[] spot : SEARCH) {
            // Searches with radius 60, and with skipKnownStructures false, so bastions that are
            // already generated are returned too.
            Pair<BlockPos, Holder<Structure>> hit = nether.getChunkSource().getGenerator()
                    .findNearestMapStructure(nether, HolderSet.direct(bastion),
                            new BlockPos(spot[0], 64, spot[1]), 60, false);
            // Skips hits within 64 blocks of one already found, since nearby search points can
            // return the same bastion.
            if (hit != null && found.stream().noneMatch(known -> known.distSqr(hit.getFirst()) < 64 * 64)) {
                found.add(hit.getFirst());
            }
        }
        BetterBastions.LOG.info("[self-check] located {} bastions: {}", found.size(), found);
        for (BlockPos p : found) {
            ChunkPos cp = Compat.chunkPos(p);
            for (int dx = -RADIUS; dx <= RADIUS; dx++)
                for (int dz = -RADIUS; dz <= RADIUS; dz++)
                    nether.setChunkForced(Compat.chunkX(cp) + dx, Compat.chunkZ(cp) + dz, true);
        }
        ticks = 0;
    }

    private static void tick(MinecraftServer server) {
        if (ticks < 0) return;
        // 400 ticks is 20 seconds at the normal 20 ticks per second.
        if (++ticks < 400) return; // wait before inspecting the forced chunks
        // Set back to -1 before inspecting, so all later ticks return at once.
        ticks = -1;

        ServerLevel nether = server.getLevel(Level.NETHER);
        Structure structure = Compat.bastionHolder(server).value();
        // Fewer than 3 distinct bastions fails the run whatever their contents.
        boolean ok = planOk && found.size() >= 3;
        for (BlockPos p : found) {
            nether.getChunk(p); // make sure the chunk is loaded
            StructureStart start = nether.structureManager().getStructureAt(p.atY(60), structure);
            BastionPiece piece = null;
            // Keeps the last BastionPiece in the start and ignores pieces of other types.
            if (start != null) for (StructurePiece pc : start.getPieces()) if (pc instanceof BastionPiece bp) piece = bp;
            // A missing start or piece marks the run failed and skips the block and mob counts for
            // that bastion.
            if (piece == null) { report.append("\n  ").append(p.toShortString()).append(": NO Better Bastions piece"); ok = false; continue; }

            BoundingBox bb = piece.getBoundingBox();
            int bricks = 0, lootChests = 0;
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            // Scans every block in the piece's inclusive bounding box; plain and cracked polished
            // blackstone bricks both count, and a chest counts only while its loot table is still
            // set.
            for (int x = bb.minX(); x <= bb.maxX(); x++)
                for (int z = bb.minZ(); z <= bb.maxZ(); z++)
                    for (int y = bb.minY(); y <= bb.maxY(); y++) {
                        cursor.set(x, y, z);
                        BlockState state = nether.getBlockState(cursor);
                        if (state.is(Blocks.POLISHED_BLACKSTONE_BRICKS) || state.is(Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS)) bricks++;
                        else if (state.is(Blocks.CHEST) && nether.getBlockEntity(cursor) instanceof ChestBlockEntity && Compat.hasLoot(nether.getBlockEntity(cursor))) lootChests++;
                    }
            // AABB maxima are exclusive, hence the +1 that covers the last block; the box also
            // reaches 8 blocks below the piece's minimum Y.
            AABB box = new AABB(bb.minX(), bb.minY() - 8, bb.minZ(), bb.maxX() + 1, bb.maxY() + 1, bb.maxZ() + 1);
            int piglins = nether.getEntitiesOfClass(AbstractPiglin.class, box).size();
            // PiglinBrute is an AbstractPiglin, so brutes are also included in the piglins count.
            int brutes = nether.getEntitiesOfClass(PiglinBrute.class, box).size();
            int hoglins = nether.getEntitiesOfClass(Hoglin.class, box).size();
            // A bastion passes with more than 2000 bricks, at least 3 loot chests and at least 3
            // piglins, brutes included; hoglins are only reported.
            boolean good = bricks > 2000 && lootChests >= 3 && piglins >= 3;
            ok &= good;
            report.append(String.format("%n  %s %s/%s: bricks=%d lootChests=%d piglins=%d (brutes=%d) hoglins=%d %s",
                    p.toShortString(), piece.plan().layout().id(), piece.plan().style().id(),
                    bricks, lootChests, piglins, brutes, hoglins, good ? "ok" : "BAD"));
        }
        // Unforces the same 9x9 area around each bastion, so its chunks are no longer pinned.
        for (BlockPos p : found) {
            ChunkPos cp = Compat.chunkPos(p);
            for (int dx = -RADIUS; dx <= RADIUS; dx++)
                for (int dz = -RADIUS; dz <= RADIUS; dz++)
                    nether.setChunkForced(Compat.chunkX(cp) + dx, Compat.chunkZ(cp) + dz, false);
        }
        finish(server, ok, report.toString());
    }

    private static void finish(MinecraftServer server, boolean ok, String details) {
        BetterBastions.LOG.info("[self-check] {}{}", ok ? "OK" : "FAILED", details);
        // Requests a shutdown without waiting for it to finish, on success and on failure alike.
        server.halt(false);
    }
}
