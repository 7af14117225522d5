/*
 * Draws a small mouse-button prompt below the crosshair when the player looks at a block that
 * matches a padlock in ClientMechanicalLockCache, by either its target or its visual position. It
 * stays hidden while a hold action, the locked HUD or a keycard swipe is active, so it never draws
 * over those. resolvePrompt chooses the text from the main-hand item and the padlock's owner and
 * key state. drawMousePrompt then renders the icon and text scaled and translucent, and restores
 * the render state afterwards.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_decor.client.hold.DecorHoldActionClientState;
import com.talnetro.sa_decor.client.mechanical.ClientMechanicalLockCache;
import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.loot.DecorForceOpenConfigManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.init.SADecorItems;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class MechanicalPadlockPromptClientHandler {
    private static final ResourceLocation MOUSE_TEXTURE = new ResourceLocation("sa_decor", "textures/gui/mouse_btn.png");
    private static final float PROMPT_SCALE = 0.85F;
    private static final float PROMPT_ALPHA = 0.68F;
    private static final int PROMPT_TEXT_COLOR = 0xADF1F3EF;
    private static final int PROMPT_SHADOW_COLOR = 0x70000000;
    private static final int MOUSE_ICON_W = 11;
    private static final int MOUSE_ICON_H = 12;
    private static final int PROMPT_ICON_GAP = 4;

    private MechanicalPadlockPromptClientHandler() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())
                || DecorHoldActionClientState.isActive()
                || LockedHudClientHandler.isVisible()
                || KeycardSwipeClientHandler.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_
                || minecraft.f_91074_.m_5833_()
                || minecraft.f_91080_ != null
                || !(minecraft.f_91077_ instanceof BlockHitResult blockHitResult)
                || blockHitResult.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        // The cache is scanned linearly and the first match is returned, so if entries share a
        // position, the earliest in iteration order wins.
        MechanicalLockSavedData.VisualEntry visual = findMechanicalPadlockAt(blockHitResult);
        if (visual == null) {
            return;
        }

        // Only the main hand counts; an item in the offhand produces no prompt.
        ItemStack held = minecraft.f_91074_.m_21205_();
        Component prompt = resolvePrompt(minecraft, held, visual);
        if (prompt == null) {
            return;
        }

        drawMousePrompt(event, minecraft, prompt);
    }

    @Nullable
    private static Component resolvePrompt(Minecraft minecraft, ItemStack held, MechanicalLockSavedData.VisualEntry visual) {
        // A force-open rule is checked first, so such an item gets the force-open prompt or
        // nothing, even if it is also a lockpick or key. The force-open and pick prompts appear
        // only on padlocks with no owner.
        if (DecorForceOpenConfigManager.getRule(held) != null) {
            return visual.ownerUuid() == null
                    ? Component.m_237115_("qte.sa_decor.force_open_lock")
                    : null;
        }
        if (held.m_150930_(SADecorItems.LOCKPICK.get())) {
            return visual.ownerUuid() == null
                    ? Component.m_237115_("qte.sa_decor.mechanical_lock.pick")
                    : null;
        }
        // Any item other than a key produces no prompt.
        if (!held.m_150930_(SADecorItems.KEY.get())) {
            return null;
        }
        if (!KeyItem.hasAccessId(held)) {
            // A blank key can only be cut by the lock owner or a creative player
            boolean ownerPresent = minecraft.f_91074_.m_150110_().f_35937_
                    || (visual.ownerUuid() != null && visual.ownerUuid().equals(minecraft.f_91074_.m_20148_()));
            // A blank key prompts only on an unkeyed padlock, e.g. a non-creative player at an
            // unowned padlock has ownerPresent false and gets null.
            return !visual.keyed() && ownerPresent ? Component.m_237115_("qte.sa_decor.mechanical_lock.cut_key") : null;
        }
        // A cut key shows unlock only when the padlock is keyed and the access ids match; any
        // other case, including an unkeyed padlock, shows try_key.
        return visual.keyed() && visual.accessId().equals(KeyItem.getAccessId(held))
                ? Component.m_237115_("qte.sa_decor.mechanical_lock.unlock")
                : Component.m_237115_("qte.sa_decor.mechanical_lock.try_key");
    }

    private static void drawMousePrompt(RenderGuiOverlayEvent.Post event, Minecraft minecraft, Component prompt) {
        FormattedCharSequence text = prompt.m_7532_();
        GuiGraphics graphics = event.getGuiGraphics();
        int centerX = event.getWindow().m_85445_() / 2;
        int centerY = event.getWindow().m_85446_() / 2;
        // The unscaled width is gap + icon + text, scaled to centre the prompt; e.g. 100-pixel
        // text gives 115 * 0.85 = 97.75, rounded to 98, so baseX = centerX - 49.
        int totalWidth = PROMPT_ICON_GAP + MOUSE_ICON_W + minecraft.f_91062_.m_92724_(text);
        int scaledWidth = Math.round(totalWidth * PROMPT_SCALE);
        int baseX = centerX - (scaledWidth / 2);
        // The prompt sits 29 pixels below screen centre, under the crosshair.
        int baseY = centerY + 29;
        // This call is made both here and at the end, bracketing the blend and depth changes made
        // for the prompt.
        graphics.m_280262_();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        // The push here and the pop at the end confine the translate and scale to this prompt.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(baseX, baseY, 0.0F);
        graphics.m_280168_().m_85841_(PROMPT_SCALE, PROMPT_SCALE, 1.0F);
        com.mojang.blaze3d.systems.RenderSystem.setShader(GameRenderer::m_172817_);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, PROMPT_ALPHA);
        // blitIcon uses the texture size as the region size, so the whole 9x10 texture is
        // stretched to 11x12, one pixel above the text line.
        blitIcon(graphics, MOUSE_TEXTURE, 0, -1, MOUSE_ICON_W, MOUSE_ICON_H, 9, 10);
        // The shader colour is reset before drawing the text, so the text's translucency comes
        // only from the 0xAD alpha of PROMPT_TEXT_COLOR.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The text starts at 15, the icon width plus the gap. A manual shadow is drawn one pixel
        // down-right first, with the built-in shadow flag off.
        graphics.m_280649_(minecraft.f_91062_, text, 15 + 1, 2 + 1, PROMPT_SHADOW_COLOR, false);
        graphics.m_280649_(minecraft.f_91062_, text, 15, 2, PROMPT_TEXT_COLOR, false);
        graphics.m_280168_().m_85849_();
        // Shader colour, depth test and blend are restored, so later overlays do not inherit the
        // prompt's state.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        graphics.m_280262_();
    }

    @Nullable
    private static MechanicalLockSavedData.VisualEntry findMechanicalPadlockAt(BlockHitResult hit) {
        for (MechanicalLockSavedData.VisualEntry visual : ClientMechanicalLockCache.entries()) {
            if (visual.targetPos().equals(hit.m_82425_()) || visual.visualPos().equals(hit.m_82425_())) {
                return visual;
            }
        }
        return null;
    }

    private static void blitIcon(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height,
                                 int textureWidth, int textureHeight) {
        RenderSystem.setShaderTexture(0, texture);
        graphics.m_280411_(texture, x, y, width, height, 0.0F, 0.0F, textureWidth, textureHeight, textureWidth, textureHeight);
    }
}
