/*
 * A facing decor block fixed to the road-sign shape type; it leaves placement to the parent and
 * reports no tooltips.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class RoadSignBlock extends DecorFacingBlock implements DecorTooltipProvider {
    public RoadSignBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorShapeType.ROAD_SIGN);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return super.m_5573_(context);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // Returns an empty list, so the sign implements the tooltip interface without adding any
        // entries.
        return List.of();
    }
}
