// This project's stand-in for Minecraft's client: the player, world, open screen, task queue,
// textures and window. connection is the stand-in's wire to the server while in a world.
package net.minecraft.client;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.thread.BlockableEventLoop;

public class Minecraft extends BlockableEventLoop {
    private static final Minecraft INSTANCE = new Minecraft();

    public volatile LocalPlayer player;
    public volatile ClientLevel level;
    public volatile Screen screen;
    public volatile Consumer<byte[]> connection;
    public final Font font = new Font();

    private final TextureManager textureManager = new TextureManager();
    private final Window window = new Window(640, 360);

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen next) {
        // A null screen just clears it here, while Minecraft first calls removed() on the old
        // screen and opens the title screen when no world is loaded.
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void setScreenAndShow(Screen next) {
        setScreen(next);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Window getWindow() {
        return window;
    }
}
