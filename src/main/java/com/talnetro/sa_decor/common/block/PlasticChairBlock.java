/*
 * Builds a SeatBlock with a low shape, 12 by 12 pixels and 9 pixels tall, passing 0.3 as the seat
 * argument. Its tooltip lists it as both sittable and having variants.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PlasticChairBlock extends SeatBlock {
    private static final VoxelShape SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 9.0D, 14.0D);

    public PlasticChairBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE, 0.3D);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.SITTABLE, DecorTooltipType.HAS_VARIANTS);
    }
}
