package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

// Broken road surface; its models vary by position (see the block state provider).
public class BrokenAsphaltBlock extends Block {
    public BrokenAsphaltBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
