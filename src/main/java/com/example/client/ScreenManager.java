package com.example.client;

import com.example.WebScreenBlock;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.HeadlessOsrBrowser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Клиентский менеджер всех активных web-экранов.
 *
 * <p>Работает с двумя источниками URL:</p>
 * <ol>
 *   <li><b>Пакет загрузки URL с сервера</b> — браузер экрана открывает
 *       присланный адрес.</li>
 *   <li><b>onAddressChanged</b> на клиенте — если адрес страницы сменился
 *       (например, игрок перешёл по ссылке), клиент шлёт новый URL серверу.</li>
 * </ol>
 */
public final class ScreenManager {

    // ============== Аудио-настройки (клиентские, не сохраняются) ==============

    /** Глобальная мастер-громкость 0..1 — задаётся с сервера пакетом громкости. */
    private static volatile double masterVolume = 1.0;
    /** Радиус затухания в блоках — задаётся с сервера пакетом радиуса. */
    private static volatile double audioRadius = 12.0;

    public static double getMasterVolume() { return masterVolume; }
    public static void setMasterVolume(double v) { masterVolume = Math.max(0.0, Math.min(1.0, v)); }
    public static double getAudioRadius() { return audioRadius; }
    public static void setAudioRadius(double b) { audioRadius = Math.max(2.0, b); }

    private static final Logger LOGGER =
        LoggerFactory.getLogger("webscreen-screens");

    public static final class Screen {
        final HeadlessOsrBrowser browser;
        final WebTexture texture;
        double lastVolume = -1;

        Screen(HeadlessOsrBrowser browser, WebTexture texture) {
            this.browser = browser;
            this.texture = texture;
        }

        public WebTexture texture() { return texture; }
    }

    private static final double CREATE_DISTANCE = 32.0;

