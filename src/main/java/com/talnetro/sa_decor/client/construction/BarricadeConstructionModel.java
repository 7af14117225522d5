/*
 * Supplies the fixed geometry, texture and animation resources for the construction item, all
 * under the sa_decor namespace. After each animation update it copies the "camera" bone's rotation
 * into BarricadeConstructionCameraAnimation. It also shows either the wide or the slim pair of
 * hand bones to match the local player's model type.
 */
package com.talnetro.sa_decor.client.construction;

import com.talnetro.sa_decor.client.camera.BarricadeConstructionCameraAnimation;
import com.talnetro.sa_decor.common.item.BarricadeConstructionItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class BarricadeConstructionModel
        extends GeoModel<BarricadeConstructionItem> {
    private static final ResourceLocation MODEL =
            location("geo/item/hammer_planks.geo.json");

    private static final ResourceLocation TEXTURE =
            location("textures/item/hammer_planks.png");

    private static final ResourceLocation ANIMATION =
            location("animations/item/hammer_planks.animation.json");

    @Override
    public ResourceLocation getModelResource(BarricadeConstructionItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BarricadeConstructionItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BarricadeConstructionItem animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(
            BarricadeConstructionItem animatable,
            long instanceId,
            AnimationState<BarricadeConstructionItem> animationState
    ) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // The rotation is captured after super.setCustomAnimations so it reflects this frame's
        // animation; nothing is captured when the model has no camera bone.
        CoreGeoBone cameraBone = getAnimationProcessor().getBone("camera");
        if (cameraBone != null) {
            BarricadeConstructionCameraAnimation.capture(
                    cameraBone.getRotX(),
                    cameraBone.getRotY(),
                    cameraBone.getRotZ()
            );
        }

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player, or for any model name other than "slim", the wide hands are
        // shown and the slim ones hidden.
        boolean slimArms = player != null && "slim".equals(player.m_108564_());
        setHidden("right_hand_wide", slimArms);
        setHidden("left_hand_wide", slimArms);
        setHidden("right_hand_slim", !slimArms);
        setHidden("left_hand_slim", !slimArms);
    }

    private static ResourceLocation location(String path) {
        return new ResourceLocation("sa_decor", path);
    }

    private void setHidden(String boneName, boolean hidden) {
        // Missing bones are skipped, so geometry that lacks one of the hand variants leaves the
        // rest unaffected.
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
