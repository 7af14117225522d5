/*
 * Door block whose interaction handler replaces the inherited one. It flips the door's f_52727_
 * property directly, then plays a sound and emits a game event chosen by the new value. The
 * constructor fixes the block set type, so callers supply only the properties.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

public class MetalSoundDoorBlock extends DoorBlock {
    public MetalSoundDoorBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockSetType.f_271132_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // open is the value f_52727_ is about to take, the inverse of the current one, so the
        // sound and event below describe the new state.
        boolean open = !state.m_61143_(f_52727_);

        // When f_46443_ is set, SUCCESS is returned with no change; only the other branch writes
        // the state, plays the sound and emits the event.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        level.m_7731_(pos, state.m_61124_(f_52727_, open), 3);
        level.m_5594_(null, pos, open ? SoundEvents.f_12056_ : SoundEvents.f_12055_, SoundSource.BLOCKS, 1.0F, level.m_213780_().m_188501_() * 0.1F + 0.9F);
        level.m_142346_(player, open ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
        return InteractionResult.CONSUME;
    }
}
