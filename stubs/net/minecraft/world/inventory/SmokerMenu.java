// Stand-in for Minecraft's SmokerMenu: smoker input, fuel and result slots over the player inventory, with the cook progress data.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SmokerMenu extends AbstractContainerMenu {
    private final Container container;

    public SmokerMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public SmokerMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(MenuType.f_39978_, containerId);
        m_38869_(container, 3);
        m_38886_(data, 4);
        this.container = container;
        this.m_38897_(new Slot(container, 0, 56, 17));
        // Slot 1 is a plain slot here that accepts any stack, unlike Minecraft, where the smoker's
        // fuel slot accepts only fuel and buckets.
        this.m_38897_(new Slot(container, 1, 56, 53));
        this.m_38897_(new Slot(container, 2, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
        this.m_38884_(data);
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (index < 3) {
            if (!this.m_38903_(stack, 3, 39, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(stack, 0, 1, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }
}
