// Stand-in for Minecraft's IronBarsBlock: thin bars/panes joining to each other and to solid faces.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluids;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(1.0F, 1.0F, 16.0F, 16.0F, properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52309_, false).m_61124_(f_52310_, false)
                .m_61124_(f_52311_, false).m_61124_(f_52312_, false).m_61124_(f_52313_, false));
    }

    /**
     * Joins other IronBarsBlock, any WallBlock subclass and any sturdy face; Minecraft matches
     * walls by the walls tag and skips some blocks, such as leaves, when joining sturdy faces.
     */
    protected boolean attachesTo(BlockState neighbor, boolean sturdyFace) {
        return sturdyFace || neighbor.m_60734_() instanceof IronBarsBlock || neighbor.m_60734_() instanceof WallBlock;
    }

    private BlockState connect(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = level.m_8055_(neighborPos);
            state = state.m_61124_(propertyFor(direction), attachesTo(neighbor, neighbor.m_60783_(level, neighborPos, direction.m_122424_())));
        }
        return state;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockGetter level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        boolean water = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
        return connect(this.m_49966_(), level, pos).m_61124_(f_52313_, water);
    }

    /**
     * No water tick is scheduled for waterlogged bars, unlike Minecraft.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction.m_122434_().m_122479_()) {
            boolean sturdy = neighborState.m_60783_(level, neighborPos, direction.m_122424_());
            return state.m_61124_(propertyFor(direction), attachesTo(neighborState, sturdy));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52309_, f_52310_, f_52312_, f_52311_, f_52313_);
    }
}
