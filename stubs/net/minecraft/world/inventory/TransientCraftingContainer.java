// Stand-in for Minecraft's TransientCraftingContainer: an in-memory crafting grid.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final int width;
    private final int height;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public int m_6643_() {
        return this.items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : this.items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // A negative slot gives the empty stack here; Minecraft checks only the upper bound.
        return slot >= 0 && slot < this.items.size() ? this.items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(this.items, slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack removed = ContainerHelper.m_18969_(this.items, slot, amount);
        if (!removed.m_41619_() && this.menu != null) {
            this.menu.m_6199_(this);
        }
        return removed;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        // Minecraft has no null check on the menu.
        if (this.menu != null) {
            this.menu.m_6199_(this);
        }
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        this.items.clear();
    }

    @Override
    public int m_39347_() {
        return this.width;
    }

    @Override
    public int m_39346_() {
        return this.height;
    }

    @Override
    public List<ItemStack> m_280657_() {
        return List.copyOf(this.items);
    }
}
