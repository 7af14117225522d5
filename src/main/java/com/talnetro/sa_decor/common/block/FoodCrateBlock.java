/*
 * Declares a low crate container with nine slots, crate open and close sounds, and its own title
 * key. It turns on loot generation when marked and lists four fixed placements for showing stored
 * items. Each method returns a constant, so the VisibleInventoryContainerBlock parent reads the
 * crate's behaviour from these overrides.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FoodCrateBlock extends VisibleInventoryContainerBlock implements DecorTooltipProvider {
    /**
     * Covers x 2–14, y 0–5, z 1–15 pixels: a box 12 wide, 5 high and 14 deep.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2.0D, 0.0D, 1.0D, 14.0D, 5.0D, 15.0D);
    private static final DecorOpenCloseSounds OPEN_CLOSE_SOUNDS = DecorOpenCloseSounds.CRATE_CONTAINER;
    /**
     * The four transforms differ only in their first and third values. Every entry uses 0.20 for
     * the second value and 0.5F, 0, 0, 0 for the rest. The list order is the order the parent
     * receives.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
        new VisibleInventoryItemTransform(0.4D, 0.20D, 0.60D, 0.5F, 0.0F, 0.0F, 0.0F),
        new VisibleInventoryItemTransform(0.6D, 0.20D, 0.75D, 0.5F, 0.0F, 0.0F, 0.0F),
        new VisibleInventoryItemTransform(0.4D, 0.20D, 0.25D, 0.5F, 0.0F, 0.0F, 0.0F),
        new VisibleInventoryItemTransform(0.6D, 0.20D, 0.40D, 0.5F, 0.0F, 0.0F, 0.0F)
    );

    public FoodCrateBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }

    @Override
    public int getContainerSize() {
        // Gives nine slots, while ITEM_TRANSFORMS holds four entries.
        return 9;
    }

    @Override
    public String getContainerTitleKey() {
        return "container.sa_decor.food_crate";
    }

    @Override
    public DecorOpenCloseSounds getOpenCloseSounds() {
        return OPEN_CLOSE_SOUNDS;
    }

    @Override
    public boolean generatesLootWhenMarked() {
        // Returning true opts this crate into the parent's loot generation for marked containers.
        return true;
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.CONTAINER);
    }
}
