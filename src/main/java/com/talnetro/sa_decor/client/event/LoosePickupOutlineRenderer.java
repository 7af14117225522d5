/*
 * Removes the vanilla block outline when the crosshair targets a LoosePickupBlock by cancelling
 * the highlight event. For any other block, for a MISS, when either client field is null, or when
 * m_5833_() is true, the event passes through untouched.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.common.block.LoosePickupBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class LoosePickupOutlineRenderer {

    private LoosePickupOutlineRenderer() {
    }

    @SubscribeEvent
    public static void onVanillaBlockHighlight(RenderHighlightEvent.Block event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.f_91074_.m_5833_()) {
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

        // Cancelling removes only the outline. LoosePickupPromptClientHandler separately draws the
        // on-screen prompt for the same kind of block.
        event.setCanceled(true);
    }
}
