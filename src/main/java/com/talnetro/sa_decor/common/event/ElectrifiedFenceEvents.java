/*
 * Forwards three Forge events to ElectrifiedFenceHandler. Each living-entity tick passes that
 * entity in for a contact check. A left-click on a block and a completed block break both pass the
 * acting player and the position in for a breaker shock. None of these handlers cancel or change
 * the event, so the click or the break still goes ahead.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.block.ElectrifiedFenceHandler;

import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public class ElectrifiedFenceEvents {
    private ElectrifiedFenceEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        ElectrifiedFenceHandler.shockIfTouchingElectrifiedFence(event.getEntity().m_9236_(), event.getEntity());
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The handler is called both on the first hit and again when the break completes, so one
        // mining action reaches it twice.
        ElectrifiedFenceHandler.shockBreakerIfElectrified(event.getLevel(), event.getPos(), event.getEntity());
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        // The break event exposes a LevelAccessor, so the position is only forwarded when it is a
        // full Level.
        if (event.getLevel() instanceof Level level) {
            ElectrifiedFenceHandler.shockBreakerIfElectrified(level, event.getPos(), event.getPlayer());
        }
    }
}
