/*
 * Draws the local player's first-person arms with the player's own skin texture, using the arm
 * bones of the construction item's GeckoLib model. Each frame it records every relevant bone's
 * hidden flag and then shows only the arm geometry. It picks wide or slim hand bones from the skin
 * model, and hides the left arm in solo removal mode. It renders the "main" bone subtree with a
 * skin-textured render type, then puts every flag back in a finally block so the item's normal
 * rendering sees the model unchanged.
 */
package com.talnetro.sa_decor.client.construction;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_decor.client.event.BarricadeConstructionClientHandler;
import com.talnetro.sa_decor.common.item.BarricadeConstructionItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class BarricadeConstructionPlayerArmLayer extends GeoRenderLayer<BarricadeConstructionItem> {

  public BarricadeConstructionPlayerArmLayer(
      final GeoRenderer<BarricadeConstructionItem> renderer) {
    super(renderer);
  }

  @Override
  public void render(
      final PoseStack poseStack,
      final BarricadeConstructionItem animatable,
      final BakedGeoModel bakedModel,
      final RenderType renderType,
      final MultiBufferSource bufferSource,
      final VertexConsumer buffer,
      final float partialTick,
      final int packedLight,
      final int packedOverlay) {
    // Nothing is drawn without a local player, when the renderer is not a
    // BarricadeConstructionItemRenderer, or when that renderer reports that arm bones should not
    // be shown.
    final AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
    if (player == null || !(getRenderer() instanceof BarricadeConstructionItemRenderer rendererView)
        || !rendererView.shouldRenderPlayerArmBones()) {
      return;
    }

    // A bone missing from the model comes back as null, and every helper below treats null as a
    // no-op.
    final GeoBone main = this.bone(bakedModel, "main");
    final GeoBone right = this.bone(bakedModel, "right");
    final GeoBone left = this.bone(bakedModel, "left");
    final GeoBone rightHand = this.bone(bakedModel, "right_hand");
    final GeoBone leftHand = this.bone(bakedModel, "left_hand");
    final GeoBone rightHandWide = this.bone(bakedModel, "right_hand_wide");
    final GeoBone rightHandSlim = this.bone(bakedModel, "right_hand_slim");
    final GeoBone leftHandWide = this.bone(bakedModel, "left_hand_wide");
    final GeoBone leftHandSlim = this.bone(bakedModel, "left_hand_slim");
    final GeoBone hammer = this.bone(bakedModel, "hammer");
    final GeoBone planks = this.bone(bakedModel, "planks");
    final GeoBone camera = this.bone(bakedModel, "camera");

    // If neither hand bone exists there is no arm to draw, so the bones are left untouched.
    if (rightHand == null && leftHand == null) {
      return;
    }

    // Only a model name equal to "slim" selects slim arms; any other value, null included, falls
    // through to the wide variant.
    final boolean slim = "slim".equals(player.m_108564_());
    final boolean soloRemovalMode =
        BarricadeConstructionClientHandler.isSoloRemovalMode(
            BarricadeConstructionClientHandler.getCurrentActionMode());

    // These flags are captured before any change so the finally block can restore them exactly.
    final boolean mainHidden = hidden(main);
    final boolean rightHidden = hidden(right);
    final boolean leftHidden = hidden(left);
    final boolean rightHandHidden = hidden(rightHand);
    final boolean leftHandHidden = hidden(leftHand);
    final boolean rightHandWideHidden = hidden(rightHandWide);
    final boolean rightHandSlimHidden = hidden(rightHandSlim);
    final boolean leftHandWideHidden = hidden(leftHandWide);
    final boolean leftHandSlimHidden = hidden(leftHandSlim);
    final boolean hammerHidden = hidden(hammer);
    final boolean planksHidden = hidden(planks);
    final boolean cameraHidden = hidden(camera);

    // Hammer, planks and camera are hidden so only arm geometry receives the skin texture; in solo
    // removal mode the whole left side stays hidden.
    setHidden(main, false);
    setHidden(right, false);
    setHidden(left, soloRemovalMode);
    setHidden(rightHand, false);
    setHidden(leftHand, soloRemovalMode);
    setHidden(hammer, true);
    setHidden(planks, true);
    setHidden(camera, true);

    // Exactly one width variant per hand is visible; for a slim skin outside solo removal, both
    // wide bones are hidden and both slim bones shown, while in solo removal both left variants
    // are hidden.
    setHidden(rightHandWide, slim);
    setHidden(rightHandSlim, !slim);
    setHidden(leftHandWide, soloRemovalMode || slim);
    setHidden(leftHandSlim, soloRemovalMode || !slim);

    // The skin render type gets its own buffer from the shared buffer source instead of reusing
    // the buffer passed in, which belongs to the item's texture.
    final ResourceLocation skin = player.m_108560_();
    final RenderType skinRenderType = RenderType.m_110458_(skin);
    final VertexConsumer skinBuffer = bufferSource.m_6299_(skinRenderType);

    try {
      // Only the "main" subtree is rendered, at full white colour; without that bone nothing is
      // drawn, but the flags are still restored.
      if (main != null) {
        getRenderer().renderRecursively(
            poseStack,
            animatable,
            main,
            skinRenderType,
            bufferSource,
            skinBuffer,
            true,
            partialTick,
            packedLight,
            packedOverlay,
            1.0F,
            1.0F,
            1.0F,
            1.0F);
      }
    } finally {
      // Restoring inside finally keeps an exception during rendering from leaving the shared model
      // with altered visibility on later frames.
      setHidden(main, mainHidden);
      setHidden(right, rightHidden);
      setHidden(left, leftHidden);
      setHidden(rightHand, rightHandHidden);
      setHidden(leftHand, leftHandHidden);
      setHidden(rightHandWide, rightHandWideHidden);
      setHidden(rightHandSlim, rightHandSlimHidden);
      setHidden(leftHandWide, leftHandWideHidden);
      setHidden(leftHandSlim, leftHandSlimHidden);
      setHidden(hammer, hammerHidden);
      setHidden(planks, planksHidden);
      setHidden(camera, cameraHidden);
    }
  }

  private GeoBone bone(final BakedGeoModel bakedModel, final String name) {
    return bakedModel.getBone(name).map(GeoBone.class::cast).orElse(null);
  }

  /**
   * An absent bone reads as not hidden, and restoring it later does nothing.
   */
  private static boolean hidden(final GeoBone bone) {
    return bone != null && bone.isHidden();
  }

  private static void setHidden(final GeoBone bone, final boolean hidden) {
    if (bone != null) {
      bone.setHidden(hidden);
    }
  }
}
