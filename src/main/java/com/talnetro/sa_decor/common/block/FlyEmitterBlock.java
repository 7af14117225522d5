/*
 * Defines an invisible block that stores an intensity from 1 to 10, starting at 5, and hands that
 * value to FlyAmbientHandler.trySpawnEmitter each time m_214162_ is called with a RandomSource.
 * Using the block calls adjustIntensity with +1 or -1. adjustIntensity is public and static, so
 * other code can drive it with any delta and no player. It rejects states of other blocks, changes
 * nothing when the level's f_46443_ flag is set, and otherwise writes the new state, plays a click
 * and reports the value to the player. The block returns an empty shape everywhere except one
 * held-item check.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.client.particle.FlyAmbientHandler;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FlyEmitterBlock extends Block {
    public static final int MIN_INTENSITY = 1;
    public static final int MAX_INTENSITY = 10;
    public static final int DEFAULT_INTENSITY = 5;
    public static final IntegerProperty INTENSITY = IntegerProperty.m_61631_("intensity", MIN_INTENSITY, MAX_INTENSITY);
    /**
     * An 8-pixel cube centred in the block (4 to 12 on every axis). It is the only non-empty shape
     * this block ever returns.
     */
    private static final VoxelShape HELD_ITEM_SHAPE = Block.m_49796_(4.0D, 4.0D, 4.0D, 12.0D, 12.0D, 12.0D);

    public FlyEmitterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Fresh emitters start mid-range at DEFAULT_INTENSITY (5), not at the property's lowest
        // value.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(INTENSITY, DEFAULT_INTENSITY));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(INTENSITY);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // INVISIBLE means no block model is drawn, so the emitter has no look of its own in the
        // world.
        return RenderShape.INVISIBLE;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The cube is returned only when the context's m_7142_ check against this block's item
        // passes. Every other context gets an empty shape, as do the other two shape methods
        // below.
        return context.m_7142_(this.m_5456_()) ? HELD_ITEM_SHAPE : Shapes.m_83040_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When m_6144_ is true the intensity drops by one, otherwise it rises by one. The work is
        // left to adjustIntensity so this path and external callers behave the same.
        int delta = player.m_6144_() ? -1 : 1;
        return adjustIntensity(level, pos, state, player, delta);
    }

    /**
     * The return value tells the caller what happened: PASS for a state of another block, SUCCESS
     * when stopped by the flag check, and CONSUME after the server-side work. delta can be larger
     * than 1. For example, current 8 with delta 5 gives 13, which the Mth call bounds to
     * MAX_INTENSITY 10.
     */
    public static InteractionResult adjustIntensity(Level level, BlockPos pos, BlockState state, @Nullable Player player, int delta) {
        if (!(state.m_60734_() instanceof FlyEmitterBlock)) {
            return InteractionResult.PASS;
        }
        // When f_46443_ is set the method returns before any state write, sound or message, so
        // these only happen where the flag is false.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        int current = state.m_61143_(INTENSITY);
        int next = Mth.m_14045_(current + delta, MIN_INTENSITY, MAX_INTENSITY);
        // Hitting a bound leaves next equal to current, so no state write or sound happens. For
        // example, at 10 with delta +1 the block stays at 10 and only the message below is sent.
        if (next != current) {
            level.m_7731_(pos, state.m_61124_(INTENSITY, next), 3);
            // The pitch follows the sign of delta: 1.25 when rising, 0.75 when falling. A delta of
            // 0 never gets here, because next would equal current.
            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.35F, delta > 0 ? 1.25F : 0.75F);
        }
        if (player != null) {
            // The message shows next even when nothing changed, so a player at the top still sees
            // "Fly Emitter intensity: 10/10".
            player.m_5661_(Component.m_237113_("Fly Emitter intensity: " + next + "/" + MAX_INTENSITY), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The current intensity is passed through unchanged. The decision whether and how much to
        // spawn is made inside trySpawnEmitter.
        FlyAmbientHandler.trySpawnEmitter(level, pos, random, state.m_61143_(INTENSITY));
    }
}
