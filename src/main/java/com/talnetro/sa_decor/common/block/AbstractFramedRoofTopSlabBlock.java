/*
 * Roof top slabs whose only state is their horizontal facing, with no neighbour connection logic.
 * Placement takes the context facing and passes it through the applyPlacementLevel hook. Outline
 * and collision both come from FramedRoofShapes for the TOP_SLAB piece at that facing, slope type
 * and level.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class AbstractFramedRoofTopSlabBlock extends AbstractCamouflagedRoofBlock implements FramedRoofGeometryProvider {
    protected AbstractFramedRoofTopSlabBlock(Properties properties) {
        super(properties);
        // Defaults to NORTH, the single property m_7926_ registers.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placed = this.m_49966_().m_61124_(f_54117_, context.m_8125_());
        // Unlike the other roof bases, placement never inspects neighbours, so the slab keeps
        // exactly the facing it was placed with.
        return applyPlacementLevel(placed, context);
    }

    /**
     * Base version leaves the state unchanged.
     */
    protected BlockState applyPlacementLevel(BlockState state, BlockPlaceContext context) {
        return state;
    }

    @Override
    public FramedRoofPiece getRoofPiece(BlockState state) {
        return FramedRoofPiece.TOP_SLAB;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always the TOP_SLAB piece, matching getRoofPiece, so slabs never vary their outline by
        // neighbours.
        return FramedRoofShapes.get(FramedRoofPiece.TOP_SLAB, state.m_61143_(f_54117_), isLowSlope(), getRoofLevel(state));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring only maps the facing, since there is no shape property to flip.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }
}
