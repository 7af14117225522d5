// Stand-in for Minecraft's AbstractContainerMenu: the slots, data slots and carried stack of an open menu; moves items on clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AbstractContainerMenu {
    public static final int f_150386_ = -999;

    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (this.menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return this.menuType;
    }

    protected static void m_38869_(Container container, int minSize) {
        if (container.m_6643_() < minSize) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minSize);
        }
    }

    protected static void m_38886_(ContainerData data, int minSize) {
        if (data.m_6499_() < minSize) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + minSize);
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = this.f_38839_.size();
        this.f_38839_.add(slot);
        this.lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot dataSlot) {
        this.dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void m_38884_(ContainerData data) {
        for (int index = 0; index < data.m_6499_(); index++) {
            this.m_38895_(DataSlot.m_39403_(data, index));
        }
    }

    public void m_38893_(ContainerListener listener) {
        if (!this.containerListeners.contains(listener)) {
            this.containerListeners.add(listener);
            this.m_38946_();
        }
    }

    public void m_38946_() {
        for (int index = 0; index < this.f_38839_.size(); index++) {
            ItemStack current = this.f_38839_.get(index).m_7993_();
            if (!ItemStack.m_41728_(this.lastSlots.get(index), current)) {
                ItemStack copy = current.m_41777_();
                this.lastSlots.set(index, copy);
                for (ContainerListener listener : this.containerListeners) {
                    listener.m_7934_(this, index, copy);
                }
            }
        }
        for (int index = 0; index < this.dataSlots.size(); index++) {
            DataSlot dataSlot = this.dataSlots.get(index);
            if (dataSlot.m_39409_()) {
                for (ContainerListener listener : this.containerListeners) {
                    listener.m_142153_(this, index, dataSlot.m_6501_());
                }
            }
        }
    }

    public boolean m_6366_(Player player, int buttonId) {
        return false;
    }

    public Slot m_38853_(int index) {
        return this.f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /**
     * Only five click types are handled; quick-craft dragging and pick-up-all clicks do nothing
     * here, unlike the game.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) {
                return;
            }
            Slot slot = this.f_38839_.get(slotId);
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = this.m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = this.m_7648_(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            if (slotId == f_150386_) {
                if (!this.carried.m_41619_()) {
                    if (button == 0) {
                        player.m_36176_(this.carried, true);
                        this.carried = ItemStack.f_41583_;
                    } else {
                        player.m_36176_(this.carried.m_41620_(1), true);
                    }
                }
                return;
            }
            if (slotId < 0) {
                return;
            }
            this.pickup(this.f_38839_.get(slotId), button, player);
        } else if (clickType == ClickType.SWAP) {
            if (slotId < 0) {
                return;
            }
            Slot slot = this.f_38839_.get(slotId);
            Inventory inventory = player.m_150109_();
            ItemStack other = inventory.m_8020_(button);
            ItemStack inSlot = slot.m_7993_();
            if (!other.m_41619_() && !slot.m_5857_(other)) {
                return;
            }
            if (!inSlot.m_41619_() && !slot.m_8010_(player)) {
                return;
            }
            inventory.m_6836_(button, inSlot);
            slot.m_5852_(other);
        } else if (clickType == ClickType.CLONE) {
            if (player.m_150110_().f_35937_ && this.carried.m_41619_() && slotId >= 0) {
                ItemStack inSlot = this.f_38839_.get(slotId).m_7993_();
                if (!inSlot.m_41619_()) {
                    this.carried = inSlot.m_255036_(inSlot.m_41741_());
                }
            }
        } else if (clickType == ClickType.THROW) {
            if (this.carried.m_41619_() && slotId >= 0) {
                Slot slot = this.f_38839_.get(slotId);
                int amount = button == 0 ? 1 : slot.m_7993_().m_41613_();
                ItemStack thrown = slot.m_150647_(amount, Integer.MAX_VALUE, player);
                if (!thrown.m_41619_()) {
                    player.m_36176_(thrown, true);
                }
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!this.carried.m_41619_()) {
                int amount = button == 0 ? this.carried.m_41613_() : 1;
                this.carried = slot.m_150656_(this.carried, amount);
            }
        } else if (slot.m_8010_(player)) {
            if (this.carried.m_41619_()) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                this.carried = slot.m_150647_(amount, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(this.carried)) {
                if (ItemStack.m_150942_(inSlot, this.carried)) {
                    int amount = button == 0 ? this.carried.m_41613_() : 1;
                    this.carried = slot.m_150656_(this.carried, amount);
                } else if (this.carried.m_41613_() <= slot.m_5866_(this.carried)) {
                    ItemStack previous = inSlot;
                    slot.m_5852_(this.carried);
                    this.carried = previous;
                }
            } else if (ItemStack.m_150942_(inSlot, this.carried)) {
                int room = this.carried.m_41741_() - this.carried.m_41613_();
                ItemStack taken = slot.m_150647_(inSlot.m_41613_(), room, player);
                this.carried.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }

    public void m_6877_(Player player) {
        if (!this.carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(this.carried)) {
                player.m_36176_(this.carried, false);
            }
            this.carried = ItemStack.f_41583_;
        }
    }

    public void m_6199_(Container container) {
        this.m_38946_();
    }

    public void m_182406_(int slotId, int stateId, ItemStack stack) {
        // The state id is ignored; the game also stores it as the menu's current state id.
        this.m_38853_(slotId).m_5852_(stack);
    }

    public void m_7511_(int id, int value) {
        this.dataSlots.get(id).m_6422_(value);
    }

    public ItemStack m_142621_() {
        return this.carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            int index = reverse ? endIndex - 1 : startIndex;
            while (!stack.m_41619_() && (reverse ? index >= startIndex : index < endIndex)) {
                Slot slot = this.f_38839_.get(index);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int limit = slot.m_5866_(target);
                    int total = target.m_41613_() + stack.m_41613_();
                    if (total <= limit) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < limit) {
                        stack.m_41774_(limit - target.m_41613_());
                        target.m_41764_(limit);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                index += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            int index = reverse ? endIndex - 1 : startIndex;
            while (reverse ? index >= startIndex : index < endIndex) {
                Slot slot = this.f_38839_.get(index);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int limit = slot.m_5866_(stack);
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), limit)));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                index += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    public static int m_38918_(BlockEntity blockEntity) {
        return blockEntity instanceof Container container ? m_38938_(container) : 0;
    }

    public static int m_38938_(Container container) {
        if (container == null) {
            return 0;
        }
        float fullness = 0.0F;
        boolean any = false;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_()) {
                fullness += (float) stack.m_41613_() / (float) Math.min(container.m_6893_(), stack.m_41741_());
                any = true;
            }
        }
        fullness /= container.m_6643_();
        return (int) Math.floor(fullness * 14.0F) + (any ? 1 : 0);
    }
}
