// Stand-in for Minecraft's Window: the framebuffer size and the GUI scale derived from it; no real window.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private int guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        m_85378_(m_85385_(0, false));
    }

    public int m_85385_(int requested, boolean forceUnicode) {
        int scale = 1;
        while (scale != requested && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) {
            scale++;
        }
        return scale;
    }

    public void m_85378_(double scale) {
        // Truncated to an int here, unlike the game's double, so 2.5 reads back as 2.0 while the
        // scaled sizes still use 2.5.
        this.guiScale = (int) scale;
        this.guiScaledWidth = (int) Math.ceil(width / scale);
        this.guiScaledHeight = (int) Math.ceil(height / scale);
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public double m_85449_() {
        return guiScale;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
