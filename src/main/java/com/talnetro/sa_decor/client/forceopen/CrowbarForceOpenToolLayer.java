/*
 * Attaches a held item to the "crowbar" bone of the crowbar force-open model in first person.
 * GeckoLib asks getStackForBone for each bone, and only the crowbar bone gets a stack. That stack
 * comes from CrowbarForceOpenViewModelHandler.getRenderedToolStack, and only while the parent
 * renderer reports first person with a non-empty stack. renderStackForBone rotates the item by
 * fixed angles and adds an extra lift and half turn when isFlatItemModel classes the item's
 * resolved model as flat. It then calls the base item render with no display transform.
 */
package com.talnetro.sa_decor.client.forceopen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.client.event.CrowbarForceOpenViewModelHandler;
import com.talnetro.sa_decor.common.item.CrowbarForceOpenItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public final class CrowbarForceOpenToolLayer extends BlockAndItemGeoLayer<CrowbarForceOpenItem> {
    /**
     * The offsets here are zero and the scale is 1, so of these values only the X 90 and Y -90
     * rotations change the pose.
     */
    private static final double TOOL_X = 0.0;
    private static final double TOOL_Y = 0.0;
    private static final double TOOL_Z = 0.0;
    private static final float TOOL_SCALE = 1.0F;
    private static final float TOOL_ROT_X = 90.0F;
    private static final float TOOL_ROT_Y = -90.0F;
    private static final float TOOL_ROT_Z = 0.0F;

    /**
     * Extra placement for flat items: 0.20 along Y of the already rotated frame, then a 180 degree
     * turn about Y. A scale of 1 leaves size unchanged.
     */
    private static final double FLAT_2D_X = 0.0;
    private static final double FLAT_2D_Y = 0.20;
    private static final double FLAT_2D_Z = 0.0;
    private static final float FLAT_2D_SCALE = 1.0F;
    private static final float FLAT_2D_ROT_X = 0.0F;
    private static final float FLAT_2D_ROT_Y = 180.0F;
    private static final float FLAT_2D_ROT_Z = 0.0F;

    /**
     * Kept as the concrete renderer type so the package-private shouldRenderDynamicTool can be
     * called.
     */
    private final CrowbarForceOpenItemRenderer parentRenderer;

    public CrowbarForceOpenToolLayer(CrowbarForceOpenItemRenderer renderer) {
        super(renderer);
        parentRenderer = renderer;
    }

    @Override
    protected ItemStack getStackForBone(GeoBone bone, CrowbarForceOpenItem animatable) {
        if (bone != null && "crowbar".equals(bone.getName())
            && parentRenderer.shouldRenderDynamicTool()) {
            ItemStack stack = CrowbarForceOpenViewModelHandler.getRenderedToolStack();
            // An empty stack is turned into null, which tells the base layer there is nothing to
            // draw on this bone.
            return stack.m_41619_() ? null : stack;
        }
        return null;
    }

    @Override
    protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack,
        CrowbarForceOpenItem animatable) {
        // No display transform; all positioning is done via poseStack in renderStackForBone.
        return ItemDisplayContext.NONE;
    }

    @Override
    protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack,
        CrowbarForceOpenItem animatable, MultiBufferSource bufferSource, float partialTick, int packedLight,
        int packedOverlay) {
        // The pose-stack entry opened here is closed at the end of the method, so the tool
        // transforms do not carry over to other bones.
        poseStack.m_85836_();

        poseStack.m_85837_(TOOL_X, TOOL_Y, TOOL_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(TOOL_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(TOOL_ROT_Y));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(TOOL_ROT_Z));

        // The flat-item adjustments come after the base rotations, so their offset and turn act in
        // the already rotated frame.
        if (isFlatItemModel(stack)) {
            poseStack.m_85837_(FLAT_2D_X, FLAT_2D_Y, FLAT_2D_Z);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(FLAT_2D_ROT_X));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(FLAT_2D_ROT_Y));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(FLAT_2D_ROT_Z));
            poseStack.m_85841_(FLAT_2D_SCALE, FLAT_2D_SCALE, FLAT_2D_SCALE);
        }

        poseStack.m_85841_(TOOL_SCALE, TOOL_SCALE, TOOL_SCALE);

        super.renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick, packedLight, packedOverlay);

        poseStack.m_85849_();
    }

    /**
     * Null or empty stacks count as not flat. Otherwise the item's model is resolved through the
     * client item renderer, using the current level, the local player and seed 0, and the result
     * of the model check is negated.
     */
    private static boolean isFlatItemModel(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        return !minecraft.m_91291_()
            .m_174264_(stack, minecraft.f_91073_, minecraft.f_91074_, 0)
            .m_7539_();
    }
}
