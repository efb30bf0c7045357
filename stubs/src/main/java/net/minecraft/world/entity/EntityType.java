// Stand-in for Minecraft's EntityType (host class), written from Better Bastions' calls.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final String id;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) { this.id = id; this.factory = factory; }

    /**
     * No feature check here, unlike Minecraft, which returns null for a type disabled in the
     * level.
     */
    public T create(Level level, EntitySpawnReason reason) { return factory.apply(this, level); }

    @Override
    public String toString() { return "minecraft:" + id; }
}
