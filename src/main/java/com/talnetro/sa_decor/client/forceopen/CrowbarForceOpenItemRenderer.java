/*
 * Renders the crowbar force-open item through GeckoLib with two extra layers: one draws the
 * player's arms in skin, the other draws a held tool on the crowbar bone. Each render call stores
 * its stack and display context in fields that getInstanceId, renderRecursively and both layers
 * read. The fields are cleared in a finally block, so those checks are only true during a call. In
 * first person the pose is moved, rotated and scaled before the base render, and the arm bones are
 * left out of the main pass because the arm layer redraws them. Every other context shares one
 * fixed instance id.
 */
package com.talnetro.sa_decor.client.forceopen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.common.item.CrowbarForceOpenItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class CrowbarForceOpenItemRenderer extends GeoItemRenderer<CrowbarForceOpenItem> {
    /**
     * One id is shared by every non-first-person render, so all such views share a single GeckoLib
     * animation state instead of one per stack.
     */
    private static final long STATIC_POSE_INSTANCE_ID = -9223372036854775726L;

    // First-person pose, mirrored on X and the Y/Z rotations for the left hand.
    private static final double FIRST_PERSON_X = 0.75;
    private static final double FIRST_PERSON_Y = -0.38;
    private static final double FIRST_PERSON_Z = 0.95;
    private static final float FIRST_PERSON_SCALE = 0.9F;
    private static final float FIRST_PERSON_ROT_X = 0.0F;
    private static final float FIRST_PERSON_ROT_Y = 180.0F;
    private static final float FIRST_PERSON_ROT_Z = 0.0F;

    /**
     * These fields hold the arguments of the render call in progress and return to the empty stack
     * and NONE afterwards. Outside a render call, shouldRenderDynamicTool and
     * shouldRenderPlayerArmBones therefore return false.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;

    public CrowbarForceOpenItemRenderer() {
        super(new CrowbarForceOpenItemModel());
        addRenderLayer(new CrowbarForceOpenPlayerArmLayer(this));
        addRenderLayer(new CrowbarForceOpenToolLayer(this));
    }

    @Override
    public long getInstanceId(CrowbarForceOpenItem animatable) {
        // In first person each stack uses its own GeckoLib id and keeps its own animation state.
        // In any other context, for example the inventory, every stack gets
        // STATIC_POSE_INSTANCE_ID.
        return isFirstPerson(currentDisplayContext) ? GeoItem.getId(currentStack) : STATIC_POSE_INSTANCE_ID;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Null arguments are replaced with the empty stack and NONE, so the later checks never
        // compare against null.
        currentStack = stack == null ? ItemStack.f_41583_ : stack;
        currentDisplayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;
        boolean transformed = isFirstPerson(currentDisplayContext);
        // Only first person alters the pose stack, and the same flag guards the closing call in
        // finally so that the two pose-stack calls stay paired.
        if (transformed) {
            poseStack.m_85836_();
            applyFirstPersonPose(poseStack, currentDisplayContext);
        }
        // The finally block clears the fields even if the base render throws, so a later render in
        // another context does not inherit first-person state.
        try {
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            if (transformed) {
                poseStack.m_85849_();
            }
            currentStack = ItemStack.f_41583_;
            currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    private void applyFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        // Mirroring flips only the X offset and the Y and Z rotations. For the left hand, X
        // becomes 0.75 × -1 = -0.75 and the Y rotation becomes 180 × -1 = -180. The Y and Z
        // offsets and the X rotation stay the same. The 0.9 scale is applied last, inside the
        // moved and rotated frame.
        double mirror = left ? -1.0 : 1.0;
        poseStack.m_85837_(FIRST_PERSON_X * mirror, FIRST_PERSON_Y, FIRST_PERSON_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(FIRST_PERSON_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(FIRST_PERSON_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(FIRST_PERSON_ROT_Z * (float) mirror));
        poseStack.m_85841_(FIRST_PERSON_SCALE, FIRST_PERSON_SCALE, FIRST_PERSON_SCALE);
    }

    @Override
    public void renderRecursively(PoseStack poseStack, CrowbarForceOpenItem animatable, GeoBone bone, RenderType renderType,
        MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
        int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Re-render passes, such as the arm layer's skin pass, draw every bone. The main pass
        // drops arm bones only while shouldSkipPlayerArmBone says so.
        if (isReRender || !shouldSkipPlayerArmBone(bone)) {
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /**
     * This and shouldRenderPlayerArmBones test the same condition. The tool layer reads this one;
     * the arm layer and the bone skip read the other.
     */
    boolean shouldRenderDynamicTool() {
        return isFirstPerson(currentDisplayContext) && currentStack != null && !currentStack.m_41619_();
    }

    boolean shouldRenderPlayerArmBones() {
        return isFirstPerson(currentDisplayContext) && currentStack != null && !currentStack.m_41619_();
    }

    /**
     * A null bone is never skipped. Skipping a parent arm bone also drops its children, because
     * the base recursion is not entered for that bone.
     */
    private boolean shouldSkipPlayerArmBone(GeoBone bone) {
        // In real first person, the player skin layer supplies the arm.
        if (bone == null || !shouldRenderPlayerArmBones()) {
            return false;
        }
        String name = bone.getName();
        return "right_hand".equals(name)
            || "left_hand".equals(name)
            || "right_hand_wide".equals(name)
            || "right_hand_slim".equals(name)
            || "left_hand_wide".equals(name)
            || "left_hand_slim".equals(name);
    }

    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
