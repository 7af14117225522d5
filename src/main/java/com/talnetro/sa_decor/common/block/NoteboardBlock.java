/*
 * Multiblock board on the TWO_BY_TWO_BY_ONE layout whose parts all share one VARIANT value from 0
 * to 3. Placement picks the variant from a hash of the clicked position and then copies it to
 * every part. cycleVariant later steps it forward or back from the controller and rewrites every
 * part. Only the LOWER_LEFT part renders a model, while each part keeps its own outline.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockDecorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class NoteboardBlock extends DecorMultiblockDecorBlock implements DecorVariantToolBlock {
    /**
     * The range 0–3 must agree with getMaxVariant and with the modulo 4 in stableVariant.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 3);

    private static final VoxelShape LOWER_NORTH = m_49796_(0.0D, 5.0D, 14.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape UPPER_NORTH = m_49796_(0.0D, 0.0D, 14.0D, 16.0D, 11.0D, 16.0D);

    public NoteboardBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorMultiblockLayout.TWO_BY_TWO_BY_ONE);
        m_49959_(m_49966_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(PART, DecorMultiblockPart.LOWER_LEFT)
                .m_61124_(VARIANT, 0));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        // A null from super is returned as null rather than being dereferenced.
        if (state == null) {
            return null;
        }
        return state.m_61124_(VARIANT, stableVariant(context.m_8083_()));
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.f_46443_) {
            return;
        }
        // This runs after super and reads each part position; positions that do not hold this
        // block are skipped, and parts already on the right variant are not rewritten.
        Direction facing = state.m_61143_(f_54117_);
        int variant = state.m_61143_(VARIANT);
        for (DecorMultiblockPart part : getLayout().parts()) {
            BlockPos partPos = getPartPos(pos, facing, part);
            BlockState partState = level.m_8055_(partPos);
            if (partState.m_60734_() == this && partState.m_61143_(VARIANT) != variant) {
                level.m_7731_(partPos, partState.m_61124_(VARIANT, variant), 2);
            }
        }
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return VARIANT;
    }

    @Override
    public int getMaxVariant() {
        return 3;
    }

    @Override
    public boolean cycleVariant(Level level, BlockPos clickedPos, BlockState clickedState, Player player, boolean backwards) {
        BlockPos controllerPos = getControllerPos(clickedState, clickedPos);
        BlockState controllerState = level.m_8055_(controllerPos);
        if (controllerState.m_60734_() != this) {
            return false;
        }

        int current = controllerState.m_61143_(VARIANT);
        // The value wraps at both ends: going backwards from 0 gives -1, which becomes 3, and
        // going forwards from 3 gives 4, which becomes 0.
        int next = backwards ? current - 1 : current + 1;
        if (next < 0) {
            next = getMaxVariant();
        }
        if (next > getMaxVariant()) {
            next = 0;
        }

        // World writes, the sound and the particles happen only when f_46443_ is clear, yet true
        // is returned either way once the controller is found.
        if (!level.f_46443_) {
            for (DecorMultiblockPart part : getLayout().parts()) {
                // Part positions come from the controller's state, not the clicked one, so
                // clicking any part updates the whole board.
                BlockPos partPos = getPartPos(controllerPos, controllerState, part);
                BlockState partState = level.m_8055_(partPos);
                if (partState.m_60734_() == this) {
                    level.m_7731_(partPos, partState.m_61124_(VARIANT, next), 2);
                }
            }
            level.m_5594_(null, controllerPos, SoundEvents.f_12017_, SoundSource.BLOCKS, 0.45F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
            if (level instanceof ServerLevel serverLevel) {
                // Six particles spread around a point half a block in and 0.9 up from the
                // controller's corner.
                serverLevel.m_8767_(ParticleTypes.f_175829_, controllerPos.m_123341_() + 0.5D, controllerPos.m_123342_() + 0.9D, controllerPos.m_123343_() + 0.5D, 6, 0.35D, 0.45D, 0.08D, 0.01D);
            }
        }
        return true;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Only LOWER_LEFT draws a model and the other parts are invisible, so the whole board is
        // drawn from that one part.
        return state.m_61143_(PART) == DecorMultiblockPart.LOWER_LEFT ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Lower parts use the shape spanning heights 5–16 and middle parts the one spanning 0–11;
        // any other part falls back to the lower shape.
        VoxelShape northShape = switch (getVisualPart(state)) {
            case LOWER_LEFT, LOWER_RIGHT -> LOWER_NORTH;
            case MIDDLE_LEFT, MIDDLE_RIGHT -> UPPER_NORTH;
            default -> LOWER_NORTH;
        };
        return ShapeRotation.forFacing(northShape, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The second shape query reuses m_5940_, so both shapes match for every part.
        return m_5940_(state, level, pos, context);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, PART, MIRRORED, VARIANT);
    }

    /**
     * Gives each position a fixed variant. The packed position goes through three shift-xor steps
     * and two multiplies, and the high 32 bits fold into the low. floorMod keeps the result in 0–3
     * even when the int is negative; for example, -5 gives 3.
     */
    private static int stableVariant(BlockPos pos) {
        long seed = pos.m_121878_();
        seed ^= seed >>> 33;
        seed *= 0xff51afd7ed558ccdL;
        seed ^= seed >>> 33;
        seed *= 0xc4ceb9fe1a85ec53L;
        seed ^= seed >>> 33;
        return Math.floorMod((int)(seed ^ (seed >>> 32)), 4);
    }
}
