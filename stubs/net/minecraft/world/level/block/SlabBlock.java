// Stand-in for Minecraft's SlabBlock: a bottom, top or double half block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's SlabBlock, this does not implement SimpleWaterloggedBlock and has no
 * shape-update override for waterlogged states.
 */
public class SlabBlock extends Block {
    /**
     * Created here rather than taken from BlockStateProperties as in Minecraft, so it is a
     * separate property object with the same name.
     */
    public static final EnumProperty<SlabType> f_56353_ = EnumProperty.m_61587_("type", SlabType.class);
    public static final BooleanProperty f_56354_ = BlockStateProperties.f_61362_;
    private static final VoxelShape BOTTOM = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D);
    private static final VoxelShape TOP = Block.m_49796_(0.0D, 8.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(f_56353_, SlabType.BOTTOM).m_61124_(f_56354_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56353_, f_56354_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_56353_)) {
            case DOUBLE -> Shapes.m_83144_();
            case TOP -> TOP;
            default -> BOTTOM;
        };
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        BlockState existing = context.m_43725_().m_8055_(pos);
        if (existing.m_60713_(this)) {
            return existing.m_61124_(f_56353_, SlabType.DOUBLE).m_61124_(f_56354_, false);
        }
        boolean water = context.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_;
        BlockState state = this.m_49966_().m_61124_(f_56353_, SlabType.BOTTOM).m_61124_(f_56354_, water);
        Direction face = context.m_43719_();
        boolean upperHalf = context.m_43720_().f_82480_ - pos.m_123342_() > 0.5D;
        return face != Direction.DOWN && (face == Direction.UP || !upperHalf) ? state : state.m_61124_(f_56353_, SlabType.TOP);
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        ItemStack stack = context.m_43722_();
        SlabType type = state.m_61143_(f_56353_);
        if (type == SlabType.DOUBLE || !stack.m_150930_(this.m_5456_())) {
            return false;
        }
        if (!context.m_7058_()) {
            return true;
        }
        boolean upperHalf = context.m_43720_().f_82480_ - context.m_8083_().m_123342_() > 0.5D;
        Direction face = context.m_43719_();
        if (type == SlabType.BOTTOM) {
            return face == Direction.UP || upperHalf && face.m_122434_().m_122479_();
        }
        return face == Direction.DOWN || !upperHalf && face.m_122434_().m_122479_();
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_56354_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }
}
