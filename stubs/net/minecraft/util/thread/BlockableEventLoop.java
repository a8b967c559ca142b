// This project's stand-in for Minecraft's BlockableEventLoop: tasks from any thread, run on the
// loop's own thread at its next tick.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BlockableEventLoop {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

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
