/*
 * Ladder that records whether each block is the top, a middle or the bottom of a column, and
 * carries a two-value material variant. Placement and vertical neighbour updates both go through
 * updatePart, which looks at the blocks directly above and below. Only ladders of this block with
 * the same f_54337_ facing count as part of the column.
 */
package com.talnetro.sa_decor.common.block;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class IndustrialLadderBlock extends LadderBlock implements DecorVariantToolBlock {
    /**
     * Position in a column of matching ladders, recomputed from neighbours and not chosen on
     * placement.
     */
    public static final EnumProperty<LadderPart> PART = EnumProperty.m_61587_("part", LadderPart.class);

    public IndustrialLadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property registered in m_7926_, including the inherited ones, needs a default
        // here.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54337_, Direction.NORTH)
                .m_61124_(f_54338_, false)
                .m_61124_(PART, LadderPart.TOP)
                .m_61124_(TwoVariantMaterialProperties.VARIANT, 0));
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        // A null from the parent passes straight through; otherwise the new ladder gets its part
        // at once from its neighbours.
        return state == null ? null : updatePart(context.m_43725_(), context.m_8083_(), state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        BlockState updated = super.m_7417_(state, direction, neighborState, level, currentPos, neighborPos);
        // A parent result that passes m_60795_ is returned without computing a part.
        if (updated.m_60795_()) {
            return updated;
        }

        // Only changes above or below can alter the part; horizontal updates keep it.
        if (direction.m_122434_() == Direction.Axis.Y) {
            return updatePart(level, currentPos, updated);
        }

        return updated;
    }

    private BlockState updatePart(LevelAccessor level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(f_54337_);
        boolean hasAbove = connects(level.m_8055_(pos.m_7494_()), facing);
        boolean hasBelow = connects(level.m_8055_(pos.m_7495_()), facing);
        LadderPart part;
        // Example: in a column of three, the top has nothing above and is TOP, the middle is MID,
        // and the bottom has a ladder above but none below, so DOWN. A lone ladder counts as TOP.
        if (!hasAbove) {
            part = LadderPart.TOP;
        } else if (!hasBelow) {
            part = LadderPart.DOWN;
        } else {
            part = LadderPart.MID;
        }

        return state.m_61124_(PART, part);
    }

    private boolean connects(BlockState state, Direction facing) {
        // Ladders with a different facing are ignored, so columns on different walls never merge.
        return state.m_60713_(this) && state.m_61143_(f_54337_) == facing;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(PART, TwoVariantMaterialProperties.VARIANT);
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return TwoVariantMaterialProperties.VARIANT;
    }

    @Override
    public int getMaxVariant() {
        // Highest VARIANT value reported through DecorVariantToolBlock; the constructor default is
        // 0.
        return 1;
    }

    public enum LadderPart implements StringRepresentable {
        TOP,
        MID,
        DOWN;

        public String m_7912_() {
            // Serialized names are the lowercase constant names (top, mid, down); Locale.ROOT
            // keeps them the same under any default locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
