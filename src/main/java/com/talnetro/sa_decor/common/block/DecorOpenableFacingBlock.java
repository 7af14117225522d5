/*
 * Adds open and empty flags to the facing block. A placed block starts closed and empty, still
 * faces the placer and keeps the parent's per-facing shape. No code here changes either flag after
 * placement.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DecorOpenableFacingBlock extends DecorFacingBlock {
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty EMPTY = BooleanProperty.m_61465_("empty");

    public DecorOpenableFacingBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType) {
        super(properties, shapeType);
        // Replaces the default the parent constructor registered, which fixed only FACING. OPEN is
        // now false and EMPTY is true, whichever values the state definition would otherwise give
        // first.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(OPEN, false)
                .m_61124_(EMPTY, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be listed again because this override replaces the parent's and does not
        // call it.
        builder.m_61104_(FACING, OPEN, EMPTY);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Sets OPEN and EMPTY explicitly even though the default state already holds them, so
        // placement does not depend on the default.
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(OPEN, false)
                .m_61124_(EMPTY, true);
    }
}
