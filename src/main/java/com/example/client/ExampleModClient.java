package com.example.client;

import com.example.WebScreenBlocks;
import com.example.WebScreenInput;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackType;

public class ExampleModClient implements ClientModInitializer {

    /**
     * Клиентская инициализация:
     * <ol>
     *   <li>старт CEF (уходит в отдельный демон, не блокирует MC);</li>
     *   <li>{@link CefReloadListener}, который задерживает перезагрузку
     *       ресурсов до готовности JCEF;</li>
     *   <li>регистрация BER, сетки/инпута, меню-opener'а и тика экранов.</li>
     * </ol>
     */
    @Override
    public void onInitializeClient() {
        // Старт CEF в фоновом демоне. Не блокирует клиентский тик.
        CefBootstrap.initAsync();

        // Reload-листенер без ресурсов: нужен только для ожидания ready-future.
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
            .registerReloadListener(new CefReloadListener());

        BlockEntityRendererRegistry.register(
            WebScreenBlocks.WEB_SCREEN_BE,
            WebScreenRenderer::new
        );

        // Клиентский приёмник пакетов + сетка с отправкой действий серверу.
        ScreenClientNet.register();
        WebScreenInput.setHandler(ScreenClientNet::sendClick);
        WebScreenInput.setMenuOpener(
            pos -> Minecraft.getInstance()
                .setScreenAndShow(new WebBrowserScreen(pos))
        );

        // При выходе — корректно гасим CEF и прочие ресурсы.
        ClientLifecycleEvents.CLIENT_STOPPING.register(c -> CefBootstrap.shutdown());

        // В игровом тике:
        //  • каждые 5 тиков обновляем громкость по расстоянию,
        //  • каждые 40 тиков закрываем экраны, чьих блоков больше нет.
        ClientTickEvents.END_CLIENT_TICK
            .register(c -> {
                if (tickCounter % 5 == 0) ScreenManager.updateAudio();
                if (++tickCounter >= 40) {
                    tickCounter = 0;
                    ScreenManager.tick();
                }
            });
    }

    private static int tickCounter = 0;
}
