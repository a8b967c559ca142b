// This project's stand-in for Minecraft's Window: its GUI size and the keys held down on it.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Window {
    private final int guiWidth, guiHeight;
    private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int getGuiScaledWidth() {
        return guiWidth;
    }

    public int getGuiScaledHeight() {
        return guiHeight;
    }

    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }

    boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }
}
