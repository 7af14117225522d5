/*
 * Seat block whose only logic is a fixed outline built from ten boxes, which is passed to
 * SeatBlock together with 0.35; the tooltips mark it as sittable and as having variants.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class OfficeChairBlock extends SeatBlock {
    /**
     * From the bottom up, the boxes are four small cubes at the base, two crossed bars, a central
     * column, the seat between heights 7 and 10, a back post, and the backrest reaching height 21,
     * above the block's top edge. The union then goes through m_83296_.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(3.0D, 0.0D, 7.0D, 5.0D, 2.0D, 9.0D),
            Block.m_49796_(11.0D, 0.0D, 7.0D, 13.0D, 2.0D, 9.0D),
            Block.m_49796_(7.0D, 0.0D, 3.0D, 9.0D, 2.0D, 5.0D),
            Block.m_49796_(7.0D, 0.0D, 11.0D, 9.0D, 2.0D, 13.0D),
            Block.m_49796_(3.0D, 2.0D, 7.5D, 13.0D, 4.0D, 8.5D),
            Block.m_49796_(7.5D, 2.0D, 3.0D, 8.5D, 4.0D, 13.0D),
            Block.m_49796_(7.0D, 4.0D, 7.0D, 9.0D, 7.0D, 9.0D),
            Block.m_49796_(2.0D, 7.0D, 2.0D, 14.0D, 10.0D, 14.0D),
            Block.m_49796_(7.0D, 8.0D, 13.0D, 9.0D, 18.0D, 15.0D),
            Block.m_49796_(2.0D, 12.0D, 11.0D, 14.0D, 21.0D, 14.0D)
    ).m_83296_();

    public OfficeChairBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE, 0.35D);
    }

    /**
     * Gives other classes in this package the same shape instance without exposing the field.
     */
    static VoxelShape sharedShape() {
        return SHAPE;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.SITTABLE, DecorTooltipType.HAS_VARIANTS);
    }
}
