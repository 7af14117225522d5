/*
 * Keeps gutter blocks joined with the gutters on their four horizontal sides. Each block stores a
 * facing and a VARIANT: straight, inner corner or outer corner. Placement and neighbour updates
 * both run updateConnections, which scans the neighbours. Exactly two neighbours on different axes
 * make a corner, and neighbours all on one axis make a straight piece. Any other case keeps the
 * facing with VARIANT 0. Facing and variant are read from the states neighbouring gutters already
 * hold, and outline shapes are north-facing templates rotated to the stored facing.
 */
package com.talnetro.sa_decor.common.block;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GutterBlock extends HorizontalDirectionalBlock {
    // 0 = straight, 1 = inner corner, 2 = outer corner
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 2);
    /**
     * Fixed scan order for findConnections; the EnumSet it fills still iterates in Direction's
     * declaration order, not this array's order.
     */
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
        Direction.NORTH,
        Direction.EAST,
        Direction.SOUTH,
        Direction.WEST
    };
    /**
     * Straight template for NORTH: a full-width strip 4 high covering z 10 to 16.
     */
    private static final VoxelShape STRAIGHT_NORTH_SHAPE = Block.m_49796_(0.0, 0.0, 10.0, 16.0, 4.0, 16.0);
    /**
     * Outer corner template: the same strip cut to x 0 to 6, leaving a single 6 by 6 post.
     */
    private static final VoxelShape OUTER_CORNER_NORTH_SHAPE = Block.m_49796_(0.0, 0.0, 10.0, 6.0, 4.0, 16.0);
    /**
     * Inner corner template: three boxes forming an L, the column x 0 to 6 over the whole depth
     * plus the row z 10 to 16 over the whole width.
     */
    private static final VoxelShape INNER_CORNER_NORTH_SHAPE = Shapes.m_83124_(
        Block.m_49796_(0.0, 0.0, 0.0, 6.0, 4.0, 10.0),
        Block.m_49796_(0.0, 0.0, 10.0, 10.0, 4.0, 16.0),
        Block.m_49796_(10.0, 0.0, 10.0, 16.0, 4.0, 16.0)
    ).m_83296_();

    public GutterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(VARIANT, 0));
    }

    /**
     * Starts from a straight piece facing m_122424_ of the context's m_8125_ direction, then
     * updateConnections may replace facing and VARIANT from gutters already placed around it.
     */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placedState = this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_()).m_61124_(VARIANT, 0);
        return updateConnections(context.m_43725_(), context.m_8083_(), placedState);
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Updates whose axis fails m_122479_ keep the state. The rest rescan all four sides even
        // when the changed neighbour is not a gutter, so removing a gutter also reshapes this one.
        if (!direction.m_122434_().m_122479_()) {
            return state;
        }
        return updateConnections(level, pos, state);
    }

    private BlockState updateConnections(BlockGetter level, BlockPos pos, BlockState state) {
        EnumSet<Direction> connections = findConnections(level, pos);
        // A corner needs exactly two neighbours on different axes, e.g. NORTH and EAST; NORTH and
        // SOUTH fall through to the straight case.
        if (connections.size() == 2) {
            // first is whichever of the pair comes earlier in Direction's declaration order, since
            // EnumSet iterates that way.
            Direction first = connections.iterator().next();
            Direction second = connections.stream().filter((direction) -> direction != first).findFirst().orElse(null);
            if (second != null && first.m_122434_() != second.m_122434_()) {
                Direction cornerFacing = cornerFacingFor(first, second);
                int cornerVariant = cornerVariantFor(level, pos, first, second, state);
                return state.m_61124_(f_54117_, cornerFacing).m_61124_(VARIANT, cornerVariant);
            }
        }
        // The only non-null axis comes from one or two neighbours on a single axis; zero, three or
        // four neighbours give null.
        Direction.Axis lineAxis = connectedLineAxis(connections);
        if (lineAxis != null) {
            Direction straightFacing = findStraightFacing(level, pos, connections, lineAxis, state);
            return state.m_61124_(f_54117_, straightFacing).m_61124_(VARIANT, 0);
        }
        // No line or corner fits, e.g. neighbours on NORTH, EAST and SOUTH: the facing is kept and
        // the block becomes straight.
        return state.m_61124_(VARIANT, 0);
    }

    /**
     * Any GutterBlock counts, whatever its facing or VARIANT, so corners and straights connect to
     * each other.
     */
    private static EnumSet<Direction> findConnections(BlockGetter level, BlockPos pos) {
        EnumSet<Direction> connections = EnumSet.noneOf(Direction.class);
        for (Direction direction : HORIZONTAL_DIRECTIONS) {
            if (level.m_8055_(pos.m_121945_(direction)).m_60734_() instanceof GutterBlock) {
                connections.add(direction);
            }
        }
        return connections;
    }

    /**
     * Returns the axis shared by every connection, or null for an empty set or mixed axes: {EAST,
     * WEST} and {EAST} give X, {NORTH, EAST} gives null.
     */
    @Nullable
    private static Direction.Axis connectedLineAxis(EnumSet<Direction> connections) {
        if (connections.isEmpty()) {
            return null;
        }
        Direction.Axis axis = null;
        for (Direction connection : connections) {
            if (axis == null) {
                axis = connection.m_122434_();
                continue;
            }
            if (connection.m_122434_() != axis) {
                return null;
            }
        }
        return axis;
    }

    /**
     * The first connected neighbour in enum order that can decide the facing wins.
     */
    private static Direction findStraightFacing(BlockGetter level, BlockPos pos, EnumSet<Direction> connections, Direction.Axis lineAxis, BlockState currentState) {
        for (Direction connection : connections) {
            BlockState neighbor = level.m_8055_(pos.m_121945_(connection));
            if (!(neighbor.m_60734_() instanceof GutterBlock)) {
                continue;
            }
            Direction neighborFacing = neighbor.m_61143_(f_54117_);
            // A straight neighbour is copied only if it runs along this line, so a perpendicular
            // straight does not turn this block.
            if (neighbor.m_61143_(VARIANT) == 0 && gutterAxis(neighborFacing) == lineAxis) {
                return neighborFacing;
            }
            // For a corner neighbour, when towardCurrent matches one of its arms, the other arm
            // gives this facing: used directly for inner corners, through m_122424_ for outer
            // ones. No match moves on to the next neighbour.
            if (neighbor.m_61143_(VARIANT) != 0) {
                Direction towardCurrent = connection.m_122424_();
                Direction firstArm = firstCornerArm(neighborFacing);
                Direction secondArm = secondCornerArm(neighborFacing);
                boolean innerCorner = neighbor.m_61143_(VARIANT) == 1;
                if (towardCurrent == firstArm) {
                    return innerCorner ? secondArm : secondArm.m_122424_();
                }
                if (towardCurrent == secondArm) {
                    return innerCorner ? firstArm : firstArm.m_122424_();
                }
            }
        }
        // Keep the current facing if it suits the line, else NORTH for X and EAST for Z; NORTH's
        // axis is Z, so gutterAxis gives X and the default always fits.
        Direction currentFacing = currentState.m_61143_(f_54117_);
        if (gutterAxis(currentFacing) == lineAxis) {
            return currentFacing;
        }
        return lineAxis == Direction.Axis.X ? Direction.NORTH : Direction.EAST;
    }

    // A straight gutter runs perpendicular to the axis it faces along.
    private static Direction.Axis gutterAxis(Direction facing) {
        return facing.m_122434_() == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    /**
     * Each straight neighbour on an arm votes. The neighbour on first counts inner if it faces
     * second and outer if it faces m_122424_ of second, and the same test runs with the roles
     * swapped. Other facings and corner neighbours cast no vote.
     */
    private static int cornerVariantFor(BlockGetter level, BlockPos pos, Direction first, Direction second, BlockState currentState) {
        int innerScore = 0;
        int outerScore = 0;
        BlockState firstNeighbor = level.m_8055_(pos.m_121945_(first));
        if (firstNeighbor.m_60734_() instanceof GutterBlock && firstNeighbor.m_61143_(VARIANT) == 0) {
            Direction facing = firstNeighbor.m_61143_(f_54117_);
            if (facing == second) {
                innerScore++;
            } else if (facing == second.m_122424_()) {
                outerScore++;
            }
        }
        BlockState secondNeighbor = level.m_8055_(pos.m_121945_(second));
        if (secondNeighbor.m_60734_() instanceof GutterBlock && secondNeighbor.m_61143_(VARIANT) == 0) {
            Direction facing = secondNeighbor.m_61143_(f_54117_);
            if (facing == first) {
                innerScore++;
            } else if (facing == first.m_122424_()) {
                outerScore++;
            }
        }
        if (innerScore > outerScore) {
            return 1;
        }
        if (outerScore > innerScore) {
            return 2;
        }
        // A tie, 0 to 0 or 1 to 1, keeps an existing corner variant; a straight state, such as a
        // just-placed one with VARIANT 0, becomes 2.
        int currentVariant = currentState.m_61143_(VARIANT);
        return currentVariant == 1 || currentVariant == 2 ? currentVariant : 2;
    }

    /**
     * SOUTH+WEST gives NORTH, NORTH+WEST gives EAST, NORTH+EAST gives SOUTH, SOUTH+EAST gives
     * WEST. The last NORTH is unreachable from updateConnections, which always passes one side per
     * axis.
     */
    private static Direction cornerFacingFor(Direction first, Direction second) {
        boolean north = first == Direction.NORTH || second == Direction.NORTH;
        boolean east = first == Direction.EAST || second == Direction.EAST;
        boolean south = first == Direction.SOUTH || second == Direction.SOUTH;
        boolean west = first == Direction.WEST || second == Direction.WEST;
        if (south && west) {
            return Direction.NORTH;
        }
        if (north && west) {
            return Direction.EAST;
        }
        if (north && east) {
            return Direction.SOUTH;
        }
        if (south && east) {
            return Direction.WEST;
        }
        return Direction.NORTH;
    }

    /**
     * A corner facing f has arms m_122424_ and m_122428_ of f, which findStraightFacing matches
     * against the side a straight neighbour sits on.
     */
    private static Direction firstCornerArm(Direction facing) {
        return facing.m_122424_();
    }

    private static Direction secondCornerArm(Direction facing) {
        return facing.m_122428_();
    }

    /**
     * Inner corners rotate their template by m_122424_ of the facing, while straight and outer
     * pieces use the facing itself.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int variant = state.m_61143_(VARIANT);
        Direction facing = state.m_61143_(f_54117_);
        if (variant == 1) {
            return ShapeRotation.forFacing(INNER_CORNER_NORTH_SHAPE, facing.m_122424_());
        }
        VoxelShape northShape = variant == 2 ? OUTER_CORNER_NORTH_SHAPE : STRAIGHT_NORTH_SHAPE;
        return ShapeRotation.forFacing(northShape, facing);
    }

    /**
     * Same shape as m_5940_ for every state.
     */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }

    /**
     * Rotation and mirroring change only the facing; VARIANT is kept.
     */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    /**
     * Both properties must be registered here for the constructor and placement to set them.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, VARIANT);
    }
}
