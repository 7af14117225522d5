/*
 * Fire escape stair that faces the player's look direction when placed. LEFT_CONNECTED and
 * RIGHT_CONNECTED record whether each side neighbour is a stair of this block with the same
 * facing. Placement and horizontal neighbour updates both recompute those two flags through
 * updateSideConnections. The outline and collision shape depend only on facing.
 */
package com.talnetro.sa_decor.common.block;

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

public final class FireEscapeStairsBlock extends HorizontalDirectionalBlock implements DecorVariantToolBlock {
    public static final BooleanProperty LEFT_CONNECTED = BooleanProperty.m_61465_("left_connected");
    public static final BooleanProperty RIGHT_CONNECTED = BooleanProperty.m_61465_("right_connected");

    /**
     * Three two-pixel treads that step up toward the low-x side; getShape hands this shape to
     * forFacing with the facing turned clockwise.
     */
    private static final VoxelShape AUTHORED_WEST_STEPS = Shapes.m_83124_(
            Block.m_49796_(11.0, 3.0, 0.0, 18.0, 5.0, 16.0),
            Block.m_49796_(6.0, 8.5, 0.0, 13.0, 10.5, 16.0),
            Block.m_49796_(0.0, 14.0, 0.0, 8.0, 16.0, 16.0)
    ).m_83296_();

    public FireEscapeStairsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.WEST)
                .m_61124_(LEFT_CONNECTED, false)
                .m_61124_(RIGHT_CONNECTED, false)
                .m_61124_(com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties.VARIANT, 0));
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the player's horizontal look direction itself, not its opposite.
        BlockState state = this.m_49966_().m_61124_(f_54117_, context.m_8125_());
        return this.updateSideConnections(context.m_43725_(), context.m_8083_(), state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only side neighbours affect the flags, so vertical updates keep the state.
        if (!direction.m_122434_().m_122479_()) {
            return state;
        }
        return this.updateSideConnections(level, pos, state);
    }

    // Marks each side as connected when the neighbor there is a stair with the same facing.
    private BlockState updateSideConnections(BlockGetter level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(f_54117_);
        // Left is the facing turned counter-clockwise and right is the facing turned clockwise, so
        // a stair facing NORTH checks WEST and EAST.
        Direction left = facing.m_122428_();
        Direction right = facing.m_122427_();
        return state.m_61124_(LEFT_CONNECTED, this.connects(level.m_8055_(pos.m_121945_(left)), facing))
                .m_61124_(RIGHT_CONNECTED, this.connects(level.m_8055_(pos.m_121945_(right)), facing));
    }

    private boolean connects(BlockState neighbor, Direction facing) {
        // A stair of this block facing another way counts as unconnected, as does any other block.
        return neighbor.m_60734_() == this && neighbor.m_61143_(f_54117_) == facing;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The facing turned one step clockwise selects the rotation, so the default WEST facing is
        // passed as NORTH.
        return ShapeRotation.forFacing(AUTHORED_WEST_STEPS, state.m_61143_(f_54117_).m_122427_());
    }

    // Collision uses the same shape as the outline.
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, LEFT_CONNECTED, RIGHT_CONNECTED, com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties.VARIANT);
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState mirrored = state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
        // Mirroring swaps the stair's left and right sides, so the two flags are exchanged after
        // the facing is turned; Mirror.NONE keeps them.
        if (mirror == Mirror.NONE) {
            return mirrored;
        }

        boolean left = mirrored.m_61143_(LEFT_CONNECTED);
        return mirrored
                .m_61124_(LEFT_CONNECTED, mirrored.m_61143_(RIGHT_CONNECTED))
                .m_61124_(RIGHT_CONNECTED, left);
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
