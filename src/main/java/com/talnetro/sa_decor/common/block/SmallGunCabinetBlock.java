/*
 * A lockable-looking gun cabinet container whose slot count, title key and open/close sounds come
 * from DecorContainerType.SMALL_GUN_CABINET. The visible-inventory base class receives its
 * north-facing shape and draws up to two stored items with the fixed transforms here. The cabinet
 * is placed facing the player and starts closed, and its tooltip marks it as a container.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SmallGunCabinetBlock extends VisibleInventoryContainerBlock implements DecorTooltipProvider {

    public static final BooleanProperty OPEN = DecorOpenableFacingBlock.OPEN;

    /**
     * The body runs from z 4 back to the wall, and a two-pixel top lip reaches forward to z 2; the
     * union is optimized once at class load.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83110_(
            Block.m_49796_(0.0D, 0.0D, 4.0D, 16.0D, 14.0D, 16.0D),
            Block.m_49796_(0.0D, 14.0D, 2.0D, 16.0D, 16.0D, 16.0D)).m_83296_();

    /**
     * There is one transform per visible item, differing only in the first value, so the two items
     * sit side by side at the same height and depth.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.36D, 0.58D, 0.35D, 0.6F, 180.0F, -90.0F, -90.0F),
            new VisibleInventoryItemTransform(0.70D, 0.58D, 0.35D, 0.6F, 180.0F, -90.0F, -90.0F));

    public SmallGunCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE_NORTH);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(OPEN, false));
    }

    @Override
    public int getContainerSize() {
        return DecorContainerType.SMALL_GUN_CABINET.slotCount();
    }

    @Override
    public String getContainerTitleKey() {
        return DecorContainerType.SMALL_GUN_CABINET.titleKey();
    }

    @Override
    @Nullable
    public DecorOpenCloseSounds getDoorSounds() {
        return DecorContainerType.SMALL_GUN_CABINET.sounds();
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    @Override
    public int getMaxVisibleItems() {
        // Matches the number of entries in ITEM_TRANSFORMS.
        return 2;
    }

    @Override
    public float getVisibleItemYawOffset() {
        return 180.0F;
    }

    @Override
    public boolean randomizeVisibleItemYaw() {
        // Both items keep the fixed 180-degree offset instead of a random yaw, so they stay
        // aligned.
        return false;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the placer's horizontal facing and always starts closed.
        return m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(OPEN, false);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, OPEN);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.CONTAINER);
    }
}
