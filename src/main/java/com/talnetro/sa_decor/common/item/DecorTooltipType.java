/*
 * Lists the decor tooltip entries, each pairing an icon string, a translation key, a display color
 * and an always-visible flag. The three-argument constructor defaults the flag to false, so only
 * entries that pass it explicitly set it. Every field is final and read through its accessor.
 */
package com.talnetro.sa_decor.common.item;

import net.minecraft.ChatFormatting;

public enum DecorTooltipType {
    /**
     * DANGEROUS, NOISY_DANGEROUS and REQUIRES_ENERGY share one icon string and differ in key and
     * color; only the first two pass true for alwaysVisible.
     */
    DANGEROUS("\ue003", "tooltip.sa_decor.dangerous", ChatFormatting.RED, true),
    HAS_VARIANTS("\ue002", "tooltip.sa_decor.has_variants", ChatFormatting.DARK_GRAY),
    NOISY_DANGEROUS("\ue003", "tooltip.sa_decor.noisy_dangerous", ChatFormatting.RED, true),
    ELECTRIFIES_FENCES("\ue005", "tooltip.sa_decor.electrifies_fences", ChatFormatting.AQUA),
    REQUIRES_ENERGY("\ue003", "tooltip.sa_decor.requires_energy", ChatFormatting.YELLOW),
    WATER_SOURCE("", "tooltip.sa_decor.water_source", ChatFormatting.AQUA),
    SITTABLE("", "tooltip.sa_decor.sittable", ChatFormatting.GRAY),
    STACKABLE("", "tooltip.sa_decor.stackable", ChatFormatting.DARK_GRAY),
    CAMOUFLAGE("", "tooltip.sa_decor.camouflage", ChatFormatting.DARK_GRAY),
    MICROWAVE("", "tooltip.sa_decor.microwave", ChatFormatting.GRAY),
    CONTAINER("\ue001", "tooltip.sa_decor.container", ChatFormatting.GRAY);

    private final String icon;
    private final String translationKey;
    private final ChatFormatting color;
    /**
     * True only where the four-argument constructor receives true; the shorter constructor always
     * sets false.
     */
    private final boolean alwaysVisible;

    DecorTooltipType(String icon, String translationKey, ChatFormatting color) {
        this(icon, translationKey, color, false);
    }

    DecorTooltipType(String icon, String translationKey, ChatFormatting color, boolean alwaysVisible) {
        this.icon = icon;
        this.translationKey = translationKey;
        this.color = color;
        this.alwaysVisible = alwaysVisible;
    }

    public String icon() {
        return icon;
    }

    public String translationKey() {
        return translationKey;
    }

    public ChatFormatting color() {
        return color;
    }

    public boolean alwaysVisible() {
        return alwaysVisible;
    }
}
