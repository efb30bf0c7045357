// Stand-in for Minecraft's LevelHeightAccessor (host interface): the lowest and highest block Y.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    /** The highest valid block Y (inclusive). */
    int getMaxY();
}
