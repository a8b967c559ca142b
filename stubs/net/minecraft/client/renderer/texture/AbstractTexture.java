// This project's stand-in for Minecraft's AbstractTexture.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    protected boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
