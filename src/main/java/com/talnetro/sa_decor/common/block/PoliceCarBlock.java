/*
 * Pins a white sedan block to the POLICE style with exactly one variant, overriding the style and
 * count the parent would supply.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PoliceCarBlock extends SedanWhiteBlock {
    public PoliceCarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public SedanStyle getSedanStyle() {
        return SedanStyle.POLICE;
    }

    @Override
    protected int getVariantCount() {
        return 1;
    }
}
