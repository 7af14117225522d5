/*
 * Routes player clicks with SA Core's wire and pliers to ElectricalCableInteraction, and drives
 * ElectricalNetworkManager from server events. A block click with either item is cancelled with
 * SUCCESS on both sides before the server does the work. A click in the air is cancelled only when
 * the interaction reports that it acted. Server levels run the network at the END phase once every
 * TICK_INTERVAL game ticks, and each player who logs in receives a full sync.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sa_decor.common.item.ElectricalCableInteraction;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Hands the cable network its player input and its ticks: SA Core's insulated wire draws cables, its pliers cut them.
@Mod.EventBusSubscriber(modid = "sa_decor")
public final class ElectricalCableEvents {
    private ElectricalCableEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        boolean wire = stack.m_150930_(ModItems.INSULATED_COPPER_WIRE.get());
        if (!wire && !stack.m_150930_(ModItems.PLIERS.get())) {
            return;
        }
        // Cancelling before the side check stops vanilla block and item handling on client and
        // server alike, so only the cable logic acts.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getEntity() instanceof ServerPlayer player && event.getLevel() instanceof ServerLevel level) {
            if (wire) {
                ElectricalCableInteraction.useCableOnBlock(player, level, event.getHitVec(), stack);
            } else {
                // Pliers also pass the hand used and whether the player is sneaking.
                ElectricalCableInteraction.cutCableByLook(player, level, stack, event.getHand(), player.m_6144_());
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Runs only for a server player in a server level; on the client the event is left
        // untouched.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        // Wire is checked first. Pliers count only when the cut returns true, and any other item
        // gives false.
        boolean used = stack.m_150930_(ModItems.INSULATED_COPPER_WIRE.get())
                ? ElectricalCableInteraction.useCableInAir(player, level, stack)
                : stack.m_150930_(ModItems.PLIERS.get())
                        && ElectricalCableInteraction.cutCableByLook(player, level, stack, event.getHand(), player.m_6144_());
        if (used) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Needs the END phase, a server level and a game time divisible by TICK_INTERVAL, so each
        // level runs the network at most once per interval.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level
                && level.m_46467_() % ElectricalNetworkManager.TICK_INTERVAL == 0L) {
            ElectricalNetworkManager.tick(level);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends the player the state of every network on login.
            ElectricalNetworkManager.syncAll(player);
        }
    }
}
