/*
 * Adds decor lines below the base block item tooltip. Tooltip types come from a
 * DecorTooltipProvider block, together with its max stack count, or are a single HAS_VARIANTS for
 * a DecorVariantFacingBlock. Types marked alwaysVisible are listed at once, while the other types
 * and the stack count are shown only with shift held; otherwise a shift hint is added.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class DecorBlockItem extends BlockItem {
    public DecorBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        Block block = m_40614_();
        List<DecorTooltipType> tooltipTypes = new ArrayList<>();
        int maxStackCount = 0;
        if (block instanceof DecorTooltipProvider tooltipProvider) {
            tooltipTypes.addAll(tooltipProvider.getDecorTooltips());
            maxStackCount = tooltipProvider.getMaxStackCount();
        } else if (block instanceof DecorVariantFacingBlock) {
            tooltipTypes.add(DecorTooltipType.HAS_VARIANTS);
        }
        // A block with no types and a stack count of at most 1 adds nothing.
        if (tooltipTypes.isEmpty() && maxStackCount <= 1) {
            return;
        }
        // A stack count above 1 counts as a detail even when every type is always visible.
        boolean hasDetails = maxStackCount > 1;
        for (DecorTooltipType tooltipType : tooltipTypes) {
            if (tooltipType.alwaysVisible()) {
                tooltip.add(DecorTooltipStyle.line(tooltipType.translationKey(), tooltipType.color()));
            } else {
                hasDetails = true;
            }
        }
        if (!hasDetails) {
            return;
        }
        // Detail lines are only shown while shift is held
        if (!Screen.m_96638_()) {
            tooltip.add(DecorTooltipStyle.shiftHint());
            return;
        }
        boolean stackLineAdded = false;
        for (DecorTooltipType tooltipType : tooltipTypes) {
            if (tooltipType.alwaysVisible()) {
                continue;
            }
            // STACKABLE is replaced by the numeric count line only when the count is above 1;
            // otherwise its normal line is shown.
            if (tooltipType == DecorTooltipType.STACKABLE && maxStackCount > 1) {
                tooltip.add(Component.m_237110_("tooltip.sa_decor.stackable_count", maxStackCount)
                        .m_130940_(ChatFormatting.DARK_GRAY));
                stackLineAdded = true;
                continue;
            }
            tooltip.add(DecorTooltipStyle.line(tooltipType.translationKey(), tooltipType.color()));
        }
        // The count line is added once even without a STACKABLE type, e.g. no types and a max of
        // 16 still shows the count line with 16.
        if (maxStackCount > 1 && !stackLineAdded) {
            tooltip.add(Component.m_237110_("tooltip.sa_decor.stackable_count", maxStackCount)
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
