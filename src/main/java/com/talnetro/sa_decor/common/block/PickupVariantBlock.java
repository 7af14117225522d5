/*
 * Sets up a sedan-derived variant block for the two pickup styles. It supplies fixed model boxes,
 * variant count, multiblock height, bed reach, destroyed-shape drop and smoke origin to the
 * superclass hooks. The constructor rejects every other style, so these constants are only paired
 * with pickup styles.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PickupVariantBlock extends SedanVariantBlock {
    private static final int PICKUP_VARIANTS = 4;
    private static final int PICKUP_HEIGHT = 3;
    private static final int PICKUP_BED_MAX_RIGHT = 2;
    private static final double DESTROYED_SHAPE_DROP_BLOCKS = 0.4375D;
    private static final double SHAPE_REAR_OFFSET_PX = -8.0D;
    private static final double SHAPE_VERTICAL_OFFSET_PX = 1.0D;
    /**
     * Each row is one box of the pickup model, with the lower corner's three coordinates followed
     * by the upper corner's. In every row each first value is below its partner, for example x
     * 14.8 to 39.88. getModelBoxes hands the array to the superclass.
     */
    private static final double[][] PICKUP_MODEL_BOXES = {
            {14.8D, 7.0D, -19.95D, 39.88D, 22.2D, 19.0D},
            {-53.125D, 7.0D, -19.95D, -12.75D, 16.9D, 19.0D},
            {-12.75D, 7.0D, -19.95D, 14.8D, 20.3D, 19.0D},
            {-12.370000000000001D, 20.3D, -19.95D, 4.35D, 34.55D, 19.0D}
    };
    private static final double SMOKE_MODEL_X = 0.0;
    private static final double SMOKE_MODEL_Y = 20.5;
    private static final double SMOKE_MODEL_Z = 35.0;

    public PickupVariantBlock(BlockBehaviour.Properties properties, SedanStyle sedanStyle) {
        super(properties, sedanStyle);
        // The style check runs after super, so the superclass constructor has already received the
        // style before an invalid one is rejected.
        if (sedanStyle != SedanStyle.BROKEN_PICKUP && sedanStyle != SedanStyle.DESTROYED_PICKUP) {
            throw new IllegalArgumentException("PickupVariantBlock exige BROKEN_PICKUP ou DESTROYED_PICKUP");
        }
    }

    @Override
    protected double[][] getModelBoxes() {
        return PICKUP_MODEL_BOXES;
    }

    @Override
    protected int getVariantCount() {
        return PICKUP_VARIANTS;
    }

    @Override
    public int getMultiblockHeight() {
        // Destroyed styles lose one layer, so the height is 2 instead of 3 when isDestroyed is
        // true.
        return getSedanStyle().isDestroyed() ? PICKUP_HEIGHT - 1 : PICKUP_HEIGHT;
    }

    @Override
    protected double getMinimumCellOverlapPx() {
        return 1.0;
    }

    @Override
    public int getTrunkMaxRight() {
        return PICKUP_BED_MAX_RIGHT;
    }

    @Override
    protected double getDestroyedShapeDropBlocks() {
        return DESTROYED_SHAPE_DROP_BLOCKS;
    }

    @Override
    protected double getSmokeModelX() {
        return SMOKE_MODEL_X;
    }

    @Override
    protected double getSmokeModelY() {
        return SMOKE_MODEL_Y;
    }

    @Override
    protected double getSmokeModelZ() {
        return SMOKE_MODEL_Z;
    }
}
