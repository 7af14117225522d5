/*
 * A small lamp block that mounts on a floor, a ceiling or a wall side, can be toggled on or off by
 * clicking, and has a separate lit flag with its own sounds. The FACE and FACING state values
 * decide the outline and, through supportDirection, which neighbour holds the lamp up; placement,
 * survival checks and the cable energy position all depend on that one neighbour. Clicking changes
 * ENABLED on the server. setLitState is the single static path that changes LIT. A block entity is
 * created for every lamp and ticks on the server only.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.SmallLampBlockEntity;
import com.talnetro.sa_decor.common.electric.CableSupportEnergyProvider;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Each outline box is in pixels from 0 to 16, and each box sits against the side given by
 * supportDirection. For example, WALL_NORTH spans z 13 to 16, which is the south side, and a
 * north-facing wall lamp is held up from the south.
 */
public class SmallLampBlock extends BaseEntityBlock implements CableSupportEnergyProvider {
    public static final EnumProperty<AttachFace> FACE = EnumProperty.m_61587_("face", AttachFace.class);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public static final BooleanProperty ENABLED = BooleanProperty.m_61465_("enabled");

    private static final VoxelShape WALL_NORTH = Block.m_49796_(4.0D, 4.0D, 13.0D, 12.0D, 12.0D, 16.0D);
    private static final VoxelShape WALL_SOUTH = Block.m_49796_(4.0D, 4.0D, 0.0D, 12.0D, 12.0D, 3.0D);
    private static final VoxelShape WALL_WEST = Block.m_49796_(13.0D, 4.0D, 4.0D, 16.0D, 12.0D, 12.0D);
    private static final VoxelShape WALL_EAST = Block.m_49796_(0.0D, 4.0D, 4.0D, 3.0D, 12.0D, 12.0D);
    private static final VoxelShape FLOOR = Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 3.0D, 12.0D);
    private static final VoxelShape CEILING = Block.m_49796_(4.0D, 13.0D, 4.0D, 12.0D, 16.0D, 12.0D);

    /**
     * Flickering lamps ignore player clicks, so ENABLED stays at whatever value they were given.
     */
    private final boolean flickering;

    public SmallLampBlock(BlockBehaviour.Properties properties, boolean flickering) {
        super(properties);
        this.flickering = flickering;
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACE, AttachFace.WALL)
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, false)
                .m_61124_(ENABLED, true));
    }

    public boolean isFlickering() {
        return flickering;
    }

    /**
     * Returns the neighbour the lamp hangs from. This is the same block whose sturdy face is
     * checked when deciding whether the lamp survives.
     */
    @Override
    public BlockPos getCableEnergySupportPos(BlockState state, BlockPos pos) {
        return pos.m_121945_(supportDirection(state));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A click on a block's underside gives a ceiling lamp, and a click on its top gives a
        // floor lamp; both face opposite the player's horizontal look. A click on a side gives a
        // wall lamp facing the clicked side. For example, clicking the north face makes the lamp
        // face north, with its support to the south, which is the clicked block.
        AttachFace face;
        Direction facing;
        Direction clicked = context.m_43719_();
        if (clicked == Direction.DOWN) {
            face = AttachFace.CEILING;
            facing = context.m_8125_().m_122424_();
        } else if (clicked == Direction.UP) {
            face = AttachFace.FLOOR;
            facing = context.m_8125_().m_122424_();
        } else {
            face = AttachFace.WALL;
            facing = clicked;
        }

        BlockState state = m_49966_()
                .m_61124_(FACE, face)
                .m_61124_(FACING, facing)
                .m_61124_(LIT, false)
                .m_61124_(ENABLED, true);
        // Returning null refuses the placement when the support face is not sturdy.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction supportDirection = supportDirection(state);
        BlockPos supportPos = pos.m_121945_(supportDirection);
        // The support must be sturdy on the face that points back at the lamp, which is why the
        // direction is reversed.
        return level.m_8055_(supportPos).m_60783_(level, supportPos, supportDirection.m_122424_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change to the support neighbour can drop the lamp. Becoming air breaks it, while
        // changes on other sides fall through to the default handling.
        if (direction == supportDirection(state) && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (flickering) {
            return InteractionResult.PASS;
        }
        // The client only reports success. The state change happens once, on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        boolean enabled = !state.m_61143_(ENABLED);
        // The ENABLED change has to be written first. setLitState then reads the block back from
        // the level, so its LIT change keeps enabled=false. If the order were reversed, this write
        // would restore the old LIT value.
        level.m_7731_(pos, state.m_61124_(ENABLED, enabled), 3);
        // Turning off a lit lamp plays the light-off sound through setLitState in place of the
        // click. In every other case there is a click, higher pitched when enabling and lower when
        // disabling.
        if (!enabled && state.m_61143_(LIT)) {
            setLitState(level, pos, false, true);
        } else {
            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F,
                    enabled ? 1.2F : 0.8F);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Does nothing if the position no longer holds a small lamp or if LIT already equals the
     * requested value. Because of this, repeated calls neither rewrite the block nor replay the
     * sound.
     */
    public static void setLitState(Level level, BlockPos pos, boolean lit, boolean playSound) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof SmallLampBlock)) {
            return;
        }
        if (state.m_61143_(LIT) == lit) {
            return;
        }

        level.m_7731_(pos, state.m_61124_(LIT, lit), 3);
        if (playSound) {
            level.m_5594_(null, pos,
                    lit ? SADecorSounds.LIGHT_ON.get() : SADecorSounds.LIGHT_OFF.get(),
                    SoundSource.BLOCKS,
                    0.55F,
                    lit ? 1.08F : 0.92F);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACE, FACING, LIT, ENABLED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        AttachFace face = state.m_61143_(FACE);
        if (face == AttachFace.FLOOR) {
            return FLOOR;
        }
        if (face == AttachFace.CEILING) {
            return CEILING;
        }
        // FACING holds only horizontal values, so the default branch is reached for EAST only.
        return switch (state.m_61143_(FACING)) {
            case NORTH -> WALL_NORTH;
            case SOUTH -> WALL_SOUTH;
            case WEST -> WALL_WEST;
            default -> WALL_EAST;
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotating and mirroring touch only FACING. FACE is kept, so floor and ceiling lamps stay
        // where they are and just turn.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SmallLampBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> blockEntityType) {
        // Returning no ticker on the client means the lamp's block entity logic runs only on the
        // server.
        if (level.f_46443_) {
            return null;
        }
        // The helper gives a ticker only when the requested type is the small lamp type. Otherwise
        // it yields none.
        return m_152132_(blockEntityType,
                SADecorBlockEntities.SMALL_LAMP.get(),
                (entityLevel, entityPos, entityState, blockEntity) ->
                        SmallLampBlockEntity.serverTick(entityLevel, entityPos, entityState, blockEntity));
    }

    /**
     * Maps the mounting to the side of the support block: floor gives down, ceiling gives up, and
     * a wall gives the side opposite FACING.
     */
    static Direction supportDirection(BlockState state) {
        return switch (state.m_61143_(FACE)) {
            case FLOOR -> Direction.DOWN;
            case CEILING -> Direction.UP;
            case WALL -> state.m_61143_(FACING).m_122424_();
        };
    }
}
