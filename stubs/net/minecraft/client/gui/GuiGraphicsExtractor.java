// This project's stand-in for Minecraft's GuiGraphicsExtractor: keeps what a frame drew, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    public sealed interface Drawn permits Fill, Blit, Text {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    public record Blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight, int color) implements Drawn {
    }

    public record Text(String text, int x, int y, int color) implements Drawn {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(x1, y1, x2, y2, color));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight, int color) {
        drawn.add(new Blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight, color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        // Only records the call: the font argument is dropped and nothing is drawn.
        drawn.add(new Text(text, x, y, color));
    }

    public List<Drawn> drawn() {
        return drawn;
    }
}
