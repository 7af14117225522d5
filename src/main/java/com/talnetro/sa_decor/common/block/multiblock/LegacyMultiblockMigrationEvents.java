/*
 * Repairs multiblock blocks whose stored part, facing or mirror values no longer form a consistent
 * structure. The repair runs on the server when a player right-clicks, left-clicks or breaks a
 * block, and every 20 ticks for the block a player looks at within 7 blocks. A structure that
 * already validates from its controller is left alone. Otherwise findBestCandidate scans a cube
 * around the touched block for controllers with the same facing, scores one candidate per mirror
 * choice and picks a single winner. Each position of the winner is then rewritten with its
 * expected part, facing and mirror.
 */
package com.talnetro.sa_decor.common.block.multiblock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LegacyMultiblockMigrationEvents {
    /**
     * At the standard 20 ticks per second this is about once a second per player. It keys off each
     * player's own tick count, so players are not all checked on the same tick.
     */
    private static final int LOOK_REPAIR_INTERVAL_TICKS = 20;
    /**
     * Reach in blocks for the look ray; the ray pick below ignores fluids.
     */
    private static final double LOOK_REPAIR_DISTANCE = 7.0D;

    private LegacyMultiblockMigrationEvents() {
    }

    /**
     * Highest priority lets the repair finish before lower-priority handlers of the same event see
     * the block.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel() instanceof ServerLevel level) {
            repairIfLegacy(level, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel() instanceof ServerLevel level) {
            repairIfLegacy(level, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            repairIfLegacy(level, event.getPos());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both phases, so keeping only END runs the check once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        if (player.f_19797_ % LOOK_REPAIR_INTERVAL_TICKS != 0) {
            return;
        }

        HitResult hit = player.m_19907_(LOOK_REPAIR_DISTANCE, 1.0F, false);
        if (hit.m_6662_() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
            return;
        }

        repairIfLegacy(player.m_284548_(), blockHit.m_82425_());
    }

    /**
     * Returns true only when a rewrite happened and the structure then validates. It returns false
     * for other blocks, for states lacking part or facing, for structures already valid, when no
     * single winner exists, or when a candidate position no longer holds this block.
     */
    public static boolean repairIfLegacy(ServerLevel level, BlockPos touchedPos) {
        BlockState touchedState = level.m_8055_(touchedPos);
        if (!(touchedState.m_60734_() instanceof DecorMultiblockBlock multiblock)) {
            return false;
        }
        if (!touchedState.m_61138_(DecorMultiblockBlock.PART) || !touchedState.m_61138_(DecorMultiblockBlock.f_54117_)) {
            return false;
        }

        if (isCurrentLayoutValid(level, multiblock, touchedPos, touchedState)) {
            return false;
        }

        MigrationCandidate candidate = findBestCandidate(level, multiblock, touchedPos, touchedState);
        if (candidate == null) {
            return false;
        }

        // Every position is checked before any write, so a candidate is applied whole or not at
        // all.
        for (ExpectedPart expected : candidate.parts()) {
            BlockState oldState = level.m_8055_(expected.pos());
            if (oldState.m_60734_() != multiblock) {
                return false;
            }
        }

        for (ExpectedPart expected : candidate.parts()) {
            BlockState oldState = level.m_8055_(expected.pos());
            BlockState corrected = oldState;
            // Each property is set only if the state has it, since setting an absent property
            // would throw.
            if (corrected.m_61138_(DecorMultiblockBlock.PART)) {
                corrected = corrected.m_61124_(DecorMultiblockBlock.PART, expected.part());
            }
            if (corrected.m_61138_(DecorMultiblockBlock.f_54117_)) {
                corrected = corrected.m_61124_(DecorMultiblockBlock.f_54117_, candidate.facing());
            }
            if (corrected.m_61138_(DecorMultiblockBlock.MIRRORED)) {
                corrected = corrected.m_61124_(DecorMultiblockBlock.MIRRORED, candidate.mirrored());
            }

            // Unchanged blocks are skipped. Flag 3 notifies neighbours and sends the change to
            // clients.
            if (!corrected.equals(oldState)) {
                level.m_7731_(expected.pos(), corrected, 3);
            }
        }

        // Re-reads the touched block, because its part may just have changed and getControllerPos
        // works from it.
        return isCurrentLayoutValid(level, multiblock, touchedPos, level.m_8055_(touchedPos));
    }

    /**
     * The controller found from the touched block must be this block, hold a controller part and
     * have a facing. Every layout part must sit at its computed position with exactly that part,
     * and with the controller's facing and mirror wherever it stores them.
     */
    private static boolean isCurrentLayoutValid(ServerLevel level, DecorMultiblockBlock multiblock, BlockPos touchedPos, BlockState touchedState) {
        BlockPos controllerPos = multiblock.getControllerPos(touchedState, touchedPos);
        BlockState controllerState = level.m_8055_(controllerPos);
        if (controllerState.m_60734_() != multiblock
            || !controllerState.m_61138_(DecorMultiblockBlock.PART)
            || !controllerState.m_61143_(DecorMultiblockBlock.PART).isController()) {
            return false;
        }

        if (!controllerState.m_61138_(DecorMultiblockBlock.f_54117_)) {
            return false;
        }

        // A controller without the mirrored property counts as unmirrored.
        boolean mirrored = controllerState.m_61138_(DecorMultiblockBlock.MIRRORED) && controllerState.m_61143_(DecorMultiblockBlock.MIRRORED);
        for (DecorMultiblockPart part : multiblock.getLayout().parts()) {
            BlockPos expectedPos = multiblock.getPartPos(controllerPos, controllerState, part);
            BlockState actual = level.m_8055_(expectedPos);
            if (actual.m_60734_() != multiblock
                || !actual.m_61138_(DecorMultiblockBlock.PART)
                || actual.m_61143_(DecorMultiblockBlock.PART) != part) {
                return false;
            }

            if (actual.m_61138_(DecorMultiblockBlock.f_54117_) && actual.m_61143_(DecorMultiblockBlock.f_54117_) != controllerState.m_61143_(DecorMultiblockBlock.f_54117_)) {
                return false;
            }

            if (actual.m_61138_(DecorMultiblockBlock.MIRRORED) && actual.m_61143_(DecorMultiblockBlock.MIRRORED) != mirrored) {
                return false;
            }
        }

        return true;
    }

    private static MigrationCandidate findBestCandidate(ServerLevel level, DecorMultiblockBlock multiblock, BlockPos touchedPos, BlockState touchedState) {
        int partCount = multiblock.getLayout().parts().length;
        // The radius is the part count plus one, clamped to 3 through 8. Two parts give 3, four
        // give 5, and eight or more give 8, so the scan covers at most 17 by 17 by 17 blocks.
        int radius = Math.max(3, Math.min(8, partCount + 1));
        Direction touchedFacing = touchedState.m_61143_(DecorMultiblockBlock.f_54117_);
        boolean touchedMirrored = touchedState.m_61138_(DecorMultiblockBlock.MIRRORED) && touchedState.m_61143_(DecorMultiblockBlock.MIRRORED);

        List<MigrationCandidate> matches = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = touchedPos.m_123342_() - radius; y <= touchedPos.m_123342_() + radius; y++) {
            // Rows outside the level's build height are skipped; the upper bound is exclusive.
            if (y < level.m_141937_() || y >= level.m_151558_()) {
                continue;
            }
            for (int x = touchedPos.m_123341_() - radius; x <= touchedPos.m_123341_() + radius; x++) {
                for (int z = touchedPos.m_123343_() - radius; z <= touchedPos.m_123343_() + radius; z++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(cursor);
                    // Only controllers facing the same way as the touched block qualify.
                    if (state.m_60734_() != multiblock
                        || !state.m_61138_(DecorMultiblockBlock.PART)
                        || !state.m_61143_(DecorMultiblockBlock.PART).isController()
                        || !state.m_61138_(DecorMultiblockBlock.f_54117_)
                        || state.m_61143_(DecorMultiblockBlock.f_54117_) != touchedFacing) {
                        continue;
                    }

                    // The cursor is reused for every step, so the position is copied before a
                    // candidate keeps it.
                    BlockPos controllerPos = cursor.m_7949_();
                    boolean savedMirror = state.m_61138_(DecorMultiblockBlock.MIRRORED) && state.m_61143_(DecorMultiblockBlock.MIRRORED);
                    // The bonus favours the touched block's mirror first and the controller's
                    // saved mirror second. With saved false and touched true, this candidate gets
                    // 0 and the flipped one gets 1. With both false, this one gets 2 and the
                    // flipped one 0.
                    addCandidateIfComplete(
                        matches,
                        level,
                        multiblock,
                        touchedPos,
                        controllerPos,
                        state,
                        savedMirror,
                        savedMirror == touchedMirrored ? 2 : 0
                    );
                    if (state.m_61138_(DecorMultiblockBlock.MIRRORED)) {
                        addCandidateIfComplete(
                            matches,
                            level,
                            multiblock,
                            touchedPos,
                            controllerPos,
                            state,
                            !savedMirror,
                            (!savedMirror) == touchedMirrored ? 1 : 0
                        );
                    }
                }
            }
        }

        if (matches.isEmpty()) {
            return null;
        }

        // Highest score wins, ties go to the controller with the smaller Manhattan distance, and
        // on a full tie the first one found stays.
        MigrationCandidate best = null;
        for (MigrationCandidate candidate : matches) {
            if (best == null || candidate.isBetterThan(best, touchedPos)) {
                best = candidate;
            }
        }

        // A candidate of equal score and distance at a different controller makes the choice
        // ambiguous, so nothing is repaired. An equal candidate on the same controller that
        // differs only in mirror does not block the result.
        for (MigrationCandidate candidate : matches) {
            if (candidate == best) {
                continue;
            }
            if (candidate.sameRankAs(best, touchedPos) && !candidate.controllerPos().equals(best.controllerPos())) {
                return null;
            }
        }
        return best;
    }

    /**
     * Adds a candidate only if the layout, placed from this controller with the given mirror,
     * lands wholly on this multiblock with no conflicting facing. It must also cover the touched
     * block and put a controller part on the controller position. The score is the count of
     * positions already holding their expected part plus the bonus; for example, three correct
     * parts with a bonus of 2 score 5.
     */
    private static void addCandidateIfComplete(List<MigrationCandidate> output, ServerLevel level, DecorMultiblockBlock multiblock, BlockPos touchedPos, BlockPos controllerPos, BlockState savedControllerState, boolean mirrored, int preferenceBonus) {
        BlockState layoutState = savedControllerState;
        if (layoutState.m_61138_(DecorMultiblockBlock.MIRRORED)) {
            layoutState = layoutState.m_61124_(DecorMultiblockBlock.MIRRORED, mirrored);
        }

        List<ExpectedPart> expectedParts = new ArrayList<>();
        Set<BlockPos> uniquePositions = new HashSet<>();
        boolean containsTouched = false;
        int alreadyCorrect = 0;

        for (DecorMultiblockPart part : multiblock.getLayout().parts()) {
            BlockPos expectedPos = multiblock.getPartPos(controllerPos, layoutState, part);
            // Two parts mapping to one position make this placement unusable.
            if (!uniquePositions.add(expectedPos)) {
                return;
            }

            BlockState actual = level.m_8055_(expectedPos);
            if (actual.m_60734_() != multiblock) {
                return;
            }

            if (actual.m_61138_(DecorMultiblockBlock.f_54117_) && actual.m_61143_(DecorMultiblockBlock.f_54117_) != layoutState.m_61143_(DecorMultiblockBlock.f_54117_)) {
                return;
            }

            if (expectedPos.equals(touchedPos)) {
                containsTouched = true;
            }

            // Correct parts are only counted, not required, since wrong parts are what the repair
            // rewrites.
            if (actual.m_61138_(DecorMultiblockBlock.PART) && actual.m_61143_(DecorMultiblockBlock.PART) == part) {
                alreadyCorrect++;
            }

            expectedParts.add(new ExpectedPart(expectedPos, part));
        }

        if (!containsTouched) {
            return;
        }

        // Confirms that a part flagged as controller is the one placed on the scanned controller
        // position.
        boolean controllerAtOrigin = false;
        for (ExpectedPart expected : expectedParts) {
            if (expected.part().isController() && expected.pos().equals(controllerPos)) {
                controllerAtOrigin = true;
                break;
            }
        }
        if (!controllerAtOrigin) {
            return;
        }

        output.add(new MigrationCandidate(controllerPos, layoutState.m_61143_(DecorMultiblockBlock.f_54117_), mirrored, expectedParts, alreadyCorrect + preferenceBonus));
    }

    private record ExpectedPart(BlockPos pos, DecorMultiblockPart part) {
    }

    private record MigrationCandidate(BlockPos controllerPos, Direction facing, boolean mirrored, List<ExpectedPart> parts, int score) {
        /**
         * At equal score the controller nearer the touched block wins, and equal distance does not
         * count as better.
         */
        private boolean isBetterThan(MigrationCandidate other, BlockPos touchedPos) {
            if (this.score != other.score) {
                return this.score > other.score;
            }

            int thisDistance = this.controllerPos.m_123333_(touchedPos);
            int otherDistance = other.controllerPos.m_123333_(touchedPos);
            return thisDistance < otherDistance;
        }

        private boolean sameRankAs(MigrationCandidate other, BlockPos touchedPos) {
            return this.score == other.score && this.controllerPos.m_123333_(touchedPos) == other.controllerPos.m_123333_(touchedPos);
        }
    }
}
