/*
 * Holds the tuning numbers for a force-open attempt and turns its two probabilities into random
 * outcomes. A chance at or below 0 never passes, one at or above 1 always passes, and only values
 * in between draw from the random source.
 */
package com.talnetro.sa_decor.common.loot;

import net.minecraft.util.RandomSource;

public record DecorForceOpenRule(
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
    /**
     * Default tuning: target 420, 2 progress per press, 72 decay per tick, 4 durability per press
     * and 42 on success, 0.14 break chance, 0.75 success chance, and nothing consumed on either
     * outcome.
     */
    public static DecorForceOpenRule defaults() {
        return new DecorForceOpenRule(420, 2, 72, 4, 42, 0.14D, 0.75D, false, false);
    }

    public boolean shouldSucceed(RandomSource random) {
        if (this.successChance <= 0.0D) {
            return false;
        }
        if (this.successChance >= 1.0D) {
            return true;
        }
        // With the default 0.75, a draw from m_188500_ below 0.75 succeeds; the early returns
        // above mean out-of-range chances never touch the random source.
        return random.m_188500_() < this.successChance;
    }

    public boolean shouldBreak(RandomSource random) {
        if (this.breakChance <= 0.0D) {
            return false;
        }
        if (this.breakChance >= 1.0D) {
            return true;
        }
        return random.m_188500_() < this.breakChance;
    }
}
