/*
 * Draws a single-line, scaled prompt with a mouse icon 25 pixels below the screen center while the
 * crosshair targets a LoosePickupBlock. It runs after the vanilla hotbar overlay and draws nothing
 * while a keycard swipe is active or the locked HUD is visible, leaving that area to them. The
 * layout follows the keycard prompt, but with a single line and no debug variants. Any text past
 * the first wrapped line is never drawn.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_decor.common.block.LoosePickupBlock;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class LoosePickupPromptClientHandler {
    /**
     * Uses the same icon texture and styling constants as the keycard prompt, so the two prompts
     * look alike.
     */
    private static final ResourceLocation MOUSE_TEXTURE =
            new ResourceLocation("sa_decor", "textures/gui/mouse_btn.png");
    private static final float PROMPT_SCALE = 0.85F;
    /**
     * Applied only to the icon through the shader color; the text's alpha comes from its color
     * value.
     */
    private static final float PROMPT_ALPHA = 0.68F;
    private static final int PROMPT_TEXT_COLOR = 0xE6_F1_F3_EF;
    private static final int PROMPT_SHADOW_COLOR = 0x70_00_00_00;
    private static final int MOUSE_ICON_W = 11;
    private static final int MOUSE_ICON_H = 12;
    private static final int PROMPT_ICON_GAP = 4;

    private LoosePickupPromptClientHandler() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        // Yields to the swipe and to the locked message, checked before any other work is done.
        if (KeycardSwipeClientHandler.isActive()) {
            return;
        }
        if (LockedHudClientHandler.isVisible()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // No prompt when either client field is null, when f_91066_.f_92062_ is set, when
        // m_5833_() is true, or when any f_91080_ screen is open.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_
                || minecraft.f_91074_.m_5833_() || minecraft.f_91080_ != null) {
            return;
        }
        if (!(minecraft.f_91077_ instanceof BlockHitResult blockHitResult)
                || blockHitResult.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        BlockState state = minecraft.f_91073_.m_8055_(blockHitResult.m_82425_());
        if (!(state.m_60734_() instanceof LoosePickupBlock)) {
            return;
        }

        Component prompt = Component.m_237115_("message.sa_decor.loose_pickup.prompt");
        GuiGraphics graphics = event.getGuiGraphics();
        int centerX = event.getWindow().m_85445_() / 2;
        int centerY = event.getWindow().m_85446_() / 2;
        // Text wraps at 180 font units, but only the first line is drawn.
        List<FormattedCharSequence> lines = minecraft.f_91062_.m_92923_(prompt, 180);
        if (lines.isEmpty()) {
            return;
        }

        FormattedCharSequence line = lines.get(0);
        // The width covers the icon, the gap and the text. A 90-unit text gives 11 + 4 + 90 = 105,
        // scaled to round(89.25) = 89, so the block starts 44 pixels left of center.
        int lineWidth = MOUSE_ICON_W + PROMPT_ICON_GAP + minecraft.f_91062_.m_92724_(line);
        int scaledWidth = Math.round(lineWidth * PROMPT_SCALE);
        int scaledStartX = centerX - (scaledWidth / 2);
        int scaledY = centerY + 25;

        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Paired with m_85849_ below, so the translate and scale stay local to this prompt.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(scaledStartX, scaledY, 0.0F);
        graphics.m_280168_().m_85841_(PROMPT_SCALE, PROMPT_SCALE, 1.0F);

        RenderSystem.setShader(GameRenderer::m_172817_);
        // The icon is drawn at alpha 0.68, and the shader color is reset to opaque before the text
        // is drawn.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, PROMPT_ALPHA);
        // The icon at x 0, y -1 sits 3 units above the text, which starts at x 15 after the icon
        // and gap, and at y 2.
        blitIcon(graphics, MOUSE_TEXTURE, 0, -1, MOUSE_ICON_W, MOUSE_ICON_H, 9, 10);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        drawPromptShadowAndText(graphics, minecraft, line, MOUSE_ICON_W + PROMPT_ICON_GAP, 2);
        graphics.m_280168_().m_85849_();
        // Restores the shader color and blending state so later overlays are not tinted.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * Draws a drop shadow offset by one unit in PROMPT_SHADOW_COLOR, then the text on top. The
     * trailing false turns off the font's built-in shadow.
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
}
