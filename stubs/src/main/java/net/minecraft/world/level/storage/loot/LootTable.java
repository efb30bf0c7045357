// Stand-in for Minecraft's LootTable (host class): only named by key; the stand-in rolls no loot.
package net.minecraft.world.level.storage.loot;

public final class LootTable {}
