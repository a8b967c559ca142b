package com.example.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Полноэкранный браузер поверх картинки веб-экрана с адресной строкой (мышь,
 * клавиатура, скролл). Ввод отправляется через {@link ScreenClientNet}. Esc
 * закрывает только это окно.
 */
public class WebBrowserScreen extends Screen {
    private static final double ASPECT = 1.6;
    private static final int TOP = 28; // место под адресную строку вверху

    private final BlockPos pos;
    private EditBox addressBar;

    public WebBrowserScreen(BlockPos pos) {
        super(Component.literal("Web Screen"));
        this.pos = pos;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Sliders are right-aligned and the address bar takes what is left, but never less than
        // 120 wide. For width 640: radiusX 480, volX 325, barW 310.
        int h = 18, pad = 5, gap = 5, left = 10, sliderWidth = 150;
        int radiusX = this.width - left - sliderWidth;
        int volX = radiusX - gap - sliderWidth;
        int barW = Math.max(120, volX - gap - left);
        addressBar = new EditBox(this.font, left, pad, barW, h, Component.literal("URL"));
        addressBar.setMaxLength(2000);
        addressBar.setValue(CefBootstrap.DEFAULT_URL);
        addRenderableWidget(addressBar);
        // Громкость (0-100%) и радиус слышимости в блоках (4-48), под экран.
        addRenderableWidget(new VolumeSlider(volX, pad, sliderWidth, h));
        addRenderableWidget(new RadiusSlider(radiusX, pad, sliderWidth, h));
    }

    /** {x, y, w, h} прямоугольника html-контента (16:10) под адресной строкой. */
    private int[] rect() {
        // Fits the largest 16:10 box under the bar and centres it. For 640x360: availW 620, availH
        // 326; a height of 387 is too tall, so h is 326, w is 521 and the origin is (59, 28).
        int availW = this.width - 20;
        int availH = this.height - TOP - 6;
        int w = availW, h = (int) (w / ASPECT);
        if (h > availH) {
            h = availH;
            w = (int) (h * ASPECT);
        }
        return new int[]{(this.width - w) / 2, TOP + (availH - h) / 2, w, h};
    }

    /** Перевод экранных координат в нормализованные 0..1 по контенту; null если вне. */
    private double[] toPage(double mx, double my) {
        int[] r = rect();
        // Edges count as inside, so both results lie in 0..1 inclusive.
        if (mx < r[0] || mx > r[0] + r[2] || my < r[1] || my > r[1] + r[3]) return null;
        return new double[]{(mx - r[0]) / r[2], (my - r[1]) / r[3]};
    }

