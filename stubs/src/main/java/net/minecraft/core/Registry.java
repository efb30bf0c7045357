// Stand-in for Minecraft's Registry (host class), written from Better Bastions' calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Registration is never frozen here, whereas Minecraft throws once its registries are frozen
     * at startup.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key);
        return value;
    }

    public T getValue(Identifier id) { return byId.get(id); }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> e : byId.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> k) {
        T value = byId.get(k.identifier());
        if (value == null) throw new NoSuchElementException("Missing key in " + key + ": " + k);
        return new Holder.Reference<>(k, value);
    }
}
