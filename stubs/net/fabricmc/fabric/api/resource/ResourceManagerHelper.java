// This project's stand-in for Fabric API's ResourceManagerHelper: keeps the reload listeners of
// each pack type for the game's resource reload.
package net.fabricmc.fabric.api.resource;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.packs.PackType;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);

    private final List<IdentifiableResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    private ResourceManagerHelper() {
    }

    public static synchronized ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        for (IdentifiableResourceReloadListener l : listeners) {
            // A repeated id throws here, while Fabric's helper logs a warning and skips the second
            // listener.
            if (l.getFabricId().equals(listener.getFabricId())) {
                throw new IllegalStateException("Reload listener " + listener.getFabricId() + " is already registered");
            }
        }
        listeners.add(listener);
    }

    public List<IdentifiableResourceReloadListener> getListeners() {
        return listeners;
    }
}
