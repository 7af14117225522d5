/*
 * A traffic cone decoration whose placement and shape come from DecorFacingBlock; it adds only an
 * empty tooltip list.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TrafficConeBlock extends DecorFacingBlock implements DecorTooltipProvider {
    public TrafficConeBlock(BlockBehaviour.Properties properties, DecorShapeType shape) {
        super(properties, shape);
    }
    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // The cone never reports any decor tooltips.
        return List.of();
    }
}
