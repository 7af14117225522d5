/*
 * Defines a directional work lamp that, while lit, fills a cone of separate beam blocks ahead of
 * it, each carrying its own light level, out to six blocks. Lighting goes through setPoweredState,
 * or through placing a state that is already lit; either way the lamp fills its cone and then
 * reschedules itself every 40 ticks to refill it. Unlighting or replacing the lamp wipes the cone
 * footprint in all four horizontal directions, then makes every lit lamp nearby refill its own
 * cone, since beam blocks record no owner and may be shared. A player's use toggles a separate
 * ENABLED flag, and the block entity gets a ticker only when the level flag f_46443_ is clear.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.WorkLightBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorkLightBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /**
     * ENABLED is a switch kept apart from LIT, so a lamp can be enabled and still dark.
     */
    public static final BooleanProperty ENABLED = BooleanProperty.m_61465_("enabled");

    private static final int BEAM_LENGTH = 6;
    private static final int REFRESH_TICKS = 40;
    private static final int REBUILD_RADIUS = 12;

    /**
     * Both outlines are given for the north facing and rotated per state in m_5940_; the tripod
     * boxes reach y 30, above the 0–15 range the portable boxes stay within.
     */
    public static final VoxelShape PORTABLE_SHAPE = Shapes.m_83124_(
            Block.m_49796_(3, 2, 5, 13, 13, 11),
            Block.m_49796_(13, 0, 2, 15, 2, 14),
            Block.m_49796_(13, 2, 7, 15, 8, 9),
            Block.m_49796_(1, 0, 2, 3, 2, 14),
            Block.m_49796_(1, 2, 7, 3, 8, 9)
    );
    public static final VoxelShape DUAL_TRIPOD_SHAPE = Shapes.m_83124_(
            Block.m_49796_(7, 3, 7, 9, 23, 9),
            Block.m_49796_(5, 6, 5, 11, 8, 11),
            Block.m_49796_(1, 23, 7, 15, 25, 9),
            Block.m_49796_(11, 25, 5, 16, 30, 10),
            Block.m_49796_(0, 25, 5, 5, 30, 10)
    );

    private final VoxelShape northShape;
    private final int beamSourceHeight;

    public WorkLightBlock(BlockBehaviour.Properties properties, VoxelShape northShape, int beamSourceHeight) {
        super(properties);
        this.northShape = northShape;
        // Values below 1 are raised to 1; since beamHeightAt only tests for 2 or more, 0, 1 and
        // negatives all give the same beam.
        this.beamSourceHeight = Math.max(1, beamSourceHeight);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, false)
                .m_61124_(ENABLED, true));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(LIT, false)
                .m_61124_(ENABLED, true);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Only ENABLED flips here, so enabling a dark lamp leaves LIT false, and lighting must
        // come from a setPoweredState call.
        boolean enabled = !state.m_61143_(ENABLED);
        BlockState nextState = state.m_61124_(ENABLED, enabled);
        level.m_7731_(pos, nextState, 3);

        // Disabling a lit lamp also darkens it, and that path plays the off sound; every other
        // toggle gets a click pitched 1.2 when enabling and 0.8 when disabling.
        if (!enabled && state.m_61143_(LIT)) {
            setPoweredState(level, pos, false, true);
        } else {
            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, enabled ? 1.2F : 0.8F);
        }

        return InteractionResult.CONSUME;
    }

    /**
     * Returns early if the block at pos is not a work light or LIT already matches, so repeated
     * calls change nothing and play no sound.
     */
    public static void setPoweredState(Level level, BlockPos pos, boolean lit, boolean playSound) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof WorkLightBlock workLight)) {
            return;
        }

        if (state.m_61143_(LIT) == lit) {
            return;
        }

        BlockState nextState = state.m_61124_(LIT, lit);
        level.m_7731_(pos, nextState, 3);

        if (level instanceof ServerLevel serverLevel) {
            // Lighting fills the cone at once and starts the 40-tick refresh chain that m_213897_
            // keeps going.
            if (lit) {
                workLight.emitCone(serverLevel, pos, nextState.m_61143_(FACING));
                serverLevel.m_186460_(pos, workLight, REFRESH_TICKS);
            } else {
                // LIT is already false here, so the rebuild scan that follows skips this lamp;
                // clearing has to come first, or the rebuild would be erased.
                workLight.clearSourceCone(serverLevel, pos);
                rebuildNearbyCones(serverLevel, pos);
            }
        }

        if (playSound) {
            level.m_5594_(null, pos, lit ? SADecorSounds.LIGHT_ON.get() : SADecorSounds.LIGHT_OFF.get(), SoundSource.BLOCKS, 0.65F, lit ? 1.05F : 0.9F);
        }
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(state, level, pos, oldState, moving);
        if (level instanceof ServerLevel serverLevel && state.m_61143_(LIT)) {
            // The cone is filled only when the block was different before, lacked LIT or was dark,
            // so changes such as an ENABLED toggle on a lit lamp do not start a second tick chain.
            if (!oldState.m_60713_(state.m_60734_()) || !oldState.m_61138_(LIT) || !oldState.m_61143_(LIT)) {
                emitCone(serverLevel, pos, state.m_61143_(FACING));
                serverLevel.m_186460_(pos, this, REFRESH_TICKS);
            }
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // An unlit lamp stops rescheduling, which ends the chain.
        if (!state.m_61143_(LIT)) {
            return;
        }

        // Refilling every 40 ticks restores nodes removed by other lamps' clears and extends the
        // cone once an obstruction is gone.
        emitCone(level, pos, state.m_61143_(FACING));
        level.m_186460_(pos, this, REFRESH_TICKS);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to a different block clears; state changes of this lamp, such as LIT
        // turning off, are handled in setPoweredState.
        if (!oldState.m_60713_(newState.m_60734_()) && level instanceof ServerLevel serverLevel) {
            clearSourceCone(serverLevel, pos);
            rebuildNearbyCones(serverLevel, pos);
        }
        super.m_6810_(oldState, level, pos, newState, moving);
    }

    // Fills a widening cone of light blocks in front of the lamp, stopping at the first blocked center node.
    private void emitCone(ServerLevel level, BlockPos sourcePos, Direction facing) {
        // The side offsets come from the clockwise neighbour of facing and its opposite, so sides
        // spread across the beam.
        Direction right = facing.m_122427_();
        for (int distance = 1; distance <= BEAM_LENGTH; distance++) {
            int height = beamHeightAt(distance);
            BlockPos center = sourcePos.m_5484_(facing, distance).m_6630_(height);
            // A blocked center ends the cone at that distance, while a blocked side node only
            // skips that one node.
            if (!canUseAsBeamNode(level, center)) {
                break;
            }

            int centerLevel = lightLevelAt(distance);
            placeBeamNode(level, center, centerLevel);

            int halfWidth = halfWidthAt(distance);
            for (int side = 1; side <= halfWidth; side++) {
                // Side level drops 2 for the first node, then 1 per step out: at distance 6 the
                // center gets 8 and the sides 6 then 5; at distance 3 it is 13 and 11.
                int sideLevel = Math.max(1, centerLevel - 2 - (side - 1));
                BlockPos leftPos = center.m_5484_(right.m_122424_(), side);
                BlockPos rightPos = center.m_5484_(right, side);
                if (canUseAsBeamNode(level, leftPos)) {
                    placeBeamNode(level, leftPos, sideLevel);
                }
                if (canUseAsBeamNode(level, rightPos)) {
                    placeBeamNode(level, rightPos, sideLevel);
                }
            }
        }
    }

    private int beamHeightAt(int distance) {
        // Nodes at distances 1 and 2 sit two blocks above the lamp for sources of height 2 or
        // more, and one block above otherwise; from distance 3 on, every beam is one block up.
        if (beamSourceHeight >= 2 && distance <= 2) {
            return 2;
        }
        return 1;
    }

    private static int halfWidthAt(int distance) {
        // Width grows with distance: distances 1–2 give a single column, 3–4 give 3 nodes across,
        // 5–6 give 5.
        if (distance <= 2) {
            return 0;
        }
        if (distance <= 4) {
            return 1;
        }
        return 2;
    }

    /**
     * Levels fall from 15 at distance 1 to 8 at distance 6; the default branch covers 6, the
     * largest distance emitCone asks for.
     */
    private static int lightLevelAt(int distance) {
        return switch (distance) {
            case 1 -> 15;
            case 2 -> 14;
            case 3 -> 13;
            case 4 -> 12;
            case 5 -> 10;
            default -> 8;
        };
    }

    private static boolean canUseAsBeamNode(ServerLevel level, BlockPos pos) {
        // Positions failing either level check are never read and never accept a node.
        if (level.m_151570_(pos) || !level.m_46805_(pos)) {
            return false;
        }

        BlockState state = level.m_8055_(pos);
        // Only air or an existing beam block may hold a node, so the cone never replaces other
        // blocks.
        return state.m_60795_() || state.m_60713_(SADecorBlocks.WORK_LIGHT_BEAM.get());
    }

    // Never lowers an existing beam node's light level.
    private static void placeBeamNode(ServerLevel level, BlockPos pos, int lightLevel) {
        BlockState current = level.m_8055_(pos);
        // The requested level is clamped into 1–15 before it is compared with the existing level.
        int clampedLevel = Math.max(1, Math.min(15, lightLevel));
        if (current.m_60713_(SADecorBlocks.WORK_LIGHT_BEAM.get())) {
            int currentLevel = current.m_61143_(WorkLightBeamBlock.LEVEL);
            if (currentLevel >= clampedLevel) {
                return;
            }
        }

        level.m_7731_(pos, SADecorBlocks.WORK_LIGHT_BEAM.get().m_49966_().m_61124_(WorkLightBeamBlock.LEVEL, clampedLevel), 3);
    }

    // Clears the cone footprint in every horizontal direction, since the facing may have changed.
    private void clearSourceCone(ServerLevel level, BlockPos sourcePos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Direction right = direction.m_122427_();
            // Each direction uses the same height, width and length as emitCone, so the whole
            // footprint any facing could have filled gets cleared.
            for (int distance = 1; distance <= BEAM_LENGTH; distance++) {
                int height = beamHeightAt(distance);
                BlockPos center = sourcePos.m_5484_(direction, distance).m_6630_(height);
                // Beam blocks here are removed even if another lamp placed them;
                // rebuildNearbyCones restores those.
                removeBeamNode(level, center);

                int halfWidth = halfWidthAt(distance);
                for (int side = 1; side <= halfWidth; side++) {
                    removeBeamNode(level, center.m_5484_(right, side));
                    removeBeamNode(level, center.m_5484_(right.m_122424_(), side));
                }
            }
        }
    }

    private static void removeBeamNode(ServerLevel level, BlockPos pos) {
        // Positions failing the m_46805_ check are left untouched.
        if (!level.m_46805_(pos)) {
            return;
        }

        if (level.m_8055_(pos).m_60713_(SADecorBlocks.WORK_LIGHT_BEAM.get())) {
            level.m_7471_(pos, false);
        }
    }

    // Re-emits the cones of lit lamps nearby so that shared beam nodes removed by a clear are restored.
    private static void rebuildNearbyCones(ServerLevel level, BlockPos origin) {
        // The scan box spans 25 by 9 by 25 positions around the origin, about 5,600 state reads
        // per clear.
        BlockPos min = origin.m_7918_(-REBUILD_RADIUS, -4, -REBUILD_RADIUS);
        BlockPos max = origin.m_7918_(REBUILD_RADIUS, 4, REBUILD_RADIUS);
        for (BlockPos candidate : BlockPos.m_121940_(min, max)) {
            BlockState candidateState = level.m_8055_(candidate);
            if (candidateState.m_60734_() instanceof WorkLightBlock workLight && candidateState.m_61143_(LIT)) {
                // Refilling can only raise node levels, so overlapping cones keep the brightest
                // value at each shared node.
                workLight.emitCone(level, candidate.m_7949_(), candidateState.m_61143_(FACING));
            }
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT, ENABLED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(northShape, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WorkLightBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        if (level.f_46443_) {
            return null;
        }

        // The ticker is returned only when the given type matches the WORK_LIGHT entity type;
        // otherwise the m_152132_ helper decides.
        return m_152132_(blockEntityType, SADecorBlockEntities.WORK_LIGHT.get(), (tickLevel, tickPos, tickState, tickEntity) ->
                WorkLightBlockEntity.serverTick(tickLevel, tickPos, tickState, (WorkLightBlockEntity) tickEntity));
    }
}
