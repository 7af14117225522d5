/*
 * Wall rack container with nine slots that shows at most three of its items and has its own open
 * and close sounds. Its size of 9 makes the base class choose the DROPPER_3X3 menu and one
 * container row. It carries the CONTAINER decor tooltip.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallMetalRackBlock extends VisibleInventoryContainerBlock implements DecorTooltipProvider {
    /**
     * Shelf box in sixteenths: full width, from y 7 to 10 and z 6 to 16 for the north-facing case.
     */
    public static final VoxelShape SHAPE = Block.m_49796_(0.0D, 7.0D, 6.0D, 16.0D, 10.0D, 16.0D);
    /**
     * Open and close sound events with three float settings, returned to the base class through
     * getOpenCloseSounds.
     */
    private static final DecorOpenCloseSounds OPEN_CLOSE_SOUNDS = new DecorOpenCloseSounds(
            SoundEvents.f_11745_,
            SoundEvents.f_11794_,
            0.55F,
            1.15F,
            0.95F
    );
    /**
     * Three items spaced 0.27 apart across the width (0.23, 0.50, 0.77) at one height and depth;
     * getMaxVisibleItems returns 3 to match.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.23D, 0.83D, 0.32D, 0.55F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.50D, 0.83D, 0.32D, 0.55F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.77D, 0.83D, 0.32D, 0.55F, 0.0F, 0.0F, 0.0F)
    );

    public WallMetalRackBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }

    public int getContainerSize() {
        // Size 9 gives DROPPER_3X3 from getContainerMenuType, and getContainerRows gives (9+8)/9 =
        // 1.
        return 9;
    }

    public String getContainerTitleKey() {
        return "container.sa_decor.wall_metal_rack";
    }

    public DecorOpenCloseSounds getOpenCloseSounds() {
        return OPEN_CLOSE_SOUNDS;
    }

    public boolean generatesLootWhenMarked() {
        return true;
    }

    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    public int getMaxVisibleItems() {
        return 3;
    }

    public float getVisibleItemYawOffset() {
        return 0.0F;
    }

    public boolean shouldFlipFlatVisibleItems() {
        // Unlike the base default of false, flat items are flipped when shown on this rack.
        return true;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.CONTAINER);
    }
}
