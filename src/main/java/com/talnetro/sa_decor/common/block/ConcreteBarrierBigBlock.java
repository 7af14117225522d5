/*
 * A large facing barrier whose outline and collision both come from one merged north shape, passed
 * with FACING to ShapeRotation.forFacing. Rotation and mirroring keep FACING in step with
 * structure transforms. DecorShapeType.FULL is handed to the parent on construction.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ConcreteBarrierBigBlock extends DecorFacingBlock {
    /**
     * In sixteenths of a block: a footing 6 high and a wall up to 22, both spanning x -3 to 19.
     * The shape therefore sticks out 3 pixels past both side faces and 6 pixels above the top.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83110_(
            Block.m_49796_(-3, 0, 1, 19, 6, 13),
            Block.m_49796_(-3, 6, 4, 19, 22, 10)
    ).m_83296_();

    public ConcreteBarrierBigBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorShapeType.FULL);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same shape as the outline, so the overhanging parts also block
        // movement.
        return m_5940_(state, level, pos, context);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
