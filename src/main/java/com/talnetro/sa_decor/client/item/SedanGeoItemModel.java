/*
 * Picks the GeckoLib geometry, texture and animation for a SedanGeoBlockItem from its car style.
 * GeckoLib calls the three getters with the item being drawn. Each getter switches on
 * getSedanStyle() and returns one of the constant locations, all in the sa_decor namespace.
 * Geometry and texture have one entry for each of the fifteen styles. Animations are shared: the
 * ten broken and destroyed styles use one static file, and the five intact styles share three
 * files.
 */
package com.talnetro.sa_decor.client.item;

import com.talnetro.sa_decor.common.item.SedanGeoBlockItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class SedanGeoItemModel extends GeoModel<SedanGeoBlockItem> {
	/**
	 * One geometry file per style. Each is paired with the texture of the same style, so a texture
	 * must fit the layout of the geometry it is paired with.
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
	 * Textures are chosen by the same style key as the geometry. For example, BROKEN_VAN pairs
	 * car_van_broken.geo.json with broken_van_black.png.
	 */
	private static final ResourceLocation NORMAL_TEXTURE = location("textures/block/sedan/sedan_car_white.png");
	private static final ResourceLocation PICKUP_TEXTURE = location("textures/block/pickup/pickup_black.png");
	private static final ResourceLocation BROKEN_TEXTURE = location("textures/block/sedan/broken/broken_sedan_car_white.png");
	private static final ResourceLocation DESTROYED_TEXTURE = location("textures/block/sedan/destroyed/destroyed_sedan_car_white.png");
	private static final ResourceLocation BROKEN_PICKUP_TEXTURE = location("textures/block/pickup/broken/broken_pickup_black.png");
	private static final ResourceLocation DESTROYED_PICKUP_TEXTURE = location("textures/block/pickup/destroyed/destroyed_pickup_black.png");
	private static final ResourceLocation POLICE_TEXTURE = location("textures/block/police_car/police_car.png");
	private static final ResourceLocation BROKEN_POLICE_TEXTURE = location("textures/block/police_car/broken/police_car_broken.png");
	private static final ResourceLocation DESTROYED_POLICE_TEXTURE = location("textures/block/police_car/destroyed/police_car_destroyed.png");
	private static final ResourceLocation VAN_TEXTURE = location("textures/block/van/van_black.png");
	private static final ResourceLocation BROKEN_VAN_TEXTURE = location("textures/block/van/broken/broken_van_black.png");
	private static final ResourceLocation DESTROYED_VAN_TEXTURE = location("textures/block/van/destroyed/destroyed_van_black.png");
	private static final ResourceLocation AMBULANCE_TEXTURE = location("textures/block/ambulance/ambulance_car.png");
	private static final ResourceLocation BROKEN_AMBULANCE_TEXTURE = location("textures/block/ambulance/ambulance_broken.png");
	private static final ResourceLocation DESTROYED_AMBULANCE_TEXTURE = location("textures/block/ambulance/ambulance_destroyed.png");

	/**
	 * There are only four animation files, and several styles reuse each one. Any change to a
	 * shared file affects every geometry that maps to it.
	 */
	private static final ResourceLocation NORMAL_ANIMATION = location("animations/block/sedan_white.animation.json");
	private static final ResourceLocation PICKUP_ANIMATION = location("animations/block/pickup.animation.json");
	private static final ResourceLocation VAN_ANIMATION = location("animations/block/van.animation.json");
	private static final ResourceLocation STATIC_ANIMATION = location("animations/block/sedan_static.animation.json");

	/**
	 * The switch expression has no default branch, so it must name every style. Adding a style to
	 * the enum stops compilation until this getter and the other two handle it.
	 */
	@Override
	public ResourceLocation getModelResource(SedanGeoBlockItem animatable) {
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

	/**
	 * The cases follow the same order as the geometry getter, which keeps each texture next to its
	 * geometry when a style is added or changed.
	 */
	@Override
	public ResourceLocation getTextureResource(SedanGeoBlockItem animatable) {
		return switch (animatable.getSedanStyle()) {
			case NORMAL -> NORMAL_TEXTURE;
			case PICKUP -> PICKUP_TEXTURE;
			case BROKEN -> BROKEN_TEXTURE;
			case DESTROYED -> DESTROYED_TEXTURE;
			case BROKEN_PICKUP -> BROKEN_PICKUP_TEXTURE;
			case DESTROYED_PICKUP -> DESTROYED_PICKUP_TEXTURE;
			case POLICE -> POLICE_TEXTURE;
			case BROKEN_POLICE -> BROKEN_POLICE_TEXTURE;
			case DESTROYED_POLICE -> DESTROYED_POLICE_TEXTURE;
			case VAN -> VAN_TEXTURE;
			case BROKEN_VAN -> BROKEN_VAN_TEXTURE;
			case DESTROYED_VAN -> DESTROYED_VAN_TEXTURE;
			case AMBULANCE -> AMBULANCE_TEXTURE;
			case BROKEN_AMBULANCE -> BROKEN_AMBULANCE_TEXTURE;
			case DESTROYED_AMBULANCE -> DESTROYED_AMBULANCE_TEXTURE;
		};
	}

	@Override
	public ResourceLocation getAnimationResource(SedanGeoBlockItem animatable) {
		return switch (animatable.getSedanStyle()) {
			// The police car reuses the plain sedan animation with its own geometry.
			case NORMAL, POLICE -> NORMAL_ANIMATION;
			case PICKUP -> PICKUP_ANIMATION;
			// Every broken and destroyed style, whatever the vehicle, gets the static animation.
			case BROKEN, DESTROYED, BROKEN_PICKUP, DESTROYED_PICKUP, BROKEN_POLICE, DESTROYED_POLICE, BROKEN_VAN, DESTROYED_VAN,
					BROKEN_AMBULANCE, DESTROYED_AMBULANCE -> STATIC_ANIMATION;
			// The ambulance shares the van animation.
			case VAN, AMBULANCE -> VAN_ANIMATION;
		};
	}

	/**
	 * Prefixes the sa_decor namespace to a path. For example, "geo/block/car_van.geo.json" becomes
	 * sa_decor:geo/block/car_van.geo.json.
	 */
	private static ResourceLocation location(String path) {
		return new ResourceLocation("sa_decor", path);
	}
}
