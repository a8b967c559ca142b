package com.example.client;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import me.friwi.jcefmaven.CefAppBuilder;

import net.fabricmc.loader.api.FabricLoader;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Управляет запуском jcefmaven <b>внутри игры</b>.
 *
 * <p>Инициализация идёт в отдельном демон-потоке; прогресс движка пишется в лог
 * через {@link CefAppBuilder#setProgressHandler}. По завершении (успешном или нет)
 * резолвится {@link #ready()}, а созданный клиент доступен через {@link #client()}.
 *
 * <p>Нативки помещаются в отдельную папку <code>webscreen-jcef/</code> в каталоге игры.
 */
public final class CefBootstrap {

    private static final Logger LOGGER = LoggerFactory.getLogger("webscreen-cef");

    /** Папка с нативками JCEF. */
    private static final File INSTALL_DIR = FabricLoader.getInstance()
        .getGameDir()
        .resolve("webscreen-jcef")
        .toFile();

    /** Размер offscreen-буфера. */
    public static final int WIDTH  = 800;
    public static final int HEIGHT = 500;

    public static final String DEFAULT_URL = "https://example.com";

    private static CefApp     cefApp;
    private static volatile CefClient cefClient;   // volatile для видимости между потоками

    /** Единый future готовности — резолвится по завершении init (успешном или с ошибкой). */
    private static final CompletableFuture<Void> READY = new CompletableFuture<>();

    private CefBootstrap() {}

    public static CompletableFuture<Void> ready() { return READY; }

    /** Запускает CEF в отдельном демоне; дождаться готовности можно через {@link #ready()}. */
    public static void initAsync() {
        Thread t = new Thread(CefBootstrap::init, "webscreen-cef-init");
        t.setDaemon(true);
        t.start();
    }

    private static void init() {
        try {
            LOGGER.info("[webscreen] Инициализирую JCEF внутри Minecraft...");

            // ======= Конфигурируем builder =======
            CefAppBuilder builder = new CefAppBuilder();
            builder.setInstallDir(INSTALL_DIR);

            // ProgressHandler — только логирует ход развёртывания движка.
            builder.setProgressHandler((enumProgress, percent) -> {
                if (percent >= 0) {
                    LOGGER.info("[webscreen] Движок: {} {}%", enumProgress, Math.round(percent));
                } else {
                    LOGGER.info("[webscreen] Движок: {}", enumProgress);
                }
            });

            CefSettings settings = builder.getCefSettings();
            settings.windowless_rendering_enabled = true;
            // Отдельная папка для кэша/кук.
            File cache = FabricLoader.getInstance().getGameDir().resolve("webscreen-cache").toFile();
            cache.mkdirs();
            settings.root_cache_path = cache.getAbsolutePath();
            settings.cache_path      = cache.getAbsolutePath();

            builder.addJcefArgs(
                "--disable-gpu",
                "--no-sandbox",
                "--off-screen-rendering-enabled"
            );

            cefApp = builder.build();
            cefClient = cefApp.createClient();
            // Без обработчика JCEF спрашивает сам браузер, и offscreen-браузер никогда не закрывается.
            cefClient.addLifeSpanHandler(new CefLifeSpanHandlerAdapter() {});

            cefClient.addDisplayHandler(new CefDisplayHandlerAdapter() {
                @Override public void onAddressChange(CefBrowser browser, CefFrame frame, String url) {
                    if (frame != null && !frame.isMain()) return; // дочерние фреймы игнорируем
                    ScreenManager.onAddressChanged(browser, url);
                }
            });

            LOGGER.info("[webscreen] >>> JCEF ЗАПУЩЕН. Версия: {}", cefApp.getVersion());

        } catch (Throwable t) {
            LOGGER.error("[webscreen] >>> JCEF init FAILED", t);
            // Экраны не будут создаваться, но краша не будет.
        } finally {
            READY.complete(null);  // завершаем в любом случае, чтобы ожидающие не зависли
        }
    }

    public static CefClient client() { return cefClient; }

    public static void shutdown() {
        try {
            ScreenManager.disposeAll();
            // Браузеры закрываются на потоке AWT; dispose там же, иначе JCEF берёт свои две
            // блокировки в разном порядке и выход зависает.
            SwingUtilities.invokeAndWait(() -> {
                if (cefClient != null) { cefClient.dispose(); cefClient = null; }
                if (cefApp != null) { cefApp.dispose(); cefApp = null; }
            });
            LOGGER.info("[webscreen] CEF остановлен при выходе.");
        } catch (Throwable t) {
            LOGGER.error("[webscreen] Ошибка при остановке CEF", t);
        }
    }
}
