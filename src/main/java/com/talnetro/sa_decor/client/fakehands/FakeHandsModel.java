/*
 * Supplies GeckoLib with the hands model and animation, and takes the texture from the local
 * player's skin. After each animation pass it shows either the wide or the slim arm bones.
 * GeckoLib calls the three resource getters and setCustomAnimations. The visibility toggling runs
 * after the base animation step, so it is the last change made to those bones in the pass. With no
 * local player, the fallback skin and wide arms are used.
 */
package com.talnetro.sa_decor.client.fakehands;

import com.talnetro.sa_decor.common.item.FakeHandsItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class FakeHandsModel extends GeoModel<FakeHandsItem> {
    /**
     * Returned by getTextureResource only when Minecraft has no local player.
     */
    private static final ResourceLocation FALLBACK_SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");
    private static final ResourceLocation MODEL = location("geo/misc/hands.geo.json");
    private static final ResourceLocation ANIMATION = location("animations/misc/hands.animation.json");

    @Override
    public ResourceLocation getModelResource(FakeHandsItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(FakeHandsItem animatable) {
        // Uses the local player's skin, falling back to the default skin when there is no player.
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null ? player.m_108560_() : FALLBACK_SKIN;
    }

    @Override
    public ResourceLocation getAnimationResource(FakeHandsItem animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(FakeHandsItem animatable, long instanceId, AnimationState<FakeHandsItem> animationState) {
        // The base step runs first so that the visibility set below is the final state of the arm
        // bones for this pass.
        super.setCustomAnimations(animatable, instanceId, animationState);

        // Arm size follows the player's skin model, independent from the display context.
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // A null player or any value other than "slim" counts as wide. For example, slim = true
        // hides both wide bones and shows both slim ones; slim = false does the reverse.
        boolean slim = player != null && "slim".equals(player.m_108564_());
        setHidden("right_hand_wide", slim);
        setHidden("left_hand_wide", slim);
        setHidden("right_hand_slim", !slim);
        setHidden("left_hand_slim", !slim);
    }

    private static ResourceLocation location(String path) {
        return new ResourceLocation("sa_decor", path);
    }

    /**
     * A bone missing from the loaded model is skipped instead of failing, so a model that lacks
     * one of the four arm variants still renders.
     */
    private void setHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
