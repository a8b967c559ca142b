// This project's stand-in for Minecraft's MouseButtonEvent: where a mouse button went down or up.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
