/*
 * Builds styled tooltip components: shiftHint joins an icon, a separator and the shift_to_view key
 * in gray and dark gray, and line wraps a single translation key in the caller's color.
 */
package com.talnetro.sa_decor.common.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class DecorTooltipStyle {
    private DecorTooltipStyle() {
    }

    public static Component shiftHint() {
        return Component.m_237119_()
            .m_7220_(Component.m_237113_("\u24d8").m_130940_(ChatFormatting.GRAY))
            .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.DARK_GRAY))
            .m_7220_(Component.m_237115_("tooltip.sa_decor.shift_to_view").m_130940_(ChatFormatting.GRAY));
    }

    public static Component line(String translationKey, ChatFormatting color) {
        return Component.m_237115_(translationKey).m_130940_(color);
    }
}
