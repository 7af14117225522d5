/*
 * A stove that reuses the vanilla furnace logic from AbstractFurnaceBlockEntity with the recipe
 * type given to its superclass. It has its own translatable title and opens the vanilla
 * SmokerMenu.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.init.SADecorBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StoveBlockEntity extends AbstractFurnaceBlockEntity {

    public StoveBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.STOVE.get(), pos, state, RecipeType.f_44110_);
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237115_("container.sa_decor.stove");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory inventory) {
        // Passes this entity as the menu's container, together with the inherited furnace data
        // field the menu reads.
        return new SmokerMenu(containerId, inventory, this, this.f_58311_);
    }
}
