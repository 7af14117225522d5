/*
 * Resolves whichever block of a door was clicked to one shared base position, and uses that
 * position as the key for lock state, client overlay packets and opening or closing a door
 * together with its mirrored partner. Garage doors resolve to their controller position. Ordinary
 * and fence doors resolve to their lower half, and when a partner door is found, the lesser of the
 * two lower positions is used, so both doors of a pair share one key. Lock state itself is stored
 * in DecorDoorLockSavedData, and every public entry point normalizes its position first, so
 * callers may pass any part of a door.
 */
package com.talnetro.sa_decor.common.lock;

import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.block.ElectronicSecurityDoorBlock;
import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceDoorBlock;
import com.talnetro.sa_decor.common.block.entity.GarageDoorBlockEntity;
import com.talnetro.sa_decor.common.block.entity.SmallGarageDoorBlockEntity;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class DecorDoorLockManager {
    private DecorDoorLockManager() {
    }

    /**
     * Electronic security doors count as lockable here only if their block class is a subtype of
     * one of these four.
     */
    public static boolean isLockableDoor(BlockState blockState) {
        return blockState.m_60734_() instanceof DoorBlock
                || blockState.m_60734_() instanceof UrbanFenceDoorBlock
                || blockState.m_60734_() instanceof GarageDoorBlock
                || blockState.m_60734_() instanceof SmallGarageDoorBlock;
    }

    public static boolean isElectronicAccessOnlyDoor(BlockState blockState) {
        return blockState.m_60734_() instanceof ElectronicSecurityDoorBlock;
    }

    /**
     * True for doors that can be locked but are not electronic security doors.
     */
    public static boolean allowsMechanicalBypass(BlockState blockState) {
        return isLockableDoor(blockState) && !isElectronicAccessOnlyDoor(blockState);
    }

    /**
     * Worked example: a left-hinged door at (10,64,5) and a right-hinged door at (11,64,5) with
     * the same facing. Clicking the upper half at (11,65,5) gives lower (11,64,5), then partner
     * (10,64,5), and x 10 < 11 returns (10,64,5). Clicking either door therefore yields the same
     * key.
     */
    public static BlockPos normalizeDoorPos(Level level, BlockPos pos) {
        BlockState clickedState = level.m_8055_(pos);
        if (clickedState.m_60734_() instanceof GarageDoorBlock) {
            return ((GarageDoorBlock)clickedState.m_60734_()).getControllerPos(clickedState, pos).m_7949_();
        }
        if (clickedState.m_60734_() instanceof SmallGarageDoorBlock) {
            return ((SmallGarageDoorBlock)clickedState.m_60734_()).getControllerPos(clickedState, pos).m_7949_();
        }

        // Garage doors have already returned above, so this path only handles doors with halves,
        // or non-door blocks, which fall back to their own position.
        BlockPos lowerPos = getLowerDoorPos(level, pos);
        BlockState lowerState = level.m_8055_(lowerPos);
        if (!isLockableDoor(lowerState)) {
            return lowerPos.m_7949_();
        }

        BlockPos pairedPos = findPairedDoorPos(level, lowerPos, lowerState);
        if (pairedPos == null) {
            return lowerPos.m_7949_();
        }
        // Ties cannot occur, since the partner is always a horizontal neighbour and so differs in
        // x or z.
        return compareBlockPos(pairedPos, lowerPos) < 0 ? pairedPos.m_7949_() : lowerPos.m_7949_();
    }

    /**
     * Reports false on a client level, and also for any door that is neither an electronic
     * security door nor the target of a keycard group, even if its key is in the saved locked set.
     */
    public static boolean isLocked(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            BlockPos basePos = normalizeDoorPos(level, pos);
            BlockState blockState = level.m_8055_(basePos);
            boolean electronicTarget = isElectronicAccessOnlyDoor(blockState)
                    || KeycardAccessSavedData.get(serverLevel).findGroupByTarget(basePos) != null;
            if (!electronicTarget) {
                return false;
            }
            return DecorDoorLockSavedData.get(serverLevel).isLocked(serverLevel, basePos);
        }
        return false;
    }

    /**
     * The saved state is written before the doors are closed and the clients are told, so the door
     * group ends up shut while it is marked locked.
     */
    public static void lock(ServerLevel level, BlockPos pos) {
        BlockPos basePos = normalizeDoorPos(level, pos);
        DecorDoorLockSavedData.get(level).setLocked(level, basePos, true);
        closeDoorGroup(level, basePos);
        sync(level, basePos, true);
    }

    public static boolean tryStructureLock(ServerLevel level, BlockPos pos) {
        return false;
    }

    /**
     * The garage redstone refresh runs after the lock is cleared, so a garage door takes on
     * whatever redstone power is present at the moment it is unlocked.
     */
    public static void unlock(ServerLevel level, BlockPos pos) {
        BlockPos basePos = normalizeDoorPos(level, pos);
        DecorDoorLockSavedData.get(level).setLocked(level, basePos, false);
        sync(level, basePos, false);
        refreshGarageDoorRedstone(level, basePos);
    }

    /**
     * Uses storedPos as given instead of normalizing it, so callers must pass the base position
     * that was stored. Both saved flags are cleared, and nearby clients receive an all-false
     * overlay state.
     */
    public static void clearRemovedDoor(ServerLevel level, BlockPos storedPos) {
        BlockPos immutablePos = storedPos.m_7949_();
        DecorDoorLockSavedData.get(level).clearDoorState(level, immutablePos);
        SADecorNetwork.sendToPlayersNear(level, immutablePos, new ClientboundLootCrateOverlayStatePacket(
                immutablePos,
                false,
                false
        ));
    }

    /**
     * Sends the same locked flag in both boolean fields of the overlay packet.
     */
    public static void sync(ServerLevel level, BlockPos pos, boolean locked) {
        BlockPos basePos = normalizeDoorPos(level, pos);
        SADecorNetwork.sendToPlayersNear(level, basePos, new ClientboundLootCrateOverlayStatePacket(
                basePos,
                locked,
                locked
        ));
    }

    /**
     * The identifier argument is set only when locked, so clients see the electronic-access marker
     * only on locked doors.
     */
    public static void syncElectronicAccess(ServerLevel level, BlockPos pos, boolean locked) {
        BlockPos basePos = normalizeDoorPos(level, pos);
        SADecorNetwork.sendToPlayersNear(level, basePos, new ClientboundLootCrateOverlayStatePacket(
                basePos,
                locked,
                locked,
                locked ? "sa_decor:electronic_access" : ""
        ));
    }

    /**
     * The state is read at the base position, and the partner search starts from there, so
     * clicking either door of a pair opens both.
     */
    public static void openDoorGroup(ServerLevel level, BlockPos pos) {
        BlockPos basePos = normalizeDoorPos(level, pos);
        BlockState state = level.m_8055_(basePos);
        openSingleDoor(level, basePos, state);
        BlockPos pairedPos = findPairedDoorPos(level, basePos, state);
        if (pairedPos != null) {
            openSingleDoor(level, pairedPos, level.m_8055_(pairedPos));
        }
    }

    public static void closeDoorGroup(ServerLevel level, BlockPos pos) {
        BlockPos basePos = normalizeDoorPos(level, pos);
        BlockState state = level.m_8055_(basePos);
        closeSingleDoor(level, basePos, state);
        BlockPos pairedPos = findPairedDoorPos(level, basePos, state);
        if (pairedPos != null) {
            closeSingleDoor(level, pairedPos, level.m_8055_(pairedPos));
        }
    }

    /**
     * Garage doors are driven through their block entity and return early. Other doors fall
     * through to property-based handling, and only the lower half is passed in; setDoorOpen
     * mirrors the change to the upper half.
     */
    private static void openSingleDoor(ServerLevel level, BlockPos lowerPos, BlockState lowerState) {
        if (!isLockableDoor(lowerState)) {
            return;
        }

        if (lowerState.m_60734_() instanceof GarageDoorBlock && level.m_7702_(lowerPos) instanceof GarageDoorBlockEntity blockEntity) {
            blockEntity.setOpenFromLockSystem(true);
            return;
        }
        if (lowerState.m_60734_() instanceof SmallGarageDoorBlock && level.m_7702_(lowerPos) instanceof SmallGarageDoorBlockEntity blockEntity) {
            blockEntity.setOpenFromLockSystem(true);
            return;
        }

        if (lowerState.m_60734_() instanceof UrbanFenceDoorBlock) {
            // A fence door whose state lacks the OPEN property is left untouched.
            if (!lowerState.m_61138_(UrbanFenceDoorBlock.OPEN)) {
                return;
            }
            setDoorOpen(level, lowerPos, lowerState, UrbanFenceDoorBlock.OPEN, true);
            return;
        }

        if (lowerState.m_60734_() instanceof DoorBlock && lowerState.m_61138_(BlockStateProperties.f_61446_)) {
            setDoorOpen(level, lowerPos, lowerState, BlockStateProperties.f_61446_, true);
        }
    }

    /**
     * Mirror of openSingleDoor with open set to false. The garage block entity receives false, and
     * the hinged doors have their open property cleared on both halves.
     */
    private static void closeSingleDoor(ServerLevel level, BlockPos lowerPos, BlockState lowerState) {
        if (!isLockableDoor(lowerState)) {
            return;
        }

        if (lowerState.m_60734_() instanceof GarageDoorBlock && level.m_7702_(lowerPos) instanceof GarageDoorBlockEntity blockEntity) {
            blockEntity.setOpenFromLockSystem(false);
            return;
        }
        if (lowerState.m_60734_() instanceof SmallGarageDoorBlock && level.m_7702_(lowerPos) instanceof SmallGarageDoorBlockEntity blockEntity) {
            blockEntity.setOpenFromLockSystem(false);
            return;
        }

        if (lowerState.m_60734_() instanceof UrbanFenceDoorBlock) {
            if (!lowerState.m_61138_(UrbanFenceDoorBlock.OPEN)) {
                return;
            }
            setDoorOpen(level, lowerPos, lowerState, UrbanFenceDoorBlock.OPEN, false);
            return;
        }

        if (lowerState.m_60734_() instanceof DoorBlock && lowerState.m_61138_(BlockStateProperties.f_61446_)) {
            setDoorOpen(level, lowerPos, lowerState, BlockStateProperties.f_61446_, false);
        }
    }

    /**
     * Writes the lower half first, then the block directly above it. It assumes lowerPos really is
     * the lower half, which callers obtain from getLowerDoorPos or findPairedDoorPos.
     */
    private static void setDoorOpen(
            ServerLevel level,
            BlockPos lowerPos,
            BlockState lowerState,
            BooleanProperty openProperty,
            boolean open
    ) {
        // Returning early when the door is already in the wanted state avoids redundant block
        // updates.
        if (lowerState.m_61143_(openProperty) == open) {
            return;
        }

        level.m_7731_(lowerPos, lowerState.m_61124_(openProperty, open), 3);
        BlockPos upperPos = lowerPos.m_7494_();
        BlockState upperState = level.m_8055_(upperPos);
        // The upper block is changed only if it is the same block and carries the same property,
        // so an unrelated block above is never altered.
        if (upperState.m_60734_() == lowerState.m_60734_() && upperState.m_61138_(openProperty)) {
            level.m_7731_(upperPos, upperState.m_61124_(openProperty, open), 3);
        }
    }

    /**
     * Only an upper half moves down one block. Lower halves, states without a half property and
     * non-door blocks keep their own position.
     */
    public static BlockPos getLowerDoorPos(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);

        if (state.m_60734_() instanceof GarageDoorBlock) {
            return ((GarageDoorBlock)state.m_60734_()).getControllerPos(state, pos).m_7949_();
        }
        if (state.m_60734_() instanceof SmallGarageDoorBlock) {
            return ((SmallGarageDoorBlock)state.m_60734_()).getControllerPos(state, pos).m_7949_();
        }

        if (state.m_60734_() instanceof UrbanFenceDoorBlock) {
            if (state.m_61138_(UrbanFenceDoorBlock.HALF)
                    && state.m_61143_(UrbanFenceDoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                return pos.m_7495_().m_7949_();
            }
            return pos.m_7949_();
        }

        if (state.m_60734_() instanceof DoorBlock) {
            if (state.m_61138_(BlockStateProperties.f_61401_)
                    && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
                return pos.m_7495_().m_7949_();
            }
            return pos.m_7949_();
        }

        return pos.m_7949_();
    }

    /**
     * Garage doors never pair. The four horizontal neighbours are checked in
     * Direction.Plane.HORIZONTAL order, and the first match wins.
     */
    private static BlockPos findPairedDoorPos(Level level, BlockPos lowerPos, BlockState lowerState) {
        if (!isLockableDoor(lowerState) || lowerState.m_60734_() instanceof GarageDoorBlock || lowerState.m_60734_() instanceof SmallGarageDoorBlock) {
            return null;
        }

        Direction facing = getFacing(lowerState);
        DoorHingeSide hinge = getHinge(lowerState);

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos candidatePos = lowerPos.m_121945_(direction);
            BlockState candidateState = level.m_8055_(candidatePos);

            // A partner must be the same block with the same facing but the opposite hinge. Two
            // neighbours that both lack a hinge property both default to LEFT, so they never pair.
            if (!isLockableDoor(candidateState)
                    || candidateState.m_60734_() != lowerState.m_60734_()
                    || getFacing(candidateState) != facing
                    || getHinge(candidateState) == hinge) {
                continue;
            }

            return candidatePos.m_7949_();
        }

        return null;
    }

    /**
     * States without a horizontal facing property report NORTH.
     */
    private static Direction getFacing(BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            return state.m_61143_(BlockStateProperties.f_61374_);
        }
        return Direction.NORTH;
    }

    /**
     * The fence door's own HINGE property is checked before the shared door hinge property, and
     * LEFT is the fallback when neither is present.
     */
    private static DoorHingeSide getHinge(BlockState state) {
        if (state.m_60734_() instanceof UrbanFenceDoorBlock && state.m_61138_(UrbanFenceDoorBlock.HINGE)) {
            return state.m_61143_(UrbanFenceDoorBlock.HINGE);
        }
        if (state.m_61138_(BlockStateProperties.f_61394_)) {
            return state.m_61143_(BlockStateProperties.f_61394_);
        }
        return DoorHingeSide.LEFT;
    }

    /**
     * Orders by x, then y, then z. For example, (5,64,9) comes before (6,0,0) because x decides
     * first.
     */
    private static int compareBlockPos(BlockPos first, BlockPos second) {
        if (first.m_123341_() != second.m_123341_()) {
            return Integer.compare(first.m_123341_(), second.m_123341_());
        }
        if (first.m_123342_() != second.m_123342_()) {
            return Integer.compare(first.m_123342_(), second.m_123342_());
        }
        return Integer.compare(first.m_123343_(), second.m_123343_());
    }

    /**
     * Recomputes whether any part of the garage is powered, using the state's FACING, and passes
     * that to the block entity. Non-garage doors are ignored.
     */
    private static void refreshGarageDoorRedstone(ServerLevel level, BlockPos basePos) {
        BlockState state = level.m_8055_(basePos);
        if (state.m_60734_() instanceof GarageDoorBlock garageDoor
                && level.m_7702_(basePos) instanceof GarageDoorBlockEntity blockEntity) {
            blockEntity.setRedstonePowered(
                    garageDoor.isAnyPartPowered(level, basePos, state.m_61143_(GarageDoorBlock.FACING))
            );
            return;
        }
        if (state.m_60734_() instanceof SmallGarageDoorBlock smallGarageDoor
                && level.m_7702_(basePos) instanceof SmallGarageDoorBlockEntity blockEntity) {
            blockEntity.setRedstonePowered(
                    smallGarageDoor.isAnyPartPowered(level, basePos, state.m_61143_(SmallGarageDoorBlock.FACING))
            );
        }
    }

    /**
     * Plays the sound at 0.62 volume with no excluded player, so every player within range hears
     * it.
     */
    public static void playLockedSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SADecorSounds.LOCKED.get(), SoundSource.BLOCKS, 0.62F, 1.0F);
    }

    public static void playLockAppliedSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 0.7F, 1.0F);
    }

    public static void playUnlockSound(Level level, BlockPos pos) {
        // The pitch is raised slightly to 1.08 so that it differs from the lock-applied sound.
        level.m_5594_(null, pos, SoundEvents.f_12012_, SoundSource.BLOCKS, 0.7F, 1.08F);
    }
}
