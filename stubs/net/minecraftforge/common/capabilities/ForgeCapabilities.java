// Stand-in for Forge's ForgeCapabilities: the built-in capability tokens.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

/**
 * Built directly with fixed ids, while Forge gets each token from CapabilityManager.
 */
public class ForgeCapabilities {
    public static final Capability<IEnergyStorage> ENERGY = new Capability<>("forge:energy");
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("forge:fluid_handler");
    public static final Capability<IFluidHandlerItem> FLUID_HANDLER_ITEM = new Capability<>("forge:fluid_handler_item");
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("forge:item_handler");
}
