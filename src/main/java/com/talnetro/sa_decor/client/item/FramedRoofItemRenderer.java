/*
 * Draws a framed roof item as its block instead of as a flat item. The item's block state is
 * rendered with the display transform that a full block's baked model defines for the current
 * context. Stacks holding any other item draw nothing.
 */
package com.talnetro.sa_decor.client.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.common.item.FramedRoofBlockItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FramedRoofItemRenderer extends BlockEntityWithoutLevelRenderer {
	public FramedRoofItemRenderer() {
		super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
	}

	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		// Stacks whose item is not a FramedRoofBlockItem return before any pose change.
		if (!(stack.m_41720_() instanceof FramedRoofBlockItem item)) {
			return;
		}

		BlockState state = item.m_40614_().m_49966_();
		Minecraft minecraft = Minecraft.m_91087_();
		// This call is paired with the call at the end of the method. Every transform below must
		// stay between the two so the caller's pose is left as it was.
		poseStack.m_85836_();
		// Borrow the display transforms of a plain full block so the roof is posed like a regular block item
		BakedModel bakedModel = minecraft.m_91289_().m_110910_(Blocks.f_50069_.m_49966_());
		ItemTransform transform = bakedModel.m_7442_().m_269404_(displayContext);
		// Only the two left-hand contexts set this flag. All other contexts apply the transform as
		// for the right hand.
		boolean leftHanded = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
				|| displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
		// The transform is applied about the block's centre rather than its corner. Without this
		// shift and the opposite one after it, a 90° turn would swing the unit cube out of its 0–1
		// box instead of turning it in place.
		poseStack.m_85837_(0.5D, 0.5D, 0.5D);
		transform.m_111763_(leftHanded, poseStack);
		poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
		minecraft.m_91289_().m_110912_(state, poseStack, bufferSource, packedLight, packedOverlay);
		poseStack.m_85849_();
	}
}
