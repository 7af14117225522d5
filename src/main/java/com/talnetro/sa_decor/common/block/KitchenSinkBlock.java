/*
 * Declares a facing decor block whose shape is DecorShapeType.KITCHEN_SINK, with all other
 * behaviour inherited from DecorFacingBlock.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class KitchenSinkBlock extends DecorFacingBlock {
    public KitchenSinkBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorShapeType.KITCHEN_SINK);
    }
}
