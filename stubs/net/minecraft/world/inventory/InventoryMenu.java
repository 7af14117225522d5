// Stand-in for Minecraft's InventoryMenu: the player's own menu (2x2 crafting, armor, inventory, hotbar, offhand).
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class InventoryMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        this.m_38897_(new Slot(this.resultSlots, 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                for (int slot = 0; slot < craftSlots.m_6643_(); slot++) {
                    if (!craftSlots.m_8020_(slot).m_41619_()) {
                        craftSlots.m_7407_(slot, 1);
                    }
                }
                super.m_142406_(player, stack);
            }
        });
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                this.m_38897_(new Slot(this.craftSlots, column + row * 2, 98 + column * 18, 18 + row * 18));
            }
        }
        for (int armor = 0; armor < 4; armor++) {
            // These armor slots accept any item in any amount in this stub, while Minecraft's
            // armor slots take only items for their equipment slot, one at a time.
            this.m_38897_(new Slot(inventory, 39 - armor, 8, 8 + armor * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
        this.m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public void m_6199_(Container container) {
        ItemStack result = ItemStack.f_41583_;
        Level level = this.owner.m_9236_();
        if (level != null && !level.f_46443_) {
            Optional<CraftingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44107_, this.craftSlots, level);
            if (recipe.isPresent()) {
                result = recipe.get().m_5874_(this.craftSlots, level.m_9598_());
            }
        }
        this.resultSlots.m_6836_(0, result);
        super.m_6199_(container);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.resultSlots.m_6211_();
        for (int slot = 0; slot < this.craftSlots.m_6643_(); slot++) {
            ItemStack stack = this.craftSlots.m_8016_(slot);
            if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (index == 0) {
            if (!this.m_38903_(stack, 9, 45, true)) {
                return ItemStack.f_41583_;
            }
            slot.m_142406_(player, original);
        } else if (index < 9) {
            if (!this.m_38903_(stack, 9, 45, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index < 36) {
            if (!this.m_38903_(stack, 36, 45, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index < 45) {
            if (!this.m_38903_(stack, 9, 36, false)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(stack, 9, 45, false)) {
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
