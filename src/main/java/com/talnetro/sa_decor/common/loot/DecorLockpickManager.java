/*
 * Runs server-side lockpicking sessions against locked loot crates, locked doors and mechanical
 * padlocks, kept in one static map keyed by player UUID. Each tryStart method checks its target
 * and finds a lockpick in hand, then startSession records the lock position, hand, start
 * coordinates and dimension and tells the client a session is active. Each server player tick
 * raises the tick count or cancels on movement, distance, dimension, a lost pick, timeout or a
 * target that is no longer locked. finish takes a success flag, rechecks everything and unlocks
 * and damages per target type; handlePinBreak uses up one pick and may refill the hand.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.ClientboundLockpickStatePacket;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorLockpickManager {
    /**
     * One active session per player UUID; entries leave through finish, cancel, logout and server
     * stop, and are replaced with a new record on each tick because Session is immutable.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Longest a session may run before onPlayerTick cancels it, one minute at the usual 20 ticks
     * per second.
     */
    private static final int MAX_SESSION_TICKS = 1200;
    /**
     * A success reported before the session has counted 10 ticks is dropped in finish, though the
     * session is still removed.
     */
    private static final int MIN_SUCCESS_SESSION_TICKS = 10;
    /**
     * Fixed damage amounts used for door and mechanical locks; loot crates take their amounts from
     * their lock config instead.
     */
    private static final int DOOR_LOCKPICK_DAMAGE_ON_SUCCESS = 1;
    private static final int DOOR_LOCKPICK_DAMAGE_ON_FAIL = 8;
    /**
     * Squared so it compares directly with the summed squared offsets in onPlayerTick: moving more
     * than 0.35 blocks from the start point cancels.
     */
    private static final double CANCEL_MOVE_DISTANCE_SQR = 0.35D * 0.35D;
    /**
     * Squared 4.5-block radius around the lock block's centre, checked both while ticking and
     * again in finish.
     */
    private static final double MAX_DISTANCE_TO_LOCK_SQR = 4.5D * 4.5D;

    private DecorLockpickManager() {
    }

    /**
     * Returns PASS whenever lockpicking does not apply, so other interaction handlers can run; the
     * crate's config must allow both locks and lockpicks, and the target must be a locked loot
     * crate.
     */
    public static InteractionResult tryStartLockpick(ServerPlayer player, Level level, DecorLootTargeting.Target target, DecorLootConfig config, ItemStack heldStack) {
        if (!config.lock().enabled() || !config.lock().lockpick()) {
            return InteractionResult.PASS;
        }

        InteractionHand hand = findLockpickHand(player);
        if (hand == null || heldStack.m_41619_()) {
            return InteractionResult.PASS;
        }

        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate() || !data.isLocked()) {
            return InteractionResult.PASS;
        }

        return startSession(player, level, target.pos(), hand, TargetType.LOOT_CRATE);
    }

    public static InteractionResult tryStartDoorLockpick(ServerPlayer player, Level level, BlockPos pos, ItemStack heldStack) {
        if (heldStack.m_41619_()) {
            return InteractionResult.PASS;
        }

        InteractionHand hand = findLockpickHand(player);
        if (hand == null) {
            return InteractionResult.PASS;
        }

        // Every later check and the stored session use this normalized position, and
        // finishDoorLockpick normalizes it again.
        BlockPos normalizedPos = DecorDoorLockManager.normalizeDoorPos(level, pos);

        // Doors that belong to a keycard group cannot be lockpicked.
        if (level instanceof ServerLevel srv && KeycardAccessSavedData.get(srv).findGroupByTarget(normalizedPos) != null) {
            return InteractionResult.PASS;
        }

        // The block state must permit mechanical bypass and the door must be locked; failing
        // either leaves the click to other handlers.
        if (!DecorDoorLockManager.allowsMechanicalBypass(level.m_8055_(normalizedPos)) || !DecorDoorLockManager.isLocked(level, normalizedPos)) {
            return InteractionResult.PASS;
        }

        return startSession(player, level, normalizedPos, hand, TargetType.DOOR);
    }


    public static InteractionResult tryStartMechanicalLockpick(final ServerPlayer player, final ServerLevel level,
                                                               final BlockPos pos, final ItemStack heldStack) {
        // Lock state is checked at the clicked position, while the session stores the position
        // returned by resolveTargetPos.
        if (heldStack.m_41619_() || !MechanicalLockManager.isLocked(level, pos)
                || !MechanicalLockManager.allowsBypass(level, pos)) {
            return InteractionResult.PASS;
        }
        InteractionHand hand = findLockpickHand(player);
        if (hand == null) {
            // No lockpick in either hand: leave the interaction to other handlers.
            return InteractionResult.PASS;
        }
        BlockPos targetPos = MechanicalLockManager.resolveTargetPos(level, pos);
        return startSession(player, level, targetPos, hand, TargetType.MECHANICAL);
    }
    /**
     * A second start while a session exists returns CONSUME without touching it, so repeated
     * clicks neither reset the tick count nor move the start point.
     */
    private static InteractionResult startSession(ServerPlayer player, Level level, BlockPos pos, InteractionHand hand, TargetType targetType) {
        UUID playerId = player.m_20148_();
        if (SESSIONS.containsKey(playerId)) {
            return InteractionResult.CONSUME;
        }

        // The start coordinates become the anchor for the movement check, and the tick count
        // starts at 0.
        SESSIONS.put(playerId, new Session(
                player.m_284548_().m_46472_().m_135782_().toString(),
                pos.m_7949_(),
                hand,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                0,
                targetType
        ));
        // Tells the client a session is now active; finish and cancel later send false.
        SADecorNetwork.sendToPlayer(player, new ClientboundLockpickStatePacket(true));
        level.m_5594_(null, pos, SoundEvents.f_11744_, SoundSource.BLOCKS, 0.35F, 1.25F);
        return InteractionResult.CONSUME;
    }

    /**
     * The session is removed and the client is told it ended before any check, so every early
     * return still ends the session; a call with no session only sends that packet.
     */
    public static void finish(ServerPlayer player, boolean success) {
        Session session = SESSIONS.remove(player.m_20148_());
        SADecorNetwork.sendToPlayer(player, new ClientboundLockpickStatePacket(false));

        if (session == null) {
            return;
        }

        Level level = player.m_9236_();
        BlockPos pos = session.pos();
        // This and each check below drops the outcome silently, with no unlock and no damage:
        // wrong dimension, player state, no pick in the recorded hand, too-early success, or too
        // far from the lock.
        if (!player.m_284548_().m_46472_().m_135782_().toString().equals(session.dimension())) {
            return;
        }
        if (player.m_21224_() || player.m_213877_()) {
            return;
        }

        ItemStack heldStack = player.m_21120_(session.hand());
        if (!isLockpick(heldStack)) {
            return;
        }

        // Example: a success at ticks 7 returns here, while a failure at ticks 7 goes on and
        // damages the pick.
        if (success && session.ticks() < MIN_SUCCESS_SESSION_TICKS) {
            return;
        }

        if (player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > MAX_DISTANCE_TO_LOCK_SQR) {
            return;
        }

        // Dispatch on the stored target type; LOOT_CRATE is the fall-through case.
        if (session.targetType() == TargetType.DOOR) {
            finishDoorLockpick(player, level, pos, session.hand(), success);
            return;
        }

        if (session.targetType() == TargetType.MECHANICAL) { finishMechanicalLockpick(player, level, pos, session.hand(), success); return; }

        finishLootCrateLockpick(player, level, pos, session.hand(), success);
    }

    private static void finishLootCrateLockpick(ServerPlayer player, Level level, BlockPos pos, InteractionHand hand, boolean success) {
        // The crate is looked up again and its start conditions are rechecked, because its state
        // may have changed during the session; a crate that is gone gives no result.
        DecorLootTargeting.findLootContainer(level, pos).ifPresent(target -> {
            DecorLootContainerData data = target.data();
            if (!data.isMarkedAsLootCrate() || !data.isLocked()) {
                return;
            }

            DecorLootConfig config = DecorLootConfigManager.get(data.configId());
            if (config == null || !config.lock().enabled()) {
                return;
            }

            ItemStack lockpick = player.m_21120_(hand);
            if (!isLockpick(lockpick)) {
                return;
            }

            if (success) {
                // Unlocking comes before the damage, so the crate stays unlocked even when this
                // damage breaks the pick.
                data.setLocked(false);
                DecorLootInteraction.noteLockBypassed(level, target, data);
                if (level instanceof ServerLevel serverLevel) {
                    // Players near the crate receive an overlay update carrying the new lock
                    // state.
                    SADecorNetwork.sendToPlayersNear(
                            serverLevel,
                            pos,
                            new ClientboundLootCrateOverlayStatePacket(pos, true, false)
                    );
                }
                damageLockpick(player, lockpick, hand, config.lock().damageLockpickOnSuccess(), false);
                playSuccessFeedback(level, pos);
                DecorLootInteraction.openDoorAfterLootUnlock(level, target);
            } else {
                // On failure the config sets both the damage and whether a non-damageable pick is
                // used up; success never consumes one.
                damageLockpick(player, lockpick, hand, config.lock().damageLockpickOnFail(), config.lock().consumeLockpickOnFail());
                playFailFeedback(level, pos);
            }
        });
    }

    /**
     * Repeats the start checks on the normalized position, so a door that joined a keycard group
     * or was unlocked in the meantime gives no result and costs no durability.
     */
    private static void finishDoorLockpick(ServerPlayer player, Level level, BlockPos pos, InteractionHand hand, boolean success) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockPos normalizedPos = DecorDoorLockManager.normalizeDoorPos(level, pos);
        if (KeycardAccessSavedData.get(serverLevel).findGroupByTarget(normalizedPos) != null) {
            return;
        }
        if (!DecorDoorLockManager.allowsMechanicalBypass(level.m_8055_(normalizedPos)) || !DecorDoorLockManager.isLocked(level, normalizedPos)) {
            return;
        }

        ItemStack lockpick = player.m_21120_(hand);
        if (!isLockpick(lockpick)) {
            return;
        }

        // Success costs 1 durability and failure 8, from the class constants; a non-damageable
        // pick is never consumed on this path.
        if (success) {
            DecorDoorLockManager.unlock(serverLevel, normalizedPos);
            damageLockpick(player, lockpick, hand, DOOR_LOCKPICK_DAMAGE_ON_SUCCESS, false);
            DecorDoorLockManager.playUnlockSound(level, normalizedPos);
            playSuccessFeedback(level, pos);
        } else {
            damageLockpick(player, lockpick, hand, DOOR_LOCKPICK_DAMAGE_ON_FAIL, false);
            playFailFeedback(level, pos);
        }
    }


    /**
     * Checks use the stored position, which tryStartMechanicalLockpick already took from
     * resolveTargetPos.
     */
    private static void finishMechanicalLockpick(final ServerPlayer player, final Level level, final BlockPos pos,
                                                 final InteractionHand hand, final boolean success) {
        if (!(level instanceof ServerLevel serverLevel)
                || !MechanicalLockManager.isLocked(serverLevel, pos)
                || !MechanicalLockManager.allowsBypass(serverLevel, pos)) {
            return;
        }
        final ItemStack lockpick = player.m_21120_(hand);
        if (!isLockpick(lockpick)) {
            return;
        }
        if (success) {
            // Remove the padlock and drop its item at the target position.
            final BlockPos targetPos = MechanicalLockManager.resolveTargetPos(serverLevel, pos);
            // remove can return null; only a non-null stack is dropped at the target position.
            final ItemStack removedPadlock = MechanicalLockManager.remove(serverLevel, targetPos);
            if (removedPadlock != null) {
                Block.m_49840_(serverLevel, targetPos, removedPadlock);
            }
            serverLevel.m_5594_(null, targetPos, SADecorSounds.PADLOCK_LOCKPICK.get(),
                    SoundSource.BLOCKS, 0.78F, 1.0F);
            damageLockpick(player, lockpick, hand, DOOR_LOCKPICK_DAMAGE_ON_SUCCESS, false);
            playSuccessFeedback(level, targetPos);
        } else {
            damageLockpick(player, lockpick, hand, DOOR_LOCKPICK_DAMAGE_ON_FAIL, false);
            playFailFeedback(level, pos);
        }
    }
    /**
     * The main hand wins when both hands hold a pick; null means neither does, which each caller
     * turns into PASS.
     */
    private static InteractionHand findLockpickHand(ServerPlayer player) {
        if (isLockpick(player.m_21205_())) {
            return InteractionHand.MAIN_HAND;
        }
        if (isLockpick(player.m_21206_())) {
            return InteractionHand.OFF_HAND;
        }
        return null;
    }

    private static boolean isLockpick(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(SADecorItems.LOCKPICK.get());
    }

    /**
     * Returns with no change when the f_35937_ flag is set or the stack is empty. A damageable
     * pick takes at least 1 damage, so a configured 0 still costs 1; the callback passed to
     * m_41622_ calls m_21190_ with the hand. A non-damageable pick loses one item only when
     * consumeIfNotDamageable is true.
     */
    private static void damageLockpick(ServerPlayer player, ItemStack stack, InteractionHand hand, int damageAmount, boolean consumeIfNotDamageable) {
        if (player.m_150110_().f_35937_ || stack.m_41619_()) {
            return;
        }

        if (stack.m_41763_()) {
            int damage = Math.max(1, damageAmount);
            stack.m_41622_(damage, player, playerEntity -> playerEntity.m_21190_(hand));
            return;
        }

        if (consumeIfNotDamageable) {
            stack.m_41774_(1);
        }
    }

    /**
     * Sends the end packet only when a session existed, unlike finish, which always sends it.
     */
    private static void cancel(ServerPlayer player) {
        if (SESSIONS.remove(player.m_20148_()) != null) {
            SADecorNetwork.sendToPlayer(player, new ClientboundLockpickStatePacket(false));
        }
    }


    /**
     * Public entry for a cancel request; with no session it does nothing and sends nothing.
     */
    public static void handleCancel(ServerPlayer player) {
        cancel(player);
    }

    /**
     * A broken pin uses up one lockpick item but keeps the session when a pick is still, or again,
     * in the same hand; otherwise the session is cancelled.
     */
    public static void handlePinBreak(ServerPlayer player) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) {
            return;
        }

        Level level = player.m_9236_();
        BlockPos pos = session.pos();
        InteractionHand hand = session.hand();
        ItemStack lockpick = player.m_21120_(hand);
        if (!isLockpick(lockpick)) {
            cancel(player);
            return;
        }

        // The same f_35937_ flag that skips durability damage also skips this shrink.
        if (!player.m_150110_().f_35937_) {
            lockpick.m_41774_(1);
        }
        level.m_5594_(null, pos, SoundEvents.f_12018_, SoundSource.PLAYERS, 0.7F, 1.0F);

        // The first test covers a stack that still holds picks after the shrink; only an emptied
        // hand triggers a refill.
        if (isLockpick(player.m_21120_(hand)) || refillLockpick(player, hand)) {
            return;
        }

        cancel(player);
    }

    /**
     * Scans f_35974_ in index order and moves the first lockpick stack found, whole, into the
     * given hand, leaving its slot empty; for the main hand the slot at index f_35977_ is skipped.
     * Returns false when no other pick exists.
     */
    private static boolean refillLockpick(ServerPlayer player, InteractionHand hand) {
        Inventory inventory = player.m_150109_();
        for (int index = 0; index < inventory.f_35974_.size(); index++) {
            ItemStack candidate = inventory.f_35974_.get(index);
            if (!isLockpick(candidate) || (hand == InteractionHand.MAIN_HAND && index == inventory.f_35977_)) {
                continue;
            }

            // The copy goes into the hand and the slot is cleared before m_6596_, so the stack
            // ends up in exactly one place.
            ItemStack moved = candidate.m_41777_();
            inventory.f_35974_.set(index, ItemStack.f_41583_);
            player.m_21008_(hand, moved);
            inventory.m_6596_();
            return true;
        }
        return false;
    }

    private static void playSuccessFeedback(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12012_, SoundSource.BLOCKS, 0.75F, 1.15F);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.75D, pos.m_123343_() + 0.5D, 8, 0.18D, 0.15D, 0.18D, 0.02D);
        }
    }

    private static void playFailFeedback(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12018_, SoundSource.PLAYERS, 0.85F, 0.9F);
        level.m_5594_(null, pos, SoundEvents.f_11794_, SoundSource.BLOCKS, 0.55F, 0.75F);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.75D, pos.m_123343_() + 0.5D, 6, 0.2D, 0.14D, 0.2D, 0.01D);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server players counts, so each session advances once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) {
            return;
        }

        // The new count stays local and is written back by updateSession only after every check
        // passes; with MAX_SESSION_TICKS at 1200, the 1201st tick cancels.
        int ticks = session.ticks() + 1;
        if (ticks > MAX_SESSION_TICKS) {
            cancel(player);
            return;
        }

        if (!player.m_284548_().m_46472_().m_135782_().toString().equals(session.dimension())) {
            cancel(player);
            return;
        }

        // Distance is taken from the stored start point, not the previous tick, so slow drifting
        // still cancels once the total passes 0.35 blocks.
        double dx = player.m_20185_() - session.startX();
        double dy = player.m_20186_() - session.startY();
        double dz = player.m_20189_() - session.startZ();
        if ((dx * dx) + (dy * dy) + (dz * dz) > CANCEL_MOVE_DISTANCE_SQR) {
            cancel(player);
            return;
        }

        if (player.m_20275_(
                session.pos().m_123341_() + 0.5D,
                session.pos().m_123342_() + 0.5D,
                session.pos().m_123343_() + 0.5D
        ) > MAX_DISTANCE_TO_LOCK_SQR) {
            cancel(player);
            return;
        }

        // Swapping the pick out of the recorded hand ends the session even if the other hand holds
        // one.
        if (!isLockpick(player.m_21120_(session.hand()))) {
            cancel(player);
            return;
        }

        if (session.targetType() == TargetType.DOOR) {
            // Door sessions check isLocked at the stored position, which was normalized at start.
            if (!DecorDoorLockManager.isLocked(player.m_9236_(), session.pos())) {
                cancel(player);
                return;
            }
            updateSession(player, session, ticks);
            return;
        }

        if (session.targetType() == TargetType.MECHANICAL) {
            if (!(player.m_9236_() instanceof ServerLevel serverLevel)
                    || !MechanicalLockManager.isLocked(serverLevel, session.pos())) {
                cancel(player);
                return;
            }
            updateSession(player, session, ticks);
            return;
        }

        // A missing container cancels, as does one that is no longer marked as a loot crate or no
        // longer locked.
        DecorLootTargeting.findLootContainer(player.m_9236_(), session.pos()).ifPresentOrElse(target -> {
            if (!target.data().isMarkedAsLootCrate() || !target.data().isLocked()) {
                cancel(player);
                return;
            }
            updateSession(player, session, ticks);
        }, () -> cancel(player));
    }

    /**
     * Session is a record, so progress is saved by replacing the map entry with a copy holding the
     * new tick count.
     */
    private static void updateSession(ServerPlayer player, Session session, int ticks) {
        SESSIONS.put(player.m_20148_(), new Session(
                session.dimension(),
                session.pos(),
                session.hand(),
                session.startX(),
                session.startY(),
                session.startZ(),
                ticks,
                session.targetType()
        ));
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logout removes the session without sending any packet.
            SESSIONS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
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
        // Clears every session so none carries over once the server stops.
        SESSIONS.clear();
    }

    private enum TargetType {
        LOOT_CRATE,
        DOOR,
        MECHANICAL
    }

    private record Session(
            String dimension,
            BlockPos pos,
            InteractionHand hand,
            double startX,
            double startY,
            double startZ,
            int ticks,
            TargetType targetType
    ) {
    }
}
