/*
 * Block item for small cardboard boxes that maps stacked box variants back to the base box item.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.SmallCardboardBoxBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class SmallCardboardBoxBlockItem extends DecorBlockItem {
    public SmallCardboardBoxBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public ItemStack m_7968_() {
        // Stacked variants resolve to the base box with the matching count
        if (m_40614_() instanceof SmallCardboardBoxBlock smallBox && smallBox.getStackIndex() > 0) {
            return new ItemStack(SADecorBlocks.SMALL_CARDBOARD_BOX.get(), smallBox.getDropCount());
        }
        return super.m_7968_();
    }
}
