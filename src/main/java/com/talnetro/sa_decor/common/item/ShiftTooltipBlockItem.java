/*
 * Block item whose tooltip adds a fixed number of translated detail lines after the parent's
 * lines, showing only a shift hint until Screen.m_96638_ returns true.
 */
package com.talnetro.sa_decor.common.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ShiftTooltipBlockItem extends DecorBlockItem {
    /**
     * Detail keys are built as prefix plus ".line" plus index, so a prefix of tooltip.x with
     * lineCount 3 yields tooltip.x.line1 through tooltip.x.line3.
     */
    private final String translationPrefix;
    /**
     * Lines are numbered from 1, so a count of zero or less adds no detail lines at all.
     */
    private final int lineCount;

    public ShiftTooltipBlockItem(Block block, Properties properties, String translationPrefix, int lineCount) {
        super(block, properties);
        this.translationPrefix = translationPrefix;
        this.lineCount = lineCount;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);

        if (!Screen.m_96638_()) {
            tooltipComponents.add(DecorTooltipStyle.shiftHint());
            return;
        }

        for (int lineIndex = 1; lineIndex <= lineCount; lineIndex++) {
            tooltipComponents.add(Component.m_237115_(translationPrefix + ".line" + lineIndex)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
