/*
 * Defines a multiblock pump block whose parts all route to one controller block entity, which
 * holds the fluid, the energy and an optional inserted canister. Interactions on any part resolve
 * the controller position, then try four paths in order: filling from a BucketItem, draining into
 * an Items.f_42446_ stack, inserting a canister, or taking it back out. Only the controller part
 * gets a server ticker. Breaking or replacing any part drops the canister and removes the other
 * parts, with a thread-local flag stopping those removals from starting a second cleanup.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.FuelPumpBlockEntity;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;
import com.talnetro.sa_decor.common.fuel.FuelPumpCanisterHelper;
import com.talnetro.sa_decor.config.SADecorConfig;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FuelPumpBlock extends DecorMultiblockBlock implements EntityBlock {

    // Set while the remaining parts are being removed, so their removal does not trigger another cleanup
    private static final ThreadLocal<Boolean> REMOVING_MULTIBLOCK = ThreadLocal.withInitial(() -> false);

    /**
     * Three blockstate flags, all forced to false on placement; nothing in this class sets them
     * true.
     */
    public static final BooleanProperty FILLING = BooleanProperty.m_61465_("filling");
    public static final BooleanProperty LEFT_FILLING = BooleanProperty.m_61465_("left_filling");
    public static final BooleanProperty RIGHT_FILLING = BooleanProperty.m_61465_("right_filling");

    /**
     * North-facing outlines for the two columns; the left and right shapes differ only in their
     * first and fourth bounds, and the outline method rotates them to the block's facing.
     */
    private static final VoxelShape LEFT_PART_NORTH_SHAPE = Block.m_49796_(0, 0, 1, 15, 16, 15);
    private static final VoxelShape RIGHT_PART_NORTH_SHAPE = Block.m_49796_(1, 0, 1, 16, 16, 15);

    /**
     * The default state faces NORTH with the first part of the layout and all three flags cleared;
     * every property set here must also be registered in the state definition builder below.
     */
    public FuelPumpBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(PART, this.getLayout().parts()[0])
                .m_61124_(FILLING, false)
                .m_61124_(LEFT_FILLING, false)
                .m_61124_(RIGHT_FILLING, false)
        );
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // A null from the parent means placement was refused, so it is passed through rather than
        // adding properties to it.
        BlockState state = super.m_5573_(context);
        if (state == null) return null;
        return state
                .m_61124_(FILLING, false)
                .m_61124_(LEFT_FILLING, false)
                .m_61124_(RIGHT_FILLING, false);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        // Work past this point runs only when level.f_46443_ is false.
        if (level.f_46443_) return;

        // Resets the flags on every layout position that currently holds this block; positions
        // holding anything else are skipped.
        for (DecorMultiblockPart part : this.getLayout().parts()) {
            BlockPos partPos = this.getPartPos(pos, state, part);
            BlockState partState = level.m_8055_(partPos);

            if (partState.m_60734_() == this) {
                level.m_7731_(
                        partPos,
                        partState.m_61124_(FILLING, false)
                                .m_61124_(LEFT_FILLING, false)
                                .m_61124_(RIGHT_FILLING, false),
                        3
                );
            }
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FuelPumpBlockEntity(pos, state);
    }

    @Override
    public boolean m_7923_(BlockState state) {
        return false;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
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
        // Any part can be clicked, but fluid, energy and canister live only on the controller's
        // block entity, so everything below acts on that.
        BlockPos controllerPos = this.getControllerPos(state, pos);
        BlockEntity be = level.m_7702_(controllerPos);

        if (!(be instanceof FuelPumpBlockEntity pump)) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.m_21120_(hand);

        // With level.f_46443_ set this returns SUCCESS before any fluid, item or energy change, so
        // all state changes below happen only on the other side.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Bucket-to-pump path; the item check keeps Items.f_42446_ out of it so that item falls
        // through to the drain path below.
        if (held.m_41720_() instanceof BucketItem bucketItem && !held.m_150930_(Items.f_42446_)) {
            Fluid fluid = bucketItem.getFluid();

            // Fluids.f_76191_ and lava are refused before the config lookup, whatever the config
            // allows.
            if (fluid == Fluids.f_76191_ || DecorFluidHelper.isLavaFluid(fluid)) {
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            ResourceLocation fluidId = DecorFluidHelper.getFluidId(fluid);

            if (fluidId == null || !SADecorConfig.isFuelPumpFluidAllowed(level, fluidId)) {
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            // One interaction always moves exactly 1000 mB. For example, with getCapacity() at
            // 4000 and 3500 stored, space is 500, so the fill is refused without touching the
            // tank.
            int bucketAmount = 1000;
            int space = pump.getCapacity() - pump.getFluidAmountMb();

            if (space < bucketAmount) {
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            int filled = pump.fillFluid(fluidId, bucketAmount);

            // A partial fill is rolled back by draining the same amount, so the tank never keeps
            // part of a bucket the player did not lose.
            if (filled != bucketAmount) {
                if (filled > 0) {
                    pump.drainFluid(fluidId, filled);
                }

                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            // Unless player.m_150110_().f_35937_ is set, one held item is used up and an
            // Items.f_42446_ stack is handed back.
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
                giveOrSet(player, hand, held, new ItemStack(Items.f_42446_));
            }

            level.m_5594_(
                    null,
                    controllerPos,
                    SoundEvents.f_11778_,
                    SoundSource.BLOCKS,
                    0.8F,
                    0.85F
            );

            return InteractionResult.CONSUME;
        }

        // Pump-to-bucket path: the output item comes from the stored fluid, and a stored fluid
        // that cannot be resolved, is Fluids.f_76191_, or maps to Items.f_41852_ is refused.
        if (held.m_150930_(Items.f_42446_)) {
            ResourceLocation storedFluidId = pump.getFluidId();
            Fluid fluid = DecorFluidHelper.getFluid(storedFluidId);

            if (fluid == null || fluid == Fluids.f_76191_) {
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            Item bucket = fluid.m_6859_();

            if (bucket == Items.f_41852_) {
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            int bucketAmount = 1000;

            // Energy is checked before draining so a pump without power is not drained and
            // refilled for nothing.
            if (!pump.hasEnergyForAmount(bucketAmount)) {
                showNoPowerMessage(player);
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            int drained = pump.drainFluid(storedFluidId, bucketAmount);

            // A short drain is put back before failing, leaving the tank unchanged.
            if (drained < bucketAmount) {
                if (drained > 0) {
                    pump.fillFluid(storedFluidId, drained);
                }

                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            // Consuming energy can still fail after the earlier check; the full 1000 mB already
            // drained is then refilled, so fluid and energy stay consistent.
            if (!pump.consumeEnergyForAmount(bucketAmount)) {
                pump.fillFluid(storedFluidId, bucketAmount);
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
                giveOrSet(player, hand, held, new ItemStack(bucket));
            }

            level.m_5594_(
                    null,
                    controllerPos,
                    SoundEvents.f_11781_,
                    SoundSource.BLOCKS,
                    0.8F,
                    0.85F
            );

            return InteractionResult.CONSUME;
        }

        if (FuelPumpCanisterHelper.isCanister(held)) {
            // The side passed to the pump is the visual part's rightIndex, so clicking the left or
            // right column targets that side's slot.
            DecorMultiblockPart visual = this.getVisualPart(state);
            int clickedSide = visual.rightIndex();

            boolean inserted = pump.insertCanister(held, clickedSide);

            if (!inserted) {
                this.playFail(level, controllerPos);
                return InteractionResult.CONSUME;
            }

            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }

            // The canister stays inserted even without energy; the message only warns the player.
            if (!pump.hasEnergyForAmount(1)) {
                showNoPowerMessage(player);
            }

            level.m_5594_(
                    null,
                    controllerPos,
                    SoundEvents.f_12013_,
                    SoundSource.BLOCKS,
                    0.65F,
                    0.9F
            );

            return InteractionResult.CONSUME;
        }

        // Removal needs held.m_41619_() to be true; the returned stack goes to the inventory, or
        // is passed to m_36176_ when the inventory will not take it.
        if (held.m_41619_() && pump.hasInsertedCanister()) {
            ItemStack stored = pump.removeCanister();

            if (!player.m_150109_().m_36054_(stored)) {
                player.m_36176_(stored, false);
            }

            level.m_5594_(
                    null,
                    controllerPos,
                    SoundEvents.f_12016_,
                    SoundSource.BLOCKS,
                    0.65F,
                    0.9F
            );

            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    /**
     * When the shrunk stack is m_41619_, the result replaces it in the same hand; otherwise it
     * goes to the inventory, or to m_36176_ when the inventory is full.
     */
    private void giveOrSet(Player player, InteractionHand hand, ItemStack originalStackAfterShrink, ItemStack result) {
        if (originalStackAfterShrink.m_41619_()) {
            player.m_21008_(hand, result);
        } else if (!player.m_150109_().m_36054_(result)) {
            player.m_36176_(result, false);
        }
    }

    /**
     * The second argument true is passed with the translation key, the same way for every no-power
     * case.
     */
    private static void showNoPowerMessage(Player player) {
        player.m_5661_(
                Component.m_237115_("message.sa_decor.fuel_pump.no_power"),
                true
        );
    }

    /**
     * Shared refusal sound, played at the controller position in every failure branch above.
     */
    private void playFail(Level level, BlockPos pos) {
        level.m_5594_(
                null,
                pos,
                SoundEvents.f_11797_,
                SoundSource.BLOCKS,
                0.45F,
                1.1F
        );
    }

    /**
     * Exposes the parent's part-position lookup to code outside this class; both overloads
     * delegate without change.
     */
    public BlockPos getPartPosPublic(BlockPos controllerPos, Direction facing, DecorMultiblockPart part) {
        return this.getPartPos(controllerPos, facing, part);
    }

    public BlockPos getPartPosPublic(BlockPos controllerPos, BlockState controllerState, DecorMultiblockPart part) {
        return this.getPartPos(controllerPos, controllerState, part);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // Only the controller part ticks, and only when level.f_46443_ is false, so each pump runs
        // one server tick per game tick however many parts it has.
        if (!level.f_46443_ && state.m_61143_(PART).isController()) {
            return (tickerLevel, pos, blockState, blockEntity) -> {
                if (blockEntity instanceof FuelPumpBlockEntity pump) {
                    FuelPumpBlockEntity.serverTick(tickerLevel, pos, blockState, pump);
                }
            };
        }

        return null;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Both removal hooks clean up; the guard skips parts that are being removed by a cleanup
        // already running.
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get()) {
            cleanupWholePump((ServerLevel) level, pos, state);
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Comparing blocks, not states, means flag or facing changes on this block do not count as
        // removal and leave the pump intact.
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get() && state.m_60734_() != newState.m_60734_()) {
            cleanupWholePump((ServerLevel) level, pos, state);
        }

        super.m_6810_(state, level, pos, newState, isMoving);
    }

    private void cleanupWholePump(ServerLevel level, BlockPos brokenPos, BlockState brokenState) {
        // The controller is found from the broken part's own state, since the broken position may
        // be any part.
        BlockPos controllerPos = this.getControllerPos(brokenState, brokenPos);
        BlockState controllerState = level.m_8055_(controllerPos);

        // When the controller position no longer holds this block, cleanup goes on only if the
        // broken part is itself the controller, which then anchors the part positions; a
        // non-controller with no controller left returns without doing anything.
        if (controllerState.m_60734_() != this) {
            if (!(brokenState.m_61138_(PART) && brokenState.m_61143_(PART).isController())) {
                return;
            }

            controllerPos = brokenPos;
            controllerState = brokenState;
        }

        BlockEntity be = level.m_7702_(controllerPos);

        // The canister is taken out of the block entity and dropped at the controller's
        // coordinates before any parts are removed, while the block entity can still be read.
        if (be instanceof FuelPumpBlockEntity pump && pump.hasInsertedCanister()) {
            Containers.m_18992_(
                    level,
                    controllerPos.m_123341_(),
                    controllerPos.m_123342_(),
                    controllerPos.m_123343_(),
                    pump.removeCanister()
            );
        }

        // The flag is cleared in finally so an exception during removal cannot leave later breaks
        // on this thread ignoring cleanup.
        REMOVING_MULTIBLOCK.set(true);

        try {
            for (DecorMultiblockPart part : this.getLayout().parts()) {
                BlockPos partPos = this.getPartPosPublic(controllerPos, controllerState, part);

                // The broken position is skipped because its own removal is already under way.
                if (partPos.equals(brokenPos)) {
                    continue;
                }

                BlockState partState = level.m_8055_(partPos);

                // Only positions still holding this block are removed, so blocks that have
                // replaced a part are left alone.
                if (partState.m_60734_() == this) {
                    level.m_7471_(partPos, false);
                }
            }
        } finally {
            REMOVING_MULTIBLOCK.set(false);
        }
    }

    @Override
    public VoxelShape m_5940_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context
    ) {
        // The shape comes from the visual part: rightIndex 1 gets the right shape and every other
        // value the left.
        DecorMultiblockPart part = this.getVisualPart(state);

        VoxelShape northShape = part.rightIndex() == 1
                ? RIGHT_PART_NORTH_SHAPE
                : LEFT_PART_NORTH_SHAPE;

        return ShapeRotation.forFacing(northShape, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context
    ) {
        // Collision reuses the outline shape, so players collide with exactly what they see
        // outlined.
        return this.m_5940_(state, level, pos, context);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // This builder does not call the parent's, so PART and MIRRORED from the parent must be
        // listed here with the facing property and the three flags.
        builder.m_61104_(
                f_54117_,
                PART,
                MIRRORED,
                FILLING,
                LEFT_FILLING,
                RIGHT_FILLING
        );
    }
}
