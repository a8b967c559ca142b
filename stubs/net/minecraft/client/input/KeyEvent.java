// This project's stand-in for Minecraft's KeyEvent: a GLFW key code with its scancode.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
