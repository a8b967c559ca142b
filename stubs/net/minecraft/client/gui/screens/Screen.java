// This project's stand-in for Minecraft's Screen: its widgets, focus, and the default mouse, key
// and character handling that feeds them; Esc closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return widgets;
    }

    private void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        for (AbstractWidget w : widgets) {
            if (w.mouseClicked(e, doubleClick)) {
                setFocused(w);
                dragging = e.button() == 0;
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean mouseReleased(MouseButtonEvent e) {
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging && focused != null && focused.mouseReleased(e);
    }

    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        return dragging && focused != null && focused.mouseDragged(e, dx, dy);
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean keyPressed(KeyEvent e) {
        // Esc always closes here, while Minecraft checks shouldCloseOnEsc() first and also moves
        // focus with Tab and the arrow keys.
        if (e.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(e);
    }

    public boolean charTyped(CharacterEvent e) {
        return focused != null && focused.charTyped(e);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
