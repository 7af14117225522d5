/*
 * Applies a VisualRotation to a PoseStack so that a block renders turned about a pivot point. The
 * two shorter overloads fill in the defaults, which are the block centre (0.5, 0.5, 0.5) and no
 * floor offset, and then delegate to the full method.
 */
package com.talnetro.sa_decor.client.visual;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.common.visual.VisualRotation;

public final class VisualRotationRenderTransforms {
    private VisualRotationRenderTransforms() {
    }

    public static boolean apply(PoseStack poseStack, VisualRotation rotation) {
        return apply(poseStack, rotation, 0.5D, 0.5D, 0.5D, 0.0D);
    }

    public static boolean apply(PoseStack poseStack, VisualRotation rotation, double pivotX, double pivotY, double pivotZ) {
        return apply(poseStack, rotation, pivotX, pivotY, pivotZ, 0.0D);
    }

    // When this returns true a pose has been pushed and the caller is responsible for popping it.
    public static boolean apply(PoseStack poseStack, VisualRotation rotation, double pivotX, double pivotY, double pivotZ, double floorOffsetY) {
        // A null or zero rotation pushes nothing, so the caller must pop only when true comes
        // back.
        if (rotation == null || rotation.isZero()) {
            return false;
        }

        poseStack.m_85836_();
        // An offset below 1e-7 in size counts as zero and skips the extra translation.
        if (Math.abs(floorOffsetY) > 0.0000001D) {
            poseStack.m_85837_(0.0D, floorOffsetY, 0.0D);
        }
        // Translating to the pivot, rotating, and then translating back turns the block about the
        // pivot instead of the origin. For example, a pivot of 0.5 on each axis spins a unit block
        // about its centre.
        poseStack.m_85837_(pivotX, pivotY, pivotZ);

        // Any angle under 0.01 in size is skipped. The angles are applied as yaw, then pitch, then
        // roll, and changing that order changes the combined rotation.
        if (Math.abs(rotation.yaw()) > 0.01F) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation.yaw()));
        }
        if (Math.abs(rotation.pitch()) > 0.01F) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation.pitch()));
        }
        if (Math.abs(rotation.roll()) > 0.01F) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation.roll()));
        }

        poseStack.m_85837_(-pivotX, -pivotY, -pivotZ);
        return true;
    }
}
