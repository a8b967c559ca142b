// This project's stand-in for Minecraft's EditBox: one line of text with a cursor and a maximum
// length; it takes typed characters and the editing keys while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public String getValue() {
        return value;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        // Code points below 32 and 127 are dropped but § is kept, while Minecraft's EditBox also
        // filters §. This stub has no selection, and Minecraft's box replaces the selected text.
        text.codePoints().filter(c -> c >= 32 && c != 127).forEach(clean::appendCodePoint);
        int room = maxLength - value.length();
        String add = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
    }

    @Override
    public void onClick(MouseButtonEvent e, boolean doubleClick) {
        // The cursor goes to the character boundary nearest the click.
        double into = e.x() - getX() - 4;
        cursor = value.length();
        for (int i = 0; i < value.length(); i++) {
            if (font.width(value.substring(0, i + 1)) - 3 > into) {
                cursor = i;
                break;
            }
        }
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        if (!isFocused()) return false;
        insertText(Character.toString(e.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        if (!isFocused()) return false;
        // Without Ctrl or Shift handling there is no selection, no word jumping and no copy or
        // paste, all of which Minecraft's EditBox does with those keys.
        switch (e.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) value = value.substring(0, cursor) + value.substring(cursor + 1);
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        g.text(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
    }
}
