/*
 * Defines a furnace-style block whose block entity is a StoveBlockEntity. In m_7137_ the block
 * hands that entity to the player, and the ticker is wired against the registered STOVE type.
 * While the state's f_48684_ flag is true, it sometimes plays a sound and emits smoke just outside
 * its facing side. It also reports a single tooltip category.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.StoveBlockEntity;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class StoveBlock extends AbstractFurnaceBlock implements DecorTooltipProvider {

    public StoveBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
        return new StoveBlockEntity(blockPos, blockState);
    }

    @Override
    protected void m_7137_(Level level, BlockPos blockPos, Player player) {
        BlockEntity blockEntity = level.m_7702_(blockPos);
        // A missing block entity, or one of another type, makes the call do nothing, so neither
        // m_5893_ nor the stat call runs.
        if (blockEntity instanceof StoveBlockEntity stoveBlockEntity) {
            player.m_5893_(stoveBlockEntity);
            player.m_36220_(Stats.f_12973_);
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> blockEntityType
    ) {
        // May return null, as the annotation allows; the inherited m_151987_ decides, given both
        // the requested type and the registered STOVE type.
        return m_151987_(
                level, blockEntityType, SADecorBlockEntities.STOVE.get()
        );
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(f_48684_)) {
            return;
        }

        // x and z sit at the block's horizontal center, and y stays at its bottom, so yOffset
        // below measures height from the floor.
        double x = pos.m_123341_() + 0.5d;
        double y = pos.m_123342_();
        double z = pos.m_123343_() + 0.5d;

        if (random.m_188500_() < 0.10) {
            level.m_7785_(x, y, z, SoundEvents.f_12472_, SoundSource.BLOCKS, 1.0F, 1.0F, false);
        }

        // Smoke appears on the front face, spread randomly along it
        Direction direction = state.m_61143_(f_48683_);
        Direction.Axis axis = direction.m_122434_();
        // 0.52 is 0.02 beyond the half block from center to face, so on the facing axis the smoke
        // starts just outside the block; e.g. with m_122429_ giving 1, x becomes the block's x +
        // 1.02.
        double offset = 0.52d;
        // A draw r gives 0.6r - 0.3, e.g. r = 0.5 gives 0; this spreads smoke along the axis the
        // facing does not use.
        double randomOffset = random.m_188500_() * 0.6d - 0.3d;
        double xOffset = axis == Direction.Axis.X ? direction.m_122429_() * offset : randomOffset;
        // Height is 6/16 of the draw, so a draw of 0.8 lifts the smoke 0.3 blocks.
        double yOffset = random.m_188500_() * 6.0d / 16.0d;
        double zOffset = axis == Direction.Axis.Z ? direction.m_122431_() * offset : randomOffset;

        level.m_7106_(ParticleTypes.f_123762_, x + xOffset, y + yOffset, z + zOffset, 0.0d, 0.0d, 0.0d);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }
}
