/*
 * A horizontally facing block that seats a player by mounting them on a SeatEntity at the block's
 * center, lifted by a per-block height. The server reuses a seat entity already at the block or
 * spawns a new one, while the client only reports success. The shape given to the constructor is
 * turned to the facing for both shape methods.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.entity.SeatEntity;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SeatBlock extends HorizontalDirectionalBlock implements DecorTooltipProvider {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    private final VoxelShape shape;
    /**
     * Vertical offset from the block's base at which a new seat entity is placed.
     */
    private final double seatHeight;

    public SeatBlock(BlockBehaviour.Properties properties, VoxelShape shape, double seatHeight) {
        super(properties);
        this.shape = shape;
        this.seatHeight = seatHeight;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // This check runs before the side check, so client and server both return PASS for a
        // player meeting either m_6144_ or m_20159_.
        if (player.m_6144_() || player.m_20159_()) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Searches the one-block box at pos, so a later click on the same block reuses the seat
        // spawned earlier instead of adding another.
        List<SeatEntity> existingSeats = level.m_45976_(SeatEntity.class, new AABB(pos));
        if (!existingSeats.isEmpty()) {
            SeatEntity existingSeat = existingSeats.get(0);
            // An occupied seat is left alone, but the click is still consumed.
            if (!existingSeat.m_20160_()) {
                player.m_20329_(existingSeat);
            }
            return InteractionResult.CONSUME;
        }

        SeatEntity seat = new SeatEntity(level);
        // Centers the seat on the block and lifts it by seatHeight: block (10, 64, -3) with height
        // 0.4 gives (10.5, 64.4, -2.5).
        seat.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_() + this.seatHeight, pos.m_123343_() + 0.5D);
        // Adding the entity to the level is what lets the next click's box query find it.
        level.m_7967_(seat);
        player.m_20329_(seat);
        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(this.shape, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(this.shape, state.m_61143_(FACING));
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.SITTABLE);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }
}
