// Stand-in for Minecraft's RegistryAccess (host class): the server's registries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /**
     * Minecraft's RegistryAccess has no such method; this stub is filled through it.
     */
    public <E> void add(ResourceKey<Registry<E>> key, Registry<E> registry) { registries.put(key, registry); }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) r;
    }
}
