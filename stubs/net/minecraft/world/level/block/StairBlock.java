// Stand-in for Minecraft's StairBlock: stairs that turn into corners next to other stairs.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.f_61402_;
    public static final EnumProperty<StairsShape> f_56843_ = BlockStateProperties.f_61398_;
    public static final BooleanProperty f_56844_ = BlockStateProperties.f_61362_;
    /**
     * Stored but never read in this stub, whereas Minecraft's StairBlock forwards behaviour such
     * as explosion resistance and random ticks to this base block.
     */
    private final Supplier<BlockState> baseState;

    public StairBlock(Supplier<BlockState> baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_56841_, Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM)
                .m_61124_(f_56843_, StairsShape.STRAIGHT).m_61124_(f_56844_, false));
    }

    private static boolean isStairs(BlockState state) {
        return state.m_60734_() instanceof StairBlock;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56841_, f_56842_, f_56843_, f_56844_);
    }

    // The half of the block lying toward a horizontal direction, between the given heights (in pixels).
    private static VoxelShape half(Direction direction, double y1, double y2) {
        return switch (direction) {
            case NORTH -> Block.m_49796_(0.0D, y1, 0.0D, 16.0D, y2, 8.0D);
            case SOUTH -> Block.m_49796_(0.0D, y1, 8.0D, 16.0D, y2, 16.0D);
            case WEST -> Block.m_49796_(0.0D, y1, 0.0D, 8.0D, y2, 16.0D);
            default -> Block.m_49796_(8.0D, y1, 0.0D, 16.0D, y2, 16.0D);
        };
    }

    private static VoxelShape quarter(Direction a, Direction b, double y1, double y2) {
        return Shapes.m_83148_(half(a, y1, y2), half(b, y1, y2), (x, y) -> x && y);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean top = state.m_61143_(f_56842_) == Half.TOP;
        double slabLo = top ? 8.0D : 0.0D;
        double stepLo = top ? 0.0D : 8.0D;
        VoxelShape slab = Block.m_49796_(0.0D, slabLo, 0.0D, 16.0D, slabLo + 8.0D, 16.0D);
        Direction facing = state.m_61143_(f_56841_);
        VoxelShape step = switch (state.m_61143_(f_56843_)) {
            case STRAIGHT -> half(facing, stepLo, stepLo + 8.0D);
            case OUTER_LEFT -> quarter(facing, facing.m_122428_(), stepLo, stepLo + 8.0D);
            case OUTER_RIGHT -> quarter(facing, facing.m_122427_(), stepLo, stepLo + 8.0D);
            case INNER_LEFT -> Shapes.m_83110_(half(facing, stepLo, stepLo + 8.0D), half(facing.m_122428_(), stepLo, stepLo + 8.0D));
            case INNER_RIGHT -> Shapes.m_83110_(half(facing, stepLo, stepLo + 8.0D), half(facing.m_122427_(), stepLo, stepLo + 8.0D));
        };
        return Shapes.m_83110_(slab, step);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        BlockPos pos = context.m_8083_();
        boolean water = context.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_;
        boolean bottom = face != Direction.DOWN && (face == Direction.UP || context.m_43720_().f_82480_ - pos.m_123342_() <= 0.5D);
        BlockState state = this.m_49966_().m_61124_(f_56841_, context.m_8125_())
                .m_61124_(f_56842_, bottom ? Half.BOTTOM : Half.TOP).m_61124_(f_56844_, water);
        return state.m_61124_(f_56843_, stairsShape(state, context.m_43725_(), pos));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Unlike Minecraft, this stub schedules no water tick when the stairs are waterlogged.
        if (direction.m_122434_().m_122479_()) {
            return state.m_61124_(f_56843_, stairsShape(state, level, pos));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    private static StairsShape stairsShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(f_56841_);
        BlockState front = level.m_8055_(pos.m_121945_(facing));
        if (isStairs(front) && state.m_61143_(f_56842_) == front.m_61143_(f_56842_)) {
            Direction frontFacing = front.m_61143_(f_56841_);
            if (frontFacing.m_122434_() != facing.m_122434_() && canTakeShape(state, level, pos, frontFacing.m_122424_())) {
                return frontFacing == facing.m_122428_() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }
        BlockState back = level.m_8055_(pos.m_121945_(facing.m_122424_()));
        if (isStairs(back) && state.m_61143_(f_56842_) == back.m_61143_(f_56842_)) {
            Direction backFacing = back.m_61143_(f_56841_);
            if (backFacing.m_122434_() != facing.m_122434_() && canTakeShape(state, level, pos, backFacing)) {
                return backFacing == facing.m_122428_() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }
        return StairsShape.STRAIGHT;
    }

    private static boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        BlockState neighbor = level.m_8055_(pos.m_121945_(direction));
        return !isStairs(neighbor) || neighbor.m_61143_(f_56841_) != state.m_61143_(f_56841_)
                || neighbor.m_61143_(f_56842_) != state.m_61143_(f_56842_);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_56841_, rotation.m_55954_(state.m_61143_(f_56841_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        if (mirror == Mirror.NONE) {
            return state;
        }
        StairsShape shape = switch (state.m_61143_(f_56843_)) {
            case INNER_LEFT -> StairsShape.INNER_RIGHT;
            case INNER_RIGHT -> StairsShape.INNER_LEFT;
            case OUTER_LEFT -> StairsShape.OUTER_RIGHT;
            case OUTER_RIGHT -> StairsShape.OUTER_LEFT;
            case STRAIGHT -> StairsShape.STRAIGHT;
        };
        return state.m_61124_(f_56841_, mirror.m_54848_(state.m_61143_(f_56841_))).m_61124_(f_56843_, shape);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_56844_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }
}
