/*
 * Places a single item as a small facing block whose LoosePickupBlockEntity keeps the exact stack.
 * Using the block on the server first reads that stack, then removes the block and gives the stack
 * to the player. If the block entity is missing or its stack is empty, a new single stack of the
 * constructor's item is given instead. The block entity ticks only on the server, through
 * LoosePickupBlockEntity.serverTick.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.LoosePickupBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.RegistryObject;

// A single item lying on the ground (key, keycard); using it picks the item back up.
public class LoosePickupBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Fallback item, resolved from the registry object only when the block is used with nothing
     * stored.
     */
    private final RegistryObject<Item> item;
    /**
     * Outline for a north-facing block, turned per state by ShapeRotation; it is passed in per
     * block, so each pickup can have its own size.
     */
    private final VoxelShape shapeNorth;

    public LoosePickupBlock(BlockBehaviour.Properties properties, RegistryObject<Item> item, VoxelShape shapeNorth) {
        super(properties);
        this.item = item;
        this.shapeNorth = shapeNorth;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is derived from the placing context's horizontal direction.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(shapeNorth, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LoosePickupBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // No ticker on the client. On the server, the helper returns serverTick only when the
        // given type is LOOSE_PICKUP.
        if (level.f_46443_) {
            return null;
        }
        return m_152132_(blockEntityType, SADecorBlockEntities.LOOSE_PICKUP.get(), LoosePickupBlockEntity::serverTick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success and changes nothing; the server removes the block and hands
        // out the item.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // A missing block entity and an empty stored stack both fall back to one new stack of the
        // configured item.
        ItemStack stack = level.m_7702_(pos) instanceof LoosePickupBlockEntity loose ? loose.getStoredStack() : ItemStack.f_41583_;
        if (stack.m_41619_()) {
            stack = new ItemStack(item.get());
        }
        // The stack was read first because it lives in the block entity, which goes away with the
        // block.
        level.m_7471_(pos, false);
        // If the inventory does not take all of it, the player drops what is left of the stack.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        return InteractionResult.CONSUME;
    }
}
