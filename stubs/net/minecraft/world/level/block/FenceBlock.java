// Stand-in for Minecraft's FenceBlock: a fence post joining to fences and solid faces.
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

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(4.0F, 4.0F, 16.0F, 24.0F, properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52309_, false).m_61124_(f_52310_, false)
                .m_61124_(f_52311_, false).m_61124_(f_52312_, false).m_61124_(f_52313_, false));
    }

    /**
     * Joins any FenceBlock, any gate whatever its facing, and any sturdy face; Minecraft keeps
     * wooden and non-wooden fences apart, joins a gate only where its facing is at right angles to
     * the link, and skips some blocks, such as leaves, when joining sturdy faces.
     */
    private boolean connectsTo(BlockState neighbor, boolean sturdyFace) {
        return sturdyFace || neighbor.m_60734_() instanceof FenceBlock || neighbor.m_60734_() instanceof FenceGateBlock;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockGetter level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = this.m_49966_();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = level.m_8055_(neighborPos);
            state = state.m_61124_(propertyFor(direction), connectsTo(neighbor, neighbor.m_60783_(level, neighborPos, direction.m_122424_())));
        }
        return state.m_61124_(f_52313_, level.m_6425_(pos).m_76152_() == Fluids.f_76193_);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction.m_122434_().m_122479_()) {
            return state.m_61124_(propertyFor(direction),
                    connectsTo(neighborState, neighborState.m_60783_(level, neighborPos, direction.m_122424_())));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52309_, f_52310_, f_52312_, f_52311_, f_52313_);
    }
}
