/*
 * Gives the structure access tool first claim on every right-click on a block. Because
 * receiveCanceled is true, the handler still runs when another handler has already cancelled the
 * event. MechanicalLockEvents returns early for this tool, so padlock logic never handles it. In a
 * ServerLevel, the click is passed to StructureAccessToolItem.handleBlockClick and then cancelled.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.item.StructureAccessToolItem;
import com.talnetro.sa_decor.init.SADecorItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class StructureAccessToolEvents {
    private StructureAccessToolEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getItemStack().m_150930_(SADecorItems.STRUCTURE_ACCESS_TOOL.get())) {
            return;
        }
        // When this level flag is set, the click is cancelled with SUCCESS and handleBlockClick is
        // not run; handleBlockClick is only reached below with a ServerLevel and a ServerPlayer.
        if (event.getLevel().f_46443_) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The event is always cancelled here, so the tool takes precedence over the clicked block's own
        // interaction and over item placement.
        var result = StructureAccessToolItem.handleBlockClick(
                player, level, event.getPos(), event.getFace(), event.getHitVec().m_82450_(), event.getItemStack());
        // A result that passes this check is turned into CONSUME; any other result from
        // handleBlockClick is kept as the cancellation result.
        event.setCancellationResult(result.m_19077_()
                ? InteractionResult.CONSUME
                : result);
        event.setCanceled(true);
    }
}
