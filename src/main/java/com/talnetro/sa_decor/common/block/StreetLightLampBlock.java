/*
 * Models the lamp piece of a street light whose LIT state also controls a Blocks.f_152480_ block
 * at level 15 above the first ground found within 18 blocks below it. A plain lamp toggles LIT
 * when used and plays two sounds. A flickering lamp ignores use and instead keeps rescheduling
 * itself, each tick choosing LIT from a position-dependent cycle plus random dropouts. Placement,
 * ticks, toggles and setLinkedLitState all pass the current lit value to
 * updateAuxiliaryGroundLight, and replacing the lamp with another block clears that ground light.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class StreetLightLampBlock extends StreetLightPartBlock {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    private static final int AUXILIARY_GROUND_LIGHT_LEVEL = 15;
    private static final int AUXILIARY_GROUND_LIGHT_SCAN_DISTANCE = 18;

    /**
     * Fixed per block instance; it chooses between player toggling and the scheduled flicker
     * cycle.
     */
    private final boolean flickering;

    public StreetLightLampBlock(Properties properties, boolean flickering) {
        super(properties, Part.LAMP);
        this.flickering = flickering;
        // New lamps start facing north and lit; LIT can be set here only because m_7926_ below
        // registers it.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, true));
    }

    public boolean isFlickering() {
        return flickering;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Flickering lamps return PASS without changing state, so players cannot switch them.
        if (flickering) {
            return InteractionResult.PASS;
        }

        // When level.f_46443_ is set, the method reports SUCCESS without changing anything; the
        // toggle, ground light and sounds run only when it is false.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        boolean newLit = !state.m_61143_(LIT);
        level.m_7731_(pos, state.m_61124_(LIT, newLit), 3);
        updateAuxiliaryGroundLight(level, pos, newLit);
        // Pitch rises when switching on (1.08 and 1.15) and drops when switching off (0.92 and
        // 0.85), so the two directions sound different.
        level.m_5594_(
                null,
                pos,
                newLit ? SADecorSounds.LIGHT_ON.get() : SADecorSounds.LIGHT_OFF.get(),
                SoundSource.BLOCKS,
                0.55F,
                newLit ? 1.08F : 0.92F
        );
        level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.35F, newLit ? 1.15F : 0.85F);
        return InteractionResult.CONSUME;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // This override does not call super, so FACING has to be listed again next to LIT, or the
        // constructor would have no FACING to set.
        builder.m_61104_(FACING, LIT);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (level.f_46443_) {
            return;
        }

        // Brings the ground light in line with the LIT value the placed state carries, then starts
        // a flickering lamp's chain of scheduled ticks.
        updateAuxiliaryGroundLight(level, pos, state.m_61143_(LIT));
        if (flickering) {
            level.m_186460_(pos, this, nextFlickerDelay(level.f_46441_));
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to a different block clears the ground light; a LIT toggle keeps the same
        // block and handles the light itself.
        if (!level.f_46443_ && state.m_60734_() != newState.m_60734_()) {
            updateAuxiliaryGroundLight(level, pos, false);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!flickering) {
            return;
        }

        boolean newLit = shouldBeLit(level, pos, random);
        if (state.m_61143_(LIT) != newLit) {
            level.m_7731_(pos, state.m_61124_(LIT, newLit), 3);
        }
        // Runs even when LIT did not change, so a ground light removed in the meantime is put back
        // if its spot is still free.
        updateAuxiliaryGroundLight(level, pos, newLit);
        // Calling m_186460_ again with a fresh delay is what carries the cycle on to the next
        // tick.
        level.m_186460_(pos, this, nextFlickerDelay(random));
    }

    /**
     * Ignores positions that do not hold a StreetLightLampBlock. The state and the optional single
     * sound change only when LIT differs, but the ground light is refreshed in every case.
     */
    public static void setLinkedLitState(Level level, BlockPos pos, boolean lit, boolean playSound) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof StreetLightLampBlock)) {
            return;
        }

        if (state.m_61143_(LIT) != lit) {
            level.m_7731_(pos, state.m_61124_(LIT, lit), 3);
            if (playSound) {
                level.m_5594_(
                        null,
                        pos,
                        lit ? SADecorSounds.LIGHT_ON.get() : SADecorSounds.LIGHT_OFF.get(),
                        SoundSource.BLOCKS,
                        0.55F,
                        lit ? 1.08F : 0.92F
                );
            }
        }
        updateAuxiliaryGroundLight(level, pos, lit);
    }

    // Places or removes an invisible light block on the ground below the lamp
    private static void updateAuxiliaryGroundLight(Level level, BlockPos lampPos, boolean lit) {
        if (level.f_46443_) {
            return;
        }

        BlockPos lightPos = findAuxiliaryGroundLightPos(level, lampPos);
        if (lightPos == null) {
            return;
        }

        BlockState currentState = level.m_8055_(lightPos);
        if (lit) {
            // Only a spot that passes m_60795_ or already holds Blocks.f_152480_ is written, so
            // other blocks there are never replaced; an identical state is not written again.
            if (currentState.m_60795_() || currentState.m_60713_(Blocks.f_152480_)) {
                BlockState lightState = Blocks.f_152480_.m_49966_()
                        .m_61124_(LightBlock.f_153657_, AUXILIARY_GROUND_LIGHT_LEVEL);
                if (!currentState.equals(lightState)) {
                    level.m_7731_(lightPos, lightState, 3);
                }
            }
            return;
        }

        // Switching off removes only a Blocks.f_152480_ and leaves any other block at the spot
        // alone.
        if (currentState.m_60713_(Blocks.f_152480_)) {
            level.m_7471_(lightPos, false);
        }
    }

    // Scans downward for an existing light block or the first solid, non-fluid block
    private static BlockPos findAuxiliaryGroundLightPos(Level level, BlockPos lampPos) {
        BlockPos.MutableBlockPos cursor = lampPos.m_122032_();

        // Checks distances 1 to 18: a lamp at y 70 looks at y 69 down to y 52, stopping early once
        // the cursor drops below m_141937_.
        for (int distance = 1; distance <= AUXILIARY_GROUND_LIGHT_SCAN_DISTANCE; distance++) {
            cursor.m_122178_(lampPos.m_123341_(), lampPos.m_123342_() - distance, lampPos.m_123343_());
            if (cursor.m_123342_() < level.m_141937_()) {
                return null;
            }

            BlockState state = level.m_8055_(cursor);
            // A light left by an earlier call is returned as is, so later toggles find the same
            // spot again.
            if (state.m_60713_(Blocks.f_152480_)) {
                return cursor.m_7949_();
            }
            // Positions that pass m_60795_ or carry a fluid are passed over, so the light goes on
            // top of the first other block; e.g. ground at y 64 gives y 65.
            if (!state.m_60795_() && state.m_60819_().m_76178_()) {
                BlockPos aboveGround = cursor.m_7494_();
                // At distance 1 the spot above the ground would be the lamp itself, so a lamp
                // resting directly on a block gets no ground light.
                if (aboveGround.equals(lampPos)) {
                    return null;
                }

                BlockState aboveState = level.m_8055_(aboveGround);
                // If anything else occupies the spot above the ground, no light is placed and the
                // search does not continue.
                if (aboveState.m_60795_() || aboveState.m_60713_(Blocks.f_152480_)) {
                    return aboveGround;
                }
                return null;
            }
        }

        return null;
    }

    // Position-offset cycle with fixed dark phases plus random dropouts
    private static boolean shouldBeLit(ServerLevel level, BlockPos pos, RandomSource random) {
        // The offset lies in 0 to 82 and shifts lamps at different positions out of step; floorMod
        // keeps it non-negative even when m_121878_ is negative.
        long offset = Math.floorMod(pos.m_121878_() * 17L, 83L);
        // phase runs 0 to 33, and 4 of those 34 values are always dark; e.g. offset 10 with
        // m_46467_ 99 gives 109 mod 34 = 7, while m_46467_ 101 gives 9, a dark phase.
        long phase = Math.floorMod(level.m_46467_() + offset, 34L);
        if (phase == 3L || phase == 4L || phase == 9L || phase == 17L) {
            return false;
        }
        return !(random.m_188501_() < 0.16F);
    }

    private static int nextFlickerDelay(RandomSource random) {
        // The delay is 3 plus m_188503_(8), e.g. 3 + 5 = 8; both placement and each tick use it to
        // schedule the next tick.
        return 3 + random.m_188503_(8);
    }
}
