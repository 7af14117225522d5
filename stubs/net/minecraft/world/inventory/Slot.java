// Stand-in for Minecraft's Slot: one slot of a container shown in a menu.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() {
        return this.slot;
    }

    public int getSlotIndex() {
        return this.slot;
    }

    public ItemStack m_7993_() {
        return this.f_40218_.m_8020_(this.slot);
    }

    public boolean m_6657_() {
        return !this.m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        this.f_40218_.m_6836_(this.slot, stack);
        this.m_6654_();
    }

    public void m_6654_() {
        this.f_40218_.m_6596_();
    }

    public boolean m_5857_(ItemStack stack) {
        return this.f_40218_.m_7013_(this.slot, stack);
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public boolean m_6659_() {
        return true;
    }

    public int m_6641_() {
        return this.f_40218_.m_6893_();
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(this.m_6641_(), stack.m_41741_());
    }

    public ItemStack m_6201_(int amount) {
        return this.f_40218_.m_7407_(this.slot, amount);
    }

    public void m_142406_(Player player, ItemStack stack) {
        this.m_6654_();
    }

    public Optional<ItemStack> m_150641_(int count, int decrement, Player player) {
        // This stub checks only that the player may pick up; Minecraft also refuses to take part
        // of a stack when the slot would not accept its own item back.
        if (!this.m_8010_(player)) {
            return Optional.empty();
        }
        ItemStack taken = this.m_6201_(Math.min(count, decrement));
        return taken.m_41619_() ? Optional.empty() : Optional.of(taken);
    }

    public ItemStack m_150647_(int count, int decrement, Player player) {
        Optional<ItemStack> taken = this.m_150641_(count, decrement, player);
        taken.ifPresent(stack -> this.m_142406_(player, stack));
        return taken.orElse(ItemStack.f_41583_);
    }

    public ItemStack m_150656_(ItemStack stack, int amount) {
        if (stack.m_41619_() || !this.m_5857_(stack)) {
            return stack;
        }
        ItemStack current = this.m_7993_();
        int moved = Math.min(Math.min(amount, stack.m_41613_()), this.m_5866_(stack) - current.m_41613_());
        if (moved <= 0) {
            return stack;
        }
        if (current.m_41619_()) {
            this.m_5852_(stack.m_41620_(moved));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(moved);
            current.m_41769_(moved);
            this.m_5852_(current);
        }
        return stack;
    }
}
