/*
 * Broken and destroyed ambulances built on SedanVariantBlock. The constructor accepts only
 * BROKEN_AMBULANCE or DESTROYED_AMBULANCE, and the model boxes are shared with AmbulanceBlock.
 * Height, shape drop and smoke position are fixed constants returned by overrides.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class AmbulanceVariantBlock extends SedanVariantBlock {
    private static final int BROKEN_HEIGHT = 4;
    private static final int DESTROYED_HEIGHT = 3;
    private static final double DESTROYED_SHAPE_DROP_BLOCKS = 0.375D;
    private static final double SMOKE_MODEL_X = 0.0D;
    private static final double SMOKE_MODEL_Y = 25.0D;
    private static final double SMOKE_MODEL_Z = 32.0D;

    public AmbulanceVariantBlock(BlockBehaviour.Properties properties, SedanStyle sedanStyle) {
        super(properties, sedanStyle);
        // The check runs after super, so a block registered with any other style fails at
        // construction instead of later.
        if (sedanStyle != SedanStyle.BROKEN_AMBULANCE && sedanStyle != SedanStyle.DESTROYED_AMBULANCE) {
            throw new IllegalArgumentException("AmbulanceVariantBlock exige BROKEN_AMBULANCE ou DESTROYED_AMBULANCE");
        }
    }

    @Override
    protected double[][] getModelBoxes() {
        return AmbulanceBlock.AMBULANCE_MODEL_BOXES;
    }

    @Override
    protected int getVariantCount() {
        return 1;
    }

    @Override
    public int getMultiblockHeight() {
        // Height follows isDestroyed on the style: 3 when it is true, 4 otherwise.
        return getSedanStyle().isDestroyed() ? DESTROYED_HEIGHT : BROKEN_HEIGHT;
    }

    @Override
    protected double getMinimumCellOverlapPx() {
        return 1.0D;
    }

    @Override
    protected double getDestroyedShapeDropBlocks() {
        // 0.375 blocks equals 6 of 16 pixels.
        return DESTROYED_SHAPE_DROP_BLOCKS;
    }

    @Override
    protected double getSmokeModelX() {
        // The smoke point is fixed at model coordinates (0, 25, 32), given through these three
        // getters.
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
