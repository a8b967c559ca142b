// This project's stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ClientLevel level;

    public LocalPlayer(String name, ClientLevel level) {
        super(name);
        this.level = level;
    }

    @Override
    public ClientLevel level() {
        return level;
    }
}
