/*
 * A thin platform that links to the same block on its four horizontal sides and also carries a
 * two-value material variant for DecorVariantToolBlock. Placement reads the four neighbours once
 * to set the side flags, and each neighbour update afterwards recomputes the flag for the changed
 * side only. Above and below are ignored. Collision and outline always use the same slab at the
 * top of the cell, whatever the flags say, so the flags only change how the block is shown.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FireEscapePlatformBlock extends Block implements DecorVariantToolBlock {
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    /**
     * Covers the full width and depth but only heights 14 to 16 of 16, the top eighth of the cell.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0.0D, 14.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    public FireEscapePlatformBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every side starts unlinked and the variant starts at 0.
        m_49959_(this.f_49792_
                .m_61090_()
                .m_61124_(NORTH, false)
                .m_61124_(EAST, false)
                .m_61124_(SOUTH, false)
                .m_61124_(WEST, false)
                .m_61124_(TwoVariantMaterialProperties.VARIANT, 0));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        LevelAccessor level = context.m_43725_();
        BlockPos pos = context.m_8083_();

        // Each side flag comes from the block in the matching neighbour cell, so a platform placed
        // beside two others starts linked on those two sides.
        return m_49966_()
                .m_61124_(NORTH, connectsTo(level.m_8055_(pos.m_122012_())))
                .m_61124_(EAST, connectsTo(level.m_8055_(pos.m_122029_())))
                .m_61124_(SOUTH, connectsTo(level.m_8055_(pos.m_122019_())))
                .m_61124_(WEST, connectsTo(level.m_8055_(pos.m_122024_())));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        return switch (direction) {
            case NORTH -> state.m_61124_(NORTH, connectsTo(neighborState));
            case EAST -> state.m_61124_(EAST, connectsTo(neighborState));
            case SOUTH -> state.m_61124_(SOUTH, connectsTo(neighborState));
            case WEST -> state.m_61124_(WEST, connectsTo(neighborState));
            default -> state;
        };
    }

    /**
     * Only this exact block counts, so other block types never link.
     */
    private boolean connectsTo(BlockState state) {
        return state.m_60713_(this);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // VARIANT has to be registered here, since the constructor and DecorVariantToolBlock both
        // use it.
        builder.m_61104_(NORTH, EAST, SOUTH, WEST, TwoVariantMaterialProperties.VARIANT);
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return TwoVariantMaterialProperties.VARIANT;
    }

    @Override
    public int getMaxVariant() {
        // With a maximum of 1, the variant takes only the values 0 and 1.
        return 1;
    }
}
