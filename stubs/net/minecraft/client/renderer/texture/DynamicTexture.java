// This project's stand-in for Minecraft's DynamicTexture: upload() keeps a copy of the image's
// pixels, as the GPU would hold them.
package net.minecraft.client.renderer.texture;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private final NativeImage image;
    private volatile byte[] uploaded;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label;
        this.image = image;
    }

    public void upload() {
        ByteBuffer src = image.getPixelBytes();
        byte[] copy = new byte[src.capacity()];
        src.get(0, copy);
        uploaded = copy;
    }

    public NativeImage getPixels() {
        return image;
    }

    /** The RGBA pixels of the last upload, or null before the first. */
    public byte[] uploadedPixels() {
        return uploaded;
    }

    @Override
    public String toString() {
        return label.get() + " " + image.getWidth() + "x" + image.getHeight();
    }
}
