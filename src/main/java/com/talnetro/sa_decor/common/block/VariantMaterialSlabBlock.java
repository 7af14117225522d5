/*
 * Adds the shared VARIANT property to a vanilla slab and exposes it through DecorVariantToolBlock.
 * New slabs start at variant 0, while a half placed into an existing slab of this block takes on
 * that slab's variant, so the merged double slab keeps one look.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class VariantMaterialSlabBlock extends SlabBlock implements DecorVariantToolBlock {
    public VariantMaterialSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts from the slab's own default state so its type and waterlogging defaults stay in
        // place, adding only variant 0.
        this.m_49959_(this.m_49966_().m_61124_(VariantMaterialProperties.VARIANT, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties must be registered first, because the slab's placement and shape
        // code reads them.
        super.m_7926_(builder);
        builder.m_61104_(VariantMaterialProperties.VARIANT);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        // Returns null when the parent refuses the placement, before any variant is read.
        if (state == null) {
            return null;
        }

        // Merging into an existing slab keeps its variant
        BlockState existing = context.m_43725_().m_8055_(context.m_8083_());
        // When the clicked position holds something else, such as air, the variant falls back to
        // 0.
        int variant = existing.m_60713_(this) && existing.m_61138_(VariantMaterialProperties.VARIANT)
                ? existing.m_61143_(VariantMaterialProperties.VARIANT)
                : 0;

        return state.m_61124_(VariantMaterialProperties.VARIANT, variant);
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return VariantMaterialProperties.VARIANT;
    }

    @Override
    public int getMaxVariant() {
        return 2;
    }
}
