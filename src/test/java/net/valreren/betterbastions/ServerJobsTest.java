/*
 * Boots one server in a temporary directory before all tests and drives the mod through it:
 * registry and command lookups, the settings file, the place, test and info commands typed as
 * text, tab completion, and a found bastion compared block by block with its blueprint. Commands
 * go through run, which collects every reply line in said and returns the command's result. The
 * server, its nether level and said are static and shared, so the tests that change config or the
 * file restore them in finally blocks, and the restart test replaces both server and level.
 */
package net.valreren.betterbastions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.betterbastions.gen.Blueprint;
import net.valreren.betterbastions.gen.BastionPlanner;
import net.valreren.betterbastions.gen.Layout;
import net.valreren.betterbastions.world.BastionPiece;
import net.valreren.betterbastions.world.BastionStructure;
import net.valreren.betterbastions.world.ModStructures;
import net.valreren.betterbastions.world.Plans;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs through the stand-in server as it starts: the mod loaded by its entrypoint, commands typed as text. */
class ServerJobsTest {
    /**
     * Static, so the directory lives for the whole class and the server built in start can use it.
     */
    @TempDir
    static Path dir;
    static MinecraftServer server;
    static ServerLevel nether;
    static final List<String> said = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Written before the server is built, so the level gets this fixed text seed.
        Files.writeString(dir.resolve("server.properties"), "level-seed=better bastions\n");
        server = new MinecraftServer(dir);
        server.start();
        nether = server.getLevel(Level.NETHER);
    }

    /**
     * Clears said first, so afterwards it holds only this command's replies. The source sits at
     * the given point in the nether with the given permission level, and its output appends each
     * message's text. Brigadier's execute returns the command's int result and throws
     * CommandSyntaxException when the text cannot be dispatched for this source.
     */
    static int run(String command, Vec3 at, int permission) throws CommandSyntaxException {
        said.clear();
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        return dispatcher.execute(command, new CommandSourceStack(m -> said.add(m.getString()), at, nether, permission, server));
    }

    @Test
    void theModStartsAndRegistersItsStructureAndCommand() {
        // Checks that the structure type and the piece type are registered under
        // betterbastions:bastion, that the built-in bastion remnant resolves to the mod's
        // structure, and that the root command exists.
        assertEquals(ModStructures.BASTION.get(), BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.fromNamespaceAndPath("betterbastions", "bastion")));
        assertNotNull(BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.fromNamespaceAndPath("betterbastions", "bastion")));
        assertInstanceOf(BastionStructure.class, server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(BuiltinStructures.BASTION_REMNANT).value());
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("betterbastions"));
    }

    @Test
    void theSettingsFileIsWrittenThenReadClampedAndBadValuesKeepTheDefault() throws Exception {
        // The file was written with defaults during start, so it already holds the layouts
        // section, citadel 30 and the comment text.
        Path file = dir.resolve("config/betterbastions-common.toml");
        String written = Files.readString(file);
        assertTrue(written.contains("[layouts]") && written.contains("citadel = 30") && written.contains("# How ruined bastions look"), written);
        try {
            // Each edit probes one rule: 5000 is above the range, 7 is valid, lots does not parse
            // and -2 is below the range.
            Files.writeString(file, written.replace("citadel = 30", "citadel = 5000").replace("vault = 20", "vault = 7")
                    .replace("decay = 0.35", "decay = lots").replace("garrison = 1.0", "garrison = -2"));
            Config.load();
            assertEquals(1000, Config.WEIGHT_CITADEL.get());
            assertEquals(7, Config.WEIGHT_VAULT.get());
            // An unreadable value keeps the default instead of failing the load.
            assertEquals(0.35, Config.DECAY.get());
            assertEquals(0.0, Config.GARRISON.get());
            // The load rewrote the file, so the bad decay text has been replaced by the default.
            assertTrue(Files.readString(file).contains("decay = 0.35"));
        } finally {
            // Restores the original text and reloads, so the other tests see the defaults again.
            Files.writeString(file, written);
            Config.load();
        }
    }

    @Test
    void placeBuildsTheBastionWithLootAndMobsAndRefusesWrongInput() throws Exception {
        Vec3 at = new Vec3(5000.5, 40, 5000.5);
        AABB area = new AABB(4900, 0, 4900, 5100, 128, 5100);
        // Loads chunks 306 to 318 on each axis (4900 >> 4 to 5100 >> 4) before counting, so the
        // counts taken before and after cover the same loaded area.
        for (int cx = 4900 >> 4; cx <= 5100 >> 4; cx++) for (int cz = 4900 >> 4; cz <= 5100 >> 4; cz++) nether.getChunk(cx, cz);
        // Chests and mobs already present are counted first, so only what the command adds is
        // compared.
        int mobsBefore = nether.getEntitiesOfClass(Mob.class, area).size(), lootBefore = lootChests(area);

        assertEquals(1, run("betterbastions place vault soul 90", at, 4));
        // Strips everything but digits and spaces and splits the reply into its numbers; the
        // second must equal the new loot chests and the third the new mobs.
        String[] counts = said.get(0).replaceAll("[^0-9 ]", "").trim().split(" +");
        assertTrue(said.get(0).startsWith("Placed vault bastion (soul): "), said.get(0));
        assertEquals(Integer.parseInt(counts[1]), lootChests(area) - lootBefore);
        assertEquals(Integer.parseInt(counts[2]), nether.getEntitiesOfClass(Mob.class, area).size() - mobsBefore);
        assertTrue(nether.getBlockState(new BlockPos(5000, 40 + 16, 5000)).is(Blocks.GOLD_BLOCK)); // the hoard under the spire

        // An unknown layout returns 0 and sends one usage line listing the four layouts.
        assertEquals(0, run("betterbastions place castle", at, 4));
        assertEquals(List.of("Unknown layout. Use one of: citadel, stables, vault, bridge"), said);
        assertEquals(0, run("betterbastions place citadel purple", at, 4));
        assertEquals(List.of("Unknown style. Use one of: wastes, crimson, warped, soul, basalt"), said);
        // With no style given, the reply at this spot names wastes.
        assertEquals(1, run("betterbastions place stables", new Vec3(-5000, 40, 5000), 4));
        assertTrue(said.get(0).startsWith("Placed stables bastion (wastes)"), said.get(0));
        // At permission 1 the place command is not available to the source, so dispatching throws
        // instead of returning 0.
        assertThrows(CommandSyntaxException.class, () -> run("betterbastions place stables", at, 1));
    }

    /**
     * Counts block entities in the box that are randomizable containers with a loot table still
     * set. It scans from the minimum corner up to but not including the maximum, so the 200 by 128
     * by 200 area above visits 5,120,000 positions.
     */
    private static int lootChests(AABB box) {
        int n = 0;
        for (int x = (int) box.minX; x < box.maxX; x++)
            for (int y = (int) box.minY; y < box.maxY; y++)
                for (int z = (int) box.minZ; z < box.maxZ; z++)
                    if (nether.getBlockEntity(new BlockPos(x, y, z)) instanceof RandomizableContainer c && c.getLootTable() != null) n++;
        return n;
    }

    @Test
    void testReportsThePlanChecks() throws Exception {
        assertEquals(1, run("betterbastions test", new Vec3(0, 64, 0), 2));
        // 80 equals four layouts times five styles times four rotations, matching the layouts and
        // styles the place command lists.
        assertTrue(said.get(0).startsWith("OK - 80 bastions planned"), said.get(0));
        assertEquals(5, said.size());
    }

    @Test
    void suggestionsOfferTheLayoutsStylesAndRotations() {
        // Brigadier sorts suggestions, so the layouts come back in alphabetical order.
        assertEquals(List.of("bridge", "citadel", "stables", "vault"), suggest("betterbastions place "));
        assertEquals(List.of("soul"), suggest("betterbastions place vault so"));
        // Only one offered rotation starts with 1.
        assertEquals(List.of("180"), suggest("betterbastions place vault soul 1"));
        assertEquals(List.of("info", "place", "test"), suggest("betterbastions "));
    }

    /**
     * Parses the partial text with the server's own command source and returns the texts offered
     * at its end; join waits for the completion future.
     */
    private static List<String> suggest(String typed) {
        var dispatcher = server.getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(typed, server.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void bastionsGenerateAreNamedByInfoAndComeBackAfterARestart() throws Exception {
        var holder = Compat.bastionHolder(server);
        // Searches outward from the world origin with a radius of 10 for the nearest bastion;
        // getFirst is the found position.
        BlockPos hit = nether.getChunkSource().getGenerator().findNearestMapStructure(nether, HolderSet.direct(holder), new BlockPos(0, 64, 0), 10, false).getFirst();
        StructureStart start = nether.structureManager().getStructureAt(hit.atY(60), holder.value());
        BastionPiece piece = (BastionPiece) start.getPieces().get(0);
        BastionPlanner.Plan plan = piece.plan();
        // Rebuilding the plan from the world seed, the start's chunk, and the stored origin and
        // style id must give an equal plan, so the same inputs always give back the same plan.
        assertEquals(plan, Plans.create(nether.getSeed(), start.getChunkPos(), plan.origin(), plan.style().id()));

        // generation: blocks, loot and mobs of every chunk of the piece, and lava falls ticked
        Blueprint bp = BastionPlanner.get(plan);
        BoundingBox b = piece.getBoundingBox();
        // Adds one to each maximum because the piece's box is inclusive while the scan in
        // lootChests and the entity query stop short of the maximum; the box also reaches eight
        // blocks below the piece.
        AABB box = new AABB(b.minX(), b.minY() - 8, b.minZ(), b.maxX() + 1, b.maxY() + 1, b.maxZ() + 1);
        assertEquals(bp.chests().size(), lootChests(box));
        assertEquals(bp.mobs().size(), nether.getEntitiesOfClass(Mob.class, box).size());
        assertTrue(nether.getEntitiesOfClass(PiglinBrute.class, box).size() > 0);
        // Blueprint keys are packed positions, unpacked with BlockPos's static getters; every
        // non-air planned state must appear exactly in the world, while planned air is not
        // checked.
        bp.blocks().forEach((p, state) -> { if (!state.isAir()) assertEquals(state, nether.getBlockState(new BlockPos(BlockPos.getX(p), BlockPos.getY(p), BlockPos.getZ(p)))); });
        // Each fluid tick recorded in any slice must be scheduled in the world.
        bp.slices().values().forEach(s -> s.fluidTicks.forEach(p -> assertTrue(nether.hasScheduledTick(p))));

        Vec3 inside = new Vec3(plan.origin().getX() + 2, plan.origin().getY() + 8, plan.origin().getZ() + 2);
        assertEquals(1, run("betterbastions info", inside, 2));
        String named = said.get(0);
        assertEquals("You are in a " + plan.style().id() + " " + plan.layout().id() + " bastion centred at " + plan.origin().toShortString(), named);
        // Straight above the origin at y 125 the same command returns 0 and says the caller is
        // outside.
        assertEquals(0, run("betterbastions info", new Vec3(plan.origin().getX(), 125, plan.origin().getZ()), 2));
        assertEquals(List.of("You are not inside a Better Bastions bastion."), said);

        // After the stop every weight is zeroed and only a layout other than the found one gets
        // weight, so a fresh pick would name that other layout.
        server.stopServer();
        Layout other = plan.layout() == Layout.BRIDGE ? Layout.VAULT : Layout.BRIDGE;
        Config.WEIGHT_CITADEL.value = 0; Config.WEIGHT_STABLES.value = 0; Config.WEIGHT_VAULT.value = 0; Config.WEIGHT_BRIDGE.value = 0;
        (other == Layout.VAULT ? Config.WEIGHT_VAULT : Config.WEIGHT_BRIDGE).value = 10;
        try {
            // A new server on the same directory reopens the saved world.
            server = new MinecraftServer(dir);
            server.start();
            nether = server.getLevel(Level.NETHER);
            assertEquals(1, run("betterbastions info", inside, 2));
            // The same reply shows that the bastion's layout is read back, not picked again under
            // the new weights.
            assertEquals(named, said.get(0));
            // Confirms the forced layout really differs from the found one; otherwise the check
            // above would prove nothing.
            assertNotEquals(other, plan.layout());
        } finally {
            // Reloads the weights from the file, so the zeroed values do not stay set.
            Config.load();
        }
    }
}
