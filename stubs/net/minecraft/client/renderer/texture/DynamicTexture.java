// Stand-in for Minecraft's DynamicTexture: a texture backed by an in-memory NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public NativeImage m_117991_() {
        return pixels;
    }

    /**
     * Uploads nothing here, unlike Minecraft.
     */
    public void m_117985_() {
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
