/*
 * Supplies GeckoLib with the keycard reader's geometry, texture and animation; every getter
 * ignores the block entity and returns a location fixed once in a static field, so all readers
 * share one appearance.
 */
package com.talnetro.sa_decor.client.model;

import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class KeycardReaderModel extends GeoModel<KeycardReaderBlockEntity> {
    /**
     * All three paths are in the sa_decor namespace under block folders.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("sa_decor", "geo/block/keycard_reader.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("sa_decor", "textures/block/keycard_reader.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_decor", "animations/block/keycard_reader.animation.json");

    @Override
    public ResourceLocation getModelResource(KeycardReaderBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(KeycardReaderBlockEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(KeycardReaderBlockEntity animatable) {
        return ANIMATION;
    }
}
