/*
 * Shows a short popup panel with an icon, a title and a detail line above the hotbar. show()
 * stores the text and restarts a tick countdown. The client tick handler lowers the countdown once
 * per tick and clears it when f_91074_ or f_91073_ is null. The overlay handler draws the panel
 * while the count is positive, fading it in and out based on the remaining ticks. The state is
 * static, so a new show() call replaces any popup still on screen.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class FuseBoxPopupClientHandler {

    private static final int DEFAULT_DURATION_TICKS = 42;
    private static final ResourceLocation POPUP_ICON =
        new ResourceLocation("sa_decor", "textures/gui/popup_icon.png");
    private static final int PANEL_BACKGROUND = 0xC0000000;
    private static final int TITLE_COLOR = 0xFFF4F4F4;
    private static final int DETAIL_COLOR = 0xFFD7D9D2;
    private static final int BOTTOM_OFFSET = 84;

    private static Component title = Component.m_237119_();
    private static Component detail = Component.m_237119_();
    private static int ticksLeft;
    /**
     * After any show() call this is at least 12, matching the four fade-in ticks plus the eight
     * fade-out ticks.
     */
    private static int maxTicks = DEFAULT_DURATION_TICKS;

    private FuseBoxPopupClientHandler() {
    }

    public static void show(Component title, Component detail, int durationTicks) {
        FuseBoxPopupClientHandler.title = title == null ? Component.m_237119_() : title;
        FuseBoxPopupClientHandler.detail = detail == null ? Component.m_237119_() : detail;
        maxTicks = Math.max(12, durationTicks);
        ticksLeft = maxTicks;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ticksLeft <= 0) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            ticksLeft = 0;
            return;
        }
        --ticksLeft;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Drawing only after the hotbar overlay places the panel above it, once per frame rather
        // than after every overlay.
        if (ticksLeft <= 0 || !event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();
        int titleWidth = minecraft.f_91062_.m_92852_(title);
        int detailWidth = minecraft.f_91062_.m_92852_(detail);
        int contentWidth = Math.max(titleWidth, detailWidth);
        int iconSize = 14;
        int paddingLeft = 8;
        int gap = 8;
        int paddingRight = 9;
        // Width is 39 pixels of fixed padding and icon plus the wider text line. With 100 pixels
        // of text on a 427-wide screen, the panel is 139 wide at x 144.
        int width = paddingLeft + iconSize + gap + contentWidth + paddingRight;
        int height = 27;
        int x = (screenWidth - width) / 2;
        // The panel sits 84 pixels above the bottom edge, but never closer than 12 pixels to the
        // top on short screens.
        int y = Math.max(12, screenHeight - BOTTOM_OFFSET);
        float alpha = getAlpha();
        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        drawSingleRoundedLayer(
            graphics,
            x,
            y,
            width,
            height,
            applyAlpha(PANEL_BACKGROUND, alpha));
        int iconX = x + paddingLeft;
        int iconY = y + (height - iconSize) / 2;
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, POPUP_ICON);
        graphics.m_280163_(POPUP_ICON, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        // Resets the shader color so the faded alpha does not tint later draws.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        int textX = iconX + iconSize + gap;
        graphics.m_280614_(minecraft.f_91062_, title, textX, y + 4, applyAlpha(TITLE_COLOR, alpha), true);
        graphics.m_280614_(minecraft.f_91062_, detail, textX, y + 15, applyAlpha(DETAIL_COLOR, alpha), false);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        graphics.m_280262_();
    }

    private static void drawSingleRoundedLayer(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Rows step in by 4, 2 and 1 pixels at the top and mirror that at the bottom to round the
        // corners. With height 27 the rows cover y to y+27 with no gaps or overlap.
        graphics.m_280509_(x + 4, y, x + width - 4, y + 1, color);
        graphics.m_280509_(x + 2, y + 1, x + width - 2, y + 2, color);
        graphics.m_280509_(x + 1, y + 2, x + width - 1, y + 4, color);
        graphics.m_280509_(x, y + 4, x + width, y + height - 4, color);
        graphics.m_280509_(x + 1, y + height - 4, x + width - 1, y + height - 2, color);
        graphics.m_280509_(x + 2, y + height - 2, x + width - 2, y + height - 1, color);
        graphics.m_280509_(x + 4, y + height - 1, x + width - 4, y + height, color);
    }

    private static float getAlpha() {
        // With maxTicks 42 the first ticks give 0.25, 0.5, 0.75 and then 1.0; in the last eight,
        // ticksLeft 4 gives 0.5 and 1 gives 0.125. When both ranges hold, as at 8 of 12, the
        // fade-in branch wins.
        if (ticksLeft >= maxTicks - 4) {
            return Math.min(1.0F, (maxTicks - ticksLeft + 1) / 4.0F);
        }
        if (ticksLeft <= 8) {
            return Math.max(0.0F, ticksLeft / 8.0F);
        }
        return 1.0F;
    }

    private static int applyAlpha(int argb, float alphaMultiplier) {
        int alpha = (argb >>> 24) & 0xFF;
        // Scales the color's own alpha and keeps its RGB bits, so the 0xC0 (192) panel background
        // at multiplier 0.5 becomes 96.
        int newAlpha = Math.max(0, Math.min(255, Math.round(alpha * alphaMultiplier)));
        return (argb & 0x00FFFFFF) | (newAlpha << 24);
    }
}
