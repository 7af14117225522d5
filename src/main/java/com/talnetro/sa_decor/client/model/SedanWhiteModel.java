/*
 * Picks the GeckoLib geometry, texture and animation files that draw a car block entity, all keyed
 * on the entity's getSedanStyle() value. The three resource getters switch over that same style,
 * so each style pairs one geometry file with a texture list and one of four shared animation
 * files. Within a texture list the entity's getVariant() value selects the colour, clamped to the
 * list's bounds. setCustomAnimations runs the base animation pass and then hides the car_shapes
 * bone. Every location is built once as a static constant in the sa_decor namespace through
 * location().
 */
package com.talnetro.sa_decor.client.model;

import com.talnetro.sa_decor.common.block.entity.SedanWhiteBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Holds only static constants and no per-entity state, so a single instance can serve every car
 * entity it is asked about.
 */
public class SedanWhiteModel extends GeoModel<SedanWhiteBlockEntity> {
	/**
	 * Each style, the broken and destroyed ones included, points at its own geometry file rather
	 * than reusing one mesh with another texture.
	 */
	private static final ResourceLocation NORMAL_MODEL = location("geo/block/sedan_white.geo.json");
	private static final ResourceLocation PICKUP_MODEL = location("geo/block/car_pickup.geo.json");
	private static final ResourceLocation BROKEN_MODEL = location("geo/block/car_sedan_broken.geo.json");
	private static final ResourceLocation DESTROYED_MODEL = location("geo/block/car_sedan_destroyed.geo.json");
	private static final ResourceLocation BROKEN_PICKUP_MODEL = location("geo/block/car_pickup_broken.geo.json");
	private static final ResourceLocation DESTROYED_PICKUP_MODEL = location("geo/block/car_pickup_destroyed.geo.json");
	private static final ResourceLocation POLICE_MODEL = location("geo/block/police_car.geo.json");
	private static final ResourceLocation BROKEN_POLICE_MODEL = location("geo/block/police_car_broken.geo.json");
	private static final ResourceLocation DESTROYED_POLICE_MODEL = location("geo/block/police_car_destroyed.geo.json");
	private static final ResourceLocation VAN_MODEL = location("geo/block/car_van.geo.json");
	private static final ResourceLocation BROKEN_VAN_MODEL = location("geo/block/car_van_broken.geo.json");
	private static final ResourceLocation DESTROYED_VAN_MODEL = location("geo/block/car_van_destroyed.geo.json");
	private static final ResourceLocation AMBULANCE_MODEL = location("geo/block/ambulance_car.geo.json");
	private static final ResourceLocation BROKEN_AMBULANCE_MODEL = location("geo/block/ambulance_car_broken.geo.json");
	private static final ResourceLocation DESTROYED_AMBULANCE_MODEL = location("geo/block/ambulance_car_destroyed.geo.json");
	/**
	 * Only four animation files exist; getAnimationResource maps all fifteen styles onto them.
	 */
	private static final ResourceLocation NORMAL_ANIMATION = location("animations/block/sedan_white.animation.json");
	private static final ResourceLocation PICKUP_ANIMATION = location("animations/block/pickup.animation.json");
	private static final ResourceLocation VAN_ANIMATION = location("animations/block/van.animation.json");
	private static final ResourceLocation STATIC_ANIMATION = location("animations/block/sedan_static.animation.json");

