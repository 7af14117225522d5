/*
 * Block item for a framed roof block. Its client extension supplies a FramedRoofItemRenderer as
 * the custom item renderer, created on the first getCustomRenderer call and reused by that
 * extension afterwards.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.client.item.FramedRoofItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

// Item of a framed roof block; drawn as its block by FramedRoofItemRenderer.
public class FramedRoofBlockItem extends BlockItem {
    public FramedRoofBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private FramedRoofItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (this.renderer == null) {
                    this.renderer = new FramedRoofItemRenderer();
                }
                return this.renderer;
            }
        });
    }
}
