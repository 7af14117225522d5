// Stand-in for Minecraft's SimpleContainer: a fixed-size list-backed container.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    public final NonNullList<ItemStack> f_19147_;
    private List<ContainerListener> listeners;

    public SimpleContainer(int size) {
        this.size = size;
        this.f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.size = stacks.length;
        this.f_19147_ = NonNullList.m_122780_(stacks.length, ItemStack.f_41583_);
        for (int slot = 0; slot < stacks.length; slot++) {
            this.f_19147_.set(slot, stacks[slot]);
        }
    }

    public void m_19164_(ContainerListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    public void m_19181_(ContainerListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public int m_6643_() {
        return this.size;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : this.f_19147_) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < this.f_19147_.size() ? this.f_19147_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack result = ContainerHelper.m_18969_(this.f_19147_, slot, amount);
        if (!result.m_41619_()) {
            this.m_6596_();
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = this.f_19147_.get(slot);
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        this.f_19147_.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.f_19147_.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
        this.m_6596_();
    }

    public ItemStack m_19173_(ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        for (int slot = 0; slot < this.size && !remaining.m_41619_(); slot++) {
            ItemStack existing = this.f_19147_.get(slot);
            if (ItemStack.m_150942_(existing, remaining)) {
                int room = Math.min(this.m_6893_(), existing.m_41741_()) - existing.m_41613_();
                int moved = Math.min(room, remaining.m_41613_());
                if (moved > 0) {
                    existing.m_41769_(moved);
                    remaining.m_41774_(moved);
                }
            }
        }
        for (int slot = 0; slot < this.size && !remaining.m_41619_(); slot++) {
            if (this.f_19147_.get(slot).m_41619_()) {
                // This stub splits the leftover across every free slot, capped per slot. The real
                // addItem puts all of it into the first empty slot through setItem, which trims it
                // to the container's stack limit.
                this.f_19147_.set(slot, remaining.m_41620_(Math.min(this.m_6893_(), remaining.m_41741_())));
            }
        }
        this.m_6596_();
        return remaining.m_41619_() ? ItemStack.f_41583_ : remaining;
    }

    @Override
    public void m_6596_() {
        if (this.listeners != null) {
            for (ContainerListener listener : this.listeners) {
                listener.m_5757_(this);
            }
        }
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        for (int slot = 0; slot < this.f_19147_.size(); slot++) {
            this.f_19147_.set(slot, ItemStack.f_41583_);
        }
        this.m_6596_();
    }

    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (ItemStack stack : this.f_19147_) {
            if (!stack.m_41619_()) {
                list.add(stack.m_41739_(new CompoundTag()));
            }
        }
        return list;
    }

    public void m_7797_(ListTag list) {
        this.m_6211_();
        for (int index = 0; index < list.size(); index++) {
            ItemStack stack = ItemStack.m_41712_(list.m_128728_(index));
            if (!stack.m_41619_()) {
                this.m_19173_(stack);
            }
        }
    }
}
