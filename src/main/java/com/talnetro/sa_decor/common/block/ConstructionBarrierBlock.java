/*
 * Keeps two barrier blocks together as one two-block barrier. The placement state checks that the
 * cell beside the clicked one can be replaced, and returns a LEFT state whose facing comes from
 * the placing context's direction. Once the left block is set, the server writes a RIGHT copy of
 * that state into the neighbouring cell. Both halves share FACING and find each other through
 * getOtherPartPos. The neighbour-update hook turns a half to air when its partner's cell holds
 * anything other than a matching barrier, so removing either half removes the other.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// A two-block wide barrier: the LEFT part is placed where the player clicks, the RIGHT part to its right.
public class ConstructionBarrierBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Serialized values are the enum's own names, "left" and "right".
     */
    public static final EnumProperty<ConstructionBarrierPart> PART = EnumProperty.m_61587_("part", ConstructionBarrierPart.class);

    /**
     * A slab 4 pixels deep (z 6 to 10) covering the full width and height, measured in sixteenths
     * of a block for a north-facing barrier; ShapeRotation turns it for the other facings.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 6.0D, 16.0D, 16.0D, 10.0D);

    public ConstructionBarrierBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a north-facing LEFT part, the same part the placement state
        // produces.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, ConstructionBarrierPart.LEFT));
    }

    /**
     * Steps one block from the left part, in a direction turned from facing. Placement, the
     * placed-by hook and getOtherPartPos all call this, so they agree on where the right half
     * lies.
     */
    public static BlockPos getRightPartPos(BlockPos leftPos, Direction facing) {
        return leftPos.m_121945_(facing.m_122428_());
    }

    /**
     * A LEFT part points at its right cell; a RIGHT part steps the opposite way, back to the left
     * cell, so each half resolves to the other.
     */
    public static BlockPos getOtherPartPos(BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(FACING);
        if (state.m_61143_(PART) == ConstructionBarrierPart.LEFT) {
            return getRightPartPos(pos, facing);
        }
        return pos.m_121945_(facing.m_122428_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_8125_().m_122424_();
        BlockPos rightPos = getRightPartPos(context.m_8083_(), facing);
        // If the right cell cannot be replaced in this context, returning null cancels the
        // placement, so a right half is not written over an existing block.
        if (!context.m_43725_().m_8055_(rightPos).m_60629_(context)) {
            return null;
        }
        return this.m_49966_().m_61124_(FACING, facing).m_61124_(PART, ConstructionBarrierPart.LEFT);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only the server writes the right half; flag 3 notifies neighbours and sends the change
        // to clients.
        if (!level.f_46443_) {
            level.m_7731_(getRightPartPos(pos, state.m_61143_(FACING)), state.m_61124_(PART, ConstructionBarrierPart.RIGHT), 3);
        }
    }

    // A part whose partner is gone turns to air.
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Only updates from the partner's cell are checked; updates from any other neighbour fall
        // through to the default handling.
        if (neighborPos.equals(getOtherPartPos(currentPos, state))) {
            // A partner must be a barrier with the same facing and the other part. A north-facing
            // LEFT with an east-facing barrier in its right cell is still treated as broken.
            boolean partner = neighborState.m_60734_() instanceof ConstructionBarrierBlock
                    && neighborState.m_61143_(FACING) == state.m_61143_(FACING)
                    && neighborState.m_61143_(PART) != state.m_61143_(PART);
            if (!partner) {
                return Blocks.f_50016_.m_49966_();
            }
        }
        return super.m_7417_(state, direction, neighborState, level, currentPos, neighborPos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    public enum ConstructionBarrierPart implements StringRepresentable {
        LEFT("left"),
        RIGHT("right");

        private final String name;

        ConstructionBarrierPart(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return name;
        }
    }
}
