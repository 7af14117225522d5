// Stand-in for Minecraft's ChestBlock: a chest that pairs with a neighbouring chest and opens its container.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's chest, this one registers no block-entity ticker, so nothing drives a lid
 * animation, and it gives comparators no output.
 */
public class ChestBlock extends BaseEntityBlock {
    public static final DirectionProperty f_51478_ = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<ChestType> f_51479_ = EnumProperty.m_61587_("type", ChestType.class);
    public static final BooleanProperty f_51480_ = BlockStateProperties.f_61362_;

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_51478_, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE).m_61124_(f_51480_, false));
    }

    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(f_51478_);
        return state.m_61143_(f_51479_) == ChestType.LEFT ? facing.m_122427_() : facing.m_122428_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(f_51479_) == ChestType.SINGLE) {
            return Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);
        }
        return switch (m_51584_(state)) {
            case NORTH -> Block.m_49796_(1.0D, 0.0D, 0.0D, 15.0D, 14.0D, 15.0D);
            case SOUTH -> Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 16.0D);
            case WEST -> Block.m_49796_(0.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);
            default -> Block.m_49796_(1.0D, 0.0D, 1.0D, 16.0D, 14.0D, 15.0D);
        };
    }

    private Direction partnerFacing(BlockPlaceContext context, Direction direction) {
        BlockState neighbor = context.m_43725_().m_8055_(context.m_8083_().m_121945_(direction));
        return neighbor.m_60713_(this) && neighbor.m_61143_(f_51479_) == ChestType.SINGLE ? neighbor.m_61143_(f_51478_) : null;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        ChestType type = ChestType.SINGLE;
        Direction facing = context.m_8125_().m_122424_();
        boolean sneaking = context.m_43723_() != null && context.m_43723_().m_6144_();
        Direction face = context.m_43719_();
        if (face.m_122434_().m_122479_() && sneaking) {
            Direction partner = partnerFacing(context, face.m_122424_());
            if (partner != null && partner.m_122434_() != face.m_122434_()) {
                facing = partner;
                type = partner.m_122428_() == face.m_122424_() ? ChestType.RIGHT : ChestType.LEFT;
            }
        }
        if (type == ChestType.SINGLE && !sneaking) {
            if (facing == partnerFacing(context, facing.m_122427_())) {
                type = ChestType.LEFT;
            } else if (facing == partnerFacing(context, facing.m_122428_())) {
                type = ChestType.RIGHT;
            }
        }
        boolean water = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        return this.m_49966_().m_61124_(f_51478_, facing).m_61124_(f_51479_, type).m_61124_(f_51480_, water);
    }

    /**
     * A waterlogged chest schedules no water tick here, unlike Minecraft, which does so before it
     * checks neighbours.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (neighborState.m_60713_(this) && direction.m_122434_().m_122479_()) {
            ChestType neighborType = neighborState.m_61143_(f_51479_);
            if (state.m_61143_(f_51479_) == ChestType.SINGLE && neighborType != ChestType.SINGLE
                    && state.m_61143_(f_51478_) == neighborState.m_61143_(f_51478_) && m_51584_(neighborState) == direction.m_122424_()) {
                return state.m_61124_(f_51479_, neighborType == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT);
            }
        } else if (state.m_61143_(f_51479_) != ChestType.SINGLE && m_51584_(state) == direction) {
            return state.m_61124_(f_51479_, ChestType.SINGLE);
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /**
     * Opens only the block entity at this position, so a double chest shows just this half, with
     * no check for a solid block or sitting cat above and no open statistic; Minecraft merges both
     * halves into one menu.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof MenuProvider provider) {
            player.m_5893_(provider);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof Container container) {
                Containers.m_19002_(level, pos, container);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_51480_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_51478_, rotation.m_55954_(state.m_61143_(f_51478_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_51478_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51478_, f_51479_, f_51480_);
    }
}
