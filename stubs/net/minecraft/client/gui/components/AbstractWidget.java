// This project's stand-in for Minecraft's AbstractWidget: a rectangle with a message, focus and
// the mouse and key hooks that a screen hands on to it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y;
    protected final int width, height;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Only button 0 and the rectangle are checked, while Minecraft's widget also requires it
        // to be active and visible and plays the click sound.
        if (e.button() != 0 || !isMouseOver(e.x(), e.y())) return false;
        onClick(e, doubleClick);
        return true;
    }

    public void onClick(MouseButtonEvent e, boolean doubleClick) {
    }

    public boolean mouseReleased(MouseButtonEvent e) {
        if (e.button() != 0) return false;
        onRelease(e);
        return true;
    }

    public void onRelease(MouseButtonEvent e) {
    }

    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (e.button() != 0) return false;
        onDrag(e, dx, dy);
        return true;
    }

    protected void onDrag(MouseButtonEvent e, double dx, double dy) {
    }

    public boolean keyPressed(KeyEvent e) {
        return false;
    }

    public boolean charTyped(CharacterEvent e) {
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFF808080);
        g.text(null, message.getString(), x + 4, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
