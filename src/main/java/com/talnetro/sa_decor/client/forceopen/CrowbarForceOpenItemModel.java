/*
 * Supplies GeckoLib with the crowbar force-open model, texture and animation. After each animation
 * step it does two things. It passes the current X, Y and Z rotation of the "camera" bone to
 * CrowbarForceOpenCameraAnimation.capture. It then shows the wide or the slim arm bones to match
 * the local player's skin. The rotation is read after the base animation step, so the captured
 * values are the ones just posed for this frame.
 */
package com.talnetro.sa_decor.client.forceopen;

import com.talnetro.sa_decor.client.camera.CrowbarForceOpenCameraAnimation;
import com.talnetro.sa_decor.common.item.CrowbarForceOpenItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class CrowbarForceOpenItemModel extends GeoModel<CrowbarForceOpenItem> {
    private static final ResourceLocation MODEL = location("geo/item/crowbar_force_open.geo.json");
    private static final ResourceLocation TEXTURE = location("textures/item/crowbar_force_open.png");
    private static final ResourceLocation ANIMATION = location("animations/item/crowbar_force_open.animation.json");

    @Override
    public ResourceLocation getModelResource(CrowbarForceOpenItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CrowbarForceOpenItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(CrowbarForceOpenItem animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(CrowbarForceOpenItem animatable, long instanceId,
        AnimationState<CrowbarForceOpenItem> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // The camera bone's rotation is forwarded on every pass; if the model has no such bone,
        // capture is not called for that pass.
        CoreGeoBone cameraBone =
            getAnimationProcessor().getBone("camera");
        if (cameraBone != null) {
            CrowbarForceOpenCameraAnimation.capture(cameraBone.getRotX(), cameraBone.getRotY(), cameraBone.getRotZ());
        }

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // Same rule as for the arms elsewhere: no local player, or any value other than "slim",
        // keeps the wide bones visible and hides the slim ones.
        boolean slim = player != null && "slim".equals(player.m_108564_());
        setHidden("right_hand_wide", slim);
        setHidden("left_hand_wide", slim);
        setHidden("right_hand_slim", !slim);
        setHidden("left_hand_slim", !slim);
    }

    /**
     * All three resource paths resolve inside the sa_decor namespace.
     */
    private static ResourceLocation location(String path) {
        return new ResourceLocation("sa_decor", path);
    }

    /**
     * Bones absent from the model are ignored, so a model without some arm variants still
     * animates.
     */
    private void setHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