    private static final Map<BlockPos, Screen> SCREENS = new ConcurrentHashMap<>();
    private static final Map<BlockPos, String> LAST_URL = new ConcurrentHashMap<>();
    private static final Set<BlockPos> PENDING = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static final ExecutorService CREATOR =
        Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "webscreen-browser-creator");
            t.setDaemon(true);
            return t;
        });

    private ScreenManager() {}

    /**
     * Возвращает существующий экран или {@code null}.
     * Если экрана ещё нет, игрок рядом, {@code CefClient} готов и никакой другой
     * браузер сейчас не создаётся — поднимает новый {@code HeadlessOsrBrowser}
     * в фоновом потоке и после создания запрашивает у сервера текущий URL.
     */
    public static Screen getOrCreate(BlockPos pos) {
        Screen s = SCREENS.get(pos);
        if (s != null) return s;
        if (!PENDING.isEmpty()) return null;
        if (!nearPlayer(pos)) return null;
        BlockPos p = pos.immutable();
        if (!PENDING.add(p)) return null;

        CefClient client = CefBootstrap.client();
        if (client == null) { PENDING.remove(p); return null; }

        CREATOR.submit(() -> {
            try {
                WebTexture tex = new WebTexture("web_" + COUNTER.getAndIncrement());
                HeadlessOsrBrowser b = new HeadlessOsrBrowser(
                    client, CefBootstrap.DEFAULT_URL,
                    CefBootstrap.WIDTH, CefBootstrap.HEIGHT,
                    tex::pushFrame);
                b.createImmediately();
                b.setWindowVisibility(true);
                b.setFocus(true);
                b.setWindowlessFrameRate(30);
                SCREENS.put(p, new Screen(b, tex));
                // Запрашиваем у сервера сохранённый URL этого экрана.
                Minecraft.getInstance().execute(() -> {
                    ScreenClientNet.requestUrl(p);
                });
            } catch (Throwable t) {
                LOGGER.error("[webscreen] Не удалось создать браузер для {}", p, t);
            } finally {
                // Небольшая пауза перед тем, как разрешить создание следующего браузера.
                try { Thread.sleep(150); } catch (InterruptedException ignored) {}
                PENDING.remove(p);
            }
        });
        return null;
    }

    // ============== Уровень browser-API ==============

    public static void click(BlockPos pos, double u, double v) {
        Screen s = SCREENS.get(pos);
        if (s != null) s.browser.click(px(u), py(v));
    }

    public static void press(BlockPos pos, double u, double v, int button) {
        Screen s = SCREENS.get(pos);
        if (s != null) s.browser.mousePress(px(u), py(v), button);
    }

    public static void release(BlockPos pos, double u, double v, int button) {
        Screen s = SCREENS.get(pos);
        if (s != null) s.browser.mouseRelease(px(u), py(v), button);
    }

    public static void move(BlockPos pos, double u, double v) {
        Screen s = SCREENS.get(pos);
        if (s != null) s.browser.mouseMove(px(u), py(v));
    }

    public static void scroll(BlockPos pos, double u, double v, double scrollY) {
        Screen s = SCREENS.get(pos);
        if (s != null) s.browser.mouseWheel(px(u), py(v), scrollY);
    }

    public static void charTyped(BlockPos pos, int codepoint) {
        Screen s = SCREENS.get(pos);
        if (s != null) s.browser.keyTyped((char) codepoint);
    }

    public static void keyPress(BlockPos pos, int awtVk, int scancode, char typed) {
        Screen s = SCREENS.get(pos);
        if (s != null) s.browser.keyPress(awtVk, scancode, typed);
    }

    // ============== Зум и URL ==============

    /** Меняет зум страницы на {@code delta}, удерживая его в пределах [-3, 4]. */
    public static void zoom(BlockPos pos, double delta) {
        Screen s = SCREENS.get(pos);
        if (s != null) {
            double z = s.browser.getZoomLevel() + delta;
            z = Math.max(-3.0, Math.min(4.0, z));
            s.browser.setZoomLevel(z);
        }
    }

    /** Открывает http(s)-URL в браузере экрана; адреса с другими схемами не открываются. */
    public static void loadUrl(BlockPos pos, String url) {
        Screen s = SCREENS.get(pos);
        if (s == null || url == null || url.isEmpty()) return;
        if (!isWebUrl(url)) {
            LOGGER.warn("[webscreen] URL с неподдерживаемой схемой для {} не открыт", pos);
            return;
        }
        // Тот же URL повторно не загружаем.
        if (url.equals(LAST_URL.get(pos))) return;
        LAST_URL.put(pos, url);
        s.browser.loadURL(url);
    }

    // ============== Клиентский sync ==============

    /**
     * Вызывается из CefDisplayHandlerAdapter.onAddressChange (поток CEF).
     *
     * <p>Записываем URL в LAST_URL и отсылаем серверу новый адрес из
     * главного потока клиента.
     */
    public static void onAddressChanged(CefBrowser browser, String url) {
        if (url == null || url.isEmpty() || "about:blank".equals(url)) return;
        BlockPos pos = findPos(browser);
        if (pos == null) return;
        if (url.equals(LAST_URL.get(pos))) return;
        LAST_URL.put(pos, url);
        Minecraft.getInstance().execute(() -> {
            ScreenClientNet.sendLoadUrl(pos, url);
        });
    }

    private static boolean isWebUrl(String url) {
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    private static boolean nearPlayer(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.blockPosition().closerThan(pos, CREATE_DISTANCE);
    }

    private static BlockPos findPos(CefBrowser b) {
        for (Map.Entry<BlockPos, Screen> e : SCREENS.entrySet()) {
            if (e.getValue().browser == b) return e.getKey();
        }
        return null;
    }

    public static Screen get(BlockPos pos) { return SCREENS.get(pos); }

    private static int px(double u) { return (int) Math.round(clamp01(u) * (CefBootstrap.WIDTH  - 1)); }
    private static int py(double v) { return (int) Math.round(clamp01(v) * (CefBootstrap.HEIGHT - 1)); }

    // ============== Аудио (по расстоянию до игрока) ==============

    /**
     * Пересчитывает громкость {@code <video>/<audio>} элементов всех активных
     * экранов относительно текущей позиции игрока.
     *
     * <p>Формула — (cos(d/R * PI) + 1) / 2 с обрезанием: полная громкость в центре,
     * меньшая — ближе к краю радиуса, ноль — за ним. Громкость выставляется
     * через JS {@code document.querySelectorAll('video,audio')}.
     */
    public static void updateAudio() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || SCREENS.isEmpty()) return;
        Vec3 ppos = mc.player.position();
        final double r = audioRadius;
        final double mv = masterVolume;
        for (Map.Entry<BlockPos, Screen> e : SCREENS.entrySet()) {
            BlockPos p = e.getKey();
            double dx = ppos.x - (p.getX() + 0.5);
            double dy = ppos.y - (p.getY() + 0.5);
            double dz = ppos.z - (p.getZ() + 0.5);
            double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
            double k = clamp01(dist / r);
            double att = (Math.cos(k * Math.PI) + 1.0) / 2.0;   // 1 → 0
            double vol = att * mv;
            String js = "try{document.querySelectorAll('video,audio').forEach(function(m){m.volume="
                + String.format(Locale.US, "%.2f", vol) + ";});}catch(e){}";
            e.getValue().browser.executeJavaScript(js, "", 0);
        }
    }

    // =============== Тик / освобождение ресурсов ===============

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) { disposeAll(); return; }
        for (BlockPos p : SCREENS.keySet()) {
            if (!mc.level.isLoaded(p) || !(mc.level.getBlockState(p).getBlock() instanceof WebScreenBlock)) {
                Screen s = SCREENS.remove(p);
                LAST_URL.remove(p);
                if (s != null) { try { s.browser.close(true); } catch (Throwable ignored) {} }
            }
        }
    }

    public static void disposeAll() {
        LAST_URL.clear();
        for (BlockPos p : SCREENS.keySet()) {
            Screen s = SCREENS.remove(p);
            if (s != null) { try { s.browser.close(true); } catch (Throwable ignored) {} }
        }
    }

    private static double clamp01(double v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }
}
