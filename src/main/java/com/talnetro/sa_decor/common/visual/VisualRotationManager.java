/*
 * Server-side entry point for changing, removing and sending visual rotations. Each change is
 * stored on the controller position in per-level saved data, then the geometry cache is cleared, a
 * per-block packet goes to players tracking that chunk, and every owned non-air part gets a block
 * update for client rebuild. Entries left on part positions are cleared when a controller is
 * rotated or reset. Entries whose block is no longer supported or is no longer its own controller
 * are pruned before chunk data is sent, or when a prune method is called.
 */
package com.talnetro.sa_decor.common.visual;

import com.talnetro.sa_decor.network.ClientboundVisualRotationBulkPacket;
import com.talnetro.sa_decor.network.ClientboundVisualRotationChunkPacket;
import com.talnetro.sa_decor.network.ClientboundVisualRotationPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public final class VisualRotationManager {
    private VisualRotationManager() {}

    /**
     * Adds delta to one axis of the controller's rotation and returns the stored result; an
     * unsupported block gets ZERO and nothing is stored.
     */
    public static VisualRotation rotate(
            ServerLevel level,
            BlockPos pos,
            VisualRotationAxis axis,
            float delta
    ) {
        BlockPos rotationPos = getRotationPos(level, pos);
        if (!canRotate(level, rotationPos)) {
            return VisualRotation.ZERO;
        }

        VisualRotationSavedData data = VisualRotationSavedData.get(level);
        // Clearing part entries first keeps the controller as the only holder of a rotation for
        // this target.
        clearChildRotations(level, rotationPos, data);

        VisualRotation current = data.get(rotationPos);
        // The sum is normalized inside withAxis, so repeated turns stay wrapped against 360.
        VisualRotation next = current.withAxis(axis, current.get(axis) + delta);
        data.set(rotationPos, next);

        VisualRotationGeometry.clearCache();
        sync(level, rotationPos, next);
        markBlockForClientRebuild(level, rotationPos);
        return next;
    }

    /**
     * Removes the controller entry and any entries on its owned parts; clients are told and parts
     * rebuilt only when something was removed, and the return value says whether it was.
     */
    public static boolean reset(ServerLevel level, BlockPos pos) {
        BlockPos rotationPos = getRotationPos(level, pos);
        VisualRotationSavedData data = VisualRotationSavedData.get(level);
        boolean removed = data.remove(rotationPos);
        removed |= clearChildRotations(level, rotationPos, data);

        if (removed) {
            VisualRotationGeometry.clearCache();
            syncRemove(level, rotationPos);
            markBlockForClientRebuild(level, rotationPos);
        }
        return removed;
    }

    /**
     * Sends one bulk packet, possibly empty, with every entry in a square of chunks around the
     * player, pruning each chunk first.
     */
    public static void syncAll(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        VisualRotationSavedData data = VisualRotationSavedData.get(level);
        ChunkPos center = player.m_146902_();
        // Radius is the value read from the server's player list plus one, never below 2; a value
        // of 10 gives radius 11, a 23 by 23 square of 529 chunks.
        int viewDistance = Math.max(2, player.f_8924_.m_6846_().m_11312_() + 1);
        List<VisualRotationSavedData.Entry> entries = new ArrayList<>();

        for (int chunkX = center.f_45578_ - viewDistance; chunkX <= center.f_45578_ + viewDistance; chunkX++) {
            for (int chunkZ = center.f_45579_ - viewDistance; chunkZ <= center.f_45579_ + viewDistance; chunkZ++) {
                ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
                pruneInvalidInChunk(level, chunkPos);
                entries.addAll(data.entriesInChunk(chunkX, chunkZ));
            }
        }

        SADecorNetwork.sendToPlayer(player, new ClientboundVisualRotationBulkPacket(entries));
    }

    /**
     * Prunes first so invalid entries are not sent, and sends nothing for a chunk with no entries.
     */
    public static void syncChunk(ServerLevel level, ServerPlayer player, ChunkPos chunkPos) {
        pruneInvalidInChunk(level, chunkPos);
        List<VisualRotationSavedData.Entry> entries = VisualRotationSavedData.get(level).entriesInChunk(chunkPos);
        if (!entries.isEmpty()) {
            SADecorNetwork.sendToPlayer(player, new ClientboundVisualRotationChunkPacket(chunkPos, entries));
        }
    }

    /**
     * Sends the chunk packet with an empty list, and only when the server has entries for that
     * chunk.
     */
    public static void clearChunk(ServerLevel level, ServerPlayer player, ChunkPos chunkPos) {
        if (!VisualRotationSavedData.get(level).entriesInChunk(chunkPos).isEmpty()) {
            SADecorNetwork.sendToPlayer(player, new ClientboundVisualRotationChunkPacket(chunkPos, List.of()));
        }
    }

    public static int pruneInvalidInChunk(ServerLevel level, ChunkPos chunkPos) {
        VisualRotationSavedData data = VisualRotationSavedData.get(level);
        int removed = 0;
        // Iterates a copy because data.remove changes the stored entries during the loop.
        for (VisualRotationSavedData.Entry entry : List.copyOf(data.entriesInChunk(chunkPos))) {
            if (isStoredRotationInvalid(level, entry.pos())) {
                if (data.remove(entry.pos())) {
                    syncRemove(level, entry.pos());
                    removed++;
                }
            }
        }

        if (removed > 0) {
            VisualRotationGeometry.clearCache();
        }
        return removed;
    }

    public static int pruneInvalidLoadedEntries(ServerLevel level) {
        VisualRotationSavedData data = VisualRotationSavedData.get(level);
        int removed = 0;
        // Entries in unloaded chunks are skipped so pruning never reads block states there.
        for (VisualRotationSavedData.Entry entry : List.copyOf(data.entries())) {
            if (!level.m_46805_(entry.pos())) {
                continue;
            }

            if (isStoredRotationInvalid(level, entry.pos()) && data.remove(entry.pos())) {
                syncRemove(level, entry.pos());
                removed++;
            }
        }

        if (removed > 0) {
            VisualRotationGeometry.clearCache();
        }
        return removed;
    }

    /**
     * Unloaded positions count as valid so their entries survive; a loaded entry is invalid when
     * its block is unsupported or resolves to a different controller.
     */
    private static boolean isStoredRotationInvalid(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos)) {
            return false;
        }

        BlockState state = level.m_8055_(pos);
        if (!VisualRotationSupport.isSupported(state)) {
            return true;
        }

        return !VisualRotationTarget.resolveControllerPos(level, state, pos).equals(pos);
    }

    /**
     * Sends the rotation to tracking players and rebuilds the owned parts, without touching saved
     * data.
     */
    public static void syncNear(ServerLevel level, BlockPos pos, VisualRotation rotation) {
        sync(level, pos, rotation);
        markBlockForClientRebuild(level, pos);
    }

    private static boolean canRotate(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return VisualRotationSupport.isSupported(state);
    }

    private static BlockPos getRotationPos(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return VisualRotationTarget.resolveControllerPos(level, state, pos);
    }

    /**
     * Removes stored rotations from owned parts other than the controller, sending a removal for
     * each, and returns true if any entry was removed.
     */
    private static boolean clearChildRotations(ServerLevel level, BlockPos controllerPos, VisualRotationSavedData data) {
        BlockState state = level.m_8055_(controllerPos);
        VisualRotationTarget target = VisualRotationTarget.resolve(level, state, controllerPos);
        boolean removed = false;

        for (BlockPos partPos : target.partPositions()) {
            if (partPos.equals(controllerPos)) {
                continue;
            }

            BlockState partState = level.m_8055_(partPos);
            if (!target.ownsPart(level, partState, partPos)) {
                continue;
            }

            if (data.remove(partPos)) {
                syncRemove(level, partPos);
                removed = true;
            }
        }

        return removed;
    }

    private static void sync(ServerLevel level, BlockPos pos, VisualRotation rotation) {
        SADecorNetwork.sendToTrackingChunk(level, pos, new ClientboundVisualRotationPacket(pos, rotation));
    }

    private static void syncRemove(ServerLevel level, BlockPos pos) {
        SADecorNetwork.sendToTrackingChunk(level, pos, ClientboundVisualRotationPacket.remove(pos));
    }

    /**
     * Passes every owned, non-air part to the level's update call with the same old and new state,
     * so tracking clients redraw the whole target.
     */
    private static void markBlockForClientRebuild(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        VisualRotationTarget target = VisualRotationTarget.resolve(level, state, pos);
        for (BlockPos partPos : target.partPositions()) {
            BlockState partState = level.m_8055_(partPos);
            if (partState.m_60795_() || !target.ownsPart(level, partState, partPos)) {
                continue;
            }
            level.m_7260_(partPos, partState, partState, 2);
        }
    }
}
