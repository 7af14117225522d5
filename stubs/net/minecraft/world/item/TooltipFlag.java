// Stand-in for Minecraft's TooltipFlag: whether tooltips show advanced (F3+H) detail.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();

    default boolean m_257552_() {
        return false;
    }
}
