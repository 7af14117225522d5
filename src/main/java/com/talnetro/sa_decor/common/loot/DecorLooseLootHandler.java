/*
 * Handles right-clicks on blocks that hold loose loot and hands the generated items to the player
 * on the server. onRightClickBlock gives priority to the loot crate wand, lets the variation tool
 * pass, and resolves a LooseTarget through findTarget. It then does one of three things: it lets
 * the block act normally when the loot is already collected, it starts a hold-to-search that later
 * calls finishSearch, or it collects at once. collect fills a scratch container, gives its stacks
 * to the player, and then either removes the block or records the collection in
 * DecorLooseLootSavedData. The record is keyed by target key, position and collector, and
 * isCollected reads it back with the profile's respawn window.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.ClientboundLooseLootCollectedPacket;
import com.talnetro.sa_decor.network.ClientboundManualLooseLootStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorLooseLootHandler {
    /**
     * Slot count of the scratch container that generated loot is written into before it is handed
     * to the player.
     */
    private static final int GENERATED_CONTAINER_SIZE = 54;
    // Shared collector id used when loot is not tracked per player.
    private static final UUID GLOBAL_COLLECTOR = UUID.fromString("00000000-0000-0000-0000-000000000001");
    /**
     * Prefix for the keys of manual-profile targets, so profile "crate_a" becomes key
     * "manual:crate_a"; sendCollectedState strips it again to recover the profile id.
     */
    private static final String MANUAL_PREFIX = "manual:";

    private DecorLooseLootHandler() {
    }

    /**
     * Highest priority so this handler can cancel the click before lower-priority listeners act on
     * it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.f_46443_) {
            return;
        }
        // Saved data and packets both need the server level and server player, so any other
        // pairing is ignored.
        if (!(level instanceof ServerLevel serverLevel) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack heldStack = event.getItemStack();
        // The wand takes precedence over loose loot: its own result becomes the event result and
        // the event is cancelled, so the click never reaches the loot logic.
        if (heldStack.m_41720_() instanceof LootCrateWandItem) {
            InteractionResult result = LootCrateWandItem.handleBlockUse(serverLevel, player, heldStack, event.getPos().m_7949_());
            event.setCancellationResult(result);
            event.setCanceled(true);
            return;
        }
        // Clicks with the variation tool are left untouched so the tool keeps its own behaviour on
        // loose-loot blocks.
        if (heldStack.m_150930_(SADecorItems.VARIATION_TOOL.get())) {
            return;
        }

        LooseTarget target = findTarget(serverLevel, event.getPos());
        if (target == null) {
            return;
        }

        // Already collected: let the normal block interaction go through.
        if (isCollected(serverLevel, event.getPos(), target, player)) {
            // The collected state is resent so the client shows it, and the event is explicitly
            // un-cancelled in case an earlier listener cancelled it.
            sendCollectedState(serverLevel, event.getPos(), target, player, true);
            event.setCanceled(false);
            event.setUseBlock(Event.Result.ALLOW);
            event.setUseItem(Event.Result.DEFAULT);
            return;
        }

        // Search mode only starts a hold when none is running, so repeated click events while
        // holding do not restart it; the payout happens later through finishSearch, which receives
        // this target key.
        if (target.searchEnabled()) {
            if (!DecorLootSearchHoldManager.isSearching(player)) {
                DecorLootSearchHoldManager.startLooseLoot(serverLevel, player, event.getPos(), target.key());
            }
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
            return;
        }

        collect(serverLevel, event.getPos(), player, target);
        event.setCancellationResult(InteractionResult.CONSUME);
        event.setCanceled(true);
    }

    /**
     * Resolves the target again because the block or its profile may have changed during the hold.
     * A different key, for example "manual:a" replaced by "manual:b", or loot already taken by
     * then, ends the search without a payout.
     */
    public static void finishSearch(ServerLevel level, BlockPos pos, ServerPlayer player, String targetKey) {
        LooseTarget target = findTarget(level, pos);
        if (target == null || !target.key().equals(targetKey) || isCollected(level, pos, target, player)) {
            return;
        }
        collect(level, pos, player, target);
    }

    /**
     * Only a manual profile stored for the position yields a target; every other path returns
     * null. A loot container marked as a crate wins over loose loot, and a profile name that no
     * longer resolves to a config is purged. In both cases nearby clients are told that the manual
     * state is gone.
     */
    public static @Nullable LooseTarget findTarget(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }

        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return null;
        }

        DecorLooseLootSavedData data = DecorLooseLootSavedData.get(level);
        Optional<DecorLootTargeting.Target> containerTarget = DecorLootTargeting.findLootContainer(level, pos);
        if (containerTarget.isPresent() && containerTarget.get().data().isMarkedAsLootCrate()) {
            if (data.removeManualProfile(pos)) {
                SADecorNetwork.sendToPlayersNear(
                    level,
                    pos,
                    new ClientboundManualLooseLootStatePacket(pos, false, false)
                );
            }
            return null;
        }

        String manualProfile = data.getManualProfile(pos);
        if (!manualProfile.isBlank()) {
            DecorLootConfig profile = DecorLootConfigManager.get(manualProfile);
            // The stored profile id has no config any more, so the stale assignment is dropped
            // instead of being kept.
            if (profile == null) {
                data.removeManualProfile(pos);
                SADecorNetwork.sendToPlayersNear(
                    level,
                    pos,
                    new ClientboundManualLooseLootStatePacket(pos, false, false)
                );
                return null;
            }
            // Search and per-player behaviour come from the profile, whether the block breaks
            // comes from the mod config for this block state, and the last flag marks the target
            // as manual.
            return new LooseTarget(
                MANUAL_PREFIX + manualProfile,
                profile,
                profile.search().enabled(),
                SADecorConfig.shouldBreakLooseLootBlock(state),
                profile.perPlayer(),
                true
            );
        }

        return null;
    }

    /**
     * Repeats the collected check because a search can finish after another player, or a shared
     * collection, already took the loot.
     */
    private static void collect(ServerLevel level, BlockPos pos, ServerPlayer player, LooseTarget target) {
        if (isCollected(level, pos, target, player)) {
            sendCollectedState(level, pos, target, player, true);
            return;
        }

        SimpleContainer generatedLoot = new SimpleContainer(GENERATED_CONTAINER_SIZE);
        DecorLootConfig profile = target.lootConfig();
        // When the profile's empty option is enabled and its roll succeeds, nothing is generated,
        // but the sound, the swing and the collection record below still happen, so an empty find
        // still counts as collected.
        boolean spawnEmpty = profile.empty().enabled() && profile.empty().shouldSpawnEmpty(level.f_46441_);
        if (!spawnEmpty) {
            DecorLootGenerator.generateInto(generatedLoot, profile, level, pos, true);
        }

        for (int slot = 0; slot < generatedLoot.m_6643_(); slot++) {
            ItemStack stack = generatedLoot.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            // Each non-empty stack is copied before it is handed out, so stacks from the scratch
            // container never go to the player directly; if the first hand-off returns false, the
            // copy goes to the fallback call instead.
            ItemStack remaining = stack.m_41777_();
            if (!player.m_150109_().m_36054_(remaining)) {
                player.m_36176_(remaining, false);
            }
        }

        player.m_6330_(SoundEvents.f_184215_, SoundSource.PLAYERS, 0.75F, 1.0F);
        player.m_21011_(player.m_7655_(), true);

        // Block-destroying targets write no collection record, which is why isCollected returns
        // false for them. A manual profile is removed first and clients get a packet with the
        // collected flag set.
        if (target.destroyBlock()) {
            if (target.manual()) {
                DecorLooseLootSavedData.get(level).removeManualProfile(pos);
                SADecorNetwork.sendToPlayersNear(
                    level,
                    pos,
                    new ClientboundManualLooseLootStatePacket(pos, false, true)
                );
            }
            level.m_46953_(pos, false, player);
            return;
        }

        // Per-player loot is keyed by the player's UUID; shared loot uses GLOBAL_COLLECTOR, so one
        // collection hides it from everyone.
        UUID collector = target.perPlayer() ? player.m_20148_() : GLOBAL_COLLECTOR;
        DecorLooseLootSavedData.get(level).markCollected(pos, target.key(), collector, level.m_46467_());
        sendCollectedState(level, pos, target, player, true);
    }

    /**
     * Manual targets send the manual-state packet with the profile id recovered from the key:
     * "manual:crate_a" gives "crate_a" and a key without the prefix gives "". Per-player targets
     * send it only to this player and shared targets send it to nearby players. Non-manual targets
     * send the plain collected packet to this player only.
     */
    private static void sendCollectedState(ServerLevel level, BlockPos pos, LooseTarget target, ServerPlayer player, boolean collected) {
        if (target.manual()) {
            String profileId = target.key().startsWith(MANUAL_PREFIX)
                ? target.key().substring(MANUAL_PREFIX.length())
                : "";
            ClientboundManualLooseLootStatePacket packet = new ClientboundManualLooseLootStatePacket(
                pos,
                true,
                collected,
                profileId
            );
            if (target.perPlayer()) {
                SADecorNetwork.sendToPlayer(player, packet);
            } else {
                SADecorNetwork.sendToPlayersNear(level, pos, packet);
            }
            return;
        }

        SADecorNetwork.sendToPlayer(player, new ClientboundLooseLootCollectedPacket(pos, collected));
    }

    /**
     * Destroy-block targets never count as collected. A respawn window applies only when respawn
     * is enabled with a positive tick count; otherwise 0 is passed and a collection stays
     * permanent. With a window of 1200, a collection expires once 1200 game ticks have passed
     * since it was recorded.
     */
    public static boolean isCollected(ServerLevel level, BlockPos pos, LooseTarget target, ServerPlayer player) {
        if (target == null || target.destroyBlock()) {
            return false;
        }
        UUID collector = target.perPlayer() ? player.m_20148_() : GLOBAL_COLLECTOR;
        DecorLootRespawn respawn = target.lootConfig().respawn();
        long respawnTicks = respawn.enabled() && respawn.timeTicks() > 0L ? respawn.timeTicks() : 0L;
        return DecorLooseLootSavedData.get(level).isCollected(pos, target.key(), collector, level.m_46467_(), respawnTicks);
    }

    /**
     * Wraps a block's DecorLooseLootConfig as a non-manual target whose key is the config id, then
     * applies the same respawn-aware check.
     */
    public static boolean isCollected(ServerLevel level, BlockPos pos, DecorLooseLootConfig config, ServerPlayer player) {
        if (config == null) {
            return false;
        }
        LooseTarget target = new LooseTarget(
            config.id(),
            config.lootConfig(),
            config.searchEnabled(),
            config.destroyBlock(),
            config.perPlayer(),
            false
        );
        return isCollected(level, pos, target, player);
    }

    /**
     * True only when the config forbids player-placed blocks and this position was recorded as
     * player-placed.
     */
    public static boolean isDisabledPlacement(ServerLevel level, BlockPos pos, DecorLooseLootConfig config) {
        return config != null
            && !config.allowPlayerPlaced()
            && DecorLooseLootSavedData.get(level).isPlayerPlaced(pos);
    }

    public record LooseTarget(
        String key,
        DecorLootConfig lootConfig,
        boolean searchEnabled,
        boolean destroyBlock,
        boolean perPlayer,
        boolean manual
    ) {
    }
}
