// This project's stand-in for Minecraft's AbstractSliderButton: a value 0..1 set by where the mouse
// clicks or drags across the slider.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent e, boolean doubleClick) {
        setValueFromMouse(e.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent e, double dx, double dy) {
        setValueFromMouse(e.x());
    }

    private void setValueFromMouse(double mouseX) {
        double old = value;
        // The value spans the whole width here, while Minecraft's slider maps from x+4 to
        // x+width-4 to allow for its 8-pixel handle.
        value = Math.max(0.0, Math.min(1.0, (mouseX - getX()) / width));
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int handle = getX() + (int) (value * (width - 8));
        g.fill(handle, getY(), handle + 8, getY() + height, 0xFFC0C0C0);
    }
}
