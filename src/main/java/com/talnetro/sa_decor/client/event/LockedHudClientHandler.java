/*
 * Shows a short, fading message below the crosshair, by default the locked_hud translation. show
 * stores the message and a duration of at least 8 ticks, onClientTick counts it down, and
 * onRenderGui draws up to two wrapped, centered lines. The alpha fades in over the first ticks and
 * fades out over the last six. While the sa_decor force_open_lock hold action is active in
 * DecorHoldActionClientState, show requests are refused and a message already showing is hidden.
 * The keycard and loose-pickup prompt handlers read isVisible and stay hidden while a message
 * shows.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_decor.client.hold.DecorHoldActionClientState;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class LockedHudClientHandler {
    /**
     * 25 ticks is 1.25 seconds at the standard 20 ticks per second.
     */
    private static final int DEFAULT_DURATION_TICKS = 25;
    private static final float PROMPT_SCALE = 0.85F;
    /**
     * Alpha byte 0xAD (173), which getAlpha scales down further each frame.
     */
    private static final int PROMPT_TEXT_COLOR = 0xAD_F1_F3_EF;
    private static final int PROMPT_SHADOW_COLOR = 0x70_00_00_00;
    /**
     * Offset in pixels below the screen center, a little lower than the 25 used by the other
     * prompts.
     */
    private static final int PROMPT_OFFSET_Y = 29;
    /**
     * Upper bound on the wrap width in font units. Narrow windows wrap at a smaller width,
     * computed in onRenderGui.
     */
    private static final int MAX_PROMPT_WIDTH = 280;
    private static final int LINE_HEIGHT = 10;

    private static Component message = Component.m_237115_("message.sa_decor.locked_hud");
    private static int ticksLeft;
    /**
     * Kept next to ticksLeft so getAlpha can tell how far into the display it is.
     */
    private static int maxTicks = DEFAULT_DURATION_TICKS;

    private LockedHudClientHandler() {
    }

    public static void showLocked() {
        if (isForceOpenActive()) {
            hide();
            return;
        }
        show(Component.m_237115_("message.sa_decor.locked_hud"), DEFAULT_DURATION_TICKS);
    }

    /**
     * Restarts the display even if one is already running. A null component falls back to the
     * default message, and durations below 8 are raised to 8.
     */
    public static void show(Component component, int durationTicks) {
        if (isForceOpenActive()) {
            hide();
            return;
        }
        message = component == null ? Component.m_237115_("message.sa_decor.locked_hud") : component;
        maxTicks = Math.max(8, durationTicks);
        ticksLeft = maxTicks;
    }

    public static void hide() {
        ticksLeft = 0;
    }

    public static boolean isVisible() {
        return ticksLeft > 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Works only in the END phase and only while visible, so idle ticks return at once.
        if (event.phase != TickEvent.Phase.END || ticksLeft <= 0) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Hides the message at once if f_91074_ or f_91073_ is missing, or if force-open starts
        // partway through.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || isForceOpenActive()) {
            hide();
            return;
        }
        ticksLeft--;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        if (ticksLeft <= 0 || isForceOpenActive()) {
            return;
        }
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_
                || minecraft.f_91074_.m_5833_() || minecraft.f_91080_ != null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int centerX = event.getWindow().m_85445_() / 2;
        int centerY = event.getWindow().m_85446_() / 2;
        float alpha = getAlpha();
        int promptColor = applyAlpha(PROMPT_TEXT_COLOR, alpha);
        int shadowColor = applyAlpha(PROMPT_SHADOW_COLOR, alpha);
        // Wrap width in unscaled units is the window width minus a 36-pixel margin, divided by the
        // scale, with a floor of 120. A 320-wide window gives round(284 / 0.85) = 334, which is
        // then capped at MAX_PROMPT_WIDTH, 280.
        int maxVisualWidth = Math.max(120, Math.round((event.getWindow().m_85445_() - 36) / PROMPT_SCALE));
        int promptWrapWidth = Math.min(MAX_PROMPT_WIDTH, maxVisualWidth);

        List<FormattedCharSequence> lines = minecraft.f_91062_.m_92923_(message, promptWrapWidth);
        // The shadow is drawn from the unstyled text so its color is not overridden by the message's styles.
        List<FormattedCharSequence> shadowLines = minecraft.f_91062_.m_92923_(
                Component.m_237113_(message.getString()), promptWrapWidth);
        // An empty message produces no lines, so nothing is drawn.
        if (lines.isEmpty()) {
            return;
        }

        // At most two lines are drawn. Two lines give a height of 20 and move the start up by 5,
        // keeping the block around centerY + 29.
        int visibleLineCount = Math.min(2, lines.size());
        int blockHeight = visibleLineCount * LINE_HEIGHT;
        int startY = centerY + PROMPT_OFFSET_Y - ((blockHeight - LINE_HEIGHT) / 2);

        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is turned off only while these lines are drawn and turned back on after
        // the pop below.
        RenderSystem.disableDepthTest();
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, startY, 0.0F);
        graphics.m_280168_().m_85841_(PROMPT_SCALE, PROMPT_SCALE, 1.0F);

        for (int i = 0; i < visibleLineCount; i++) {
            FormattedCharSequence line = lines.get(i);
            // The shadow text is wrapped separately without styles and may split differently from
            // the styled line, so an index past its end falls back to
            // FormattedCharSequence.f_13691_.
            FormattedCharSequence shadowLine = i < shadowLines.size() ? shadowLines.get(i) : FormattedCharSequence.f_13691_;
            int lineWidth = minecraft.f_91062_.m_92724_(line);
            // The pose is already translated to centerX, so shifting left by half the line width
            // centers each line.
            int drawX = -(lineWidth / 2);
            int drawY = (i * LINE_HEIGHT) + 2;
            drawPromptShadowAndText(graphics, minecraft, shadowLine, line, drawX, drawY, promptColor, shadowColor);
        }

        graphics.m_280168_().m_85849_();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        graphics.m_280262_();
    }

    private static void drawPromptShadowAndText(GuiGraphics graphics,
                                                Minecraft minecraft,
                                                FormattedCharSequence shadowText,
                                                FormattedCharSequence text,
                                                int x,
                                                int y,
                                                int color,
                                                int shadowColor) {
        graphics.m_280649_(minecraft.f_91062_, shadowText, x + 1, y + 1, shadowColor, false);
        graphics.m_280649_(minecraft.f_91062_, text, x, y, color, false);
    }

    /**
     * True only while a hold action is active whose id parts equal sa_decor and force_open_lock. A
     * null id counts as false.
     */
    private static boolean isForceOpenActive() {
        if (!DecorHoldActionClientState.isActive()) {
            return false;
        }
        ResourceLocation actionId = DecorHoldActionClientState.getActionId();
        return actionId != null
                && "sa_decor".equals(actionId.m_135827_())
                && "force_open_lock".equals(actionId.m_135815_());
    }

    /**
     * Fade-in is checked first. With maxTicks 25, a ticksLeft of 25 gives 1/3, 24 gives 2/3, and
     * 23 or 22 give 1. Fade-out then covers the last six ticks: a ticksLeft of 6 gives 1 and 3
     * gives 0.5.
     */
    private static float getAlpha() {
        if (ticksLeft >= maxTicks - 3) {
            return Math.min(1.0F, (maxTicks - ticksLeft + 1) / 3.0F);
        }
        if (ticksLeft <= 6) {
            return Math.max(0.0F, ticksLeft / 6.0F);
        }
        return 1.0F;
    }

    /**
     * Scales only the top byte and keeps the RGB bits. For example, 0xAD (173) at a multiplier of
     * 0.5 becomes round(86.5) = 87, clamped to 0..255.
     */
    private static int applyAlpha(int argb, float alphaMultiplier) {
        int alpha = (argb >>> 24) & 0xFF;
        int newAlpha = Math.max(0, Math.min(255, Math.round(alpha * alphaMultiplier)));
        return (newAlpha << 24) | (argb & 0x00FF_FFFF);
    }
}
