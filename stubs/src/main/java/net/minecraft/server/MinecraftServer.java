// Stand-in for Minecraft's MinecraftServer (host class): loads the mods (as Fabric does), builds the
// structure registry from the data pack, makes an overworld and a Nether, runs console commands of an
// operator standing in the Nether, ticks 20 times a second, and saves the structure starts on stop.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer implements CommandSource {
    private static final String[] NETHER_BIOMES = {"nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley", "basalt_deltas"};
    /** Nether biome cells are 64 quarts (256 blocks) wide. */
    private static final int BIOME_CELL = 64;

    private final Path gameDir;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final Queue<String> pendingCommands = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private long seed;
    private Vec3 operatorPos = new Vec3(0, 64, 0);

    public MinecraftServer(Path gameDir) { this.gameDir = gameDir; }

    public void start() throws IOException {
        FabricLoader.getInstance().launch(gameDir);
        seed = loadSeed();
        registryAccess.add(Registries.STRUCTURE, structures);
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), registryAccess, Commands.CommandSelection.DEDICATED);
        // Only the bastion remnant is read from the data pack, and the Nether gets no structures
        // when that file is missing; Minecraft loads every structure in its data packs into the
        // registry.
        List<Holder<Structure>> netherStructures = loadDataPackStructure(BuiltinStructures.BASTION_REMNANT)
                ? List.of(structures.getOrThrow(BuiltinStructures.BASTION_REMNANT)) : List.of();
        Holder<Biome> plains = biome("plains");
        // The overworld gives plains at every position, unlike Minecraft's overworld biome source.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384, new ChunkGenerator((x, y, z) -> plains, null, -64, false, List.of())));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 128, new ChunkGenerator(netherBiomes(), Blocks.NETHERRACK, 31, true, netherStructures)));
        for (ServerLevel level : levels.values()) {
            Path file = levelFile(level);
            if (Files.exists(file)) try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                level.structureManager().load(CompoundTag.read(in), structures);
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        System.out.println("Done! Seed " + seed + ". Type commands (tp <x> <y> <z>, stop, betterbastions ...).");
    }

    /** The world seed: world/level.dat, else level-seed in server.properties, else a new random one. */
    private long loadSeed() throws IOException {
        Path levelDat = gameDir.resolve("world/level.dat");
        // Reads an uncompressed tag with a top-level seed entry, whereas Minecraft's level.dat is
        // a gzip-compressed tag that keeps the seed deeper inside.
        if (Files.exists(levelDat)) try (DataInputStream in = new DataInputStream(Files.newInputStream(levelDat))) {
            return CompoundTag.read(in).getLongOr("seed", 0L);
        }
        long s = new Random().nextLong();
        Path props = gameDir.resolve("server.properties");
        if (Files.exists(props)) try (Reader r = Files.newBufferedReader(props)) {
            Properties p = new Properties();
            p.load(r);
            String text = p.getProperty("level-seed", "").trim();
            if (!text.isEmpty()) try { s = Long.parseLong(text); } catch (NumberFormatException e) { s = text.hashCode(); }
        }
        CompoundTag tag = new CompoundTag();
        tag.putLong("seed", s);
        write(levelDat, tag);
        return s;
    }

    /** Makes a structure from data/<ns>/worldgen/structure/<path>.json through the codec of its type. */
    private boolean loadDataPackStructure(ResourceKey<Structure> key) throws IOException {
        String path = "data/" + key.identifier().getNamespace() + "/worldgen/structure/" + key.identifier().getPath() + ".json";
        InputStream stream = MinecraftServer.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) return false;
        JsonObject json;
        try (Reader r = new InputStreamReader(stream, StandardCharsets.UTF_8)) { json = JsonParser.parseReader(r).getAsJsonObject(); }
        StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.parse(json.get("type").getAsString()));
        if (type == null) throw new IllegalStateException("Unknown structure type in " + path + ": " + json.get("type"));
        Registry.register(structures, key.identifier(), type.codec().decode(json));
        return true;
    }

    private static Holder<Biome> biome(String path) {
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(path)), new Biome());
    }

    /** Nether biomes in large square cells, one drawn from the seed for each cell. */
    private BiomeResolver netherBiomes() {
        List<Holder<Biome>> biomes = java.util.Arrays.stream(NETHER_BIOMES).map(MinecraftServer::biome).toList();
        // Each 64-quart cell gets one seeded random draw here, not a biome from Minecraft's
        // multi-noise Nether biome source.
        return (x, y, z) -> biomes.get(new Random(seed ^ Math.floorDiv(x, BIOME_CELL) * 341873128712L
                ^ Math.floorDiv(z, BIOME_CELL) * 132897987541L).nextInt(biomes.size()));
    }

    private Path levelFile(ServerLevel level) { return gameDir.resolve("world/" + level.dimension().identifier().getPath() + ".dat"); }

    private static void write(Path file, CompoundTag tag) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) { tag.write(out); }
    }

    /** Ticks 20 times a second until halted, then saves. */
    public void run() throws IOException {
        long next = System.nanoTime();
        while (running) {
            tickServer();
            next += 50_000_000L;
            LockSupport.parkNanos(next - System.nanoTime());
        }
        stopServer();
    }

    public void tickServer() {
        // Runs queued console commands and fires only END_SERVER_TICK; no level, chunk or entity
        // ticks here, and Fabric's START_SERVER_TICK is never fired.
        for (String line; (line = pendingCommands.poll()) != null; ) commands.performCommand(createCommandSourceStack(), line);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() throws IOException {
        // Writes only each level's structure starts, while Minecraft's save also writes chunks,
        // players and level data.
        for (ServerLevel level : levels.values()) write(levelFile(level), level.structureManager().save(structures));
        System.out.println("Saved the world in " + gameDir.resolve("world"));
    }

    public void handleConsoleInput(String line) { if (!line.isBlank()) pendingCommands.add(line.trim()); }

    /** The console's operator: permission 4, standing in the Nether. */
    public CommandSourceStack createCommandSourceStack() {
        // Minecraft's server source stands at the overworld spawn, but this one stands in the
        // Nether at the position last given to moveOperator.
        return new CommandSourceStack(this, operatorPos, getLevel(Level.NETHER), Commands.LEVEL_OWNERS, this);
    }

    public void moveOperator(Vec3 to) { operatorPos = to; }

    @Override
    public void sendSystemMessage(Component message) { System.out.println(message.getString()); }

    /**
     * waitForShutdown is ignored, whereas Minecraft's halt joins the server thread when it is
     * true.
     */
    public void halt(boolean waitForShutdown) { running = false; }

    public long getWorldSeed() { return seed; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public Commands getCommands() { return commands; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
}
