/*
 * A full block with two looks stored in the shared VARIANT property. Each placed block takes its
 * look from its position, so a wall of them mixes the two without any choice by the player.
 * getVariantProperty and getMaxVariant tell DecorVariantToolBlock callers which property to change
 * and that it runs from 0 to 1.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class TwoVariantMaterialBlock extends Block implements DecorVariantToolBlock {
    public TwoVariantMaterialBlock(Properties properties) {
        super(properties);
        // Variant 0 is the default; placement replaces it with the value for the position.
        this.m_49959_(this.m_49966_().m_61124_(TwoVariantMaterialProperties.VARIANT, 0));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The variant depends only on the position, so the block placed at the same spot again
        // gets the same look.
        return this.m_49966_().m_61124_(TwoVariantMaterialProperties.VARIANT, TwoVariantMaterialProperties.forPosition(context.m_8083_()));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties are registered first, then VARIANT; without it every use of the
        // property on this block would fail.
        super.m_7926_(builder);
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
