/*
 * Draws the hold-action HUD at screen centre right after the vanilla hotbar overlay. A circular
 * loader fills clockwise according to the client state's progress, and below it sits a scaled,
 * translucent prompt from the action's translation key. The fill comes from reading load.png once
 * into a NativeImage and masking it by angle into a DynamicTexture. That texture is rebuilt only
 * when progress lands on a new one-of-96 step. Keyboard prompts swap the first "[F]" token in the
 * translated text for a key icon, while right-click prompts put a mouse icon in front of the text.
 */
package com.talnetro.sa_decor.client.hold;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_decor.common.hold.DecorHoldActionInputType;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class DecorHoldActionHudOverlay {
    private static final ResourceLocation LOAD_BG_TEXTURE = new ResourceLocation("sa_decor",
            "textures/gui/load_bg.png");
    private static final ResourceLocation LOAD_TEXTURE = new ResourceLocation("sa_decor",
            "textures/gui/load.png");
    private static final ResourceLocation MOUSE_TEXTURE = new ResourceLocation("sa_decor",
            "textures/gui/mouse_btn.png");
    private static final ResourceLocation F_TEXTURE = new ResourceLocation("sa_decor",
            "textures/gui/f_btn.png");

    /**
     * On-screen loader size in GUI pixels; the source art is 24 pixels, so it is stretched
     * slightly.
     */
    private static final int LOAD_SIZE = 28;
    private static final int LOAD_SOURCE_RESOLUTION = 24;
    /**
     * Progress is quantized to this many arc steps, and the mask is rebuilt only when the step
     * changes.
     */
    private static final int LOAD_ARC_STEPS = 96;
    private static final int LOAD_CENTER_OFFSET_X = -1;
    private static final int LOAD_CENTER_OFFSET_Y = 0;
    private static final int PROMPT_GAP_Y = 15;
    private static final int PROMPT_ICON_GAP = 4;
    private static final int MOUSE_ICON_W = 11;
    private static final int MOUSE_ICON_H = 12;
    private static final int F_ICON_W = 11;
    private static final int F_ICON_H = 12;
    private static final int F_ICON_GAP = 2;
    private static final float PROMPT_ALPHA = 0.68F;
    private static final float PROMPT_SCALE = 0.85F;
    /**
     * ARGB with alpha 0xAD, so prompt text is drawn partly transparent.
     */
    private static final int PROMPT_TEXT_COLOR = 0xADF1F3EF;
    private static final int KEY_HIGHLIGHT_COLOR = 0xFF4CD064;
    private static final int PROMPT_SHADOW_COLOR = 0x70000000;

    /**
     * Lazily created cache: the decoded loader image, the masked copy drawn each frame, and its
     * registered location.
     */
    private static NativeImage loadSourceImage = null;
    private static DynamicTexture loadMaskedTexture = null;
    private static ResourceLocation loadMaskedTextureLocation = null;
    /**
     * -1 matches no real step (0..96), so the next call always rebuilds the mask.
     */
    private static int lastLoadProgressStep = -1;

    private DecorHoldActionHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // The prompt and loader are drawn right after the hotbar overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        if (!DecorHoldActionClientState.isActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a player and world, when option f_92062_ is set, when the
        // player's m_5833_ is true, or while any screen is open.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || mc.f_91074_.m_5833_()
                || mc.f_91080_ != null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        // Half of the window's m_85445_ and m_85446_ sizes gives the centre point used by both the
        // loader and the prompt.
        int centerX = event.getWindow().m_85445_() / 2;
        int centerY = event.getWindow().m_85446_() / 2;

        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        // Loader first, then prompt; afterwards the shader colour and GL state are restored so
        // later overlays are not tinted or drawn without depth testing.
        renderActionLoader(graphics, centerX, centerY, DecorHoldActionClientState.getProgress());
        renderPrompt(graphics, mc, centerX, centerY);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    private static void renderActionLoader(GuiGraphics graphics, int centerX, int centerY, float progress) {
        // Top-left corner of the loader, e.g. centerX 200 gives x = 200 - 14 - 1 = 185.
        int x = centerX - LOAD_SIZE / 2 + LOAD_CENTER_OFFSET_X;
        int y = centerY - LOAD_SIZE / 2 + LOAD_CENTER_OFFSET_Y;

        // The background ring is always drawn whole with its fixed 24×24 source size, and the fill
        // is drawn over it.
        blitIcon(graphics, LOAD_BG_TEXTURE, x, y, LOAD_SIZE, LOAD_SIZE, 24, 24);
        renderClockwiseTextureFill(graphics, x, y, LOAD_SIZE, progress);
    }

    private static void renderPrompt(GuiGraphics graphics, Minecraft mc, int centerX, int centerY) {
        String translationKey = DecorHoldActionClientState.getTranslationKey();
        if (translationKey == null || translationKey.isBlank()) {
            return;
        }

        // Any input type other than RIGHT_CLICK uses the keyboard layout.
        boolean mouse = DecorHoldActionClientState.getInputType() == DecorHoldActionInputType.RIGHT_CLICK;
        String rawText = Component.m_237115_(translationKey).getString();
        int totalWidth;
        if (mouse) {
            totalWidth = MOUSE_ICON_W + PROMPT_ICON_GAP + mc.f_91062_.m_92895_(rawText);
        } else {
            totalWidth = getKeyPromptWidth(mc, rawText);
        }

        // Width is measured unscaled and then scaled to match the matrix scale below. For example,
        // a width of 100 becomes 85, so x = centerX - 42.
        int scaledWidth = Math.round(totalWidth * PROMPT_SCALE);
        int x = centerX - scaledWidth / 2;
        // Prompt top sits 14 + 15 pixels below the centre, just under the loader.
        int y = centerY + LOAD_CENTER_OFFSET_Y + LOAD_SIZE / 2 + PROMPT_GAP_Y;

        // Translating then scaling lets the text and icons below be drawn at local coordinates
        // from 0; the matching pop comes after drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(PROMPT_SCALE, PROMPT_SCALE, 1.0F);

        if (mouse) {
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, PROMPT_ALPHA);
            // The icon sits at y -1 and the text at y 2 so their vertical centres roughly line up;
            // the mouse art is 9×10 and is stretched to 11×12.
            blitIcon(graphics, MOUSE_TEXTURE, 0, -1, MOUSE_ICON_W, MOUSE_ICON_H, 9, 10);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            drawPromptShadowAndText(graphics, mc, rawText, MOUSE_ICON_W + PROMPT_ICON_GAP, 2, PROMPT_TEXT_COLOR);
        } else {
            drawKeyPromptWithIcon(graphics, mc, rawText, 0, 2);
        }

        graphics.m_280168_().m_85849_();
    }

    private static int getKeyPromptWidth(Minecraft mc, String rawText) {
        // Only the first "[F]" is replaced; 3 is the token's length. Text without the token is
        // measured as plain text.
        int iconIndex = rawText.indexOf("[F]");
        if (iconIndex < 0) {
            return mc.f_91062_.m_92895_(rawText);
        }

        String before = rawText.substring(0, iconIndex);
        String after = rawText.substring(iconIndex + 3);
        // Must match drawKeyPromptWithIcon's layout: text before, gap, icon, gap, text after.
        return mc.f_91062_.m_92895_(before) + F_ICON_GAP + F_ICON_W + F_ICON_GAP + mc.f_91062_.m_92895_(after);
    }

    private static void drawKeyPromptWithIcon(GuiGraphics graphics, Minecraft mc, String rawText, int x, int y) {
        int iconIndex = rawText.indexOf("[F]");
        if (iconIndex < 0) {
            drawPromptShadowAndText(graphics, mc, rawText, x, y, PROMPT_TEXT_COLOR);
            return;
        }

        String before = rawText.substring(0, iconIndex);
        String after = rawText.substring(iconIndex + 3);
        drawPromptShadowAndText(graphics, mc, before, x, y, PROMPT_TEXT_COLOR);

        // The icon starts one gap after the text before the token.
        int fX = x + mc.f_91062_.m_92895_(before) + F_ICON_GAP;
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, PROMPT_ALPHA);
        // The key icon is drawn at local y 0, not at the text's y, the same offset as the mouse
        // icon relative to its text.
        blitIcon(graphics, F_TEXTURE, fX, 0, F_ICON_W, F_ICON_H, 9, 10);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        int afterX = fX + F_ICON_W + F_ICON_GAP;

        drawPromptShadowAndText(graphics, mc, after, afterX, y, PROMPT_TEXT_COLOR);
    }

    private static void drawPromptShadowAndText(GuiGraphics graphics, Minecraft mc, String text, int x, int y,
            int color) {
        // The shadow is the same text shifted by one pixel in a translucent black, drawn first so
        // the coloured text lies on top.
        graphics.m_280056_(mc.f_91062_, text, x + 1, y + 1, PROMPT_SHADOW_COLOR, false);
        graphics.m_280056_(mc.f_91062_, text, x, y, color, false);
    }

    private static void renderClockwiseTextureFill(GuiGraphics graphics, int x, int y, int size, float progress) {
        // Near 0 nothing is drawn, and near 1 the unmasked texture is drawn, so these edges skip
        // the masking work.
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        if (progress <= 0.001F) {
            return;
        }
        if (progress >= 0.999F) {
            // Source size comes from the decoded image once loaded, otherwise
            // LOAD_SOURCE_RESOLUTION.
            blitIcon(graphics, LOAD_TEXTURE, x, y, size, size, getLoadTextureResolution(), getLoadTextureResolution());
            return;
        }

        ResourceLocation maskedTexture = getOrBuildMaskedLoadTexture(progress);
        // If the mask cannot be built, the full texture is drawn instead of nothing.
        if (maskedTexture == null) {
            blitIcon(graphics, LOAD_TEXTURE, x, y, size, size, getLoadTextureResolution(), getLoadTextureResolution());
            return;
        }

        blitIcon(graphics, maskedTexture, x, y, size, size, getLoadTextureResolution(), getLoadTextureResolution());
    }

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

        // Progress maps to a step in 0..96, e.g. 0.5 → 48, which later gives an end angle of 180
        // degrees.
        int progressStep = Math.max(0, Math.min(LOAD_ARC_STEPS, Math.round(progress * LOAD_ARC_STEPS)));
        // An unchanged step reuses the texture already uploaded, so pixels are recomputed only
        // about 96 times per full fill.
        if (progressStep == lastLoadProgressStep) {
            return loadMaskedTextureLocation;
        }
        // The step is recorded before the pixel check, so if m_117991_ returns null this step is
        // not retried.
        lastLoadProgressStep = progressStep;

        NativeImage target = loadMaskedTexture.m_117991_();
        if (target == null) {
            return loadMaskedTextureLocation;
        }

        int width = loadSourceImage.m_84982_();
        int height = loadSourceImage.m_85084_();
        float endAngle = (progressStep / (float) LOAD_ARC_STEPS) * 360.0F;
        // Pixel-centre midpoint, e.g. 11.5 for a 24-pixel image, so the four quadrants are
        // symmetric.
        float center = (width - 1) * 0.5F;

        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                int pixel = loadSourceImage.m_84985_(px, py);
                int alpha = (pixel >>> 24) & 0xFF;
                // Pixels fully transparent in the source are always cleared, with no angle test
                // needed.
                if (alpha == 0) {
                    target.m_84988_(px, py, 0);
                    continue;
                }

                float dx = px - center;
                float dy = py - center;
                // atan2(dx, -dy) measures from straight up and grows clockwise because screen y
                // points down. A pixel right of centre gives 90, below gives 180, and left gives
                // -90, which becomes 270.
                float angle = (float) Math.toDegrees(Math.atan2(dx, -dy));
                if (angle < 0.0F) {
                    angle += 360.0F;
                }

                // Pixels whose angle is within the swept arc keep their source colour; the rest
                // are cleared.
                target.m_84988_(px, py, angle <= endAngle ? pixel : 0);
            }
        }

        // Called once after every pixel is written, so the texture reflects the whole mask pass.
        loadMaskedTexture.m_117985_();
        return loadMaskedTextureLocation;
    }

    private static void ensureLoadMaskTexture(Minecraft mc) throws IOException {
        if (loadSourceImage == null) {
            // The source image is read only once; an IOException here reaches
            // getOrBuildMaskedLoadTexture, which returns null so the full texture is drawn.
            try (InputStream stream = mc.m_91098_().m_215595_(LOAD_TEXTURE)) {
                loadSourceImage = NativeImage.m_85058_(stream);
            }
        }

        if (loadMaskedTexture == null && loadSourceImage != null) {
            // The masked image has the source's size and is registered under a dynamic name. The
            // step is reset so the first use fills it.
            NativeImage image = new NativeImage(loadSourceImage.m_84982_(), loadSourceImage.m_85084_(), true);
            loadMaskedTexture = new DynamicTexture(image);
            loadMaskedTextureLocation = mc.m_91097_().m_118490_("sa_decor_hold_action_load_mask", loadMaskedTexture);
            lastLoadProgressStep = -1;
        }
    }

    private static int getLoadTextureResolution() {
        return loadSourceImage != null ? loadSourceImage.m_84982_() : LOAD_SOURCE_RESOLUTION;
    }

    private static void blitIcon(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height,
            int textureWidth, int textureHeight) {
        RenderSystem.setShaderTexture(0, texture);
        // The whole texture region is stretched over the given width and height on screen.
        graphics.m_280411_(texture, x, y, width, height, 0.0F, 0.0F, textureWidth, textureHeight, textureWidth,
                textureHeight);
    }
}
