// Stand-in for Minecraft's Mob (host class), written from Better Bastions' calls.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;

public class Mob extends Entity {
    private boolean persistenceRequired;

    public Mob(EntityType<?> type, Level level) { super(type, level); }

    /** The stand-in has no equipment or AI to set up; the group data is handed back. */
    public SpawnGroupData finalizeSpawn(WorldGenLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        return data;
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
}
