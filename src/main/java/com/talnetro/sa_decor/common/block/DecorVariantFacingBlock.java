/*
 * A facing decor block whose integer VARIANT selects one of up to sixteen looks. m_5573_ sets
 * FACING from the placement context and picks the starting variant from a hash of the position, so
 * the same spot always starts with the same look. cycleVariant then steps the variant forward or
 * back with wrap-around. m_5940_ takes its shape from an optional per-variant DecorShapeType list
 * and otherwise from the shape type given to DecorFacingBlock.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.client.particle.FlyAmbientHandler;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DecorVariantFacingBlock extends DecorFacingBlock implements DecorTooltipProvider {
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 15);

    private final int maxVariant;
    private final SoundEvent variationSound;
    private final boolean spawnParticles;
    /**
     * Indexed by variant value: a shorter array, or a null slot, leaves those variants on the base
     * shape.
     */
    private final DecorShapeType[] variantShapeTypes;

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }

    public DecorVariantFacingBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType, int maxVariant) {
        this(properties, shapeType, maxVariant, SoundEvents.f_12017_, true);
    }

    public DecorVariantFacingBlock(
            BlockBehaviour.Properties properties,
            DecorShapeType shapeType,
            int maxVariant,
            SoundEvent variationSound,
            boolean spawnParticles,
            DecorShapeType... variantShapeTypes
    ) {
        super(properties, shapeType);
        // Clamped to the 0 and 15 bounds given for VARIANT, so placement and cycling never produce
        // an out-of-range value; for example, 20 becomes 15 and -3 becomes 0.
        this.maxVariant = Math.max(0, Math.min(15, maxVariant));
        this.variationSound = variationSound;
        this.spawnParticles = spawnParticles;
        // The clone keeps later edits to the caller's array from changing shapes, and null becomes
        // an empty array, which puts every variant on the base shape.
        this.variantShapeTypes = variantShapeTypes == null ? new DecorShapeType[0] : variantShapeTypes.clone();
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(VARIANT, 0));
    }

    public int getMaxVariant() {
        return this.maxVariant;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int variant = state.m_61143_(VARIANT);
        // With two entries, variants 0 and 1 use those shape types and variants 2 and up use the
        // base shape, each rotated by the same FACING.
        if (variant >= 0 && variant < this.variantShapeTypes.length) {
            DecorShapeType shapeType = this.variantShapeTypes[variant];
            if (shapeType != null) {
                return shapeType.get(state.m_61143_(FACING));
            }
        }
        return super.m_5940_(state, level, pos, context);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, VARIANT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The bound is maxVariant + 1, so the result can be anything from 0 to maxVariant
        // inclusive; for example, maxVariant 3 gives 0 to 3.
        int randomVariant = stablePlacementVariant(context.m_8083_(), this.maxVariant + 1);
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(VARIANT, randomVariant);
    }

    // Hashes the packed position so the same spot always yields the same variant.
    private static int stablePlacementVariant(BlockPos pos, int bound) {
        // With only one possible variant (maxVariant 0), hashing is skipped.
        if (bound <= 1) {
            return 0;
        }

        long seed = pos.m_121878_();
        // Alternating xor-shifts and multiplications spread every input bit across the whole long,
        // so neighbouring positions get unrelated results.
        seed ^= seed >>> 33;
        seed *= 0xff51afd7ed558ccdL;
        seed ^= seed >>> 33;
        seed *= 0xc4ceb9fe1a85ec53L;
        seed ^= seed >>> 33;
        // The high half is folded into the low half before narrowing to int. floorMod, unlike %,
        // keeps the result in 0 to bound-1 when that int is negative.
        return Math.floorMod((int) (seed ^ (seed >>> 32)), bound);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The parent's behaviour runs first, then the same level, position, state and random go to
        // FlyAmbientHandler, which applies its own per-block configuration.
        super.m_214162_(state, level, pos, random);
        FlyAmbientHandler.trySpawnForConfiguredBlock(level, pos, state, random);
    }

    public boolean cycleVariant(Level level, BlockPos pos, BlockState state, Player player, boolean backwards) {
        if (!state.m_61138_(VARIANT)) {
            return false;
        }

        int currentVariant = state.m_61143_(VARIANT);
        int nextVariant = backwards ? currentVariant - 1 : currentVariant + 1;
        // The variant wraps in both directions: with maxVariant 3, stepping forward from 3 gives 0
        // and stepping back from 0 gives 3.
        if (nextVariant > this.maxVariant) {
            nextVariant = 0;
        }
        if (nextVariant < 0) {
            nextVariant = this.maxVariant;
        }

        // The new state, sound and particles happen only when level.f_46443_ is false, yet true is
        // returned in both cases.
        if (!level.f_46443_) {
            level.m_7731_(pos, state.m_61124_(VARIANT, nextVariant), 2);
            level.m_5594_(null, pos, this.variationSound, SoundSource.BLOCKS, 0.45F, 0.85F + level.f_46441_.m_188501_() * 0.25F);
            if (this.spawnParticles && level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175829_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5, 4, 0.18, 0.08, 0.18, 0.01);
            }
        }

        return true;
    }
}
