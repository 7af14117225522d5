/*
 * Runs server-side timed searches of loot crates and loose loot, at most one per player, tracked
 * in the static SESSIONS map keyed by player UUID. start or startLooseLoot registers a Session and
 * sends a start packet. At the end of each server tick, onServerTick rechecks every session, then
 * either advances its progress and sends an update packet or ends it with a stop packet. A session
 * that reaches its target plays a sound and hands off to DecorLooseLootHandler.finishSearch or
 * DecorLootInteraction.finishSearch. Logout, dimension change, respawn and server stop end
 * sessions without finishing them.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.network.ClientboundLootSearchStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorLootSearchHoldManager {
    /**
     * The m_20238_ result is compared against MAX_DISTANCE squared, 5.5 × 5.5 = 30.25, in both
     * canContinue checks.
     */
    private static final double MAX_DISTANCE = 5.5D;
    /**
     * Length of the ray cast in both isLookingAt methods; the range check uses the separate
     * MAX_DISTANCE instead.
     */
    private static final double RAYCAST_DISTANCE = 5.0D;
    private static final int GLOBAL_START_PROGRESS = 0;
    /**
     * With a start of 0 and 1 progress per tick, a search completes on the 50th consecutive tick
     * that passes all checks.
     */
    private static final int GLOBAL_TARGET_PROGRESS = 50;
    private static final int GLOBAL_PROGRESS_PER_TICK = 1;
    private static final float SEARCH_COMPLETE_VOLUME = 0.7f;
    /**
     * Holds at most one Session per player; entries are added only by the start methods and
     * removed on completion, failed checks or by the lifecycle handlers below.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private DecorLootSearchHoldManager() {
    }

    public static boolean start(ServerLevel level, ServerPlayer player, DecorLootTargeting.Target target, DecorLootSearch search) {
        UUID playerId = player.m_20148_();
        // A player already searching cannot start another search; the existing session is left
        // untouched and the caller gets false.
        if (SESSIONS.containsKey(playerId)) {
            return false;
        }

        // Crate sessions record the data's configId, which canContinueLootCrate requires to still
        // match each tick, so re-marking the crate with another config stops the search.
        Session session = new Session(
                level.m_46472_().m_135782_().toString(),
                target.pos(),
                GLOBAL_START_PROGRESS,
                GLOBAL_TARGET_PROGRESS,
                GLOBAL_PROGRESS_PER_TICK,
                false,
                target.data().configId()
        );
        SESSIONS.put(playerId, session);
        SADecorNetwork.sendToPlayer(player, ClientboundLootSearchStatePacket.start(
                session.pos(),
                session.progress(),
                session.targetProgress()
        ));
        return true;
    }

    /**
     * targetKey is stored as the session's configId and must equal the loose target's key on every
     * tick for the search to continue.
     */
    public static boolean startLooseLoot(ServerLevel level, ServerPlayer player, BlockPos pos, String targetKey) {
        UUID playerId = player.m_20148_();
        if (SESSIONS.containsKey(playerId)) {
            return false;
        }

        Session session = new Session(
                level.m_46472_().m_135782_().toString(),
                pos,
                GLOBAL_START_PROGRESS,
                GLOBAL_TARGET_PROGRESS,
                GLOBAL_PROGRESS_PER_TICK,
                true,
                targetKey
        );
        SESSIONS.put(playerId, session);
        SADecorNetwork.sendToPlayer(player, ClientboundLootSearchStatePacket.start(
                session.pos(),
                session.progress(),
                session.targetProgress()
        ));
        return true;
    }

    public static boolean startLooseLoot(ServerLevel level, ServerPlayer player, BlockPos pos, DecorLooseLootConfig config) {
        // A null config starts nothing and returns false.
        return config != null && startLooseLoot(level, player, pos, config.id());
    }

    public static void handleHold(ServerPlayer player) {
    }

    public static void cancel(ServerPlayer player) {
        // A stop packet is sent only when a session actually existed, so repeated calls send
        // nothing.
        if (SESSIONS.remove(player.m_20148_()) != null) {
            SADecorNetwork.sendToPlayer(player, ClientboundLootSearchStatePacket.stop());
        }
    }

    /**
     * Removes the session without a stop packet, for players who are disconnecting.
     */
    public static void discard(ServerPlayer player) {
        SESSIONS.remove(player.m_20148_());
    }

    public static void clearAll() {
        SESSIONS.clear();
    }

    public static boolean isSearching(ServerPlayer player) {
        return SESSIONS.containsKey(player.m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so progress advances once per tick rather than once per
        // phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Iterator<Map.Entry<UUID, Session>> iterator = SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Session> entry = iterator.next();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            // A player no longer found on the server loses the session silently, since there is no
            // one to send a stop packet to.
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                iterator.remove();
                continue;
            }

            Session session = entry.getValue();
            // The dimension is compared by the id string captured at start, so a session never
            // advances while the player is in another dimension.
            if (!level.m_46472_().m_135782_().toString().equals(session.dimension()) || !canContinue(player, session)) {
                iterator.remove();
                SADecorNetwork.sendToPlayer(player, ClientboundLootSearchStatePacket.stop());
                continue;
            }

            // Math.min caps progress at the target; for example, progress 49 plus 1 gives 50,
            // which equals the target and completes the search.
            session.progress(Math.min(session.targetProgress(), session.progress() + session.progressPerTick()));
            if (session.progress() >= session.targetProgress()) {
                // The session is removed before finishSearch runs, so isSearching already reports
                // false during the finish call.
                iterator.remove();
                SADecorNetwork.sendToPlayer(player, ClientboundLootSearchStatePacket.stop());
                playCompleteSound(level, session.pos());
                if (session.looseLoot()) {
                    DecorLooseLootHandler.finishSearch(level, session.pos(), player, session.configId());
                } else {
                    DecorLootInteraction.finishSearch(level, session.pos(), player);
                }
            } else {
                // The update carries both numbers, for example 25 of 50 halfway through a search.
                SADecorNetwork.sendToPlayer(player, ClientboundLootSearchStatePacket.update(
                        session.pos(),
                        session.progress(),
                        session.targetProgress()
                ));
            }
        }
    }

    private static boolean canContinue(ServerPlayer player, Session session) {
        if (session.looseLoot()) {
            return canContinueLooseLoot(player, session);
        }
        return canContinueLootCrate(player, session);
    }

    private static boolean canContinueLootCrate(ServerPlayer player, Session session) {
        BlockPos targetPos = session.pos();
        if (player.m_20238_(Vec3.m_82512_(targetPos)) > MAX_DISTANCE * MAX_DISTANCE) {
            return false;
        }

        // The container is looked up again each tick, so breaking, replacing or unmarking the
        // crate ends the search.
        Optional<DecorLootTargeting.Target> current = DecorLootTargeting.findLootContainer(player.m_9236_(), targetPos);
        if (current.isEmpty()) {
            return false;
        }
        DecorLootTargeting.Target target = current.get();
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate() || !data.configId().equals(session.configId()) || data.isLocked()) {
            return false;
        }

        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        if (config == null) {
            return false;
        }

        UUID playerId = player.m_20148_();
        // Per-player mode applies if either the Lootr compat or DecorLootInteraction reports it.
        // In that mode the spawned-empty and searched flags are read for this player instead of
        // the shared ones.
        boolean perPlayerLoot = DecorLootrCompat.shouldUseLootrPerPlayer(config, target)
                || DecorLootInteraction.usesPerPlayerLoot(config, target);
        boolean spawnedEmpty = perPlayerLoot ? data.isSpawnedEmpty(playerId) : data.isSpawnedEmpty();
        // If the spawned-empty or searched flag is set for the chosen scope, the session ends
        // without finishing.
        if (spawnedEmpty) {
            return false;
        }
        if (perPlayerLoot ? data.isSearched(playerId) : data.isSearched()) {
            return false;
        }

        // The player must keep the crate in view; looking away for a single tick ends the search.
        return isLookingAtLootTarget(player, targetPos);
    }

    private static boolean canContinueLooseLoot(ServerPlayer player, Session session) {
        BlockPos targetPos = session.pos();
        if (player.m_20238_(Vec3.m_82512_(targetPos)) > MAX_DISTANCE * MAX_DISTANCE) {
            return false;
        }

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        // A loose target is matched by its key against the session's configId, and a target
        // already collected for this player ends the session.
        DecorLooseLootHandler.LooseTarget target = DecorLooseLootHandler.findTarget(serverLevel, targetPos);
        if (target == null || !target.key().equals(session.configId())) {
            return false;
        }

        if (DecorLooseLootHandler.isCollected(serverLevel, targetPos, target, player)) {
            return false;
        }

        return isLookingAtLooseLootTarget(player, targetPos);
    }

    private static boolean isLookingAtLootTarget(ServerPlayer player, BlockPos targetPos) {
        Vec3 eyePosition = player.m_146892_();
        Vec3 end = eyePosition.m_82549_(player.m_20252_(1.0F).m_82490_(RAYCAST_DISTANCE));
        // The COLLIDER shape is used here, while the loose-loot ray uses OUTLINE, so the two
        // checks can hit different blocks for the same view.
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                eyePosition,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }

        BlockPos hitPos = hit.m_82425_();
        if (hitPos.equals(targetPos)) {
            return true;
        }

        // A hit on another block still counts when findLootContainer resolves that block to the
        // same container position.
        Optional<DecorLootTargeting.Target> hitTarget = DecorLootTargeting.findLootContainer(player.m_9236_(), hitPos);
        return hitTarget.isPresent() && hitTarget.get().pos().equals(targetPos);
    }

    private static boolean isLookingAtLooseLootTarget(ServerPlayer player, BlockPos targetPos) {
        Vec3 eyePosition = player.m_146892_();
        Vec3 end = eyePosition.m_82549_(player.m_20252_(1.0F).m_82490_(RAYCAST_DISTANCE));
        // Uses the OUTLINE shape, and the hit block must be exactly targetPos, with no container
        // lookup.
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                eyePosition,
                end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }

        return hit.m_82425_().equals(targetPos);
    }

    private static void playCompleteSound(ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_184214_, SoundSource.BLOCKS, SEARCH_COMPLETE_VOLUME, 1.08F);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            discard(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Unlike discard, cancel also sends the stop packet when a session existed.
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // SESSIONS is static, so without this it would keep entries from this server into the next
        // one started in the same process.
        clearAll();
    }

    /**
     * Per-player search state in which only progress changes after construction; configId holds
     * the crate config id or the loose target key, depending on looseLoot.
     */
    private static final class Session {
        private final String dimension;
        private final BlockPos pos;
        private int progress;
        private final int targetProgress;
        private final int progressPerTick;
        private final boolean looseLoot;
        private final String configId;

        private Session(String dimension, BlockPos pos, int progress, int targetProgress, int progressPerTick, boolean looseLoot, String configId) {
            this.dimension = dimension;
            this.pos = pos;
            this.progress = progress;
            this.targetProgress = targetProgress;
            this.progressPerTick = progressPerTick;
            this.looseLoot = looseLoot;
            // Null becomes an empty string, so the equals checks in the canContinue methods always
            // get a non-null argument.
            this.configId = configId == null ? "" : configId;
        }

        private String dimension() {
            return this.dimension;
        }

        private BlockPos pos() {
            return this.pos;
        }

        private int progress() {
            return this.progress;
        }

        private void progress(int progress) {
            this.progress = progress;
        }

        private int targetProgress() {
            return this.targetProgress;
        }

        private int progressPerTick() {
            return this.progressPerTick;
        }

        private boolean looseLoot() {
            return this.looseLoot;
        }

        private String configId() {
            return this.configId;
        }
    }
}
