/*
 * Facing decor block that uses the bathroom sink shape type and adds no behaviour of its own.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BathroomSinkBlock extends DecorFacingBlock {
	public BathroomSinkBlock(BlockBehaviour.Properties properties) {
		super(properties, DecorShapeType.BATHROOM_SINK);
	}
}
