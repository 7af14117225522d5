// Stand-in for Minecraft's BakedQuad: a quad of packed vertex data with tint, face, sprite and shading flags.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    protected final int[] f_111293_;
    protected final int f_111294_;
    protected final Direction f_111295_;
    protected final TextureAtlasSprite f_111296_;
    private final boolean shade;
    private final boolean hasAmbientOcclusion;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade,
            boolean hasAmbientOcclusion) {
        this.f_111293_ = vertices;
        this.f_111294_ = tintIndex;
        this.f_111295_ = direction;
        this.f_111296_ = sprite;
        this.shade = shade;
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

    public int[] m_111303_() {
        return f_111293_;
    }

    public int m_111305_() {
        return f_111294_;
    }

    public Direction m_111306_() {
        return f_111295_;
    }

    public TextureAtlasSprite m_173410_() {
        return f_111296_;
    }

    public boolean m_111307_() {
        return shade;
    }

    public boolean hasAmbientOcclusion() {
        return hasAmbientOcclusion;
    }
}
