/*
 * A pickup variant of SedanWhiteBlock that supplies its own style, model boxes, four variants, a
 * height of three cells and a trunk limit of two to the right. On the server, a click looks up the
 * SedanWhiteBlockEntity at the controller position, then acts on the clicked cell's RIGHT value.
 * Cells accepted by isHoodPart toggle the hood, and cells accepted by isTrunkPart go through loot
 * handling before the container opens. Any other cell does nothing.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.SedanWhiteBlockEntity;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class PickupBlock extends SedanWhiteBlock {
    private static final int PICKUP_VARIANTS = 4;
    private static final int PICKUP_HEIGHT = 3;
    private static final int PICKUP_BED_MAX_RIGHT = 2;
    private static final double SHAPE_REAR_OFFSET_PX = -8.0;
    private static final double SHAPE_VERTICAL_OFFSET_PX = 1.0;
    /**
     * Model-space boxes, one per row, each given as two corners with the first three values below
     * the last three; they reach far beyond 0 to 16 because the vehicle spans several cells.
     */
    private static final double[][] PICKUP_MODEL_BOXES = {
        {14.8, 7.0, -19.95, 39.88, 22.2, 19.0},
        {-53.125, 7.0, -19.95, -12.75, 16.9, 19.0},
        {-12.75, 7.0, -19.95, 14.8, 20.3, 19.0},
        {-12.370000000000001, 20.3, -19.95, 4.35, 34.55, 19.0}
    };

    public PickupBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public SedanStyle getSedanStyle() {
        return SedanStyle.PICKUP;
    }

    @Override
    protected double[][] getModelBoxes() {
        return PICKUP_MODEL_BOXES;
    }

    @Override
    protected int getVariantCount() {
        return PICKUP_VARIANTS;
    }

    @Override
    public int getMultiblockHeight() {
        return PICKUP_HEIGHT;
    }

    @Override
    protected double getMinimumCellOverlapPx() {
        return 1.0;
    }

    @Override
    public int getTrunkMaxRight() {
        return PICKUP_BED_MAX_RIGHT;
    }

    @Override
    public InteractionResult m_6227_(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Server-side use by anything other than a ServerPlayer is consumed without effect,
        // because the loot and container calls below need a ServerPlayer.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }

        // Every cell looks up the block entity at the controller position; if it is missing or of
        // another type, the click passes.
        BlockPos controllerPos = getControllerPos(state, pos);
        BlockEntity blockEntity = level.m_7702_(controllerPos);
        if (!(blockEntity instanceof SedanWhiteBlockEntity pickupBlockEntity)) {
            return InteractionResult.PASS;
        }

        int right = state.m_61143_(RIGHT);
        if (isHoodPart(right)) {
            pickupBlockEntity.toggleHoodOpen();
            return InteractionResult.CONSUME;
        }

        if (!isTrunkPart(right)) {
            // Cells that are neither hood nor trunk report SUCCESS without changing anything.
            return InteractionResult.SUCCESS;
        }

        // If loot handling reports the click as handled, the container is not opened.
        if (DecorLootInteraction.handleBeforeOpen(
            level,
            controllerPos,
            pickupBlockEntity,
            serverPlayer,
            player.m_21120_(hand)
        )) {
            return InteractionResult.CONSUME;
        }
        DecorLootInteraction.openPreparedContainer(serverPlayer, controllerPos, pickupBlockEntity);
        return InteractionResult.CONSUME;
    }
}
