/*
 * A slab with the two-look VARIANT property. The parent slab logic decides the slab type, and this
 * class then sets the variant. When a second slab joins one already in place, the existing variant
 * is kept so the double slab looks like one piece; a new slab takes its variant from its position.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class TwoVariantMaterialSlabBlock extends SlabBlock implements DecorVariantToolBlock {
    public TwoVariantMaterialSlabBlock(Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(TwoVariantMaterialProperties.VARIANT, 0));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A null result means the parent slab refused the placement, so no variant is set.
        BlockState state = super.m_5573_(context);
        if (state == null) {
            return null;
        }

        // Reads the block already at the placement position, which is this slab when a second half
        // merges into it.
        BlockState existing = context.m_43725_().m_8055_(context.m_8083_());
        // The property is checked as well as the block, so the variant is copied only from a state
        // that really carries it; otherwise the position rule decides, as for a full block.
        int variant = existing.m_60713_(this) && existing.m_61138_(TwoVariantMaterialProperties.VARIANT)
                ? existing.m_61143_(TwoVariantMaterialProperties.VARIANT)
                : TwoVariantMaterialProperties.forPosition(context.m_8083_());
        return state.m_61124_(TwoVariantMaterialProperties.VARIANT, variant);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // Adds VARIANT to the parent's slab properties.
        builder.m_61104_(TwoVariantMaterialProperties.VARIANT);
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return TwoVariantMaterialProperties.VARIANT;
    }

    @Override
    public int getMaxVariant() {
        // Must stay equal to the upper bound of VARIANT, which is 1.
        return 1;
    }
}
