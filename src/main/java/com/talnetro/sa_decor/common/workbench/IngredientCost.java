/*
 * Describes one ingredient of a workbench recipe: a lazily supplied item, an amount, whether the
 * item is damaged rather than consumed, and an optional tag. When the tag is set, matches checks
 * the tag instead of the exact item. The three-argument constructor leaves the tag null, so
 * matching then goes by item alone.
 */
package com.talnetro.sa_decor.common.workbench;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public record IngredientCost(Supplier<? extends ItemLike> itemSupplier, int count, boolean damageInsteadOfConsume, @Nullable TagKey<Item> acceptedTag)
{
    public IngredientCost(Supplier<? extends ItemLike> itemSupplier, int count, boolean damageInsteadOfConsume)
    {
        this(itemSupplier, count, damageInsteadOfConsume, null);
    }

    public ItemStack createStack()
    {
        // Any count below 1 still gives a stack of one; a count of 0, for example, yields 1.
        return new ItemStack(itemSupplier.get(), Math.max(1, count));
    }

    public ItemLike item()
    {
        return itemSupplier.get();
    }

    public boolean matches(ItemStack stack)
    {
        // A stack for which m_41619_ holds never matches.
        if (stack.m_41619_())
        {
            return false;
        }

        // When a tag is set, any stack carrying it is accepted, whatever the supplied item is. The
        // stack's amount is not checked here.
        return this.acceptedTag != null
                ? stack.m_204117_(this.acceptedTag)
                : stack.m_150930_(item().m_5456_());
    }

    @Nullable
    public TagKey<Item> acceptedTag()
    {
        return this.acceptedTag;
    }
}
