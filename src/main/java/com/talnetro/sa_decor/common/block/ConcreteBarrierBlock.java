/*
 * A concrete barrier that reshapes itself from its four horizontal neighbours. On placement and on
 * every neighbour update, it counts adjoining ConcreteBarrierBlocks and picks one of four shape
 * kinds plus a FACING that orients it. SHAPE and FACING together select one of thirteen
 * precomputed shapes. These are built per instance in the constructor because their height depends
 * on the small flag, and outline and collision both read them.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ConcreteBarrierBlock extends HorizontalDirectionalBlock implements DecorTooltipProvider {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Stored as the enum's lower-case names, so block state values read straight, corner, t or
     * cross.
     */
    public static final EnumProperty<ConcreteBarrierShape> SHAPE = EnumProperty.m_61587_("shape", ConcreteBarrierShape.class);

    /**
     * Top of the upper wall in sixteenths of a block: 16 for the small variant and 22 for the
     * large one, which rises 6 pixels above the block.
     */
    private final int topHeight;

    private final VoxelShape straightNorth;
    private final VoxelShape straightEast;
    private final VoxelShape straightSouth;
    private final VoxelShape straightWest;

    private final VoxelShape cornerNorth;
    private final VoxelShape cornerEast;
    private final VoxelShape cornerSouth;
    private final VoxelShape cornerWest;

    private final VoxelShape tNorth;
    private final VoxelShape tEast;
    private final VoxelShape tSouth;
    private final VoxelShape tWest;

    private final VoxelShape cross;

    public ConcreteBarrierBlock(BlockBehaviour.Properties properties, boolean small) {
        super(properties);
        this.topHeight = small ? 16 : 22;
        // Straight shapes depend only on the axis: NORTH and SOUTH run east-west, while EAST and
        // WEST run north-south, matching the facings updateBarrierState writes.
        this.straightNorth = fullEastWest();
        this.straightEast = fullNorthSouth();
        this.straightSouth = fullEastWest();
        this.straightWest = fullNorthSouth();

        // A corner's FACING names its first arm, and the second arm is one step clockwise: NORTH
        // joins the north and east halves, and WEST joins west and north.
        this.cornerNorth = Shapes.m_83110_(halfNorth(), halfEast()).m_83296_();
        this.cornerEast = Shapes.m_83110_(halfEast(), halfSouth()).m_83296_();
        this.cornerSouth = Shapes.m_83110_(halfSouth(), halfWest()).m_83296_();
        this.cornerWest = Shapes.m_83110_(halfWest(), halfNorth()).m_83296_();

        // A T's FACING names the side with no arm; tNorth, for example, joins the east, south and
        // west halves.
        this.tNorth = Shapes.m_83124_(halfEast(), halfSouth(), halfWest()).m_83296_();
        this.tEast = Shapes.m_83124_(halfSouth(), halfWest(), halfNorth()).m_83296_();
        this.tSouth = Shapes.m_83124_(halfWest(), halfNorth(), halfEast()).m_83296_();
        this.tWest = Shapes.m_83124_(halfNorth(), halfEast(), halfSouth()).m_83296_();

        this.cross = Shapes.m_83124_(halfNorth(), halfEast(), halfSouth(), halfWest()).m_83296_();

        // The superclass constructor has already built the state definition, so FACING and SHAPE
        // exist here; STRAIGHT facing NORTH is the east-west form.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(SHAPE, ConcreteBarrierShape.STRAIGHT));
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of();
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // The placer-facing direction survives only when no neighbouring barrier exists; otherwise
        // updateBarrierState overwrites FACING.
        BlockState state = m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(SHAPE, ConcreteBarrierShape.STRAIGHT);
        return updateBarrierState(context.m_43725_(), context.m_8083_(), state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Runs for a change on any side, including above and below. It rereads all four horizontal
        // neighbours from the level rather than using the passed neighbour state.
        return updateBarrierState(level, pos, state);
    }

    /**
     * Maps the set of neighbouring barriers to SHAPE and FACING. Example: barriers to the north,
     * east and south give three connections, and west is the missing side. The result is a T
     * facing WEST, whose shape joins the north, east and south halves.
     */
    private static BlockState updateBarrierState(BlockGetter level, BlockPos pos, BlockState state) {
        boolean north = isConcreteBarrier(level, pos.m_122012_());
        boolean east = isConcreteBarrier(level, pos.m_122029_());
        boolean south = isConcreteBarrier(level, pos.m_122019_());
        boolean west = isConcreteBarrier(level, pos.m_122024_());

        int connections = 0;
        if (north) {
            connections++;
        }
        if (east) {
            connections++;
        }
        if (south) {
            connections++;
        }
        if (west) {
            connections++;
        }

        // FACING is pinned to NORTH, which getShapeForState ignores for CROSS.
        if (connections == 4) {
            return state.m_61124_(SHAPE, ConcreteBarrierShape.CROSS)
                    .m_61124_(FACING, Direction.NORTH);
        }

        if (connections == 3) {
            Direction facing;
            // Exactly one side is missing here, so the first false flag found is that side.
            if (!north) {
                facing = Direction.NORTH;
            } else if (!east) {
                facing = Direction.EAST;
            } else if (!south) {
                facing = Direction.SOUTH;
            } else {
                facing = Direction.WEST;
            }
            return state.m_61124_(SHAPE, ConcreteBarrierShape.T)
                    .m_61124_(FACING, facing);
        }

        // The six checks cover every pair of sides, so a two-neighbour case always returns here.
        // Opposite pairs give a straight run. Adjacent pairs give a corner facing the side that
        // comes first clockwise, so south and west yield a CORNER facing SOUTH.
        if (connections == 2) {
            boolean northSouth = north && south;
            boolean eastWest = east && west;
            if (northSouth) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.STRAIGHT)
                        .m_61124_(FACING, Direction.EAST);
            }
            if (eastWest) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.STRAIGHT)
                        .m_61124_(FACING, Direction.NORTH);
            }
            if (north && east) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.CORNER)
                        .m_61124_(FACING, Direction.NORTH);
            }
            if (east && south) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.CORNER)
                        .m_61124_(FACING, Direction.EAST);
            }
            if (south && west) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.CORNER)
                        .m_61124_(FACING, Direction.SOUTH);
            }
            if (west && north) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.CORNER)
                        .m_61124_(FACING, Direction.WEST);
            }
        }

        // A lone neighbour extends a straight run along its axis, so a barrier with a neighbour
        // only to the west still gets the east-west form, with FACING NORTH.
        if (connections == 1) {
            if (north || south) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.STRAIGHT)
                        .m_61124_(FACING, Direction.EAST);
            }
            if (east || west) {
                return state.m_61124_(SHAPE, ConcreteBarrierShape.STRAIGHT)
                        .m_61124_(FACING, Direction.NORTH);
            }
        }

        // Reached only with no neighbours: the shape becomes STRAIGHT and the existing FACING is
        // kept, so an isolated barrier stays as placed.
        return state.m_61124_(SHAPE, ConcreteBarrierShape.STRAIGHT);
    }

    private static boolean isConcreteBarrier(BlockGetter level, BlockPos pos) {
        // Matches by instanceof, so small and large instances of this class join each other, and
        // any subclass joins too.
        return level.m_8055_(pos).m_60734_() instanceof ConcreteBarrierBlock;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShapeForState(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShapeForState(state);
    }

    private VoxelShape getShapeForState(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        ConcreteBarrierShape barrierShape = state.m_61143_(SHAPE);

        return switch (barrierShape) {
            case STRAIGHT -> getStraightShape(facing);
            case CORNER -> getCornerShape(facing);
            case T -> getTShape(facing);
            case CROSS -> cross;
        };
    }

    private VoxelShape getStraightShape(Direction facing) {
        // FACING holds only horizontal values, so only NORTH reaches the default branch here and
        // in the two lookups below.
        return switch (facing) {
            case EAST -> straightEast;
            case SOUTH -> straightSouth;
            case WEST -> straightWest;
            default -> straightNorth;
        };
    }

    private VoxelShape getCornerShape(Direction facing) {
        return switch (facing) {
            case EAST -> cornerEast;
            case SOUTH -> cornerSouth;
            case WEST -> cornerWest;
            default -> cornerNorth;
        };
    }

    private VoxelShape getTShape(Direction facing) {
        return switch (facing) {
            case EAST -> tEast;
            case SOUTH -> tSouth;
            case WEST -> tWest;
            default -> tNorth;
        };
    }

    private VoxelShape fullEastWest() {
        // An upper wall 6 wide (z 5 to 11) rises from 6 up to topHeight over a footing 12 wide (z
        // 2 to 14) and 6 high, spanning the full x length.
        return Shapes.m_83110_(
                Block.m_49796_(0, 6, 5, 16, topHeight, 11),
                Block.m_49796_(0, 0, 2, 16, 6, 14)
        ).m_83296_();
    }

    private VoxelShape fullNorthSouth() {
        return Shapes.m_83110_(
                Block.m_49796_(5, 6, 0, 11, topHeight, 16),
                Block.m_49796_(2, 0, 0, 14, 6, 16)
        ).m_83296_();
    }

    /**
     * Each half runs from one edge to the centre at 8, with the same cross-section as the full
     * run, so any union of halves meets in the middle.
     */
    private VoxelShape halfNorth() {
        return Shapes.m_83110_(
                Block.m_49796_(5, 6, 0, 11, topHeight, 8),
                Block.m_49796_(2, 0, 0, 14, 6, 8)
        ).m_83296_();
    }

    private VoxelShape halfSouth() {
        return Shapes.m_83110_(
                Block.m_49796_(5, 6, 8, 11, topHeight, 16),
                Block.m_49796_(2, 0, 8, 14, 6, 16)
        ).m_83296_();
    }

    private VoxelShape halfWest() {
        return Shapes.m_83110_(
                Block.m_49796_(0, 6, 5, 8, topHeight, 11),
                Block.m_49796_(0, 0, 2, 8, 6, 14)
        ).m_83296_();
    }

    private VoxelShape halfEast() {
        return Shapes.m_83110_(
                Block.m_49796_(8, 6, 5, 16, topHeight, 11),
                Block.m_49796_(8, 0, 2, 16, 6, 14)
        ).m_83296_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Four facings times four shape kinds give 16 states. Straight and cross states reuse
        // shapes across facings, so only thirteen distinct shapes exist.
        builder.m_61104_(FACING, SHAPE);
    }

    /**
     * The names given here are the serialized property values, so renaming one changes how
     * existing states are stored and looked up.
     */
    public enum ConcreteBarrierShape implements StringRepresentable {
        STRAIGHT("straight"),
        CORNER("corner"),
        T("t"),
        CROSS("cross");

        private final String name;

        ConcreteBarrierShape(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return this.name;
        }
    }
}
