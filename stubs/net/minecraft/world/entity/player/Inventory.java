// Stand-in for Minecraft's Inventory: a player's 36 main slots (9 hotbar), 4 armour slots and off-hand, with a selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int HOTBAR_SIZE = 9;

    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(MAIN_SIZE, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public Component m_5446_() {
        return Component.m_237115_("container.inventory");
    }

    public ItemStack getSelected() {
        return f_35977_ >= 0 && f_35977_ < HOTBAR_SIZE ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    // Adds as much of the stack as fits (merging first, then free slots); the stack shrinks by what was taken.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        // Merging tries the selected slot, then the other main slots; the game also tries the
        // off-hand slot right after the selected one.
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            int slot = i == 0 ? f_35977_ : (i <= f_35977_ ? i - 1 : i);
            ItemStack existing = f_35974_.get(slot);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                int room = Math.min(existing.m_41741_(), 64) - existing.m_41613_();
                int moved = Math.min(room, stack.m_41613_());
                if (moved > 0) {
                    existing.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.m_41619_(); slot++) {
            if (f_35974_.get(slot).m_41619_()) {
                // The whole rest goes into one free slot, even past its maximum stack size; the
                // game splits it over free slots, at most a full stack each.
                f_35974_.set(slot, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        if (!stack.m_41619_() && stack.m_41613_() == before && f_35978_ != null && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        if (stack.m_41613_() != before) {
            m_6596_();
        }
        return stack.m_41613_() < before;
    }

    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack existing : list) {
                // Only the item is compared; the game also requires matching tags.
                if (!existing.m_41619_() && existing.m_41720_() == stack.m_41720_()) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- Container ----

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (!stack.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(count);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6596_() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    @Override
    public boolean m_6542_(Player player) {
        return !f_35978_.m_213877_() && player.m_20238_(f_35978_.m_20182_()) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                list.set(i, ItemStack.f_41583_);
            }
        }
    }
}
