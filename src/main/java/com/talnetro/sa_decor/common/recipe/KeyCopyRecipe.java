/*
 * A custom crafting recipe for key items. A grid passes only when it holds exactly one key with an
 * access id, at most one key without one, and nothing else. With the programmed key alone, the
 * result is a single copy passed through KeyItem.reset. With a blank key beside it, the result is
 * two keys programmed with the source's access id and owner name. The check and the result builder
 * each scan the grid on their own, so the result builder relies on the check having passed.
 */
package com.talnetro.sa_decor.common.recipe;

import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorRecipeSerializers;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class KeyCopyRecipe extends CustomRecipe {
    public KeyCopyRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        ItemStack programmedSource = ItemStack.f_41583_;
        ItemStack blank = ItemStack.f_41583_;
        // Counts every slot not skipped below, so that a lone programmed key can pass without a
        // blank beside it.
        int occupied = 0;

        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            occupied++;
            if (!stack.m_150930_(SADecorItems.KEY.get())) {
                return false;
            }
            // A second programmed key or a second blank fails the grid, so a passing grid holds at
            // most two keys.
            if (KeyItem.hasAccessId(stack)) {
                if (!programmedSource.m_41619_()) {
                    return false;
                }
                programmedSource = stack;
            } else {
                if (!blank.m_41619_()) {
                    return false;
                }
                blank = stack;
            }
        }

        // Example: a programmed key alone gives occupied 1 and passes. A programmed key plus a
        // blank sets blank and passes. A blank alone fails because programmedSource was never set.
        return !programmedSource.m_41619_() && (occupied == 1 || !blank.m_41619_());
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        // The slots are recounted here because this method shares no state with the check above.
        int occupied = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_8020_(slot).m_41619_()) {
                occupied++;
            }
        }
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            // The first programmed key found is used; once the check above has passed, it is the
            // only one.
            if (stack.m_150930_(SADecorItems.KEY.get()) && KeyItem.hasAccessId(stack)) {
                if (occupied == 1) {
                    // A lone cut key is reset to a blank one.
                    ItemStack blank = stack.m_41777_();
                    blank.m_41764_(1);
                    KeyItem.reset(blank);
                    return blank;
                }
                // Two keys sharing the source's access id and owner name come out, one for each
                // key put in.
                ItemStack result = new ItemStack(SADecorItems.KEY.get(), 2);
                KeyItem.program(result, KeyItem.getAccessId(stack), KeyItem.getOwnerName(stack));
                return result;
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Needs at least two slots: a 2x1 grid gives 2 and passes, while 1x1 gives 1 and fails,
        // even though a lone key fills only one slot.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SADecorRecipeSerializers.KEY_COPY.get();
    }
}
