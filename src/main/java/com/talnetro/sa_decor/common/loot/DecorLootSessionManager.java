/*
 * Tracks, per player UUID, which loot crate a player is about to open (pending) and which crate
 * they currently hold a per-player view of (active), in two static maps that share one record
 * type. The flow the code supports is rememberPending when a crate is targeted, then
 * activatePending once the open goes through, then saveAndReleaseActive or releasePlayer when the
 * view ends, which writes the container contents back into that player's slot of
 * DecorLootContainerData. rememberPending, activatePending and isOpenByAnotherPlayer first run
 * cleanupStaleSessions. That cleanup drops expired or orphaned pending entries, and saves and
 * releases active sessions whose owner no longer passes the open-menu check.
 */
package com.talnetro.sa_decor.common.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class DecorLootSessionManager {
    /**
     * A pending entry expires once more than this many game ticks have passed since it was
     * recorded; at the standard 20 ticks per second that is one minute.
     */
    private static final long PENDING_SESSION_TIMEOUT_TICKS = 1200L;
    /**
     * Keyed by player, so each player has at most one active session; a put for the same player
     * replaces the old entry without saving it.
     */
    private static final Map<UUID, ActivePerPlayerLootContainer> ACTIVE_PER_PLAYER_CONTAINERS = new HashMap<>();
    private static final Map<UUID, ActivePerPlayerLootContainer> PENDING_PER_PLAYER_CONTAINERS = new HashMap<>();

    private DecorLootSessionManager() {
    }

    /**
     * Stamps the entry with the game time of the player's level, which isPendingExpired later
     * compares against; calling again for the same player overwrites the earlier pending entry.
     */
    public static void rememberPending(ServerPlayer player, DecorLootTargeting.Target target) {
        cleanupStaleSessions(player.m_20194_());
        long gameTime = player.m_284548_().m_46467_();
        PENDING_PER_PLAYER_CONTAINERS.put(player.m_20148_(), new ActivePerPlayerLootContainer(
                player.m_284548_().m_46472_(),
                target.pos(),
                target.data().configId(),
                gameTime
        ));
    }

    public static void activatePending(ServerPlayer player) {
        cleanupStaleSessions(player.m_20194_());
        // The pending entry is consumed here, so it is gone even when one of the checks below
        // returns early (unknown dimension, expired, no container, not marked, profile mismatch).
        ActivePerPlayerLootContainer pending = PENDING_PER_PLAYER_CONTAINERS.remove(player.m_20148_());
        if (pending == null) {
            return;
        }
        ServerLevel level = player.m_20194_().m_129880_(pending.dimension());
        if (level == null) {
            return;
        }
        if (isPendingExpired(level, pending)) {
            return;
        }
        DecorLootTargeting.findLootContainer(level, pending.pos()).ifPresent(target -> {
            DecorLootContainerData data = target.data();
            String resolvedPendingProfile = DecorLootMarkerIndexSavedData.get(level).resolveProfile(pending.profileId());
            // A profile matches if either the stored id or its remapped form from resolveProfile
            // equals the container's configId, because findLootContainer may already have
            // rewritten configId to the remapped profile since rememberPending ran.
            if (!data.isMarkedAsLootCrate() || (!pending.profileId().equals(data.configId()) && !resolvedPendingProfile.equals(data.configId()))) {
                return;
            }
            DecorLootConfig config = DecorLootConfigManager.get(data.configId());
            if (config != null && DecorLootInteraction.usesPerPlayerLoot(config, target)) {
                // Per-player crates get an active session with a fresh timestamp and their
                // physical container is left untouched, so its contents can be written back into
                // this player's slot on release.
                ACTIVE_PER_PLAYER_CONTAINERS.put(player.m_20148_(), new ActivePerPlayerLootContainer(
                        level.m_46472_(),
                        pending.pos(),
                        data.configId(),
                        level.m_46467_()
                ));
                return;
            }
            // Crates without per-player loot, or whose config is not loaded, keep no session; the
            // container gets m_6211_, the block entity m_6596_, and the visual is refreshed.
            target.container().m_6211_();
            target.blockEntity().m_6596_();
            DecorLootVisualRefresh.refresh(level, target);
        });
    }

    /**
     * With expectedTarget set, the session is released only if it is for that position in the
     * player's current dimension; with null, any active session of the player is released. Returns
     * true only when contents were written back.
     */
    public static boolean saveAndReleaseActive(ServerPlayer player, boolean clearPhysicalCache, DecorLootTargeting.Target expectedTarget) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        ResourceKey<Level> expectedDimension = expectedTarget == null ? null : player.m_284548_().m_46472_();
        return saveAndReleaseActive(player.m_20148_(), server, clearPhysicalCache, expectedDimension, expectedTarget);
    }

    /**
     * Drops both the pending and the active entry for the player, whatever block they point at.
     */
    public static void releasePlayer(ServerPlayer player, boolean clearPhysicalCache) {
        PENDING_PER_PLAYER_CONTAINERS.remove(player.m_20148_());
        saveAndReleaseActive(player, clearPhysicalCache, null);
    }

    public static void discardPending(ServerPlayer player) {
        PENDING_PER_PLAYER_CONTAINERS.remove(player.m_20148_());
    }

    /**
     * With a null server no level can be looked up, so both maps are emptied without saving
     * anything. Otherwise the key set is copied before looping because saveAndReleaseActive
     * removes entries from the map.
     */
    public static void saveAndReleaseAll(MinecraftServer server, boolean clearPhysicalCache) {
        if (server == null) {
            ACTIVE_PER_PLAYER_CONTAINERS.clear();
            PENDING_PER_PLAYER_CONTAINERS.clear();
            return;
        }
        for (UUID playerId : new ArrayList<>(ACTIVE_PER_PLAYER_CONTAINERS.keySet())) {
            saveAndReleaseActive(playerId, server, clearPhysicalCache, null, null);
        }
        PENDING_PER_PLAYER_CONTAINERS.clear();
    }

    /**
     * Leaves the session in place and returns false when there is none or it is for another block;
     * drops it unsaved if its dimension has no loaded level.
     */
    private static boolean saveAndReleaseActive(UUID playerId, MinecraftServer server, boolean clearPhysicalCache,
                                                ResourceKey<Level> expectedDimension,
                                                DecorLootTargeting.Target expectedTarget) {
        ActivePerPlayerLootContainer active = ACTIVE_PER_PLAYER_CONTAINERS.get(playerId);
        if (active == null) {
            return false;
        }
        if (expectedTarget != null && !isSameTarget(active, expectedDimension, expectedTarget)) {
            return false;
        }
        ServerLevel level = server.m_129880_(active.dimension());
        if (level == null) {
            ACTIVE_PER_PLAYER_CONTAINERS.remove(playerId);
            return false;
        }
        // One-element arrays let the lambda report back whether a container was found and whether
        // contents were saved, since a lambda can only capture effectively final locals.
        final boolean[] handled = new boolean[] {false};
        final boolean[] saved = new boolean[] {false};
        // Uses the lookup that also accepts double chests, so a session on a chest that has since
        // joined a neighbour can still be written back and cleared.
        DecorLootTargeting.findLootContainerIncludingUnsupported(level, active.pos()).ifPresent(target -> {
            handled[0] = true;
            DecorLootContainerData data = target.data();
            String resolvedActiveProfile = DecorLootMarkerIndexSavedData.get(level).resolveProfile(active.profileId());
            boolean sameProfile = data.isMarkedAsLootCrate()
                    && (active.profileId().equals(data.configId()) || resolvedActiveProfile.equals(data.configId()));
            // Contents are saved only if the crate is still marked and its profile matches the
            // session; an unmarked or reassigned crate does not get this player's slot
            // overwritten, though the session is still released below.
            DecorLootConfig config = sameProfile ? DecorLootConfigManager.get(data.configId()) : null;
            if (config != null && DecorLootInteraction.usesPerPlayerLoot(config, target)) {
                data.setPlayerInventory(playerId, DecorLootInventoryStorage.save(target.container()));
                DecorLootTargeting.saveTarget(level, target);
                saved[0] = true;
            }
            if (clearPhysicalCache) {
                target.container().m_6211_();
                DecorLootVisualRefresh.refresh(level, target);
                target.blockEntity().m_6596_();
            }
        });
        // Keep the session while the expected block entity still exists but could not be resolved as a loot container.
        if (expectedTarget != null && !handled[0] && level.m_7702_(active.pos()) != null) {
            return false;
        }
        // Every other path ends the session, including the case where no container was found and
        // no block entity remains; the return value reports only whether contents were written.
        ACTIVE_PER_PLAYER_CONTAINERS.remove(playerId);
        return saved[0];
    }

    /**
     * Ends every session tied to one block. Pending entries for the position are dropped outright.
     * Each active owner whose f_36096_ differs from f_36095_ first gets m_6915_, and then the
     * session is saved and released with the given clearPhysicalCache.
     */
    public static void releaseTargetSessions(ServerLevel level, BlockPos pos, boolean clearPhysicalCache) {
        if (level == null || pos == null) {
            return;
        }
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return;
        }
        ResourceKey<Level> dimension = level.m_46472_();
        PENDING_PER_PLAYER_CONTAINERS.entrySet().removeIf(entry -> {
            ActivePerPlayerLootContainer pending = entry.getValue();
            return pending.dimension().equals(dimension) && pending.pos().equals(pos);
        });
        // Copy of the keys, because entries are removed inside the loop.
        for (UUID playerId : new ArrayList<>(ACTIVE_PER_PLAYER_CONTAINERS.keySet())) {
            ActivePerPlayerLootContainer active = ACTIVE_PER_PLAYER_CONTAINERS.get(playerId);
            if (active == null || !active.dimension().equals(dimension) || !active.pos().equals(pos)) {
                continue;
            }
            ServerPlayer owner = server.m_6846_().m_11259_(playerId);
            if (owner != null && owner.f_36096_ != owner.f_36095_) {
                owner.m_6915_();
            }
            // Checked again so a session that was already removed while m_6915_ ran is not
            // processed a second time.
            if (ACTIVE_PER_PLAYER_CONTAINERS.containsKey(playerId)) {
                saveAndReleaseActive(playerId, server, clearPhysicalCache, null, null);
            }
        }
    }

    /**
     * Returns early when f_46443_ is set. For a marked crate whose config uses per-player loot,
     * the shared container gets m_6211_ and the visual is refreshed; unmarked crates, crates with
     * missing configs and shared-loot crates are left as they are, and no session map is changed.
     */
    public static void clearCacheBeforeDrops(Level level, BlockPos pos) {
        if (level.f_46443_) {
            return;
        }
        DecorLootTargeting.findLootContainerIncludingUnsupported(level, pos).ifPresent(target -> {
            DecorLootContainerData data = target.data();
            if (!data.isMarkedAsLootCrate()) {
                return;
            }
            DecorLootConfig config = DecorLootConfigManager.get(data.configId());
            if (config == null || !DecorLootInteraction.usesPerPlayerLoot(config, target)) {
                return;
            }
            target.container().m_6211_();
            DecorLootVisualRefresh.refresh(level, target);
        });
    }

    /**
     * Null arguments give false. The match is on dimension and position only, not on profile.
     */
    public static boolean isActiveSession(UUID playerId, ResourceKey<Level> dimension, DecorLootTargeting.Target target) {
        if (playerId == null || dimension == null || target == null) {
            return false;
        }
        ActivePerPlayerLootContainer active = ACTIVE_PER_PLAYER_CONTAINERS.get(playerId);
        return active != null && active.dimension().equals(dimension) && active.pos().equals(target.pos());
    }

    /**
     * Linear scan over all active sessions; true if any player, including the caller, has this
     * position in this dimension.
     */
    public static boolean hasActiveSessionForTarget(ResourceKey<Level> dimension, DecorLootTargeting.Target target) {
        if (dimension == null || target == null) {
            return false;
        }
        for (ActivePerPlayerLootContainer active : ACTIVE_PER_PLAYER_CONTAINERS.values()) {
            if (active.dimension().equals(dimension) && active.pos().equals(target.pos())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks at other players' sessions on the same position in this player's dimension. An owner
     * whose f_36096_ still differs from f_36095_ means the crate counts as open. Otherwise that
     * stale session is saved, its physical contents cleared and released on the spot, and the scan
     * goes on. The entry set is copied because of those removals.
     */
    public static boolean isOpenByAnotherPlayer(ServerPlayer player, DecorLootTargeting.Target target) {
        MinecraftServer server = player.m_20194_();
        cleanupStaleSessions(server);
        if (server == null) {
            return false;
        }
        ResourceKey<Level> targetDimension = player.m_284548_().m_46472_();
        for (Map.Entry<UUID, ActivePerPlayerLootContainer> entry : new ArrayList<>(ACTIVE_PER_PLAYER_CONTAINERS.entrySet())) {
            if (entry.getKey().equals(player.m_20148_())) {
                continue;
            }
            ActivePerPlayerLootContainer active = entry.getValue();
            if (!active.dimension().equals(targetDimension) || !active.pos().equals(target.pos())) {
                continue;
            }
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            if (owner != null && owner.f_36096_ != owner.f_36095_) {
                return true;
            }
            saveAndReleaseActive(entry.getKey(), server, true, null, null);
        }
        return false;
    }

    /**
     * Null server is a no-op, which lets callers pass player.m_20194_() without checking it first.
     */
    public static void cleanupStaleSessions(MinecraftServer server) {
        if (server == null) {
            return;
        }
        cleanupExpiredPendingSessions(server);
        cleanupInactiveActiveSessions(server);
    }

    /**
     * Entries whose dimension has no loaded level are dropped along with expired ones.
     */
    private static void cleanupExpiredPendingSessions(MinecraftServer server) {
        Iterator<Map.Entry<UUID, ActivePerPlayerLootContainer>> iterator = PENDING_PER_PLAYER_CONTAINERS.entrySet().iterator();
        while (iterator.hasNext()) {
            ActivePerPlayerLootContainer pending = iterator.next().getValue();
            ServerLevel level = server.m_129880_(pending.dimension());
            if (level == null || isPendingExpired(level, pending)) {
                iterator.remove();
            }
        }
    }

    /**
     * A session survives only if its owner is online, f_36096_ differs from f_36095_, and the
     * owner is in the session's dimension. Any other session is saved with clearPhysicalCache set
     * and released.
     */
    private static void cleanupInactiveActiveSessions(MinecraftServer server) {
        for (UUID playerId : new ArrayList<>(ACTIVE_PER_PLAYER_CONTAINERS.keySet())) {
            ActivePerPlayerLootContainer active = ACTIVE_PER_PLAYER_CONTAINERS.get(playerId);
            if (active == null) {
                continue;
            }
            ServerLevel level = server.m_129880_(active.dimension());
            if (level == null) {
                ACTIVE_PER_PLAYER_CONTAINERS.remove(playerId);
                continue;
            }
            ServerPlayer owner = server.m_6846_().m_11259_(playerId);
            if (owner != null && owner.f_36096_ != owner.f_36095_
                    && owner.m_284548_().m_46472_().equals(active.dimension())) {
                continue;
            }
            saveAndReleaseActive(playerId, server, true, null, null);
        }
    }

    /**
     * Strictly greater than the timeout: created at game time 5000, the entry is still valid at
     * 6200 (difference 1200) and expired from 6201. A game time below the stamp gives a negative
     * difference, which never expires.
     */
    private static boolean isPendingExpired(ServerLevel level, ActivePerPlayerLootContainer pending) {
        return level.m_46467_() - pending.createdGameTime() > PENDING_SESSION_TIMEOUT_TICKS;
    }

    /**
     * A null expectedDimension skips the dimension comparison, so only the position must match.
     */
    private static boolean isSameTarget(ActivePerPlayerLootContainer active,
                                        ResourceKey<Level> expectedDimension,
                                        DecorLootTargeting.Target expectedTarget) {
        if (expectedDimension != null && !active.dimension().equals(expectedDimension)) {
            return false;
        }
        return active.pos().equals(expectedTarget.pos());
    }

    /**
     * Used for both pending and active entries; a null profileId becomes "" so the equals calls on
     * it never throw.
     */
    private record ActivePerPlayerLootContainer(ResourceKey<Level> dimension, BlockPos pos, String profileId, long createdGameTime) {
        private ActivePerPlayerLootContainer {
            profileId = profileId == null ? "" : profileId;
        }
    }
}
