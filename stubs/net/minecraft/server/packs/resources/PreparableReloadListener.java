// This project's stand-in for Minecraft's PreparableReloadListener: a reload in two stages, with
// a barrier that holds every listener's apply stage until all have prepared.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(SharedState sharedState, Executor prepareExecutor,
            PreparationBarrier preparationBarrier, Executor applyExecutor);

    final class SharedState {
    }

    @FunctionalInterface
    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
