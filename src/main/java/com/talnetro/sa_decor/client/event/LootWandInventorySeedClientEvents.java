/*
 * Lets the player right-click a markable container item in their inventory slots while carrying a
 * loot crate wand on the cursor, asking the server to seed that item with the wand's selected
 * profile or, with Shift held, to clear it. The click is cancelled whether a packet is sent or the
 * missing-profile message is shown, so the screen's own right-click handling does not run. A
 * tooltip handler lists a container item's seeded profile and, while a wand is on the cursor,
 * hints for applying and clearing.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.common.item.DecorContainerItems;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundSeedContainerItemPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class LootWandInventorySeedClientEvents {
    private LootWandInventorySeedClientEvents() {
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Button 1 is the right button; only container screens have slots and a carried stack to
        // inspect.
        if (event.getButton() != 1 || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        ItemStack cursor = screen.m_6262_().m_142621_();
        if (!cursor.m_150930_(SADecorItems.LOOT_CRATE_WAND.get())) {
            return;
        }
        Slot slot = screen.getSlotUnderMouse();
        // Only occupied slots backed by the same container as the player's m_150109_ qualify;
        // slots of an opened block container are ignored, and getSlotIndex is sent as an index
        // into that container.
        if (slot == null || !slot.m_6657_() || slot.f_40218_ != minecraft.f_91074_.m_150109_()) {
            return;
        }
        ItemStack target = slot.m_7993_();
        if (!DecorContainerItems.isMarkableContainerItem(target)) {
            return;
        }
        String selectedProfile = LootCrateWandItem.getSelectedConfigId(cursor);
        // Shift + right click clears the seeded profile
        boolean clear = Screen.m_96638_();
        // A clear request goes out even with no profile selected, since the clear flag tells the
        // server what to do. Without Shift and with a blank selection, nothing is sent and a red
        // message is shown instead.
        if (clear || !selectedProfile.isBlank()) {
            SADecorNetwork.sendToServer(new ServerboundSeedContainerItemPacket(slot.getSlotIndex(), selectedProfile, clear));
        } else {
            minecraft.f_91074_.m_5661_(Component.m_237115_("message.sa_decor.loot_wand.select_profile").m_130940_(ChatFormatting.RED), true);
        }
        // The event is cancelled on both branches, so the screen's normal handling of this right
        // click never runs.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!DecorContainerItems.isMarkableContainerItem(stack)) {
            return;
        }
        String profileId = DecorContainerItems.getSeedConfigId(stack);
        // The profile lines appear only when a non-blank seed id is stored on the item.
        if (!profileId.isBlank()) {
            event.getToolTip().add(Component.m_237110_("tooltip.sa_decor.loot_seed.profile", profileId)
                    .m_130940_(ChatFormatting.AQUA));
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.loot_seed.place")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // The hints depend on the cursor stack, not on the hovered item's location, so they appear
        // on every markable container's tooltip while the wand is carried, including items the
        // click handler would ignore.
        if (minecraft.f_91074_ != null && minecraft.f_91074_.f_36096_.m_142621_().m_150930_(SADecorItems.LOOT_CRATE_WAND.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.loot_seed.wand_apply")
                    .m_130940_(ChatFormatting.GRAY));
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.loot_seed.wand_clear")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
