/*
 * Draws a second pass of the crowbar model in first person, textured with the local player's skin,
 * so the arm bones appear in skin. It runs only when a local player exists and
 * CrowbarForceOpenItemRenderer reports first person with a non-empty stack. The pass saves the
 * hidden flags of eleven bones, hides the crowbar and camera, and shows the arm chain with the
 * wide or slim variant that matches the skin. It then renders from "main" as a re-render and
 * restores every flag in finally. Because isReRender is true, the renderer's arm-skipping check
 * lets the arm bones through on this pass.
 */
package com.talnetro.sa_decor.client.forceopen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_decor.common.item.CrowbarForceOpenItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Renders the arm bones (right_hand/left_hand) with the local player's skin.
 */
public final class CrowbarForceOpenPlayerArmLayer extends GeoRenderLayer<CrowbarForceOpenItem> {
    public CrowbarForceOpenPlayerArmLayer(GeoRenderer<CrowbarForceOpenItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, CrowbarForceOpenItem animatable, BakedGeoModel bakedModel,
        RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
        int packedLight, int packedOverlay) {
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // The pattern match limits the layer to the crowbar renderer; with any other renderer it
        // draws nothing.
        if (player == null || !(getRenderer() instanceof CrowbarForceOpenItemRenderer itemRenderer)
            || !itemRenderer.shouldRenderPlayerArmBones()) {
            return;
        }

        GeoBone main = bone(bakedModel, "main");
        GeoBone right = bone(bakedModel, "right");
        GeoBone left = bone(bakedModel, "left");
        GeoBone rightHand = bone(bakedModel, "right_hand");
        GeoBone leftHand = bone(bakedModel, "left_hand");
        GeoBone rightWide = bone(bakedModel, "right_hand_wide");
        GeoBone rightSlim = bone(bakedModel, "right_hand_slim");
        GeoBone leftWide = bone(bakedModel, "left_hand_wide");
        GeoBone leftSlim = bone(bakedModel, "left_hand_slim");
        GeoBone crowbar = bone(bakedModel, "crowbar");
        GeoBone camera = bone(bakedModel, "camera");
        // Because && binds tighter than ||, this reads as main missing or both hands missing. For
        // example, main present, rightHand null and leftHand present still proceeds. The other
        // bones may be absent, since the helpers below treat null as not hidden and skip setting
        // it.
        if (main == null || rightHand == null && leftHand == null) {
            return;
        }

        boolean slim = "slim".equals(player.m_108564_());
        // Snapshot indices 0 to 10 match the restore order in finally. A missing bone records
        // false, and restoring it does nothing.
        boolean[] previousHidden = new boolean[] {
            hidden(main), hidden(right), hidden(left), hidden(rightHand), hidden(leftHand),
            hidden(rightWide), hidden(rightSlim), hidden(leftWide), hidden(leftSlim),
            hidden(crowbar), hidden(camera)
        };

        // This extra pass reuses the bone transforms already posed by GeckoLib.
        setHidden(main, false);
        setHidden(right, false);
        setHidden(left, false);
        setHidden(rightHand, false);
        setHidden(leftHand, false);
        setHidden(rightWide, slim);
        setHidden(rightSlim, !slim);
        setHidden(leftWide, slim);
        setHidden(leftSlim, !slim);
        // The crowbar and camera are hidden so the skin-textured pass draws only the arm chain,
        // not the crowbar in skin texture.
        setHidden(crowbar, true);
        setHidden(camera, true);

        // The render type is built from the current skin on every call, so a skin change takes
        // effect on the next frame.
        ResourceLocation skin = player.m_108560_();
        RenderType skinType = RenderType.m_110458_(skin);
        VertexConsumer skinBuffer = bufferSource.m_6299_(skinType);
        try {
            // Rendering starts at main with isReRender true so that the renderer does not skip the
            // arm bones. Colour components of 1.0 leave the skin untinted.
            getRenderer().renderRecursively(poseStack, animatable, main, skinType, bufferSource, skinBuffer, true,
                partialTick, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
        } finally {
            // Restoring in finally returns every flag to the state it had before this pass, even
            // on an exception, so the main pass's visibility is unchanged for later frames.
            setHidden(main, previousHidden[0]);
            setHidden(right, previousHidden[1]);
            setHidden(left, previousHidden[2]);
            setHidden(rightHand, previousHidden[3]);
            setHidden(leftHand, previousHidden[4]);
            setHidden(rightWide, previousHidden[5]);
            setHidden(rightSlim, previousHidden[6]);
            setHidden(leftWide, previousHidden[7]);
            setHidden(leftSlim, previousHidden[8]);
            setHidden(crowbar, previousHidden[9]);
            setHidden(camera, previousHidden[10]);
        }
    }

    private GeoBone bone(BakedGeoModel model, String name) {
        // getBone gives an Optional; an absent bone becomes null, which every helper in this class
        // accepts.
        return model.getBone(name).map(GeoBone.class::cast).orElse(null);
    }

    private static boolean hidden(GeoBone bone) {
        return bone != null && bone.isHidden();
    }

    private static void setHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
