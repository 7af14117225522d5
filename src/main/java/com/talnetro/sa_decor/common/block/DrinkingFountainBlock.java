/*
 * Implements a two-block-tall fountain whose water tank lives in one controller block entity that
 * both halves share through getControllerPos. The interaction handler picks a path from the held
 * item: an empty hand drinks, the two bucket items move a bucket's worth of water out of or into
 * the tank, and the accepted bottles are filled. Each path checks the tank, drains or fills it,
 * swaps the player's item and plays a sound. Tank contents survive breaking, because the drop
 * stack stores them under "BlockEntityTag" and placement loads them back into the controller.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.DrinkingFountainBlockEntity;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockDecorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.compat.LegendarySurvivalOverhaulCompat;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class DrinkingFountainBlock extends DecorMultiblockDecorBlock implements EntityBlock {
    /**
     * The upper half's shape below is this same outline shifted down 16 units (y 0→-16, 19→3,
     * 30→14), so both halves report one outline spanning the whole fountain.
     */
    private static final VoxelShape WHOLE_SHAPE_FROM_LOWER = Shapes.m_83110_(
            m_49796_(3.0, 0.0, 6.0, 13.0, 19.0, 16.0),
            m_49796_(4.0, 19.0, 7.0, 12.0, 30.0, 15.0)).m_83296_();
    private static final VoxelShape WHOLE_SHAPE_FROM_UPPER = Shapes.m_83110_(
            m_49796_(3.0, -16.0, 6.0, 13.0, 3.0, 16.0),
            m_49796_(4.0, 3.0, 7.0, 12.0, 14.0, 15.0)).m_83296_();
    /**
     * These items are looked up in the Forge registry on each use, so the sa_core bottles only
     * work when those entries resolve; a null lookup counts as no match.
     */
    private static final ResourceLocation SA_CORE_EMPTY_WATER_BOTTLE = new ResourceLocation("sa_core", "water_bottle_empty");
    private static final ResourceLocation SA_CORE_WATER_BOTTLE = new ResourceLocation("sa_core", "water_bottle");

    public DrinkingFountainBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DrinkingFountainBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Tank data is only loaded on the path where level.f_46443_ is false, and only into the
        // controller, since the clicked half may not hold the tank.
        if (level.f_46443_) return;

        DrinkingFountainBlockEntity controller = this.getControllerBlockEntity(level, pos, state);
        if (controller == null) return;

        CompoundTag stackTag = stack.m_41783_();
        // Tag type 10 is the NBT compound type; this reads the tag that createMultiblockDropStack
        // writes, so a non-empty fountain keeps its water across breaking and placing.
        if (stackTag != null && stackTag.m_128425_("BlockEntityTag", 10)) {
            controller.loadTankData(stackTag.m_128469_("BlockEntityTag"));
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        DrinkingFountainBlockEntity controller = this.getControllerBlockEntity(level, pos, state);
        if (controller == null) return InteractionResult.PASS;

        if (stack.m_41619_()) {
            // Each branch returns SUCCESS early when level.f_46443_ is set, so tank changes and
            // item swaps run only on the other path.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            return this.tryDrinkFromFountain(level, pos, player, controller);
        }

        // This item and the one checked next are each other's counterparts: holding one drains the
        // tank and hands back the other, holding the other fills the tank and hands back the
        // first.
        if (stack.m_150930_(Items.f_42446_)) {
            if (level.f_46443_) return InteractionResult.SUCCESS;
            return this.tryTakeWaterWithBucket(level, pos, player, hand, stack, controller);
        }

        if (stack.m_150930_(Items.f_42447_)) {
            if (level.f_46443_) return InteractionResult.SUCCESS;
            return this.tryFillWithWaterBucket(level, pos, player, hand, stack, controller);
        }

        if (!this.isFillableBottle(stack)) {
            return InteractionResult.PASS;
        }
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (!controller.hasWaterForBottle()) {
            level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.45F, 1.25F);
            return InteractionResult.CONSUME;
        }

        // The filled bottle is built before draining, so an item that has no filled form returns
        // PASS without using any water.
        ItemStack filledBottle = this.createFilledBottle(stack);
        if (filledBottle.m_41619_()) return InteractionResult.PASS;
        // A failed drain still returns CONSUME, so the click is used up even though the bottle is
        // not swapped.
        if (!controller.drainBottleAmount()) return InteractionResult.CONSUME;
        this.exchangeBottle(player, hand, stack, filledBottle);
        level.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return InteractionResult.CONSUME;
    }

    private InteractionResult tryDrinkFromFountain(Level level, BlockPos pos, Player player, DrinkingFountainBlockEntity controller) {
        if (!controller.hasWaterForDrink()) {
            level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.45F, 1.25F);
            return InteractionResult.CONSUME;
        }

        // Without the survival mod loaded, drinking still drains the tank
        boolean drank = LegendarySurvivalOverhaulCompat.drinkPurifiedWater(player);
        // When the compat mod is loaded but refuses the drink, the tank is left untouched; the
        // fizz sound tells the player nothing happened.
        if (!drank && LegendarySurvivalOverhaulCompat.isLoaded()) {
            level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.45F, 1.25F);
            return InteractionResult.CONSUME;
        }

        if (!controller.drainDrinkAmount()) return InteractionResult.CONSUME;
        level.m_5594_(null, pos, SoundEvents.f_11911_, SoundSource.PLAYERS, 0.55F, 1.0F);
        return InteractionResult.CONSUME;
    }

    private InteractionResult tryTakeWaterWithBucket(Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack emptyBucketStack, DrinkingFountainBlockEntity controller) {
        if (!controller.hasWaterForBucket()) {
            level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.45F, 1.1F);
            return InteractionResult.CONSUME;
        }
        if (!controller.drainBucketAmount()) return InteractionResult.CONSUME;

        // When player.m_150110_().f_35937_ is set, the held stack is not changed. Otherwise one
        // item is removed, and the new item replaces the hand if the stack is now empty, goes into
        // the inventory if it fits, or is dropped at the player.
        if (!player.m_150110_().f_35937_) {
            emptyBucketStack.m_41774_(1);
            ItemStack waterBucket = new ItemStack(Items.f_42447_);
            if (emptyBucketStack.m_41619_()) {
                player.m_21008_(hand, waterBucket);
            } else if (!player.m_150109_().m_36054_(waterBucket)) {
                player.m_36176_(waterBucket, false);
            }
        }

        level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return InteractionResult.CONSUME;
    }

    private InteractionResult tryFillWithWaterBucket(Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack waterBucketStack, DrinkingFountainBlockEntity controller) {
        // A result of zero or less means no water went in, for example because the tank is full,
        // so the held stack is left alone.
        int filled = controller.fillWaterBucketAmount();
        if (filled <= 0) {
            level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.45F, 1.1F);
            return InteractionResult.CONSUME;
        }

        if (!player.m_150110_().f_35937_) {
            waterBucketStack.m_41774_(1);
            ItemStack emptyBucket = new ItemStack(Items.f_42446_);
            if (waterBucketStack.m_41619_()) {
                player.m_21008_(hand, emptyBucket);
            } else if (!player.m_150109_().m_36054_(emptyBucket)) {
                player.m_36176_(emptyBucket, false);
            }
        }

        level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return InteractionResult.CONSUME;
    }

    /**
     * These are the same items that createFilledBottle maps; keeping the two lists in step lets
     * the fill path avoid an empty result.
     */
    private boolean isFillableBottle(ItemStack stack) {
        if (stack.m_150930_(Items.f_42590_)) return true;
        Item emptyWaterBottle = ForgeRegistries.ITEMS.getValue(SA_CORE_EMPTY_WATER_BOTTLE);
        return emptyWaterBottle != null && stack.m_150930_(emptyWaterBottle);
    }

    private ItemStack createFilledBottle(ItemStack emptyBottleStack) {
        if (emptyBottleStack.m_150930_(Items.f_42590_)) {
            // Produces the item f_42589_ carrying the potion f_43599_ as the filled form of
            // f_42590_.
            return PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        }

        Item emptyWaterBottle = ForgeRegistries.ITEMS.getValue(SA_CORE_EMPTY_WATER_BOTTLE);
        Item waterBottle = ForgeRegistries.ITEMS.getValue(SA_CORE_WATER_BOTTLE);
        if (emptyWaterBottle != null && waterBottle != null && emptyBottleStack.m_150930_(emptyWaterBottle)) {
            return new ItemStack(waterBottle);
        }
        return ItemStack.f_41583_;
    }

    private void exchangeBottle(Player player, InteractionHand hand, ItemStack emptyBottleStack, ItemStack filledBottleStack) {
        if (player.m_150110_().f_35937_) {
            // With the f_35937_ flag, the held bottle is kept and a copy of the filled bottle is
            // added only if the inventory does not already contain one, so repeated clicks don't
            // pile up copies.
            if (!player.m_150109_().m_36063_(filledBottleStack)) {
                player.m_150109_().m_36054_(filledBottleStack.m_41777_());
            }
            return;
        }

        emptyBottleStack.m_41774_(1);
        // When the last bottle is used, the filled bottle takes its place in the same hand.
        if (emptyBottleStack.m_41619_()) {
            player.m_21008_(hand, filledBottleStack);
            return;
        }
        if (!player.m_150109_().m_36054_(filledBottleStack)) {
            player.m_36176_(filledBottleStack, false);
        }
    }

    @Nullable
    private DrinkingFountainBlockEntity getControllerBlockEntity(Level level, BlockPos pos, BlockState state) {
        // Either half resolves to the controller position, so both halves read and change one
        // shared tank; a missing or different block entity yields null, which callers treat as
        // nothing to do.
        BlockPos controllerPos = this.getControllerPos(state, pos);
        BlockEntity blockEntity = level.m_7702_(controllerPos);
        if (blockEntity instanceof DrinkingFountainBlockEntity drinkingFountainBlockEntity) {
            return drinkingFountainBlockEntity;
        }
        return null;
    }

    @Override
    protected ItemStack createMultiblockDropStack(ServerLevel level, BlockPos controllerPos, BlockState controllerState) {
        ItemStack stack = new ItemStack(this.m_5456_());
        BlockEntity blockEntity = level.m_7702_(controllerPos);
        // The tank is written only when it holds water, so an empty fountain drops a plain item
        // with no tag.
        if (blockEntity instanceof DrinkingFountainBlockEntity drinkingFountain && !drinkingFountain.isEmpty()) {
            stack.m_41784_().m_128365_("BlockEntityTag", drinkingFountain.saveTankData());
        }
        return stack;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shapeForState(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shapeForState(state);
    }

    private VoxelShape shapeForState(BlockState state) {
        // Both base shapes face one fixed way; ShapeRotation.forFacing turns the chosen one to
        // match the block's f_54117_ value, so both shape methods stay in step with placement
        // direction.
        VoxelShape baseShape = state.m_61143_(PART) == DecorMultiblockPart.UPPER
                ? WHOLE_SHAPE_FROM_UPPER
                : WHOLE_SHAPE_FROM_LOWER;
        Direction facing = state.m_61143_(f_54117_);
        return ShapeRotation.forFacing(baseShape, facing);
    }
}
