/*
 * A sittable seat with a square base and a thin backrest, listed in tooltips as sittable and as
 * having variants.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WoodenSeatBlock extends SeatBlock {
    /**
     * A 10-pixel cube base with a 1-pixel backrest from y 10 to 21, rising above the block's top
     * edge.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(3.0, 0.0, 3.0, 13.0, 10.0, 13.0),
            Block.m_49796_(3.0, 10.0, 12.0, 13.0, 21.0, 13.0)).m_83296_();

    public WoodenSeatBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE, 0.3D);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.SITTABLE, DecorTooltipType.HAS_VARIANTS);
    }
}
