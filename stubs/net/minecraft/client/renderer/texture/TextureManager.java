// This project's stand-in for Minecraft's TextureManager: textures by id.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new LinkedHashMap<>();

    public synchronized void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public synchronized AbstractTexture getTexture(Identifier id) {
        // Unknown ids give null here, while Minecraft loads them from resources.
        return textures.get(id);
    }

    public synchronized Map<Identifier, AbstractTexture> getTextures() {
        return new LinkedHashMap<>(textures);
    }
}
