/*
 * Guards loot-crate containers against normal block breaking, and clears their cached per-player
 * loot whenever a break or explosion is let through. The break handler finds the target with
 * DecorLootTargeting and ignores anything not marked as a loot crate. It then either cancels the
 * break with feedback, or calls prepareAllowedBreak and then clearTarget. Explosions are never
 * blocked: each marked crate among the affected blocks only has its cache and target cleared.
 * Whether a crate counts as protected comes from SADecorConfig together with the crate's
 * DecorLootConfig from DecorLootConfigManager.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Prevents regular breaking of loot-marked decorative blocks while loot break protection is enabled.
 *
 * Only containers marked as loot crates are handled. Allowed breaks and explosions clear cached
 * per-player planned loot before drops are generated.
 */
public final class DecorLootBreakProtectionEvents {
    private DecorLootBreakProtectionEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only breaks in a ServerLevel by a ServerPlayer are considered; any other break goes
        // ahead untouched.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        BlockPos pos = event.getPos();
        Optional<DecorLootTargeting.Target> targetOptional = DecorLootTargeting.findLootContainer(level, pos);
        if (targetOptional.isEmpty()) {
            return;
        }

        DecorLootTargeting.Target target = targetOptional.get();
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            return;
        }

        boolean protectionEnabled = SADecorConfig.isLootBreakProtectionEnabled();
        // creative and shiftBypass are combined into allowBreak only for the Lootr branch; the
        // checks further down read the same flags again, one at a time.
        boolean creative = player.m_150110_().f_35937_;
        boolean shiftBypass = SADecorConfig.lootBreakProtectionAllowsShiftBypass() && player.m_6144_();
        boolean allowBreak = creative || shiftBypass;
        DecorLootConfig config = DecorLootConfigManager.get(data.configId());

        // For a crate with a Lootr visual backup, any case that would allow the break (creative,
        // shift bypass, protection off or no config) still cancels the block removal: the cache
        // and target are cleared and the player is told the visual was restored. Otherwise control
        // falls through, and because allowBreak was false, the creative and shift checks below
        // cannot pass, which leaves only the isProtected test.
        if (data.hasLootrVisualBackup()) {
            if (allowBreak || !protectionEnabled || config == null) {
                event.setCanceled(true);
                prepareAllowedBreak(level, target);
                DecorLootTargeting.clearTarget(level, target);
                SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(
                        Component.m_237115_("message.sa_decor.loot_break.visual_restored").m_130940_(ChatFormatting.YELLOW),
                        45
                ));
                return;
            }

        }

        // Each allowed path below clears the per-player cache before calling clearTarget and does
        // not cancel the event, so the block breaks normally.
        if (!protectionEnabled) {
            prepareAllowedBreak(level, target);
            DecorLootTargeting.clearTarget(level, target);
            return;
        }

        if (player.m_150110_().f_35937_) {
            prepareAllowedBreak(level, target);
            DecorLootTargeting.clearTarget(level, target);
            return;
        }

        if (!isProtected(level, target, data)) {
            prepareAllowedBreak(level, target);
            DecorLootTargeting.clearTarget(level, target);
            return;
        }

        if (SADecorConfig.lootBreakProtectionAllowsShiftBypass() && player.m_6144_()) {
            prepareAllowedBreak(level, target);
            DecorLootTargeting.clearTarget(level, target);
            return;
        }

        // Reaching this point means protection is on, the crate is protected and neither bypass
        // applies.
        event.setCanceled(true);
        playDeniedFeedback(level, target.pos());

        // The blocked message mentions the sneak bypass only when the config allows it.
        MutableComponent message = SADecorConfig.lootBreakProtectionAllowsShiftBypass()
                ? Component.m_237115_("message.sa_decor.loot_break.blocked_shift")
                : Component.m_237115_("message.sa_decor.loot_break.blocked");
        SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message.m_130940_(ChatFormatting.RED), 40));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (event.getAffectedBlocks().isEmpty()) {
            return;
        }

        // Loops over a copy of the affected positions and never removes any of them, so marked
        // crates are still destroyed by the blast whatever the protection settings are.
        for (BlockPos pos : List.copyOf(event.getAffectedBlocks())) {
            Optional<DecorLootTargeting.Target> targetOptional = DecorLootTargeting.findLootContainer(level, pos);
            if (targetOptional.isEmpty() || !targetOptional.get().data().isMarkedAsLootCrate()) {
                continue;
            }

            DecorLootTargeting.Target target = targetOptional.get();
            // Explosions do not go through the break event, so clear the cached per-player loot
            // here before drops are generated.
            DecorLootInteraction.clearPerPlayerCacheBeforeDrops(level, target.pos());
            DecorLootTargeting.clearTarget(level, target);
        }
    }

    /**
     * Uses target.pos() from the lookup rather than the position that was broken.
     */
    private static void prepareAllowedBreak(ServerLevel level, DecorLootTargeting.Target target) {
        DecorLootInteraction.clearPerPlayerCacheBeforeDrops(level, target.pos());
    }

    /**
     * Determines whether a container should be protected based on its loot config.
     */
    private static boolean isProtected(ServerLevel level, DecorLootTargeting.Target target, DecorLootContainerData data) {
        // With the respawn-or-per-player requirement off, every marked crate is protected. For
        // example, with the requirement on, a config that has no respawn section and no per-player
        // loot returns false, so the break goes ahead.
        if (!SADecorConfig.lootBreakProtectionRequiresRespawnOrPerPlayer()) {
            return true;
        }

        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        // When the requirement is on, a crate whose config id does not resolve is left
        // unprotected.
        if (config == null) {
            return false;
        }

        boolean respawns = config.respawn() != null && config.respawn().enabled();
        // Per-player loot counts if either the mod's own check or the Lootr compat check reports
        // it.
        boolean perPlayer = DecorLootInteraction.usesPerPlayerLoot(config, target)
                || DecorLootrCompat.shouldUseLootrPerPlayer(config, target);
        return respawns || perPlayer;
    }

    private static void playDeniedFeedback(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.55F, 0.85F);
    }
}
