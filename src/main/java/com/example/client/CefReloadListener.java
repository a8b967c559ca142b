package com.example.client;

import com.example.ExampleMod;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/**
 * Пустой ресурс-рилоад, который задерживает завершение перезагрузки ресурсов,
 * пока {@link CefBootstrap#ready()} не завершится (или не истечёт 20-минутный
 * таймаут).
 *
 * <p><b>Тайм-аут.</b> Если jcefmaven не может поднять Chromium за разумное
 * время, игра не подвисает навсегда: через 20 минут
 * {@code completeOnTimeout} резолвит future с {@code null}.
 *
 * <p>Сам листенер ничего не загружает и не применяет; жизненный цикл CEF
 * он не меняет.
 */
public final class CefReloadListener implements IdentifiableResourceReloadListener {

    /** Сколько минут ждать готовности JCEF, прежде чем дать игре продолжить. */
    private static final long TIMEOUT_MINUTES = 20L;

    @Override
    public Identifier getFabricId() {
        return ExampleMod.id("cef_bootstrap");
    }

    /**
     * @param sharedState               общее состояние перезагрузки; не используется.
     * @param prepareExecutor           фоновый executor подготовки; не используется.
     * @param preparationBarrier        барьер между подготовкой и применением.
     * @param applyExecutor             executor для «применения»
     *                                  (здесь мы ничего не применяем).
     */
    @Override
    public CompletableFuture<Void> reload(
        PreparableReloadListener.SharedState sharedState,
        Executor prepareExecutor,
        PreparableReloadListener.PreparationBarrier preparationBarrier,
        Executor applyExecutor
    ) {
        // Будет `null` на таймауте.
        return CefBootstrap.ready().copy()
            .completeOnTimeout(null, TIMEOUT_MINUTES, TimeUnit.MINUTES)
            .thenCompose(preparationBarrier::wait)
            .thenRunAsync(() -> {}, applyExecutor);
    }
}
