/*
 * Maps a clicked block to the loot container behind it and keeps per-crate marker data consistent
 * along the way. A hit on a multiblock, or on a sedan with a usable trunk, is redirected to its
 * controller position, and the block entity there must be a Container. Its loot data comes from
 * the block entity when it implements DecorLootContainer, and otherwise from level-wide
 * DecorLootSavedData on the server. Server-side lookups also repair the marker index and may remap
 * the crate's profile id. saveTarget and clearTarget persist or wipe that data, update the index,
 * and send ClientboundLootCrateOverlayStatePacket to players near the crate.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.common.block.SedanStyle;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.compat.lootr.DecorLootrVisualCompat;
import com.talnetro.sa_decor.compat.rummage.DecorRummageCompat;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class DecorLootTargeting {
    private DecorLootTargeting() {
    }

    /**
     * Empty when the hit is a sedan without a usable trunk, when the resolved block is a double
     * chest, or when no container is found there.
     */
    public static Optional<Target> findLootContainer(Level level, BlockPos hitPos) {
        BlockPos targetPos = resolveTargetPos(level, hitPos);
        if (targetPos == null) {
            return Optional.empty();
        }
        BlockState targetState = level.m_8055_(targetPos);
        if (isUnsupportedDoubleChest(targetState)) {
            return Optional.empty();
        }
        return findResolvedLootContainer(level, targetPos);
    }

    /**
     * Same lookup without the double-chest filter, so the session manager and
     * sanitizeUnsupportedDoubleChest can still save or clear such chests.
     */
    static Optional<Target> findLootContainerIncludingUnsupported(Level level, BlockPos hitPos) {
        BlockPos targetPos = resolveTargetPos(level, hitPos);
        return targetPos == null ? Optional.empty() : findResolvedLootContainer(level, targetPos);
    }

    /**
     * Blocks that are neither multiblocks nor sedans keep the hit position; null is returned only
     * for a sedan whose style has no usable trunk.
     */
    private static BlockPos resolveTargetPos(Level level, BlockPos hitPos) {
        BlockState hitState = level.m_8055_(hitPos);
        BlockPos targetPos = hitPos;
        if (hitState.m_60734_() instanceof DecorMultiblockBlock multiblockBlock) {
            targetPos = multiblockBlock.getControllerPos(hitState, hitPos);
        } else if (hitState.m_60734_() instanceof SedanWhiteBlock sedanWhiteBlock) {
            if (!SedanStyle.from(hitState).hasUsableTrunk()) {
                return null;
            }
            targetPos = sedanWhiteBlock.getControllerPos(hitState, hitPos);
        }
        return targetPos;
    }

    private static Optional<Target> findResolvedLootContainer(Level level, BlockPos targetPos) {
        BlockEntity blockEntity = level.m_7702_(targetPos);
        // A missing block entity, or one that is not a Container, gives an empty result.
        if (blockEntity instanceof Container container) {
            DecorLootContainer lootContainer = blockEntity instanceof DecorLootContainer decorLootContainer ? decorLootContainer : null;
            DecorLootContainerData data;
            if (lootContainer != null) {
                data = lootContainer.getDecorLootData();
            } else if (level instanceof ServerLevel serverLevel) {
                data = DecorLootSavedData.get(serverLevel).getOrEmpty(serverLevel, targetPos);
            } else {
                return Optional.empty();
            }
            if (level instanceof ServerLevel serverLevel) {
                DecorLootMarkerIndexSavedData index = DecorLootMarkerIndexSavedData.get(serverLevel);
                // Side-stored data is kept by position rather than by block. If the index recorded
                // a different, non-blank block id for this spot than the block now there, the old
                // data and marker are wiped and the data is read again.
                if (lootContainer == null && data.isMarkedAsLootCrate()) {
                    DecorLootMarkerIndexSavedData.Marker marker = index.get(targetPos);
                    ResourceLocation currentBlockId = BuiltInRegistries.f_256975_.m_7981_(blockEntity.m_58900_().m_60734_());
                    String currentBlock = currentBlockId == null ? "" : currentBlockId.toString();
                    if (marker != null && !marker.blockId().isBlank() && !marker.blockId().equals(currentBlock)) {
                        DecorLootSavedData.get(serverLevel).clear(serverLevel, targetPos);
                        index.remove(targetPos);
                        data = DecorLootSavedData.get(serverLevel).getOrEmpty(serverLevel, targetPos);
                    }
                }
                if (data.isMarkedAsLootCrate()) {
                    String originalProfile = data.configId();
                    String resolvedProfile = index.resolveProfile(originalProfile);
                    // The remap applies only if resolveProfile returns a different id that has a
                    // loaded config. DecorLootrCompat is invalidated while data still holds the
                    // old id, and side-stored data is written back because it is not part of the
                    // block entity.
                    if (!resolvedProfile.equals(originalProfile) && DecorLootConfigManager.has(resolvedProfile)) {
                        DecorLootrCompat.invalidateContainer(serverLevel,
                                new Target(targetPos, blockEntity, lootContainer, container, data));
                        data.setConfigId(resolvedProfile);
                        blockEntity.m_6596_();
                        if (lootContainer == null) {
                            DecorLootSavedData.get(serverLevel).set(serverLevel, targetPos, data);
                        }
                    }
                    ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(blockEntity.m_58900_().m_60734_());
                    // Each server-side lookup rewrites the index entry with the current profile
                    // and block id, and containers that are not marked are removed from it.
                    index.put(targetPos, data.configId(), blockId == null ? "" : blockId.toString());
                } else {
                    index.remove(targetPos);
                }
            }
            return Optional.of(new Target(targetPos, blockEntity, lootContainer, container, data));
        }
        return Optional.empty();
    }

    /**
     * True for a chest block that has the type property set to anything other than SINGLE, that
     * is, one half of a joined pair.
     */
    public static boolean isUnsupportedDoubleChest(BlockState state) {
        return state != null
                && state.m_60734_() instanceof ChestBlock
                && state.m_61138_(ChestBlock.f_51479_)
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE;
    }

    /**
     * Acts only on a marked crate at a double-chest position. Sessions on it are ended first, with
     * contents saved and the physical cache cleared. The target is then looked up again, so
     * clearTarget works on data read after those writes. Returns true once a marked crate was
     * found, even if the second lookup no longer sees the mark.
     */
    public static boolean sanitizeUnsupportedDoubleChest(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null || !isUnsupportedDoubleChest(level.m_8055_(pos))) {
            return false;
        }
        Optional<Target> targetOptional = findLootContainerIncludingUnsupported(level, pos);
        if (targetOptional.isEmpty() || !targetOptional.get().data().isMarkedAsLootCrate()) {
            return false;
        }
        Target target = targetOptional.get();
        DecorLootSessionManager.releaseTargetSessions(level, target.pos(), true);
        findLootContainerIncludingUnsupported(level, target.pos()).ifPresent(current -> {
            if (current.data().isMarkedAsLootCrate()) {
                clearTarget(level, current);
            }
        });
        return true;
    }

    public static void saveTarget(Level level, Target target) {
        // The block entity gets m_6596_ in every case; data is written to DecorLootSavedData only
        // when it lives outside the block entity.
        target.blockEntity().m_6596_();
        if (target.lootContainer() == null && level instanceof ServerLevel serverLevel) {
            DecorLootSavedData.get(serverLevel).set(serverLevel, target.pos(), target.data());
        }
        if (level instanceof ServerLevel serverLevel) {
            DecorLootMarkerIndexSavedData index = DecorLootMarkerIndexSavedData.get(serverLevel);
            if (target.data().isMarkedAsLootCrate()) {
                ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(target.blockEntity().m_58900_().m_60734_());
                index.put(target.pos(), target.data().configId(), blockId == null ? "" : blockId.toString());
            } else {
                index.remove(target.pos());
            }
        }
        BlockState state = target.blockEntity().m_58900_();
        // Passes the unchanged state as both old and new state with flag 2.
        level.m_7260_(target.pos(), state, state, 2);
        if (level instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                // The distance is compared against 64.0 * 64.0, a squared radius of 64 blocks
                // around the block's centre, so farther players get no overlay update.
                if (player.m_20275_(target.pos().m_123341_() + 0.5, target.pos().m_123342_() + 0.5, target.pos().m_123343_() + 0.5) > 64.0 * 64.0) {
                    continue;
                }
                // The locked flag is sent as true only when the prompt is shown and the data is
                // locked.
                boolean showPrompt = DecorLootInteraction.shouldShowLootPromptForPlayer(serverLevel, target, player, false);
                SADecorNetwork.sendToPlayer(player, new ClientboundLootCrateOverlayStatePacket(
                        target.pos(),
                        showPrompt,
                        showPrompt && target.data().isLocked(),
                        target.data().configId()
                ));
            }
        }
    }

    public static void clearTarget(Level level, Target target) {
        // Compat hooks run before data.clear(), while the target still carries the crate's state.
        DecorRummageCompat.disable(target);
        if (level instanceof ServerLevel serverLevel) {
            DecorLootrCompat.invalidateContainer(serverLevel, target);
            DecorLootrVisualCompat.restoreOriginalVisual(serverLevel, target);
        }
        target.data().clear();
        if (level instanceof ServerLevel serverLevel) {
            if (target.lootContainer() == null) {
                DecorLootSavedData.get(serverLevel).clear(serverLevel, target.pos());
            }
            DecorLootMarkerIndexSavedData.get(serverLevel).remove(target.pos());
        }
        // The block entity is read again from the level instead of taken from target, and the step
        // is skipped if none is there.
        BlockEntity currentBlockEntity = level.m_7702_(target.pos());
        if (currentBlockEntity != null) {
            currentBlockEntity.m_6596_();
        }
        BlockState state = level.m_8055_(target.pos());
        level.m_7260_(target.pos(), state, state, 2);
        if (level instanceof ServerLevel serverLevel) {
            // The overlay packet here carries no profile id and both flags false, hiding the
            // prompt for nearby players.
            SADecorNetwork.sendToPlayersNear(serverLevel, target.pos(), new ClientboundLootCrateOverlayStatePacket(target.pos(), false, false));
        }
    }

    /**
     * A null lootContainer means the loot data is stored in DecorLootSavedData for pos, not in the
     * block entity.
     */
    public record Target(BlockPos pos, BlockEntity blockEntity, @Nullable DecorLootContainer lootContainer, Container container, DecorLootContainerData data) {
    }
}
