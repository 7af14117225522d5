/*
 * Roof top blocks that reshape themselves to join horizontal neighbours of the same block.
 * Placement takes facing from the placement context, passes it through the applyPlacementLevel
 * hook, then runs connectedState. m_7417_ reruns connectedState whenever a horizontal neighbour
 * changes. connectedState turns a four-bit mask of matching neighbours into a TopShape plus
 * facing, which getRoofPiece maps to a FramedRoofPiece for FramedRoofShapes. When isLowSlope() is
 * true, neighbours only match at an equal getRoofLevel, so tops at different levels stay apart.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class AbstractFramedRoofTopBlock extends AbstractCamouflagedRoofBlock implements FramedRoofGeometryProvider {
    /**
     * Stored as the "shape" property, using TopShape's serialized names as its values.
     */
    public static final EnumProperty<TopShape> SHAPE = EnumProperty.m_61587_("shape", TopShape.class);

    protected AbstractFramedRoofTopBlock(Properties properties) {
        super(properties);
        // The default state faces NORTH with a STRAIGHT shape; both properties must exist in
        // m_7926_ for this to work.
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(f_54117_, Direction.NORTH)
            .m_61124_(SHAPE, TopShape.STRAIGHT));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placed = this.m_49966_().m_61124_(f_54117_, context.m_8125_());
        // The hook runs before connectedState so that level comparisons in isSameTop see the
        // adjusted level.
        placed = applyPlacementLevel(placed, context);
        return connectedState(placed, context.m_43725_(), context.m_8083_());
    }

    /**
     * Base version leaves the state unchanged.
     */
    protected BlockState applyPlacementLevel(BlockState state, BlockPlaceContext context) {
        return state;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only horizontal-axis updates can change connections; vertical updates go to the parent
        // unchanged.
        if (direction.m_122434_().m_122479_()) {
            return connectedState(state, level, pos);
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    private BlockState connectedState(BlockState state, BlockGetter level, BlockPos pos) {
        // Neighbour bits: 1 north, 2 east, 4 south, 8 west
        int connections = 0;
        if (isSameTop(state, level.m_8055_(pos.m_122012_()))) {
            connections |= 1;
        }
        if (isSameTop(state, level.m_8055_(pos.m_122029_()))) {
            connections |= 2;
        }
        if (isSameTop(state, level.m_8055_(pos.m_122019_()))) {
            connections |= 4;
        }
        if (isSameTop(state, level.m_8055_(pos.m_122024_()))) {
            connections |= 8;
        }

        // North plus south is 1|4 = 5, a north-south run stored as STRAIGHT facing EAST; east plus
        // west is 2|8 = 10, STRAIGHT facing NORTH. A single neighbour (1, 2, 4 or 8) is treated as
        // a run along its axis.
        return switch (connections) {
            case 1, 4, 5 -> state.m_61124_(SHAPE, TopShape.STRAIGHT).m_61124_(f_54117_, Direction.EAST);
            case 2, 8, 10 -> state.m_61124_(SHAPE, TopShape.STRAIGHT).m_61124_(f_54117_, Direction.NORTH);

            // Two neighbours at a right angle make an OUTER corner; north plus east is 1|2 = 3,
            // facing EAST.
            case 3 -> state.m_61124_(SHAPE, TopShape.OUTER).m_61124_(f_54117_, Direction.EAST);
            case 6 -> state.m_61124_(SHAPE, TopShape.OUTER).m_61124_(f_54117_, Direction.SOUTH);
            case 9 -> state.m_61124_(SHAPE, TopShape.OUTER).m_61124_(f_54117_, Direction.NORTH);
            case 12 -> state.m_61124_(SHAPE, TopShape.OUTER).m_61124_(f_54117_, Direction.WEST);

            // Three neighbours make THREE_WAY; north, east and south is 1|2|4 = 7, facing EAST.
            case 7 -> state.m_61124_(SHAPE, TopShape.THREE_WAY).m_61124_(f_54117_, Direction.EAST);
            case 11 -> state.m_61124_(SHAPE, TopShape.THREE_WAY).m_61124_(f_54117_, Direction.NORTH);
            case 13 -> state.m_61124_(SHAPE, TopShape.THREE_WAY).m_61124_(f_54117_, Direction.WEST);
            case 14 -> state.m_61124_(SHAPE, TopShape.THREE_WAY).m_61124_(f_54117_, Direction.SOUTH);

            // All four neighbours give 15, FOUR_WAY with a fixed NORTH facing.
            case 15 -> state.m_61124_(SHAPE, TopShape.FOUR_WAY).m_61124_(f_54117_, Direction.NORTH);
            // Masks 1 to 15 are all listed, so only 0 arrives here; a lone top becomes STRAIGHT
            // but keeps its current facing.
            default -> state.m_61124_(SHAPE, TopShape.STRAIGHT);
        };
    }

    /**
     * Matching needs the identical block (== this), so different top subclasses never join; levels
     * are compared only when isLowSlope() is true.
     */
    private boolean isSameTop(BlockState source, BlockState candidate) {
        return candidate.m_60734_() == this && (!isLowSlope() || getRoofLevel(candidate) == getRoofLevel(source));
    }

    @Override
    public FramedRoofPiece getRoofPiece(BlockState state) {
        // The switch covers every TopShape value, so every state maps to a piece.
        return switch (state.m_61143_(SHAPE)) {
            case OUTER -> FramedRoofPiece.TOP_OUTER;
            case THREE_WAY -> FramedRoofPiece.THREE_WAY;
            case FOUR_WAY -> FramedRoofPiece.FOUR_WAY;
            case STRAIGHT -> FramedRoofPiece.TOP;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline depends on piece, facing, slope type and level; collision at m_5939_ reuses
        // exactly this shape.
        return FramedRoofShapes.get(getRoofPiece(state), state.m_61143_(f_54117_), isLowSlope(), getRoofLevel(state));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation changes only the facing; SHAPE stays as stored.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState mirrored = state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
        // Under a mirror other than NONE, an OUTER corner gets one extra m_122427_ step on its
        // mirrored facing; the other shapes keep the mirrored facing as is.
        if (state.m_61143_(SHAPE) == TopShape.OUTER && mirror != Mirror.NONE) {
            return mirrored.m_61124_(f_54117_, mirrored.m_61143_(f_54117_).m_122427_());
        }
        return mirrored;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers facing and SHAPE, the two properties the constructor defaults and
        // connectedState write.
        builder.m_61104_(f_54117_, SHAPE);
    }

    /**
     * The four connection layouts connectedState can choose; each name is the value saved in the
     * block state.
     */
    public enum TopShape implements StringRepresentable {
        STRAIGHT("straight"),
        OUTER("outer"),
        THREE_WAY("three_way"),
        FOUR_WAY("four_way");

        private final String serializedName;

        TopShape(String serializedName) {
            this.serializedName = serializedName;
        }

        @Override
        public String m_7912_() {
            return serializedName;
        }
    }
}
