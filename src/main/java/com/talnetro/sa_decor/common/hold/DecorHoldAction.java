/*
 * An immutable-looking description of a hold action, assembled with the fluent Builder and read
 * through accessors that forward to the builder's fields. DecorHoldActionInstance keeps the
 * running progress. It reads durationTicks, pressGain and the press decay settings from here, and
 * calls onHoldTick after each gain. The canContinue predicate receives the action itself, so a
 * check can use its target or id. The builder setters clamp durationTicks, pressGain and both tick
 * intervals to at least 1, and the decay amount to at least 0.
 */
package com.talnetro.sa_decor.common.hold;

import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

// A timed action the player completes by holding (or repeatedly pressing) an input while looking at a block.
public final class DecorHoldAction {
    /**
     * The action keeps the Builder it was built from instead of copying its fields, so every
     * accessor reads the builder live. Setter calls on that builder after build() also change this
     * action.
     */
    private final Builder builder;

    private DecorHoldAction(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(ResourceLocation id, String translationKey, BlockPos targetPos) {
        return new Builder(id, translationKey, targetPos);
    }

    public ResourceLocation id() {
        return builder.id;
    }

    public String translationKey() {
        return builder.translationKey;
    }

    public BlockPos targetPos() {
        return builder.targetPos;
    }

    public DecorHoldActionInputType inputType() {
        return builder.inputType;
    }

    /**
     * Passes this action to the builder's predicate, which by default always returns true.
     */
    public boolean canContinue(ServerPlayer player) {
        return builder.canContinue.test(player, this);
    }

    public int durationTicks() {
        return builder.durationTicks;
    }

    public boolean cancelOnRelease() {
        return builder.cancelOnRelease;
    }

    public boolean resetOnRelease() {
        return builder.resetOnRelease;
    }

    public boolean pressMode() {
        return builder.pressMode;
    }

    public int pressGain() {
        return builder.pressGain;
    }

    public int pressDecayAmount() {
        return builder.pressDecayAmount;
    }

    public int pressDecayIntervalTicks() {
        return builder.pressDecayIntervalTicks;
    }

    @Nullable
    public RegistryObject<SoundEvent> holdSound() {
        return builder.holdSound;
    }

    public int holdSoundIntervalTicks() {
        return builder.holdSoundIntervalTicks;
    }

    public float holdVolume() {
        return builder.holdVolume;
    }

    public float holdPitch() {
        return builder.holdPitch;
    }

    public float holdPitchRandom() {
        return builder.holdPitchRandom;
    }

    @Nullable
    public RegistryObject<SoundEvent> successSound() {
        return builder.successSound;
    }

    public float successVolume() {
        return builder.successVolume;
    }

    public float successPitch() {
        return builder.successPitch;
    }

    public float successPitchRandom() {
        return builder.successPitchRandom;
    }

    public ItemStack visualStack() {
        return builder.visualStack;
    }

    /**
     * Does nothing when no handler was set. DecorHoldActionInstance calls it with progress already
     * clamped to durationTicks.
     */
    public void onHoldTick(ServerPlayer player, int progressTicks) {
        if (builder.holdTickHandler != null) {
            builder.holdTickHandler.onHoldTick(player, this, progressTicks);
        }
    }

    public void onCancel(ServerPlayer player) {
        // No action of this mod does extra work when cancelled; the manager already notifies the client.
    }

    /**
     * Mutable settings gathered before build(). Only the id, translation key and target are
     * required; every other field starts with a default.
     */
    public static final class Builder {
        private final ResourceLocation id;
        private final String translationKey;
        private final BlockPos targetPos;
        private DecorHoldActionInputType inputType = DecorHoldActionInputType.KEY_F;
        private BiPredicate<ServerPlayer, DecorHoldAction> canContinue = (player, action) -> true;
        private int durationTicks = 20;
        private boolean cancelOnRelease = true;
        /**
         * False by default, as are pressMode and cancelOnRelease's opposite. With pressDecayAmount
         * 0 and zero pitch randomness, press mode, decay and random pitch stay off unless set.
         */
        private boolean resetOnRelease;
        private boolean pressMode;
        private int pressGain = 1;
        private int pressDecayAmount;
        private int pressDecayIntervalTicks = 1;
        private RegistryObject<SoundEvent> holdSound;
        private int holdSoundIntervalTicks = 1;
        private float holdVolume = 1.0F;
        private float holdPitch = 1.0F;
        private float holdPitchRandom;
        private RegistryObject<SoundEvent> successSound;
        private float successVolume = 1.0F;
        private float successPitch = 1.0F;
        private float successPitchRandom;
        /**
         * visualStack() never returns null: this default and the setter both fall back to
         * ItemStack.f_41583_.
         */
        private ItemStack visualStack = ItemStack.f_41583_;
        private DecorHoldTickHandler holdTickHandler;

        private Builder(ResourceLocation id, String translationKey, BlockPos targetPos) {
            this.id = id;
            this.translationKey = translationKey;
            this.targetPos = targetPos;
        }

        public Builder inputType(DecorHoldActionInputType inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder canContinue(BiPredicate<ServerPlayer, DecorHoldAction> canContinue) {
            this.canContinue = canContinue;
            return this;
        }

        /**
         * Clamped to at least 1 so progressPercent never divides by zero and the action can
         * complete. A value of 0 or less becomes a one-tick action.
         */
        public Builder durationTicks(int durationTicks) {
            this.durationTicks = Math.max(1, durationTicks);
            return this;
        }

        public Builder cancelOnRelease(boolean cancelOnRelease) {
            this.cancelOnRelease = cancelOnRelease;
            return this;
        }

        public Builder resetOnRelease(boolean resetOnRelease) {
            this.resetOnRelease = resetOnRelease;
            return this;
        }

        public Builder pressMode(boolean pressMode) {
            this.pressMode = pressMode;
            return this;
        }

        /**
         * At least 1, so every press moves progress forward.
         */
        public Builder pressGain(int pressGain) {
            this.pressGain = Math.max(1, pressGain);
            return this;
        }

        /**
         * An amount of 0 turns decay off in DecorHoldActionInstance.tickPressDecay. The interval
         * is kept at least 1 because the instance counts ticks up to it. Example: pressDecay(2, 5)
         * removes 2 progress on every fifth decay tick after the last press.
         */
        public Builder pressDecay(int amount, int intervalTicks) {
            this.pressDecayAmount = Math.max(0, amount);
            this.pressDecayIntervalTicks = Math.max(1, intervalTicks);
            return this;
        }

        /**
         * Only the interval is clamped; volume, pitch and pitch randomness are stored exactly as
         * given.
         */
        public Builder holdSound(RegistryObject<SoundEvent> sound, int intervalTicks, float volume, float pitch, float pitchRandom) {
            this.holdSound = sound;
            this.holdSoundIntervalTicks = Math.max(1, intervalTicks);
            this.holdVolume = volume;
            this.holdPitch = pitch;
            this.holdPitchRandom = pitchRandom;
            return this;
        }

        public Builder successSound(RegistryObject<SoundEvent> sound, float volume, float pitch, float pitchRandom) {
            this.successSound = sound;
            this.successVolume = volume;
            this.successPitch = pitch;
            this.successPitchRandom = pitchRandom;
            return this;
        }

        public Builder onHoldTick(DecorHoldTickHandler handler) {
            this.holdTickHandler = handler;
            return this;
        }

        public Builder visualStack(ItemStack visualStack) {
            this.visualStack = visualStack == null ? ItemStack.f_41583_ : visualStack;
            return this;
        }

        public DecorHoldAction build() {
            return new DecorHoldAction(this);
        }
    }
}
