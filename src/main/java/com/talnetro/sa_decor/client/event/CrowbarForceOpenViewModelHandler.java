/*
 * Replaces first-person hand rendering with a fixed crowbar view item while the client hold action
 * with the force-open id is running, and for a short tail after that action completes. Client
 * ticks and hand-render events both call synchronizeState, which moves between three states: idle,
 * session active and success tail. Only the tick handler counts the tail down. The tool stack
 * captured at session start is kept so that, when the visual ends, the main-hand equip animation
 * restarts only if the player still holds the same item. Login, logout and a missing player or
 * level clear all of this state.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.client.hold.DecorHoldActionClientState;
import com.talnetro.sa_decor.common.item.CrowbarForceOpenItem;
import com.talnetro.sa_decor.init.SADecorItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class CrowbarForceOpenViewModelHandler {

    /**
     * Compared with the hold action's current id, so only this one action can start a session.
     */
    private static final ResourceLocation FORCE_OPEN_ACTION_ID = new ResourceLocation("sa_decor", "force_open_lock");

    /**
     * Offset applied to the pose before the view item is drawn in the first-person right-hand
     * context.
     */
    private static final double VIEWMODEL_BASE_X = 0.56d;
    private static final double VIEWMODEL_BASE_Y = -0.02d;
    private static final double VIEWMODEL_BASE_Z = -0.82d;

    /**
     * Number of client ticks the view model stays on screen after a completed action.
     */
    private static final int SUCCESS_VISUAL_TAIL_TICKS = 26;

    /**
     * Built lazily by getViewStack; reset empties it so a new stack is made on next use.
     */
    private static ItemStack viewStack = ItemStack.f_41583_;
    /**
     * Copy of the hold action's visual stack. It is captured at session start, refreshed on each
     * sync while the session is active, and cleared when the visual ends.
     */
    private static ItemStack renderedToolStack = ItemStack.f_41583_;

    private static boolean sessionActive;
    private static boolean successTailActive;
    private static int successTailTicks;
    /**
     * Stop revision seen at session start or at the last check; a different current value means a
     * new stop has happened since then.
     */
    private static int observedStopRevision;

    private CrowbarForceOpenViewModelHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the end phase makes the countdown run once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            reset();
            return;
        }

        synchronizeState(minecraft);

        // Counting here rather than in render ties the tail length to ticks, not frames: with 26,
        // finishSuccessTail runs on the 26th tick after beginSuccessTail.
        if (successTailActive && successTailTicks > 0) {
            successTailTicks--;
            if (successTailTicks == 0) {
                finishSuccessTail(minecraft);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_
                || minecraft.f_91074_.m_5833_()) {
            return;
        }

        // Syncing on render as well lets the view model take over on the first frame the action
        // becomes active, without waiting for the next tick.
        synchronizeState(minecraft);

        if (!sessionActive && !successTailActive) {
            return;
        }

        // Both hand events are cancelled, so the off hand is hidden too, but only the main-hand
        // event draws the view item.
        event.setCanceled(true);

        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();

        // The translation is scoped between this call and the matching call after drawing, so it
        // does not carry into later rendering.
        poseStack.m_85836_();

        poseStack.m_85837_(
                VIEWMODEL_BASE_X,
                VIEWMODEL_BASE_Y,
                VIEWMODEL_BASE_Z
        );

        minecraft.m_91291_().m_269128_(getViewStack(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, event.getPackedLight(), OverlayTexture.f_118083_, poseStack, event.getMultiBufferSource(), minecraft.f_91073_, minecraft.f_91074_.m_19879_());

        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        reset();
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    /**
     * The idle and tail states both enter a session when the action is active and has a visual
     * stack; entering from the tail cuts the tail short. An active session becomes a tail when the
     * action stops with a new completed stop, and ends otherwise. While it runs, the session
     * refreshes the cached tool.
     */
    private static void synchronizeState(Minecraft minecraft) {
        boolean actionActive = isForceOpenActionActive();

        if (successTailActive) {
            if (actionActive && isForceOpenVisualReady()) {
                successTailActive = false;
                successTailTicks = 0;

                beginSession();
                sessionActive = true;
            }

            // While the tail runs, an inactive action changes nothing; only the tick countdown
            // ends the tail.
            return;
        }

        if (!sessionActive) {
            if (actionActive && isForceOpenVisualReady()) {
                beginSession();
                sessionActive = true;
            }

            return;
        }

        if (!actionActive) {
            int currentStopRevision = DecorHoldActionClientState.getStopRevision();
            // The revision check keeps an older completed stop from counting again. With observed
            // 4, current 5 and the last stop completed for this id, the tail starts; with current
            // still 4, the session just ends.
            boolean completed = currentStopRevision != observedStopRevision && DecorHoldActionClientState.wasLastStopCompleted(FORCE_OPEN_ACTION_ID);

            // Recorded before branching, so the same stop is never evaluated twice.
            observedStopRevision = currentStopRevision;

            if (completed) {
                beginSuccessTail();
            } else {
                endSession(minecraft);
            }

            return;
        }

        ItemStack activeTool = DecorHoldActionClientState.getVisualStack();
        // If the visual stack turns null or empty mid-session, the last non-empty copy is kept.
        if (activeTool != null && !activeTool.m_41619_()) {
            renderedToolStack = activeTool.m_41777_();
        }
    }

    private static void beginSession() {
        successTailActive = false;
        successTailTicks = 0;
        // Baseline for this session, so only stops after this point can count as its completion.
        observedStopRevision = DecorHoldActionClientState.getStopRevision();

        ItemStack activeTool = DecorHoldActionClientState.getVisualStack();
        renderedToolStack = activeTool == null ? ItemStack.f_41583_ : activeTool.m_41777_();

        CrowbarForceOpenItem.restart(getViewStack());
    }

    private static void beginSuccessTail() {
        sessionActive = false;

        successTailActive = true;
        successTailTicks = SUCCESS_VISUAL_TAIL_TICKS;
    }

    private static void finishSuccessTail(Minecraft minecraft) {
        // Both end paths make the equip-restart decision before clearing the cache, so the next
        // session starts from its own capture.
        ItemStack cachedTool = renderedToolStack.m_41777_();

        successTailActive = false;
        successTailTicks = 0;

        restartMainHandEquipAnimation(minecraft, cachedTool);

        renderedToolStack = ItemStack.f_41583_;
    }

    private static void endSession(Minecraft minecraft) {
        ItemStack cachedTool = renderedToolStack.m_41777_();

        sessionActive = false;

        restartMainHandEquipAnimation(minecraft, cachedTool);

        renderedToolStack = ItemStack.f_41583_;
    }

    /**
     * True for the whole window in which hand rendering is replaced, the tail included.
     */
    public static boolean isCameraActive() {
        return sessionActive || successTailActive;
    }

    private static boolean isForceOpenVisualReady() {
        ItemStack tool = DecorHoldActionClientState.getVisualStack();
        // Requires an active force-open action and a non-null, non-empty visual stack.
        return isForceOpenActionActive() && tool != null && !tool.m_41619_();
    }

    private static boolean isForceOpenActionActive() {
        return DecorHoldActionClientState.isActive() && FORCE_OPEN_ACTION_ID.equals(DecorHoldActionClientState.getActionId());
    }

    /**
     * Falls back to the live visual stack when the cache is empty, for example before the first
     * sync or after a session ends. In that case the live object is returned without a copy.
     */
    public static ItemStack getRenderedToolStack() {
        if (!renderedToolStack.m_41619_()) {
            return renderedToolStack;
        }

        ItemStack activeTool = DecorHoldActionClientState.getVisualStack();
        return activeTool == null ? ItemStack.f_41583_ : activeTool;
    }

    private static void restartMainHandEquipAnimation(Minecraft minecraft, ItemStack rendered) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        ItemStack held = minecraft.f_91074_.m_21205_();
        // The restart needs both stacks non-empty and holding the same item; count and other stack
        // data are not compared.
        if (held.m_41619_() || rendered.m_41619_() || held.m_41720_() != rendered.m_41720_()) {
            return;
        }

        minecraft.f_91063_.f_109055_.m_109320_(InteractionHand.MAIN_HAND);
    }

    private static ItemStack getViewStack() {
        // Rebuilt when the stack is empty, as after reset, or when it holds a different item.
        if (viewStack.m_41619_() || viewStack.m_41720_() != SADecorItems.CROWBAR_FORCE_OPEN_VIEW.get()) {
            viewStack = new ItemStack(SADecorItems.CROWBAR_FORCE_OPEN_VIEW.get());
        }

        return viewStack;
    }

    private static void reset() {
        viewStack = ItemStack.f_41583_;
        renderedToolStack = ItemStack.f_41583_;

        sessionActive = false;
        successTailActive = false;
        successTailTicks = 0;
        observedStopRevision = DecorHoldActionClientState.getStopRevision();
    }
}
