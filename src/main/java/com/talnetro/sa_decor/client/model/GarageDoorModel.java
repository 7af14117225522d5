/*
 * Gives GeckoLib the garage door's shared geometry and animation, plus one of four textures chosen
 * by the block's variant. The variant comes from GarageDoorBlock.getTextureVariant, defaults to 3
 * when the block entity's state belongs to any other block, and is clamped into the array range.
 */
package com.talnetro.sa_decor.client.model;

import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.entity.GarageDoorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class GarageDoorModel extends GeoModel<GarageDoorBlockEntity> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("sa_decor", "geo/block/garage_door.geo.json");

    private static final ResourceLocation[] TEXTURES;

    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_decor", "animations/block/garage_door.animation.json");

    static {
        // Array order is the variant index: 0 metal, 1 red metal, 2 green metal, 3 white.
        TEXTURES = new ResourceLocation[]{
                new ResourceLocation("sa_decor", "textures/block/garage_door_metal.png"),
                new ResourceLocation("sa_decor", "textures/block/garage_door_metal_red.png"),
                new ResourceLocation("sa_decor", "textures/block/garage_door_metal_green.png"),
                new ResourceLocation("sa_decor", "textures/block/garage_door_white.png")
        };
    }

    @Override
    public ResourceLocation getModelResource(GarageDoorBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GarageDoorBlockEntity animatable) {
        // Example: a variant of 7 clamps to 3 and -2 clamps to 0, so out-of-range values pick the
        // nearest end instead of throwing.
        int variant = animatable.m_58900_().m_60734_() instanceof GarageDoorBlock door
                ? door.getTextureVariant()
                : 3;
        return TEXTURES[Math.max(0, Math.min(TEXTURES.length - 1, variant))];
    }

    @Override
    public ResourceLocation getAnimationResource(GarageDoorBlockEntity animatable) {
        return ANIMATION;
    }
}
