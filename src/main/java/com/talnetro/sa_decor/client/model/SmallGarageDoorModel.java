/*
 * Provides GeckoLib resources for the small garage door block entity: one fixed geometry and
 * animation file, plus a texture chosen from four by a variant that comes from the door block, not
 * from the entity.
 */
package com.talnetro.sa_decor.client.model;

import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.entity.SmallGarageDoorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class SmallGarageDoorModel extends GeoModel<SmallGarageDoorBlockEntity> {
	private static final ResourceLocation MODEL = new ResourceLocation("sa_decor", "geo/block/small_garage_door.geo.json");
	/**
	 * Array position is the variant number read from SmallGarageDoorBlock.getTextureVariant().
	 */
	private static final ResourceLocation[] TEXTURES = new ResourceLocation[] {
		new ResourceLocation("sa_decor", "textures/block/garage_door_metal.png"),
		new ResourceLocation("sa_decor", "textures/block/garage_door_metal_red.png"),
		new ResourceLocation("sa_decor", "textures/block/garage_door_metal_green.png"),
		new ResourceLocation("sa_decor", "textures/block/garage_door_white.png")
	};
	private static final ResourceLocation ANIMATION = new ResourceLocation(
		"sa_decor",
		"animations/block/small_garage_door.animation.json");

	@Override
	public ResourceLocation getModelResource(SmallGarageDoorBlockEntity animatable) {
		return MODEL;
	}

	@Override
	public ResourceLocation getTextureResource(SmallGarageDoorBlockEntity animatable) {
		// Uses 0, the first texture, when the object reached through m_58900_().m_60734_() is not
		// a SmallGarageDoorBlock.
		int variant = animatable.m_58900_().m_60734_() instanceof SmallGarageDoorBlock door
			? door.getTextureVariant()
			: 0;
		// Clamps to the array bounds: variant 5 gives min(3, 5) = 3 (white), variant -1 gives
		// max(0, -1) = 0.
		return TEXTURES[Math.max(0, Math.min(TEXTURES.length - 1, variant))];
	}

	@Override
	public ResourceLocation getAnimationResource(SmallGarageDoorBlockEntity animatable) {
		return ANIMATION;
	}
}
