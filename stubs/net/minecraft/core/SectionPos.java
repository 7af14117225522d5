// Stand-in for Minecraft's SectionPos: block-to-section (16-block) coordinate maths.
package net.minecraft.core;

public class SectionPos {
    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }

    public static int m_123223_(int sectionCoord) {
        return sectionCoord << 4;
    }
}
