/*
 * Configures the intact van for the sedan machinery it inherits from SedanWhiteBlock: it reports
 * the VAN style and supplies the van's model boxes, four variants, a multiblock height of three
 * and a minimum cell overlap of 1.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class VanBlock extends SedanWhiteBlock {
    private static final int VAN_VARIANTS = 4;
    private static final int VAN_HEIGHT = 3;
    private static final double SHAPE_REAR_OFFSET_PX = -8.0D;

    /**
     * Each row holds six coordinates in which the first three are each below the last three, and
     * the rows reach far past a 16-unit cell. The array is package-visible so VanVariantBlock can
     * reuse the same geometry.
     */
    static final double[][] VAN_MODEL_BOXES = {
            {-4.62D, 26.9D, -19.0D, 13.05D, 44.0D, 19.0D},
            {-5.0D, 6.0D, -19.95D, 12.100000000000001D, 26.9D, 19.0D},
            {-56.775D, 6.0D, -19.0D, -5.0D, 44.0D, 19.0D},
            {12.100000000000001D, 6.0D, -19.95D, 37.18D, 25.0D, 19.0D}
    };

    public VanBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public SedanStyle getSedanStyle() {
        return SedanStyle.VAN;
    }

    @Override
    protected double[][] getModelBoxes() {
        return VAN_MODEL_BOXES;
    }

    @Override
    protected int getVariantCount() {
        return VAN_VARIANTS;
    }

    @Override
    public int getMultiblockHeight() {
        return VAN_HEIGHT;
    }

    @Override
    protected double getMinimumCellOverlapPx() {
        return 1.0D;
    }
}
