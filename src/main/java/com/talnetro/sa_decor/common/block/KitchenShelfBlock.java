/*
 * Configures a nine-slot container block that draws part of its contents in the world. The shape
 * goes to the VisibleInventoryContainerBlock base, and the overrides supply the title key,
 * WOOD_CABINET open and close sounds, loot generation when marked, and the tooltip type. Up to
 * three items are drawn in ORDERED mode at the listed transforms. These share every value except
 * the first, which steps 0.18, 0.50, 0.82.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

public class KitchenShelfBlock extends VisibleInventoryContainerBlock implements DecorTooltipProvider {
    private static final VoxelShape SHAPE = Block.m_49796_(0.0, 0.0, 7.0, 16.0, 8.0, 16.0);
    private static final DecorOpenCloseSounds OPEN_CLOSE_SOUNDS = DecorOpenCloseSounds.WOOD_CABINET;
    /**
     * One transform per visible item; the list length matches getMaxVisibleItems, so the two must
     * change together.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.18, 0.68, 0.32, 0.56F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.50, 0.68, 0.32, 0.56F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.82, 0.68, 0.32, 0.56F, 0.0F, 0.0F, 0.0F)
    );

    public KitchenShelfBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }

    @Override
    public int getContainerSize() {
        // Nine storage slots, while only three items can be drawn at once.
        return 9;
    }

    @Override
    public String getContainerTitleKey() {
        return "container.sa_decor.kitchen_shelf";
    }

    @Override
    public DecorOpenCloseSounds getOpenCloseSounds() {
        return OPEN_CLOSE_SOUNDS;
    }

    @Override
    public boolean generatesLootWhenMarked() {
        return true;
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    @Override
    public int getMaxVisibleItems() {
        return 3;
    }

    @Override
    public float getVisibleItemYawOffset() {
        return 0.0F;
    }

    @Override
    public boolean shouldFlipFlatVisibleItems() {
        return true;
    }

    @Override
    public VisibleInventoryRenderMode getVisibleInventoryRenderMode() {
        return VisibleInventoryRenderMode.ORDERED;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.CONTAINER);
    }
}
