/*
 * Wall-mounted clock that must have a support block behind it, uses a thin plate rotated to FACING
 * as its shape, and reports the in-game time when used. m_7898_ checks the block one step opposite
 * FACING; placement is refused, and a neighbour update from that side turns the clock into
 * Blocks.f_50016_, when that check fails. A WallClockBlockEntity is created for each block and
 * ticked through WallClockBlockEntity.clientTick only when the level's f_46443_ flag is set. Using
 * the clock while not sneaking sends the formatted time to the player.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.WallClockBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallClockBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * North plate in sixteenths: 14 by 14, inset by 1 on each side, and 2 deep against the z = 16
     * side. For NORTH, that is the side of the support block checked in m_7898_.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(1.0D, 1.0D, 14.0D, 15.0D, 15.0D, 16.0D);

    public WallClockBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        // The clicked face is used directly when its axis passes m_122479_(); otherwise facing
        // comes from m_8125_() turned by m_122424_().
        Direction facing = clickedFace.m_122434_().m_122479_()
                ? clickedFace
                : context.m_8125_().m_122424_();
        BlockState state = this.m_49966_().m_61124_(FACING, facing);
        // Returns null, refusing placement, when the state's m_60710_ check fails for the chosen
        // facing.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        // The support is one block opposite FACING, so a clock facing NORTH is held by the block
        // to its south.
        BlockPos supportPos = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(supportPos).m_60783_(level, supportPos, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only updates coming from the support side trigger the check. If the support is gone, the
        // clock is replaced by the default state of Blocks.f_50016_.
        if (direction == state.m_61143_(FACING).m_122424_() && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }

        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only this shape method is overridden; the other shape methods keep the parent's
        // behaviour.
        return ShapeRotation.forFacing(NORTH_SHAPE, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WallClockBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // No ticker is returned when f_46443_ is false, so clientTick never runs on that side.
        if (!level.f_46443_) {
            return null;
        }

        // m_152132_ returns the ticker only when type matches WALL_CLOCK. That match is what the
        // lambda's cast to WallClockBlockEntity relies on.
        return m_152132_(
                type,
                SADecorBlockEntities.WALL_CLOCK.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> WallClockBlockEntity.clientTick(
                        tickLevel,
                        tickPos,
                        tickState,
                        (WallClockBlockEntity) tickEntity
                )
        );
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // When player.m_6144_() is true the use passes and no time is shown.
        if (player.m_6144_()) {
            return InteractionResult.PASS;
        }

        if (!level.f_46443_) {
            // floorMod keeps the tick within the day in 0..23999, even for a negative game time.
            long dayTicks = Math.floorMod(level.m_46468_(), 24000L);
            // Each tick is 3/50 of a minute (24000 ticks = 1440 minutes), and adding 360 shifts
            // tick 0 to 06:00. Tick 1000 gives 60 + 360 = 420, which is 07:00. Tick 18000 gives
            // 1080 + 360 = 1440, which wraps to 0, or 00:00.
            long totalMinutes = ((dayTicks * 3L / 50L) + 360L) % 1440L;
            long hours = totalMinutes / 60L;
            long minutes = totalMinutes % 60L;
            // Locale.ROOT keeps the zero-padded two-digit format the same in every default locale;
            // hours 7 and minutes 5 become 07:05.
            String formattedTime = String.format(Locale.ROOT, "%02d:%02d", hours, minutes);
            // Only the side with f_46443_ false sends the message, passing the formatted time as
            // the translation argument.
            player.m_5661_(Component.m_237110_("message.sa_decor.wall_clock.time", formattedTime), true);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotating and mirroring both act only on FACING.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }
}
