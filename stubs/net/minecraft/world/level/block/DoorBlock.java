// Stand-in for Minecraft's DoorBlock: a two-block door that opens by hand (if its set allows) or by redstone.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<DoorHingeSide> f_52728_ = BlockStateProperties.f_61394_;
    public static final BooleanProperty f_52729_ = BlockStateProperties.f_61448_;
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;
    private static final VoxelShape SOUTH_PLATE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 3.0D);
    private static final VoxelShape NORTH_PLATE = Block.m_49796_(0.0D, 0.0D, 13.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape WEST_PLATE = Block.m_49796_(13.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape EAST_PLATE = Block.m_49796_(0.0D, 0.0D, 0.0D, 3.0D, 16.0D, 16.0D);
    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false)
                .m_61124_(f_52728_, DoorHingeSide.LEFT).m_61124_(f_52729_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean closed = !state.m_61143_(f_52727_);
        boolean right = state.m_61143_(f_52728_) == DoorHingeSide.RIGHT;
        return switch (state.m_61143_(f_52726_)) {
            case SOUTH -> closed ? SOUTH_PLATE : right ? EAST_PLATE : WEST_PLATE;
            case WEST -> closed ? WEST_PLATE : right ? SOUTH_PLATE : NORTH_PLATE;
            case NORTH -> closed ? NORTH_PLATE : right ? WEST_PLATE : EAST_PLATE;
            default -> closed ? EAST_PLATE : right ? NORTH_PLATE : SOUTH_PLATE;
        };
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.m_61143_(f_52730_);
        if (direction.m_122434_() == Direction.Axis.Y && (half == DoubleBlockHalf.LOWER) == (direction == Direction.UP)) {
            if (neighborState.m_60713_(this) && neighborState.m_61143_(f_52730_) != half) {
                return state.m_61124_(f_52726_, neighborState.m_61143_(f_52726_)).m_61124_(f_52727_, neighborState.m_61143_(f_52727_))
                        .m_61124_(f_52728_, neighborState.m_61143_(f_52728_)).m_61124_(f_52729_, neighborState.m_61143_(f_52729_));
            }
            return Blocks.f_50016_.m_49966_();
        }
        if (half == DoubleBlockHalf.LOWER && direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /**
     * Clears the lower half to air without the block-break particles and sound that Minecraft
     * sends when it does this.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && player.m_7500_() && state.m_61143_(f_52730_) == DoubleBlockHalf.UPPER) {
            BlockPos below = pos.m_7495_();
            BlockState belowState = level.m_8055_(below);
            if (belowState.m_60713_(this) && belowState.m_61143_(f_52730_) == DoubleBlockHalf.LOWER) {
                level.m_7731_(below, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return type != PathComputationType.WATER && state.m_61143_(f_52727_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        if (pos.m_123342_() >= level.m_151558_() - 1 || !level.m_8055_(pos.m_7494_()).m_60629_(context)) {
            return null;
        }
        boolean powered = level.m_276867_(pos) || level.m_276867_(pos.m_7494_());
        return this.m_49966_().m_61124_(f_52726_, context.m_8125_()).m_61124_(f_52728_, hinge(context))
                .m_61124_(f_52729_, powered).m_61124_(f_52727_, powered).m_61124_(f_52730_, DoubleBlockHalf.LOWER);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.m_7731_(pos.m_7494_(), state.m_61124_(f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    private DoorHingeSide hinge(BlockPlaceContext context) {
        BlockGetter level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Direction facing = context.m_8125_();
        BlockPos above = pos.m_7494_();
        Direction left = facing.m_122428_();
        Direction right = facing.m_122427_();
        BlockState leftState = level.m_8055_(pos.m_121945_(left));
        BlockState leftAbove = level.m_8055_(above.m_121945_(left));
        BlockState rightState = level.m_8055_(pos.m_121945_(right));
        BlockState rightAbove = level.m_8055_(above.m_121945_(right));
        int balance = (leftState.m_60838_(level, pos.m_121945_(left)) ? -1 : 0)
                + (leftAbove.m_60838_(level, above.m_121945_(left)) ? -1 : 0)
                + (rightState.m_60838_(level, pos.m_121945_(right)) ? 1 : 0)
                + (rightAbove.m_60838_(level, above.m_121945_(right)) ? 1 : 0);
        boolean leftDoor = leftState.m_60713_(this) && leftState.m_61143_(f_52730_) == DoubleBlockHalf.LOWER;
        boolean rightDoor = rightState.m_60713_(this) && rightState.m_61143_(f_52730_) == DoubleBlockHalf.LOWER;
        if (leftDoor && !rightDoor || balance > 0) {
            return DoorHingeSide.RIGHT;
        }
        if (rightDoor && !leftDoor || balance < 0) {
            return DoorHingeSide.LEFT;
        }
        int stepX = facing.m_122429_();
        int stepZ = facing.m_122431_();
        Vec3 hit = context.m_43720_();
        double x = hit.f_82479_ - pos.m_123341_();
        double z = hit.f_82481_ - pos.m_123343_();
        boolean leftSide = (stepX >= 0 || z >= 0.5D) && (stepX <= 0 || z <= 0.5D) && (stepZ >= 0 || x <= 0.5D) && (stepZ <= 0 || x >= 0.5D);
        return leftSide ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!type.canOpenByHand()) {
            return InteractionResult.PASS;
        }
        state = state.m_61122_(f_52727_);
        level.m_7731_(pos, state, 10);
        boolean open = state.m_61143_(f_52727_);
        // Pitch is fixed at 1.0 here; Minecraft picks a random pitch between 0.9 and 1.0 for door
        // sounds.
        level.m_5594_(player, pos, open ? type.doorOpen() : type.doorClose(), SoundSource.BLOCKS, 1.0F, 1.0F);
        level.m_142346_(player, open ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block fromBlock, BlockPos fromPos, boolean isMoving) {
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        boolean powered = level.m_276867_(pos) || level.m_276867_(other);
        if (fromBlock != this && powered != state.m_61143_(f_52729_)) {
            if (powered != state.m_61143_(f_52727_)) {
                // Same fixed pitch as in the hand-use path, unlike Minecraft's randomised one.
                level.m_5594_(null, pos, powered ? type.doorOpen() : type.doorClose(), SoundSource.BLOCKS, 1.0F, 1.0F);
                level.m_142346_(null, powered ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
            }
            level.m_7731_(pos, state.m_61124_(f_52729_, powered).m_61124_(f_52727_, powered), 2);
        }
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        if (state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER) {
            return belowState.m_60783_(level, below, Direction.UP);
        }
        return belowState.m_60713_(this);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_52726_, rotation.m_55954_(state.m_61143_(f_52726_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return mirror == Mirror.NONE ? state : state.m_60717_(mirror.m_54846_(state.m_61143_(f_52726_))).m_61122_(f_52728_);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52730_, f_52726_, f_52727_, f_52728_, f_52729_);
    }
}
