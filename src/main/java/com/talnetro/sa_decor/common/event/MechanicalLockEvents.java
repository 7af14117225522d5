/*
 * Decides every server-side right-click on a padlocked block, in this order: programming a blank
 * key, unlocking with a programmed key, owner removal, lockpick and force-open attempts, and
 * finally a locked notice. When no padlock is present, it installs the padlock held in hand.
 * Breaking a padlocked block is limited to its owner or an admin and drops the padlock. Every 10
 * game ticks, entries in MechanicalLockSavedData are pruned and padlocked doors are kept closed.
 * Login, dimension change and respawn each resync all lock data to the player. All lock state is
 * read and written through MechanicalLockManager.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.loot.DecorForceOpenConfigManager;
import com.talnetro.sa_decor.common.loot.DecorForceOpenManager;
import com.talnetro.sa_decor.common.loot.DecorLockpickManager;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles right-click padlock interactions on the server.
 *
 * Install, key programming, unlock, removal, and lockpick/force-open attempts are all decided here.
 */
@Mod.EventBusSubscriber(modid = "sa_decor")
public final class MechanicalLockEvents {
    private MechanicalLockEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only a ServerLevel and a ServerPlayer are handled; in any other case the event is left
        // uncancelled.
        if (event.getLevel().f_46443_ || !(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockPos clickedPos = event.getPos();
        ItemStack held = event.getItemStack();
        // The structure access tool is left to StructureAccessToolEvents, which also runs at
        // HIGHEST priority and receives cancelled events.
        if (held.m_150930_(SADecorItems.STRUCTURE_ACCESS_TOOL.get())) {
            return;
        }

        // A non-null entry means the clicked block carries a padlock, and every path inside this
        // branch returns.
        MechanicalLockSavedData.Entry entry = MechanicalLockManager.get(level, clickedPos);
        if (entry != null) {
            if (held.m_150930_(SADecorItems.KEY.get())) {
                // A key with no access id is blank and gets programmed from this lock.
                if (!KeyItem.hasAccessId(held)) {
                    // Once a lock is keyed, further blank keys are refused, so markKeyed below
                    // runs at most once per lock.
                    if (entry.keyed()) {
                        show(player, Component.m_237115_("message.sa_decor.mechanical_lock.already_keyed"));
                        consume(event);
                        return;
                    }
                    // Ownerless locks get a distinct denial message so the player can tell the two
                    // cases apart.
                    if (!MechanicalLockManager.isOwnerOrAdmin(player, entry)) {
                        show(player, Component.m_237115_(entry.ownerUuid() == null
                                ? "message.sa_decor.mechanical_lock.key_set_ownerless_denied"
                                : "message.sa_decor.mechanical_lock.key_set_denied"));
                        consume(event);
                        return;
                    }
                    // The key is programmed before markKeyed runs; if markKeyed returns null, the
                    // click is consumed with no sound or message.
                    KeyItem.program(held, entry.accessId(), entry.ownerName());
                    MechanicalLockSavedData.Entry keyed = MechanicalLockManager.markKeyed(level, clickedPos);
                    if (keyed == null) {
                        consume(event);
                        return;
                    }
                    level.m_5594_(null, clickedPos, SADecorSounds.PADLOCK_KEY_SET.get(), SoundSource.BLOCKS, 0.75F, 1f);
                    player.m_21011_(event.getHand(), true);
                    player.m_36335_().m_41524_(SADecorItems.KEY.get(), 5);
                    // The debug variant of the message adds the lock's display id.
                    show(player, player.m_7500_() || player.m_20310_(2)
                            ? Component.m_237110_("message.sa_decor.mechanical_lock.key_set_debug", MechanicalLockManager.displayId(entry.accessId()))
                            : Component.m_237115_("message.sa_decor.mechanical_lock.key_set"));
                    consume(event);
                    return;
                }
                // A programmed key that does not match this lock plays the wrong-key sound and
                // consumes the click.
                if (!MechanicalLockManager.keyMatches(held, entry)) {
                    level.m_5594_(null, clickedPos, SADecorSounds.PADLOCK_WRONG_KEY.get(), SoundSource.BLOCKS, 0.72F, 1f);
                    player.m_21011_(event.getHand(), true);
                    show(player, Component.m_237115_("message.sa_decor.mechanical_lock.wrong_key"));
                    consume(event);
                    return;
                }
                // The padlock stack returned by remove is handed to the player, or dropped if that
                // fails; both steps are skipped when the first ability flag checked is set or
                // remove returned null.
                ItemStack padlock = MechanicalLockManager.remove(level, clickedPos);
                if (padlock != null && !player.m_150110_().f_35937_ && !player.m_36356_(padlock)) {
                    player.m_36176_(padlock, false);
                }
                level.m_5594_(null, clickedPos, SADecorSounds.PADLOCK_UNLOCK.get(), SoundSource.BLOCKS, 0.8F, 1f);
                player.m_21011_(event.getHand(), true);
                player.m_36335_().m_41524_(SADecorItems.KEY.get(), 5);
                show(player, Component.m_237115_("message.sa_decor.mechanical_lock.unlocked"));
                // Unlike the other branches, this return does not consume the event, so the
                // clicked block's own interaction still runs after a successful unlock.
                return;
            }

            // An owner or admin who passes the player and empty-hand checks removes the padlock
            // without a key, and this click is consumed.
            if (player.m_6144_() && held.m_41619_() && MechanicalLockManager.isOwnerOrAdmin(player, entry)) {
                ItemStack padlock = MechanicalLockManager.remove(level, clickedPos);
                if (padlock != null && !player.m_150110_().f_35937_ && !player.m_36356_(padlock)) player.m_36176_(padlock, false);
                level.m_5594_(null, clickedPos, SADecorSounds.PADLOCK_UNLOCK.get(), SoundSource.BLOCKS, 0.75f, 0.92f);
                player.m_21011_(event.getHand(), true);
                show(player, Component.m_237115_("message.sa_decor.mechanical_lock.removed"));
                consume(event);
                return;
            }

            // Lockpick and force-open attempts on a padlocked block are handled here, before the block's own
            // interaction runs.
            if (held.m_150930_(SADecorItems.LOCKPICK.get())) {
                // A lock that does not allow bypass rejects lockpicks outright.
                if (!MechanicalLockManager.allowsBypass(entry)) {
                    show(player, Component.m_237115_("message.sa_decor.mechanical_lock.player_protected"));
                    consume(event);
                    return;
                }
                InteractionResult result = DecorLockpickManager.tryStartMechanicalLockpick(player, level, clickedPos, held);
                // Only a result that passes this check consumes the click; otherwise control falls
                // through to the force-open check and then to the locked message.
                if (result.m_19077_()) {
                    consume(event);
                    return;
                }
            }
            // A non-null rule means the held item is configured as a force-open tool.
            if (DecorForceOpenConfigManager.getRule(held) != null) {
                if (!MechanicalLockManager.allowsBypass(entry)) {
                    show(player, Component.m_237115_("message.sa_decor.mechanical_lock.player_protected"));
                    consume(event);
                    return;
                }
                InteractionResult result = DecorForceOpenManager.tryStartMechanicalLockForceOpen(player, level, clickedPos, held);
                if (result.m_19077_()) {
                    consume(event);
                    return;
                }
            }

            // Any other item, or a bypass attempt that did not start, ends here with a keyed or
            // uncut locked message.
            show(player, Component.m_237115_(entry.keyed() ? "message.sa_decor.mechanical_lock.locked"
                    : "message.sa_decor.mechanical_lock.locked_uncut"));
            consume(event);
            return;
        }

        // With no padlock present, only a held lock item continues toward installation.
        if (!held.m_150930_(SADecorItems.LOCK.get())) {
            return;
        }
        // Padlocks can only go on side faces; clicks on the top or bottom face are refused.
        if (event.getFace().m_122434_() == Direction.Axis.Y) {
            show(player, Component.m_237115_("message.sa_decor.mechanical_lock.vertical_face"));
            consume(event);
            return;
        }
        // An unsupported target returns without consuming, so the normal interaction continues.
        if (!MechanicalLockManager.isSupportedTarget(level, clickedPos)) return;

        if (isManagedLootCrate(level, clickedPos)) {
            show(player, Component.m_237115_("message.sa_decor.mechanical_lock.loot_separate"));
            consume(event);
            return;
        }

        // A door already locked by the door lock system cannot also get a padlock.
        BlockPos targetPos = MechanicalLockManager.resolveTargetPos(level, clickedPos);
        if (DecorDoorLockManager.isLockableDoor(level.m_8055_(targetPos))
                && DecorDoorLockManager.isLocked(level, targetPos)) {
            show(player, Component.m_237115_("message.sa_decor.mechanical_lock.already_locked"));
            consume(event);
            return;
        }

        // Passes the clicked face and hit location along; a null result leaves the event
        // uncancelled, with no sound or message.
        MechanicalLockSavedData.Entry installed = MechanicalLockManager.install(
                level, player, clickedPos, event.getFace(), event.getHitVec().m_82450_(), held);
        if (installed == null) return;
        level.m_5594_(null, clickedPos, SADecorSounds.PADLOCK_ATTACH.get(), SoundSource.BLOCKS, 0.85F, 1f);
        player.m_21011_(event.getHand(), true);
        player.m_36335_().m_41524_(SADecorItems.LOCK.get(), 6);
        show(player, player.m_7500_() || player.m_20310_(2)
                ? Component.m_237110_(installed.keyed() ? "message.sa_decor.mechanical_lock.installed_debug_keyed"
                : "message.sa_decor.mechanical_lock.installed_debug_uncut", MechanicalLockManager.displayId(installed.accessId()))
                : Component.m_237115_(installed.keyed() ? "message.sa_decor.mechanical_lock.installed_keyed"
                : "message.sa_decor.mechanical_lock.installed_uncut"));
        consume(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Runs at HIGHEST priority. Blocks without a padlock entry are ignored, and a non-owner's
        // break is cancelled.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getPlayer() instanceof ServerPlayer player)) return;
        MechanicalLockSavedData.Entry entry = MechanicalLockManager.get(level, event.getPos());
        if (entry == null) return;
        if (!MechanicalLockManager.isOwnerOrAdmin(player, entry)) {
            event.setCanceled(true);
            show(player, Component.m_237115_("message.sa_decor.mechanical_lock.break_denied"));
            return;
        }
        // The padlock entry is removed before the drop is spawned at the broken position.
        ItemStack padlock = MechanicalLockManager.remove(level, event.getPos());
        // Breaking the anchor block drops the padlock, except in creative.
        if (padlock != null && !player.m_150110_().f_35937_) Block.m_49840_(level, event.getPos(), padlock);
        level.m_5594_(null, event.getPos(), SADecorSounds.PADLOCK_UNLOCK.get(), SoundSource.BLOCKS, 0.6f, 0.88f);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs only at the end phase, and only for server levels.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Runs every 10 game ticks: for example, a game time of 120 passes, while 125 returns
        // early.
        if (level.m_46467_() % 10L != 0L) return;
        for (MechanicalLockSavedData.Entry entry : MechanicalLockSavedData.get(level).entries()) {
            // Entries whose target position fails the level check are skipped for this pass.
            if (!level.m_46805_(entry.targetPos())) continue;
            // Entries that pruneStaleEntry reports as stale are skipped rather than used to close
            // doors.
            if (MechanicalLockManager.pruneStaleEntry(level, entry)) continue;
            // Keep padlocked doors closed.
            if (DecorDoorLockManager.isLockableDoor(level.m_8055_(entry.targetPos()))) {
                DecorDoorLockManager.closeDoorGroup(level, entry.targetPos());
            }
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Each of these three player events calls syncAll for that player.
        if (event.getEntity() instanceof ServerPlayer player) MechanicalLockManager.syncAll(player);
    }

    @SubscribeEvent
    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) MechanicalLockManager.syncAll(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) MechanicalLockManager.syncAll(player);
    }

    /**
     * Returns false when no loot container is found at the position.
     */
    private static boolean isManagedLootCrate(ServerLevel level, BlockPos pos) {
        // Padlocks cannot be attached to containers marked as loot crates.
        return DecorLootTargeting.findLootContainer(level, pos)
                .map(target -> target.data().isMarkedAsLootCrate())
                .orElse(false);
    }

    /**
     * Every padlock message goes to the HUD with the value 28.
     */
    private static void show(ServerPlayer player, Component message) {
        SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 28));
    }

    /**
     * Cancelling with CONSUME stops the block's own use action and any item use for this click.
     */
    private static void consume(PlayerInteractEvent.RightClickBlock event) {
        event.setCancellationResult(InteractionResult.CONSUME);
        event.setCanceled(true);
    }
}
