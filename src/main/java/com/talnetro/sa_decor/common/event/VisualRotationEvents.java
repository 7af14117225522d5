/*
 * Server-side Forge handlers decide when VisualRotationManager runs for a player. syncAll runs on
 * login, dimension change and respawn, and syncChunk and clearChunk run as chunks are watched and
 * unwatched. A left-click with the rotation wand is cancelled and turned into a reset with a HUD
 * notice. Every 200 ticks of level time, each server level prunes invalid loaded entries. The
 * handlers keep no state of their own and only choose the moment and the arguments.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.visual.VisualRotationManager;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

// Keeps clients' visual rotations in step with the server's saved data.
public final class VisualRotationEvents {
    /**
     * The prune period in level ticks. With the modulo test in onLevelTick, pruning fires when
     * m_46467_() is 0, 200, 400 and so on.
     */
    private static final long PRUNE_INTERVAL_TICKS = 200L;

    private VisualRotationEvents() {
    }

    /**
     * Every handler is static, so the handlers take effect only when this class object itself is
     * registered on a Forge event bus.
     */
    public static final class CommonEvents {
        private CommonEvents() {
        }

        @SubscribeEvent
        public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                VisualRotationManager.syncAll(player);
            }
        }

        @SubscribeEvent
        public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                VisualRotationManager.syncAll(player);
            }
        }

        @SubscribeEvent
        public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                VisualRotationManager.syncAll(player);
            }
        }

        @SubscribeEvent
        public static void onChunkWatch(ChunkWatchEvent.Watch event) {
            VisualRotationManager.syncChunk(event.getLevel(), event.getPlayer(), event.getPos());
        }

        @SubscribeEvent
        public static void onChunkUnWatch(ChunkWatchEvent.UnWatch event) {
            VisualRotationManager.clearChunk(event.getLevel(), event.getPlayer(), event.getPos());
        }

        // Left-clicking a block with the rotation wand resets its visual rotation instead of mining it.
        @SubscribeEvent
        public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
            if (!event.getItemStack().m_150930_(SADecorItems.ROTATION_WAND.get())) {
                return;
            }
            // The event is cancelled before the side check, so the click stops on the client as
            // well. Only the server then resets, and the HUD packet goes out only when reset
            // returns true.
            event.setCanceled(true);
            if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            if (VisualRotationManager.reset(level, event.getPos())) {
                SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(
                        Component.m_237115_("message.sa_decor.rotation_wand.reset"), 35));
            }
        }

        @SubscribeEvent
        public static void onLevelTick(TickEvent.LevelTickEvent event) {
            // Only the END phase of a server level counts, so pruning runs once per qualifying
            // tick and never on the client.
            if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
                return;
            }
            if (level.m_46467_() % PRUNE_INTERVAL_TICKS == 0L) {
                VisualRotationManager.pruneInvalidLoadedEntries(level);
            }
        }
    }
}
