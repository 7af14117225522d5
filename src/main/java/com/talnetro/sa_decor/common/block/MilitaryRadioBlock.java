/*
 * Facing decor block with an ON flag that a player toggles by interacting with it. Each toggle
 * writes the new state and plays the same sound, higher in pitch when switching on and lower when
 * switching off. Placement always starts the radio off.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class MilitaryRadioBlock extends DecorFacingBlock {
    public static final BooleanProperty ON = BooleanProperty.m_61465_("on");

    public MilitaryRadioBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType) {
        super(properties, shapeType);
        // Defaults to off, and the placement method below sets off again on top of whatever state
        // the facing logic returns.
        m_49959_(m_49966_().m_61124_(ON, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return super.m_5573_(context).m_61124_(ON, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // on is the flipped value, so a pitch of 1.25 means the radio has just turned on and 0.75
        // means it has just turned off.
        boolean on = !state.m_61143_(ON);
        level.m_7731_(pos, state.m_61124_(ON, on), 3);
        level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, on ? 1.25F : 0.75F);
        return InteractionResult.CONSUME;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The state holds exactly FACING and ON, the two properties this class reads and writes.
        builder.m_61104_(FACING, ON);
    }
}
