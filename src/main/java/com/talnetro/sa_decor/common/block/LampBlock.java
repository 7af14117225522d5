/*
 * Runs a lamp block with two state flags: ENABLED, toggled by player clicks, and LIT, changed only
 * through setLitState. A server-only ticker hands each tick to LampBlockEntity.serverTick.
 * Flickering lamps ignore clicks entirely. Turning a lit lamp off also forces LIT to false with
 * the light-off sound. Any other toggle plays SoundEvents.f_12088_ at pitch 1.2 when enabling and
 * 0.8 when disabling.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.LampBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class LampBlock extends BaseEntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public static final BooleanProperty ENABLED = BooleanProperty.m_61465_("enabled");

    /**
     * Fixed per block instance at construction; when true, m_6227_ returns PASS so clicks never
     * toggle ENABLED.
     */
    private final boolean flickering;

    public LampBlock(BlockBehaviour.Properties properties, boolean flickering) {
        super(properties);
        this.flickering = flickering;
        // New lamps start unlit but enabled.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(LIT, false)
                .m_61124_(ENABLED, true));
    }

    public boolean isFlickering() {
        return flickering;
    }

    @Override
    public InteractionResult m_6227_(BlockState state,
                                     Level level,
                                     BlockPos pos,
                                     Player player,
                                     InteractionHand hand,
                                     BlockHitResult hit) {
        if (flickering) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        boolean nextEnabled = !state.m_61143_(ENABLED);
        level.m_7731_(pos, state.m_61124_(ENABLED, nextEnabled), 3);
        // setLitState re-reads the state just written, so the ENABLED false set above is kept when
        // LIT is cleared. Example: a lit, enabled lamp becomes enabled false and lit false, with
        // only the light-off sound.
        if (!nextEnabled && state.m_61143_(LIT)) {
            setLitState(level, pos, false, true);
        } else {
            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, nextEnabled ? 1.2F : 0.8F);
        }

        return InteractionResult.CONSUME;
    }

    /**
     * Static so callers can drive the light by position alone. It returns early when the block at
     * pos is not a LampBlock or LIT already equals the requested value, so repeated calls neither
     * rewrite the state nor replay the sound. The sound plays at volume 0.55, pitch 1.08 for on
     * and 0.92 for off.
     */
    public static void setLitState(Level level, BlockPos pos, boolean lit, boolean playSound) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof LampBlock)) {
            return;
        }

        if (state.m_61143_(LIT) == lit) {
            return;
        }

        level.m_7731_(pos, state.m_61124_(LIT, lit), 3);

        if (playSound) {
            level.m_5594_(
                    null,
                    pos,
                    lit ? SADecorSounds.LIGHT_ON.get() : SADecorSounds.LIGHT_OFF.get(),
                    SoundSource.BLOCKS,
                    0.55F,
                    lit ? 1.08F : 0.92F
            );
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT, ENABLED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LampBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Client levels get no ticker, so the lamp's tick logic runs on the server only.
        if (level.f_46443_) {
            return null;
        }

        return m_152132_(
                blockEntityType,
                SADecorBlockEntities.LAMP_BLOCK.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> LampBlockEntity.serverTick(tickLevel, tickPos, tickState, (LampBlockEntity) tickEntity)
        );
    }
}
