/*
 * Draws an AirDropEntity with GeckoLib, using an AirDropModel for its geometry. Drawing happens
 * only while the entity reports that it is falling; in any other state the render call returns
 * without drawing anything.
 */
package com.talnetro.sa_decor.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.client.model.AirDropModel;
import com.talnetro.sa_decor.common.entity.AirDropEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class AirDropRenderer extends GeoEntityRenderer<AirDropEntity> {
    
    public AirDropRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new AirDropModel());
        // Sets an inherited renderer field to 0.8.
        this.f_114477_ = 0.8f;
    }

    @Override
    public void m_7392_(AirDropEntity entity, float entityYaw, float partialTick, 
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A non-falling entity draws nothing, not even the parts the superclass render call would
        // otherwise add.
        if (!entity.isFalling()) {
            return;
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
