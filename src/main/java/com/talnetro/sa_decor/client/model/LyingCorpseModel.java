/*
 * Chooses the corpse's geometry from its pose variant and builds its texture from five appearance
 * variants through LyingCorpseTextureCompositor, naming no animation file. Each block entity can
 * therefore get its own model and composited texture.
 */
package com.talnetro.sa_decor.client.model;

import com.talnetro.sa_decor.client.renderer.blockentity.LyingCorpseTextureCompositor;
import com.talnetro.sa_decor.common.block.entity.LyingCorpseBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LyingCorpseModel extends GeoModel<LyingCorpseBlockEntity> {
    private static final ResourceLocation[] MODELS = {
        location("geo/block/lying_corpse/lying_corpse1.geo.json"),
        location("geo/block/lying_corpse/lying_corpse2.geo.json"),
        location("geo/block/lying_corpse/lying_corpse3.geo.json")
    };

    @Override
    public ResourceLocation getModelResource(LyingCorpseBlockEntity animatable) {
        // floorMod wraps any index, negatives included, onto the three models: 4 gives 1 and -1
        // gives 2.
        int pose = Math.floorMod(animatable.getPoseVariant(), MODELS.length);
        return MODELS[pose];
    }

    @Override
    public ResourceLocation getTextureResource(LyingCorpseBlockEntity animatable) {
        // The compositor receives the base, clothes, hair, blood and backpack variants and returns
        // the texture location GeckoLib binds.
        return LyingCorpseTextureCompositor.getOrCreate(
            animatable.getBaseVariant(),
            animatable.getClothesVariant(),
            animatable.getHairVariant(),
            animatable.getBloodVariant(),
            animatable.getBackpackVariant()
        );
    }

    @Override
    public ResourceLocation getAnimationResource(LyingCorpseBlockEntity animatable) {
        return null; // statyczna poza
    }

    private static ResourceLocation location(String path) {
        return new ResourceLocation("sa_decor", path);
    }
}