    /** В фокусе ли адресная строка (тогда ввод идёт ей, а не в экран). */
    private boolean barFocused() {
        return addressBar != null && addressBar.isFocused();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Мигающая каретка, когда фокус на адресной строке (рисуем сами).
        if (barFocused() && (System.currentTimeMillis() / 500) % 2 == 0) {
            String text = addressBar.getValue();
            // The caret is on for 500 ms and off for 500 ms by the wall clock. The cursor is
            // clamped so substring never runs past the text.
            int caret = Math.min(addressBar.getCursorPosition(), text.length());
            int cx = addressBar.getX() + 4 + this.font.width(text.substring(0, caret));
            int cy = addressBar.getY() + 3;
            g.fill(cx, cy, cx + 1, addressBar.getY() + addressBar.getHeight() - 3, 0xFFFFFFFF);
        }
        // The page is drawn over the widgets. Nothing is drawn until the texture holds its first
        // uploaded frame.
        ScreenManager.Screen s = ScreenManager.getOrCreate(pos);
        if (s == null) return;
        WebTexture tex = s.texture();
        tex.uploadIfDirty();
        if (!tex.hasFrame()) return;

        int[] r = rect();
        // Полный размер = размер UV: текстура растягивается на весь прямоугольник.
        g.blit(RenderPipelines.GUI_TEXTURED, tex.id(), r[0], r[1], 0.0f, 0.0f,
                r[2], r[3], r[2], r[3], 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Clicks inside the page are consumed here and never reach the widgets.
        double[] p = toPage(e.x(), e.y());
        if (p != null) {
            if (addressBar != null) addressBar.setFocused(false); // клик в страницу снимает фокус
            ScreenClientNet.sendPress(pos, p[0], p[1], e.button());
            return true;
        }
        return super.mouseClicked(e, doubleClick); // в т.ч. клик по адресной строке
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        // A release is sent only when the pointer is over the page and no widget is being
        // dragged; otherwise it goes to the widgets.
        double[] p = toPage(e.x(), e.y());
        if (p != null && !isDragging()) {
            ScreenClientNet.sendRelease(pos, p[0], p[1], e.button());
            return true;
        }
        return super.mouseReleased(e);
    }

    @Override
    public void mouseMoved(double mx, double my) {
        double[] p = toPage(mx, my);
        if (p != null) ScreenManager.move(pos, p[0], p[1]);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        double[] p = toPage(mx, my);
        if (p != null) {
            // One zoom step is ±0.25 per event whatever the wheel delta; a zero or negative
            // scrollY zooms out.
            if (ctrlDown()) {
                // Ctrl + колесо = зум страницы
                ScreenClientNet.sendZoom(pos, scrollY > 0 ? 0.25 : -0.25);
            } else {
                ScreenClientNet.sendScroll(pos, p[0], p[1], scrollY);
            }
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    /** Удержан ли Ctrl. */
    private static boolean ctrlDown() {
        Window w = Minecraft.getInstance().getWindow();
        // Either Ctrl key counts.
        return InputConstants.isKeyDown(w, GLFW.GLFW_KEY_LEFT_CONTROL)
                || InputConstants.isKeyDown(w, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Checked first, so Esc closes the window even while the address bar has focus.
        if (e.key() == GLFW.GLFW_KEY_ESCAPE) return super.keyPressed(e); // закрыть только окно

        if (barFocused()) {
            // Enter в адресной строке = перейти по URL, фокус возвращается в страницу.
            if (e.key() == GLFW.GLFW_KEY_ENTER || e.key() == GLFW.GLFW_KEY_KP_ENTER) {
                // The bar keeps the raw text; only the normalized URL is sent.
                ScreenClientNet.sendLoadUrl(pos, normalizeUrl(addressBar.getValue()));
                addressBar.setFocused(false);
                return true;
            }
            return super.keyPressed(e); // обычное редактирование строки
        }

        // Returns true even for unmapped keys, so no key reaches the widgets while the page has
        // input.
        int awt = toAwtVk(e.key());
        if (awt != -1) ScreenClientNet.sendKey(pos, awt, e.scancode());
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        if (barFocused()) return super.charTyped(e);
        // Sent as a single Unicode code point.
        ScreenClientNet.sendChar(pos, e.codepoint());
        return true;
    }

    /** Нормализует ввод строки в пригодный URL: без схемы подставим https, поисковый
     *  запрос (без точки или с пробелами) отправим в DuckDuckGo. */
    private static String normalizeUrl(String input) {
        String u = input.trim();
        if (u.isEmpty()) return CefBootstrap.DEFAULT_URL;
        if (u.startsWith("http://") || u.startsWith("https://")) return u;
        if (u.contains(".") && !u.contains(" ")) return "https://" + u;
        return "https://duckduckgo.com/?q=" + URLEncoder.encode(u, StandardCharsets.UTF_8);
    }

    /** Перевод GLFW-кода служебной клавиши в код клавиши для браузера. -1 — если нет аналога. */
    private static int toAwtVk(int glfw) {
        // Only these editing and navigation keys are forwarded by key code; -1 means keyPressed
        // sends nothing.
        return switch (glfw) {
            case GLFW.GLFW_KEY_BACKSPACE -> 8;
            case GLFW.GLFW_KEY_TAB -> 9;
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> 10;
            case GLFW.GLFW_KEY_DELETE -> 46;
            case GLFW.GLFW_KEY_LEFT -> 37;
            case GLFW.GLFW_KEY_UP -> 38;
            case GLFW.GLFW_KEY_RIGHT -> 39;
            case GLFW.GLFW_KEY_DOWN -> 40;
            case GLFW.GLFW_KEY_PAGE_UP -> 33;
            case GLFW.GLFW_KEY_PAGE_DOWN -> 34;
            case GLFW.GLFW_KEY_HOME -> 36;
            case GLFW.GLFW_KEY_END -> 35;
            default -> -1; // буквы/цифры и спецсимволы приходят через CharacterEvent
        };
    }

    /** Слайдер громкости 0..100%; звук меняется сразу, на сервер — при отпускании. */
    private static final class VolumeSlider extends AbstractSliderButton {
        VolumeSlider(int x, int y, int w, int h) {
            // The starting slider value is the current volume as a fraction, 0..1.
            super(x, y, w, h, Component.empty(), ScreenManager.getMasterVolume());
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal("Звук: " + (int)Math.round(this.value * 100) + "%"));
        }

        @Override
        protected void applyValue() {
            ScreenManager.setMasterVolume(this.value);
        }

        @Override
        public void onRelease(MouseButtonEvent e) {
            super.onRelease(e);
            ScreenClientNet.sendVolume(this.value);
        }
    }

    /** Слайдер радиуса слышимости в блоках (4..48). */
    private static final class RadiusSlider extends AbstractSliderButton {
        private static final int MIN_R = 4, MAX_R = 48;

        RadiusSlider(int x, int y, int w, int h) {
            // Maps the radius to 0..1. A radius of 16 gives (16-4)/44 ≈ 0.273.
            super(x, y, w, h, Component.empty(),
                    (ScreenManager.getAudioRadius() - MIN_R) / (double)(MAX_R - MIN_R));
            updateMessage();
        }

        private int blocks() {
            // Inverse of the constructor mapping, rounded to whole blocks. A value of 0.5 gives 4
            // + 22 = 26.
            return (int)Math.round(MIN_R + this.value * (MAX_R - MIN_R));
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal("Радиус: " + blocks() + " бл."));
        }

        @Override
        protected void applyValue() {
            ScreenManager.setAudioRadius(blocks());
        }

        @Override
        public void onRelease(MouseButtonEvent e) {
            super.onRelease(e);
            // Sends the rounded block count rather than the raw slider value, unlike the volume
            // slider.
            ScreenClientNet.sendRadius(blocks());
        }
    }
}
