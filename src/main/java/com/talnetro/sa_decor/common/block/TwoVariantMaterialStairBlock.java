/*
 * A stair with the two-look VARIANT property. Placement lets the parent stair logic choose facing,
 * half and shape, then adds a variant taken from the position. Each shape query passes the parent
 * a copy of the state with the variant reset to 0, so both looks give the same outline, collision
 * and occlusion shapes. A null shape from the parent becomes an empty shape, so callers always get
 * a usable value.
 */
package com.talnetro.sa_decor.common.block;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TwoVariantMaterialStairBlock extends StairBlock implements DecorVariantToolBlock {
    public TwoVariantMaterialStairBlock(Supplier<BlockState> baseState, BlockBehaviour.Properties properties) {
        super(baseState, properties);
        // Variant 0 is the default, which is also the state the shape lookups normalise to.
        this.m_49959_(this.m_49966_().m_61124_(TwoVariantMaterialProperties.VARIANT, 0));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        // If the parent refuses placement, the null is passed on instead of setting a variant on
        // it.
        return state == null ? null : state.m_61124_(TwoVariantMaterialProperties.VARIANT, TwoVariantMaterialProperties.forPosition(context.m_8083_()));
    }

    /// Maps any variant to variant 0 so shape lookups ignore the material variant.
    private BlockState canonicalShapeState(BlockState state) {
        // When the variant is already 0, the state is returned as it is, with no copy.
        return state.m_61143_(TwoVariantMaterialProperties.VARIANT) == 0
                ? state
                : state.m_61124_(TwoVariantMaterialProperties.VARIANT, 0);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = super.m_5940_(this.canonicalShapeState(state), level, pos, context);
        // A missing outline is treated as an empty shape.
        return shape == null ? Shapes.m_83040_() : shape;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = super.m_5939_(this.canonicalShapeState(state), level, pos, context);
        // Collision uses the same normalised state and the same empty fallback.
        return shape == null ? Shapes.m_83040_() : shape;
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        // Occlusion also ignores the variant, so both looks hide neighbouring faces the same way.
        VoxelShape shape = super.m_7952_(this.canonicalShapeState(state), level, pos);
        return shape == null ? Shapes.m_83040_() : shape;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // Adds VARIANT to the stair's own properties; it must be registered before any state can
        // hold it.
        builder.m_61104_(TwoVariantMaterialProperties.VARIANT);
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return TwoVariantMaterialProperties.VARIANT;
    }

    @Override
    public int getMaxVariant() {
        // Must stay equal to the upper bound of VARIANT, which is 1.
        return 1;
    }
}
