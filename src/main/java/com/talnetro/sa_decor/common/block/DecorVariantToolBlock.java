/*
 * Default variant cycling for blocks that expose their own integer property. Implementers supply
 * the property and its highest value. cycleVariant then steps through 0 to getMaxVariant with
 * wrap-around, writes the new state, plays SoundEvents.f_12017_ and sends particles.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public interface DecorVariantToolBlock extends DecorTooltipProvider {
    IntegerProperty getVariantProperty();

    int getMaxVariant();

    @Override
    default List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }

    default boolean cycleVariant(Level level, BlockPos pos, BlockState state, Player player, boolean backwards) {
        IntegerProperty property = this.getVariantProperty();
        if (!state.m_61138_(property)) {
            return false;
        }

        int current = state.m_61143_(property);
        int next = backwards ? current - 1 : current + 1;
        // getMaxVariant must not exceed the property's largest allowed value, because next is
        // written without further checks. With a maximum of 2, stepping forward from 2 gives 0 and
        // stepping back from 0 gives 2.
        if (next > this.getMaxVariant()) {
            next = 0;
        } else if (next < 0) {
            next = this.getMaxVariant();
        }

        // Changes happen only when level.f_46443_ is false, and particles also need a ServerLevel,
        // while true is returned either way.
        if (!level.f_46443_) {
            level.m_7731_(pos, state.m_61124_(property, next), 2);
            level.m_5594_(null, pos, SoundEvents.f_12017_, SoundSource.BLOCKS, 0.45F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175829_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.55, pos.m_123343_() + 0.5, 4, 0.18, 0.08, 0.18, 0.01);
            }
        }

        return true;
    }
}
