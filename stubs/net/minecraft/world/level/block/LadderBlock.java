// Stand-in for Minecraft's LadderBlock: a plate hanging on the sturdy face of the block behind it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LadderBlock extends Block {
    public static final DirectionProperty f_54337_ = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty f_54338_ = BlockStateProperties.f_61362_;

    public LadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54337_, Direction.NORTH).m_61124_(f_54338_, false));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_54337_)) {
            case NORTH -> Block.m_49796_(0.0D, 0.0D, 13.0D, 16.0D, 16.0D, 16.0D);
            case SOUTH -> Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 3.0D);
            case WEST -> Block.m_49796_(13.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
            default -> Block.m_49796_(0.0D, 0.0D, 0.0D, 3.0D, 16.0D, 16.0D);
        };
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(f_54337_);
        BlockPos behind = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(behind).m_60783_(level, behind, facing);
    }

    /**
     * A waterlogged ladder schedules no water tick here, unlike Minecraft.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction.m_122424_() == state.m_61143_(f_54337_) && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /**
     * Tries the clicked side first, then a fixed order built from the horizontal look direction;
     * Minecraft instead walks the player's nearest looking directions and returns null when the
     * front face of an existing ladder is clicked.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        LevelReader level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        boolean water = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
        BlockState state = this.m_49966_().m_61124_(f_54338_, water);
        Direction face = context.m_43719_();
        if (face.m_122434_().m_122479_()) {
            BlockState candidate = state.m_61124_(f_54337_, face);
            if (candidate.m_60710_(level, pos)) {
                return candidate;
            }
        }
        Direction looking = context.m_8125_();
        for (Direction direction : new Direction[]{looking.m_122424_(), looking.m_122427_(), looking.m_122428_(), looking}) {
            BlockState candidate = state.m_61124_(f_54337_, direction);
            if (candidate.m_60710_(level, pos)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_54338_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54337_, rotation.m_55954_(state.m_61143_(f_54337_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(f_54337_, mirror.m_54848_(state.m_61143_(f_54337_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54337_, f_54338_);
    }
}
