/*
 * Adds open and empty flags to a multiblock container block and fixes the state each new block
 * starts from. The default state and the placement state both use the layout's first part, no
 * mirroring and a closed lid, and set empty to the constructor flag. Placement also turns the
 * facing opposite to the context's direction. It returns null, refusing placement, when
 * canPlaceMultiblock rejects the footprint.
 */
package com.talnetro.sa_decor.common.block.multiblock;

import com.talnetro.sa_decor.common.block.DecorContainerType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DecorOpenableMultiblockContainerBlock extends DecorMultiblockContainerBlock {
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty EMPTY = BooleanProperty.m_61465_("empty");

    private final boolean usesEmptyState;

    public DecorOpenableMultiblockContainerBlock(BlockBehaviour.Properties properties, DecorContainerType containerType, DecorMultiblockLayout layout, boolean usesEmptyState) {
        super(properties, containerType, layout);
        this.usesEmptyState = usesEmptyState;
        // Runs after the superclass has built the state definition. OPEN and EMPTY must therefore
        // be registered in the builder below, or setting them here would throw.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(PART, this.getLayout().parts()[0]).m_61124_(MIRRORED, false).m_61124_(OPEN, false).m_61124_(EMPTY, usesEmptyState));
    }

    /**
     * Fixed at true for every instance, unlike the empty flag, which the constructor sets per
     * instance.
     */
    public boolean usesOpenState() {
        return true;
    }

    public boolean usesEmptyState() {
        return this.usesEmptyState;
    }

    public boolean closesOpenStateWhenContainerCloses() {
        return true;
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_8125_().m_122424_();
        BlockPos origin = context.m_8083_();
        if (!this.canPlaceMultiblock(context, origin, facing)) {
            return null;
        }
        return this.m_49966_()
            .m_61124_(f_54117_, facing)
            .m_61124_(PART, this.getLayout().parts()[0])
            .m_61124_(MIRRORED, false)
            .m_61124_(OPEN, false)
            .m_61124_(EMPTY, this.usesEmptyState);
    }

    /**
     * Every property set in the constructor and at placement must be listed here.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, PART, MIRRORED, OPEN, EMPTY);
    }
}
