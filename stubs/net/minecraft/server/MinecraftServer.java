// This project's stand-in for Minecraft's MinecraftServer: its player list and the task queue that
// each server tick runs.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued before this call; later ones wait for the next tick. */
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) {
            Runnable r = tasks.poll();
            if (r != null) r.run();
        }
    }
}
