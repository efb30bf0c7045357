/*
 * Wraps Minecraft and Fabric calls behind small static helpers. These cover chunk-key packing,
 * level height bounds, biome and structure lookups, tag reads with defaults, creation of structure
 * mobs, assignment of bastion loot tables and event registration. The class has no fields, so
 * every helper works only on its arguments. The event methods only adapt a Consumer to the
 * matching Fabric callback.
 */
package net.valreren.betterbastions;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.valreren.betterbastions.gen.Loot;

/**
 * One place that talks to Minecraft and Fabric APIs.
 */
public final class Compat {
    private Compat() {}

    // --- Chunk coordinates ---

    public static long chunkKey(int cx, int cz) { return ChunkPos.pack(cx, cz); }

    /**
     * Recovers chunk coordinates by shifting the chunk's minimum block coordinate right by 4,
     * which divides by 16 and rounds toward negative infinity; chunk (-1, 2) has minimum block
     * (-16, 32), so it packs the same as chunkKey(-1, 2).
     */
    public static long chunkKey(ChunkPos pos) { return chunkKey(pos.getMinBlockX() >> 4, pos.getMinBlockZ() >> 4); }

    public static ChunkPos chunkPos(long key) { return ChunkPos.unpack(key); }

    public static ChunkPos chunkPos(BlockPos pos) { return ChunkPos.containing(pos); }

    /**
     * The arithmetic shift keeps negative chunks correct: minimum block X -16 gives chunk -1, not
     * 0.
     */
    public static int chunkX(ChunkPos pos) { return pos.getMinBlockX() >> 4; }

    public static int chunkZ(ChunkPos pos) { return pos.getMinBlockZ() >> 4; }

    // --- World metadata ---

    /** Lowest valid block Y on the level. */
    public static int minY(LevelHeightAccessor level) { return level.getMinY(); }

    /** One past the highest valid block Y. */
    public static int maxY(LevelHeightAccessor level) { return level.getMaxY() + 1; }

    /** Biome path, or "nether_wastes" when the biome has no key. */
    public static String path(Holder<Biome> biome) {
        // Returns only the path and drops the namespace; falls back to nether_wastes when the
        // holder is not bound to a registry key.
        return biome.unwrapKey().map(k -> k.identifier().getPath()).orElse("nether_wastes");
    }

    /**
     * Gives the full namespace:path string of any registry key.
     */
    public static String id(ResourceKey<?> key) { return key.identifier().toString(); }

    // --- CompoundTag reads with defaults ---

    public static long getLong(CompoundTag tag, String key) { return tag.getLongOr(key, 0L); }

    /**
     * Each of these reads returns a fixed default (0, 0.0, empty string or false) when the key is
     * missing, so a stored zero cannot be told apart from an absent key.
     */
    public static int getInt(CompoundTag tag, String key) { return tag.getIntOr(key, 0); }

    public static double getDouble(CompoundTag tag, String key) { return tag.getDoubleOr(key, 0.0); }

    public static String getString(CompoundTag tag, String key) { return tag.getStringOr(key, ""); }

    public static boolean getBoolean(CompoundTag tag, String key) { return tag.getBooleanOr(key, false); }

    // --- Mobs placed by structure generation ---

    /** Creates, positions and finalizes a mob for structure generation. Returns null for non-mobs. */
    public static Mob structureMob(EntityType<?> type, WorldGenLevel level, double x, double y, double z, float yaw, boolean natural) {
        // Entity creation needs the ServerLevel behind the generation level.
        ServerLevel server = level.getLevel();
        Entity entity = type.create(server, EntitySpawnReason.STRUCTURE);
        // An entity type that does not produce a Mob, or produces nothing, yields null, so callers
        // must check the result.
        if (!(entity instanceof Mob mob)) return null;
        // Places the mob with the given yaw and pitch 0 before finalizeSpawn, so the difficulty
        // lookup uses its final block position.
        mob.snapTo(x, y, z, yaw, 0);
        // natural selects NATURAL as the spawn reason, otherwise STRUCTURE, and the spawn group
        // data is null; the mob is only created and finalized here, not added to the level.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                natural ? EntitySpawnReason.NATURAL : EntitySpawnReason.STRUCTURE, null);
        return mob;
    }

