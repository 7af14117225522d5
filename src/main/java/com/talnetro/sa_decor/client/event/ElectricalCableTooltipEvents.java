/*
 * Adds usage hints to the tooltips of two items, the insulated copper wire and the pliers,
 * whenever an item tooltip is built on the client. Each branch first checks Screen.m_96638_().
 * When that is false the item gets only the shared shift hint from DecorTooltipStyle. Otherwise it
 * gets its translated lines: one gray line followed by dark gray ones.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.common.item.DecorTooltipStyle;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class ElectricalCableTooltipEvents {

    private ElectricalCableTooltipEvents() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // The wire branch returns at its end, so a stack matched here never reaches the pliers
        // check.
        if (event.getItemStack().m_150930_(ModItems.INSULATED_COPPER_WIRE.get())) {
            if (!Screen.m_96638_()) {
                event.getToolTip().add(DecorTooltipStyle.shiftHint());
                return;
            }
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.cable.draw")
                .m_130940_(ChatFormatting.GRAY));
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.cable.finish")
                .m_130940_(ChatFormatting.DARK_GRAY));
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.cable.power")
                .m_130940_(ChatFormatting.DARK_GRAY));
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.cable.visibility")
                .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        if (event.getItemStack().m_150930_(ModItems.PLIERS.get())) {
            if (!Screen.m_96638_()) {
                event.getToolTip().add(DecorTooltipStyle.shiftHint());
                return;
            }
            // The pliers reuse the wire's visibility line key, so both items show the same text
            // for that line.
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.cable.cut")
                .m_130940_(ChatFormatting.GRAY));
            event.getToolTip().add(Component.m_237115_("tooltip.sa_decor.cable.visibility")
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
