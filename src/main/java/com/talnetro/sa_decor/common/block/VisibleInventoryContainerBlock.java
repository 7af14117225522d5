/*
 * Abstract base for single horizontal-facing container blocks whose stored items live in a
 * VisibleInventoryBlockEntity created for each block. Subclasses supply the container size, a
 * title key and a north-facing shape, and may override the display hooks. By default those hooks
 * show up to four items in STABLE_RANDOM mode with random yaw. Use on the server goes to
 * DecorLootInteraction.handleDoorAwareUse. When the block is replaced by a different block, the
 * per-player cache is cleared and then the stored items are dropped.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.VisibleInventoryBlockEntity;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class VisibleInventoryContainerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    private final VoxelShape northShape;

    protected VisibleInventoryContainerBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties);
        this.northShape = northShape;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    public abstract int getContainerSize();

    public abstract String getContainerTitleKey();

    public int getContainerRows() {
        // Rounds the size up to whole rows of nine and clamps the result to 1..6. Size 27 gives
        // (27+8)/9 = 3, size 0 gives 1 and size 100 gives 6.
        return Math.max(1, Math.min(6, (this.getContainerSize() + 8) / 9));
    }

    public DecorContainerMenuType getContainerMenuType() {
        // Only a size of exactly 9 gets the 3x3 dropper layout; every other size, including 18,
        // uses chest rows.
        return this.getContainerSize() == 9 ? DecorContainerMenuType.DROPPER_3X3 : DecorContainerMenuType.CHEST_ROWS;
    }

    @Nullable
    public DecorOpenCloseSounds getOpenCloseSounds() {
        return null;
    }

    public boolean usesDropperMenu() {
        return this.getContainerMenuType() == DecorContainerMenuType.DROPPER_3X3;
    }

    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return List.of();
    }

    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each block gets its own VisibleInventoryBlockEntity, which m_6227_, m_6810_ and m_6782_
        // read from the level.
        return new VisibleInventoryBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is set to m_8125_() of the context turned by m_122424_(). No support check is
        // made, so this method never refuses placement.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set the use is reported as handled with no further work; all inventory
        // and loot handling happens where it is false.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        // Both checks must pass. If the entity at pos is not this block's entity, or the player is
        // not a ServerPlayer, the use falls through to PASS.
        if (blockEntity instanceof VisibleInventoryBlockEntity visibleInventory && player instanceof ServerPlayer serverPlayer) {
            return DecorLootInteraction.handleDoorAwareUse(level, pos, visibleInventory, serverPlayer, hand);
        }

        return InteractionResult.PASS;
    }

    @Nullable
    public DecorOpenCloseSounds getDoorSounds() {
        // Door sounds are the open and close sounds, which are null unless a subclass overrides
        // getOpenCloseSounds.
        return this.getOpenCloseSounds();
    }

    public int getMaxVisibleItems() {
        return 4;
    }

    public boolean shouldRenderVisibleInventory(BlockState state) {
        return true;
    }

    public float getVisibleItemYawOffset() {
        return 0.0F;
    }

    public boolean randomizeVisibleItemYaw() {
        return true;
    }

    public boolean shouldFlipFlatVisibleItems() {
        return false;
    }

    public VisibleInventoryRenderMode getVisibleInventoryRenderMode() {
        return VisibleInventoryRenderMode.STABLE_RANDOM;
    }

    public int getVisibleInventoryRowSize() {
        return 0;
    }

    public boolean generatesLootWhenMarked() {
        return true;
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the block itself changes. A change that keeps this block, such as a new
        // FACING, keeps the inventory untouched.
        if (oldState.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof VisibleInventoryBlockEntity visibleInventory) {
                // The steps keep this order: clear the per-player cache, drop the contents with
                // visual updates suppressed, then notify neighbours through m_46717_.
                DecorLootInteraction.clearPerPlayerCacheBeforeDrops(level, pos);
                visibleInventory.runWithoutVisualUpdates(() -> Containers.m_19002_(level, pos, visibleInventory));
                level.m_46717_(pos, this);
            }
        }

        // The parent runs after the drop, and the entity was already fetched from the level before
        // this call.
        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // The value is computed from whatever block entity sits at pos, through
        // AbstractContainerMenu.m_38918_.
        return AbstractContainerMenu.m_38918_(level.m_7702_(pos));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same north box rotated to FACING is used by both shape methods, so they always
        // return the same shape.
        return ShapeRotation.forFacing(this.northShape, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(this.northShape, state.m_61143_(FACING));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING is registered here, so the constructor's default state holds just that
        // property unless a subclass adds more.
        builder.m_61104_(FACING);
    }
}