	/**
	 * Array position is the variant number, so reordering entries changes which colour a given
	 * variant selects; here variant 1 gives the black sedan.
	 */
	private static final ResourceLocation[] NORMAL_TEXTURES = {
		location("textures/block/sedan/sedan_car_white.png"),
		location("textures/block/sedan/sedan_car_black.png"),
		location("textures/block/sedan/sedan_car_blue.png"),
		location("textures/block/sedan/sedan_car_pink.png"),
		location("textures/block/sedan/sedan_car_red.png")
	};
	/**
	 * The broken and destroyed sedan arrays follow the same five-colour order as NORMAL_TEXTURES,
	 * so one variant number keeps its colour as the car's damage state changes.
	 */
	private static final ResourceLocation[] BROKEN_TEXTURES = {
		location("textures/block/sedan/broken/broken_sedan_car_white.png"),
		location("textures/block/sedan/broken/broken_sedan_car_black.png"),
		location("textures/block/sedan/broken/broken_sedan_car_blue.png"),
		location("textures/block/sedan/broken/broken_sedan_car_pink.png"),
		location("textures/block/sedan/broken/broken_sedan_car_red.png")
	};
	/**
	 * Pickups have four colours, not five, so a sedan variant of 4 clamps to index 3 (red) when
	 * the style is a pickup one.
	 */
	private static final ResourceLocation[] PICKUP_TEXTURES = {
		location("textures/block/pickup/pickup_black.png"),
		location("textures/block/pickup/pickup_blue.png"),
		location("textures/block/pickup/pickup_green.png"),
		location("textures/block/pickup/pickup_red.png")
	};
	private static final ResourceLocation[] DESTROYED_TEXTURES = {
		location("textures/block/sedan/destroyed/destroyed_sedan_car_white.png"),
		location("textures/block/sedan/destroyed/destroyed_sedan_car_black.png"),
		location("textures/block/sedan/destroyed/destroyed_sedan_car_blue.png"),
		location("textures/block/sedan/destroyed/destroyed_sedan_car_pink.png"),
		location("textures/block/sedan/destroyed/destroyed_sedan_car_red.png")
	};
	private static final ResourceLocation[] BROKEN_PICKUP_TEXTURES = {
		location("textures/block/pickup/broken/broken_pickup_black.png"),
		location("textures/block/pickup/broken/broken_pickup_blue.png"),
		location("textures/block/pickup/broken/broken_pickup_green.png"),
		location("textures/block/pickup/broken/broken_pickup_red.png")
	};
	private static final ResourceLocation[] DESTROYED_PICKUP_TEXTURES = {
		location("textures/block/pickup/destroyed/destroyed_pickup_black.png"),
		location("textures/block/pickup/destroyed/destroyed_pickup_blue.png"),
		location("textures/block/pickup/destroyed/destroyed_pickup_green.png"),
		location("textures/block/pickup/destroyed/destroyed_pickup_red.png")
	};
	/**
	 * Police and ambulance lists hold a single texture, so getTextureResource returns index 0 for
	 * these styles whatever the variant is.
	 */
	private static final ResourceLocation[] POLICE_TEXTURES = {
		location("textures/block/police_car/police_car.png")
	};
	private static final ResourceLocation[] BROKEN_POLICE_TEXTURES = {
		location("textures/block/police_car/broken/police_car_broken.png")
	};
	private static final ResourceLocation[] DESTROYED_POLICE_TEXTURES = {
		location("textures/block/police_car/destroyed/police_car_destroyed.png")
	};
	/**
	 * Vans share the four-entry size of the pickup lists but use their own colour order, which
	 * their broken and destroyed arrays repeat.
	 */
	private static final ResourceLocation[] VAN_TEXTURES = {
		location("textures/block/van/van_black.png"),
		location("textures/block/van/van_green.png"),
		location("textures/block/van/van_red.png"),
		location("textures/block/van/van_yellow.png")
	};
	private static final ResourceLocation[] BROKEN_VAN_TEXTURES = {
		location("textures/block/van/broken/broken_van_black.png"),
		location("textures/block/van/broken/broken_van_green.png"),
		location("textures/block/van/broken/broken_van_red.png"),
		location("textures/block/van/broken/broken_van_yellow.png")
	};
	private static final ResourceLocation[] DESTROYED_VAN_TEXTURES = {
		location("textures/block/van/destroyed/destroyed_van_black.png"),
		location("textures/block/van/destroyed/destroyed_van_green.png"),
		location("textures/block/van/destroyed/destroyed_van_red.png"),
		location("textures/block/van/destroyed/destroyed_van_yellow.png")
	};
	private static final ResourceLocation[] AMBULANCE_TEXTURES = {
		location("textures/block/ambulance/ambulance_car.png")
	};
	private static final ResourceLocation[] BROKEN_AMBULANCE_TEXTURES = {
		location("textures/block/ambulance/ambulance_broken.png")
	};
	private static final ResourceLocation[] DESTROYED_AMBULANCE_TEXTURES = {
		location("textures/block/ambulance/ambulance_destroyed.png")
	};

