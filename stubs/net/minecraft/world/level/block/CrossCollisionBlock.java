// Stand-in for Minecraft's CrossCollisionBlock: a post that connects to its four horizontal neighbours.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CrossCollisionBlock extends Block {
    public static final BooleanProperty f_52309_ = PipeBlock.f_55148_;
    public static final BooleanProperty f_52310_ = PipeBlock.f_55149_;
    public static final BooleanProperty f_52311_ = PipeBlock.f_55150_;
    public static final BooleanProperty f_52312_ = PipeBlock.f_55151_;
    public static final BooleanProperty f_52313_ = BlockStateProperties.f_61362_;

    private final double postHalfWidth;
    private final double armHalfWidth;
    private final double shapeHeight;
    private final double collisionHeight;

    /**
     * Takes one shape height that the post and the arms share; Minecraft's constructor takes
     * separate post and arm heights for the outline shape.
     */
    protected CrossCollisionBlock(float postWidth, float armWidth, float shapeHeight, float collisionHeight, BlockBehaviour.Properties properties) {
        super(properties);
        this.postHalfWidth = postWidth / 2.0D;
        this.armHalfWidth = armWidth / 2.0D;
        this.shapeHeight = shapeHeight;
        this.collisionHeight = collisionHeight;
    }

    protected static BooleanProperty propertyFor(Direction direction) {
        return switch (direction) {
            case NORTH -> f_52309_;
            case EAST -> f_52310_;
            case SOUTH -> f_52311_;
            case WEST -> f_52312_;
            default -> null;
        };
    }

    /**
     * Rebuilt on every call by joining the post with each connected arm, whereas Minecraft
     * precomputes one shape for each combination of connections.
     */
    private VoxelShape shape(BlockState state, double height) {
        double lo = 8.0D - postHalfWidth;
        double hi = 8.0D + postHalfWidth;
        double alo = 8.0D - armHalfWidth;
        double ahi = 8.0D + armHalfWidth;
        VoxelShape shape = Block.m_49796_(lo, 0.0D, lo, hi, height, hi);
        if (state.m_61143_(f_52309_)) {
            shape = Shapes.m_83110_(shape, Block.m_49796_(alo, 0.0D, 0.0D, ahi, height, ahi));
        }
        if (state.m_61143_(f_52311_)) {
            shape = Shapes.m_83110_(shape, Block.m_49796_(alo, 0.0D, alo, ahi, height, 16.0D));
        }
        if (state.m_61143_(f_52312_)) {
            shape = Shapes.m_83110_(shape, Block.m_49796_(0.0D, 0.0D, alo, ahi, height, ahi));
        }
        if (state.m_61143_(f_52310_)) {
            shape = Shapes.m_83110_(shape, Block.m_49796_(alo, 0.0D, alo, 16.0D, height, ahi));
        }
        return shape;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state, shapeHeight);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state, collisionHeight);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_52313_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        BlockState rotated = state;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            rotated = rotated.m_61124_(propertyFor(rotation.m_55954_(direction)), state.m_61143_(propertyFor(direction)));
        }
        return rotated;
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState mirrored = state;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            mirrored = mirrored.m_61124_(propertyFor(mirror.m_54848_(direction)), state.m_61143_(propertyFor(direction)));
        }
        return mirrored;
    }
}
