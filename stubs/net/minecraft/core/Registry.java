// This project's stand-in for Minecraft's Registry: keeps what is registered under its id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // There is no freezing here: unlike Minecraft's registries, this one takes entries at any
        // time.
        if (registry.entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + registry.key);
        }
        registry.entries.put(id, value);
        return value;
    }

    public T getValue(Identifier id) {
        return entries.get(id);
    }
}
