// This project's stand-in for Minecraft's MinecraftServer: its player list and the task queue that
// each server tick runs.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;

public class MinecraftServer extends BlockableEventLoop {
    private final PlayerList playerList = new PlayerList();

    public PlayerList getPlayerList() {
        return playerList;
    }
}
