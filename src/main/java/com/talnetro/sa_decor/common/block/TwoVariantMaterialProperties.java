/*
 * Holds the VARIANT property shared by the full, slab and stair blocks, together with the rule
 * that picks a variant from a position.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class TwoVariantMaterialProperties {
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 1);

    private TwoVariantMaterialProperties() {
    }

    public static int forPosition(BlockPos pos) {
        // Keeping the lowest bit of the position hash always gives 0 or 1, even for a negative
        // hash. A hash of 7 gives 1 and a hash of 10 gives 0.
        return pos.hashCode() & 1;
    }
}
