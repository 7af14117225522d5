/*
 * Registers the seat, air drop and flare projectile entity types under sa_decor through one
 * deferred register. Each type is built lazily inside its supplier, and the fields can only be
 * resolved after register has attached the register to the mod event bus.
 */
package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.entity.AirDropEntity;
import com.talnetro.sa_decor.common.entity.FlareProjectile;
import com.talnetro.sa_decor.common.entity.SeatEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorEntityTypes {
    /**
     * This must stay above the entity fields, because their static initializers call
     * ENTITY_TYPES.register in text order.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "sa_decor");

    private SADecorEntityTypes() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }

    public static final RegistryObject<EntityType<SeatEntity>> SEAT = ENTITY_TYPES.register(
            "seat",
            () -> EntityType.Builder.<SeatEntity>m_20704_(SeatEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(8)
                    .m_20717_(20)
                    .m_20712_("sa_decor:seat")
    );

    public static final RegistryObject<EntityType<AirDropEntity>> AIR_DROP = ENTITY_TYPES.register(
            "air_drop",
            () -> EntityType.Builder.<AirDropEntity>m_20704_(AirDropEntity::new, MobCategory.MISC)
                    .m_20699_(1.6F, 1.6F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("sa_decor:air_drop")
    );

    public static final RegistryObject<EntityType<FlareProjectile>> FLARE_PROJECTILE = ENTITY_TYPES.register(
            "flare_projectile",
            () -> EntityType.Builder.<FlareProjectile>m_20704_(FlareProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("sa_decor:flare_projectile")
    );
}
