/*
 * Declares a sittable seat with a fixed 10×8×11-pixel footprint and tooltips marking it as
 * sittable and as having variants.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FoldingChairBlock extends SeatBlock {
    private static final VoxelShape SHAPE = Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 8.0D, 14.0D);

    public FoldingChairBlock(BlockBehaviour.Properties properties) {
        // The shape and the value 0.25 go to SeatBlock, which decides how they are used.
        super(properties, SHAPE, 0.25D);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.SITTABLE, DecorTooltipType.HAS_VARIANTS);
    }
}
