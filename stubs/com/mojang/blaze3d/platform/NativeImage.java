// This project's stand-in for Minecraft's NativeImage: w*h RGBA pixels.
package com.mojang.blaze3d.platform;

import java.nio.ByteBuffer;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private ByteBuffer pixels;

    /**
     * useCalloc is ignored here: allocateDirect always gives zeroed memory, while the real
     * NativeImage leaves memory uninitialised when it is false.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = ByteBuffer.allocateDirect(width * height * 4);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ByteBuffer getPixelBytes() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated");
        return pixels;
    }

    @Override
    public void close() {
        // Only drops the buffer for the garbage collector, where the real class frees its native
        // memory.
        pixels = null;
    }
}
