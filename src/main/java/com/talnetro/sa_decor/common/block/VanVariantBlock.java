/*
 * Configures the broken and destroyed vans, reusing VanBlock's model boxes, variant count and
 * height. It adds the amount the destroyed shape drops and the model-space smoke position for
 * SedanVariantBlock to read.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class VanVariantBlock extends SedanVariantBlock {
    private static final int VAN_VARIANTS = 4;
    private static final int VAN_HEIGHT = 3;

    private static final double DESTROYED_SHAPE_DROP_BLOCKS = 0.375D;

    private static final double SMOKE_MODEL_X = 0.0D;
    private static final double SMOKE_MODEL_Y = 25.0D;
    private static final double SMOKE_MODEL_Z = 32.0D;

    public VanVariantBlock(BlockBehaviour.Properties properties, SedanStyle sedanStyle) {
        super(properties, sedanStyle);
        // Any style other than BROKEN_VAN or DESTROYED_VAN fails construction, so a misregistered
        // block stops at startup rather than getting the wrong geometry.
        if (sedanStyle != SedanStyle.BROKEN_VAN && sedanStyle != SedanStyle.DESTROYED_VAN) {
            throw new IllegalArgumentException("VanVariantBlock exige BROKEN_VAN ou DESTROYED_VAN");
        }
    }

    @Override
    protected double[][] getModelBoxes() {
        return VanBlock.VAN_MODEL_BOXES;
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
