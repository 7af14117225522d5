// Stand-in for Minecraft's AbstractTexture: a texture object; nothing is uploaded.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Frees nothing here, unlike Minecraft.
     */
    @Override
    public void close() {
    }
}
