/*
 * Drives the client side of a keycard swipe and draws the prompt shown while aiming at a keycard
 * reader. start records which hand to hide and for how many ticks, onClientTick counts that down
 * once per client tick, and onRenderHand cancels rendering of that hand while the count is
 * positive. When no swipe is running and the locked HUD is not visible, onRenderGui draws a scaled
 * prompt with a mouse icon below the crosshair, but only if the targeted block is a
 * KeycardReaderBlock and either hand holds a keycard. The static hiddenHand and swipeTicks are
 * shared by every handler here, and reset clears them on login, on logout, or when the client
 * fields checked in the tick are null.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.block.KeycardReaderBlock;
import com.talnetro.sa_decor.common.item.KeycardItem;
import com.talnetro.sa_decor.init.SADecorItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class KeycardSwipeClientHandler {
    /**
     * The texture is sampled as a 9 by 10 image and stretched to MOUSE_ICON_W by MOUSE_ICON_H in
     * the blitIcon call.
     */
    private static final ResourceLocation MOUSE_TEXTURE =
            new ResourceLocation("sa_decor", "textures/gui/mouse_btn.png");
    /**
     * Scale applied to the pose before drawing, so widths measured in font units shrink by this
     * factor on screen. For example, a 100-unit line covers 85 pixels.
     */
    private static final float PROMPT_SCALE = 0.85F;
    /**
     * Shader alpha used only for the mouse icon. The text takes its alpha from the top byte of the
     * color constants below.
     */
    private static final float PROMPT_ALPHA = 0.68F;
    /**
     * ARGB values whose top byte is alpha, so the shadow at 0x70 (112 of 255) is about 44% opaque.
     */
    private static final int PROMPT_TEXT_COLOR = 0xE6_F1_F3_EF;
    private static final int PROMPT_SHADOW_COLOR = 0x70_00_00_00;
    private static final int MOUSE_ICON_W = 11;
    private static final int MOUSE_ICON_H = 12;
    private static final int PROMPT_ICON_GAP = 4;
    /**
     * Spacing between the two prompt lines in unscaled units. Half of it shifts the block up when
     * wrapping produces two lines.
     */
    private static final int LINE_HEIGHT = 10;

    private static InteractionHand hiddenHand = InteractionHand.MAIN_HAND;
    /**
     * Remaining ticks of the current swipe. A positive value means a swipe is active, and the tick
     * handler never lowers it below zero.
     */
    private static int swipeTicks;

    private KeycardSwipeClientHandler() {
    }

    /**
     * Starts a swipe, or restarts one that is running; the new duration overwrites the old one
     * instead of adding to it. A null hand falls back to MAIN_HAND, and a negative duration is
     * clamped to 0, which leaves the swipe inactive.
     */
    public static void start(InteractionHand hand, int durationTicks) {
        hiddenHand = hand == null ? InteractionHand.MAIN_HAND : hand;
        swipeTicks = Math.max(0, durationTicks);
    }

    public static boolean isActive() {
        return swipeTicks > 0;
    }

    /**
     * HIGHEST priority makes this listener cancel the event before lower-priority listeners handle
     * it. Only the recorded hand is hidden; the other hand still renders.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        if (swipeTicks <= 0 || event.getHand() != hiddenHand) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // The hand is hidden only when f_91074_ is present and its m_5833_() returns false;
        // otherwise the event is left untouched.
        if (minecraft.f_91074_ != null && !minecraft.f_91074_.m_5833_()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase gives one decrement per tick instead of two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Without f_91074_ or f_91073_ the state is cleared, so an unfinished swipe cannot carry
        // over into a later session.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            reset();
            return;
        }
        if (swipeTicks > 0) {
            swipeTicks--;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Hooked after the vanilla hotbar overlay, so the prompt is drawn once per frame and not
        // once for every overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        // The prompt stays hidden during a swipe and while the locked HUD is shown, so the two
        // texts don't stack below the crosshair.
        if (swipeTicks > 0 || LockedHudClientHandler.isVisible()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // This is the same guard as in the other prompt handlers: no prompt when either client
        // field is null, when f_91066_.f_92062_ is set, when m_5833_() is true, or when any
        // f_91080_ screen is open.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_
                || minecraft.f_91074_.m_5833_() || minecraft.f_91080_ != null) {
            return;
        }
        // The pattern binds blockHitResult, and the type check also rejects a MISS result.
        if (!(minecraft.f_91077_ instanceof BlockHitResult blockHitResult)
                || minecraft.f_91077_.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        BlockState state = minecraft.f_91073_.m_8055_(blockHitResult.m_82425_());
        if (!(state.m_60734_() instanceof KeycardReaderBlock)) {
            return;
        }
        ItemStack card = findHeldCard(minecraft);
        if (card.m_41619_()) {
            return;
        }

        final Component prompt;
        // When m_7500_() is true, the debug keys are used. The card's access id is shown through
        // KeycardAccessSavedData.displayId if the card has one; otherwise the blank-card debug
        // text is shown. Every other player sees the plain prompt.
        if (minecraft.f_91074_.m_7500_() && KeycardItem.hasAccessId(card)) {
            prompt = Component.m_237110_(
                    "message.sa_decor.keycard.swipe_prompt_debug",
                    KeycardAccessSavedData.displayId(KeycardItem.getAccessId(card)));
        } else if (minecraft.f_91074_.m_7500_()) {
            prompt = Component.m_237115_("message.sa_decor.keycard.swipe_blank_prompt_debug");
        } else {
            prompt = Component.m_237115_("message.sa_decor.keycard.swipe_prompt");
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int centerX = event.getWindow().m_85445_() / 2;
        int centerY = event.getWindow().m_85446_() / 2;
        // Text wraps at 200 font units. Only the first two lines are drawn, and any further lines
        // are dropped.
        List<FormattedCharSequence> lines = minecraft.f_91062_.m_92923_(prompt, 200);
        int visibleLineCount = Math.min(2, lines.size());
        if (visibleLineCount <= 0) {
            return;
        }

        // The first line reserves room for the icon plus the gap. With 100 units of text it is 11
        // + 4 + 100 = 115 wide.
        int firstLineWidth = MOUSE_ICON_W + PROMPT_ICON_GAP + minecraft.f_91062_.m_92724_(lines.get(0));
        int secondLineWidth = visibleLineCount > 1 ? minecraft.f_91062_.m_92724_(lines.get(1)) : 0;
        // With two lines the block moves up by 5 units so it stays around the same height; with
        // one line the shift is 0.
        int lineHeightShift = (visibleLineCount - 1) * (LINE_HEIGHT / 2);
        int textWidth = Math.max(firstLineWidth, secondLineWidth);
        // Centers the scaled block horizontally. A textWidth of 115 gives round(97.75) = 98, so
        // baseX = centerX - 49, and the top sits 25 pixels below the screen center.
        int scaledWidth = Math.round(textWidth * PROMPT_SCALE);
        int baseX = centerX - (scaledWidth / 2);
        int scaledY = centerY + 25 - lineHeightShift;

        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Paired with m_85849_ at the end, so the translate and scale apply only to this prompt.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(baseX, scaledY, 0.0F);
        graphics.m_280168_().m_85841_(PROMPT_SCALE, PROMPT_SCALE, 1.0F);

        // Inside the scaled space, each line is centered within textWidth. When the first line is
        // the widest, its offset is 0.
        int lineOffset = (textWidth - firstLineWidth) / 2;
        int firstLineY = 2;
        // The icon sits 3 units above the first text line at y 2, so the two line up visually.
        int iconY = -1;

        RenderSystem.setShader(GameRenderer::m_172817_);
        // The reduced alpha covers only the icon. It is reset to opaque before the text, which
        // carries its own alpha in its color.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, PROMPT_ALPHA);
        blitIcon(graphics, MOUSE_TEXTURE, lineOffset, iconY, MOUSE_ICON_W, MOUSE_ICON_H, 9, 10);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        drawPromptShadowAndText(graphics, minecraft, lines.get(0), lineOffset + MOUSE_ICON_W + PROMPT_ICON_GAP, firstLineY);

        if (visibleLineCount > 1) {
            int secondLineOffset = (textWidth - secondLineWidth) / 2;
            // The second line is drawn at 12 (that is, 2 + LINE_HEIGHT), centered on its own width
            // and without an icon.
            drawPromptShadowAndText(graphics, minecraft, lines.get(1), secondLineOffset, 12);
        }

        graphics.m_280168_().m_85849_();
        // Restores the shader color and turns blending off so later overlays draw unaffected.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * Both login and logout clear the swipe, so stale state from an earlier session never hides a
     * hand.
     */
    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        reset();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    /**
     * Draws a drop shadow one unit right and one unit down in PROMPT_SHADOW_COLOR, then the text
     * on top. The trailing false turns off the font's built-in shadow, so only this shadow
     * appears.
     */
    private static void drawPromptShadowAndText(GuiGraphics graphics,
                                                Minecraft minecraft,
                                                FormattedCharSequence text,
                                                int x,
                                                int y) {
        graphics.m_280649_(minecraft.f_91062_, text, x + 1, y + 1, PROMPT_SHADOW_COLOR, false);
        graphics.m_280649_(minecraft.f_91062_, text, x, y, PROMPT_TEXT_COLOR, false);
    }

    /**
     * Draws the whole textureWidth by textureHeight texture from UV 0,0, stretched to width by
     * height. Here a 9 by 10 image becomes 11 by 12.
     */
    private static void blitIcon(GuiGraphics graphics,
                                 ResourceLocation texture,
                                 int x,
                                 int y,
                                 int width,
                                 int height,
                                 int textureWidth,
                                 int textureHeight) {
        RenderSystem.setShaderTexture(0, texture);
        graphics.m_280411_(texture, x, y, width, height, 0.0F, 0.0F, textureWidth, textureHeight, textureWidth,
                textureHeight);
    }

    /**
     * The main hand wins when both hands hold a keycard. If neither stack is accepted by
     * m_150930_, this returns ItemStack.f_41583_, which the caller rejects through m_41619_.
     */
    private static ItemStack findHeldCard(Minecraft minecraft) {
        ItemStack main = minecraft.f_91074_.m_21205_();
        if (main.m_150930_(SADecorItems.KEYCARD.get())) {
            return main;
        }

        ItemStack off = minecraft.f_91074_.m_21206_();
        return off.m_150930_(SADecorItems.KEYCARD.get()) ? off : ItemStack.f_41583_;
    }

    /**
     * Restores the defaults used before any swipe: MAIN_HAND and zero ticks.
     */
    private static void reset() {
        hiddenHand = InteractionHand.MAIN_HAND;
        swipeTicks = 0;
    }
}
