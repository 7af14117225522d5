/*
 * Places a fly emitter like any block item, but using it on an existing FlyEmitterBlock changes
 * that block's intensity instead of placing a new one.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.FlyEmitterBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlyEmitterBlockItem extends ShiftTooltipBlockItem {
    public FlyEmitterBlockItem(Block block, Item.Properties properties) {
        super(block, properties, "tooltip.sa_decor.fly_emitter", 4);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof FlyEmitterBlock) {
            // The step is -1 when the player sneaks and +1 otherwise, including when the context
            // has no player.
            int delta = context.m_43723_() != null && context.m_43723_().m_6144_() ? -1 : 1;
            return FlyEmitterBlock.adjustIntensity(level, pos, state, context.m_43723_(), delta);
        }
        // On any other block the use falls through to normal block placement.
        return super.m_6225_(context);
    }
}
