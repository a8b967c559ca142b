// This project's stand-in for Minecraft's RenderTypes.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entitySolid(Identifier texture) {
        return new RenderType("entity_solid", texture);
    }
}
