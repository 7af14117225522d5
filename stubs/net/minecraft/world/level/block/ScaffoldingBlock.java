// Stand-in for Minecraft's ScaffoldingBlock: frames that stay up within 7 steps of support and fall otherwise.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ScaffoldingBlock extends Block {
    public static final IntegerProperty f_56012_ = IntegerProperty.m_61631_("distance", 0, 7);
    public static final BooleanProperty f_56013_ = BlockStateProperties.f_61362_;
    public static final BooleanProperty f_56014_ = BooleanProperty.m_61465_("bottom");
    private static final VoxelShape STABLE = Shapes.m_83124_(Block.m_49796_(0.0D, 14.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.m_49796_(0.0D, 0.0D, 0.0D, 2.0D, 16.0D, 2.0D), Block.m_49796_(14.0D, 0.0D, 0.0D, 16.0D, 16.0D, 2.0D),
            Block.m_49796_(0.0D, 0.0D, 14.0D, 2.0D, 16.0D, 16.0D), Block.m_49796_(14.0D, 0.0D, 14.0D, 16.0D, 16.0D, 16.0D));
    private static final VoxelShape UNSTABLE = Shapes.m_83110_(STABLE, Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 2.0D, 16.0D));

    public ScaffoldingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_56012_, 7).m_61124_(f_56013_, false).m_61124_(f_56014_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56012_, f_56013_, f_56014_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The held item is ignored in this stub, whereas Minecraft gives a full block while the
        // player holds scaffolding.
        return state.m_61143_(f_56014_) ? UNSTABLE : STABLE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always the top slab in this stub, whereas Minecraft's collision depends on the entity
        // being above it and not descending, and is otherwise empty or the bottom frame.
        return Block.m_49796_(0.0D, 14.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return context.m_43722_().m_150930_(this.m_5456_());
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        int distance = distance(level, pos);
        return this.m_49966_().m_61124_(f_56013_, level.m_6425_(pos).m_76152_() == Fluids.f_76193_)
                .m_61124_(f_56012_, distance).m_61124_(f_56014_, bottom(level, pos, distance));
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!level.f_46443_) {
            level.m_186460_(pos, this, 1);
        }
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Unlike Minecraft, this stub schedules no water tick when the block is waterlogged.
        if (!level.m_5776_()) {
            level.m_186460_(pos, this, 1);
        }
        return state;
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int distance = distance(level, pos);
        BlockState updated = state.m_61124_(f_56012_, distance).m_61124_(f_56014_, bottom(level, pos, distance));
        if (distance == 7) {
            if (state.m_61143_(f_56012_) == 7) {
                FallingBlockEntity.m_201971_(level, pos, updated);
            } else {
                level.m_46961_(pos, true);
            }
        } else if (state != updated) {
            level.m_7731_(pos, updated, 3);
        }
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return distance(level, pos) < 7;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_56013_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }

    private boolean bottom(BlockGetter level, BlockPos pos, int distance) {
        return distance > 0 && !level.m_8055_(pos.m_7495_()).m_60713_(this);
    }

    private int distance(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        int distance = 7;
        if (belowState.m_60734_() instanceof ScaffoldingBlock) {
            distance = belowState.m_61143_(f_56012_);
        } else if (belowState.m_60783_(level, below, Direction.UP)) {
            return 0;
        }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockState side = level.m_8055_(pos.m_121945_(direction));
            if (side.m_60734_() instanceof ScaffoldingBlock) {
                distance = Math.min(distance, side.m_61143_(f_56012_) + 1);
                if (distance == 1) {
                    break;
                }
            }
        }
        return distance;
    }
}
