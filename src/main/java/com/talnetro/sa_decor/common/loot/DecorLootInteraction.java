/*
 * Decides, on the server, what happens when a player uses a container marked as a loot crate, and
 * carries out the side effects: open-pass payment, lock handling, door-first opening, timed
 * search, loot generation and respawn. Each entry point resolves the target and its config,
 * applies any due respawn, then walks a fixed gate order (spawned-empty, open pass, lock, closed
 * door, search) and returns true when it has consumed the interaction. Three storage modes branch
 * off from that: shared loot, built-in per-player snapshots, and Lootr-backed per-player
 * inventories. Runtime state lives in DecorLootContainerData and is persisted through
 * DecorLootTargeting.saveTarget after changes.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.block.DecorOpenCloseSounds;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.block.VisibleInventoryContainerBlock;
import com.talnetro.sa_decor.common.block.VisibleMultiblockInventoryContainer;
import com.talnetro.sa_decor.common.block.entity.DecorContainerBlockEntity;
import com.talnetro.sa_decor.common.block.entity.SedanWhiteBlockEntity;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlockEntity;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;
import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.compat.lootr.DecorLootrVisualCompat;
import com.talnetro.sa_decor.compat.rummage.DecorRummageCompat;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.ClientboundManualLooseLootStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every member is static, and the constructor below is private, so the class is never
 * instantiated.
 */
public final class DecorLootInteraction {

    private DecorLootInteraction() {
    }

    /**
     * Charges the configured open pass for this crate at most once per cycle. It returns NONE when
     * passes are off or the player carries no matching item, and UNLOCKED when the crate was
     * already paid for. It returns BLOCKED, with a HUD note and a low-pitched sound, when the
     * player holds some but fewer than amount. Otherwise it returns PAID after consuming the items
     * (if configured) and saving the unlocked flag. Example: amount 3 and the player holds 2
     * matching items gives BLOCKED, and nothing is taken.
     */
    private static OpenPassResult tryUseOpenPass(
            ServerPlayer player,
            Level level,
            DecorLootTargeting.Target target,
            DecorLootConfig config,
            ItemStack heldStack,
            boolean currentlyLocked
    ) {
        DecorLootOpenPass openPass = config.openPass();
        if (!openPass.enabled()) {
            return OpenPassResult.NONE;
        }

        // The paid flag holds until a respawn, a lock reroll or a spawned-empty reset clears it,
        // so later opens in the same cycle are free.
        if (target.data().isOpenPassUnlocked()) {
            return OpenPassResult.UNLOCKED;
        }

        // Zero matches counts as "no pass offered" rather than a refusal; the caller then decides
        // whether payment is demanded.
        int availablePassItems = openPass.countMatches(player);
        if (availablePassItems <= 0) {
            return OpenPassResult.NONE;
        }

        if (availablePassItems < openPass.amount()) {
            sendHud(player, Component.m_237110_("message.sa_decor.open_pass.not_enough_hud", openPass.amount()));
            playOpenPassDeniedFeedback(level, target.pos());
            return OpenPassResult.BLOCKED;
        }

        // Items are consumed only when the config asks for it, and creative-mode players keep
        // their items unless consumeInCreative is set.
        if (openPass.consume() && (openPass.consumeInCreative() || !player.m_150110_().f_35937_)) {
            openPass.consumeFrom(player);
        }

        // Setting and saving this flag is what lets later calls return UNLOCKED without charging
        // again.
        target.data().setOpenPassUnlocked(true);
        DecorLootTargeting.saveTarget(level, target);
        sendHud(player, Component.m_237115_("message.sa_decor.open_pass.accepted_hud"));
        playOpenPassAcceptedFeedback(level, target.pos());
        return OpenPassResult.PAID;
    }

    /**
     * A lock tool replaces the open pass only when the crate is actually locked; on an unlocked
     * crate a lockpick counts as any other held item.
     */
    private static boolean shouldUseLockToolInsteadOfOpenPass(
            DecorLootConfig config,
            DecorLootContainerData data,
            ItemStack heldStack
    ) {
        return data.isLocked() && isLockBypassTool(config, heldStack);
    }

    /**
     * True for a lockpick when the lock config enables locks and allows lockpicking, or for any
     * item that has a force-open rule. An empty hand is never a bypass tool.
     */
    private static boolean isLockBypassTool(DecorLootConfig config, ItemStack heldStack) {
        if (heldStack.m_41619_()) {
            return false;
        }

        if (config.lock().enabled()
                && config.lock().lockpick()
                && heldStack.m_150930_(SADecorItems.LOCKPICK.get())) {
            return true;
        }

        return DecorForceOpenConfigManager.getRule(heldStack) != null;
    }

    /**
     * Clears the lock when a valid open pass exists and the config lets the pass bypass locks.
     * Besides clearing the flag, it restarts the lock-cycle clock through noteLockBypassed and
     * tells nearby clients to update the crate overlay. It returns true only when it actually
     * unlocked something, and callers use that to skip every later lock check for the same open.
     */
    private static boolean unlockByOpenPassIfNeeded(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootConfig config,
            boolean activeOpenPass
    ) {
        DecorLootContainerData data = target.data();
        if (activeOpenPass && config.openPass().bypassLock() && data.isLocked()) {
            data.setLocked(false);
            noteLockBypassed(level, target, data);
            if (level instanceof ServerLevel serverLevel) {
                SADecorNetwork.sendToPlayersNear(
                        serverLevel,
                        target.pos(),
                        new ClientboundLootCrateOverlayStatePacket(target.pos(), true, false)
                );
            }
            return true;
        }

        return false;
    }

    private static void sendOpenPassRequiredFeedback(
            ServerPlayer player,
            Level level,
            DecorLootTargeting.Target target,
            DecorLootConfig config
    ) {
        DecorLootOpenPass openPass = config.openPass();
        sendHud(player, buildOpenPassRequiredMessage(openPass));
        playOpenPassDeniedFeedback(level, target.pos());
    }

