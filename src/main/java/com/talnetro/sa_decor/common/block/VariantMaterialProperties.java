/*
 * Holds the single VARIANT property shared by the slab and stair material blocks, so both store
 * their look in the same property with the same range.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class VariantMaterialProperties {
    /**
     * Allows 0, 1 and 2, three values in all; the getMaxVariant value of 2 in both blocks matches
     * this upper bound.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 2);

    private VariantMaterialProperties() {
    }
}
