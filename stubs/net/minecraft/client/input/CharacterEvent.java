// This project's stand-in for Minecraft's CharacterEvent: one typed code point.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
