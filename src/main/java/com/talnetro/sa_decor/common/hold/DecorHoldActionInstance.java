/*
 * Mutable progress of one running hold action, counted against the action's durationTicks and
 * clamped to that maximum. In hold mode each tickHeld adds 1. In press mode each press adds
 * pressGain, and tickPressDecay removes pressDecayAmount after each pressDecayIntervalTicks calls
 * without a press. Both gain paths report the new progress to the action's hold-tick handler;
 * decay does not.
 */
package com.talnetro.sa_decor.common.hold;

import net.minecraft.server.level.ServerPlayer;

// The progress of one running hold action: ticks held, or progress gained by presses and lost to decay.
public final class DecorHoldActionInstance {
    private final DecorHoldAction action;
    private boolean held;
    private int progressTicks;
    private int ticksSinceDecay;

    public DecorHoldActionInstance(DecorHoldAction action) {
        this.action = action;
    }

    public DecorHoldAction action() {
        return action;
    }

    public boolean isHeld() {
        return held;
    }

    public void setHeld(boolean held) {
        this.held = held;
    }

    public int progressTicks() {
        return progressTicks;
    }

    /**
     * Example: progress 15 on a 20-tick action gives 0.75.
     */
    public float progressPercent() {
        return Math.min(1.0F, progressTicks / (float) action.durationTicks());
    }

    public boolean isComplete() {
        return progressTicks >= action.durationTicks();
    }

    public void resetProgress() {
        progressTicks = 0;
        ticksSinceDecay = 0;
    }

    public void tickHeld(ServerPlayer player) {
        progressTicks = Math.min(action.durationTicks(), progressTicks + 1);
        action.onHoldTick(player, progressTicks);
    }

    public void press(ServerPlayer player) {
        progressTicks = Math.min(action.durationTicks(), progressTicks + action.pressGain());
        ticksSinceDecay = 0;
        action.onHoldTick(player, progressTicks);
    }

    /** Applies press-mode decay; returns whether the progress changed. */
    public boolean tickPressDecay() {
        if (progressTicks <= 0 || action.pressDecayAmount() <= 0) {
            return false;
        }
        // Counts calls since the last press or decay. With an interval of 5, the fifth call decays
        // and restarts the count.
        if (++ticksSinceDecay < action.pressDecayIntervalTicks()) {
            return false;
        }
        ticksSinceDecay = 0;
        progressTicks = Math.max(0, progressTicks - action.pressDecayAmount());
        return true;
    }
}