    /**
     * Builds "Payment required: <amount>x <name>" in gold, white and yellow. Example: amount 2 and
     * a first resolvable item named Gold Ingot gives "Payment required: 2x Gold Ingot".
     */
    private static Component buildOpenPassRequiredMessage(DecorLootOpenPass openPass) {
        String requirementName = resolveOpenPassRequirementName(openPass);
        return Component.m_237119_()
                .m_7220_(Component.m_237113_("Payment required: ").m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(openPass.amount() + "x ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(requirementName).m_130940_(ChatFormatting.YELLOW));
    }

    /**
     * Uses the display name of the first configured item id found in the item registry. Failing
     * that, it uses the path of the first tag with underscores turned into spaces, so gold_coins
     * becomes "gold coins". If neither applies, it falls back to the literal "token".
     */
    private static String resolveOpenPassRequirementName(DecorLootOpenPass openPass) {
        for (ResourceLocation itemId : openPass.items()) {
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item != null) {
                return item.m_41466_().getString();
            }
        }

        // Only the first tag is considered; later tags play no part in the name.
        if (!openPass.tags().isEmpty()) {
            ResourceLocation tagId = openPass.tags().get(0);
            String path = tagId.m_135815_();
            if (path != null && !path.isBlank()) {
                return path.replace('_', ' ');
            }
        }

        return "token";
    }

    /**
     * Sends the message to this one player, not to others nearby.
     */
    private static void sendHud(ServerPlayer player, Component message) {
        SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 25));
    }

    /**
     * Played at the crate position with no source player, so every nearby client hears it, the
     * payer included.
     */
    private static void playOpenPassAcceptedFeedback(Level level, BlockPos pos) {
        level.m_5594_(
                null,
                pos,
                SoundEvents.f_11871_,
                SoundSource.BLOCKS,
                0.45F,
                1.25F
        );
    }

    /**
     * Same volume as the accepted sound but a lower pitch, 0.75 against 1.25, so the two can be
     * told apart.
     */
    private static void playOpenPassDeniedFeedback(Level level, BlockPos pos) {
        level.m_5594_(
                null,
                pos,
                SoundEvents.f_12209_.m_203334_(),
                SoundSource.BLOCKS,
                0.45F,
                0.75F
        );
    }

    // Outcome of presenting an open pass: not applicable, paid now, already paid earlier, or refused.
    private enum OpenPassResult {
        /**
         * NONE also stands for the case where the caller skipped the pass check because a lock
         * tool is held.
         */
        NONE,
        PAID,
        UNLOCKED,
        BLOCKED
    }

    public static void registerQteHandlers() {
        DecorForceOpenManager.registerQteHandlers();
    }

    /**
     * Overload for callers that have no held item. With an empty stack, the lock handler is
     * consulted only when the crate is locked.
     */
    public static boolean handleBeforeOpen(
            Level level,
            BlockPos pos,
            BlockEntity blockEntity,
            ServerPlayer player
    ) {
        return handleBeforeOpen(level, pos, blockEntity, player, ItemStack.f_41583_);
    }

    /**
     * Returns true when the open must be cancelled. The found target must sit exactly at pos; a
     * lookup that resolves to a different position returns false and lets the normal open proceed.
     */
    public static boolean handleBeforeOpen(
            Level level,
            BlockPos pos,
            BlockEntity blockEntity,
            ServerPlayer player,
            ItemStack heldStack
    ) {
        return DecorLootTargeting.findLootContainer(level, pos)
                .filter(target -> target.pos().equals(pos))
                .map(target -> handleTargetBeforeOpen(level, target, player, heldStack))
                .orElse(false);
    }

    public static boolean handleTargetBeforeOpen(
            Level level,
            DecorLootTargeting.Target target,
            ServerPlayer player
    ) {
        return handleTargetBeforeOpen(level, target, player, ItemStack.f_41583_);
    }

    /**
     * Central gate run before a container opens: true means the interaction is handled and no menu
     * should open, while false lets the caller open it. Order matters here. Respawn runs first so
     * stale state is reset, then come the spawned-empty check, the open pass, the lock and the
     * closed door, and finally search or immediate generation. The Lootr and built-in per-player
     * modes branch off after the shared pass and lock gates.
     */
    public static boolean handleTargetBeforeOpen(
            Level level,
            DecorLootTargeting.Target target,
            ServerPlayer player,
            ItemStack heldStack
    ) {
        // The client side never gates anything; all decisions and saves happen on the server.
        if (level.f_46443_) {
            return false;
        }

        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            return false;
        }

        // A dangling config id is logged, and the crate then behaves as an ordinary container.
        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        if (config == null) {
            SADecor.LOGGER.warn(
                    "Loot crate at {} references missing config id '{}'.",
                    target.pos(),
                    data.configId()
            );
            return false;
        }

        // When both flags are true, Lootr mode wins the branches below; perPlayerMode only drives
        // runtime sanitising and the per-player empty roll.
        boolean lootrPerPlayer = DecorLootrCompat.shouldUseLootrPerPlayer(config, target);
        boolean perPlayerLoot = usesPerPlayerLoot(config, target);
        boolean perPlayerMode = lootrPerPlayer || perPlayerLoot;
        // Sanitising may correct runtime fields for the current time and mode, and the target is
        // saved only when it reports a change.
        if (data.sanitizeRuntime(level.m_46467_(), config, perPlayerMode)) {
            DecorLootTargeting.saveTarget(level, target);
        }
        // The respawn variant must match the storage mode. The Lootr variant needs a ServerLevel,
        // built-in per-player respawn touches only this player's snapshot, and shared respawn
        // resets the whole container.
        if (lootrPerPlayer && level instanceof ServerLevel serverLevel) {
            DecorLootrCompat.applyRespawnIfNeeded(serverLevel, target, player, config);
        } else if (perPlayerLoot) {
            applyPerPlayerRespawnIfNeeded(level, target.container(), data, config, target, player.m_20148_());
        } else {
            applyRespawnIfNeeded(level, target.container(), data, config, target);
        }
        // Per-player crates roll empty-or-not once per player per cycle and never stop here. A
        // shared spawned-empty crate is forced open and returns false, so its empty inventory is
        // shown normally.
        if (perPlayerMode) {
            ensurePerPlayerEmptyForCycle(level, data, config, player.m_20148_());
            DecorLootTargeting.saveTarget(level, target);
        } else if (data.isSpawnedEmpty()) {
            keepSpawnedEmptyOpen(level, target, data);
            return false;
        }

        // Holding a lock tool on a locked crate skips the open pass entirely, so picking or
        // forcing a lock never costs a pass.
        boolean lockToolHeld = shouldUseLockToolInsteadOfOpenPass(config, data, heldStack);
        OpenPassResult openPassResult = lockToolHeld
                ? OpenPassResult.NONE
                : tryUseOpenPass(player, level, target, config, heldStack, data.isLocked());
        if (openPassResult == OpenPassResult.BLOCKED) {
            return true;
        }

        boolean paidOpenPass = openPassResult == OpenPassResult.PAID;
        boolean unlockedOpenPass = openPassResult == OpenPassResult.UNLOCKED;
        boolean activeOpenPass = paidOpenPass || unlockedOpenPass;
        // Runs only once the pass result is known; it may clear the lock, and it reports whether
        // this open may ignore locks.
        boolean bypassLockThisOpen = unlockByOpenPassIfNeeded(level, target, config, activeOpenPass);
        boolean bypassSearchThisOpen = activeOpenPass && config.openPass().bypassSearch();

        // The pass is required but not provided, so the player gets a HUD message and the denied
        // sound, and the open is cancelled. A lock tool held on a locked crate is exempt, so the
        // lock handler below can run.
        if (config.openPass().enabled() && !activeOpenPass && !lockToolHeld) {
            sendOpenPassRequiredFeedback(player, level, target, config);
            return true;
        }

        // The lock handler also runs on unlocked crates when something is held, so a held item is
        // still offered to it; a consuming result ends the interaction.
        if (!bypassLockThisOpen && (data.isLocked() || !heldStack.m_41619_())) {
            InteractionResult lockResult = DecorLootLockHandler.handleLockInteraction(
                    player,
                    level,
                    target,
                    config,
                    heldStack
            );

            if (lockResult.m_19077_()) {
                return true;
            }
        }

        // Still locked after the handler had its turn, so the open is cancelled.
        if (!bypassLockThisOpen && data.isLocked()) {
            return true;
        }
        // For containers with a door, the first successful use only opens the door and returns
        // true; the inventory opens on the next use.
        if (openClosedDoorBeforeLootStep(level, target)) {
            return true;
        }

        if (lootrPerPlayer) {
            return handleLootrBeforeOpen(level, target, player, config, heldStack, bypassLockThisOpen, bypassSearchThisOpen);
        }

        if (perPlayerLoot) {
            return handlePerPlayerBeforeOpen(level, target, player, config, heldStack, bypassLockThisOpen, bypassSearchThisOpen);
        }

        if (!bypassLockThisOpen && data.isLocked()) {
            InteractionResult lockResult = DecorLootLockHandler.handleLockInteraction(
                    player,
                    level,
                    target,
                    config,
                    heldStack
            );

            if (lockResult.m_19077_()) {
                return true;
            }
        }

        if (!bypassLockThisOpen && data.isLocked()) {
            return true;
        }

        // Loot was already generated this cycle, so rummage state is kept active for the existing
        // items and the menu may open.
        if (data.isSearched()) {
            DecorRummageCompat.ensureActiveForExistingLoot(target);
            return false;
        }

        // Search mode starts a timed hold instead of opening, and finishSearch later generates the
        // loot and opens the menu. A repeated use while already searching is swallowed. On a
        // non-server level the open is simply allowed.
        if (!bypassSearchThisOpen && config.search().enabled()) {
            if (DecorLootSearchHoldManager.isSearching(player)) {
                return true;
            }

            if (level instanceof ServerLevel serverLevel) {
                DecorLootSearchHoldManager.start(serverLevel, player, target, config.search());
                return true;
            }

            return false;
        }

        // With no search step, the container is filled now and the caller opens the menu.
        generateNow(level, target, data, config);

        return false;
    }

    /**
     * Lootr path. Respawn and the empty roll run again here; then a search hold starts unless this
     * player already searched or the pass bypasses search. If Lootr opens its own per-player
     * inventory, the normal open is cancelled. Otherwise it falls back to the built-in per-player
     * storage with the same bypass flags.
     */
    private static boolean handleLootrBeforeOpen(
            Level level,
            DecorLootTargeting.Target target,
            ServerPlayer player,
            DecorLootConfig config,
            ItemStack heldStack,
            boolean bypassLockThisOpen,
            boolean bypassSearchThisOpen
    ) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }

        DecorLootContainerData data = target.data();
        UUID playerId = player.m_20148_();
        DecorLootrCompat.applyRespawnIfNeeded(serverLevel, target, player, config);
        ensurePerPlayerEmptyForCycle(level, data, config, playerId);

        if (!data.isSearched(playerId) && !bypassSearchThisOpen && config.search().enabled()) {
            if (DecorLootSearchHoldManager.isSearching(player)) {
                return true;
            }

            DecorLootSearchHoldManager.start(serverLevel, player, target, config.search());
            return true;
        }

        if (DecorLootrCompat.openPlayerInventory(serverLevel, target, player, config)) {
            return true;
        }

        // Lootr could not open the inventory, so use the built-in per-player storage.
        return handlePerPlayerBeforeOpen(level, target, player, config, heldStack, bypassLockThisOpen, bypassSearchThisOpen);
    }

    /**
     * Built-in per-player path, in which the physical container serves as a shared buffer. Any
     * earlier session of this player is saved and released first. If another player has a session
     * open on it, this open is refused. Otherwise this player's snapshot is loaded into the
     * container and then reused, searched for, or freshly generated. rememberPending records the
     * target so the session can be activated once the menu actually opens.
     */
    private static boolean handlePerPlayerBeforeOpen(
            Level level,
            DecorLootTargeting.Target target,
            ServerPlayer player,
            DecorLootConfig config,
            ItemStack heldStack,
            boolean bypassLockThisOpen,
            boolean bypassSearchThisOpen
    ) {
        DecorLootContainerData data = target.data();
        UUID playerId = player.m_20148_();

        // The previous session is released first so its contents are written back before the
        // container is overwritten with this player's snapshot.
        DecorLootSessionManager.saveAndReleaseActive(player, true, null);

        // Each player's snapshot is loaded into the same container, so only one player may have it
        // open at a time.
        if (DecorLootSessionManager.isOpenByAnotherPlayer(player, target)) {
            SADecorNetwork.sendToPlayer(
                    player,
                    new ClientboundHudMessagePacket(Component.m_237115_("message.sa_decor.per_player_container_busy_hud"), 25)
            );
            return true;
        }

        applyPerPlayerRespawnIfNeeded(level, target.container(), data, config, target, playerId);
        ensurePerPlayerEmptyForCycle(level, data, config, playerId);

        if (!bypassLockThisOpen && data.isLocked()) {
            InteractionResult lockResult = DecorLootLockHandler.handleLockInteraction(
                    player,
                    level,
                    target,
                    config,
                    heldStack
            );

            if (lockResult.m_19077_()) {
                return true;
            }
        }

        if (!bypassLockThisOpen && data.isLocked()) {
            return true;
        }
        if (openClosedDoorBeforeLootStep(level, target)) {
            return true;
        }

        // The snapshot is loaded only after every gate has passed, so a cancelled open leaves the
        // container as it was.
        loadPerPlayerInventoryIntoContainer(target.container(), data, playerId);

        if (data.isSearched(playerId)) {
            DecorRummageCompat.ensureActiveForExistingLoot(target);
            DecorLootSessionManager.rememberPending(player, target);
            return false;
        }

        if (!bypassSearchThisOpen && config.search().enabled()) {
            if (DecorLootSearchHoldManager.isSearching(player)) {
                return true;
            }

            if (level instanceof ServerLevel serverLevel) {
                DecorLootSearchHoldManager.start(serverLevel, player, target, config.search());
                return true;
            }

            // On a non-server level with search enabled, no search starts and the open proceeds
            // without generating anything.
            return false;
        }

        generateNowForPlayer(level, target, data, config, playerId);
        DecorLootSessionManager.rememberPending(player, target);

        return false;
    }

    /**
     * Turns a container into a loot crate for the given config and resets every runtime field.
     * First it drops any manual loose-loot profile at the position and undoes a Lootr visual that
     * the new config does not want. Next it optionally clears the contents and rolls the initial
     * empty and locked states. Then it invalidates Lootr data and writes fresh state. Finally it
     * either applies the spawned-empty state, or closes the visual, saves, converts to a Lootr
     * visual if eligible and generates at once for blocks that generate on mark.
     */
    public static void markAsLootCrate(
            Level level,
            DecorLootTargeting.Target target,
            String configId,
            boolean locked,
            boolean clearContent
    ) {
        // config is null for an unknown id. Each later use is guarded, so the crate is still
        // marked but gets no empty or lock roll and no generation.
        DecorLootConfig config = DecorLootConfigManager.get(configId);

        if (level instanceof ServerLevel serverLevel) {
            DecorLooseLootSavedData looseData = DecorLooseLootSavedData.get(serverLevel);
            if (looseData.removeManualProfile(target.pos())) {
                SADecorNetwork.sendToPlayersNear(
                        serverLevel,
                        target.pos(),
                        new ClientboundManualLooseLootStatePacket(target.pos(), false, false)
                );
            }
        }

        if (level instanceof ServerLevel serverLevel
                && target.data().hasLootrVisualBackup()
                && !DecorLootrVisualCompat.shouldUseVisual(config, target)) {
            DecorLootrCompat.invalidateContainer(serverLevel, target);
            if (DecorLootrVisualCompat.restoreOriginalVisual(serverLevel, target)) {
                // Restoring the original visual can replace the block, so the target is looked up
                // again; if that lookup fails, the old target is kept.
                target = DecorLootTargeting.findLootContainer(level, target.pos()).orElse(target);
            }
        }

        DecorLootContainerData data = target.data();

        if (clearContent) {
            target.container().m_6211_();
        }

        // Per-player crates never roll a shared empty state, since emptiness is rolled per player
        // in ensurePerPlayerEmptyForCycle. Blocks that generate on mark are treated as shared even
        // under a per-player config.
        boolean perPlayerMode = config != null
                && config.perPlayer()
                && !shouldGenerateLootOnMark(target);

        boolean initialEmpty = !perPlayerMode && shouldSpawnEmptyFromConfig(level, config);
        boolean lockEnabled = config != null && config.lock().enabled();
        // An empty crate is never locked. The locked argument forces a lock only when the config
        // enables locks, and a random roll may still lock the crate otherwise. Example:
        // locked=true with locks disabled, and no roll, gives initialLocked=false.
        boolean forcedLocked = !initialEmpty && lockEnabled && locked;
        boolean initialLocked = !initialEmpty && (forcedLocked || shouldSpawnLockedFromConfig(level, config));

        if (level instanceof ServerLevel serverLevel) {
            DecorLootrCompat.invalidateContainer(serverLevel, target);
        }

        // Every runtime field is reset so nothing from a previous config or cycle carries over.
        // The lock-cycle clock starts now, while the generated time goes back to zero.
        data.setConfigId(configId);
        data.clearLootrContainerId();
        data.setSearched(false);
        data.setSpawnedEmpty(false);
        data.setLocked(initialLocked);
        data.setRespawnLocked(false);
        data.setLastGeneratedGameTime(0L);
        data.setLastLockCycleGameTime(level.m_46467_());
        data.setOpenPassUnlocked(false);
        data.clearPlayerStates();

        DecorRummageCompat.resetAll(target, false);

        // Spawned-empty crates are saved and shown open by applySpawnedEmptyState, so the close,
        // save and generate steps below are skipped.
        if (initialEmpty) {
            applySpawnedEmptyState(level, target, data);
            if (level instanceof ServerLevel serverLevel && config != null) {
                DecorLootrVisualCompat.convertIfEligible(serverLevel, target, config);
            }
            return;
        }

        // A freshly marked crate that is not empty is shown closed.
        forceVisualOpenState(level, target, false);

        DecorLootTargeting.saveTarget(level, target);

        if (level instanceof ServerLevel serverLevel && config != null) {
            DecorLootrVisualCompat.convertIfEligible(serverLevel, target, config);
        }

        if (config != null && shouldGenerateLootOnMark(target)) {
            generateNow(level, target, data, config);
        }
    }

    /**
     * Applies a seed left on the container data. It reads the pending config id and lock flag,
     * consumes the seed so it applies only once, and marks the crate with its contents cleared. It
     * returns true only when a crate was marked. An unknown config id still consumes the seed and
     * saves, so the warning is logged once per seed.
     */
    public static boolean applyStructureSeedIfPresent(Level level, DecorLootTargeting.Target target) {
        if (level == null || level.f_46443_ || target == null) {
            return false;
        }

        DecorLootContainerData data = target.data();
        if (!data.hasPendingSeed()) {
            return false;
        }

        String configId = data.pendingSeedConfigId();
        boolean locked = data.pendingSeedLocked();
        data.consumePendingSeed();

        if (DecorLootConfigManager.get(configId) == null) {
            SADecor.LOGGER.warn(
                    "Loot crate seed at {} references missing config id '{}'. Seed ignored.",
                    target.pos(),
                    configId
            );
            DecorLootTargeting.saveTarget(level, target);
            return false;
        }

        markAsLootCrate(level, target, configId, locked, true);
        return true;
    }

    /**
     * True for blocks whose inventory is shown in the world and that ask to be filled when marked.
     * Such blocks are treated as shared even under a per-player config.
     */
    public static boolean shouldGenerateLootOnMark(DecorLootTargeting.Target target) {
        Block block = target.blockEntity().m_58900_().m_60734_();
        if (block instanceof VisibleInventoryContainerBlock visibleInventoryBlock
                && visibleInventoryBlock.generatesLootWhenMarked()) {
            return true;
        }

        if (block instanceof VisibleMultiblockInventoryContainer visibleMultiblock
                && visibleMultiblock.generatesLootWhenMarked()) {
            return true;
        }

        return false;
    }

    /**
     * Uses the level's random source, so repeated calls can disagree. A null config or a disabled
     * lock section always gives false.
     */
    private static boolean shouldSpawnLockedFromConfig(Level level, DecorLootConfig config) {
        return config != null
                && config.lock().enabled()
                && config.lock().shouldSpawnLocked(level.f_46441_);
    }

    /**
     * Same pattern as the locked roll, but for the empty section; a null config or a disabled
     * section always gives false.
     */
    private static boolean shouldSpawnEmptyFromConfig(Level level, DecorLootConfig config) {
        return config != null
                && config.empty().enabled()
                && config.empty().shouldSpawnEmpty(level.f_46441_);
    }

    /**
     * Rolls, once per player per cycle, whether that player's copy spawns empty, and returns the
     * stored result. If the result is unresolved but the player already searched, no roll happens
     * and false is returned. Any null argument returns false without touching data. Example: the
     * first open rolls empty=true and records the time; later opens in the same cycle return true
     * without rolling, until a respawn clears the player's state.
     */
    public static boolean ensurePerPlayerEmptyForCycle(
            Level level,
            DecorLootContainerData data,
            DecorLootConfig config,
            UUID playerId
    ) {
        if (level == null || data == null || config == null || playerId == null) {
            return false;
        }

        if (!data.isPlayerEmptyResolved(playerId)) {
            if (data.isSearched(playerId)) {
                return false;
            }

            boolean empty = shouldSpawnEmptyFromConfig(level, config);
            data.setPlayerEmptyResult(playerId, empty, level.m_46467_());
        }

        return data.isSpawnedEmpty(playerId);
    }

    /**
     * The same random lock roll as shouldSpawnLockedFromConfig, used when a respawn starts a new
     * cycle.
     */
    private static boolean shouldRespawnLocked(Level level, DecorLootContainerData data, DecorLootConfig config) {
        if (config == null || !config.lock().enabled()) {
            return false;
        }

        return config.lock().shouldSpawnLocked(level.f_46441_);
    }

    /**
     * Starts a new lock cycle: it rolls the lock, records whether the lock came from a respawn,
     * stamps the cycle time and drops any paid open pass. When the crate ends up locked, the
     * visual is closed so a locked crate never shows open. Returns the new lock state.
     */
    public static boolean rerollLockForRespawn(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootContainerData data,
            DecorLootConfig config
    ) {
        if (level == null || level.f_46443_ || target == null || data == null) {
            return false;
        }

        boolean locked = shouldRespawnLocked(level, data, config);
        data.setLocked(locked);
        data.setRespawnLocked(locked);
        data.setLastLockCycleGameTime(level.m_46467_());
        data.setOpenPassUnlocked(false);

        if (locked) {
            forceVisualOpenState(level, target, false);
        }

        DecorLootTargeting.saveTarget(level, target);
        return locked;
    }

    /**
     * For per-player crates the lock is shared, so it is rerolled on its own interval rather than
     * on each player's respawn. Nothing happens unless locks and respawn are both enabled and the
     * crate is currently unlocked. Returns true when a reroll was run.
     */
    public static boolean rerollGlobalLockForPerPlayerRespawnIfDue(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootContainerData data,
            DecorLootConfig config
    ) {
        if (level == null || level.f_46443_ || target == null || data == null || config == null) {
            return false;
        }

        if (!config.lock().enabled() || !config.respawn().enabled()) {
            return false;
        }

        if (data.isLocked()) {
            return false;
        }

        // A clock that went backwards (now < last) also counts as due.
        long interval = Math.max(1L, config.respawn().timeTicks());
        long now = level.m_46467_();
        long last = data.lastLockCycleGameTime();
        if (now >= last && now - last < interval) {
            return false;
        }

        rerollLockForRespawn(level, target, data, config);
        return true;
    }

    /**
     * Records that the lock was got around: the lock-cycle clock restarts now and the lock no
     * longer counts as a respawn lock. The locked flag itself is left to the caller.
     */
    public static void noteLockBypassed(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootContainerData data
    ) {
        if (level == null || level.f_46443_ || target == null || data == null) {
            return;
        }

        data.setLastLockCycleGameTime(level.m_46467_());
        data.setRespawnLocked(false);
        DecorLootTargeting.saveTarget(level, target);
    }

    /**
     * Built-in per-player storage applies only when the Lootr compat layer selects internal
     * per-player mode and the block does not generate on mark.
     */
    public static boolean usesPerPlayerLoot(DecorLootConfig config, DecorLootTargeting.Target target) {
        return DecorLootrCompat.shouldUseInternalPerPlayer(config, target)
                && !shouldGenerateLootOnMark(target);
    }

    /**
     * Decides whether a loot prompt should show for this player. It is false for unmarked crates,
     * and true when the config is missing or the block generates on mark. Otherwise it is true
     * only while the relevant per-player or shared state is neither spawned-empty nor searched.
     * With applyRespawn, a due respawn is applied first, so the answer reflects the new cycle but
     * saved state may change.
     */
    public static boolean shouldShowLootPromptForPlayer(
            ServerLevel level,
            DecorLootTargeting.Target target,
            ServerPlayer player,
            boolean applyRespawn
    ) {
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            return false;
        }

        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        if (config == null) {
            return true;
        }

        if (shouldGenerateLootOnMark(target)) {
            return true;
        }

        if (DecorLootrCompat.shouldUseLootrPerPlayer(config, target)) {
            if (applyRespawn) {
                DecorLootrCompat.applyRespawnIfNeeded(level, target, player, config);
            }
            return !data.isSpawnedEmpty(player.m_20148_())
                    && !data.isSearched(player.m_20148_());
        }

        if (usesPerPlayerLoot(config, target)) {
            if (applyRespawn) {
                applyPerPlayerRespawnIfNeeded(level, target.container(), data, config, target, player.m_20148_());
            }
            return !data.isSpawnedEmpty(player.m_20148_())
                    && !data.isSearched(player.m_20148_());
        }

        if (applyRespawn) {
            applyRespawnIfNeeded(level, target.container(), data, config, target);
        }
        return !data.isSpawnedEmpty() && !data.isSearched();
    }

    /**
     * Shared mode only. Brings the crate up to date and generates loot before a menu opens,
     * without any pass, lock or search gate. Per-player crates are left alone because their
     * contents depend on who opens them.
     */
    public static void prepareLootBeforeOpen(Level level, BlockPos pos, BlockEntity blockEntity) {
        if (level.f_46443_) {
            return;
        }

        DecorLootTargeting.findLootContainer(level, pos).ifPresent(target -> {
            DecorLootContainerData data = target.data();

            if (!data.isMarkedAsLootCrate()) {
                return;
            }

            DecorLootConfig config = DecorLootConfigManager.get(data.configId());
            if (config == null) {
                SADecor.LOGGER.warn(
                        "Loot crate at {} references missing config id '{}'.",
                        target.pos(),
                        data.configId()
                );
                return;
            }

            if (DecorLootrCompat.shouldUseLootrPerPlayer(config, target) || usesPerPlayerLoot(config, target)) {
                return;
            }

            applyRespawnIfNeeded(level, target.container(), data, config, target);

            if (data.isSpawnedEmpty()) {
                keepSpawnedEmptyOpen(level, target, data);
                return;
            }

            if (!data.isSearched()) {
                generateNow(level, target, data, config);
            }
        });
    }

    /**
     * Called when a search hold completes. For each mode it applies respawn, generates loot if
     * still needed and opens the menu. The exception is a container with a closed door: the door
     * is opened instead and the menu waits for the next use. Lootr mode falls back to built-in
     * per-player storage when Lootr cannot open its inventory.
     */
    public static void finishSearch(
            ServerLevel level,
            BlockPos pos,
            ServerPlayer player
    ) {
        DecorLootTargeting.findLootContainer(level, pos).ifPresent(target -> {
            DecorLootContainerData data = target.data();

            if (!data.isMarkedAsLootCrate()) {
                return;
            }

            DecorLootConfig config = DecorLootConfigManager.get(data.configId());
            if (config == null) {
                SADecor.LOGGER.warn(
                        "Loot crate at {} references missing config id '{}'.",
                        target.pos(),
                        data.configId()
                );
                return;
            }

            if (DecorLootrCompat.shouldUseLootrPerPlayer(config, target)) {
                DecorLootrCompat.applyRespawnIfNeeded(level, target, player, config);
                ensurePerPlayerEmptyForCycle(level, data, config, player.m_20148_());

                if (opensDoorBeforeInventory(target) && !isTargetDoorOpen(level, target)) {
                    forceVisualOpenState(level, target, true);
                    return;
                }

                // The fallback mirrors the built-in per-player path. It refuses if another player
                // holds the shared buffer, loads this player's snapshot and generates if the
                // player has not searched yet. It then remembers the session, opens the menu and
                // activates the session.
                if (!DecorLootrCompat.openPlayerInventory(level, target, player, config)) {
                    SADecor.LOGGER.warn(
                            "Lootr backend failed after search at {}. Falling back to SA Native.",
                            target.pos()
                    );

                    if (DecorLootSessionManager.isOpenByAnotherPlayer(player, target)) {
                        SADecorNetwork.sendToPlayer(
                                player,
                                new ClientboundHudMessagePacket(
                                        Component.m_237115_("message.sa_decor.per_player_container_busy_hud"),
                                        25
                                )
                        );
                        return;
                    }

                    UUID playerId = player.m_20148_();
                    loadPerPlayerInventoryIntoContainer(target.container(), data, playerId);

                    if (!data.isSearched(playerId)) {
                        generateNowForPlayer(level, target, data, config, playerId);
                    }

                    DecorLootSessionManager.rememberPending(player, target);
                    openContainer(player, target.pos(), target.blockEntity());
                    // Remember, open, then activate: the same order is used by every direct
                    // per-player open in this class.
                    DecorLootSessionManager.activatePending(player);
                }
                return;
            }

            if (usesPerPlayerLoot(config, target)) {
                if (DecorLootSessionManager.isOpenByAnotherPlayer(player, target)) {
                    SADecorNetwork.sendToPlayer(
                            player,
                            new ClientboundHudMessagePacket(
                                    Component.m_237115_("message.sa_decor.per_player_container_busy_hud"),
                                    25
                            )
                    );
                    return;
                }

                UUID playerId = player.m_20148_();
                applyPerPlayerRespawnIfNeeded(level, target.container(), data, config, target, playerId);
                ensurePerPlayerEmptyForCycle(level, data, config, playerId);
                loadPerPlayerInventoryIntoContainer(target.container(), data, playerId);

                if (!data.isSearched(playerId)) {
                    generateNowForPlayer(level, target, data, config, playerId);
                }

                // The session is remembered before the door check, so if only the door opens, the
                // pending entry stays until a later open activates it.
                DecorLootSessionManager.rememberPending(player, target);
                if (opensDoorBeforeInventory(target) && !isTargetDoorOpen(level, target)) {
                    forceVisualOpenState(level, target, true);
                    return;
                }

                openContainer(player, target.pos(), target.blockEntity());
                DecorLootSessionManager.activatePending(player);
                return;
            }

            applyRespawnIfNeeded(level, target.container(), data, config, target);

            // A shared spawned-empty crate still opens, so the player sees that it is empty.
            if (data.isSpawnedEmpty()) {
                keepSpawnedEmptyOpen(level, target, data);
                openContainer(player, target.pos(), target.blockEntity());
                return;
            }

            if (!data.isSearched()) {
                generateNow(level, target, data, config);
            }

            if (opensDoorBeforeInventory(target) && !isTargetDoorOpen(level, target)) {
                forceVisualOpenState(level, target, true);
                return;
            }

            openContainer(player, target.pos(), target.blockEntity());
        });
    }

    /**
     * True for containers whose state has an open property, and for the sedan's trunk. The two bin
     * blocks are excluded, so they open straight into their inventory. A null target, or one
     * without a loot container, gives false.
     */
    private static boolean opensDoorBeforeInventory(DecorLootTargeting.Target target) {
        if (target == null) {
            return false;
        }

        BlockEntity targetBlockEntity = target.blockEntity();
        if (target.lootContainer() == null) {
            return false;
        }

        Block targetBlock = targetBlockEntity.m_58900_().m_60734_();
        if (targetBlock == SADecorBlocks.GARBAGE_BIN.get() || targetBlock == SADecorBlocks.MODERN_TRASH_BIN.get()) {
            return false;
        }

        return hasOpenState(targetBlockEntity.m_58900_()) || targetBlockEntity instanceof SedanWhiteBlockEntity;
    }

    /**
     * Covers both open properties, the one used by single blocks and the one used by multiblock
     * containers.
     */
    public static boolean hasOpenState(BlockState state) {
        return state.m_61138_(DecorOpenableFacingBlock.OPEN)
                || state.m_61138_(DecorOpenableMultiblockContainerBlock.OPEN);
    }

    /**
     * Reads whichever open property the state has; a state with neither counts as closed.
     */
    private static boolean isDoorOpen(BlockState state) {
        if (state.m_61138_(DecorOpenableFacingBlock.OPEN)) {
            return state.m_61143_(DecorOpenableFacingBlock.OPEN);
        }

        if (state.m_61138_(DecorOpenableMultiblockContainerBlock.OPEN)) {
            return state.m_61143_(DecorOpenableMultiblockContainerBlock.OPEN);
        }

        return false;
    }

    // Opens a closed door first; the inventory is handled on the next interaction.
    private static boolean openClosedDoorBeforeLootStep(Level level, DecorLootTargeting.Target target) {
        if (!opensDoorBeforeInventory(target) || isTargetDoorOpen(level, target)) {
            return false;
        }

        forceVisualOpenState(level, target, true);
        return true;
    }

    /**
     * The sedan keeps its trunk flag on its block entity. For other blocks the live world state is
     * checked first; the block entity's own state is the fallback when level is null or the live
     * state has no open property.
     */
    private static boolean isTargetDoorOpen(Level level, DecorLootTargeting.Target target) {
        if (target == null) {
            return false;
        }

        if (target.blockEntity() instanceof SedanWhiteBlockEntity sedanWhiteBlockEntity) {
            return sedanWhiteBlockEntity.isTrunkOpen();
        }

        if (level != null) {
            BlockState liveState = level.m_8055_(target.pos());
            if (hasOpenState(liveState)) {
                return isDoorOpen(liveState);
            }
        }

        return isDoorOpen(target.blockEntity().m_58900_());
    }

    /**
     * Gate run when a closed door is about to open; true cancels the door opening. It uses the
     * same exact-position filter as handleBeforeOpen.
     */
    private static boolean handleBeforeDoorOpen(
            Level level,
            BlockPos pos,
            BlockEntity blockEntity,
            ServerPlayer player,
            ItemStack heldStack
    ) {
        if (level.f_46443_) {
            return false;
        }

        return DecorLootTargeting.findLootContainer(level, pos)
                .filter(target -> target.pos().equals(pos))
                .map(target -> handleTargetBeforeDoorOpen(level, target, player, heldStack))
                .orElse(false);
    }

    /**
     * Door variant of the open gate. It applies respawn, then the open pass and the lock, but runs
     * no search and no generation, since only the door opens here. A spawned-empty crate returns
     * true because keepSpawnedEmptyOpen has already opened the door itself.
     */
    private static boolean handleTargetBeforeDoorOpen(
            Level level,
            DecorLootTargeting.Target target,
            ServerPlayer player,
            ItemStack heldStack
    ) {
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            return false;
        }

        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        if (config == null) {
            SADecor.LOGGER.warn(
                    "Loot crate at {} references missing config id '{}'.",
                    target.pos(),
                    data.configId()
            );
            return false;
        }

        boolean lootrPerPlayer = DecorLootrCompat.shouldUseLootrPerPlayer(config, target);
        boolean perPlayerLoot = usesPerPlayerLoot(config, target);
        if (lootrPerPlayer && level instanceof ServerLevel serverLevel) {
            DecorLootrCompat.applyRespawnIfNeeded(serverLevel, target, player, config);
        } else if (perPlayerLoot) {
            applyPerPlayerRespawnIfNeeded(level, target.container(), data, config, target, player.m_20148_());
        } else {
            applyRespawnIfNeeded(level, target.container(), data, config, target);
        }

        if (data.isSpawnedEmpty()) {
            keepSpawnedEmptyOpen(level, target, data);
            return true;
        }

        boolean lockToolHeld = shouldUseLockToolInsteadOfOpenPass(config, data, heldStack);
        OpenPassResult openPassResult = lockToolHeld
                ? OpenPassResult.NONE
                : tryUseOpenPass(player, level, target, config, heldStack, data.isLocked());
        if (openPassResult == OpenPassResult.BLOCKED) {
            return true;
        }

        boolean activeOpenPass = openPassResult == OpenPassResult.PAID || openPassResult == OpenPassResult.UNLOCKED;
        boolean bypassLockThisOpen = unlockByOpenPassIfNeeded(level, target, config, activeOpenPass);

        if (config.openPass().enabled() && !activeOpenPass && !lockToolHeld) {
            sendOpenPassRequiredFeedback(player, level, target, config);
            return true;
        }

        if (!bypassLockThisOpen && (data.isLocked() || !heldStack.m_41619_())) {
            InteractionResult lockResult = DecorLootLockHandler.handleLockInteraction(
                    player,
                    level,
                    target,
                    config,
                    heldStack
            );

            if (lockResult.m_19077_()) {
                return true;
            }
        }

        // True while the crate is still locked, which keeps the door shut.
        return !bypassLockThisOpen && data.isLocked();
    }

    /**
     * Use handler for containers that may have a door. Bins and doorless blocks run the full open
     * gate and then open the menu. For doored blocks, sneaking on an open door closes it, and a
     * closed door runs the door gate and opens the door. An open door runs the open gate and opens
     * the menu only if the door is still open afterwards. Always returns CONSUME.
     */
    public static InteractionResult handleDoorAwareUse(
            Level level,
            BlockPos controllerPos,
            BlockEntity blockEntity,
            ServerPlayer player,
            InteractionHand hand
    ) {
        ItemStack heldStack = player.m_21120_(hand);
        BlockState controllerState = level.m_8055_(controllerPos);
        if (controllerState.m_60734_() == SADecorBlocks.GARBAGE_BIN.get()
                || controllerState.m_60734_() == SADecorBlocks.MODERN_TRASH_BIN.get()) {
            if (handleBeforeOpen(level, controllerPos, blockEntity, player, heldStack)) {
                return InteractionResult.CONSUME;
            }

            openPreparedContainer(player, controllerPos, blockEntity);
            return InteractionResult.CONSUME;
        }

        if (!hasOpenState(controllerState)) {
            if (handleBeforeOpen(level, controllerPos, blockEntity, player, heldStack)) {
                return InteractionResult.CONSUME;
            }

            openPreparedContainer(player, controllerPos, blockEntity);
            return InteractionResult.CONSUME;
        }

        boolean open = isDoorOpen(controllerState);
        // Sneak-use closes an open door, but spawned-empty crates are forced open again instead.
        // Without a loot target, the block state is set directly.
        if (player.m_6144_() && open) {
            DecorLootTargeting.findLootContainer(level, controllerPos).ifPresentOrElse(target -> {
                if (target.data().isSpawnedEmpty()) {
                    keepSpawnedEmptyOpen(level, target, target.data());
                } else {
                    forceVisualOpenState(level, target, false);
                }
            }, () -> setOpenStateDirect(level, controllerPos, blockEntity, false));
            return InteractionResult.CONSUME;
        }

        if (!open) {
            if (handleBeforeDoorOpen(level, controllerPos, blockEntity, player, heldStack)) {
                return InteractionResult.CONSUME;
            }

            openDoorAfterGate(level, controllerPos, blockEntity);
            return InteractionResult.CONSUME;
        }

        if (handleBeforeOpen(level, controllerPos, blockEntity, player, heldStack)) {
            return InteractionResult.CONSUME;
        }

        // The open gate can close the door, for example when a respawn closes the visual, so the
        // live state is read again before the menu is shown.
        if (!isDoorOpen(level.m_8055_(controllerPos))) {
            return InteractionResult.CONSUME;
        }

        openPreparedContainer(player, controllerPos, blockEntity);
        return InteractionResult.CONSUME;
    }

    /**
     * Loot crates go through forceVisualOpenState, and other blocks get their state set directly.
     */
    private static void openDoorAfterGate(Level level, BlockPos controllerPos, BlockEntity blockEntity) {
        DecorLootTargeting.findLootContainer(
                level,
                controllerPos
        ).ifPresentOrElse(
                target -> forceVisualOpenState(level, target, true),
                () -> setOpenStateDirect(level, controllerPos, blockEntity, true)
        );
    }

    /**
     * Same dispatch as forceVisualOpenState, but it reads the live block state and also handles
     * the multiblock open property. Only a change of the facing property plays a door sound, and a
     * property is written only when its value differs.
     */
    private static void setOpenStateDirect(Level level, BlockPos pos, BlockEntity blockEntity, boolean open) {
        if (level == null || level.f_46443_) {
            return;
        }

        if (blockEntity instanceof DecorContainerBlockEntity containerBlockEntity) {
            containerBlockEntity.forceOpenVisualState(open);
            return;
        }

        if (blockEntity instanceof DecorMultiblockBlockEntity multiblockBlockEntity) {
            multiblockBlockEntity.forceOpenVisualState(open);
            return;
        }

        if (blockEntity instanceof SedanWhiteBlockEntity sedanWhiteBlockEntity) {
            sedanWhiteBlockEntity.forceTrunkOpenState(open);
            return;
        }

        BlockState state = level.m_8055_(pos);
        if (state.m_61138_(DecorOpenableFacingBlock.OPEN)
                && state.m_61143_(DecorOpenableFacingBlock.OPEN) != open) {
            level.m_7731_(pos, state.m_61124_(DecorOpenableFacingBlock.OPEN, open), 2);
            playVisibleDoorSound(level, pos, state, open);
            return;
        }

        if (state.m_61138_(DecorOpenableMultiblockContainerBlock.OPEN)
                && state.m_61143_(DecorOpenableMultiblockContainerBlock.OPEN) != open) {
            level.m_7731_(pos, state.m_61124_(DecorOpenableMultiblockContainerBlock.OPEN, open), 2);
        }
    }

    /**
     * Only blocks that expose door sounds play one; volume and pitch come from that block's sound
     * set.
     */
    private static void playVisibleDoorSound(Level level, BlockPos pos, BlockState state, boolean open) {
        if (!(state.m_60734_() instanceof VisibleInventoryContainerBlock visibleBlock)) {
            return;
        }

        DecorOpenCloseSounds sounds = visibleBlock.getDoorSounds();
        if (sounds == null) {
            return;
        }

        level.m_5594_(
                null,
                pos,
                open ? sounds.openSound() : sounds.closeSound(),
                SoundSource.BLOCKS,
                sounds.volume(),
                open ? sounds.openPitch() : sounds.closePitch()
        );
    }

    /**
     * Restores the spawned-empty state each time an empty crate is touched. It clears items, marks
     * the crate searched and empty, unlocks it, drops any paid pass, resets rummage, opens the
     * visual and saves. Unlike applySpawnedEmptyState, it keeps the timestamps and the per-player
     * state.
     */
    private static void keepSpawnedEmptyOpen(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootContainerData data
    ) {
        target.container().m_6211_();
        // Marking the container changed after clearing it lets the emptied inventory be persisted.
        target.container().m_6596_();
        data.setSearched(true);
        data.setSpawnedEmpty(true);
        data.setLocked(false);
        data.setOpenPassUnlocked(false);
        DecorRummageCompat.resetAll(target, false);

        forceVisualOpenState(level, target, true);
        DecorLootTargeting.saveTarget(level, target);
        refreshGeneratedLoot(level, target);
    }

    /**
     * Enters the spawned-empty state for a new cycle. It does the same as keepSpawnedEmptyOpen,
     * and also stamps the generation and lock-cycle times to now, which starts the respawn timer,
     * and clears all per-player state.
     */
    private static void applySpawnedEmptyState(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootContainerData data
    ) {
        target.container().m_6211_();
        target.container().m_6596_();
        data.setSearched(true);
        data.setSpawnedEmpty(true);
        data.setLocked(false);
        data.setLastGeneratedGameTime(level.m_46467_());
        data.setLastLockCycleGameTime(level.m_46467_());
        data.setOpenPassUnlocked(false);
        data.clearPlayerStates();

        DecorRummageCompat.resetAll(target, false);

        forceVisualOpenState(level, target, true);
        DecorLootTargeting.saveTarget(level, target);
        refreshGeneratedLoot(level, target);
    }

    public static void forceVisualOpenState(Level level, DecorLootTargeting.Target target) {
        forceVisualOpenState(level, target, true);
    }

    /**
     * Hands off to the block entity's own open handling when the block entity is one of the known
     * types. A plain facing block gets its property flipped, with a door sound, only when the
     * value differs. Any other block is left unchanged.
     */
    public static void forceVisualOpenState(Level level, DecorLootTargeting.Target target, boolean open) {
        if (level == null || level.f_46443_ || target == null) {
            return;
        }

        BlockEntity blockEntity = target.blockEntity();
        if (blockEntity instanceof DecorContainerBlockEntity containerBlockEntity) {
            containerBlockEntity.forceOpenVisualState(open);
            return;
        }

        if (blockEntity instanceof DecorMultiblockBlockEntity multiblockBlockEntity) {
            multiblockBlockEntity.forceOpenVisualState(open);
            return;
        }

        if (blockEntity instanceof SedanWhiteBlockEntity sedanWhiteBlockEntity) {
            sedanWhiteBlockEntity.forceTrunkOpenState(open);
            return;
        }

        // This reads the block entity's own state rather than the live world state, and it does
        // not handle the multiblock open property.
        BlockState state = blockEntity.m_58900_();
        if (!state.m_61138_(DecorOpenableFacingBlock.OPEN)) {
            return;
        }

        if (state.m_61143_(DecorOpenableFacingBlock.OPEN) == open) {
            return;
        }

        level.m_7731_(
                target.pos(),
                state.m_61124_(DecorOpenableFacingBlock.OPEN, open),
                2
        );
        playVisibleDoorSound(level, target.pos(), state, open);
    }

    /**
     * Opens a menu only for block entities that provide one; others are ignored without error.
     */
    public static void openContainer(
            ServerPlayer player,
            BlockPos pos,
            BlockEntity blockEntity
    ) {
        if (blockEntity instanceof MenuProvider menuProvider) {
            NetworkHooks.openScreen(player, menuProvider, pos);
        }
    }

    /**
     * Like openContainer, but it also activates any pending per-player session afterwards, so a
     * snapshot loaded during a gate that returned false gets tied to the menu now opening.
     */
    public static void openPreparedContainer(
            ServerPlayer player,
            BlockPos pos,
            BlockEntity blockEntity
    ) {
        if (blockEntity instanceof MenuProvider menuProvider) {
            NetworkHooks.openScreen(player, menuProvider, pos);
            activatePendingPerPlayerContainerAfterManualOpen(player);
        }
    }

    /**
     * After a lock is forced or picked, records the open pass as paid so the player is not charged
     * later in this cycle. It does nothing for unmarked crates or when the flag is already set.
     */
    public static void markOpenPassUnlockedByLockBypass(Level level, DecorLootTargeting.Target target) {
        if (level == null || level.f_46443_ || target == null) {
            return;
        }

        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate() || data.isOpenPassUnlocked()) {
            return;
        }

        data.setOpenPassUnlocked(true);
        DecorLootTargeting.saveTarget(level, target);
    }

    /**
     * Records the pass as paid first, then opens the door for doored containers; the inventory
     * waits for the next use.
     */
    public static void openDoorAfterLootUnlock(Level level, DecorLootTargeting.Target target) {
        markOpenPassUnlockedByLockBypass(level, target);

        if (level == null || level.f_46443_ || target == null) {
            return;
        }

        if (opensDoorBeforeInventory(target)) {
            forceVisualOpenState(level, target, true);
        }
    }

    /**
     * Opens a crate right after its lock was forced. In every mode it records the pass as paid and
     * applies any due respawn. For shared crates that were not spawned empty, and in both
     * per-player modes, it also clears the lock. It then opens the door if the container has one;
     * otherwise it generates or reuses loot and opens the menu. Lootr mode falls back to built-in
     * storage if Lootr fails, and a shared spawned-empty crate is only kept open.
     */
    public static void openAfterForceUnlock(
            ServerLevel level,
            DecorLootTargeting.Target target,
            ServerPlayer player
    ) {
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            return;
        }

        markOpenPassUnlockedByLockBypass(level, target);

        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        if (config == null) {
            SADecor.LOGGER.warn(
                    "Loot crate at {} references missing config id '{}'.",
                    target.pos(),
                    data.configId()
            );
            return;
        }

        if (DecorLootrCompat.shouldUseLootrPerPlayer(config, target)) {
            DecorLootrCompat.applyRespawnIfNeeded(level, target, player, config);
            ensurePerPlayerEmptyForCycle(level, data, config, player.m_20148_());

            if (data.isLocked()) {
                data.setLocked(false);
                DecorLootTargeting.saveTarget(level, target);
            }

            if (opensDoorBeforeInventory(target)) {
                forceVisualOpenState(level, target, true);
                return;
            }

            if (!DecorLootrCompat.openPlayerInventory(level, target, player, config)) {
                UUID playerId = player.m_20148_();
                loadPerPlayerInventoryIntoContainer(target.container(), data, playerId);

                if (!data.isSearched(playerId)) {
                    generateNowForPlayer(level, target, data, config, playerId);
                }

                DecorLootSessionManager.rememberPending(player, target);
                openContainer(player, target.pos(), target.blockEntity());
                DecorLootSessionManager.activatePending(player);
            }
            return;
        }

        if (usesPerPlayerLoot(config, target)) {
            UUID playerId = player.m_20148_();
            applyPerPlayerRespawnIfNeeded(level, target.container(), data, config, target, playerId);
            ensurePerPlayerEmptyForCycle(level, data, config, playerId);

            if (data.isLocked()) {
                data.setLocked(false);
                DecorLootTargeting.saveTarget(level, target);
            }

            if (opensDoorBeforeInventory(target)) {
                forceVisualOpenState(level, target, true);
                return;
            }

            loadPerPlayerInventoryIntoContainer(target.container(), data, playerId);

            if (!data.isSearched(playerId)) {
                generateNowForPlayer(level, target, data, config, playerId);
            } else {
                DecorRummageCompat.ensureActiveForExistingLoot(target);
            }

            DecorLootSessionManager.rememberPending(player, target);
            // Shows the container as open before its menu appears.
            forceVisualOpenState(level, target);
            if (opensDoorBeforeInventory(target)) {
                return;
            }
            openContainer(player, target.pos(), target.blockEntity());
            DecorLootSessionManager.activatePending(player);
            return;
        }

        applyRespawnIfNeeded(level, target.container(), data, config, target);

        if (data.isSpawnedEmpty()) {
            keepSpawnedEmptyOpen(level, target, data);
            return;
        }

        if (data.isLocked()) {
            data.setLocked(false);
            DecorLootTargeting.saveTarget(level, target);
        }

        if (opensDoorBeforeInventory(target)) {
            forceVisualOpenState(level, target, true);
            return;
        }

        if (!data.isSearched()) {
            generateNow(level, target, data, config);
        } else {
            DecorRummageCompat.ensureActiveForExistingLoot(target);
        }

        forceVisualOpenState(level, target);
        if (opensDoorBeforeInventory(target)) {
            return;
        }
        openContainer(player, target.pos(), target.blockEntity());
    }

    /**
     * Fills the shared container from the config, clearing it first if the config says so, and
     * starts the cycle: searched, not empty, generated time set to now. Rummage is then activated
     * for the fresh items and the in-world view is refreshed.
     */
    public static void generateNow(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootContainerData data,
            DecorLootConfig config
    ) {
        DecorLootGenerator.generateInto(
                target.container(),
                config,
                level,
                target.pos(),
                config.clearBeforeGenerate()
        );
        data.setSearched(true);
        data.setSpawnedEmpty(false);
        data.setLastGeneratedGameTime(level.m_46467_());

        DecorLootTargeting.saveTarget(level, target);
        DecorRummageCompat.activateForFreshLoot(target);
        refreshGeneratedLoot(level, target);
    }

    /**
     * Per-player variant. It generates into the shared buffer, then records this player's
     * non-empty result, searched flag and generation time. It then copies the buffer into the
     * player's stored inventory, so the loot persists after the buffer is reused for someone else.
     */
    public static void generateNowForPlayer(
            Level level,
            DecorLootTargeting.Target target,
            DecorLootContainerData data,
            DecorLootConfig config,
            UUID playerId
    ) {
        DecorLootGenerator.generateInto(
                target.container(),
                config,
                level,
                target.pos(),
                config.clearBeforeGenerate()
        );
        data.setPlayerEmptyResult(playerId, false, level.m_46467_());
        data.setSearched(playerId, true);
        data.setLastGeneratedGameTime(playerId, level.m_46467_());
        savePerPlayerCache(target.container(), data, playerId);

        DecorLootTargeting.saveTarget(level, target);
        DecorRummageCompat.activateForFreshPlayerLoot(target, playerId);
        refreshGeneratedLoot(level, target);
    }

    /**
     * Shared respawn. It is due when respawn is enabled, the crate was searched and at least
     * timeTicks have passed since generation. Example: timeTicks 24000 with generation at 1000
     * gives elapsed 19000 at 20000, so no respawn, but it is due at 25000. With onlyIfEmpty, a
     * non-empty container blocks the respawn. A due respawn wipes all state and rolls for empty.
     * If not empty, it closes the visual, rerolls the lock, and regenerates at once for blocks
     * that generate on mark. Returns true when a respawn happened.
     */
    public static boolean applyRespawnIfNeeded(
            Level level,
            Container container,
            DecorLootContainerData data,
            DecorLootConfig config,
            DecorLootTargeting.Target target
    ) {
        DecorLootRespawn respawn = config.respawn();

        if (!respawn.enabled()) {
            return false;
        }

        if (!data.isSearched()) {
            return false;
        }

        long elapsed = level.m_46467_() - data.lastGeneratedGameTime();
        if (elapsed < respawn.timeTicks()) {
            return false;
        }

        // A spawned-empty crate is cleared before the onlyIfEmpty check, so it always counts as
        // empty and can respawn.
        if (data.isSpawnedEmpty()) {
            container.m_6211_();
            container.m_6596_();
            refreshGeneratedLoot(level, target);
        }

        if (respawn.onlyIfEmpty() && !isContainerEmpty(container)) {
            return false;
        }

        container.m_6211_();
        container.m_6596_();
        refreshGeneratedLoot(level, target);
        data.setSearched(false);
        data.setSpawnedEmpty(false);
        // A generated time of 0 means nothing has been generated yet; the next generation sets it
        // properly.
        data.setLastGeneratedGameTime(0L);
        data.setOpenPassUnlocked(false);
        data.clearPlayerStates();
        data.setLocked(false);
        data.setRespawnLocked(false);
        DecorRummageCompat.resetAll(target, false);

        // The empty roll comes before the lock reroll, so a respawned empty crate is never locked.
        if (shouldSpawnEmptyFromConfig(level, config)) {
            applySpawnedEmptyState(level, target, data);
            return true;
        }

        forceVisualOpenState(level, target, false);
        rerollLockForRespawn(level, target, data, config);

        // Other blocks stay unsearched and are filled on the next open or search.
        if (shouldGenerateLootOnMark(target)) {
            generateNow(level, target, data, config);
        } else {
            refreshGeneratedLoot(level, target);
        }

        return true;
    }

    /**
     * Per-player respawn for one player. It is skipped while any session is active on this target,
     * so the shared buffer is not wiped under another viewer. It needs this player's searched flag
     * and a positive generation time at least timeTicks ago, and onlyIfEmpty checks the stored
     * snapshot rather than the container. On respawn it clears the buffer and this player's state,
     * rerolls their empty result, closes the visual and rerolls the shared lock if that lock's own
     * interval is due.
     */
    public static boolean applyPerPlayerRespawnIfNeeded(
            Level level,
            Container container,
            DecorLootContainerData data,
            DecorLootConfig config,
            DecorLootTargeting.Target target,
            UUID playerId
    ) {
        DecorLootRespawn respawn = config.respawn();

        if (!respawn.enabled()) {
            return false;
        }

        if (level instanceof ServerLevel serverLevel
                && DecorLootSessionManager.hasActiveSessionForTarget(serverLevel.m_46472_(), target)) {
            return false;
        }

        if (!data.isSearched(playerId)) {
            return false;
        }

        long lastGeneratedGameTime = data.lastGeneratedGameTime(playerId);
        long elapsed = level.m_46467_() - lastGeneratedGameTime;
        // A time of 0 or less means this player never generated loot, so nothing respawns.
        if (lastGeneratedGameTime <= 0L || elapsed < respawn.timeTicks()) {
            return false;
        }

        boolean spawnedEmpty = data.isSpawnedEmpty(playerId);
        if (respawn.onlyIfEmpty()
                && !spawnedEmpty
                && !DecorLootInventoryStorage.isSnapshotEmpty(data.getPlayerInventory(playerId))) {
            return false;
        }

        container.m_6211_();
        container.m_6596_();
        refreshGeneratedLoot(level, target);

        data.clearPlayerState(playerId);
        DecorRummageCompat.resetPlayer(target, playerId, false);
        ensurePerPlayerEmptyForCycle(level, data, config, playerId);
        forceVisualOpenState(level, target, false);
        rerollGlobalLockForPerPlayerRespawnIfDue(level, target, data, config);
        DecorLootTargeting.saveTarget(level, target);
        refreshGeneratedLoot(level, target);

        return true;
    }

    /**
     * Writes this player's active per-player contents back and releases the session.
     */
    public static void onPlayerClosedContainer(ServerPlayer player) {
        DecorLootSessionManager.saveAndReleaseActive(player, true, null);
    }

    /**
     * For a player who can no longer interact: their search hold is dropped and their sessions are
     * released.
     */
    public static void releasePerPlayerSessionForUnavailablePlayer(ServerPlayer player) {
        DecorLootSearchHoldManager.discard(player);
        DecorLootSessionManager.releasePlayer(player, true);
    }

    public static void releasePerPlayerSessionForDimensionChange(ServerPlayer player) {
        DecorLootSearchHoldManager.cancel(player);
        DecorLootSessionManager.releasePlayer(player, true);
    }

    /**
     * Server-wide cleanup: it clears every search hold, then saves and releases all per-player
     * sessions.
     */
    public static void releaseAllPerPlayerSessions(MinecraftServer server) {
        DecorLootSearchHoldManager.clearAll();
        DecorLootSessionManager.saveAndReleaseAll(server, true);
    }

    public static boolean saveAndReleaseActivePerPlayerContainer(
            ServerPlayer player,
            boolean clearPhysicalCache,
            DecorLootTargeting.Target expectedTarget
    ) {
        return DecorLootSessionManager.saveAndReleaseActive(
                player,
                clearPhysicalCache,
                expectedTarget
        );
    }

    /**
     * Before the block drops its items, all sessions on it are ended and its Lootr data is
     * invalidated on a server level; the session manager then clears its per-player cache at that
     * position.
     */
    public static void clearPerPlayerCacheBeforeDrops(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            DecorLootSessionManager.releaseTargetSessions(serverLevel, pos, true);
            DecorLootTargeting.findLootContainer(level, pos)
                    .ifPresent(target -> DecorLootrCompat.invalidateContainer(serverLevel, target));
        }
        DecorLootSessionManager.clearCacheBeforeDrops(level, pos);
    }

    public static void activatePendingPerPlayerContainer(ServerPlayer player) {
        DecorLootSessionManager.activatePending(player);
    }

    public static void activatePendingPerPlayerContainerAfterManualOpen(ServerPlayer player) {
        DecorLootSessionManager.activatePending(player);
    }

    private static void refreshGeneratedLoot(Level level, DecorLootTargeting.Target target) {
        DecorLootVisualRefresh.refresh(level, target);
    }

    /**
     * Stores a snapshot of the buffer in the player's data; it must follow generation into the
     * buffer for that player.
     */
    private static void savePerPlayerCache(Container container, DecorLootContainerData data, UUID playerId) {
        data.setPlayerInventory(playerId, DecorLootInventoryStorage.save(container));
    }

    private static void loadPerPlayerInventoryIntoContainer(Container container, DecorLootContainerData data, UUID playerId) {
        DecorLootInventoryStorage.load(container, data.getPlayerInventory(playerId), true);
    }

    /**
     * These last helpers only pass straight through to DecorLootInventoryStorage.
     */
    public static CompoundTag saveContainerInventory(Container container) {
        return DecorLootInventoryStorage.save(container);
    }

    public static void loadContainerInventory(Container container, CompoundTag tag) {
        DecorLootInventoryStorage.load(container, tag);
    }

    public static boolean isContainerEmpty(Container container) {
        return DecorLootInventoryStorage.isEmpty(container);
    }
}
