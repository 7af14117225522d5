/*
 * Runs the client side of barricade building and removal. It intercepts the use key and the R key,
 * sends start and cancel packets, and keeps a set of static tick counters for the draw animation,
 * the running action, the pending request and the hammer re-equip. startAction and stopAction are
 * the public entry points that load or clear the action counters. onClientTick counts them down
 * once per tick, and the render handlers read them with partial-tick interpolation. A build
 * request sets a 20-tick pending window and waits for the use key to be released. Letting go
 * before the action ends sends a cancel packet and calls stopAction. Rendering covers a tinted
 * ghost of the targeted block state, a custom first-person view model, HUD prompts and a clockwise
 * radial loader at the crosshair.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.BigBarricadeBlock;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.construction.BarricadeConstructionMaterials;
import com.talnetro.sa_decor.common.item.BarricadeConstructionItem;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundCancelBarricadeBuildPacket;
import com.talnetro.sa_decor.network.ServerboundStartBarricadeBuildPacket;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class BarricadeConstructionClientHandler {
    /**
     * Ticks the draw animation plays after construction mode switches on; onClientTick counts it
     * down and then sets the view stack idle.
     */
    private static final int DRAW_TICKS = 26;
    /**
     * Length in ticks of the eased drop-in applied to the main-hand tool after a solo removal
     * ends.
     */
    private static final int HAMMER_REEQUIP_TICKS = 8;
    /**
     * Starting downward offset of that drop-in; onRenderHand scales it by one minus the eased
     * progress, so it shrinks to zero.
     */
    private static final double HAMMER_REEQUIP_Y_OFFSET = 0.38D;
    /**
     * Base translation of the custom view model; onRenderHand also lowers Y by equip progress
     * times 0.60.
     */
    private static final double VIEWMODEL_BASE_X = 0.56D;
    private static final double VIEWMODEL_BASE_Y = -0.52D;
    private static final double VIEWMODEL_BASE_Z = -0.72D;
    /**
     * A negative polygon offset pulls the preview's depth toward the camera, so a ghost drawn at
     * an existing block's position still passes the depth test against that block.
     */
    private static final float PREVIEW_POLYGON_OFFSET_FACTOR = -1.0F;
    private static final float PREVIEW_POLYGON_OFFSET_UNITS = -12.0F;
    private static final ResourceLocation MOUSE_BUTTON_TEXTURE = new ResourceLocation("sa_decor", "textures/gui/mouse_btn.png");
    private static final ResourceLocation R_BUTTON_TEXTURE = new ResourceLocation("sa_decor", "textures/gui/r_btn.png");
    private static final ResourceLocation SHIFT_BUTTON_TEXTURE = new ResourceLocation("sa_decor", "textures/gui/shift_btn.png");
    private static final ResourceLocation LOAD_BG_TEXTURE = new ResourceLocation("sa_decor", "textures/gui/load_bg.png");
    private static final ResourceLocation LOAD_TEXTURE = new ResourceLocation("sa_decor", "textures/gui/load.png");
    private static final int HUD_TEXT_COLOR = 0xADF1F3EF;
    private static final int HUD_DISABLED_TEXT_COLOR = 0x9A8B918A;
    private static final int HUD_SHADOW_COLOR = 0x70000000;
    private static final float HUD_PROMPT_ALPHA = 0.68F;
    /**
     * Unscaled layout units; every HUD row is built from these and then drawn under the HUD_SCALE
     * pose.
     */
    private static final int HUD_ROW_HEIGHT = 14;
    private static final int HUD_ROW_GAP = 6;
    /**
     * Width of the icon column reserved before the text of each row; icons are right-aligned
     * inside it.
     */
    private static final int HUD_ICON_AREA_WIDTH = 52;
    private static final int HUD_ICON_TEXT_GAP = 4;
    private static final int HUD_LEFT_MARGIN = 10;
    private static final int HUD_RIGHT_MARGIN = 8;
    private static final int HUD_BOTTOM_MARGIN = 10;
    /**
     * The prompt block is kept above screenHeight minus this value so it never overlaps the
     * hotbar.
     */
    private static final int HUD_HOTBAR_CLEARANCE = 26;
    /**
     * On-screen size of the loader in pixels, centered on the crosshair.
     */
    private static final int LOAD_SIZE = 28;
    /**
     * Texture size used for the loader background, and the fallback for the fill when the source
     * image is not loaded.
     */
    private static final int LOAD_TEXTURE_RESOLUTION = 16;
    /**
     * Progress is quantized to this many steps, so the masked loader texture is rebuilt at most
     * once per step instead of every frame.
     */
    private static final int LOAD_ARC_STEPS = 96;
    /**
     * The HUD pose is scaled by this factor, so screen positions are divided by it before drawing.
     */
    private static final float HUD_SCALE = 0.82F;
    private static final int LOAD_CENTER_OFFSET_X = -1;
    private static final int LOAD_CENTER_OFFSET_Y = 0;
    /**
     * Lazily loaded copy of the loader image; the masked texture is rewritten from it each time
     * the progress step changes.
     */
    private static NativeImage loadSourceImage;
    private static DynamicTexture loadMaskedTexture;
    private static ResourceLocation loadMaskedTextureLocation;
    /**
     * -1 never equals a computed step, so the first masked draw always fills the texture.
     */
    private static int lastLoadProgressStep = -1;
    /**
     * Starts as f_41583_ so that the first getViewStack call builds the real view item.
     */
    private static ItemStack viewStack = ItemStack.f_41583_;
    /**
     * Value from the previous tick, used to detect entering and leaving construction mode.
     */
    private static boolean wasConstructionMode;
    /**
     * Toggled by R; picks the big or normal build path and the HUD wording.
     */
    private static boolean bigBarricadeSelected;
    private static int currentActionMode = BarricadeConstructionItem.MODE_IDLE;
    private static int drawTicks;
    /**
     * Remaining ticks of the running action; zero means no action, and most input and render paths
     * check it.
     */
    private static int actionTicks;
    /**
     * Value before the last decrement, interpolated with actionTicks for smooth progress between
     * ticks.
     */
    private static int previousActionTicks;
    /**
     * Total length of the current action; the divisor for both progress calculations.
     */
    private static int currentActionDurationTicks;
    /**
     * Blocks new requests and the R toggle until the server answers through startAction or 20
     * ticks pass.
     */
    private static int requestPendingTicks;
    private static boolean barricadeActionRequested;
    /**
     * Set when a request is sent; cleared only by updateHeldActionRelease once the use key is let
     * go, so holding the key cannot fire repeated requests.
     */
    private static boolean awaitingUseRelease;
    /**
     * Counts down from HAMMER_REEQUIP_TICKS; with previousHammerReequipTicks it drives the eased
     * tool lift in onRenderHand.
     */
    private static int hammerReequipTicks;
    private static int previousHammerReequipTicks;

    private BarricadeConstructionClientHandler() {
    }

    /**
     * Runs at highest priority so the use click can be cancelled before other handlers act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) {
            return;
        }

        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            return;
        }

        // Construction mode takes any use click; outside it, only sneaking with a removal tool in
        // the main hand is considered.
        boolean constructionMode = BarricadeConstructionMaterials.isConstructionMode(mc.f_91074_);
        boolean removing = mc.f_91074_.m_6144_();
        boolean soloRemovalAttempt = removing
                && BarricadeConstructionMaterials.isRemovalTool(mc.f_91074_.m_21205_());

        if (!constructionMode && !soloRemovalAttempt) {
            return;
        }

        // Outside construction mode a click with no valid removal target returns here uncancelled,
        // so the normal item use goes ahead.
        ActionTarget target = resolveActionTarget(mc, removing);
        if (!constructionMode && (target == null || !target.valid())) {
            return;
        }

        // From here on the click is always consumed, even when the request below is refused, so
        // construction mode never falls through to normal use.
        event.setSwingHand(false);
        event.setCanceled(true);

        // Allows one request at a time: nothing is sent while the key is still held from an
        // earlier request, an action runs, a reply is pending, or the target is missing or
        // invalid.
        if (awaitingUseRelease || actionTicks > 0 || requestPendingTicks > 0 || target == null || !target.valid()) {
            return;
        }

        // The 20-tick window caps how long the HUD shows disabled and new clicks are ignored if
        // the server never replies.
        requestPendingTicks = 20;
        barricadeActionRequested = true;
        awaitingUseRelease = true;
        // For big barricades target.pos() is the controller position, not the block that was hit.
        SADecorNetwork.sendToServer(new ServerboundStartBarricadeBuildPacket(
                target.pos(),
                target.facing(),
                removing,
                target.bigBarricade()));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKeyInput(InputEvent.Key event) {
        // Only the R key with action value 1 passes; every other key or action value is ignored.
        if (event.getKey() != GLFW.GLFW_KEY_R || event.getAction() != 1) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            return;
        }
        // The toggle is locked during a pending or running action, so the selection cannot change
        // under an in-flight build.
        if (!BarricadeConstructionMaterials.isConstructionMode(mc.f_91074_)
                || awaitingUseRelease
                || actionTicks > 0
                || requestPendingTicks > 0) {
            return;
        }

        // The pitch gives an audible cue for the new selection: 1.15 for big, 0.9 for normal.
        bigBarricadeSelected = !bigBarricadeSelected;
        mc.f_91074_.m_5496_(
                SoundEvents.f_12635_,
                0.55F,
                bigBarricadeSelected ? 1.15F : 0.9F);
    }

    /**
     * Does two jobs: it lifts the vanilla tool back into view after a solo removal, and it
     * replaces the hand with the view stack while the custom view model is active.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91074_.m_5833_()) {
            return;
        }

        boolean customViewModel = isCustomViewModelActive(mc);
        // Only affects the vanilla main-hand render of a removal tool; the pose is translated but
        // the event is not cancelled, so vanilla still draws the tool, just lower.
        if (!customViewModel
                && event.getHand() == InteractionHand.MAIN_HAND
                && (hammerReequipTicks > 0 || previousHammerReequipTicks > 0)
                && BarricadeConstructionMaterials.isRemovalTool(mc.f_91074_.m_21205_())) {
            // Example: ticksLeft 6 gives progress 0.25, smoothstep gives 0.15625, and the offset
            // is -0.38 × 0.84375 ≈ -0.32; at ticksLeft 0 the offset is zero.
            float ticksLeft = Mth.m_14179_(event.getPartialTick(), previousHammerReequipTicks, hammerReequipTicks);
            float progress = 1.0F - ticksLeft / (float) HAMMER_REEQUIP_TICKS;
            progress = Mth.m_14036_(progress, 0.0F, 1.0F);
            progress = progress * progress * (3.0F - 2.0F * progress);
            event.getPoseStack().m_85837_(0.0D, -HAMMER_REEQUIP_Y_OFFSET * (1.0F - progress), 0.0D);
        }

        if (!customViewModel) {
            return;
        }

        // Both hands are cancelled, but only the main hand draws the view stack, so the off-hand
        // disappears while the view model is active.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // The push here is matched by the pop after the item render, so the translation does not
        // leak into later hand rendering.
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_85837_(
                VIEWMODEL_BASE_X,
                VIEWMODEL_BASE_Y - event.getEquipProgress() * 0.60D,
                VIEWMODEL_BASE_Z);
        mc.m_91291_().m_269128_(
                getViewStack(),
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                event.getPackedLight(),
                OverlayTexture.f_118083_,
                poseStack,
                event.getMultiBufferSource(),
                mc.f_91073_,
                mc.f_91074_.m_19879_());
        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawn after translucent blocks, and hidden for the whole time an action runs.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || actionTicks > 0) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        if (!BarricadeConstructionMaterials.isConstructionMode(mc.f_91074_)) {
            return;
        }
        // Sneaking at a barricade means removal, so no build preview is shown.
        if (mc.f_91074_.m_6144_() && isBarricadeHit(mc)) {
            return;
        }

        // Invalid targets are still returned and drawn in red; only a null target, such as a fully
        // built barricade, draws nothing.
        ActionTarget target = resolveActionTarget(mc, false);
        if (target == null) {
            return;
        }

        renderPreview(mc, event.getPoseStack(), target);
    }

    /**
     * Hooks the end of the hotbar overlay, so the prompts are drawn on top of it.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || mc.f_91074_.m_5833_()) {
            return;
        }
        if (mc.f_91080_ != null) {
            return;
        }

        boolean constructionMode = BarricadeConstructionMaterials.isConstructionMode(mc.f_91074_);
        boolean barricadeTargeted = isBarricadeHit(mc);
        // Outside construction mode the single remove row needs a barricade in sight and a removal
        // tool in the main hand.
        boolean soloToolRemoval = !constructionMode
                && barricadeTargeted
                && BarricadeConstructionMaterials.isRemovalTool(mc.f_91074_.m_21205_());
        if (!constructionMode && !soloToolRemoval) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();

        Component placeText = Component.m_237113_(bigBarricadeSelected ? "Place big barricade" : "Place barricade");
        Component switchText = Component.m_237113_(bigBarricadeSelected ? "Switch to barricade" : "Switch to big barricade");
        Component removeText = Component.m_237113_("Remove barricade");
        int crosshairX = screenWidth / 2;
        int crosshairY = screenHeight / 2;

        int placeWidth = getHudRowWidth(mc, placeText);
        int switchWidth = getHudRowWidth(mc, switchText);
        int removeWidth = getHudRowWidth(mc, removeText);
        int topGap = 2;
        // Two rows are 14 + 14 + 6 = 34 units tall, about 28 px after scaling; a single remove row
        // is 14.
        int totalHeight = soloToolRemoval ? HUD_ROW_HEIGHT : HUD_ROW_HEIGHT * 2 + HUD_ROW_GAP;
        int scaledTotalHeight = Math.round(totalHeight * HUD_SCALE);
        int topRowWidth = soloToolRemoval ? removeWidth : placeWidth + topGap + switchWidth;
        int blockWidth = soloToolRemoval ? removeWidth : Math.max(topRowWidth, removeWidth);
        int scaledBlockWidth = Math.round(blockWidth * HUD_SCALE);
        // The block is centered horizontally and kept at least HUD_RIGHT_MARGIN from the left edge
        // on narrow screens.
        int targetX = Math.max(HUD_RIGHT_MARGIN, (screenWidth - scaledBlockWidth) / 2);
        int hotbarTop = screenHeight - HUD_HOTBAR_CLEARANCE;
        int availableHeight = Math.max(0, hotbarTop - crosshairY);
        // Centered between the crosshair and the hotbar, then clamped above the hotbar and below
        // the top margin. Example at 480x270 with two rows: crosshairY 135, hotbarTop 244,
        // available 109, targetY 135 + max(10, 40) = 175, which the clamps leave unchanged.
        int targetY = crosshairY + Math.max(HUD_BOTTOM_MARGIN, (availableHeight - scaledTotalHeight) / 2);
        targetY = Math.min(targetY, hotbarTop - scaledTotalHeight);
        targetY = Math.max(HUD_BOTTOM_MARGIN - 2, targetY);

        // Divided because the pose below is scaled by HUD_SCALE: targetY 175 gives drawY
        // round(213.4) = 213, which lands back near 175 on screen.
        int drawX = Math.round(targetX / HUD_SCALE);
        int drawY = Math.round(targetY / HUD_SCALE);

        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        // The loader is drawn before the scale push, so it is full size and centered on the real
        // crosshair.
        if (shouldRenderActionLoader()) {
            renderActionLoader(graphics, crosshairX, crosshairY);
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(HUD_SCALE, HUD_SCALE, 1.0F);

        if (soloToolRemoval) {
            drawHudRow(graphics, mc, drawX, drawY, removeWidth, removeText, HudIcon.SHIFT_MOUSE, true);
        } else {
            // While a request is pending or an action runs, every row is drawn dimmed.
            boolean canAct = actionTicks <= 0 && requestPendingTicks <= 0;
            // Rows are centered inside blockWidth in unscaled units, so the shorter row is
            // indented by half the width difference.
            int topRowX = drawX + (blockWidth - topRowWidth) / 2;
            int placeX = topRowX;
            int switchX = placeX + placeWidth + topGap;
            int removeX = drawX + (blockWidth - removeWidth) / 2;

            drawHudRow(graphics, mc, placeX, drawY, placeWidth, placeText, HudIcon.MOUSE, canAct);
            drawHudRow(graphics, mc, switchX, drawY, switchWidth, switchText, HudIcon.R, canAct);
            drawHudRow(
                    graphics,
                    mc,
                    removeX,
                    drawY + HUD_ROW_HEIGHT + HUD_ROW_GAP,
                    removeWidth,
                    removeText,
                    HudIcon.SHIFT_MOUSE,
                    canAct && barricadeTargeted);
        }

        graphics.m_280168_().m_85849_();
        // Restores the depth test and blending changed above, so later overlays draw normally.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        graphics.m_280262_();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        boolean constructionMode = mc.f_91074_ != null
                && mc.f_91073_ != null
                && BarricadeConstructionMaterials.isConstructionMode(mc.f_91074_);

        // Mode changes are acted on only while no action runs; wasConstructionMode is still
        // updated below, so a change that happens during an action is absorbed and plays no draw
        // animation.
        if (actionTicks <= 0) {
            if (constructionMode && !wasConstructionMode) {
                drawTicks = DRAW_TICKS;
                BarricadeConstructionItem.play(getViewStack(), BarricadeConstructionItem.MODE_DRAW);
            } else if (!constructionMode && wasConstructionMode) {
                // Leaving the mode drops any pending request window and the draw countdown.
                drawTicks = 0;
                requestPendingTicks = 0;
                BarricadeConstructionItem.setIdle(getViewStack());
            }
        }

        wasConstructionMode = constructionMode;

        if (requestPendingTicks > 0) {
            requestPendingTicks--;
        }

        // The release check runs before the decrement; if it cancels, stopAction has already
        // zeroed actionTicks and the block below is skipped.
        updateHeldActionRelease(mc);

        // Previous values are copied before decrementing so render frames can interpolate between
        // the two ticks.
        previousHammerReequipTicks = hammerReequipTicks;
        if (hammerReequipTicks > 0) {
            hammerReequipTicks--;
        }

        previousActionTicks = actionTicks;
        if (actionTicks > 0) {
            // The mode is captured before it is reset to idle, so the end of a solo removal can
            // still trigger the hammer re-equip.
            int finishingMode = currentActionMode;
            actionTicks--;
            if (actionTicks == 0) {
                currentActionMode = BarricadeConstructionItem.MODE_IDLE;
                currentActionDurationTicks = 0;
                BarricadeConstructionItem.setIdle(getViewStack());
                if (isSoloRemovalMode(finishingMode)) {
                    beginSlowHammerReequip(mc);
                }
            }
            // While an action runs, the draw countdown below is skipped.
            return;
        }

        if (!constructionMode) {
            return;
        }

        if (drawTicks > 0) {
            drawTicks--;
            if (drawTicks == 0) {
                BarricadeConstructionItem.setIdle(getViewStack());
            }
        }
    }

    /**
     * Clamps the duration to at least 1 tick and sets previousActionTicks equal to it, so the
     * first interpolated frame reports progress 0. It clears the pending request and the draw
     * animation. For solo removals it drops any re-equip lift and restarts the equip animation.
     */
    public static void startAction(int mode, int durationTicks) {
        barricadeActionRequested = false;
        requestPendingTicks = 0;
        currentActionMode = mode;
        actionTicks = Math.max(1, durationTicks);
        previousActionTicks = actionTicks;
        currentActionDurationTicks = actionTicks;
        drawTicks = 0;
        BarricadeConstructionItem.play(getViewStack(), mode);
        if (isSoloRemovalMode(mode)) {
            hammerReequipTicks = 0;
            previousHammerReequipTicks = 0;
            restartMainHandEquipAnimation(Minecraft.m_91087_());
        }
    }

    /**
     * Resets every action counter and returns the view stack to idle. The mode is read before the
     * reset, so a stopped solo removal still starts the re-equip lift.
     */
    public static void stopAction() {
        int stoppedMode = currentActionMode;
        barricadeActionRequested = false;
        requestPendingTicks = 0;
        actionTicks = 0;
        previousActionTicks = 0;
        currentActionDurationTicks = 0;
        currentActionMode = BarricadeConstructionItem.MODE_IDLE;
        BarricadeConstructionItem.setIdle(getViewStack());
        if (isSoloRemovalMode(stoppedMode)) {
            beginSlowHammerReequip(Minecraft.m_91087_());
        }
    }

    /**
     * Setting the previous value too makes the first interpolated frame start at the full offset
     * instead of easing in from zero.
     */
    private static void beginSlowHammerReequip(Minecraft mc) {
        hammerReequipTicks = HAMMER_REEQUIP_TICKS;
        previousHammerReequipTicks = HAMMER_REEQUIP_TICKS;
        restartMainHandEquipAnimation(mc);
    }

    /**
     * Restarts the main-hand equip animation only when the main hand holds a removal tool.
     */
    private static void restartMainHandEquipAnimation(Minecraft mc) {
        if (mc.f_91074_ != null && BarricadeConstructionMaterials.isRemovalTool(mc.f_91074_.m_21205_())) {
            mc.f_91063_.f_109055_.m_109320_(InteractionHand.MAIN_HAND);
        }
    }

    /**
     * Returns the main-hand item when it is a removal tool, and f_41583_ otherwise or when
     * f_91074_ is null.
     */
    public static ItemStack getRenderedHammerStack() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return ItemStack.f_41583_;
        }
        ItemStack tool = mc.f_91074_.m_21205_();
        return BarricadeConstructionMaterials.isRemovalTool(tool) ? tool : ItemStack.f_41583_;
    }

    public static int getCurrentActionMode() {
        return currentActionMode;
    }

    /**
     * Interpolates remaining ticks across the frame. Example: duration 40, previous 30, current
     * 29, partialTick 0.5 gives remaining 29.5 and progress 1 - 29.5/40 ≈ 0.26.
     */
    public static float getCurrentActionProgress(float partialTick) {
        if (actionTicks <= 0 || currentActionDurationTicks <= 0) {
            return 0.0F;
        }

        float frame = Mth.m_14036_(partialTick, 0.0F, 1.0F);
        float remaining = Mth.m_14179_(frame, previousActionTicks, actionTicks);
        float progress = 1.0F - remaining / currentActionDurationTicks;
        return Mth.m_14036_(progress, 0.0F, 1.0F);
    }

    public static boolean isCameraActive() {
        return isCustomViewModelActive(Minecraft.m_91087_());
    }

    /**
     * The custom view model is shown in construction mode and also during a running solo removal,
     * when the mode may already be off.
     */
    private static boolean isCustomViewModelActive(Minecraft mc) {
        if (mc.f_91074_ == null) {
            return false;
        }

        if (BarricadeConstructionMaterials.isConstructionMode(mc.f_91074_)) {
            return true;
        }

        return actionTicks > 0 && isSoloRemovalMode(currentActionMode);
    }

    public static boolean isSoloRemovalMode(int mode) {
        return mode == BarricadeConstructionItem.MODE_REMOVE_HAMMER || mode == BarricadeConstructionItem.MODE_REMOVE_CROWBAR;
    }

    public static boolean isCrowbarRemovalMode() {
        return currentActionMode == BarricadeConstructionItem.MODE_REMOVE_CROWBAR;
    }

    /**
     * True for the normal barricade block or any part of a BigBarricadeBlock.
     */
    private static boolean isBarricadeHit(Minecraft mc) {
        if (mc.f_91073_ == null
                || !(mc.f_91077_ instanceof BlockHitResult blockHit)
                || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }

        BlockState state = mc.f_91073_.m_8055_(blockHit.m_82425_());
        return state.m_60734_() == SADecorBlocks.BARRICADE.get()
                || state.m_60734_() instanceof BigBarricadeBlock;
    }

    /**
     * Removal targets always come back valid, with the current state and no material check. A big
     * barricade is resolved to its controller, and if the controller position no longer holds the
     * same block the result is null.
     */
    private static ActionTarget resolveActionTarget(Minecraft mc, boolean removing) {
        if (mc.f_91074_ == null
                || mc.f_91073_ == null
                || !(mc.f_91077_ instanceof BlockHitResult blockHit)
                || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) {
            return null;
        }

        Level level = mc.f_91073_;
        BlockPos hitPos = blockHit.m_82425_();
        BlockState hitState = level.m_8055_(hitPos);

        if (removing) {
            if (hitState.m_60734_() == SADecorBlocks.BARRICADE.get()) {
                return new ActionTarget(
                        hitPos,
                        hitState.m_61143_(DecorFacingBlock.FACING),
                        hitState,
                        true,
                        false);
            }

            if (hitState.m_60734_() instanceof BigBarricadeBlock bigBlock) {
                BlockPos controllerPos = bigBlock.getControllerPos(hitState, hitPos);
                BlockState controllerState = level.m_8055_(controllerPos);
                if (controllerState.m_60734_() != bigBlock) {
                    return null;
                }

                return new ActionTarget(
                        controllerPos,
                        controllerState.m_61143_(BigBarricadeBlock.f_54117_),
                        controllerState,
                        true,
                        true);
            }

            return null;
        }

        if (bigBarricadeSelected) {
            return resolveBigBuildTarget(mc, blockHit, hitPos, hitState);
        }

        return resolveNormalBuildTarget(mc, blockHit, hitPos, hitState);
    }

    /**
     * Looking at an unfinished barricade yields its next stage at the same position, valid only
     * with materials; a barricade at MAX_CONSTRUCTION_STAGE yields null, so nothing is previewed
     * or requested.
     */
    private static ActionTarget resolveNormalBuildTarget(Minecraft mc, BlockHitResult blockHit, BlockPos hitPos, BlockState hitState) {
        Level level = mc.f_91073_;
        boolean hasMaterials = BarricadeConstructionMaterials.hasRequiredMaterials(mc.f_91074_, false);

        if (hitState.m_60734_() == SADecorBlocks.BARRICADE.get()) {
            int stage = BarricadeBlock.getConstructionStage(hitState);
            if (stage >= BarricadeBlock.MAX_CONSTRUCTION_STAGE) {
                return null;
            }

            BlockState nextState = hitState.m_61124_(BarricadeBlock.STAGE, stage + 1);
            return new ActionTarget(
                    hitPos,
                    hitState.m_61143_(DecorFacingBlock.FACING),
                    nextState,
                    hasMaterials,
                    false);
        }

        // A replaceable block is built into directly; otherwise the new block goes on the
        // neighbour across the clicked face.
        BlockPos placePos = hitState.m_247087_() ? hitPos : hitPos.m_121945_(blockHit.m_82434_());
        BlockState replaced = level.m_8055_(placePos);
        Direction facing = mc.f_91074_.m_6350_().m_122424_();
        // The preview shows the finished stage, facing the direction computed on the line above.
        BlockState previewState = SADecorBlocks.BARRICADE.get().m_49966_()
                .m_61124_(DecorFacingBlock.FACING, facing)
                .m_61124_(BarricadeBlock.STAGE, BarricadeBlock.MAX_CONSTRUCTION_STAGE);

        // Valid only if materials are present, the spot is replaceable, the state can survive
        // there and no entity collision blocks it.
        boolean valid = hasMaterials
                && replaced.m_247087_()
                && previewState.m_60710_(level, placePos)
                && level.m_45752_(previewState, placePos, CollisionContext.m_82749_());
        return new ActionTarget(placePos, facing, previewState, valid, false);
    }

    /**
     * Follows the same pattern as the normal path, but advancing a barricade goes through its
     * controller, and canBuildAt decides placement for the big footprint.
     */
    private static ActionTarget resolveBigBuildTarget(Minecraft mc, BlockHitResult blockHit, BlockPos hitPos, BlockState hitState) {
        Level level = mc.f_91073_;
        BigBarricadeBlock bigBlock = SADecorBlocks.BIG_BARRICADE.get();
        boolean hasMaterials = BarricadeConstructionMaterials.hasRequiredMaterials(mc.f_91074_, true);

        if (hitState.m_60734_() instanceof BigBarricadeBlock hitBigBlock) {
            BlockPos controllerPos = hitBigBlock.getControllerPos(hitState, hitPos);
            BlockState controllerState = level.m_8055_(controllerPos);
            int stage = BigBarricadeBlock.getConstructionStage(controllerState);
            // The stage is read before this check, but the result is used only when the controller
            // really is the same block.
            if (controllerState.m_60734_() != hitBigBlock || stage >= BigBarricadeBlock.MAX_CONSTRUCTION_STAGE) {
                return null;
            }

            BlockState nextState = controllerState.m_61124_(BigBarricadeBlock.STAGE, stage + 1);
            return new ActionTarget(
                    controllerPos,
                    controllerState.m_61143_(BigBarricadeBlock.f_54117_),
                    nextState,
                    hasMaterials,
                    true);
        }

        BlockPos placePos = hitState.m_247087_() ? hitPos : hitPos.m_121945_(blockHit.m_82434_());
        Direction facing = mc.f_91074_.m_6350_().m_122424_();
        BlockState previewState = bigBlock.m_49966_()
                .m_61124_(BigBarricadeBlock.f_54117_, facing)
                .m_61124_(BigBarricadeBlock.STAGE, BigBarricadeBlock.MAX_CONSTRUCTION_STAGE);
        boolean valid = hasMaterials && bigBlock.canBuildAt(level, placePos, facing);
        return new ActionTarget(placePos, facing, previewState, valid, true);
    }

    /**
     * Translates to the target relative to the camera, tints the block with shader color, green
     * when valid and red when not, and draws it with depth writes off so it does not occlude what
     * lies behind it. Every render setting changed here is reset before returning.
     */
    private static void renderPreview(Minecraft mc, PoseStack poseStack, ActionTarget target) {
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();

        poseStack.m_85836_();
        poseStack.m_85837_(
                target.pos().m_123341_() - cameraPos.f_82479_,
                target.pos().m_123342_() - cameraPos.f_82480_,
                target.pos().m_123343_() - cameraPos.f_82481_);
        RenderSystem.enablePolygonOffset();
        RenderSystem.polygonOffset(PREVIEW_POLYGON_OFFSET_FACTOR, PREVIEW_POLYGON_OFFSET_UNITS);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        if (target.valid()) {
            RenderSystem.setShaderColor(0.55F, 1.35F, 0.62F, 1.0F);
        } else {
            RenderSystem.setShaderColor(2.1F, 0.18F, 0.18F, 1.0F);
        }

        int packedLight = mc.f_91073_ == null ? 15728880 : LevelRenderer.m_109541_(mc.f_91073_, target.pos());
        mc.m_91289_().m_110912_(target.state(), poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        buffer.m_109911_();

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.polygonOffset(0.0F, 0.0F);
        RenderSystem.disablePolygonOffset();
        poseStack.m_85849_();
    }

    /**
     * Only acts once the use key is no longer held; a null f_91074_ or f_91073_, or a non-null
     * f_91080_, also counts as released.
     */
    private static void updateHeldActionRelease(Minecraft mc) {
        if (!awaitingUseRelease) {
            return;
        }

        boolean useStillHeld = mc.f_91074_ != null
                && mc.f_91073_ != null
                && mc.f_91080_ == null
                && mc.f_91066_.f_92095_.m_90857_();
        if (useStillHeld) {
            return;
        }

        // If the action had already ended, startAction has cleared the request flag and
        // actionTicks is 0, so a release then sends no cancel.
        boolean hadPendingOrActiveAction = barricadeActionRequested || requestPendingTicks > 0 || actionTicks > 0;
        awaitingUseRelease = false;
        barricadeActionRequested = false;

        if (!hadPendingOrActiveAction) {
            return;
        }

        SADecorNetwork.sendToServer(ServerboundCancelBarricadeBuildPacket.INSTANCE);
        stopAction();
    }

    /**
     * The loader appears only for real actions, not for the draw or idle modes.
     */
    private static boolean shouldRenderActionLoader() {
        return actionTicks > 0 && currentActionDurationTicks > 0 && currentActionMode != BarricadeConstructionItem.MODE_DRAW && currentActionMode != BarricadeConstructionItem.MODE_IDLE;
    }

    private static float getActionLoaderProgress() {
        if (!shouldRenderActionLoader()) {
            return 0.0F;
        }

        // Uses whole ticks without interpolation, so the arc advances once per tick. Example:
        // duration 40, 10 ticks left gives 0.75.
        float progress = 1.0F - (float) actionTicks / (float) currentActionDurationTicks;
        return Mth.m_14036_(progress, 0.0F, 1.0F);
    }

    private static void renderActionLoader(GuiGraphics graphics, int centerX, int centerY) {
        float progress = getActionLoaderProgress();

        // Centers the loader on the crosshair, shifted by the offset constants.
        int drawX = centerX - LOAD_SIZE / 2 + LOAD_CENTER_OFFSET_X;
        int drawY = centerY - LOAD_SIZE / 2 + LOAD_CENTER_OFFSET_Y;
        blitIcon(graphics, LOAD_BG_TEXTURE, drawX, drawY, LOAD_SIZE, LOAD_SIZE, LOAD_TEXTURE_RESOLUTION, LOAD_TEXTURE_RESOLUTION);
        renderClockwiseTextureFill(graphics, drawX, drawY, LOAD_SIZE, progress);
    }

    /**
     * Progress near zero draws nothing, near full draws the whole texture, and in between draws
     * the masked arc. The full texture is the fallback when the mask cannot be built.
     */
    private static void renderClockwiseTextureFill(GuiGraphics graphics, int x, int y, int size, float progress) {
        if (progress <= 0.001F) {
            return;
        }
        if (progress >= 0.999F) {
            blitIcon(graphics, LOAD_TEXTURE, x, y, size, size, getLoadTextureResolution(), getLoadTextureResolution());
            return;
        }

        ResourceLocation maskedTexture = getOrBuildMaskedLoadTexture(progress);
        if (maskedTexture == null) {
            blitIcon(graphics, LOAD_TEXTURE, x, y, size, size, getLoadTextureResolution(), getLoadTextureResolution());
            return;
        }

        blitIcon(graphics, maskedTexture, x, y, size, size, getLoadTextureResolution(), getLoadTextureResolution());
    }

    /**
     * Returns null, so the caller falls back to the full texture, when loading fails or any loader
     * field is missing.
     */
    private static ResourceLocation getOrBuildMaskedLoadTexture(float progress) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return null;
        }

        try {
            ensureLoadMaskTexture(mc);
        } catch (IOException ignored) {
            return null;
        }

        if (loadSourceImage == null || loadMaskedTexture == null || loadMaskedTextureLocation == null) {
            return null;
        }

        // Example: progress 0.26 gives round(24.96) = 25, so endAngle = 25/96 × 360 = 93.75°; any
        // progress that rounds to the same step reuses the existing texture.
        int progressStep = Mth.m_14045_(Math.round(progress * LOAD_ARC_STEPS), 0, LOAD_ARC_STEPS);
        if (progressStep == lastLoadProgressStep) {
            return loadMaskedTextureLocation;
        }

        lastLoadProgressStep = progressStep;
        NativeImage target = loadMaskedTexture.m_117991_();
        if (target == null) {
            return loadMaskedTextureLocation;
        }

        int width = loadSourceImage.m_84982_();
        int height = loadSourceImage.m_85084_();
        float endAngle = (progressStep / (float) LOAD_ARC_STEPS) * 360.0F;
        // The pixel-grid midpoint: 7.5 for a 16-wide image, so angles are measured from the true
        // center.
        float center = (width - 1) * 0.5F;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = loadSourceImage.m_84985_(x, y);
                int alpha = pixel >>> 24 & 0xFF;
                // Fully transparent source pixels are written as 0 without computing an angle.
                if (alpha == 0) {
                    target.m_84988_(x, y, 0);
                    continue;
                }

                // Angle measured clockwise from the top of the icon
                float sampleX = x - center;
                float sampleY = y - center;
                // atan2(x, -y) gives 0° straight up and 90° to the right; the left half comes out
                // negative and is shifted into 180–360° below.
                float angle = (float) Math.toDegrees(Math.atan2(sampleX, -sampleY));
                if (angle < 0.0F) {
                    angle += 360.0F;
                }
                // Pixels with an angle up to endAngle keep their source color; all others are
                // cleared, which produces the clockwise sweep.
                target.m_84988_(x, y, angle <= endAngle ? pixel : 0);
            }
        }

        // Uploads only after every pixel is written, so a partly filled image is never shown.
        loadMaskedTexture.m_117985_();
        return loadMaskedTextureLocation;
    }

    /**
     * Loads the source image once. An IOException leaves it null and reaches the caller, so the
     * load is tried again on the next frame. The masked texture is created once at the source size
     * and registered under a dynamic name, and the step is reset to force a fill.
     */
    private static void ensureLoadMaskTexture(Minecraft mc) throws IOException {
        if (loadSourceImage == null) {
            try (InputStream stream = mc.m_91098_().m_215595_(LOAD_TEXTURE)) {
                loadSourceImage = NativeImage.m_85058_(stream);
            }
        }

        if (loadMaskedTexture == null && loadSourceImage != null) {
            NativeImage image = new NativeImage(loadSourceImage.m_84982_(), loadSourceImage.m_85084_(), true);
            loadMaskedTexture = new DynamicTexture(image);
            loadMaskedTextureLocation = mc.m_91097_().m_118490_("barricade_load_mask", loadMaskedTexture);
            lastLoadProgressStep = -1;
        }
    }

    /**
     * Falls back to LOAD_TEXTURE_RESOLUTION until the source image is loaded; callers pass the
     * width as both texture dimensions.
     */
    private static int getLoadTextureResolution() {
        return loadSourceImage != null ? loadSourceImage.m_84982_() : LOAD_TEXTURE_RESOLUTION;
    }

    /**
     * The full unscaled row width: icon column, gap and rendered text width.
     */
    private static int getHudRowWidth(Minecraft mc, Component text) {
        return HUD_ICON_AREA_WIDTH + HUD_ICON_TEXT_GAP + mc.f_91062_.m_92852_(text);
    }

    private static void drawHudRow(
            GuiGraphics graphics,
            Minecraft mc,
            int x,
            int y,
            int width,
            Component text,
            HudIcon icon,
            boolean enabled) {
        drawHudIcon(graphics, x, y, icon, enabled);

        // The text starts after the icon column; the shadow copy is drawn one pixel down and right
        // before the colored text is drawn on top.
        int textX = x + HUD_ICON_AREA_WIDTH + HUD_ICON_TEXT_GAP;
        int textY = y + 3;
        int color = enabled ? HUD_TEXT_COLOR : HUD_DISABLED_TEXT_COLOR;
        graphics.m_280614_(mc.f_91062_, text, textX + 1, textY + 1, HUD_SHADOW_COLOR, false);
        graphics.m_280614_(mc.f_91062_, text, textX, textY, color, false);
    }

    /**
     * Disabled icons get half-brightness RGB and 0.75 of the prompt alpha (0.51). The shader color
     * is reset at the end so later draws are not tinted.
     */
    private static void drawHudIcon(GuiGraphics graphics, int x, int y, HudIcon icon, boolean enabled) {
        float tint = enabled ? 1.0F : 0.5F;
        int textColor = enabled ? HUD_TEXT_COLOR : HUD_DISABLED_TEXT_COLOR;
        float alpha = enabled ? HUD_PROMPT_ALPHA : HUD_PROMPT_ALPHA * 0.75F;
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(tint, tint, tint, alpha);
        switch (icon) {
            // Single icons are right-aligned in the 52-unit column at x + 39; the shift variant
            // puts a 28-wide key at the left, a "+" at 32 and the mouse icon at 40.
            case MOUSE -> blitIcon(graphics, MOUSE_BUTTON_TEXTURE, x + HUD_ICON_AREA_WIDTH - 13, y, 12, 12, 16, 16);
            case R -> blitIcon(graphics, R_BUTTON_TEXTURE, x + HUD_ICON_AREA_WIDTH - 13, y, 12, 12, 16, 16);
            case SHIFT_MOUSE -> {
                blitIcon(graphics, SHIFT_BUTTON_TEXTURE, x, y, 28, 12, 32, 16);
                graphics.m_280056_(Minecraft.m_91087_().f_91062_, "+", x + 33, y + 5, 0x70000000, false);
                graphics.m_280056_(Minecraft.m_91087_().f_91062_, "+", x + 32, y + 4, textColor, false);
                blitIcon(graphics, MOUSE_BUTTON_TEXTURE, x + HUD_ICON_AREA_WIDTH - 12, y, 12, 12, 16, 16);
            }
        }
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws the whole texture, sampled from the origin, stretched into the width by height box.
     */
    private static void blitIcon(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, int textureWidth, int textureHeight) {
        RenderSystem.setShaderTexture(0, texture);
        graphics.m_280411_(texture, x, y, width, height, 0, 0, textureWidth, textureHeight, textureWidth, textureHeight);
    }

    /**
     * Same as blitIcon, but samples a region starting at u, v of the given size.
     */
    private static void blitRegion(
            GuiGraphics graphics,
            ResourceLocation texture,
            int x,
            int y,
            int width,
            int height,
            float u,
            float v,
            int regionWidth,
            int regionHeight,
            int textureWidth,
            int textureHeight) {
        RenderSystem.setShaderTexture(0, texture);
        graphics.m_280411_(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    /**
     * Chooses which key glyphs drawHudIcon puts in a row's icon column.
     */
    private enum HudIcon {
        MOUSE,
        R,
        SHIFT_MOUSE
    }

    /**
     * Recreated when empty or holding another item; otherwise the same instance is returned, so
     * play and setIdle keep acting on one shared stack.
     */
    private static ItemStack getViewStack() {
        if (viewStack.m_41619_() || viewStack.m_41720_() != SADecorItems.BARRICADE_CONSTRUCTION_VIEW.get()) {
            viewStack = new ItemStack(SADecorItems.BARRICADE_CONSTRUCTION_VIEW.get());
        }
        return viewStack;
    }

    /**
     * pos is the controller for big barricades. state is what the preview draws: the next stage,
     * the finished stage, or the current state for removal. valid gates both the request and the
     * preview tint.
     */
    private record ActionTarget(BlockPos pos, Direction facing, BlockState state, boolean valid, boolean bigBarricade) {
    }
}
