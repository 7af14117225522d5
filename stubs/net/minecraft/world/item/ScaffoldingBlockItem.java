// Stand-in for Minecraft's ScaffoldingBlockItem: the block item for scaffolding blocks.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * Unlike Minecraft's, this places like a plain block item, without scaffolding extension.
 */
public class ScaffoldingBlockItem extends BlockItem {
    public ScaffoldingBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
