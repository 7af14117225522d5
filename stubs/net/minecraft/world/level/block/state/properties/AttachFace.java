// Stand-in for Minecraft's AttachFace: which face a block hangs on.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum AttachFace implements StringRepresentable {
    FLOOR, WALL, CEILING;

    @Override
    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return m_7912_();
    }
}
