/*
 * A rotatable toilet decoration with variants that only passes its settings to
 * DecorVariantFacingBlock and reports no tooltips.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ToiletBlock extends DecorVariantFacingBlock {

    public ToiletBlock(
            DecorShapeType shapeType,
            int maxVariant,
            BlockBehaviour.Properties properties,
            SoundEvent rotateSound,
            boolean spawnParticles) {
        // The constructor takes its arguments in a different order from the parent, so callers
        // must follow this class's order.
        super(properties, shapeType, maxVariant, rotateSound, spawnParticles);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // Reports no tooltips, whatever the variant count.
        return List.of();
    }

}
