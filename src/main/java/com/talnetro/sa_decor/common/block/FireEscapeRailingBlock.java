/*
 * Fire escape railing that joins up with neighbouring railings of the same block. Placement and
 * horizontal neighbour updates both run updateConnections, which reads the four side neighbours,
 * decides whether this rail should be a corner, and sets facing and CORNER to match. A straight
 * rail's facing fixes a rail axis at right angles to it. A corner's facing names two arms: the
 * facing itself and that facing turned clockwise. connectsToward applies both rules, so each rail
 * judges a neighbour by the neighbour's own state. The outline and collision shape pick one of two
 * north-authored shapes by CORNER and pass it to ShapeRotation.forFacing with the facing.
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FireEscapeRailingBlock extends HorizontalDirectionalBlock implements DecorVariantToolBlock {
    /**
     * True when the rail is a corner piece; facing then names the first of its two arms rather
     * than the panel side.
     */
    public static final BooleanProperty CORNER = BooleanProperty.m_61465_("corner");

    /**
     * Order in which findConnections probes neighbours; the EnumSet it fills iterates in enum
     * order regardless of this order.
     */
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
            Direction.NORTH,
            Direction.EAST,
            Direction.SOUTH,
            Direction.WEST
    };

    // Straight railing shape authored facing north.
    private static final VoxelShape STRAIGHT_NORTH_SHAPE = Block.m_49796_(0.0, 0.0, 14.0, 16.0, 16.0, 16.0);

    // Corner shape authored facing north, covering the north and west edges.
    private static final VoxelShape CORNER_NORTH_SHAPE = Shapes.m_83110_(
            Block.m_49796_(2.0, 0.0, 14.0, 16.0, 16.0, 16.0),
            Block.m_49796_(0.0, 0.0, 0.0, 2.0, 16.0, 16.0)
    ).m_83296_();

    public FireEscapeRailingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state: a straight rail facing north with variant 0.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(CORNER, false)
                .m_61124_(com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties.VARIANT, 0));
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts as a straight rail facing back toward the player (the opposite of the horizontal
        // look direction), then lets the neighbours turn it into a corner.
        BlockState placedState = this.m_49966_()
                .m_61124_(f_54117_, context.m_8125_().m_122424_())
                .m_61124_(CORNER, false);
        return this.updateConnections(context.m_43725_(), context.m_8083_(), placedState);
    }

    // Natural neighbor updates are the orientation provider here: when an adjacent rail
    // changes, this keeps a straight panel aligned or turns it into the corner piece.
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Vertical updates cannot change any of the four side connections, so the state is kept.
        if (!direction.m_122434_().m_122479_()) {
            return state;
        }
        return this.updateConnections(level, pos, state);
    }

    // Placement and neighbor updates share this one routine.
    private BlockState updateConnections(BlockGetter level, BlockPos pos, BlockState state) {
        EnumSet<Direction> connections = this.findConnections(level, pos);
        Direction cornerFacing = this.findCornerFacing(state, connections);
        // Example: a new rail with straight east-west neighbours north and east of it gets
        // connections {NORTH, EAST} and becomes a corner facing NORTH.
        if (cornerFacing != null) {
            return state.m_61124_(f_54117_, cornerFacing)
                    .m_61124_(CORNER, true);
        }

        // A straight rail that does not qualify as a corner comes back unchanged, so only a corner
        // ever falls back to straight here.
        if (!state.m_61143_(CORNER)) {
            return state;
        }

        // A corner that lost an arm reverts. For example, a corner facing NORTH whose east
        // neighbour goes away keeps connections {NORTH}, which gives axis Z. The rail axis of
        // NORTH is X, so straightFacingForAxis returns EAST.
        Direction.Axis straightAxis = chooseStraightAxis(state, connections);
        return state.m_61124_(f_54117_, straightFacingForAxis(straightAxis, state.m_61143_(f_54117_)))
                .m_61124_(CORNER, false);
    }

    private EnumSet<Direction> findConnections(BlockGetter level, BlockPos pos) {
        EnumSet<Direction> connections = EnumSet.noneOf(Direction.class);
        for (Direction direction : HORIZONTAL_DIRECTIONS) {
            BlockState neighbor = level.m_8055_(pos.m_121945_(direction));
            // Passes the direction from the neighbour back toward this block, since the
            // neighbour's arms and rail axis are measured from the neighbour's own position.
            if (this.connectsToward(neighbor, direction.m_122424_())) {
                connections.add(direction);
            }
        }
        return connections;
    }

    @Nullable
    private Direction findCornerFacing(BlockState state, EnumSet<Direction> connections) {
        // An existing corner whose two arms are still connected keeps its facing even with three
        // or four connections, so extra neighbours do not flip it.
        if (state.m_61143_(CORNER)) {
            Direction currentFacing = state.m_61143_(f_54117_);
            Direction firstArm = firstCornerArm(currentFacing);
            Direction secondArm = secondCornerArm(currentFacing);
            if (connections.contains(firstArm) && connections.contains(secondArm)) {
                return currentFacing;
            }
        }

        // Otherwise exactly two connections are needed; zero, one, three or four give null.
        if (connections.size() != 2) {
            return null;
        }

        Direction first = connections.iterator().next();
        Direction second = connections.stream()
                .filter(direction -> direction != first)
                .findFirst()
                .orElse(null);
        // Two connections on one axis, such as north and south, form a straight run rather than a
        // corner.
        if (second == null || first.m_122434_() == second.m_122434_()) {
            return null;
        }
        return cornerFacingFor(first, second);
    }

    private boolean connectsToward(BlockState neighborState, Direction towardThisBlock) {
        // Only another railing of this same block can connect.
        if (neighborState.m_60734_() != this) {
            return false;
        }

        if (!neighborState.m_61143_(CORNER)) {
            // A straight neighbour connects along its rail axis. A neighbour facing NORTH has rail
            // axis X, so it connects to blocks east or west of it.
            return towardThisBlock.m_122434_() == railAxis(neighborState.m_61143_(f_54117_));
        }

        Direction cornerFacing = neighborState.m_61143_(f_54117_);
        // A corner neighbour connects only through its two arms.
        return towardThisBlock == firstCornerArm(cornerFacing) || towardThisBlock == secondCornerArm(cornerFacing);
    }

    @Nullable
    private static Direction cornerFacingFor(Direction first, Direction second) {
        // Maps the perpendicular pair to the arm whose clockwise neighbour is the other arm,
        // matching firstCornerArm and secondCornerArm: N+E gives NORTH, E+S gives EAST, S+W gives
        // SOUTH and W+N gives WEST. These four tests cover every pair of directions on different
        // axes.
        boolean north = first == Direction.NORTH || second == Direction.NORTH;
        boolean east = first == Direction.EAST || second == Direction.EAST;
        boolean south = first == Direction.SOUTH || second == Direction.SOUTH;
        boolean west = first == Direction.WEST || second == Direction.WEST;

        if (north && east) {
            return Direction.NORTH;
        }
        if (east && south) {
            return Direction.EAST;
        }
        if (south && west) {
            return Direction.SOUTH;
        }
        if (west && north) {
            return Direction.WEST;
        }
        return null;
    }

    /**
     * A corner facing F has arms F and F turned clockwise, so a corner facing NORTH has arms NORTH
     * and EAST.
     */
    private static Direction firstCornerArm(Direction facing) {
        return facing;
    }

    private static Direction secondCornerArm(Direction facing) {
        return facing.m_122427_();
    }

    private static Direction.Axis chooseStraightAxis(BlockState state, EnumSet<Direction> connections) {
        // Takes the axis of the first remaining connection in enum order. With no connections, it
        // keeps the rail axis the current facing already gives.
        if (!connections.isEmpty()) {
            return connections.iterator().next().m_122434_();
        }
        return railAxis(state.m_61143_(f_54117_));
    }

    private static Direction.Axis railAxis(Direction facing) {
        // A rail runs at right angles to its facing: X-axis facings give a Z rail, and Z-axis
        // facings give an X rail.
        return facing.m_122434_() == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    private static Direction straightFacingForAxis(Direction.Axis railAxis, Direction currentFacing) {
        // Keeps the current facing if it already yields the wanted rail; otherwise it picks NORTH
        // for an X rail or EAST for a Z rail.
        if (railAxis(currentFacing) == railAxis) {
            return currentFacing;
        }
        return railAxis == Direction.Axis.X ? Direction.NORTH : Direction.EAST;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape baseShape = state.m_61143_(CORNER) ? CORNER_NORTH_SHAPE : STRAIGHT_NORTH_SHAPE;
        return ShapeRotation.forFacing(baseShape, state.m_61143_(f_54117_));
    }

    // Collision uses the same shape as the outline.
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers facing, CORNER and the shared VARIANT property, all of which the constructor's
        // default state sets.
        builder.m_61104_(f_54117_, CORNER, com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties.VARIANT);
    }

    // Rotation stores the new facing; the actual shape changes happen in getShape
    // by rotating either STRAIGHT_NORTH_SHAPE or CORNER_NORTH_SHAPE.
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only facing is stored, and a corner's arms are derived from facing, so they turn with
        // it.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring turns the facing by the rotation the mirror gives for it; CORNER is left as
        // is.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties.VARIANT;
    }

    @Override
    public int getMaxVariant() {
        // Highest VARIANT value reported through DecorVariantToolBlock; the constructor defaults
        // to 0.
        return 1;
    }
}
