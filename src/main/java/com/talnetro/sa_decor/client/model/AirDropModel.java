/*
 * Supplies GeckoLib with the air drop entity's geometry, texture and animation. Each location is
 * built once in a static field in the sa_decor namespace, and every getter ignores the entity
 * passed in and returns that field, so all air drops share one appearance.
 */
package com.talnetro.sa_decor.client.model;

import com.talnetro.sa_decor.common.entity.AirDropEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class AirDropModel extends GeoModel<AirDropEntity> {
    private static final ResourceLocation MODEL = location("geo/entity/air_drop.geo.json");
    private static final ResourceLocation TEXTURE = location("textures/entity/air_drop.png");
    private static final ResourceLocation ANIMATION = location("animations/entity/air_drop.animation.json");

    @Override
    public ResourceLocation getModelResource(AirDropEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AirDropEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(AirDropEntity animatable) {
        return ANIMATION;
    }

    /**
     * Prefixes the asset path with the sa_decor namespace.
     */
    private static ResourceLocation location(String path) {
        return new ResourceLocation("sa_decor", path);
    }
}
