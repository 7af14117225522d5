/*
 * Registers a facing decor block with the FULL shape type and lists the HAS_VARIANTS tooltip
 * through DecorTooltipProvider, without adding any behaviour of its own.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class PlasticTableBlock extends DecorFacingBlock implements DecorTooltipProvider {
    public PlasticTableBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorShapeType.FULL);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }
}
