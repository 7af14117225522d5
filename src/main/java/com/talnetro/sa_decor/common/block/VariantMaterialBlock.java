/*
 * Plain block with an integer VARIANT state. Through DecorVariantToolBlock it exposes the shared
 * property and a highest variant of 2.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class VariantMaterialBlock extends Block implements DecorVariantToolBlock {
    public VariantMaterialBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is variant 0. VARIANT has to be added in the state definition below,
        // or setting it here fails.
        this.m_49959_(this.m_49966_().m_61124_(VariantMaterialProperties.VARIANT, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(VariantMaterialProperties.VARIANT);
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return VariantMaterialProperties.VARIANT;
    }

    @Override
    public int getMaxVariant() {
        // The highest variant index reported to DecorVariantToolBlock callers.
        return 2;
    }
}
