/*
 * Declares a plain block with a four-value VARIANT property (0 to 3), starting at 0. It exposes
 * that property and its maximum through DecorVariantToolBlock so variant tools can act on it.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FourVariantMaterialBlock extends Block implements DecorVariantToolBlock {
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 3);

    public FourVariantMaterialBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(VARIANT, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties are registered first, then VARIANT is added to the same builder.
        super.m_7926_(builder);
        builder.m_61104_(VARIANT);
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return VARIANT;
    }

    @Override
    public int getMaxVariant() {
        // Must match VARIANT's upper bound of 3. A larger value would name a variant the property
        // cannot hold.
        return 3;
    }
}
