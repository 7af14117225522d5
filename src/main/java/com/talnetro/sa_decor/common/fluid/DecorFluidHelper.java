/*
 * Static helpers that convert between fluids and their registry ids, and that write and read a
 * FluidTank as a compound nested under a key the caller chooses. EMPTY_FLUID_ID is the shared
 * marker for a null or unregistered fluid. getFluid maps null, that id or an unknown id to
 * Fluids.f_76191_, and getFluidId maps null or an unregistered fluid back to EMPTY_FLUID_ID.
 * saveTank and loadTank must be given the same key.
 */
package com.talnetro.sa_decor.common.fluid;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.registries.ForgeRegistries;

// Fluid ids, lookups and tank persistence shared by the fuel pump, gas barrels and water blocks.
public final class DecorFluidHelper {
    /**
     * Built once at class load through requireLocation, so a bad literal here would make class
     * initialisation fail.
     */
    public static final ResourceLocation EMPTY_FLUID_ID = requireLocation("minecraft:empty");

    private DecorFluidHelper() {
    }

    /**
     * Throws IllegalArgumentException with the offending id instead of returning null, so
     * constants built from literals fail loudly.
     */
    public static ResourceLocation requireLocation(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        if (location == null) {
            throw new IllegalArgumentException("Invalid resource location: " + id);
        }
        return location;
    }

    public static ResourceLocation getFluidId(@Nullable Fluid fluid) {
        if (fluid == null) {
            return EMPTY_FLUID_ID;
        }
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid);
        return id == null ? EMPTY_FLUID_ID : id;
    }

    /**
     * There are two fallbacks: null or the empty id returns before the registry lookup, and an id
     * the registry doesn't know also gives Fluids.f_76191_. Callers therefore never get null.
     */
    public static Fluid getFluid(@Nullable ResourceLocation fluidId) {
        if (isEmptyFluid(fluidId)) {
            return Fluids.f_76191_;
        }
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
        return fluid == null ? Fluids.f_76191_ : fluid;
    }

    public static boolean isEmptyFluid(@Nullable ResourceLocation fluidId) {
        return fluidId == null || fluidId.equals(EMPTY_FLUID_ID);
    }

    /**
     * Matches only the two minecraft-namespace ids lava and flowing_lava; a lava fluid in another
     * namespace returns false.
     */
    public static boolean isLavaFluid(@Nullable ResourceLocation fluidId) {
        return fluidId != null
                && "minecraft".equals(fluidId.m_135827_())
                && ("lava".equals(fluidId.m_135815_()) || "flowing_lava".equals(fluidId.m_135815_()));
    }

    /**
     * Goes through getFluidId, so an unregistered fluid becomes EMPTY_FLUID_ID and returns false.
     */
    public static boolean isLavaFluid(@Nullable Fluid fluid) {
        return fluid != null && isLavaFluid(getFluidId(fluid));
    }

    // Marks the block entity changed and resends it to clients.
    public static void sync(BlockEntity blockEntity) {
        blockEntity.m_6596_();
        Level level = blockEntity.m_58904_();
        if (level != null) {
            BlockState state = blockEntity.m_58900_();
            level.m_7260_(blockEntity.m_58899_(), state, state, 3);
        }
    }

    /**
     * Wraps the tank's own compound in a fresh outer tag under key, so loadTank finds it only with
     * the same key.
     */
    public static CompoundTag saveTank(FluidTank tank, String key) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_(key, tank.writeToNBT(new CompoundTag()));
        return tag;
    }

    // Reads the tank stored under key; false when the tag holds none.
    public static boolean loadTank(FluidTank tank, @Nullable CompoundTag tag, String key) {
        if (tag == null || !tag.m_128425_(key, 10)) {
            return false;
        }
        tank.readFromNBT(tag.m_128469_(key));
        return true;
    }
}
