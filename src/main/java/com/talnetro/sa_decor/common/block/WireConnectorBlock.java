/*
 * A small post that attaches to a floor, ceiling or wall and serves as a cable energy support
 * point. Placement fixes which surface it sits on and a horizontal facing, and the two together
 * pick one of six fixed outlines. Each connector holds a WireConnectorBlockEntity that ticks on
 * the server only. Replacing the block with another block tells ElectricalNetworkManager before
 * the superclass drops the block entity.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.WireConnectorBlockEntity;
import com.talnetro.sa_decor.common.electric.CableSupportEnergyProvider;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WireConnectorBlock extends BaseEntityBlock implements CableSupportEnergyProvider {
    /**
     * FACE records which surface the connector sits on; FACING is horizontal and only changes the
     * shape when FACE is WALL.
     */
    public static final EnumProperty<AttachFace> FACE = EnumProperty.m_61587_("face", AttachFace.class);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Each shape is a 6 by 6 base, 3 pixels thick, against the attached surface, plus a 4 by 4
     * post 6 pixels long reaching toward the block centre.
     */
    private static final VoxelShape FLOOR_SHAPE = Shapes.m_83110_(
            Block.m_49796_(5.0, 0.0, 5.0, 11.0, 3.0, 11.0),
            Block.m_49796_(6.0, 3.0, 6.0, 10.0, 9.0, 10.0));
    private static final VoxelShape CEILING_SHAPE = Shapes.m_83110_(
            Block.m_49796_(5.0, 13.0, 5.0, 11.0, 16.0, 11.0),
            Block.m_49796_(6.0, 7.0, 6.0, 10.0, 13.0, 10.0));
    /**
     * The wall shapes put the base on the side opposite FACING, e.g. a north-facing connector sits
     * against z 16, toward the block it was placed on.
     */
    private static final VoxelShape WALL_NORTH_SHAPE = Shapes.m_83110_(
            Block.m_49796_(5.0, 5.0, 13.0, 11.0, 11.0, 16.0),
            Block.m_49796_(6.0, 6.0, 7.0, 10.0, 10.0, 13.0));
    private static final VoxelShape WALL_SOUTH_SHAPE = Shapes.m_83110_(
            Block.m_49796_(5.0, 5.0, 0.0, 11.0, 11.0, 3.0),
            Block.m_49796_(6.0, 6.0, 3.0, 10.0, 10.0, 9.0));
    private static final VoxelShape WALL_WEST_SHAPE = Shapes.m_83110_(
            Block.m_49796_(13.0, 5.0, 5.0, 16.0, 11.0, 11.0),
            Block.m_49796_(7.0, 6.0, 6.0, 13.0, 10.0, 10.0));
    private static final VoxelShape WALL_EAST_SHAPE = Shapes.m_83110_(
            Block.m_49796_(0.0, 5.0, 5.0, 3.0, 11.0, 11.0),
            Block.m_49796_(3.0, 6.0, 6.0, 9.0, 10.0, 10.0));

    public WireConnectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACE, AttachFace.FLOOR)
                .m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        AttachFace face;
        Direction facing;
        // Top and bottom clicks turn the connector toward the player; side clicks face away from
        // the wall, so the base ends up against the clicked block.
        if (clickedFace == Direction.UP) {
            face = AttachFace.FLOOR;
            facing = context.m_8125_().m_122424_();
        } else if (clickedFace == Direction.DOWN) {
            face = AttachFace.CEILING;
            facing = context.m_8125_().m_122424_();
        } else {
            face = AttachFace.WALL;
            facing = clickedFace;
        }
        return m_49966_().m_61124_(FACE, face).m_61124_(FACING, facing);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Always true, so the connector is never removed for lack of support.
        return true;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Runs only when the block itself is replaced, not when just its state changes, and only
        // on the server; the pattern match also supplies the ServerLevel the manager takes.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_ && level instanceof ServerLevel serverLevel) {
            ElectricalNetworkManager.breakAttachedTo(serverLevel, pos);
        }
        // The superclass call comes after, so the network hears of the removal before
        // BaseEntityBlock drops the block entity of the replaced block.
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public BlockPos getCableEnergySupportPos(BlockState state, BlockPos pos) {
        // The connector offers its own position as the cable energy support point.
        return pos;
    }

    private static Direction supportDirection(BlockState state) {
        return switch (state.m_61143_(FACE)) {
            case FLOOR -> Direction.DOWN;
            case CEILING -> Direction.UP;
            case WALL -> state.m_61143_(FACING).m_122424_();
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Floor and ceiling shapes ignore FACING; the default branch covers EAST.
        return switch (state.m_61143_(FACE)) {
            case FLOOR -> FLOOR_SHAPE;
            case CEILING -> CEILING_SHAPE;
            case WALL -> switch (state.m_61143_(FACING)) {
                case NORTH -> WALL_NORTH_SHAPE;
                case SOUTH -> WALL_SOUTH_SHAPE;
                case WEST -> WALL_WEST_SHAPE;
                default -> WALL_EAST_SHAPE;
            };
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so this is needed for the block model to
        // draw.
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns; FACE stays, so floor and ceiling connectors keep their shape.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        // Both properties must be registered here before the constructor can set their defaults.
        builder.m_61104_(FACE, FACING);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WireConnectorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> blockEntityType) {
        // No ticker on the client, so the block entity ticks on the server only.
        if (level.f_46443_) {
            return null;
        }
        // The helper returns the ticker only when the requested type is the registered wire
        // connector type, otherwise null.
        return m_152132_(blockEntityType, SADecorBlockEntities.WIRE_CONNECTOR.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> WireConnectorBlockEntity.serverTick(tickLevel, tickPos,
                        tickState, tickEntity));
    }

}
