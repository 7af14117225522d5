/*
 * Defines a two-by-two-by-one multiblock shelf container that displays up to twelve stored items
 * in three rows of four, using fixed transforms and a yaw offset of 180. Each part's outline is
 * picked by its visual part and then rotated to the multiblock's facing. Both shape queries return
 * that same shape.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MarketingShelfBlock extends DecorMultiblockContainerBlock implements VisibleMultiblockInventoryContainer, DecorTooltipProvider {
    /**
     * Lower part outline before rotation: a base box up to height 3, a full-height back panel at z
     * 14 to 16, and a shelf box at heights 11 to 13.
     */
    private static final VoxelShape LOWER_SHAPE_NORTH = Shapes.m_83124_(
            Block.m_49796_(0.0D, 0.0D, 5.0D, 16.0D, 3.0D, 14.0D),
            Block.m_49796_(0.0D, 0.0D, 14.0D, 16.0D, 16.0D, 16.0D),
            Block.m_49796_(0.0D, 11.0D, 6.0D, 16.0D, 13.0D, 14.0D)
    ).m_83296_();
    /**
     * Upper part outline: the same back panel plus a single shelf box at heights 5 to 7.
     */
    private static final VoxelShape UPPER_SHAPE_NORTH = Shapes.m_83110_(
            Block.m_49796_(0.0D, 0.0D, 14.0D, 16.0D, 16.0D, 16.0D),
            Block.m_49796_(0.0D, 5.0D, 6.0D, 16.0D, 7.0D, 14.0D)
    ).m_83296_();
    /**
     * Entries run row by row from bottom to top, four per row, at x 0.28, 0.74, 1.26 and 1.72 and
     * y 0.38, 1.00 and 1.62. Both x and y reach past 1.0, so positions span more than one block.
     * The list length matches getMaxVisibleItems (12), and each row matches
     * getVisibleInventoryRowSize (4).
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.28D, 0.38D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.74D, 0.38D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.26D, 0.38D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.72D, 0.38D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.28D, 1.00D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.74D, 1.00D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.26D, 1.00D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.72D, 1.00D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.28D, 1.62D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.74D, 1.62D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.26D, 1.62D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.72D, 1.62D, 0.45D, 0.50F, 0.0F, 0.0F, 0.0F)
    );

    public MarketingShelfBlock(BlockBehaviour.Properties properties, DecorContainerType containerType) {
        // The container type and layout go to the multiblock container superclass; this class adds
        // only shapes, tooltips and display settings.
        super(properties, containerType, DecorMultiblockLayout.TWO_BY_TWO_BY_ONE);
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    @Override
    public int getMaxVisibleItems() {
        // Equals the number of entries in ITEM_TRANSFORMS.
        return 12;
    }

    @Override
    public float getVisibleItemYawOffset() {
        return 180.0F;
    }

    @Override
    public VisibleInventoryRenderMode getVisibleInventoryRenderMode() {
        return VisibleInventoryRenderMode.STABLE_RANDOM;
    }

    @Override
    public int getVisibleInventoryRowSize() {
        return 4;
    }

    @Override
    public boolean randomizeVisibleItemYaw() {
        return false;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // Both tooltip types are always listed, unlike the light, which lists HAS_VARIANTS only
        // when its flag is set.
        return List.of(DecorTooltipType.HAS_VARIANTS, DecorTooltipType.CONTAINER);
    }

    private VoxelShape getPartShape(BlockState state) {
        // Example: a state whose visual part is MIDDLE_LEFT gets UPPER_SHAPE_NORTH; every part not
        // named in the switch falls to the default and gets the lower shape.
        DecorMultiblockPart part = getVisualPart(state);
        return switch (part) {
            case MIDDLE_LEFT, MIDDLE_RIGHT -> UPPER_SHAPE_NORTH;
            default -> LOWER_SHAPE_NORTH;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Facing is read from DecorMultiblockBlock.f_54117_, so the outline turns with the
        // multiblock; m_5939_ repeats the same computation.
        return ShapeRotation.forFacing(getPartShape(state), state.m_61143_(DecorMultiblockBlock.f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(getPartShape(state), state.m_61143_(DecorMultiblockBlock.f_54117_));
    }
}
