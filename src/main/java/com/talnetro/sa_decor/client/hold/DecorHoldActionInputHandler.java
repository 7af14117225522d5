/*
 * Turns local input into held/released packets for the active hold action and keeps vanilla input
 * out of the way while it runs. At the end of each client tick it reads either the mod's F mapping
 * or the vanilla use key, depending on the action's input type. A packet is sent only when the
 * action first becomes active or the held flag changes, plus one release packet when the action
 * ends while held. For KEY_F actions the vanilla swap-offhand mapping is rebound to a placeholder
 * key for the duration and then restored. Death, removal, leaving the world or logout clears all
 * local state.
 */
package com.talnetro.sa_decor.client.hold;

import com.mojang.blaze3d.platform.InputConstants;
import com.talnetro.sa_decor.client.camera.HeavyHammerForceOpenCameraAnimation;
import com.talnetro.sa_decor.client.camera.StandardForceOpenCameraAnimation;
import com.talnetro.sa_decor.common.hold.DecorHoldActionInputType;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundDecorHoldActionInputPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class DecorHoldActionInputHandler {
    private static final ResourceLocation FORCE_OPEN_ACTION_ID =
            new ResourceLocation("sa_decor", "force_open_lock");
    /**
     * The last held value sent to the server, used to send only changes.
     */
    private static boolean lastSentHeld = false;
    private static boolean hadActiveAction = false;
    /**
     * The swap-offhand binding saved before the rebind; the flag below ensures it is captured
     * once, before the placeholder is set.
     */
    private static InputConstants.Key previousSwapOffhandKey = null;
    private static boolean swapOffhandTemporarilyDisabled = false;

    /**
     * Defaults to GLFW F and is registered on the mod bus below, so players can rebind it.
     */
    public static final KeyMapping HOLD_F_KEY = new KeyMapping(
            "key.sa_decor.qte",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F,
            "key.categories.sa_decor"
    );

    private DecorHoldActionInputHandler() {
    }

    @Mod.EventBusSubscriber(modid = "sa_decor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(HOLD_F_KEY);
        }
    }

    /**
     * Runs at HIGHEST so the use-item trigger is cancelled before other listeners act on it, and
     * the arm does not swing.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Right click is a dedicated hold action; consume the vanilla use key while it is active.
        if (!DecorHoldActionClientState.isActive()
                || DecorHoldActionClientState.getInputType() != DecorHoldActionInputType.RIGHT_CLICK) {
            return;
        }
        if (event.isUseItem()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Missing world or player, or a player whose m_21224_ or m_213877_ is true, ends the
        // action locally.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91074_.m_21224_() || mc.f_91074_.m_213877_()) {
            clearLocalState();
            return;
        }

        if (!DecorHoldActionClientState.isActive()) {
            // One release packet is sent only when an active action ended while the last sent
            // state was held.
            if (hadActiveAction && lastSentHeld) {
                SADecorNetwork.sendToServer(new ServerboundDecorHoldActionInputPacket(false));
            }
            hadActiveAction = false;
            lastSentHeld = false;
            restoreVanillaSwapOffhand();
            return;
        }

        // The first active tick always sends a packet, even when not held, so the server gets the
        // starting state.
        boolean actionJustBecameActive = !hadActiveAction;
        hadActiveAction = true;

        boolean heldThisTick;
        if (DecorHoldActionClientState.getInputType() == DecorHoldActionInputType.KEY_F) {
            disableVanillaSwapOffhandWhileActive();
            // Input is ignored while a screen is open.
            heldThisTick = mc.f_91080_ == null && HOLD_F_KEY.m_90857_();
            // Vanilla swap hands is remapped to a sentinel while QTE is active.
            // Clear any click left by the original F key during the remap tick.
            clearVanillaSwapClicks();
        } else {
            // Right-click actions read the vanilla use key, so any earlier swap-offhand rebind is
            // undone.
            restoreVanillaSwapOffhand();
            heldThisTick = mc.f_91080_ == null && mc.f_91066_.f_92095_.m_90857_();
        }

        // For example: first active tick not held sends false, pressing sends true, holding sends
        // nothing, and releasing sends false.
        if (actionJustBecameActive || heldThisTick != lastSentHeld) {
            // A right-click press with an empty visual stack calls m_6674_ on the main hand and,
            // for force_open_lock, picks the hammer or standard camera strike.
            if (heldThisTick
                    && DecorHoldActionClientState.getInputType() == DecorHoldActionInputType.RIGHT_CLICK
                    && DecorHoldActionClientState.getVisualStack().m_41619_()) {
                mc.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
                if (isForceOpenStrikeAction()) {
                    if (isHeavyHammerForceOpen(mc)) {
                        HeavyHammerForceOpenCameraAnimation.triggerStrike();
                    } else {
                        StandardForceOpenCameraAnimation.triggerStrike();
                    }
                }
            }
            lastSentHeld = heldThisTick;
            SADecorNetwork.sendToServer(new ServerboundDecorHoldActionInputPacket(heldThisTick));
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clearLocalState();
    }

    private static boolean isForceOpenStrikeAction() {
        return FORCE_OPEN_ACTION_ID.equals(DecorHoldActionClientState.getActionId())
                && DecorHoldActionClientState.getInputType() == DecorHoldActionInputType.RIGHT_CLICK
                && DecorHoldActionClientState.getVisualStack().m_41619_();
    }

    private static boolean isHeavyHammerForceOpen(Minecraft mc) {
        if (mc.f_91074_ == null || !FORCE_OPEN_ACTION_ID.equals(DecorHoldActionClientState.getActionId())) {
            return false;
        }
        // Compares the main-hand item's registry id as a string.
        String mainHandId = BuiltInRegistries.f_257033_.m_7981_(mc.f_91074_.m_21205_().m_41720_()).toString();
        // Both hammer item ids count as a heavy hammer.
        return "sa_combat:sledgehammer".equals(mainHandId)
                || "sa_combat:heavy_hammer".equals(mainHandId);
    }

    private static void clearLocalState() {
        lastSentHeld = false;
        hadActiveAction = false;
        // stop() counts as a non-completed stop, and both camera animations are reset at once.
        DecorHoldActionClientState.stop();
        HeavyHammerForceOpenCameraAnimation.resetImmediately();
        StandardForceOpenCameraAnimation.resetImmediately();
        restoreVanillaSwapOffhand();
    }

    private static void disableVanillaSwapOffhandWhileActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ == null) {
            return;
        }

        // Once disabled, the saved key must not be overwritten with the placeholder, so later
        // ticks only drain clicks.
        if (swapOffhandTemporarilyDisabled) {
            clearVanillaSwapClicks();
            return;
        }

        previousSwapOffhandKey = mc.f_91066_.f_92093_.getKey();
        swapOffhandTemporarilyDisabled = true;
        // Binds swap-offhand to the f_84822_ placeholder and then calls KeyMapping.m_90854_, which
        // is called again after every rebind.
        mc.f_91066_.f_92093_.m_90848_(InputConstants.f_84822_);
        KeyMapping.m_90854_();
        clearVanillaSwapClicks();
    }

    private static void restoreVanillaSwapOffhand() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ == null || !swapOffhandTemporarilyDisabled) {
            return;
        }

        // A null saved key leaves the binding as it is, but the disabled flag is still cleared.
        if (previousSwapOffhandKey != null) {
            mc.f_91066_.f_92093_.m_90848_(previousSwapOffhandKey);
        }
        KeyMapping.m_90854_();
        previousSwapOffhandKey = null;
        swapOffhandTemporarilyDisabled = false;
        clearVanillaSwapClicks();
    }

    private static void clearVanillaSwapClicks() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ == null) {
            return;
        }
        // Forces the mapping released, then consumes queued clicks until m_90859_ reports none
        // left.
        mc.f_91066_.f_92093_.m_7249_(false);
        while (mc.f_91066_.f_92093_.m_90859_()) {
            // Drain stale clicks so F cannot fall through to vanilla swap hands.
        }
    }
}
