/*
 * The ambulance form of the sedan block. It keeps SedanWhiteBlock's behaviour and overrides only
 * the style, the model boxes, the variant count (1), the multiblock height (4) and the minimum
 * cell overlap (1.0).
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class AmbulanceBlock extends SedanWhiteBlock {
    private static final int AMBULANCE_HEIGHT = 4;
    private static final double SHAPE_REAR_OFFSET_PX = -8.0D;

    /**
     * Package-private so AmbulanceVariantBlock returns this same array. In every row the first
     * three values are below the last three, so each row holds two opposite corners; x runs from
     * -56.775 to 37.18 across the rows.
     */
    static final double[][] AMBULANCE_MODEL_BOXES = new double[][]{
            new double[]{12.100000000000001D, 6.0D, -19.95D, 37.18D, 25.0D, 19.0D},
            new double[]{-56.775D, 6.0D, -19.0D, -5.0D, 52.55D, 19.0D},
            new double[]{-5.0D, 6.0D, -19.95D, 12.100000000000001D, 26.9D, 19.0D},
            new double[]{-4.62D, 26.9D, -19.0D, 13.05D, 44.0D, 19.0D}
    };

    public AmbulanceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public SedanStyle getSedanStyle() {
        return SedanStyle.AMBULANCE;
    }

    @Override
    protected double[][] getModelBoxes() {
        return AMBULANCE_MODEL_BOXES;
    }

    @Override
    protected int getVariantCount() {
        return 1;
    }

    @Override
    public int getMultiblockHeight() {
        return AMBULANCE_HEIGHT;
    }

    @Override
    protected double getMinimumCellOverlapPx() {
        return 1.0D;
    }
}
