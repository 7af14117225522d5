/*
 * Draws SedanGeoBlockItem stacks through GeckoLib, with SedanGeoItemModel choosing the resources
 * by style.
 */
package com.talnetro.sa_decor.client.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.common.item.SedanGeoBlockItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class SedanGeoItemRenderer extends GeoItemRenderer<SedanGeoBlockItem> {
	/**
	 * The model holds only static constants, so each renderer's instance resolves the same
	 * resources.
	 */
	public SedanGeoItemRenderer() {
		super(new SedanGeoItemModel());
	}

	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		// Passes every argument through unchanged, so drawing is exactly GeckoLib's default.
		super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
	}
}
