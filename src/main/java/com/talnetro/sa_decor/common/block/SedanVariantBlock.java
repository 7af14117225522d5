/*
 * Extends the White Sedan block for broken and destroyed styles only. Destroyed styles ignore
 * clicks and sink their outline and collision shapes by 4.25 pixels. Broken styles let a server
 * player open loot held by the controller's block entity through a trunk part. On the client, a
 * ticker on the controller puffs smoke once every 40 game ticks, but only at about one controller
 * position in five, picked by hashing the position.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.SedanWhiteBlockEntity;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Block representing the broken and destroyed variants of the White Sedan.
 */
public class SedanVariantBlock extends SedanWhiteBlock {

    /**
     * Sink depth in blocks: 4.25 pixels of 16, or 0.265625.
     */
    private static final double DESTROYED_SHAPE_DROP_BLOCKS = 4.25D / 16.0D;
    /**
     * Smoke anchor in model pixels; spawnSmoke shifts X and Z into block-local offsets and divides
     * by 16.
     */
    private static final double SMOKE_MODEL_X = 0.7375D;
    private static final double SMOKE_MODEL_Y = 21.55D;
    private static final double SMOKE_MODEL_Z = 36.455D;

    private final SedanStyle sedanStyle;

    public SedanVariantBlock(BlockBehaviour.Properties properties, SedanStyle sedanStyle) {
        super(properties);
        if (!sedanStyle.isBroken() && !sedanStyle.isDestroyed()) {
            throw new IllegalArgumentException("SedanVariantBlock exige uma variante quebrada ou destruida");
        }
        this.sedanStyle = sedanStyle;
    }

    @Override
    public SedanStyle getSedanStyle() {
        return sedanStyle;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Destroyed wrecks open nothing; the sided result is success on the client and consume on
        // the server.
        if (sedanStyle.isDestroyed()) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }

        // Parts other than the trunk succeed without opening anything.
        if (!isTrunkPart(state.m_61143_(RIGHT))) {
            return InteractionResult.SUCCESS;
        }

        BlockPos controllerPos = getControllerPos(state, pos);
        BlockEntity blockEntity = level.m_7702_(controllerPos);
        if (blockEntity instanceof SedanWhiteBlockEntity sedanBlockEntity) {
            // The loot lives on the controller's block entity, not the clicked part; when
            // handleBeforeOpen reports it handled the click, the container stays shut.
            if (DecorLootInteraction.handleBeforeOpen(level, controllerPos, sedanBlockEntity, serverPlayer, player.m_21120_(hand))) {
                return InteractionResult.CONSUME;
            }
            DecorLootInteraction.openPreparedContainer(serverPlayer, controllerPos, sedanBlockEntity);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Destroyed shapes are the parent shape moved down by about 0.27 blocks; other styles keep
        // the parent shape.
        return sedanStyle.isDestroyed()
                ? super.m_5940_(state, level, pos, context).m_83216_(0.0D, -getDestroyedShapeDropBlocks(), 0.0D)
                : super.m_5940_(state, level, pos, context);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return sedanStyle.isDestroyed()
                ? super.m_5939_(state, level, pos, context).m_83216_(0.0D, -getDestroyedShapeDropBlocks(), 0.0D)
                : super.m_5939_(state, level, pos, context);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only broken controllers on the client get a ticker; everywhere else null means no
        // ticking.
        if (!level.f_46443_ || !sedanStyle.isBroken() || !isController(state)) {
            return null;
        }
        return (tickerLevel, pos, tickerState, blockEntity) -> {
            if (!(blockEntity instanceof SedanWhiteBlockEntity) || !isController(tickerState)) {
                return;
            }
            spawnSmoke(tickerLevel, tickerState, pos);
        };
    }

    /**
     * These protected hooks let subclasses change the sink depth and smoke anchor; the shape and
     * smoke code read the constants only through them.
     */
    protected double getDestroyedShapeDropBlocks() {
        return DESTROYED_SHAPE_DROP_BLOCKS;
    }

    protected double getSmokeModelX() {
        return SMOKE_MODEL_X;
    }

    protected double getSmokeModelY() {
        return SMOKE_MODEL_Y;
    }

    protected double getSmokeModelZ() {
        return SMOKE_MODEL_Z;
    }

    private void spawnSmoke(Level level, BlockState state, BlockPos pos) {
        if (!smokesAt(pos)) {
            return;
        }

        // The phase staggers wrecks: a position whose phase is 7 emits at game times 33, 73, 113
        // and so on, once per 40 ticks.
        long emissionPhase = Math.floorMod(pos.m_121878_(), 40L);
        if (Math.floorMod(level.m_46467_() + emissionPhase, 40L) != 0L) {
            return;
        }

        RandomSource random = level.f_46441_;
        Direction facing = state.m_61143_(f_54117_);
        Direction rightDirection = facing.m_122428_();
        Direction backDirection = facing.m_122424_();

        // Local pixel offsets: 36.455 + 16 = 52.455 toward the model's right and 0.7375 + 8 =
        // 8.7375 toward its back.
        double localRight = getSmokeModelZ() + 16.0;
        double localBack = getSmokeModelX() + 8.0;
        // If the right direction steps +1 on X, x = pos.x + 52.455 / 16 ≈ pos.x + 3.28; if it
        // steps -1, the offset is (16 - 52.455) / 16 ≈ -2.28.
        double x = pos.m_123341_() + mapAxis(rightDirection.m_122429_(), localRight, backDirection.m_122429_(), localBack) / 16.0;
        double z = pos.m_123343_() + mapAxis(rightDirection.m_122431_(), localRight, backDirection.m_122431_(), localBack) / 16.0;
        double y = pos.m_123342_() + getSmokeModelY() / 16.0;
        // Height is 21.55 / 16 ≈ 1.35 blocks up; upward speed lies between 0.035 and 0.045.
        level.m_7106_(ParticleTypes.f_123777_, x, y, z, 0.0D, 0.035D + random.m_188500_() * 0.01D, 0.0D);
    }

    /**
     * A positive step along right gives the offset as is, and a negative one mirrors it as 16
     * minus the offset; back is used only when right does not move on this axis, and 0 when
     * neither does.
     */
    private static double mapAxis(int rightStep, double right, int backStep, double back) {
        if (rightStep > 0) return right;
        if (rightStep < 0) return 16.0 - right;
        if (backStep > 0) return back;
        if (backStep < 0) return 16.0 - back;
        return 0.0;
    }

    private static boolean smokesAt(BlockPos pos) {
        long seed = pos.m_121878_();
        // Xor-shift and multiply steps spread nearby positions apart; floorMod keeps the remainder
        // non-negative, and a remainder of 0 picks about one position in five.
        seed ^= seed >>> 33;
        seed *= -49064778989728563L;
        seed ^= seed >>> 33;
        return Math.floorMod(seed, 5L) == 0L;
    }
}