    // --- Structure registry access from a server object ---

    public static Holder<Structure> bastionHolder(MinecraftServer server) {
        // Throws if the structure registry or the bastion remnant entry is absent.
        return server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(BuiltinStructures.BASTION_REMNANT);
    }

    public static List<StructureStart> startsAt(ServerLevel level, BlockPos pos) {
        // Shifts the block coordinates right by 4 to get chunk coordinates; the predicate accepts
        // all structures, so every start in that chunk is returned.
        return level.structureManager().startsForStructure(pos.getX() >> 4, pos.getZ() >> 4, s -> true);
    }

    // --- Biomes during generation: block coordinates are converted to quart coordinates ---

    public static Holder<Biome> biomeAt(Structure.GenerationContext ctx, int blockX, int blockY, int blockZ) {
        // Quart coordinates are block coordinates shifted right by 2, the resolution the biome
        // resolver works at; block (10, 64, -3) becomes quart (2, 16, -1).
        int qx = QuartPos.fromBlock(blockX), qy = QuartPos.fromBlock(blockY), qz = QuartPos.fromBlock(blockZ);
        return ctx.biomeResolver().getNoiseBiome(qx, qy, qz);
    }

    // --- Loot ---

    public static void setLoot(WorldGenLevel level, RandomSource random, BlockPos pos, Loot loot) {
        // The switch expression covers all four Loot values with no default, so adding a Loot
        // constant stops compilation until it is mapped to a table here.
        ResourceKey<LootTable> table = switch (loot) {
            case OTHER -> BuiltInLootTables.BASTION_OTHER;
            case TREASURE -> BuiltInLootTables.BASTION_TREASURE;
            case BRIDGE -> BuiltInLootTables.BASTION_BRIDGE;
            case STABLE -> BuiltInLootTables.BASTION_HOGLIN_STABLE;
        };
        // Sets the table, with a seed drawn from random, on the block entity at pos if it is a
        // random-loot container.
        RandomizableContainer.setBlockEntityLootTable(level, random, pos, table);
    }

    /** True if this block entity is a random-loot container that still has a loot table. */
    public static boolean hasLoot(BlockEntity be) {
        // Returns false for a container whose loot has already been rolled, since rolling clears
        // the table, and for any block entity that is not a random-loot container.
        return be instanceof RandomizableContainer rc && rc.getLootTable() != null;
    }

    // --- Events (Fabric API static event buses) ---

    public static void onRegisterCommands(Consumer<CommandDispatcher<CommandSourceStack>> action) {
        // Drops the registry access and environment arguments, so the action sees only the
        // dispatcher, each time the event fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> action.accept(dispatcher));
    }

    public static void onServerStarted(Consumer<MinecraftServer> action) {
        // Runs the action once the server has fully started.
        ServerLifecycleEvents.SERVER_STARTED.register(action::accept);
    }

    public static void onServerTick(Consumer<MinecraftServer> action) {
        // Runs the action at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(action::accept);
    }

    // --- Misc ---

    public static BlockPos blockPos(Vec3 vec) { return BlockPos.containing(vec); }

    public static void feedback(CommandSourceStack source, Component message, boolean broadcast) {
        // sendSuccess takes a supplier, so the fixed message is wrapped; broadcast also relays it
        // to operators.
        source.sendSuccess(() -> message, broadcast);
    }

    /**
     * True for states such as air or fluids, which block placement may overwrite.
     */
    public static boolean replaceable(BlockState state) { return state.canBeReplaced(); }

    public static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    public static boolean isClient() {
        // Checks the physical side reported by the loader, not the logical side, so it is true
        // even while an integrated server runs inside a client.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }
}
