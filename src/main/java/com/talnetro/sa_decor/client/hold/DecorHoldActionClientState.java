/*
 * Tracks the client's single current hold action as static state. start records it and sets the
 * displayed progress straight to the given value, while setProgress moves only the target. At the
 * end of each client tick, onClientTick eases the displayed progress toward that target. stop
 * resets every field to its default but remembers which action last ended and whether it
 * completed. It also bumps a revision counter, so readers such as the HUD overlay and input
 * handler can detect each stop of an active action.
 */
package com.talnetro.sa_decor.client.hold;

import com.talnetro.sa_decor.client.event.LockedHudClientHandler;
import com.talnetro.sa_decor.common.hold.DecorHoldActionInputType;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class DecorHoldActionClientState {
    private static boolean active = false;
    @Nullable
    private static ResourceLocation actionId = null;
    @Nullable
    private static String translationKey = null;
    private static DecorHoldActionInputType inputType = DecorHoldActionInputType.KEY_F;
    /**
     * The value the HUD draws; it trails targetProgress by at most one step per tick while active.
     */
    private static float progress = 0.0F;
    private static float targetProgress = 0.0F;
    private static ItemStack visualStack = ItemStack.f_41583_;
    private static boolean lastStopCompleted = false;
    @Nullable
    private static ResourceLocation lastStoppedActionId = null;
    /**
     * Changes only when an active action is stopped, so a reader holding an older value knows a
     * stop happened since it last looked.
     */
    private static int stopRevision = 0;

    private DecorHoldActionClientState() {
    }

    public static void start(@Nullable ResourceLocation id, @Nullable String translationKey,
            DecorHoldActionInputType inputType, float progress, ItemStack stack) {
        active = true;
        actionId = id;
        DecorHoldActionClientState.translationKey = translationKey;
        // Only the sa_decor:force_open_lock action hides the locked HUD; other actions leave it as
        // it is.
        if (id != null && "sa_decor".equals(id.m_135827_())
                && "force_open_lock".equals(id.m_135815_())) {
            LockedHudClientHandler.hide();
        }
        // A null input type falls back to KEY_F, so getInputType never returns null.
        DecorHoldActionClientState.inputType = inputType == null ? DecorHoldActionInputType.KEY_F : inputType;
        DecorHoldActionClientState.progress = clamp(progress);
        // Setting the target equal to the start value means the first ticks do not animate from
        // some earlier progress.
        DecorHoldActionClientState.targetProgress = DecorHoldActionClientState.progress;
        // A null or m_41619_ stack is stored as the shared f_41583_ stack, so readers never see
        // null.
        visualStack = stack == null || stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_();
    }

    public static void setProgress(float progress) {
        targetProgress = clamp(progress);
        // Only the target changes here; onClientTick moves the displayed progress toward it.
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Easing runs once per tick, at END, and only while active; when inactive, stop has
        // already zeroed both values.
        if (event.phase != TickEvent.Phase.END || !active) {
            return;
        }

        float delta = targetProgress - progress;
        // Differences under 0.001 snap to the target so the float never creeps toward it forever.
        if (Math.abs(delta) < 0.001F) {
            progress = targetProgress;
            return;
        }

        // The bar rises at 0.040 and falls at 0.025 per tick, so a full 0→1 fill takes 25 ticks
        // and a full drain takes 40. For example, a rise of 0.3 takes 7 steps to 0.28, and the
        // remaining 0.02 snaps on the 8th tick.
        float maxStep = delta > 0.0F ? 0.040F : 0.025F;
        if (Math.abs(delta) <= maxStep) {
            progress = targetProgress;
        } else {
            progress += Math.copySign(maxStep, delta);
        }
    }

    public static void stop() {
        stop(false);
    }

    /**
     * The last-stop record and revision change only when an action was active. A non-completed
     * stop while inactive forgets the previous record, and a completed stop while inactive leaves
     * it untouched.
     */
    public static void stop(boolean completed) {
        if (active) {
            lastStoppedActionId = actionId;
            lastStopCompleted = completed;
            stopRevision++;
        } else if (!completed) {
            lastStoppedActionId = null;
            lastStopCompleted = false;
        }
        active = false;
        actionId = null;
        translationKey = null;
        inputType = DecorHoldActionInputType.KEY_F;
        progress = 0.0F;
        targetProgress = 0.0F;
        visualStack = ItemStack.f_41583_;
    }

    public static boolean isActive() {
        return active;
    }

    @Nullable
    public static ResourceLocation getActionId() {
        return actionId;
    }

    @Nullable
    public static String getTranslationKey() {
        return translationKey;
    }

    public static DecorHoldActionInputType getInputType() {
        return inputType;
    }

    public static float getProgress() {
        return progress;
    }

    public static ItemStack getVisualStack() {
        // Re-checks emptiness on read so callers always get f_41583_ for an empty stack.
        return visualStack.m_41619_() ? ItemStack.f_41583_ : visualStack;
    }

    public static int getStopRevision() {
        return stopRevision;
    }

    /**
     * True only when the last stop of an active action was completed and its id equals the given
     * one; a null id always gives false.
     */
    public static boolean wasLastStopCompleted(@Nullable ResourceLocation id) {
        return lastStopCompleted && id != null && id.equals(lastStoppedActionId);
    }

    /**
     * Limits progress values to the 0..1 range used by the easing and the loader.
     */
    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
