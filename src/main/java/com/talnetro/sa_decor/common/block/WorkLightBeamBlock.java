/*
 * Defines a block that is never drawn and holds a LEVEL value from 1 to 15, defaulting to 8,
 * returning the same shape from Shapes.m_83040_ for every state.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorkLightBeamBlock extends Block {

    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 1, 15);

    public WorkLightBeamBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default is 8, the middle of the property's range; other code can still create states
        // with any value from 1 to 15.
        m_49959_(this.f_49792_.m_61090_().m_61124_(LEVEL, 8));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LEVEL);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /**
     * This override and the next return fixed answers for every state and position, ignoring
     * LEVEL.
     */
    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
