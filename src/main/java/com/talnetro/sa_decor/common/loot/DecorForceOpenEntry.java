/*
 * Holds one configured entry that picks items either by exact item id or by item tag, and turns
 * its settings into a DecorForceOpenRule with every number pulled into range.
 */
package com.talnetro.sa_decor.common.loot;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record DecorForceOpenEntry(
        String type,
        ResourceLocation id,
        int targetProgress,
        int progressPerPress,
        int decayPerTick,
        int durabilityDamagePerPress,
        int durabilityDamageOnSuccess,
        double breakChance,
        double successChance,
        boolean consumeOnSuccess,
        boolean consumeOnFail
) {
    public boolean matches(ItemStack stack) {
        // A null id never matches anything, whatever the type.
        if (stack.m_41619_() || id == null) {
            return false;
        }
        // When the type is "tag" in any letter case, id names an item tag; otherwise the stack's
        // registry id must equal id exactly.
        if (isTag()) {
            TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, id);
            return stack.m_204117_(tagKey);
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id.equals(itemId);
    }

    /**
     * Lower bounds apply before building the rule, e.g. targetProgress 5 becomes 20,
     * progressPerPress 0 becomes 1, and breakChance 1.5 becomes 1.0.
     */
    public DecorForceOpenRule asRule() {
        return new DecorForceOpenRule(
                Math.max(20, targetProgress),
                Math.max(1, progressPerPress),
                Math.max(0, decayPerTick),
                Math.max(0, durabilityDamagePerPress),
                Math.max(0, durabilityDamageOnSuccess),
                clamp01(breakChance),
                clamp01(successChance),
                consumeOnSuccess,
                consumeOnFail
        );
    }

    private boolean isTag() {
        // A null or other type falls back to exact id matching.
        return type != null && type.equalsIgnoreCase("tag");
    }

    /**
     * Limits a chance to the range 0.0 to 1.0, so -0.2 gives 0.0.
     */
    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
