/*
 * Carries web-screen actions between this client and the server. Each inbound ScreenSyncPayload is
 * moved onto the client main thread, then `apply` routes it by action code to the matching
 * ScreenManager call for the block position it names. Outbound, every `send*`/`request*` helper
 * builds one payload through a ScreenSyncPayload factory and passes it to `send`, which checks
 * that the server accepts the channel before sending. `register` must run once during client init
 * so that incoming packets are handled.
 */
package com.example.client;

import com.example.net.ScreenSyncPayload;

import java.awt.event.KeyEvent;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Клиентская часть сетевой синхронизации. Выполняет двоякую роль:
 *
 * <ol>
 *   <li>Регистрирует приёмник {@link ScreenSyncPayload} и применяет действия к {@link ScreenManager}.</li>
 *   <li>Оборачивает все «исходящие» методы (клики, zoom, load URL и т.д.) в пакеты и
 *       отправляет их на сервер через {@link ClientPlayNetworking}.</li>
 * </ol>
 */
public final class ScreenClientNet {

    private static final Logger LOGGER =
        LoggerFactory.getLogger("webscreen-net-client");

    private ScreenClientNet() {}

    /** Вызывать из {@code ExampleModClient.onInitializeClient}, после {@code CefBootstrap.initAsync}. */
    public static void register() {
        // The handler hands work to the client thread with `execute`, so ScreenManager maps and
        // browser calls are not touched from the networking thread.
        ClientPlayNetworking.registerGlobalReceiver(
            ScreenSyncPayload.TYPE,
            (payload, ctx) -> ctx.client().execute(() -> apply(payload))
        );
        LOGGER.info("[webscreen-net] Клиентский приёмник синхронизации зарегистрирован.");
    }

    // ------------------------------------------------------ Входящие

    private static void apply(ScreenSyncPayload p) {
        final BlockPos pos = p.pos();
        // Used only for the log line; each ScreenManager method below already does nothing when no
        // screen exists at pos.
        final boolean hasScreen = ScreenManager.get(pos) != null;
        LOGGER.info("[webscreen-net] ПРИНЯЛ action={} {} (экран есть={})",
            p.action(), pos, hasScreen);

        switch (p.action()) {
            // u and v are fractions of the screen that ScreenManager clamps to 0..1 and scales to
            // pixels, e.g. u=0.5 gives round(0.5*799)=400.
            case ScreenSyncPayload.CLICK -> ScreenManager.click(pos, p.a(), p.b());
            case ScreenSyncPayload.PRESS -> ScreenManager.press(pos, p.a(), p.b(), p.i1());
            case ScreenSyncPayload.RELEASE -> ScreenManager.release(pos, p.a(), p.b(), p.i1());
            case ScreenSyncPayload.SCROLL -> ScreenManager.scroll(pos, p.a(), p.b(), p.c());
            case ScreenSyncPayload.CHAR -> ScreenManager.charTyped(pos, p.i1());
            // KEY payloads carry no typed character, so CHAR_UNDEFINED is passed; text arrives
            // separately as CHAR actions.
            case ScreenSyncPayload.KEY -> ScreenManager.keyPress(pos, p.i1(), p.i2(), KeyEvent.CHAR_UNDEFINED);
            case ScreenSyncPayload.ZOOM -> ScreenManager.zoom(pos, p.c());
            case ScreenSyncPayload.LOAD_URL -> ScreenManager.loadUrl(pos, p.text());
            // Volume and radius are global, so pos is ignored; ScreenManager clamps volume to 0..1
            // (1.5 becomes 1.0) and radius to at least 2 blocks.
            case ScreenSyncPayload.SET_VOLUME -> ScreenManager.setMasterVolume(p.a());
            case ScreenSyncPayload.SET_RADIUS -> ScreenManager.setAudioRadius(p.a());
            // Any other action code is dropped without effect.
            default -> { /* игнор */ }
        }
    }

    // ------------------------------------------------------ Отправка

    private static void send(ScreenSyncPayload p) {
        try {
            // When the server has not registered this payload type, the action is logged and
            // discarded, not queued.
            if (!ClientPlayNetworking.canSend(ScreenSyncPayload.TYPE)) {
                LOGGER.warn("[webscreen-net] НЕ могу отправить action={} {}: сервер не принимает пакет (на сервере/у хоста нет мода 1.0.4?).",
                    p.action(), p.pos());
                return;
            }
            ClientPlayNetworking.send(p);
            LOGGER.info("[webscreen-net] Отправил action={} {}", p.action(), p.pos());
        } catch (Throwable t) {
            LOGGER.error("[webscreen-net] Ошибка отправки action={} {}", p.action(), p.pos(), t);
        }
    }

    public static void sendClick  (BlockPos p, double u, double v) { send(ScreenSyncPayload.click(p, u, v)); }
    public static void sendPress  (BlockPos p, double u, double v, int btn) { send(ScreenSyncPayload.press(p, u, v, btn)); }
    public static void sendRelease(BlockPos p, double u, double v, int btn) { send(ScreenSyncPayload.release(p, u, v, btn)); }
    public static void sendScroll (BlockPos p, double u, double v, double dy) { send(ScreenSyncPayload.scroll(p, u, v, dy)); }
    public static void sendChar   (BlockPos p, int cp) { send(ScreenSyncPayload.character(p, cp)); }
    public static void sendKey    (BlockPos p, int vk, int sc) { send(ScreenSyncPayload.key(p, vk, sc)); }
    public static void sendZoom   (BlockPos p, double delta) { send(ScreenSyncPayload.zoom(p, delta)); }
    public static void sendLoadUrl(BlockPos p, String url) { send(ScreenSyncPayload.loadUrl(p, url)); }
    public static void requestUrl (BlockPos p) { send(ScreenSyncPayload.request(p)); }
    public static void sendVolume (double mv) { send(ScreenSyncPayload.volume(mv)); }
    public static void sendRadius (double b) { send(ScreenSyncPayload.radius(b)); }
}
