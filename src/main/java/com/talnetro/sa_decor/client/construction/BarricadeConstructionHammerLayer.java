/*
 * Draws a hammer item on the construction item's "hammer" bone in first person. getStackForBone
 * decides whether anything is drawn: it asks the parent renderer, which tracks the current display
 * context, and takes the stack from BarricadeConstructionClientHandler. renderStackForBone then
 * offsets, turns and scales the pose before handing off to the GeckoLib item layer. During remove
 * actions the hammer turns half a circle, with the angle taken from the handler's action progress
 * through a smoothstep ease.
 */
package com.talnetro.sa_decor.client.construction;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.client.event.BarricadeConstructionClientHandler;
import com.talnetro.sa_decor.common.item.BarricadeConstructionItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public final class BarricadeConstructionHammerLayer
        extends BlockAndItemGeoLayer<BarricadeConstructionItem> {
    /**
     * This offset from the bone is applied before any rotation, so the rotations below turn the
     * hammer around the shifted point.
     */
    private static final double HAMMER_X = 0.0;
    private static final double HAMMER_Y = 0.45;
    private static final double HAMMER_Z = 0.0;

    private static final float HAMMER_SCALE = 1.0F;

    private static final float HAMMER_ROT_X = 0.0F;
    private static final float HAMMER_ROT_Y = 90.0F;
    private static final float HAMMER_ROT_Z = 0.0F;

    private static final float FLAT_ITEM_ROT_Y = 180.0F;

    /**
     * Remove actions turn the hammer 180 degrees. The turn eases in over progress 0 to 0.13, holds
     * through the middle, and eases back out from 0.88 to 1.
     */
    private static final float REMOVE_TURN_DEGREES = 180.0F;
    private static final float REMOVE_TURN_END = 0.13F;
    private static final float REMOVE_RETURN_START = 0.88F;

    /**
     * The renderer is kept with its concrete type so its package-private shouldRenderDynamicHammer
     * can be called.
     */
    private final BarricadeConstructionItemRenderer parentRenderer;

    public BarricadeConstructionHammerLayer(BarricadeConstructionItemRenderer renderer) {
        super(renderer);
        this.parentRenderer = renderer;
    }

    @Override
    protected ItemStack getStackForBone(GeoBone bone, BarricadeConstructionItem animatable) {
        // Only the bone named "hammer" gets a stack, and only while the parent reports a
        // first-person render of a non-empty construction stack. Returning null leaves every other
        // bone with nothing attached.
        if (bone != null
                && "hammer".equals(bone.getName())
                && this.parentRenderer.shouldRenderDynamicHammer()) {
            ItemStack stack = BarricadeConstructionClientHandler.getRenderedHammerStack();
            // A stack for which m_41619_ is true becomes null, so the base layer draws nothing for
            // it.
            return stack.m_41619_() ? null : stack;
        }
        return null;
    }

    @Override
    protected ItemDisplayContext getTransformTypeForStack(
            GeoBone bone,
            ItemStack stack,
            BarricadeConstructionItem animatable
    ) {
        // NONE is returned for every stack, so placement comes entirely from the offsets and
        // rotations in renderStackForBone.
        return ItemDisplayContext.NONE;
    }

    @Override
    protected void renderStackForBone(
            PoseStack poseStack,
            GeoBone bone,
            ItemStack stack,
            BarricadeConstructionItem animatable,
            MultiBufferSource bufferSource,
            float partialTick,
            int packedLight,
            int packedOverlay
    ) {
        // This is paired with the m_85849_ at the end, so the offset, turns and scale apply only
        // to this one stack.
        poseStack.m_85836_();
        poseStack.m_85837_(HAMMER_X, HAMMER_Y, HAMMER_Z);

        poseStack.m_252781_(Axis.f_252529_.m_252977_(HAMMER_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(HAMMER_ROT_Y));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(HAMMER_ROT_Z));

        // Models for which isFlatItemModel holds get an extra half turn about Y on top of the
        // fixed 90 degrees.
        if (isFlatItemModel(stack)) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(FLAT_ITEM_ROT_Y));
        }

        // The turn is 0 outside remove modes, and then no extra rotation is pushed.
        float removeTurn = getRemoveTurnDegrees(partialTick);
        if (removeTurn != 0.0F) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(removeTurn));
        }

        poseStack.m_85841_(HAMMER_SCALE, HAMMER_SCALE, HAMMER_SCALE);
        super.renderStackForBone(
                poseStack,
                bone,
                stack,
                animatable,
                bufferSource,
                partialTick,
                packedLight,
                packedOverlay
        );
        poseStack.m_85849_();
    }

    private static float getRemoveTurnDegrees(float partialTick) {
        int mode = BarricadeConstructionClientHandler.getCurrentActionMode();
        // The crowbar remove mode is excluded first, so only MODE_REMOVE and MODE_REMOVE_HAMMER
        // produce a turn; any other mode returns 0.
        if (mode == BarricadeConstructionItem.MODE_REMOVE_CROWBAR) {
            return 0.0F;
        } else if (mode != BarricadeConstructionItem.MODE_REMOVE
                && mode != BarricadeConstructionItem.MODE_REMOVE_HAMMER) {
            return 0.0F;
        }

        float progress = BarricadeConstructionClientHandler.getCurrentActionProgress(partialTick);
        // Example: progress 0.065 gives 0.5, and smoothStep(0.5) = 0.5, so the turn is 90 degrees;
        // at 0.13 the full 180 is reached.
        if (progress <= REMOVE_TURN_END) {
            return smoothStep(progress / REMOVE_TURN_END) * REMOVE_TURN_DEGREES;
        } else if (progress >= REMOVE_RETURN_START) {
            // Example: progress 0.94 gives (0.94 - 0.88) / 0.12 = 0.5, so the turn is (1 - 0.5) *
            // 180 = 90 degrees; at progress 1 it is back to 0.
            float returning = (progress - REMOVE_RETURN_START)
                    / (1.0F - REMOVE_RETURN_START);
            return (1.0F - smoothStep(returning)) * REMOVE_TURN_DEGREES;
        }

        return REMOVE_TURN_DEGREES;
    }

    private static float smoothStep(float value) {
        // The input is clamped to 0..1 so the angle never leaves 0..180. The cubic 3t^2 - 2t^3 has
        // zero slope at both ends, so the turn starts and stops without a jerk.
        float clamped = Math.max(0.0F, Math.min(1.0F, value));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    private static boolean isFlatItemModel(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // The baked model is looked up with the client level, the player and seed 0, and the
        // result depends on its m_7539_.
        BakedModel model = minecraft.m_91291_().m_174264_(
                stack, minecraft.f_91073_, minecraft.f_91074_, 0);
        return !model.m_7539_();
    }
}
