// This project's stand-in for Minecraft's InputConstants.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }
}
