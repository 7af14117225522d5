/*
 * Defines a barrier block with one of two fixed shapes, chosen when the block is constructed and
 * returned by both shape queries whatever the state.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class HescoBarrierBlock extends Block {
   private static final VoxelShape FILLED_SHAPE = Shapes.m_83144_();
   /**
    * Hollow variant: a 1-high floor plus four 2-thick walls to full height, the side walls limited
    * to z 2 to 14 so they do not overlap the front and back walls.
    */
   private static final VoxelShape EMPTY_SHAPE = Shapes.m_83124_(Block.m_49796_(0.0, 0.0, 0.0, 16.0, 1.0, 16.0), new VoxelShape[]{Block.m_49796_(0.0, 1.0, 0.0, 16.0, 16.0, 2.0), Block.m_49796_(0.0, 1.0, 14.0, 16.0, 16.0, 16.0), Block.m_49796_(0.0, 1.0, 2.0, 2.0, 16.0, 14.0), Block.m_49796_(14.0, 1.0, 2.0, 16.0, 16.0, 14.0)}).m_83296_();
   /**
    * Set once per instance, so filled and empty barriers are separate block instances.
    */
   private final VoxelShape shape;

   public HescoBarrierBlock(BlockBehaviour.Properties properties, boolean empty) {
       super(properties);
       this.shape = empty ? EMPTY_SHAPE : FILLED_SHAPE;
   }

   /**
    * State, level and position are ignored; every state of one instance has the same shape.
    */
   public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
       return this.shape;
   }

   public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
       return this.shape;
   }
}
