/*
 * Places and runs a decorative car that fills a grid of WIDTH by getMultiblockHeight() by LENGTH
 * cells around the placed controller cell, where every part stores its RIGHT, UP and BACK
 * coordinates plus the car's shared facing and VARIANT. Placement first checks each cell that
 * shouldCreatePart accepts, then m_6402_ fills those cells. Breaking or replacing any real part
 * calls removeWholeCar, which drops the car once and clears all parts while a thread-local flag
 * stops the per-part removal callbacks from starting over. Part shapes are cut from MODEL_BOXES in
 * pixel space and turned to the facing. Only the controller holds a block entity, and clicks on
 * trunk or hood columns reach it through getControllerPos.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.SedanWhiteBlockEntity;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

/**
 * Other car shapes can override getSedanStyle, getModelBoxes, getVariantCount,
 * getMultiblockHeight, getMinimumCellOverlapPx and the trunk and hood column bounds.
 */
public class SedanWhiteBlock extends HorizontalDirectionalBlock implements EntityBlock, DecorTooltipProvider {

    /**
     * These are grid coordinates relative to the car, not the world. RIGHT spans 0..5 to match
     * WIDTH and BACK spans 0..2 to match LENGTH. UP allows 0..3, so getMultiblockHeight can exceed
     * HEIGHT but must stay at 4 or below. VARIANT allows 0..4, which covers the five variants of
     * getVariantCount here.
     */
    public static final IntegerProperty RIGHT = IntegerProperty.m_61631_("right", 0, 5);
    public static final IntegerProperty UP = IntegerProperty.m_61631_("up", 0, 3);
    public static final IntegerProperty BACK = IntegerProperty.m_61631_("back", 0, 2);
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 4);

    public static final int WIDTH = 6;
    public static final int HEIGHT = 2;
    public static final int LENGTH = 3;

    /**
     * The placed block becomes cell right=2, up=0, back=1. The car therefore reaches two cells to
     * one side and three to the other, one row forward and one row back, all at or above the
     * placement height.
     */
    public static final int CONTROLLER_RIGHT = 2;
    public static final int CONTROLLER_UP = 0;
    public static final int CONTROLLER_BACK = 1;

    /**
     * This is set while removeWholeCar clears parts, so the removal callback fired for each
     * cleared part does not start another whole-car removal.
     */
    private static final ThreadLocal<Boolean> REMOVING_MULTIBLOCK = ThreadLocal.withInitial(() -> false);

    private static final double SHAPE_REAR_OFFSET_PX = -8.0D;

    /**
     * Model boxes in pixels: minX,minY,minZ,maxX,maxY,maxZ.
     * X runs along the car's right axis, Z along its back axis.
     */
    private static final double[][] MODEL_BOXES = {
            {12.399999999999999, 4.25, -17.85, 34.84, 17.85, 18.0},
            {-35.2, 4.25, -17.85, 12.399999999999999, 17.85, 18.0},
            {-51.775, 4.25, -17.85, -35.2, 17.85, 18.0},
            {-29.25, 17.85, -17.05, 3.0500000000000007, 28.9, 17.0},
    };

    /**
     * A cell is included when the model overlaps the 16px cell by at least
     * this many pixels on every axis.
     */
    private static final double MIN_CELL_OVERLAP_PX = 2.5D;

    /**
     * These are column bounds on RIGHT. Columns 0..1 are the trunk, 4..5 are the hood and 2..3 are
     * the middle. They decide which end cells exist and how a click on a part is handled.
     */
    private static final int DEFAULT_TRUNK_MAX_RIGHT = 1;
    private static final int DEFAULT_HOOD_MIN_RIGHT = 4;

    /**
     * The default state is the controller cell facing north with variant 0, so isController holds
     * for it.
     */
    public SedanWhiteBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(RIGHT, CONTROLLER_RIGHT)
                .m_61124_(UP, CONTROLLER_UP)
                .m_61124_(BACK, CONTROLLER_BACK)
                .m_61124_(VARIANT, 0));
    }

    public SedanStyle getSedanStyle() {
        return SedanStyle.NORMAL;
    }

    protected double[][] getModelBoxes() {
        return MODEL_BOXES;
    }

    protected int getVariantCount() {
        return 5;
    }

    /**
     * Every loop over parts uses this value rather than HEIGHT, so an override changes placement,
     * cycling, removal and placement checks together.
     */
    public int getMultiblockHeight() {
        return HEIGHT;
    }

    /**
     * Minimum overlap so that a cell touching the model only at a shared edge
     * does not become an extra collision cell.
     */
    protected double getMinimumCellOverlapPx() {
        return MIN_CELL_OVERLAP_PX;
    }

    public int getTrunkMaxRight() {
        return DEFAULT_TRUNK_MAX_RIGHT;
    }

    public int getHoodMinRight() {
        return DEFAULT_HOOD_MIN_RIGHT;
    }

    /**
     * Each property is checked with m_61138_ before its value is read, so a state lacking these
     * properties returns false. Only the cell at 2,0,1 counts as the controller.
     */
    public static boolean isController(BlockState state) {
        return state.m_61138_(RIGHT)
                && state.m_61138_(UP)
                && state.m_61138_(BACK)
                && state.m_61143_(RIGHT) == CONTROLLER_RIGHT
                && state.m_61143_(UP) == CONTROLLER_UP
                && state.m_61143_(BACK) == CONTROLLER_BACK;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The car faces opposite to the horizontal direction taken from the context.
        Direction facing = context.m_8125_().m_122424_();
        BlockPos origin = context.m_8083_();

        // Returning null cancels the placement when any needed cell fails canPlaceCar.
        if (!canPlaceCar(context, origin, facing)) {
            return null;
        }

        // The variant is derived from the origin position instead of a random source, so the same
        // position always yields the same variant. m_6402_ then copies it into every part.
        int randomVariant = stablePlacementVariant(origin, getVariantCount());

        return m_49966_()
                .m_61124_(f_54117_, facing)
                .m_61124_(RIGHT, CONTROLLER_RIGHT)
                .m_61124_(UP, CONTROLLER_UP)
                .m_61124_(BACK, CONTROLLER_BACK)
                .m_61124_(VARIANT, randomVariant);
    }

    /**
     * This mixes the packed position with xor-shifts and two multiplies so that nearby positions
     * spread over the variants. It then folds the 64 bits into 32 and takes floorMod, which stays
     * in 0..bound-1 even for a negative int; with bound 5 the result is 0..4. A bound of 0 or 1
     * returns 0 before floorMod could divide by zero.
     */
    private static int stablePlacementVariant(BlockPos pos, int bound) {
        if (bound <= 1) {
            return 0;
        }

        long value = pos.m_121878_();
        value ^= value >>> 33;
        value *= 0xFF51AFD7ED558CCDL;
        value ^= value >>> 33;
        value *= 0xC4CEB9FE1A85EC53L;
        value ^= value >>> 33;

        return Math.floorMod((int) (value ^ (value >>> 32)), bound);
    }

    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(new IClientBlockExtensions() {
            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                // This sprays 48 particles at random points inside the broken cell's unit cube,
                // using the state of Blocks.f_152555_ for the particle. Each particle drifts at
                // most 0.04 either way on X and Z and up to 0.08 upward. Returning true tells
                // Forge the block has supplied its own destroy effects.
                Random random = new Random();

                for (int i = 0; i < 48; i++) {
                    double x = pos.m_123341_() + random.nextDouble();
                    double y = pos.m_123342_() + random.nextDouble();
                    double z = pos.m_123343_() + random.nextDouble();
                    double mx = (random.nextDouble() - 0.5D) * 0.08D;
                    double my = random.nextDouble() * 0.08D;
                    double mz = (random.nextDouble() - 0.5D) * 0.08D;

                    level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152555_.m_49966_()), x, y, z, mx, my, mz);
                }

                return true;
            }
        });
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // The variants tooltip appears only when more than one variant exists; with the count of 5
        // here, it always does.
        return getVariantCount() > 1
                ? List.of(DecorTooltipType.HAS_VARIANTS)
                : Collections.emptyList();
    }

    /**
     * This works from the controller, so clicking any part changes the whole car. If the
     * controller position no longer holds this block, the clicked state supplies the facing and
     * variant instead. It returns true on both sides, but only the server writes states and plays
     * the feedback.
     */
    public boolean cycleVariant(Level level, BlockPos clickedPos, BlockState clickedState, Player player, boolean backwards) {
        BlockPos controllerPos = getControllerPos(clickedState, clickedPos);
        BlockState controllerState = level.m_8055_(controllerPos);
        if (controllerState.m_60734_() != this) {
            controllerState = clickedState;
        }

        Direction facing = controllerState.m_61143_(f_54117_);
        int variantCount = getVariantCount();
        // Clamping to variantCount - 1 pulls a stored value above the count back into range before
        // stepping. With 5 variants, stepping forward from 4 gives 5, which wraps to 0. Stepping
        // back from 0 gives -1, which wraps to 4.
        int current = Math.min(controllerState.m_61143_(VARIANT), variantCount - 1);
        int next = backwards ? current - 1 : current + 1;

        if (next < 0) {
            next = variantCount - 1;
        }
        if (next >= variantCount) {
            next = 0;
        }

        if (!level.f_46443_) {
            // Every grid cell is visited, not only those shouldCreatePart accepts. Only cells
            // still holding this block are rewritten, each with flag 2.
            for (int right = 0; right < WIDTH; right++) {
                for (int up = 0; up < getMultiblockHeight(); up++) {
                    for (int back = 0; back < LENGTH; back++) {
                        BlockPos partPos = getPartPos(controllerPos, facing, right, up, back);
                        BlockState partState = level.m_8055_(partPos);

                        if (partState.m_60734_() == this) {
                            level.m_7731_(partPos, partState.m_61124_(VARIANT, next), 2);
                        }
                    }
                }
            }

            level.m_5594_(null, clickedPos, SoundEvents.f_12017_, SoundSource.BLOCKS, 0.55F, 1.20F);

            // Five particles burst just above the centre of the clicked cell, not the controller.
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_175829_,
                        clickedPos.m_123341_() + 0.5D,
                        clickedPos.m_123342_() + 0.7D,
                        clickedPos.m_123343_() + 0.5D,
                        5,
                        0.22D,
                        0.12D,
                        0.22D,
                        0.01D
                );
            }
        }

        return true;
    }

    /**
     * This uses the same getPartPos offsets that m_6402_ later fills. It fails on the first
     * accepted cell that is below m_141937_, at or above m_151558_, outside the world border,
     * failing m_46805_, or holding a state that cannot be replaced.
     */
    private boolean canPlaceCar(BlockPlaceContext context, BlockPos origin, Direction facing) {
        Level level = context.m_43725_();

        for (int right = 0; right < WIDTH; right++) {
            for (int up = 0; up < getMultiblockHeight(); up++) {
                for (int back = 0; back < LENGTH; back++) {
                    if (!shouldCreatePart(right, up, back)) {
                        continue;
                    }

                    BlockPos partPos = getPartPos(origin, facing, right, up, back);

                    if (partPos.m_123342_() < level.m_141937_() || partPos.m_123342_() >= level.m_151558_()) {
                        return false;
                    }

                    if (!level.m_6857_().m_61937_(partPos)) {
                        return false;
                    }

                    if (!level.m_46805_(partPos)) {
                        return false;
                    }

                    // The origin is skipped in the replace test because the placement itself puts
                    // the controller there.
                    if (!partPos.equals(origin) && !level.m_8055_(partPos).m_60629_(context)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * This decides whether a grid cell is a real part. Other than the controller, a cell must be
     * in the centre row or be a ground-level cell of a trunk or hood column. It must also overlap
     * one model box by at least getMinimumCellOverlapPx on every axis.
     */
    protected boolean shouldCreatePart(int right, int up, int back) {
        if (right == CONTROLLER_RIGHT && up == CONTROLLER_UP && back == CONTROLLER_BACK) {
            return true;
        }

        // Outside the centre row only ground-level cells of the trunk and hood sections may exist.
        boolean isEndCollisionSection = right <= getTrunkMaxRight()
                || right >= getHoodMinRight();
        // For example, right=2, up=0, back=0 is neither in the centre row nor in an end column, so
        // it is rejected here. By contrast, right=0, up=0, back=0 goes on to the box test.
        if (back != CONTROLLER_BACK && !(up == 0 && isEndCollisionSection)) {
            return false;
        }

        // The remaining cells are checked against the model boxes.
        double cellMinX = -48.0D + right * 16.0D;
        double cellMaxX = cellMinX + 16.0D;
        double cellMinY = up * 16.0D;
        double cellMaxY = cellMinY + 16.0D;
        double cellMinZ = -24.0D + back * 16.0D;
        double cellMaxZ = cellMinZ + 16.0D;

        double minimumOverlap = getMinimumCellOverlapPx();

        // Example: right=5, up=0, back=1 spans X 32..48, Y 0..16 and Z -8..8. Its overlaps with
        // the first box are 2.84, 11.75 and 16, all at least 2.5, so the cell exists. At up=1 that
        // box overlaps by only 1.85 in Y and the other boxes miss on X, so that cell is left out.
        for (double[] modelBox : getModelBoxes()) {
            double overlapX = overlapLength(cellMinX, cellMaxX, modelBox[0], modelBox[3]);
            double overlapY = overlapLength(cellMinY, cellMaxY, modelBox[1], modelBox[4]);
            double overlapZ = overlapLength(cellMinZ, cellMaxZ, modelBox[2], modelBox[5]);

            if (overlapX >= minimumOverlap && overlapY >= minimumOverlap && overlapZ >= minimumOverlap) {
                return true;
            }
        }

        return false;
    }

    /**
     * This returns the length of the span two intervals share, or 0 when they do not meet;
     * touching intervals also give 0.
     */
    private static double overlapLength(double minA, double maxA, double minB, double maxB) {
        return Math.max(0.0D, Math.min(maxA, maxB) - Math.max(minA, minB));
    }

    /**
     * This is true for any state whose coordinates shouldCreatePart rejects. m_6402_ never places
     * such states, but the property ranges allow them, so they get empty shapes, count as
     * replaceable and never trigger whole-car removal.
     */
    private boolean isUnusedSparsePart(BlockState state) {
        return state.m_61138_(RIGHT)
                && state.m_61138_(UP)
                && state.m_61138_(BACK)
                && !shouldCreatePart(state.m_61143_(RIGHT), state.m_61143_(UP), state.m_61143_(BACK));
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return isUnusedSparsePart(state) || super.m_6864_(state, context);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // After the controller is in place, the server places every other accepted cell with flag
        // 3. Each part gets the controller's facing and variant plus its own grid coordinates.
        super.m_6402_(level, pos, state, placer, stack);

        if (level.f_46443_) {
            return;
        }

        Direction facing = state.m_61143_(f_54117_);
        int variant = state.m_61143_(VARIANT);

        for (int right = 0; right < WIDTH; right++) {
            for (int up = 0; up < getMultiblockHeight(); up++) {
                for (int back = 0; back < LENGTH; back++) {
                    if (!shouldCreatePart(right, up, back)) {
                        continue;
                    }

                    if (right == CONTROLLER_RIGHT && up == CONTROLLER_UP && back == CONTROLLER_BACK) {
                        continue;
                    }

                    BlockPos partPos = getPartPos(pos, facing, right, up, back);

                    BlockState partState = m_49966_()
                            .m_61124_(f_54117_, facing)
                            .m_61124_(RIGHT, right)
                            .m_61124_(UP, up)
                            .m_61124_(BACK, back)
                            .m_61124_(VARIANT, variant);

                    level.m_7731_(partPos, partState, 3);
                }
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success at once without acting. All changes happen on the server
        // through the controller's block entity, which is found from whichever part was clicked.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            BlockPos controllerPos = getControllerPos(state, pos);
            BlockEntity blockEntity = level.m_7702_(controllerPos);

            if (blockEntity instanceof SedanWhiteBlockEntity sedanBlockEntity) {
                // Columns at or above getHoodMinRight toggle the hood, columns at or below
                // getTrunkMaxRight go to handleTrunkUse, and middle columns succeed with no
                // effect.
                int right = state.m_61143_(RIGHT);

                // The hood toggles without any loot checks.
                if (isHoodPart(right)) {
                    sedanBlockEntity.toggleHoodOpen();
                    return InteractionResult.CONSUME;
                }

                if (isTrunkPart(right)) {
                    return handleTrunkUse(level, controllerPos, sedanBlockEntity, serverPlayer, hand);
                }

                return InteractionResult.SUCCESS;
            }

            // A missing controller block entity yields PASS. A player that is not a ServerPlayer
            // gets CONSUME below.
            return InteractionResult.PASS;
        }

        return InteractionResult.CONSUME;
    }

    /**
     * Reaching the trunk's items takes two steps: a click on a closed trunk opens it, and only a
     * click on an open trunk can open the container. On both steps DecorLootInteraction receives
     * the stack m_21120_ returns for the used hand and may claim the click first.
     */
    private InteractionResult handleTrunkUse(
            Level level,
            BlockPos controllerPos,
            SedanWhiteBlockEntity sedanBlockEntity,
            ServerPlayer player,
            InteractionHand hand
    ) {
        // When m_6144_ holds for the player and the trunk is open, the click only closes the
        // trunk.
        if (player.m_6144_() && sedanBlockEntity.isTrunkOpen()) {
            sedanBlockEntity.setTrunkOpen(false);
            return InteractionResult.CONSUME;
        }

        // Trunk closed: a click handled by the loot interaction keeps it closed,
        // otherwise the trunk opens.
        if (!sedanBlockEntity.isTrunkOpen()) {
            if (DecorLootInteraction.handleBeforeOpen(level, controllerPos, sedanBlockEntity, player, player.m_21120_(hand))) {
                return InteractionResult.CONSUME;
            }

            sedanBlockEntity.setTrunkOpen(true);
            return InteractionResult.CONSUME;
        }

        // Trunk open: the container menu is only opened when the loot interaction
        // did not handle the click and the trunk is still open.
        if (DecorLootInteraction.handleBeforeOpen(level, controllerPos, sedanBlockEntity, player, player.m_21120_(hand))) {
            return InteractionResult.CONSUME;
        }

        if (!sedanBlockEntity.isTrunkOpen()) {
            return InteractionResult.CONSUME;
        }

        DecorLootInteraction.openPreparedContainer(player, controllerPos, sedanBlockEntity);

        return InteractionResult.CONSUME;
    }

    protected boolean isHoodPart(int right) {
        return right >= getHoodMinRight();
    }

    protected boolean isTrunkPart(int right) {
        return right <= getTrunkMaxRight();
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // A player breaking a real part starts whole-car removal on the server. The car drops only
        // when m_7500_ is false for the player and the part can be harvested. The flag check keeps
        // this from running again for parts that removeWholeCar itself is clearing.
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get() && !isUnusedSparsePart(state)) {
            removeWholeCar((ServerLevel) level, pos, state, shouldDropFromPlayerBreak(level, pos, state, player));
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This covers removals not made through m_5707_, and it always drops the car. It runs only
        // when the block itself changes, so state-only writes such as those in cycleVariant do not
        // tear the car down.
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get() && !isUnusedSparsePart(oldState) && oldState.m_60734_() != newState.m_60734_()) {
            removeWholeCar((ServerLevel) level, pos, oldState, true);
        }

        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    private boolean shouldDropFromPlayerBreak(Level level, BlockPos pos, BlockState state, Player player) {
        return !player.m_7500_() && state.canHarvestBlock(level, pos, player);
    }

    /**
     * Drops come before any part is cleared. First one car item spawns at the controller. Then, if
     * the controller still has its block entity, the per-player loot cache is cleared, the
     * container's items are spilled there and m_46717_ follows. The finally block resets the flag
     * even if a removal throws.
     */
    private void removeWholeCar(ServerLevel level, BlockPos brokenPos, BlockState brokenState, boolean drop) {
        BlockPos controllerPos = getControllerPos(brokenState, brokenPos);
        BlockState controllerState = level.m_8055_(controllerPos);
        // If the controller is already gone, the broken part's own state supplies the facing for
        // the sweep.
        if (controllerState.m_60734_() != this) {
            controllerState = brokenState;
        }

        if (drop) {
            ItemStack dropStack = new ItemStack(m_5456_());
            if (!dropStack.m_41619_()) {
                m_49840_(level, controllerPos, dropStack);
            }

            BlockEntity blockEntity = level.m_7702_(controllerPos);
            if (blockEntity instanceof SedanWhiteBlockEntity sedanBlockEntity) {
                DecorLootInteraction.clearPerPlayerCacheBeforeDrops(level, controllerPos);
                Containers.m_19002_(level, controllerPos, sedanBlockEntity);
                level.m_46717_(controllerPos, this);
            }
        }

        REMOVING_MULTIBLOCK.set(true);

        try {
            Direction facing = controllerState.m_61143_(f_54117_);

            for (int right = 0; right < WIDTH; right++) {
                for (int up = 0; up < getMultiblockHeight(); up++) {
                    for (int back = 0; back < LENGTH; back++) {
                        BlockPos partPos = getPartPos(controllerPos, facing, right, up, back);
                        BlockState partState = level.m_8055_(partPos);

                        // A cell is cleared only if its own coordinates lead back to this
                        // controller. This leaves intact a neighbouring car of the same block that
                        // falls inside this grid.
                        if (partState.m_60734_() == this && getControllerPos(partState, partPos).equals(controllerPos)) {
                            level.m_7471_(partPos, false);
                        }
                    }
                }
            }
        } finally {
            REMOVING_MULTIBLOCK.set(false);
        }
    }

    /**
     * This is the inverse of getPartPos: it walks back from the part by that part's offsets. For
     * right=0, up=1, back=2, the controller lies two cells along rightDirection, one below, and
     * one step opposite backDirection.
     */
    public BlockPos getControllerPos(BlockState state, BlockPos partPos) {
        Direction facing = state.m_61143_(f_54117_);
        Direction rightDirection = getPlacementRightDirection(facing);
        Direction backDirection = facing.m_122424_();

        int right = state.m_61143_(RIGHT);
        int up = state.m_61143_(UP);
        int back = state.m_61143_(BACK);

        return partPos
                .m_5484_(rightDirection.m_122424_(), right - CONTROLLER_RIGHT)
                .m_6625_(up - CONTROLLER_UP)
                .m_5484_(backDirection.m_122424_(), back - CONTROLLER_BACK);
    }

    /**
     * Offsets are measured from the controller cell: right - 2 steps toward the facing's m_122428_
     * side, up cells upward, and back - 1 steps opposite the facing.
     */
    private BlockPos getPartPos(BlockPos origin, Direction facing, int right, int up, int back) {
        Direction rightDirection = getPlacementRightDirection(facing);
        Direction backDirection = facing.m_122424_();

        return origin
                .m_5484_(rightDirection, right - CONTROLLER_RIGHT)
                .m_6630_(up - CONTROLLER_UP)
                .m_5484_(backDirection, back - CONTROLLER_BACK);
    }

    private Direction getPlacementRightDirection(Direction facing) {
        return facing.m_122428_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // No block model is rendered for the parts.
        return RenderShape.INVISIBLE;
    }

    /**
     * Unused parts have no outline. Van and ambulance styles clamp each box to the cell's window.
     * Other styles, and the collision shape below, use the boxes unclamped.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (isUnusedSparsePart(state)) {
            return Shapes.m_83040_();
        }
        SedanStyle style = getSedanStyle();
        boolean serverSafeInteractionShape = style.isVan() || style.isAmbulance();
        return getPartShape(state, serverSafeInteractionShape);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return isUnusedSparsePart(state) ? Shapes.m_83040_() : getPartShape(state, false);
    }

    protected VoxelShape getPartShape(BlockState state) {
        return getPartShape(state, false);
    }

    /**
     * Each model box is shifted into this cell's local pixel frame, so without clamping every part
     * returns the whole car outline offset to its own position. For the controller, with cellMinX
     * -16, the second box spans local right -19.2..28.4. Clamping turns that span into
     * -7.99..23.99.
     */
    private VoxelShape getPartShape(BlockState state, boolean serverSafeInteractionShape) {
        int right = state.m_61143_(RIGHT);
        int up = state.m_61143_(UP);
        int back = state.m_61143_(BACK);

        double cellMinX = -48.0D + right * 16.0D;
        double cellMinY = up * 16.0D;
        double cellMinZ = -24.0D + back * 16.0D;

        VoxelShape shape = Shapes.m_83040_();

        for (double[] modelBox : getModelBoxes()) {
            double localRightMin = modelBox[0] - cellMinX;
            double localRightMax = modelBox[3] - cellMinX;
            double localBackMin = modelBox[2] - cellMinZ;
            double localBackMax = modelBox[5] - cellMinZ;
            double localYMin = modelBox[1] - cellMinY;
            double localYMax = modelBox[4] - cellMinY;

            if (serverSafeInteractionShape) {
                // Keep the box within -8..24 px of this cell and skip it when nothing is left.
                localRightMin = clampInteractionCoordinate(localRightMin);
                localRightMax = clampInteractionCoordinate(localRightMax);
                localBackMin = clampInteractionCoordinate(localBackMin);
                localBackMax = clampInteractionCoordinate(localBackMax);
                localYMin = clampInteractionCoordinate(localYMin);
                localYMax = clampInteractionCoordinate(localYMax);

                // A box lying wholly past one side collapses to equal clamped ends and is skipped.
                // For example, a span of 30..40 becomes 23.99..23.99.
                if (localRightMax <= localRightMin || localBackMax <= localBackMin || localYMax <= localYMin) {
                    continue;
                }
            }

            VoxelShape fullBox = createFacingAwareBox(
                    state.m_61143_(f_54117_),
                    localRightMin,
                    localYMin,
                    localBackMin,
                    localRightMax,
                    localYMax,
                    localBackMax
            );

            shape = Shapes.m_83148_(
                    shape,
                    fullBox,
                    BooleanOp.f_82695_
            );
        }

        return shape.m_83296_();
    }

    private static double clampInteractionCoordinate(double coordinate) {
        return Math.max(-7.99D, Math.min(23.99D, coordinate));
    }

    /**
     * This maps the four corners of the box's footprint from car axes into world X and Z, then
     * takes their bounds. Mirroring an axis swaps which corner is the minimum. Y passes through
     * unchanged.
     */
    private VoxelShape createFacingAwareBox(
            Direction facing,
            double rightMin,
            double yMin,
            double backMin,
            double rightMax,
            double yMax,
            double backMax
    ) {
        Direction rightDirection = getPlacementRightDirection(facing);
        Direction backDirection = facing.m_122424_();

        double[][] points = {
                mapLocalPoint(rightDirection, backDirection, rightMin, backMin),
                mapLocalPoint(rightDirection, backDirection, rightMin, backMax),
                mapLocalPoint(rightDirection, backDirection, rightMax, backMin),
                mapLocalPoint(rightDirection, backDirection, rightMax, backMax)
        };

        double minX = Math.min(Math.min(points[0][0], points[1][0]), Math.min(points[2][0], points[3][0]));
        double maxX = Math.max(Math.max(points[0][0], points[1][0]), Math.max(points[2][0], points[3][0]));
        double minZ = Math.min(Math.min(points[0][1], points[1][1]), Math.min(points[2][1], points[3][1]));
        double maxZ = Math.max(Math.max(points[0][1], points[1][1]), Math.max(points[2][1], points[3][1]));

        return m_49796_(minX, yMin, minZ, maxX, yMax, maxZ);
    }

    private double[] mapLocalPoint(Direction rightDirection, Direction backDirection, double right, double back) {
        double x = mapAxis(rightDirection.m_122429_(), right, backDirection.m_122429_(), back);
        double z = mapAxis(rightDirection.m_122431_(), right, backDirection.m_122431_(), back);
        return new double[]{x, z};
    }

    /**
     * This picks which car axis drives one world axis. If the right direction steps along that
     * axis, the right coordinate is used, mirrored as 16 - right when the step is negative;
     * otherwise the back coordinate is used the same way. Example: a negative right step turns
     * -8..24 into 24..-8, which createFacingAwareBox sorts back into order.
     */
    private double mapAxis(int rightStep, double right, int backStep, double back) {
        if (rightStep > 0) {
            return right;
        }
        if (rightStep < 0) {
            return 16.0D - right;
        }
        if (backStep > 0) {
            return back;
        }
        if (backStep < 0) {
            return 16.0D - back;
        }
        return 0.0D;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only the facing turns. RIGHT, UP and BACK are relative to the facing, so every part
        // keeps its coordinates and still points to the same controller.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons cannot move any part. A moved part would no longer sit at the offset its
        // coordinates give from the controller.
        return PushReaction.BLOCK;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All five properties must be registered here for the m_61124_ calls elsewhere to accept
        // them.
        builder.m_61104_(f_54117_, RIGHT, UP, BACK, VARIANT);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the controller cell gets a block entity. Other parts reach it through
        // getControllerPos.
        if (!isController(state)) {
            return null;
        }

        return new SedanWhiteBlockEntity(pos, state);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Drops are handled in removeWholeCar.
        return Collections.emptyList();
    }
}
