/*
 * Wall-mounted switch block that flips a POWERED state on use and ties into the electrical cable
 * code. Its FACING is chosen from the clicked face. The block behind it, opposite FACING, serves
 * as its support, checked at placement and on neighbour updates, and is also the position it
 * reports for cable energy support. When the server replaces it with a different block, its
 * LightSwitchBlockEntity turns off linked lamps and the attached cables are broken. Server ticking
 * is handed to LightSwitchBlockEntity.serverTick.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.LightSwitchBlockEntity;
import com.talnetro.sa_decor.common.electric.CableAnchorProvider;
import com.talnetro.sa_decor.common.electric.CablePoint;
import com.talnetro.sa_decor.common.electric.CableSupportEnergyProvider;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LightSwitchBlock extends BaseEntityBlock implements CableAnchorProvider, CableSupportEnergyProvider {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    /**
     * A plate 6 wide, 8 tall and one sixteenth deep, lying against the south face of the cell (z
     * 15 to 16). That is the back side for a switch facing north; other facings rotate it through
     * ShapeRotation.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(5.0D, 4.0D, 15.0D, 11.0D, 12.0D, 16.0D);

    public LightSwitchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north and is unpowered.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(POWERED, false));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clicked = context.m_43719_();
        // Clicking a side face mounts the switch facing out of that face. Clicking a top or bottom
        // face falls back to the opposite of the context's horizontal direction.
        Direction facing = clicked.m_122434_() != Direction.Axis.Y ? clicked : context.m_8125_().m_122424_();
        BlockState state = this.m_49966_().m_61124_(FACING, facing);
        // Returning null refuses the placement when the block behind cannot hold the switch in the
        // chosen facing.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        // The support is the neighbour one step opposite FACING, that is, behind the switch.
        // m_60783_ is asked about that block's FACING side, the side that touches the switch.
        BlockPos supportPos = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(supportPos).m_60783_(level, supportPos, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only an update from the support side can unseat the switch. It then becomes the default
        // state of Blocks.f_50016_ rather than staying unsupported.
        if (direction == state.m_61143_(FACING).m_122424_() && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success without touching the state; the server branch below performs
        // the toggle and plays the sound.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        boolean powered = !state.m_61143_(POWERED);
        level.m_7731_(pos, state.m_61124_(POWERED, powered), 3);
        // The pitch tells the two directions apart: 1.25 when switching on and 0.75 when switching
        // off.
        level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, powered ? 1.25F : 0.75F);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Skipped when only this block's state changes, as in a toggle, so flipping POWERED
        // neither turns off lamps nor breaks cables. Runs on the server only.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            // Fetched before the super call, which for a BaseEntityBlock removes the block entity
            // at this position.
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof LightSwitchBlockEntity lightSwitchBlockEntity) {
                lightSwitchBlockEntity.turnOffLinkedLamps();
            }
            if (level instanceof ServerLevel serverLevel) {
                ElectricalNetworkManager.breakAttachedTo(serverLevel, pos);
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, POWERED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The north shape is rotated on every call rather than cached per facing.
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public BlockPos getCableEnergySupportPos(BlockState state, BlockPos pos) {
        // Same position as the support checked in m_7898_: the block the switch is mounted on.
        return pos.m_121945_(state.m_61143_(FACING).m_122424_());
    }

    @Override
    public CablePoint getCableAnchor(BlockState state, BlockPos pos, BlockHitResult hit) {
        Direction facing = state.m_61143_(FACING);
        // Coordinates are in sixteenths of a block: the cell centre (+8) moved 6 toward the back,
        // against FACING. Example: at (2, 64, 3) facing north (z step -1), x = 32 + 8 = 40, y =
        // 1024 + 8 = 1032, z = 48 + 8 + 6 = 62, just in front of the back plate.
        return new CablePoint(
                pos.m_123341_() * 16 + 8 - facing.m_122429_() * 6,
                pos.m_123342_() * 16 + 8,
                pos.m_123343_() * 16 + 8 - facing.m_122431_() * 6
        );
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LightSwitchBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // The client gets no ticker; ticking runs only on the server.
        if (level.f_46443_) {
            return null;
        }
        // m_152132_ matches the requested type against LIGHT_SWITCH, so serverTick is bound only
        // for that block entity type.
        return m_152132_(blockEntityType, SADecorBlockEntities.LIGHT_SWITCH.get(), (tickLevel, tickPos, tickState, tickEntity) ->
                LightSwitchBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity)
        );
    }
}
