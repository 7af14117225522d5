/*
 * Runs hold-to-complete actions on the server, with at most one per player, keyed by the player's
 * UUID, and mirrors each one to that player's client through start, sync and stop packets. start
 * installs an instance. setHeld reacts to client input. In hold mode onPlayerTick advances
 * progress while held; in press mode onPlayerTick only decays it and each fresh press advances it.
 * On completion finish removes the entry, plays the success sound, runs any handler registered for
 * the action id and sends COMPLETED. Every cancel path goes through stopInternal, whose flags
 * decide whether onCancel runs and whether CANCELLED is sent. Both maps are plain static HashMaps
 * shared by all of these methods.
 */
package com.talnetro.sa_decor.common.hold;

import com.talnetro.sa_decor.network.ClientboundDecorHoldActionStartPacket;
import com.talnetro.sa_decor.network.ClientboundDecorHoldActionStopPacket;
import com.talnetro.sa_decor.network.ClientboundDecorHoldActionSyncPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorHoldActionManager {
    /**
     * The current instance per player UUID; entries leave through finish or stopInternal, or all
     * at once on server stop.
     */
    private static final Map<UUID, DecorHoldActionInstance> ACTIVE = new HashMap<>();
    /**
     * Completion callbacks by action id; registering the same id again replaces the earlier
     * handler, and null ids or handlers are ignored.
     */
    private static final Map<ResourceLocation, DecorHoldActionCompleteHandler> COMPLETE_HANDLERS = new HashMap<>();

    private DecorHoldActionManager() {
    }

    public static void registerHandler(ResourceLocation actionId, DecorHoldActionCompleteHandler handler) {
        if (actionId != null && handler != null) {
            COMPLETE_HANDLERS.put(actionId, handler);
        }
    }

    public static void start(ServerPlayer player, DecorHoldAction action) {
        // Any previous action is dropped without onCancel or a stop packet; the client learns of
        // the replacement only through the start packet below.
        stopInternal(player, false, false);
        DecorHoldActionInstance instance = new DecorHoldActionInstance(action);
        ACTIVE.put(player.m_20148_(), instance);
        SADecorNetwork.sendToPlayer(player, new ClientboundDecorHoldActionStartPacket(
                action.id(),
                action.translationKey(),
                action.inputType(),
                instance.progressPercent(),
                action.visualStack()
        ));
    }

    public static void stop(ServerPlayer player) {
        stopInternal(player, true, true);
    }

    public static boolean hasActiveAction(ServerPlayer player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    public static void setHeld(ServerPlayer player, boolean held) {
        DecorHoldActionInstance instance = ACTIVE.get(player.m_20148_());
        if (instance == null) {
            return;
        }
        // canContinue is checked on every input, so an action that can no longer continue is
        // cancelled here even if no tick has run yet.
        if (!instance.action().canContinue(player)) {
            stopInternal(player, true, true);
            return;
        }
        // In press mode each new press (not a continued hold) advances the progress once
        if (instance.action().pressMode()) {
            if (!held) {
                instance.setHeld(false);
                return;
            }
            if (instance.isHeld()) {
                return;
            }
            instance.setHeld(true);
            instance.press(player);
            playHoldSound(player, instance);
            if (instance.isComplete()) {
                finish(player, instance);
                return;
            }
            SADecorNetwork.sendToPlayer(player, new ClientboundDecorHoldActionSyncPacket(instance.progressPercent()));
            return;
        }
        // In hold mode a press only marks the instance as held; progress is added per tick in
        // onPlayerTick.
        if (held) {
            instance.setHeld(true);
            return;
        }
        // wasHeld is read before clearing, so a release that repeats an earlier release does
        // nothing unless cancelOnRelease is set.
        boolean wasHeld = instance.isHeld();
        instance.setHeld(false);
        // cancelOnRelease wins over resetOnRelease and fires even when the action was not held.
        if (instance.action().cancelOnRelease()) {
            stopInternal(player, true, true);
            return;
        }
        if (!wasHeld) {
            return;
        }
        // Example: 12 ticks of progress and a release with resetOnRelease set drops progress to 0
        // and tells the client 0.0; with no progress nothing is sent.
        if (instance.action().resetOnRelease() && instance.progressTicks() > 0) {
            instance.resetProgress();
            SADecorNetwork.sendToPlayer(player, new ClientboundDecorHoldActionSyncPacket(0.0f));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of ServerPlayer ticks is handled.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        DecorHoldActionInstance instance = ACTIVE.get(player.m_20148_());
        if (instance == null) {
            return;
        }
        // These checks run before any progress, so an action never advances on a tick where it can
        // no longer continue.
        if (player.m_21224_() || player.m_213877_() || !instance.action().canContinue(player)) {
            stopInternal(player, true, true);
            return;
        }
        if (instance.action().pressMode()) {
            // A sync is sent only when tickPressDecay returns true.
            if (instance.tickPressDecay()) {
                SADecorNetwork.sendToPlayer(player, new ClientboundDecorHoldActionSyncPacket(instance.progressPercent()));
            }
            return;
        }
        if (!instance.isHeld()) {
            return;
        }

        // Order per held tick: advance, maybe play the hold sound, then either finish or sync the
        // new percentage.
        instance.tickHeld(player);
        playHoldSound(player, instance);
        if (instance.isComplete()) {
            finish(player, instance);
            return;
        }
        SADecorNetwork.sendToPlayer(player, new ClientboundDecorHoldActionSyncPacket(instance.progressPercent()));
    }

    private static void finish(ServerPlayer player, DecorHoldActionInstance instance) {
        // The entry is removed before the handler runs, so hasActiveAction is false inside the
        // handler and an action it starts is not removed afterwards; onCancel is not called on
        // completion.
        ACTIVE.remove(player.m_20148_());
        playSuccessSound(player, instance.action());
        DecorHoldActionCompleteHandler handler = COMPLETE_HANDLERS.get(instance.action().id());
        if (handler != null) {
            handler.onComplete(player, instance.action().id(), instance.action().targetPos());
        }
        SADecorNetwork.sendToPlayer(player, ClientboundDecorHoldActionStopPacket.COMPLETED);
    }

    /**
     * start passes false/false, logout passes false/true and every other cancel passes true/true;
     * with no active entry nothing happens.
     */
    private static void stopInternal(ServerPlayer player, boolean notifyClient, boolean callCancel) {
        DecorHoldActionInstance removed = ACTIVE.remove(player.m_20148_());
        if (removed == null) {
            return;
        }
        if (callCancel) {
            removed.action().onCancel(player);
        }
        if (notifyClient) {
            SADecorNetwork.sendToPlayer(player, ClientboundDecorHoldActionStopPacket.CANCELLED);
        }
    }

    private static void playHoldSound(ServerPlayer player, DecorHoldActionInstance instance) {
        DecorHoldAction action = instance.action();
        RegistryObject<SoundEvent> sound = action.holdSound();
        if (sound == null) {
            return;
        }
        int ticks = instance.progressTicks();
        // The hold sound plays on ticks that are multiples of the interval, e.g. interval 5 plays
        // at 5, 10, 15; the interval must be non-zero because it is used as a modulus.
        if (ticks % action.holdSoundIntervalTicks() != 0) {
            return;
        }
        // Example: base pitch 1.0, a random factor of 0.5 and a spread of 0.2 give pitch 1.1.
        float pitch = action.holdPitch() + player.m_9236_().f_46441_.m_188501_() * action.holdPitchRandom();
        player.m_9236_().m_5594_(null, action.targetPos(), sound.get(), SoundSource.BLOCKS, action.holdVolume(), pitch);
    }

    private static void playSuccessSound(ServerPlayer player, DecorHoldAction action) {
        RegistryObject<SoundEvent> sound = action.successSound();
        if (sound == null) {
            return;
        }
        float pitch = action.successPitch() + player.m_9236_().f_46441_.m_188501_() * action.successPitchRandom();
        player.m_9236_().m_5594_(null, action.targetPos(), sound.get(), SoundSource.BLOCKS, action.successVolume(), pitch);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The action's onCancel runs, but no packet is sent.
            stopInternal(player, false, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            stopInternal(player, true, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            stopInternal(player, true, true);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clears every entry without onCancel or packets.
        ACTIVE.clear();
    }
}
