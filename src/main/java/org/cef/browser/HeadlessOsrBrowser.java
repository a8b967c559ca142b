/*
 * Runs an offscreen CEF browser of fixed size with no window. CEF paints are forwarded to a
 * PaintSink as BGRA buffers. Input is turned into AWT mouse and key events on the browser's UI
 * component and passed to CEF through the inherited send methods. Button numbers map to AWT
 * buttons and masks, wheel deltas map to unit-scroll rotations, and a key press becomes a pressed,
 * typed, released sequence. Focus changes are guarded against reentry.
 */
package org.cef.browser;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cef.CefBrowserSettings;
import org.cef.CefClient;

/**
 * CefBrowserOsr для offscreen-рендера: кадры отдаются в PaintSink,
 * ввод идёт через AWT-события от getUIComponent().
 */
public class HeadlessOsrBrowser extends CefBrowserOsr {
    public interface PaintSink { void onFrame(ByteBuffer bgra, int w, int h); }

    private final int viewWidth, viewHeight;
    private final PaintSink sink;

    public HeadlessOsrBrowser(CefClient client, String url, int w, int h, PaintSink sink) {
        super(client, url, false, CefRequestContext.getGlobalContext(), new CefBrowserSettings());
        this.viewWidth = w; this.viewHeight = h; this.sink = sink;
    }

    /**
     * CEF lays the page out from this rectangle, so the view keeps the width and height given to
     * the constructor.
     */
    @Override public Rectangle getViewRect(CefBrowser browser) { return new Rectangle(0, 0, viewWidth, viewHeight); }

    // CEF сразу отвечает на setFocus вызовом onGotFocus, а CefClient.onGotFocus снова зовёт setFocus(true):
    // без этой защиты они вызывают друг друга, пока не кончится стек AWT-потока. Вложенный вызов пропускаем.
    private final AtomicBoolean settingFocus = new AtomicBoolean();

    @Override
    public void setFocus(boolean enable) {
        // The flag is cleared in finally, so an exception from super.setFocus does not leave later
        // focus changes blocked.
        if (!settingFocus.compareAndSet(false, true)) return;
        try { super.setFocus(enable); } finally { settingFocus.set(false); }
    }

    @Override
    public void onPaint(CefBrowser browser, boolean popup, Rectangle[] dirtyRects,
                        ByteBuffer buffer, int width, int height) {
        // Popup paints are dropped, and so are frames without a buffer or with zero or negative
        // size; the size passed on is the one CEF reports.
        if (popup || sink == null || buffer == null || width <= 0 || height <= 0) return;
        sink.onFrame(buffer, width, height);
    }

    // --- ввод (используем AWT UI-компонент, созданный CefBrowserOsr) ---
    private Component src() { return getUIComponent(); }

    private static int awtButton(int mcButton) {
        return switch (mcButton) {
            // Button 1 becomes the AWT right button and 2 the middle one; any other number, 0
            // included, is treated as the left button.
            case 1 -> MouseEvent.BUTTON3;
            case 2 -> MouseEvent.BUTTON2;
            default -> MouseEvent.BUTTON1;
        };
    }

    private static int awtMask(int mcButton) {
        return switch (mcButton) {
            case 1 -> MouseEvent.BUTTON3_DOWN_MASK;
            case 2 -> MouseEvent.BUTTON2_DOWN_MASK;
            default -> MouseEvent.BUTTON1_DOWN_MASK;
        };
    }

    public void click(int x, int y) {
        mouseMove(x, y);
        mousePress(x, y, 0);
        // Button 0 maps to the left button, so click is a left click at the given point, preceded
        // by a move there.
        mouseRelease(x, y, 0);
    }

    public void mouseMove(int x, int y) {
        long t = System.currentTimeMillis();
        sendMouseEvent(new MouseEvent(src(), MouseEvent.MOUSE_MOVED, t, 0, x, y, 0, false));
    }

    public void mousePress(int x, int y, int mcButton) {
        long t = System.currentTimeMillis();
        sendMouseEvent(new MouseEvent(src(), MouseEvent.MOUSE_PRESSED, t, awtMask(mcButton),
                x, y, 1, false, awtButton(mcButton)));
    }

    public void mouseRelease(int x, int y, int mcButton) {
        long t = System.currentTimeMillis();
        sendMouseEvent(new MouseEvent(src(), MouseEvent.MOUSE_RELEASED, t, 0,
                x, y, 1, false, awtButton(mcButton)));
    }

    public void mouseWheel(int x, int y, double delta) {
        long t = System.currentTimeMillis();
        // Each unit of delta is three wheel notches: delta 1.0 gives 3 and delta -0.5 gives
        // round(-1.5) = -1, while delta 0.1 rounds to 0 and the next line turns that into 3.
        int rot = (int) Math.round(delta * 3);
        if (rot == 0) rot = delta > 0 ? 3 : -3;
        sendMouseWheelEvent(new MouseWheelEvent(src(), MouseEvent.MOUSE_WHEEL, t, 0,
                x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 30, rot));
    }

    // --- клавиатура ---
    private static Field RAW_CODE, SCANCODE;
    static {
        try {
            // rawCode and scancode are private KeyEvent fields; if looking up rawCode fails,
            // RAW_CODE stays null and mkKey sends events without native codes.
            RAW_CODE = KeyEvent.class.getDeclaredField("rawCode"); RAW_CODE.setAccessible(true);
            SCANCODE = KeyEvent.class.getDeclaredField("scancode"); SCANCODE.setAccessible(true);
        } catch (Throwable ignored) {}
    }

    private static KeyEvent mkKey(Component src, int id, int vk, char ch, int scancode) {
        KeyEvent ev = new KeyEvent(src, id, System.currentTimeMillis(), 0, vk, ch);
        // Typed events are built with vk 0, so only pressed and released events receive the native
        // codes.
        if (RAW_CODE != null && vk != 0) {
            try { RAW_CODE.setLong(ev, vk); SCANCODE.setLong(ev, scancode); } catch (Throwable ignored) {}
        }
        return ev;
    }

    public void keyTyped(char c) {
        sendKeyEvent(mkKey(src(), KeyEvent.KEY_TYPED, 0, c, 0));
    }

    public void keyPress(int awtVk, int scancode, char ch) {
        // One call sends a whole keystroke; the typed event is added only when ch is a real
        // character, so keys like arrows produce just press and release.
        sendKeyEvent(mkKey(src(), KeyEvent.KEY_PRESSED, awtVk, KeyEvent.CHAR_UNDEFINED, scancode));
        if (ch != KeyEvent.CHAR_UNDEFINED)
            sendKeyEvent(mkKey(src(), KeyEvent.KEY_TYPED, 0, ch, 0));
        sendKeyEvent(mkKey(src(), KeyEvent.KEY_RELEASED, awtVk, KeyEvent.CHAR_UNDEFINED, scancode));
    }
}
