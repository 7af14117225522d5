/*
 * Draws a GeckoLib block entity through its own GeoBlockRenderer after applying the block's visual
 * rotation, pivot and floor offset to the pose stack. The lookup is keyed by the block entity's
 * m_58900_ and m_58899_ values, and the two other renderer queries return the delegate's answers.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.client.visual.VisualRotationRenderLookup;
import com.talnetro.sa_decor.client.visual.VisualRotationRenderTransforms;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class VisualRotatableGeoBlockRenderer<T extends BlockEntity & GeoBlockEntity> implements BlockEntityRenderer<T> {
    private final GeoBlockRenderer<T> delegate;

    public VisualRotatableGeoBlockRenderer(GeoModel<T> model) {
        this.delegate = new GeoBlockRenderer<>(model);
    }

    /**
     * Gives subclasses the same renderer instance that does the drawing.
     */
    protected GeoBlockRenderer<T> getDelegate() {
        return delegate;
    }

    @Override
    public void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        VisualRotationRenderLookup.Result visual = VisualRotationRenderLookup.get(blockEntity.m_58900_(), blockEntity.m_58899_());
        boolean pushed = VisualRotationRenderTransforms.apply(
                poseStack,
                visual.rotation(),
                visual.pivotX(),
                visual.pivotY(),
                visual.pivotZ(),
                visual.floorOffsetY()
        );
        // The delegate draws with the transformed pose; m_85849_ runs only when apply returned
        // true, so the two calls must stay in step.
        delegate.m_6922_(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        if (pushed) {
            poseStack.m_85849_();
        }
    }

    @Override
    public boolean m_5932_(T blockEntity) {
        // Forwarded so this wrapper answers exactly as the GeckoLib renderer does.
        return delegate.m_5932_(blockEntity);
    }

    @Override
    public int m_142163_() {
        return delegate.m_142163_();
    }
}
