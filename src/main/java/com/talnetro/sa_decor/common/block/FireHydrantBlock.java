/*
 * Fire hydrant block backed by FireHydrantBlockEntity. Each placed hydrant gets one, and the
 * server ticks it through serverTick. On a server right-click, refreshInfiniteWater is called
 * first, then the held item goes to Forge's FluidUtil so that fluid containers can exchange fluid
 * with the block. Facing only rotates the fixed base-and-column shape.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.FireHydrantBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidUtil;

public class FireHydrantBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Alias of the inherited horizontal facing property.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * A 10x2x10 base pad with an 8-wide column rising from y 2 to 17, both centred in the block.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(3.0, 0.0, 3.0, 13.0, 2.0, 13.0),
            Block.m_49796_(4.0, 2.0, 4.0, 12.0, 17.0, 12.0)
    ).m_83296_();

    public FireHydrantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FireHydrantBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Returning no ticker on the client means the block entity ticks only on the server.
        if (level.f_46443_) {
            return null;
        }
        return (tickLevel, tickPos, tickState, blockEntity) -> {
            // The instanceof check narrows the generic ticker argument to FireHydrantBlockEntity
            // before calling serverTick.
            if (blockEntity instanceof FireHydrantBlockEntity hydrant) {
                FireHydrantBlockEntity.serverTick(tickLevel, tickPos, tickState, hydrant);
            }
        };
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces back toward the player, opposite the horizontal look direction.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    // The server refreshes the hydrant's infinite water before passing the
    // interaction on to the fluid handler.
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // The client only predicts the outcome: SUCCESS when the held item exposes a fluid
            // handler, PASS otherwise.
            return FluidUtil.getFluidHandler(player.m_21120_(hand)).isPresent() ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof FireHydrantBlockEntity hydrant) {
            // Runs before the fluid transfer so the transfer sees the refreshed contents; if
            // another kind of block entity, or none, is at the position, this step is skipped.
            hydrant.refreshInfiniteWater();
        }

        // Uses the fluid handler on the clicked face; CONSUME on a successful transfer, PASS
        // otherwise so other handling can proceed.
        if (FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.m_82434_())) {
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision repeats the outline computation.
        return ShapeRotation.forFacing(SHAPE, state.m_61143_(FACING));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }
}
