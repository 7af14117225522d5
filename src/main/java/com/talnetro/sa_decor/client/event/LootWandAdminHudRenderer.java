/*
 * Draws an admin info panel after the hotbar overlay when the player holds a loot crate wand and
 * looks at a block that LootCrateWorldOverlayRenderer reports as manual loose loot or a configured
 * loot container. Each frame it reads the wand's mode, selected profile, batch mode and radius
 * from the stack, and reads the target's profile and its collected or locked state from the
 * overlay renderer. It then draws a fixed 224x78 panel centred above the hotbar, with six text
 * rows and a status label in the top-right corner. No state is kept between frames.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.common.item.LootCrateWandItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class LootWandAdminHudRenderer {
    /**
     * Colours are ARGB: BG has alpha 0xD9, so the world shows through slightly, while the other
     * colours are opaque.
     */
    private static final int BG = 0xD9121719;
    private static final int BORDER = 0xFF3A4449;
    private static final int ACCENT = 0xFF78A8C5;
    private static final int TEXT = 0xFFE9EEEF;
    private static final int MUTED = 0xFF95A0A6;
    private static final int SUCCESS = 0xFF6EB37D;

    private LootWandAdminHudRenderer() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Only the hotbar overlay's Post event passes, so the panel draws once per frame, after
        // the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Any of these conditions hides the panel for this frame; the null checks come first
        // because later steps use the player and the level.
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_
                || minecraft.f_91080_ != null
                || minecraft.f_91074_.m_5833_()) {
            return;
        }
        // findHeldWand returns ItemStack.f_41583_ when neither hand holds a wand, and the next
        // check is what ends the frame in that case.
        ItemStack wand = findHeldWand(minecraft);
        if (wand.m_41619_()) {
            return;
        }
        // Both the pattern binding and the type test must pass, so a miss, an entity hit or any
        // other hit result draws nothing.
        if (!(minecraft.f_91077_ instanceof BlockHitResult blockHit) || minecraft.f_91077_.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos hitPos = blockHit.m_82425_();
        LootCrateWandItem.WandMode wandMode = LootCrateWandItem.getWandMode(wand);
        String selectedProfile = LootCrateWandItem.getSelectedConfigId(wand);
        LootCrateWandItem.BatchMode batchMode = LootCrateWandItem.getBatchMode(wand);
        int batchRadius = LootCrateWandItem.getBatchRadius(wand);
        Component targetType;
        String targetProfile;
        boolean lootCollected = false;
        boolean locked = false;
        // Loose loot is tested first, so a position that counts as both loose loot and a
        // configured container is shown as loose loot.
        boolean manualLooseLoot = LootCrateWorldOverlayRenderer.isManualLooseLoot(hitPos);

        if (manualLooseLoot) {
            targetType = Component.m_237115_("gui.sa_decor.loot_wand.target.loose_loot");
            targetProfile = LootCrateWorldOverlayRenderer.manualLooseLootProfile(hitPos);
            lootCollected = LootCrateWorldOverlayRenderer.isManualLooseLootCollected(hitPos);
        } else if (LootCrateWorldOverlayRenderer.isConfiguredLootContainer(hitPos)) {
            targetType = Component.m_237115_("gui.sa_decor.loot_wand.target.container");
            targetProfile = LootCrateWorldOverlayRenderer.lootContainerProfile(hitPos);
            locked = LootCrateWorldOverlayRenderer.isLocked(hitPos);
        } else {
            // Blocks that are neither kind are not annotated; the panel appears only over known
            // loot targets.
            return;
        }

        Component modeText = Component.m_237115_(wandMode == LootCrateWandItem.WandMode.LOOSE_LOOT
                ? "gui.sa_decor.loot_wand.mode.loose_loot"
                : "gui.sa_decor.loot_wand.mode.container");
        // A blank profile id shows as an em dash instead of empty text, both for the wand's
        // selection and for the target's profile.
        Component selectedText = Component.m_237113_(selectedProfile.isBlank() ? "—" : selectedProfile);
        Component targetProfileText = Component.m_237113_(targetProfile.isBlank() ? "—" : targetProfile);
        // Only SAME_BLOCK_RADIUS shows the radius; AREA has a fixed label, and every other mode
        // falls back to the single label.
        Component batchText = switch (batchMode) {
            case AREA -> Component.m_237115_("gui.sa_decor.loot_wand.batch.area");
            case SAME_BLOCK_RADIUS -> Component.m_237110_("gui.sa_decor.loot_wand.batch.same_block", batchRadius);
            default -> Component.m_237115_("gui.sa_decor.loot_wand.batch.single");
        };

        int width = 224;
        int height = 78;
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();
        // The panel is centred horizontally; on a window narrower than 224 scaled pixels x becomes
        // negative and the panel is clipped on both sides.
        int x = (screenWidth - width) / 2;
        int hotbarClearance = 92;
        // The bottom edge sits 92 pixels above the screen bottom to clear the hotbar, e.g. height
        // 240 gives y = 240 - 92 - 78 = 70. Math.max keeps the panel at least 8 pixels from the
        // top on short screens, where it may then overlap the hotbar.
        int y = Math.max(8, screenHeight - hotbarClearance - height);

        GuiGraphics graphics = event.getGuiGraphics();
        // Drop shadow behind the panel
        graphics.m_280509_(x + 2, y + 2, x + width + 2, y + height + 2, 0x66000000);
        graphics.m_280509_(x, y, x + width, y + height, BG);
        // A 3-pixel accent strip on the left edge, drawn after the background so it stays visible.
        graphics.m_280509_(x, y, x + 3, y + height, ACCENT);
        // The border is drawn last so it sits on top of both the background and the strip.
        outline(graphics, x, y, width, height, BORDER);

        // Rows start at x + 9, clear of the accent strip, and step 11 pixels down from y + 6.
        graphics.m_280614_(minecraft.f_91062_, Component.m_237115_("gui.sa_decor.loot_wand.admin"), x + 9, y + 6, TEXT, false);

        Component headerMode = Component.m_237110_("gui.sa_decor.loot_wand.mode", modeText);
        graphics.m_280614_(minecraft.f_91062_, headerMode, x + 9, y + 18, MUTED, false);

        Component selectedLine = Component.m_237110_("gui.sa_decor.loot_wand.selected_profile", selectedText);
        graphics.m_280614_(minecraft.f_91062_, selectedLine, x + 9, y + 29, MUTED, false);

        Component targetLine = Component.m_237110_("gui.sa_decor.loot_wand.target", targetType, targetProfileText);
        graphics.m_280614_(minecraft.f_91062_, targetLine, x + 9, y + 40, TEXT, false);

        Component batchLine = Component.m_237110_("gui.sa_decor.loot_wand.batch", batchText);
        graphics.m_280614_(minecraft.f_91062_, batchLine, x + 9, y + 51, MUTED, false);

        String worldLine = minecraft.f_91073_.m_46472_().m_135782_().toString();
        // The position line is resolved to a plain string so it can go through the font with a
        // limit of width - 18 (206 pixels), which keeps a long dimension id inside the 9-pixel
        // margins.
        String positionText = Component.m_237110_("gui.sa_decor.loot_wand.position", hitPos.m_123341_(), hitPos.m_123342_(), hitPos.m_123343_(), worldLine).getString();
        positionText = minecraft.f_91062_.m_92834_(positionText, width - 18);
        graphics.m_280056_(minecraft.f_91062_, positionText, x + 9, y + 62, MUTED, false);

        // The status label matches the branch chosen above: collected state for loose loot, lock
        // state for containers. A true state is drawn MUTED and a false one in SUCCESS colour, 58
        // pixels in from the right edge.
        if (manualLooseLoot) {
            Component collectedLabel = Component.m_237115_(lootCollected
                    ? "gui.sa_decor.loot_wand.collected.yes"
                    : "gui.sa_decor.loot_wand.collected.no");
            int collectedColor = lootCollected ? MUTED : SUCCESS;
            graphics.m_280614_(minecraft.f_91062_, collectedLabel, x + width - 58, y + 6, collectedColor, false);
        } else {
            Component lockLabel = Component.m_237115_(locked
                    ? "gui.sa_decor.loot_wand.locked.yes"
                    : "gui.sa_decor.loot_wand.locked.no");
            int lockColor = locked ? MUTED : SUCCESS;
            graphics.m_280614_(minecraft.f_91062_, lockLabel, x + width - 58, y + 6, lockColor, false);
        }
    }

    /**
     * The main hand is checked before the offhand, so with a wand in each hand the panel shows the
     * main-hand wand's settings.
     */
    private static ItemStack findHeldWand(Minecraft minecraft) {
        ItemStack mainHand = minecraft.f_91074_.m_21205_();
        if (mainHand.m_41720_() instanceof LootCrateWandItem) {
            return mainHand;
        }
        ItemStack offhand = minecraft.f_91074_.m_21206_();
        if (offhand.m_41720_() instanceof LootCrateWandItem) {
            return offhand;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Four 1-pixel strips along the inner edges, so the outline lies inside x..x+width and
     * y..y+height instead of around it.
     */
    private static void outline(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
}
