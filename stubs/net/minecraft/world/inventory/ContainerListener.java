// Stand-in for Minecraft's inventory ContainerListener: told when a menu's slots or data values change.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void m_7934_(AbstractContainerMenu menu, int slot, ItemStack stack);

    void m_142153_(AbstractContainerMenu menu, int dataSlot, int value);
}
