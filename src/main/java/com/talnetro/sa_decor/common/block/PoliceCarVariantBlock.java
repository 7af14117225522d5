/*
 * Sedan variant block limited to the broken and destroyed police styles, with one variant. Any
 * other style throws IllegalArgumentException after the superclass constructor has run.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PoliceCarVariantBlock extends SedanVariantBlock {
    public PoliceCarVariantBlock(BlockBehaviour.Properties properties, SedanStyle sedanStyle) {
        super(properties, sedanStyle);
        if (sedanStyle != SedanStyle.BROKEN_POLICE && sedanStyle != SedanStyle.DESTROYED_POLICE) {
            throw new IllegalArgumentException("PoliceCarVariantBlock exige BROKEN_POLICE ou DESTROYED_POLICE");
        }
    }

    @Override
    protected int getVariantCount() {
        return 1;
    }
}
