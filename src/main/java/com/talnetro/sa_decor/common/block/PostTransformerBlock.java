/*
 * A horizontally facing block whose single box is defined for north and turned to the state's
 * facing each time its shape is requested. Placement faces it opposite the context direction, and
 * rotation and mirroring change only FACING. The nested helper rotates a shape by passing the
 * eight corners of each box through a point transform in unit-block coordinates. It then takes the
 * bounds of those corners and unions the resulting boxes.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PostTransformerBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * In pixels the box is 12 wide, runs from z 4 to the z 16 edge, and is 18 tall, so it reaches
     * 2 pixels above the block.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(2.0D, 0.0D, 4.0D, 14.0D, 18.0D, 16.0D);

    public PostTransformerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    /**
     * The rotated shape is rebuilt on every call rather than cached.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return rotateHorizontal(NORTH_SHAPE, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * NORTH returns the stored shape unchanged. In unit coordinates NORTH_SHAPE spans x 0.125 to
     * 0.875 and z 0.25 to 1. EAST maps it to x 0 to 0.75 and z 0.125 to 0.875, which is 0 to 12 by
     * 2 to 14 pixels. SOUTH gives x 2 to 14 and z 0 to 12 pixels.
     */
    private static VoxelShape rotateHorizontal(VoxelShape shape, Direction direction) {
        if (direction == Direction.NORTH) {
            return shape;
        }

        // The default branch keeps points unchanged for any other direction.
        return StreetLightPartBlockTransform.transformShape(shape, (x, y, z) -> switch (direction) {
            case EAST -> new double[]{1.0D - z, y, x};
            case SOUTH -> new double[]{1.0D - x, y, 1.0D - z};
            case WEST -> new double[]{z, y, 1.0D - x};
            default -> new double[]{x, y, z};
        });
    }

    @FunctionalInterface
    private interface PointTransform {
        double[] apply(double x, double y, double z);
    }

    private static final class StreetLightPartBlockTransform {
        private static VoxelShape transformShape(VoxelShape shape, PointTransform transform) {
            // The one-element array lets the lambda replace the running union, because a captured
            // local cannot be reassigned.
            VoxelShape[] transformed = {Shapes.m_83040_()};
            shape.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> {
                // All eight corners are transformed because the mapping can swap x and z. Only
                // their minimum and maximum give the rotated box.
                double[][] points = new double[][]{
                        transform.apply(minX, minY, minZ),
                        transform.apply(minX, minY, maxZ),
                        transform.apply(minX, maxY, minZ),
                        transform.apply(minX, maxY, maxZ),
                        transform.apply(maxX, minY, minZ),
                        transform.apply(maxX, minY, maxZ),
                        transform.apply(maxX, maxY, minZ),
                        transform.apply(maxX, maxY, maxZ)
                };

                // Min seeds start at 1 and max seeds at 0, so points inside the unit block replace
                // them. For NORTH_SHAPE, y still ends as 0 to 1.125.
                double outMinX = 1.0D;
                double outMinY = 1.0D;
                double outMinZ = 1.0D;
                double outMaxX = 0.0D;
                double outMaxY = 0.0D;
                double outMaxZ = 0.0D;
                for (double[] point : points) {
                    outMinX = Math.min(outMinX, point[0]);
                    outMinY = Math.min(outMinY, point[1]);
                    outMinZ = Math.min(outMinZ, point[2]);
                    outMaxX = Math.max(outMaxX, point[0]);
                    outMaxY = Math.max(outMaxY, point[1]);
                    outMaxZ = Math.max(outMaxZ, point[2]);
                }

                // Scales the bounds back to pixels and adds the box to the running union.
                transformed[0] = Shapes.m_83110_(transformed[0], Block.m_49796_(
                        outMinX * 16.0D,
                        outMinY * 16.0D,
                        outMinZ * 16.0D,
                        outMaxX * 16.0D,
                        outMaxY * 16.0D,
                        outMaxZ * 16.0D
                ));
            });
            return transformed[0];
        }
    }
}
