/*
 * Plays a short, fixed camera kick each time triggerStrike is called. apply measures the seconds
 * since the strike and walks through four stages: windup, impact, rebound and settle, ending at
 * 0.33 s. Each stage passes a smoothed phase and the stage's start and end angles to Mth.m_14179_,
 * and the result is added to the event's angles. Successive strikes flip the sign of yaw and roll,
 * while pitch values keep their sign. A strike timestamp of zero means idle.
 */
package com.talnetro.sa_decor.client.camera;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ViewportEvent;

public final class HeavyHammerForceOpenCameraAnimation {
    /**
     * These are stage boundaries in seconds after the strike. Each stage divides by the gap to the
     * previous boundary, so the four values must stay strictly increasing.
     */
    private static final float WINDUP_END = 0.055F;
    private static final float IMPACT_PEAK = 0.105F;
    private static final float REBOUND_PEAK = 0.175F;
    private static final float SETTLE_END = 0.330F;

    private static final float WINDUP_PITCH = -0.50F;
    private static final float WINDUP_YAW = 0.12F;
    private static final float WINDUP_ROLL = 0.20F;

    /**
     * Yaw and roll keyframes are multiplied by the strike's side, but pitch keyframes are not.
     */
    private static final float IMPACT_PITCH = 3.65F;
    private static final float IMPACT_YAW = 0.58F;
    private static final float IMPACT_ROLL = 0.92F;

    private static final float REBOUND_PITCH = -1.00F;
    private static final float REBOUND_YAW = -0.20F;
    private static final float REBOUND_ROLL = -0.32F;

    private static long strikeStartNanos;
    /**
     * The parity of this counter picks the side. It survives between strikes and is cleared only
     * by resetImmediately.
     */
    private static int strikeIndex;

    private HeavyHammerForceOpenCameraAnimation() {
    }

    public static void triggerStrike() {
        strikeStartNanos = System.nanoTime();
        // Triggering during a running strike restarts the timeline and flips the side. After a
        // reset, the first strike makes the index 1, which is odd, so side is −1.
        strikeIndex++;
    }

    public static void apply(ViewportEvent.ComputeCameraAngles event) {
        // When idle, the event is left untouched and no client state is read.
        if (strikeStartNanos == 0L) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || !minecraft.f_91066_.m_92176_().m_90612_()) {
            resetImmediately();
            return;
        }

        float elapsed = (System.nanoTime() - strikeStartNanos) / 1_000_000_000.0F;
        // Only the timestamp is cleared here, so the next strike still alternates sides.
        if (elapsed >= SETTLE_END) {
            strikeStartNanos = 0L;
            return;
        }

        float side = (strikeIndex & 1) == 0 ? 1.0F : -1.0F;
        float pitch;
        float yaw;
        float roll;
        if (elapsed <= WINDUP_END) {
            float phase = smooth(elapsed / WINDUP_END);
            pitch = Mth.m_14179_(phase, 0.0F, WINDUP_PITCH);
            yaw = Mth.m_14179_(phase, 0.0F, WINDUP_YAW * side);
            roll = Mth.m_14179_(phase, 0.0F, WINDUP_ROLL * side);
        } else if (elapsed <= IMPACT_PEAK) {
            // For example, at 0.08 s elapsed the phase input is (0.08 − 0.055) / 0.05 = 0.5, and
            // smooth(0.5) = 0.25 × 2 = 0.5.
            float phase = smooth((elapsed - WINDUP_END) / (IMPACT_PEAK - WINDUP_END));
            pitch = Mth.m_14179_(phase, WINDUP_PITCH, IMPACT_PITCH);
            yaw = Mth.m_14179_(phase, WINDUP_YAW * side, IMPACT_YAW * side);
            roll = Mth.m_14179_(phase, WINDUP_ROLL * side, IMPACT_ROLL * side);
        } else if (elapsed <= REBOUND_PEAK) {
            float phase = smooth((elapsed - IMPACT_PEAK) / (REBOUND_PEAK - IMPACT_PEAK));
            pitch = Mth.m_14179_(phase, IMPACT_PITCH, REBOUND_PITCH);
            yaw = Mth.m_14179_(phase, IMPACT_YAW * side, REBOUND_YAW * side);
            roll = Mth.m_14179_(phase, IMPACT_ROLL * side, REBOUND_ROLL * side);
        } else {
            float phase = smooth((elapsed - REBOUND_PEAK) / (SETTLE_END - REBOUND_PEAK));
            pitch = Mth.m_14179_(phase, REBOUND_PITCH, 0.0F);
            yaw = Mth.m_14179_(phase, REBOUND_YAW * side, 0.0F);
            roll = Mth.m_14179_(phase, REBOUND_ROLL * side, 0.0F);
        }

        event.setPitch(event.getPitch() + pitch);
        event.setYaw(event.getYaw() + yaw);
        event.setRoll(event.getRoll() + roll);
    }

    /**
     * Returns 3t² − 2t³ for t = Mth.m_14036_(value, 0, 1). The result is 0 at 0, 1 at 1 and 0.5 at
     * 0.5. Its slope is zero at both ends, so motion speed does not jump where one stage hands
     * over to the next.
     */
    private static float smooth(float value) {
        float t = Mth.m_14036_(value, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * strikeIndex is also zeroed here, so the first strike after a reset starts on side −1 again.
     */
    public static void resetImmediately() {
        strikeStartNanos = 0L;
        strikeIndex = 0;
    }
}
