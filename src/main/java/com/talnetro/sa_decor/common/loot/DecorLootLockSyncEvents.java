/*
 * Keeps each server player's client view of locked doors, loot crate overlays and loose loot
 * pickups current, and drives periodic loot respawn checks around players. Login, dimension change
 * and respawn run a full sync that clears the client first. Every player tick advances two
 * per-player counters: every 20th tick syncs nearby loose loot, and every 100th tick runs the
 * respawn scan and resends lock and overlay state if the player has moved. The static maps hold
 * per-player counters and last sync positions keyed by UUID, which are dropped on logout, plus a
 * per-dimension respawn dedupe table shared by all players; server stop clears them all.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.lock.DecorDoorLockSavedData;
import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.network.ClientboundLooseLootCollectedPacket;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.ClientboundManualLooseLootStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorLootLockSyncEvents {
    /**
     * Used as both the horizontal and the vertical radius of the crate overlay scan.
     */
    private static final int SYNC_RADIUS = 32;
    private static final int RESYNC_INTERVAL_TICKS = 100;
    private static final int LOOT_RESPAWN_SCAN_RADIUS = 20;
    private static final int LOOT_RESPAWN_SCAN_VERTICAL_RADIUS = 10;
    /**
     * Loose loot is scanned in a circle of radius 7 across a band 4 blocks up and down, so the
     * scan box is 15 x 9 x 15 = 2025 positions before the circle filter.
     */
    private static final int LOOSE_LOOT_SYNC_RADIUS = 7;
    private static final int LOOSE_LOOT_SYNC_VERTICAL_RADIUS = 4;
    private static final int LOOSE_LOOT_RESYNC_INTERVAL_TICKS = 20;
    /**
     * Caps entries per overlay packet; 10,000 entries would go out as three packets of 4096, 4096
     * and 1808.
     */
    private static final int OVERLAY_PACKET_BATCH_SIZE = 4096;
    /**
     * Minimum gap in game ticks between two global respawn checks of the same position, whichever
     * player triggers them.
     */
    private static final int GLOBAL_RESPAWN_DEDUPE_TICKS = 20;

    /**
     * Position stored by the last full lock sync; onPlayerTick compares against it to skip resyncs
     * while the player stays near.
     */
    private static final Map<UUID, BlockPos> LAST_SYNC_POS = new HashMap<>();
    private static final Map<UUID, Integer> TICK_COUNTER = new HashMap<>();
    private static final Map<UUID, Integer> LOOSE_LOOT_TICK_COUNTER = new HashMap<>();
    /**
     * Per dimension, maps a position packed by m_121878_ to the game time of its last global
     * respawn check.
     */
    private static final Map<ResourceKey<Level>, Map<Long, Long>> GLOBAL_RESPAWN_LAST_CHECK = new HashMap<>();

    private DecorLootLockSyncEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncNearbyLocks(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncNearbyLocks(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncNearbyLocks(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Removes every per-player entry so a returning player starts with zero counters and
            // no last position, which forces a full sync on the next 100-tick pass.
            UUID id = player.m_20148_();
            LAST_SYNC_POS.remove(id);
            TICK_COUNTER.remove(id);
            LOOSE_LOOT_TICK_COUNTER.remove(id);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        LAST_SYNC_POS.clear();
        TICK_COUNTER.clear();
        LOOSE_LOOT_TICK_COUNTER.clear();
        // Clears the dedupe table so stale game times do not carry into the next server session.
        GLOBAL_RESPAWN_LAST_CHECK.clear();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at END, and only on the server side.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID id = player.m_20148_();
        // The counter reaches 20 on the twentieth tick, then resets to 0, so loose loot syncs
        // every 20 ticks.
        int looseLootTicks = LOOSE_LOOT_TICK_COUNTER.getOrDefault(id, 0) + 1;
        if (looseLootTicks >= LOOSE_LOOT_RESYNC_INTERVAL_TICKS) {
            LOOSE_LOOT_TICK_COUNTER.put(id, 0);
            syncNearbyLooseLoot(player);
        } else {
            LOOSE_LOOT_TICK_COUNTER.put(id, looseLootTicks);
        }

        // The early return means the respawn scan and the lock resync run only on every 100th
        // tick.
        int ticks = TICK_COUNTER.getOrDefault(id, 0) + 1;
        if (ticks < RESYNC_INTERVAL_TICKS) {
            TICK_COUNTER.put(id, ticks);
            return;
        }
        TICK_COUNTER.put(id, 0);

        // The respawn scan runs on each 100-tick pass whether or not the player moved.
        tickNearbyLootRespawns(player);

        BlockPos currentPos = player.m_20183_();
        BlockPos lastPos = LAST_SYNC_POS.get(id);
        // With no stored position, for example right after logout cleanup, a full sync always
        // happens; otherwise it is skipped while m_123331_ against the last position stays under
        // 256.
        if (lastPos != null && lastPos.m_123331_(currentPos) < 256D) {
            return;
        }
        syncNearbyLocks(player, true);
    }

    /**
     * Scans loaded container block entities within 20 blocks horizontally and 10 vertically,
     * resolves each to a loot target and sends it down one of three respawn paths: Lootr
     * per-player, built-in per-player, or global.
     */
    private static void tickNearbyLootRespawns(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        BlockPos center = player.m_20183_();
        Set<BlockPos> visitedTargets = new HashSet<>();
        forEachLoadedContainerEntity(level, center, LOOT_RESPAWN_SCAN_RADIUS, LOOT_RESPAWN_SCAN_VERTICAL_RADIUS, blockEntity ->
                DecorLootTargeting.findLootContainer(level, blockEntity.m_58899_()).ifPresent(target -> {
                    // Several block entities can resolve to the same target position; the set
                    // makes each target handled once per scan.
                    if (!visitedTargets.add(target.pos())) {
                        return;
                    }
                    DecorLootContainerData data = target.data();
                    // The structure seed is applied before the crate mark check, so it runs for
                    // every resolved target, marked or not.
                    DecorLootInteraction.applyStructureSeedIfPresent(level, target);
                    if (!data.isMarkedAsLootCrate()) {
                        return;
                    }
                    DecorLootConfig config = DecorLootConfigManager.get(data.configId());
                    if (config == null) {
                        return;
                    }

                    // Per-player mode holds only when the config is per-player and the target does
                    // not generate its loot on marking.
                    boolean perPlayerMode = config.perPlayer() && !DecorLootInteraction.shouldGenerateLootOnMark(target);
                    // The target is saved only when sanitizeRuntime reports a change.
                    if (data.sanitizeRuntime(level.m_46467_(), config, perPlayerMode)) {
                        DecorLootTargeting.saveTarget(level, target);
                    }

                    if (DecorLootrCompat.shouldUseLootrPerPlayer(config, target)) {
                        boolean respawned = DecorLootrCompat.applyRespawnIfNeeded(level, target, player, config);
                        if (respawned) {
                            DecorLootVisualRefresh.refresh(level, target);
                        }
                        return;
                    }

                    if (DecorLootInteraction.usesPerPlayerLoot(config, target)) {
                        boolean respawned = DecorLootInteraction.applyPerPlayerRespawnIfNeeded(
                                level,
                                target.container(),
                                data,
                                config,
                                target,
                                player.m_20148_()
                        );
                        if (respawned) {
                            DecorLootVisualRefresh.refresh(level, target);
                        }
                        return;
                    }

                    // The dedupe table is consulted only when respawn is enabled; with respawn
                    // disabled the call below runs on every scan and nothing is recorded.
                    if (config.respawn().enabled() && !shouldCheckGlobalRespawn(level, target.pos())) {
                        return;
                    }

                    boolean respawned = DecorLootInteraction.applyRespawnIfNeeded(level, target.container(), data, config, target);
                    // Targets that generate loot on marking are refreshed even when nothing
                    // respawned.
                    if (respawned || DecorLootInteraction.shouldGenerateLootOnMark(target)) {
                        DecorLootVisualRefresh.refresh(level, target);
                    }
                })
        );
    }

    /**
     * Returns true and records the current game time unless the same position was checked less
     * than 20 ticks ago. With a last check at 1000, time 1015 gives false (15 < 20) and 1020 gives
     * true and stores 1020. A stored time later than now, such as after a time change, never
     * blocks.
     */
    private static boolean shouldCheckGlobalRespawn(ServerLevel level, BlockPos pos) {
        long now = level.m_46467_();
        Map<Long, Long> checks = GLOBAL_RESPAWN_LAST_CHECK.computeIfAbsent(level.m_46472_(), ignored -> new HashMap<>());
        long key = pos.m_121878_();
        Long last = checks.get(key);
        if (last != null && now >= last && now - last < GLOBAL_RESPAWN_DEDUPE_TICKS) {
            return false;
        }
        checks.put(key, now);
        // Prune stale or future-dated entries once the map grows large
        if (checks.size() > 16_384) {
            long cutoff = now - 1_200L;
            checks.entrySet().removeIf(entry -> entry.getValue() > now || entry.getValue() < cutoff);
        }
        return true;
    }

    /**
     * Sends overlay entries for locked doors and marked loot crates near the player, in batches,
     * then syncs loose loot. It also records the player's position as the new reference point for
     * movement checks.
     */
    public static void syncNearbyLocks(ServerPlayer player, boolean clearClientFirst) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (clearClientFirst) {
            SADecorNetwork.clearLockStates(player);
        }

        BlockPos center = player.m_20183_();
        LAST_SYNC_POS.put(player.m_20148_(), center.m_7949_());

        List<ClientboundLootCrateOverlayStatePacket.Entry> overlayStates = new ArrayList<>();
        // Every locked position in the level is checked before the distance filter, so stale
        // entries are cleared level-wide, not just near the player.
        for (BlockPos lockedDoorPos : DecorDoorLockSavedData.get(level).lockedPositions(level)) {
            var lockedState = level.m_8055_(lockedDoorPos);
            if (!DecorDoorLockManager.isLockableDoor(lockedState)) {
                // A position whose block is no longer a lockable door, or whose door is no longer
                // locked, is removed from the lock data and not reported.
                DecorDoorLockManager.clearRemovedDoor(level, lockedDoorPos);
                continue;
            }
            if (!DecorDoorLockManager.isLocked(level, lockedDoorPos)) {
                DecorDoorLockManager.clearRemovedDoor(level, lockedDoorPos);
                continue;
            }
            // Doors for which m_123331_ against the player's position exceeds 1024 are skipped,
            // but only after the cleanup above.
            if (lockedDoorPos.m_123331_(center) > 1024.0D) {
                continue;
            }
            boolean electronicAccess = KeycardAccessSavedData.get(level).findGroupByTarget(lockedDoorPos) != null;
            // Doors reuse the crate overlay entry with prompt and locked both true; the last field
            // carries the electronic access marker when a keycard group targets this door, or an
            // empty string when none does.
            overlayStates.add(new ClientboundLootCrateOverlayStatePacket.Entry(
                    lockedDoorPos,
                    true,
                    true,
                    electronicAccess ? "sa_decor:electronic_access" : ""
            ));
        }

        forEachLoadedContainerEntity(level, center, SYNC_RADIUS, SYNC_RADIUS, blockEntity ->
                DecorLootTargeting.findLootContainer(level, blockEntity.m_58899_()).ifPresent(target -> {
                    if (!target.data().isMarkedAsLootCrate()) {
                        return;
                    }
                    boolean showPrompt = DecorLootInteraction.shouldShowLootPromptForPlayer(level, target, player, true);
                    // The locked flag is sent only when the prompt is shown, so a hidden prompt
                    // always reports unlocked.
                    overlayStates.add(new ClientboundLootCrateOverlayStatePacket.Entry(
                            target.pos(),
                            showPrompt,
                            showPrompt && target.data().isLocked(),
                            target.data().configId()
                    ));
                })
        );

        if (!overlayStates.isEmpty()) {
            // Sublists are taken in 4096-entry steps, the last one ending at the list size.
            for (int start = 0; start < overlayStates.size(); start += OVERLAY_PACKET_BATCH_SIZE) {
                int end = Math.min(start + OVERLAY_PACKET_BATCH_SIZE, overlayStates.size());
                SADecorNetwork.sendToPlayer(
                        player,
                        ClientboundLootCrateOverlayStatePacket.bulk(overlayStates.subList(start, end))
                );
            }
        }

        syncNearbyLooseLoot(player);
    }

    /**
     * Sends two bulk packets when they have entries: one for config-driven loose loot blocks found
     * by scanning, and one for manually profiled positions stored in saved data. The scan runs
     * only when loose loot configs exist; the manual part always runs.
     */
    private static void syncNearbyLooseLoot(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        BlockPos center = player.m_20183_();
        BlockPos min = center.m_7918_(-LOOSE_LOOT_SYNC_RADIUS, -LOOSE_LOOT_SYNC_VERTICAL_RADIUS, -LOOSE_LOOT_SYNC_RADIUS);
        BlockPos max = center.m_7918_(LOOSE_LOOT_SYNC_RADIUS, LOOSE_LOOT_SYNC_VERTICAL_RADIUS, LOOSE_LOOT_SYNC_RADIUS);
        long horizontalRadiusSq = (long) LOOSE_LOOT_SYNC_RADIUS * LOOSE_LOOT_SYNC_RADIUS;
        List<ClientboundLooseLootCollectedPacket.Entry> states = new ArrayList<>();
        if (DecorLooseLootConfigManager.hasConfigs()) {
            for (BlockPos scanPos : BlockPos.m_121940_(min, max)) {
                int dx = scanPos.m_123341_() - center.m_123341_();
                int dz = scanPos.m_123343_() - center.m_123343_();
                // Keeps positions inside the horizontal circle; a corner of the box at dx = dz = 7
                // gives 98 > 49 and is dropped.
                if ((long) dx * dx + (long) dz * dz > horizontalRadiusSq) {
                    continue;
                }
                BlockState state = level.m_8055_(scanPos);
                if (state.m_60795_()) {
                    continue;
                }
                DecorLooseLootConfig config = DecorLooseLootConfigManager.getForBlock(state);
                if (config == null) {
                    continue;
                }
                BlockPos pos = scanPos.m_7949_();
                boolean disabledPlacement = DecorLooseLootHandler.isDisabledPlacement(level, pos, config);
                // Reports only disabled placements and per-player configs that keep the block;
                // every other configured block is skipped.
                if (!disabledPlacement && (!config.perPlayer() || config.destroyBlock())) {
                    continue;
                }
                // A disabled placement is always reported as collected without asking the handler.
                boolean collected = disabledPlacement || DecorLooseLootHandler.isCollected(level, pos, config, player);
                states.add(new ClientboundLooseLootCollectedPacket.Entry(pos, collected));
            }
        }
        if (!states.isEmpty()) {
            SADecorNetwork.sendToPlayer(player, ClientboundLooseLootCollectedPacket.bulk(states));
        }

        List<ClientboundManualLooseLootStatePacket.Entry> manualStates = new ArrayList<>();
        for (Map.Entry<BlockPos, String> entry : DecorLooseLootSavedData.get(level).manualProfilesSnapshot().entrySet()) {
            BlockPos pos = entry.getKey();
            int dx = pos.m_123341_() - center.m_123341_();
            int dy = Math.abs(pos.m_123342_() - center.m_123342_());
            int dz = pos.m_123343_() - center.m_123343_();
            // Applies the same cylinder as the scan: within 4 blocks vertically and within radius
            // 7 horizontally.
            if (dy > LOOSE_LOOT_SYNC_VERTICAL_RADIUS || (long) dx * dx + (long) dz * dz > horizontalRadiusSq) {
                continue;
            }

            DecorLooseLootHandler.LooseTarget target = DecorLooseLootHandler.findTarget(level, pos);
            // A stored position that no longer resolves to a manual target is sent with both flags
            // false and no profile id.
            if (target != null && target.manual()) {
                boolean collected = DecorLooseLootHandler.isCollected(level, pos, target, player);
                manualStates.add(new ClientboundManualLooseLootStatePacket.Entry(pos, true, collected, entry.getValue()));
            } else {
                manualStates.add(new ClientboundManualLooseLootStatePacket.Entry(pos, false, false));
            }
        }

        if (!manualStates.isEmpty()) {
            SADecorNetwork.sendToPlayer(player, ClientboundManualLooseLootStatePacket.bulk(manualStates));
        }
    }

    /**
     * Calls the consumer for each Container block entity in loaded chunks whose Y lies within
     * verticalRadius of the center and whose horizontal distance is at most horizontalRadius.
     * Chunks failing m_7232_ are skipped.
     */
    private static void forEachLoadedContainerEntity(
            ServerLevel level,
            BlockPos center,
            int horizontalRadius,
            int verticalRadius,
            Consumer<BlockEntity> consumer
    ) {
        // Shifting right by 4 floors division by 16, negatives included: center x 100 with radius
        // 32 covers chunks 68 >> 4 = 4 through 132 >> 4 = 8, and x -5 maps to chunk -1.
        int minChunkX = (center.m_123341_() - horizontalRadius) >> 4;
        int maxChunkX = (center.m_123341_() + horizontalRadius) >> 4;
        int minChunkZ = (center.m_123343_() - horizontalRadius) >> 4;
        int maxChunkZ = (center.m_123343_() + horizontalRadius) >> 4;
        int minY = center.m_123342_() - verticalRadius;
        int maxY = center.m_123342_() + verticalRadius;
        long horizontalRadiusSq = (long) horizontalRadius * horizontalRadius;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (!level.m_7232_(chunkX, chunkZ)) {
                    continue;
                }

                LevelChunk chunk = level.m_6325_(chunkX, chunkZ);
                for (BlockEntity blockEntity : chunk.m_62954_().values()) {
                    if (!(blockEntity instanceof Container)) {
                        continue;
                    }

                    BlockPos pos = blockEntity.m_58899_();
                    if (pos.m_123342_() < minY || pos.m_123342_() > maxY) {
                        continue;
                    }

                    long dx = pos.m_123341_() - center.m_123341_();
                    long dz = pos.m_123343_() - center.m_123343_();
                    // Comparison is inclusive: a block exactly 32 away gives 1024, which is not
                    // greater than 1024, so it is kept.
                    if (dx * dx + dz * dz > horizontalRadiusSq) {
                        continue;
                    }

                    consumer.accept(blockEntity);
                }
            }
        }
    }

}
