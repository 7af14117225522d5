/*
 * Immutable yaw, pitch and roll in degrees, with helpers to read or replace one axis by enum.
 * withAxis runs the new value through normalize, which wraps it against 360 with Mth and snaps
 * anything within 0.01 of either end to 0. isZero counts an axis as zero when it is within 0.01 of
 * 0 or of 360.
 */
package com.talnetro.sa_decor.common.visual;

import net.minecraft.util.Mth;

public record VisualRotation(float yaw, float pitch, float roll) {
    public static final VisualRotation ZERO = new VisualRotation(0f, 0f, 0f);

    public VisualRotation withAxis(VisualRotationAxis axis, float value) {
        float normalized = normalize(value);
        return switch (axis) {
            case YAW -> new VisualRotation(normalized, pitch, roll);
            case PITCH -> new VisualRotation(yaw, normalized, roll);
            case ROLL -> new VisualRotation(yaw, pitch, normalized);
        };
    }

    public float get(VisualRotationAxis axis) {
        return switch (axis) {
            case YAW -> yaw;
            case PITCH -> pitch;
            case ROLL -> roll;
        };
    }

    public boolean isZero() {
        return isZero(yaw) && isZero(pitch) && isZero(roll);
    }

    /**
     * Example: an input that wraps to 359.995 or to 0.005 comes back as exactly 0, so tiny
     * residues compare equal to ZERO.
     */
    public static float normalize(float value) {
        float normalized = Mth.m_14091_(value, 360f);
        if (normalized >= 359.99f || normalized <= 0.01f) {
            return 0f;
        }
        return normalized;
    }

    /**
     * Also accepts values near 360 because the canonical constructor stores raw values without
     * normalizing them.
     */
    private static boolean isZero(float value) {
        return Math.abs(value) <= 0.01f || Math.abs(value - 360f) <= 0.01f;
    }
}
