// Stand-in for Minecraft's FenceGateBlock: a gate in a fence line that opens by hand.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's gate, this one has no in-wall state, so it never lowers beside walls, and no
 * neighbour-change handling, so redstone never opens it or sets POWERED; placement also ignores
 * power.
 */
public class FenceGateBlock extends HorizontalDirectionalBlock {
    private static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    private static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public FenceGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(OPEN, false).m_61124_(POWERED, false));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.X
                ? Block.m_49796_(6.0D, 0.0D, 0.0D, 10.0D, 16.0D, 16.0D)
                : Block.m_49796_(0.0D, 0.0D, 6.0D, 16.0D, 16.0D, 10.0D);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(OPEN)) {
            return Shapes.m_83040_();
        }
        return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.X
                ? Block.m_49796_(6.0D, 0.0D, 0.0D, 10.0D, 24.0D, 16.0D)
                : Block.m_49796_(0.0D, 0.0D, 6.0D, 16.0D, 24.0D, 10.0D);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        boolean open = !state.m_61143_(OPEN);
        if (open && state.m_61143_(f_54117_) == player.m_6350_().m_122424_()) {
            state = state.m_61124_(f_54117_, player.m_6350_());
        }
        // No open or close sound is played here, unlike Minecraft.
        level.m_7731_(pos, state.m_61124_(OPEN, open), 10);
        level.m_142346_(player, open ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, OPEN, POWERED);
    }
}