	@Override
	public ResourceLocation getModelResource(SedanWhiteBlockEntity animatable) {
		// These switch expressions have no default branch, so the compiler requires a case for
		// every style; a new style needs an entry here and in both other getters.
		return switch (animatable.getSedanStyle()) {
			case NORMAL -> NORMAL_MODEL;
			case PICKUP -> PICKUP_MODEL;
			case BROKEN -> BROKEN_MODEL;
			case DESTROYED -> DESTROYED_MODEL;
			case BROKEN_PICKUP -> BROKEN_PICKUP_MODEL;
			case DESTROYED_PICKUP -> DESTROYED_PICKUP_MODEL;
			case POLICE -> POLICE_MODEL;
			case BROKEN_POLICE -> BROKEN_POLICE_MODEL;
			case DESTROYED_POLICE -> DESTROYED_POLICE_MODEL;
			case VAN -> VAN_MODEL;
			case BROKEN_VAN -> BROKEN_VAN_MODEL;
			case DESTROYED_VAN -> DESTROYED_VAN_MODEL;
			case AMBULANCE -> AMBULANCE_MODEL;
			case BROKEN_AMBULANCE -> BROKEN_AMBULANCE_MODEL;
			case DESTROYED_AMBULANCE -> DESTROYED_AMBULANCE_MODEL;
		};
	}

	@Override
	public ResourceLocation getTextureResource(SedanWhiteBlockEntity animatable) {
		// Selects the texture list for the style first; the variant is applied to it below.
		ResourceLocation[] textures = switch (animatable.getSedanStyle()) {
			case NORMAL -> NORMAL_TEXTURES;
			case PICKUP -> PICKUP_TEXTURES;
			case BROKEN -> BROKEN_TEXTURES;
			case DESTROYED -> DESTROYED_TEXTURES;
			case BROKEN_PICKUP -> BROKEN_PICKUP_TEXTURES;
			case DESTROYED_PICKUP -> DESTROYED_PICKUP_TEXTURES;
			case POLICE -> POLICE_TEXTURES;
			case BROKEN_POLICE -> BROKEN_POLICE_TEXTURES;
			case DESTROYED_POLICE -> DESTROYED_POLICE_TEXTURES;
			case VAN -> VAN_TEXTURES;
			case BROKEN_VAN -> BROKEN_VAN_TEXTURES;
			case DESTROYED_VAN -> DESTROYED_VAN_TEXTURES;
			case AMBULANCE -> AMBULANCE_TEXTURES;
			case BROKEN_AMBULANCE -> BROKEN_AMBULANCE_TEXTURES;
			case DESTROYED_AMBULANCE -> DESTROYED_AMBULANCE_TEXTURES;
		};
		// Clamps the variant into the list's index range instead of failing on bad values: variant
		// 7 on a PICKUP list gives min(7, 3) = 3; variant -2 gives max(0, -2) = 0; any variant on
		// POLICE gives 0.
		return textures[Math.max(0, Math.min(animatable.getVariant(), textures.length - 1))];
	}

	@Override
	public ResourceLocation getAnimationResource(SedanWhiteBlockEntity animatable) {
		return switch (animatable.getSedanStyle()) {
			// Police reuses the sedan animation and, below, the ambulance reuses the van one;
			// every broken or destroyed style falls to the single static animation file.
			case NORMAL, POLICE -> NORMAL_ANIMATION;
			case PICKUP -> PICKUP_ANIMATION;
			case BROKEN, DESTROYED, BROKEN_PICKUP, DESTROYED_PICKUP,
				BROKEN_POLICE, DESTROYED_POLICE, BROKEN_VAN, DESTROYED_VAN,
				BROKEN_AMBULANCE, DESTROYED_AMBULANCE -> STATIC_ANIMATION;
			case VAN, AMBULANCE -> VAN_ANIMATION;
		};
	}

	@Override
	public void setCustomAnimations(SedanWhiteBlockEntity animatable, long instanceId, AnimationState<SedanWhiteBlockEntity> animationState) {
		// The base pass runs first, and the bone is hidden after it.
		super.setCustomAnimations(animatable, instanceId, animationState);
		// getBone returns null when the current geometry has no bone by that name, which is why
		// the result is checked before use.
		CoreGeoBone shapeBone = getAnimationProcessor().getBone("car_shapes");
		if (shapeBone != null) {
			shapeBone.setHidden(true);
		}
	}

	/**
	 * Fixes the sa_decor namespace for every resource this model returns; path is relative to that
	 * namespace's assets.
	 */
	private static ResourceLocation location(String path) {
		return new ResourceLocation("sa_decor", path);
	}
}
