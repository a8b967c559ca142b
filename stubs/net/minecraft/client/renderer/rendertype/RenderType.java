// This project's stand-in for Minecraft's RenderType: its name and the texture it draws with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
