/*
 * Moves browser frames from a painting thread to a GPU texture. pushFrame copies each BGRA frame
 * into a reused array under the lock and marks it dirty. uploadIfDirty, on the render thread,
 * takes a snapshot under the same lock and then works outside it. It recreates the NativeImage and
 * DynamicTexture when the size changes, registers them under the fixed id, reorders the bytes to
 * RGBA and uploads. Only the latest frame pushed before an upload is ever shown.
 */
package com.example.client;

import com.example.ExampleMod;
import com.mojang.blaze3d.platform.NativeImage;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Текстура одного веб-экрана. Кадры приходят с фонового потока (onPaint) и
 * заливаются в {@link DynamicTexture} на рендер-потоке.
 */
public final class WebTexture {
    private static final Logger LOGGER = LoggerFactory.getLogger("webscreen-tex");

    private final Identifier id;

    /**
     * Guards frame, frameW, frameH, dirty and loggedFirstFrame. The image and texture fields are
     * used only inside uploadIfDirty.
     */
    private final Object lock = new Object();
    private byte[] frame; // BGRA скопированный кадр
    private int frameW, frameH;
    private boolean dirty;
    private boolean loggedFirstFrame, loggedFirstUpload;
    private NativeImage image; // лениво (нужен размер)
    private DynamicTexture texture;
    private int texW, texH;
    private boolean registered;

    public WebTexture(String textureName) {
        this.id = ExampleMod.id(textureName);
    }

    public Identifier id() {
        return id;
    }

    public int width() {
        return texW;
    }

    public int height() {
        return texH;
    }

    public boolean hasFrame() {
        // registered is never cleared, so after the first successful upload this stays true even
        // while later frames are pending.
        return registered && texW > 0;
    }

    // ---- поток onPaint (фоновый) ----
    public void pushFrame(ByteBuffer bgra, int w, int h) {
        synchronized (lock) {
            // Example: 1280x800 needs 4,096,000 bytes. The array is reallocated only when the size
            // changes. rewind makes the copy start at position 0 whatever earlier reads did.
            int need = w * h * 4;
            if (frame == null || frame.length != need) frame = new byte[need];
            bgra.rewind();
            bgra.get(frame, 0, need);
            frameW = w;
            frameH = h;
            dirty = true;
            if (!loggedFirstFrame) {
                loggedFirstFrame = true;
                LOGGER.info("[webscreen] >>> ПЕРВЫЙ кадр onPaint в игре: {}x{}", w, h);
            }
        }
    }

    // ---- рендер-поток ----
    public void uploadIfDirty() {
        byte[] pix;
        int w, h;
        synchronized (lock) {
            if (!dirty || frame == null) return;
            // The clone lets the pixel loop run without holding the lock while onPaint overwrites
            // frame.
            pix = frame.clone();
            w = frameW;
            h = frameH;
            dirty = false;
        }
        try {
            // A size change closes the old texture and registers a new one under the same id, so
            // callers using id() pick it up.
            if (image == null || texW != w || texH != h) {
                if (texture != null) texture.close();
                image = new NativeImage(w, h, false);
                texture = new DynamicTexture(() -> ExampleMod.MOD_ID, image);
                texW = w;
                texH = h;
                Minecraft.getInstance().getTextureManager().register(id, texture);
                registered = true;
                LOGGER.info("[webscreen] >>> Текстура создана и зарегистрирована: {} ({}x{})", id, w, h);
            }

            ByteBuffer buf = image.getPixelBytes();
            int n = w * h;
            for (int i = 0; i < n; i++) {
                // Swaps bytes 0 and 2 of each pixel: B,G,R,A = 10,20,30,255 becomes 30,20,10,255.
                int o = i << 2;
                buf.put(o, pix[o + 2]);     // R
                buf.put(o + 1, pix[o + 1]); // G
                buf.put(o + 2, pix[o]);     // B
                buf.put(o + 3, pix[o + 3]); // A
            }
            texture.upload();
            if (!loggedFirstUpload) {
                loggedFirstUpload = true;
                LOGGER.info("[webscreen] >>> ПЕРВАЯ заливка текстуры выполнена ({}x{})", w, h);
            }
        } catch (Throwable t) {
            LOGGER.error("[webscreen] >>> Ошибка заливки текстуры", t);
        }
    }
}
