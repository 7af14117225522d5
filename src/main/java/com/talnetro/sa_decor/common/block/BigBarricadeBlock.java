/*
 * Implements a barricade that fills a two-by-two-by-one group of block positions, each storing its
 * facing, its part, a mirrored flag and a construction stage from 0 to 4. It is placed in one of
 * two ways: by normal item use, where the clicked block becomes the LOWER_LEFT part and
 * setPlacedBy fills in the rest, or by placeConstructionStage, which validates every position with
 * canBuildAt, sets all parts and rolls back on failure. setConstructionStage and
 * hasConstructionStage treat the LOWER_LEFT block as the controller and need a complete,
 * consistent multiblock before they change or confirm a stage. Server-side removal of any part
 * clears every part through removeWholeMultiblock, and a per-thread flag stops the removals it
 * triggers from recursing.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import java.util.ArrayList;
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

public class BigBarricadeBlock extends DecorMultiblockBlock {

    /**
     * Highest stage; a barricade at this stage counts as finished and drops its plain item.
     */
    public static final int MAX_CONSTRUCTION_STAGE = 4;
    /**
     * Block-state property holding the stage, from 0 through MAX_CONSTRUCTION_STAGE inclusive.
     */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, MAX_CONSTRUCTION_STAGE);

    // Guards against recursive removal while this block clears its own parts.
    private static final ThreadLocal<Boolean> REMOVING_MULTIBLOCK = ThreadLocal.withInitial(() -> false);

    public BigBarricadeBlock (BlockBehaviour.Properties properties) {
        super (
            properties,
            DecorMultiblockLayout.TWO_BY_TWO_BY_ONE
        );

        
        // The default state is a finished, unmirrored LOWER_LEFT part facing north.
        m_49959_(
            this
                .f_49792_
                .m_61090_()
                .m_61124_(this.f_54117_, Direction.NORTH)
                .m_61124_(this.PART, DecorMultiblockPart.LOWER_LEFT)
                .m_61124_(this.MIRRORED, false)
                .m_61124_(STAGE, MAX_CONSTRUCTION_STAGE)
        );

        
    }

    @Override
    @Nullable
    public BlockState m_5573_ (
        final BlockPlaceContext context
    ) {
        // Facing is the opposite of the placer's horizontal look direction, so the front of the
        // barricade faces the player.
        final Direction facing = context.m_8125_().m_122424_();
        final BlockPos origin = context.m_8083_();

        // Returning null cancels placement when the parent's canPlaceMultiblock rejects any part
        // position.
        if (!this.canPlaceMultiblock(context, origin, facing)) {
            return null;
        }

        // Only the clicked block is set here, as a finished LOWER_LEFT part; setPlacedBy adds the
        // other parts.
        return this
            .m_49966_()
            .m_61124_(this.f_54117_, facing)
            .m_61124_(this.PART, DecorMultiblockPart.LOWER_LEFT)
            .m_61124_(this.MIRRORED, false)
            .m_61124_(STAGE, MAX_CONSTRUCTION_STAGE);
    }

    @Override
    public void m_6402_(
        final Level level,
        final BlockPos pos,
        final BlockState state,
        final LivingEntity placer,
        final ItemStack stack
    ) {
        // Parts are created only on the server; clients learn of them through the block updates.
        if (level.f_46443_) {
            return;
        }

        final Direction facing = state.m_61143_(this.f_54117_);
        // The stage is read from the placed state rather than assumed, so a controller placed at a
        // lower stage gets parts at that same stage.
        final int stage = getConstructionStage(state);

        for (final DecorMultiblockPart part : this.getLayout().parts()) {
            // The controller part is the block already at pos, so it is skipped.
            if (part.isController()) {
                continue;
            }

            final BlockPos partPos = this.getPartPos(pos, state, part);

            final BlockState partState = this
                .m_49966_()
                .m_61124_(this.f_54117_, facing)
                .m_61124_(this.PART, part)
                .m_61124_(this.MIRRORED, state.m_61143_(this.MIRRORED))
                .m_61124_(STAGE, stage);

            // Flag 3 notifies neighbours and sends the change to clients; this loop writes over
            // whatever is at each part position.
            level.m_7731_(
                partPos,
                partState,
                3
            );
        }
    }

    /**
     * Returns true only if every part position is within build height and the world border, is
     * loaded and replaceable, can hold the part, and is free of colliding entities; the first
     * failure returns false.
     */
    public boolean canBuildAt (
        final Level level,
        final BlockPos origin,
        final Direction facing
    ) {
        // Test states use stage 0; the shapes in this class depend only on facing, not stage.
        final int stage = 0;

        for (final DecorMultiblockPart part : this.getLayout().parts()) {
            final BlockPos partPos = this.getPartPos(origin, facing, part);
            // The minimum build height is inclusive and the maximum is exclusive.
            if (partPos.m_123342_() < level.m_141937_()
                || partPos.m_123342_() >= level.m_151558_()
                || !level.m_6857_().m_61937_(partPos)
                || !level.m_46805_(partPos)) {
                return false;
            }

            final BlockState existing = level.m_8055_(partPos);
            if (!existing.m_247087_()) {
                return false;
            }

            final BlockState partState = this
                .m_49966_()
                .m_61124_(this.f_54117_, facing)
                .m_61124_(this.PART, part)
                .m_61124_(this.MIRRORED, false)
                .m_61124_(STAGE, stage);

            if (!partState.m_60710_(level, partPos)) {
                return false;
            }

            // Uses an empty collision context, so any entity whose box meets the part's collision
            // shape blocks the build.
            if (
                !level.m_45752_(
                    partState,
                    partPos,
                    CollisionContext.m_82749_()
                )
            ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Places the whole multiblock at origin with the given stage and all parts unmirrored; returns
     * false and removes what it placed if validation, any block set, or the final check fails.
     */
    public boolean placeConstructionStage (
        final Level level,
        final BlockPos origin,
        final Direction facing,
        final int requestedStage
    ) {
        if (!this.canBuildAt(level, origin, facing)) {
            return false;
        }

        // Out-of-range requests are clamped, so 9 places stage 4 and -1 places stage 0.
        final int stage = clampStage(requestedStage);
        final List<BlockPos> placed = new ArrayList<>();

        for (final DecorMultiblockPart part : this.getLayout().parts()) {
            final BlockPos partPos = this.getPartPos(origin, facing, part);

            final BlockState partState = this
                .m_49966_()
                .m_61124_(this.f_54117_, facing)
                .m_61124_(this.PART, part)
                .m_61124_(this.MIRRORED, false)
                .m_61124_(STAGE, stage);

            // A false result means this part was not set, so every part placed so far is removed.
            if (!level.m_7731_(partPos, partState, 3)) {
                this.rollbackPartialPlacement(level, placed);
                return false;
            }

            // Only positions that were set are recorded, so rollback never touches blocks it did
            // not place.
            placed.add(partPos.m_7949_());
        }

        // Rereads the world from the controller; if anything changed a part during the loop, the
        // whole placement is undone.
        if (!this.hasConstructionStage(level, origin, stage)) {
            this.rollbackPartialPlacement(level, placed);
            return false;
        }

        return true;
    }

    /**
     * Removes only positions that still hold this block, with the guard set so the removals do not
     * reach removeWholeMultiblock and its item drop.
     */
    private void rollbackPartialPlacement (
        final Level level,
        final List<BlockPos> placed
    ) {
        REMOVING_MULTIBLOCK.set(true);
        try {
            for (final BlockPos placedPos : placed) {
                if (level.m_8055_(placedPos).m_60734_() == this) {
                    level.m_7471_(placedPos, false);
                }
            }
        } finally {
            REMOVING_MULTIBLOCK.set(false);
        }
    }

    /**
     * Changes the stage of an existing complete multiblock whose LOWER_LEFT controller is at
     * controllerPos; returns false with no changes if there is none.
     */
    public boolean setConstructionStage (
        final Level level,
        final BlockPos controllerPos,
        final int requestedStage
    ) {
        final BlockState controllerState =
            level.m_8055_(controllerPos);

        if (
            controllerState.m_60734_() != this
            || controllerState.m_61143_(this.PART)
                != DecorMultiblockPart.LOWER_LEFT
        ) {
            return false;
        }

        if (
            !this.isCompleteMultiblock(
                level,
                controllerPos,
                controllerState
            )
        ) {
            return false;
        }

        final int stage = clampStage(requestedStage);
        // Kept so that a failed update can put every touched part back at this stage.
        final int previousStage =
            getConstructionStage(controllerState);
        final List<BlockPos> updated = new ArrayList<>();

        for (final DecorMultiblockPart part : this.getLayout().parts()) {
            final BlockPos partPos = this.getPartPos(
                controllerPos,
                controllerState,
                part
            );

            // Starts from each part's current state, so facing, part and mirror stay as they are;
            // isCompleteMultiblock has already shown that each position holds this block, so STAGE
            // exists.
            final BlockState partState = level
                .m_8055_(partPos)
                .m_61124_(STAGE, stage);

            // The block type stays the same, so onRemove does not tear down the multiblock during
            // these updates.
            if (!level.m_7731_(partPos, partState, 3)) {
                this.rollbackStageUpdate(
                    level,
                    updated,
                    previousStage
                );
                return false;
            }

            updated.add(partPos.m_7949_());
        }

        if (!this.hasConstructionStage(level, controllerPos, stage)) {
            this.rollbackStageUpdate(
                level,
                updated,
                previousStage
            );
            return false;
        }

        return true;
    }

    /**
     * Writes previousStage back onto each updated part that still holds this block; the result of
     * each set is ignored.
     */
    private void rollbackStageUpdate (
        final Level level,
        final List<BlockPos> updated,
        final int previousStage
    ) {
        for (final BlockPos partPos : updated) {
            final BlockState state = level.m_8055_(partPos);

            if (
                state.m_60734_() == this
                && state.m_61138_(STAGE)
            ) {
                level.m_7731_(
                    partPos,
                    state.m_61124_(
                        STAGE,
                        clampStage(previousStage)
                    ),
                    3
                );
            }
        }
    }

    /**
     * True only if controllerPos holds a complete multiblock led by a LOWER_LEFT controller, and
     * the controller and every part carry expectedStage.
     */
    public boolean hasConstructionStage (
        final Level level,
        final BlockPos controllerPos,
        final int expectedStage
    ) {
        final BlockState controllerState =
            level.m_8055_(controllerPos);

        if (
            controllerState.m_60734_() != this
            || controllerState.m_61143_(this.PART)
                != DecorMultiblockPart.LOWER_LEFT
            || getConstructionStage(controllerState) != expectedStage
        ) {
            return false;
        }

        if (
            !this.isCompleteMultiblock(
                level,
                controllerPos,
                controllerState
            )
        ) {
            return false;
        }

        for (final DecorMultiblockPart part : this.getLayout().parts()) {
            final BlockPos partPos = this.getPartPos(
                controllerPos,
                controllerState,
                part
            );

            final BlockState partState = level.m_8055_(partPos);

            if (getConstructionStage(partState) != expectedStage) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks every layout position, the controller's own included, for this block with the
     * expected part, the controller's facing and mirror flag, and a computed controller position
     * that leads back to controllerPos; any single mismatch fails the check.
     */
    private boolean isCompleteMultiblock (
        final Level level,
        final BlockPos controllerPos,
        final BlockState controllerState
    ) {
        if (
            controllerState.m_60734_() != this
            || controllerState.m_61143_(this.PART)
                != DecorMultiblockPart.LOWER_LEFT
        ) {
            return false;
        }

        final Direction facing = controllerState.m_61143_(this.f_54117_);
        final boolean mirrored =
            controllerState.m_61143_(this.MIRRORED);

        for (final DecorMultiblockPart part : this.getLayout().parts()) {
            final BlockPos partPos = this.getPartPos(
                controllerPos,
                controllerState,
                part
            );

            final BlockState partState =
                level.m_8055_(partPos);

            if (
                partState.m_60734_() != this
                || partState.m_61143_(this.PART) != part
                || partState.m_61143_(this.f_54117_) != facing
                || partState.m_61143_(this.MIRRORED) != mirrored
                || !this.getControllerPos(partState, partPos)
                    .equals(controllerPos)
            ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Removes all parts without dropping an item; returns true if the controller position no
     * longer holds this block afterwards.
     */
    public boolean removeConstructionMultiblock (
        final ServerLevel level,
        final BlockPos controllerPos,
        final BlockState controllerState
    ) {
        if (controllerState.m_60734_() != this) {
            return false;
        }

        this.removeWholeMultiblock(
            level,
            controllerPos,
            controllerState,
            // Do not drop the normal completed-barricade item here.
            false,
            null
        );

        return level.m_8055_(controllerPos).m_60734_() != this;
    }

    /**
     * Builds an item of this block whose BlockStateTag records the stage as a string, such as
     * stage "2"; removeWholeMultiblock uses it as the drop for unfinished barricades.
     */
    @Override
    public ItemStack m_7397_ (
    final BlockGetter level,
    final BlockPos pos,
    final BlockState state
    ) {
        final ItemStack stack =
            new ItemStack(this);

        final CompoundTag blockStateTag =
            stack.m_41698_("BlockStateTag");

        blockStateTag.m_128359_(
            STAGE.m_61708_(),
            Integer.toString(
                getConstructionStage(state)
            )
        );

        return stack;
    }

    /**
     * States without STAGE, such as those of other blocks, count as finished.
     */
    public static int getConstructionStage (final BlockState state) {
        return state.m_61138_(STAGE)
            ? state.m_61143_(STAGE)
            : MAX_CONSTRUCTION_STAGE;
    }

    public static boolean isConstructionComplete (final BlockState state) {
        return getConstructionStage(state) >= MAX_CONSTRUCTION_STAGE;
    }

    /**
     * Clamps into 0 through MAX_CONSTRUCTION_STAGE; for example, 7 becomes 4.
     */
    private static int clampStage (final int stage) {
        return Math.max(0, Math.min(MAX_CONSTRUCTION_STAGE, stage));
    }


    /**
     * On a server-side player break, removes every part first, with no drop for creative players;
     * it is skipped while the guard is set, so removals this class starts do not return here.
     */
    @Override
    public void m_5707_ (
        final Level level,
        final BlockPos pos,
        final BlockState state,
        final Player player
    ) {
        if (
            !level.f_46443_
            && !REMOVING_MULTIBLOCK.get()
        ) {
            final boolean shouldDrop = !player.m_7500_();
            this.removeWholeMultiblock((ServerLevel) level, pos, state, shouldDrop, player             );
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_ (
        final BlockState oldState,
        final Level level,
        final BlockPos pos,
        final BlockState newState,
        final boolean movedByPiston
    ) {
        // Runs only when the block type changes, so stage updates that keep this block leave the
        // multiblock standing; other removals drop the item.
        if (
            !level.f_46443_
            && !REMOVING_MULTIBLOCK.get()
            && oldState.m_60734_() != newState.m_60734_()
        ) {
            this.removeWholeMultiblock((ServerLevel) level, pos, oldState, true, null             );
        }

        super.m_6810_(
            oldState,
            level,
            pos,
            newState,
            movedByPiston
        );
    }

    /**
     * Finds the controller from the broken part, drops at most one item at the controller
     * position, and then removes each part that still holds this block.
     */
    private void removeWholeMultiblock (
        final ServerLevel level,
        final BlockPos brokenPos,
        final BlockState brokenState,
        final boolean drop,
        @Nullable
        final Player player
    ) {
        final BlockPos controllerPos =
            this.getControllerPos(brokenState, brokenPos);

        final BlockState controllerState =
            level.m_8055_(controllerPos);

        // If the controller is already gone, as when onRemove runs for the controller itself, the
        // broken part's state supplies facing and mirror for locating the other parts.
        final BlockState state =
            controllerState.m_60734_() == this
                ? controllerState
                : brokenState;

        // One drop per multiblock: a finished barricade gives its plain item, and an unfinished
        // one gives the stage-tagged stack.
        if (drop) {
            m_49840_(
                level,
                controllerPos,
                isConstructionComplete(state)
                    ? new ItemStack(this.m_5456_())
                    : this.m_7397_(level, controllerPos, state)
            );
        }
        // The guard is set before parts are removed, because each removal calls onRemove on that
        // part, which would otherwise run this method again and drop more items.
        REMOVING_MULTIBLOCK.set(true);
        try {
            for (final DecorMultiblockPart part : this.getLayout().parts()) {
                final BlockPos partPos = this.getPartPos(controllerPos, state, part);

                if (level.m_8055_(partPos).m_60734_() == this) {
                    level.m_7471_(partPos, false);
                }
            }
        } finally {
            REMOVING_MULTIBLOCK.set(false);
        }
    }

    @Override
    public void initializeClient (
    final Consumer<IClientBlockExtensions> consumer
    ) {
        // Spawns 22 block particles of a fixed block state at random points in the broken block's
        // cell, drifting up to 0.04 either way sideways and up to 0.08 upward; returning true
        // replaces the default break particles.
        consumer.accept(new IClientBlockExtensions() {
            @Override
            public boolean addDestroyEffects (
                final BlockState state,
                final Level level,
                final BlockPos pos,
                final ParticleEngine manager
            ) {
                final Random random = new Random();

                for (int i = 0; i < 22; i++) {
                    final double x = pos.m_123341_() + random.nextDouble();
                    final double y = pos.m_123342_() + random.nextDouble();
                    final double z = pos.m_123343_() + random.nextDouble();

                    final double motionX =
                        (random.nextDouble() - 0.5D) * 0.08D;

                    final double motionY =
                        random.nextDouble() * 0.08D;

                    final double motionZ =
                        (random.nextDouble() - 0.5D) * 0.08D;

                    level.m_7106_(
                        new BlockParticleOption(
                            ParticleTypes.f_123794_,
                            Blocks.f_50741_
                                .m_49966_()
                        ),
                        x,
                        y,
                        z,
                        motionX,
                        motionY,
                        motionZ
                    );
                }

                return true;
            }
        });
    }

    /**
     * Every part uses the same facing-based barricade shape for its outline.
     */
    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return 
            DecorShapeType.BARRICADE.get(
                pState.m_61143_(this.f_54117_
            ));
    }

    /**
     * Collision uses that same facing-based shape.
     */
    public VoxelShape m_5939_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return 
            DecorShapeType.BARRICADE.get(
                pState.m_61143_(this.f_54117_
            ));
    }

    /**
     * Loot is empty because removeWholeMultiblock already drops the single item, and loot-table
     * drops would add a second one.
     */
    @Override
    public List<ItemStack> m_49635_ (final BlockState state, final LootParams.Builder builder) {
        return Collections.emptyList();
    }

    /**
     * Registers all four properties; the default state and every state built above set each of
     * them.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(
            this.f_54117_,
            this.PART, 
            this.MIRRORED,
            STAGE
        );
    }

}
