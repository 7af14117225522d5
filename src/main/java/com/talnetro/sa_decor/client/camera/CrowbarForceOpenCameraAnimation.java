/*
 * Adds a small, eased tilt to the camera while the crowbar force-open camera is active. capture
 * records a radian target rotation. apply runs on every ComputeCameraAngles event, moving a
 * current offset toward that target and adding the offset to pitch, yaw and roll. All state is
 * static and shared between the two calls. If captures stop for a quarter second, the targets drop
 * to zero and the view settles back.
 */
package com.talnetro.sa_decor.client.camera;

import com.talnetro.sa_decor.client.event.CrowbarForceOpenViewModelHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ViewportEvent;

public final class CrowbarForceOpenCameraAnimation {
    private static final float RADIANS_TO_DEGREES = (float) (180.0D / Math.PI);
    private static final float MAX_PITCH = 2.35F;
    private static final float MAX_YAW = 1.7F;
    private static final float MAX_ROLL = 1.85F;
    private static final float RESPONSE_PER_SECOND = 36.0F;
    /**
     * 250 ms expressed in nanoseconds, matched against System.nanoTime differences.
     */
    private static final long CAPTURE_TIMEOUT_NANOS = 250_000_000L;

    private static float targetPitch;
    private static float targetYaw;
    private static float targetRoll;
    private static float currentPitch;
    private static float currentYaw;
    private static float currentRoll;
    private static long lastCaptureNanos;
    /**
     * A timestamp of zero marks it as unset since the last reset.
     */
    private static long lastApplyNanos;

    private CrowbarForceOpenCameraAnimation() {
    }

    public static void capture(float rotationX, float rotationY, float rotationZ) {
        // Multiplying by 180/π converts radians to degrees. Mth.m_14036_ is given bounds of ±2.35
        // for pitch, ±1.7 for yaw and ±1.85 for roll.
        targetPitch = Mth.m_14036_(rotationX * RADIANS_TO_DEGREES, -MAX_PITCH, MAX_PITCH);
        targetYaw = Mth.m_14036_(rotationY * RADIANS_TO_DEGREES, -MAX_YAW, MAX_YAW);
        targetRoll = Mth.m_14036_(rotationZ * RADIANS_TO_DEGREES, -MAX_ROLL, MAX_ROLL);
        lastCaptureNanos = System.nanoTime();
    }

    public static void apply(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A failed gate clears everything, so reactivating the camera never resumes a stale
        // offset.
        if (minecraft.f_91074_ == null
                || !minecraft.f_91066_.m_92176_().m_90612_()
                || !CrowbarForceOpenViewModelHandler.isCameraActive()) {
            resetImmediately();
            return;
        }

        long now = System.nanoTime();
        if (lastCaptureNanos == 0L || now - lastCaptureNanos > CAPTURE_TIMEOUT_NANOS) {
            targetPitch = 0.0F;
            targetYaw = 0.0F;
            targetRoll = 0.0F;
        }

        // Without a previous apply time, the first frame assumes 1/60 s.
        float deltaSeconds = lastApplyNanos == 0L ? 1.0F / 60.0F : Mth.m_14036_((now - lastApplyNanos) / 1_000_000_000.0F, 0.0F, 0.1F);
        lastApplyNanos = now;
        // With a rate of 36 per second, a 60 fps frame gives 1 − e^(−0.6) ≈ 0.45 and a 30 fps
        // frame about 0.70. Longer frames therefore take bigger steps.
        float response = 1.0F - (float) Math.exp(-RESPONSE_PER_SECOND * deltaSeconds);

        currentPitch = Mth.m_14179_(response, currentPitch, targetPitch);
        currentYaw = Mth.m_14179_(response, currentYaw, targetYaw);
        currentRoll = Mth.m_14179_(response, currentRoll, targetRoll);

        // Offsets are added to the incoming angles and never replace them.
        event.setPitch(event.getPitch() + currentPitch);
        event.setYaw(event.getYaw() + currentYaw);
        event.setRoll(event.getRoll() + currentRoll);
    }

    public static void resetImmediately() {
        targetPitch = 0.0F;
        targetYaw = 0.0F;
        targetRoll = 0.0F;
        currentPitch = 0.0F;
        currentYaw = 0.0F;
        currentRoll = 0.0F;
        lastCaptureNanos = 0L;
        lastApplyNanos = 0L;
    }
}
