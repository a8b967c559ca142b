// This project's stand-in for Minecraft's ResourceKey: a registry's id plus an entry's id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Keys are not interned as in Minecraft, so two keys with equal ids compare unequal.
 */
public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return new ResourceKey<>(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "root"), location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
