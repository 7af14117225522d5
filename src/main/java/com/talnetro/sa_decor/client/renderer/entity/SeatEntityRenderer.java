/*
 * Entity renderer for SeatEntity that supplies the same fixed texture location for every seat, and
 * that is its only override.
 */
package com.talnetro.sa_decor.client.renderer.entity;

import com.talnetro.sa_decor.common.entity.SeatEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SeatEntityRenderer extends EntityRenderer<SeatEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("sa_decor", "textures/entity/seat.png");

    public SeatEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(SeatEntity entity) {
        return TEXTURE;
    }
}
