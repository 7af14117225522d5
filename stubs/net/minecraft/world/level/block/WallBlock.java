// Stand-in for Minecraft's WallBlock: a wall post with low or tall sides toward connected neighbours.
package net.minecraft.world.level.block;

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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block {
    public static final BooleanProperty f_57949_ = BooleanProperty.m_61465_("up");
    public static final EnumProperty<WallSide> f_57950_ = EnumProperty.m_61587_("east", WallSide.class);
    public static final EnumProperty<WallSide> f_57951_ = EnumProperty.m_61587_("north", WallSide.class);
    public static final EnumProperty<WallSide> f_57952_ = EnumProperty.m_61587_("south", WallSide.class);
    public static final EnumProperty<WallSide> f_57953_ = EnumProperty.m_61587_("west", WallSide.class);
    public static final BooleanProperty f_57954_ = BlockStateProperties.f_61362_;

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_57949_, true).m_61124_(f_57951_, WallSide.NONE)
                .m_61124_(f_57950_, WallSide.NONE).m_61124_(f_57952_, WallSide.NONE).m_61124_(f_57953_, WallSide.NONE)
                .m_61124_(f_57954_, false));
    }

    private static EnumProperty<WallSide> sideFor(Direction direction) {
        return switch (direction) {
            case NORTH -> f_57951_;
            case EAST -> f_57950_;
            case SOUTH -> f_57952_;
            case WEST -> f_57953_;
            default -> null;
        };
    }

    private static boolean connectsTo(BlockState neighbor, boolean sturdyFace) {
        Block block = neighbor.m_60734_();
        // Any fence gate joins here, whatever way it faces, and any sturdy face counts, whereas
        // Minecraft takes walls by tag, joins a gate only when it faces across the wall, and
        // leaves out some sturdy blocks such as leaves.
        return sturdyFace || block instanceof WallBlock || block instanceof IronBarsBlock || block instanceof FenceGateBlock;
    }

    private BlockState update(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState above = level.m_8055_(pos.m_7494_());
        // Tall sides here need the whole bottom face above to be sturdy, whereas Minecraft checks,
        // for each side, whether the shape of the block above covers that side.
        boolean tallAbove = !above.m_60795_() && above.m_60783_(level, pos.m_7494_(), Direction.DOWN);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = level.m_8055_(neighborPos);
            boolean connected = connectsTo(neighbor, neighbor.m_60783_(level, neighborPos, direction.m_122424_()));
            WallSide side = !connected ? WallSide.NONE : tallAbove ? WallSide.TALL : WallSide.LOW;
            state = state.m_61124_(sideFor(direction), side);
        }
        boolean north = state.m_61143_(f_57951_) != WallSide.NONE;
        boolean south = state.m_61143_(f_57952_) != WallSide.NONE;
        boolean east = state.m_61143_(f_57950_) != WallSide.NONE;
        boolean west = state.m_61143_(f_57953_) != WallSide.NONE;
        boolean straight = north && south && !east && !west || east && west && !north && !south;
        boolean post = !straight || above.m_60734_() instanceof WallBlock && above.m_61143_(f_57949_);
        return state.m_61124_(f_57949_, post);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        LevelAccessor level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        return update(this.m_49966_(), level, pos).m_61124_(f_57954_, level.m_6425_(pos).m_76152_() == Fluids.f_76193_);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Unlike Minecraft, this stub schedules no water tick when waterlogged, and it rebuilds
        // every side on any update that does not come from below.
        if (direction == Direction.DOWN) {
            return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
        }
        return update(state, level, pos);
    }

    private VoxelShape shape(BlockState state, double postHeight, double lowHeight, double tallHeight) {
        VoxelShape shape = state.m_61143_(f_57949_) ? Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, postHeight, 12.0D) : Shapes.m_83040_();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            WallSide side = state.m_61143_(sideFor(direction));
            if (side == WallSide.NONE) {
                continue;
            }
            double height = side == WallSide.TALL ? tallHeight : lowHeight;
            VoxelShape arm = switch (direction) {
                case NORTH -> Block.m_49796_(5.0D, 0.0D, 0.0D, 11.0D, height, 11.0D);
                case SOUTH -> Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, height, 16.0D);
                case WEST -> Block.m_49796_(0.0D, 0.0D, 5.0D, 11.0D, height, 11.0D);
                default -> Block.m_49796_(5.0D, 0.0D, 5.0D, 16.0D, height, 11.0D);
            };
            shape = Shapes.m_83110_(shape, arm);
        }
        return shape;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state, 16.0D, 14.0D, 16.0D);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state, 24.0D, 24.0D, 24.0D);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_57954_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        BlockState rotated = state;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            rotated = rotated.m_61124_(sideFor(rotation.m_55954_(direction)), state.m_61143_(sideFor(direction)));
        }
        return rotated;
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState mirrored = state;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            mirrored = mirrored.m_61124_(sideFor(mirror.m_54848_(direction)), state.m_61143_(sideFor(direction)));
        }
        return mirrored;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57949_, f_57951_, f_57950_, f_57953_, f_57952_, f_57954_);
    }
}
