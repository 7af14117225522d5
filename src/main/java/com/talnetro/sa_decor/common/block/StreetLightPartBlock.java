/*
 * Provides the horizontally facing blocks that make up a street light, with one Part value per
 * instance choosing the outline. Post, base, pole and top outlines are symmetric and returned
 * unchanged. Arm, support arm and lamp outlines are written for a north-facing block and turned to
 * the state's FACING by mapping each box's corners and rebuilding axis-aligned boxes. Rotation and
 * mirroring change only FACING, so the outline follows them.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StreetLightPartBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Boxes use the 0 to 16 scale that transformShape rebuilds into; TOP reaches y 18 and the
     * support arm reaches z 21, both past the block edge.
     */
    private static final VoxelShape POST_SHAPE = Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 16.0D, 13.0D);
    private static final VoxelShape BASE_SHAPE = Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 16.0D, 12.0D);
    private static final VoxelShape POLE_SHAPE = Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 16.0D, 11.0D);
    private static final VoxelShape TOP_SHAPE = Shapes.m_83110_(
            Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 16.0D, 12.0D),
            Block.m_49796_(3.0D, 16.0D, 3.0D, 13.0D, 18.0D, 13.0D)
    );
    private static final VoxelShape ARM_NORTH_SHAPE = Block.m_49796_(7.5D, 0.0D, 0.0D, 8.5D, 16.0D, 16.0D);
    private static final VoxelShape SUPPORT_ARM_NORTH_SHAPE = Shapes.m_83110_(
            Block.m_49796_(7.0D, 5.0D, 4.0D, 9.0D, 15.0D, 21.0D),
            Block.m_49796_(5.0D, 14.0D, 0.0D, 11.0D, 16.0D, 21.0D)
    );
    private static final VoxelShape LAMP_NORTH_SHAPE = Block.m_49796_(4.0D, 9.0D, 1.0D, 12.0D, 15.0D, 16.0D);

    /**
     * Set once in the constructor; m_5940_ switches on it.
     */
    private final Part part;

    public StreetLightPartBlock(Properties properties, Part part) {
        super(properties);
        this.part = part;
        // Every part starts facing north, so its default outline needs no rotation.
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

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The switch lists all seven Part values with no default, so a new Part needs a case here
        // before it compiles.
        return switch (part) {
            case POST -> POST_SHAPE;
            case BASE -> BASE_SHAPE;
            case POLE -> POLE_SHAPE;
            case TOP -> TOP_SHAPE;
            case ARM -> rotateHorizontal(ARM_NORTH_SHAPE, state.m_61143_(FACING));
            case SUPPORT_ARM -> rotateHorizontal(SUPPORT_ARM_NORTH_SHAPE, state.m_61143_(FACING));
            case LAMP -> rotateHorizontal(LAMP_NORTH_SHAPE, state.m_61143_(FACING));
        };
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
     * Says which street light piece a block instance is; StreetLightLampBlock passes LAMP.
     */
    public enum Part {
        POST,
        BASE,
        POLE,
        TOP,
        ARM,
        SUPPORT_ARM,
        LAMP
    }

    // Shapes are authored facing north and rotated around the block center
    private static VoxelShape rotateHorizontal(VoxelShape shape, Direction direction) {
        if (direction == Direction.NORTH) {
            return shape;
        }

        // Each case maps a point given in 0 to 1 units about the center (0.5, 0.5); e.g. EAST
        // sends the north face z = 0 to x = 1. The default case leaves UP and DOWN unrotated.
        return transformShape(shape, (x, y, z) -> switch (direction) {
            case EAST -> new double[]{1.0D - z, y, x};
            case SOUTH -> new double[]{1.0D - x, y, 1.0D - z};
            case WEST -> new double[]{z, y, 1.0D - x};
            default -> new double[]{x, y, z};
        });
    }

    // Transforms every box's corners and rebuilds an axis-aligned bounding box from them
    private static VoxelShape transformShape(VoxelShape shape, PointTransform transform) {
        // Kept in a one-element array because the box lambda below cannot reassign a captured
        // local; boxes are joined one at a time with m_83110_.
        VoxelShape[] transformed = new VoxelShape[]{Shapes.m_83040_()};

        shape.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> {
            // All eight corners are mapped, and for these quarter turns their minimum and maximum
            // give the exact rotated box; e.g. the support arm's z 4 to 21 facing EAST becomes x
            // -5 to 12.
            double[][] corners = new double[][]{
                    transform.apply(minX, minY, minZ),
                    transform.apply(minX, minY, maxZ),
                    transform.apply(minX, maxY, minZ),
                    transform.apply(minX, maxY, maxZ),
                    transform.apply(maxX, minY, minZ),
                    transform.apply(maxX, minY, maxZ),
                    transform.apply(maxX, maxY, minZ),
                    transform.apply(maxX, maxY, maxZ)
            };

            double transformedMinX = 1.0D;
            double transformedMinY = 1.0D;
            double transformedMinZ = 1.0D;
            double transformedMaxX = 0.0D;
            double transformedMaxY = 0.0D;
            double transformedMaxZ = 0.0D;

            for (double[] corner : corners) {
                transformedMinX = Math.min(transformedMinX, corner[0]);
                transformedMinY = Math.min(transformedMinY, corner[1]);
                transformedMinZ = Math.min(transformedMinZ, corner[2]);
                transformedMaxX = Math.max(transformedMaxX, corner[0]);
                transformedMaxY = Math.max(transformedMaxY, corner[1]);
                transformedMaxZ = Math.max(transformedMaxZ, corner[2]);
            }

            // Corners are in 0 to 1 units here, so they are scaled by 16 for m_49796_.
            transformed[0] = Shapes.m_83110_(transformed[0], Block.m_49796_(
                    transformedMinX * 16.0D, transformedMinY * 16.0D, transformedMinZ * 16.0D,
                    transformedMaxX * 16.0D, transformedMaxY * 16.0D, transformedMaxZ * 16.0D
            ));
        });

        return transformed[0];
    }

    @FunctionalInterface
    private interface PointTransform {
        /**
         * Returns the mapped point as x, y, z in a three-element array.
         */
        double[] apply(double x, double y, double z);
    }
}
