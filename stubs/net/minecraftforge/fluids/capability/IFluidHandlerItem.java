// Stand-in for Forge's IFluidHandlerItem: a fluid handler living in an item stack; getContainer is the resulting stack.
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
