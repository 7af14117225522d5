/*
 * Tracks client-side looping static sounds for smart TV blocks whose MODE value is 2.
 * registerVisitor passes onBlockScanned to DecorSoundScanner, which creates one
 * SmartTvStaticLoopSound per qualifying position not already in the static PLAYING map and hands
 * it to m_91106_().m_120367_. At the end of each client tick, entries are dropped when the TV has
 * left mode 2 or its sound reports m_7801_. The map is emptied on logout and whenever f_91073_ or
 * f_91074_ is null.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.sound.SmartTvStaticLoopSound;
import com.talnetro.sa_decor.common.block.SmartTvBlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public class SmartTvSoundClientHandler {

    /**
     * One entry per position; a present key makes scans skip that TV.
     */
    private static final Map<BlockPos, SmartTvStaticLoopSound> PLAYING = new HashMap<>();

    public static void registerVisitor() {
        DecorSoundScanner.register(SmartTvSoundClientHandler::onBlockScanned);
    }

    private static void onBlockScanned(BlockPos pos, BlockState state) {
        if (!isStaticTv(state)) {
            return;
        }

        // This m_7949_ result is used for the map key, the containsKey check and the new sound
        // alike.
        BlockPos immutablePos = pos.m_7949_();

        if (PLAYING.containsKey(immutablePos)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;

        // Returning before any put leaves no entry, so the position is retried on a later scan.
        if (level == null) {
            return;
        }

        SmartTvStaticLoopSound sound = new SmartTvStaticLoopSound(level, immutablePos);

        // Storing first makes repeat scans of a static TV stop at the containsKey check.
        PLAYING.put(immutablePos, sound);
        minecraft.m_91106_().m_120367_(sound);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs cleanup, once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // With no level or no f_91074_, entries cannot be checked, so all are discarded.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            PLAYING.clear();
            return;
        }

        cleanupStoppedOrInactive(minecraft.f_91073_);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears on logout so no entries carry into a later session.
        PLAYING.clear();
    }

    private static void cleanupStoppedOrInactive(Level level) {
        Iterator<Map.Entry<BlockPos, SmartTvStaticLoopSound>> iterator = PLAYING.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, SmartTvStaticLoopSound> entry = iterator.next();
            BlockPos pos = entry.getKey();
            SmartTvStaticLoopSound sound = entry.getValue();

            BlockState state = level.m_8055_(pos);

            // Switching the TV to any other mode removes its entry; switching back to 2 lets the
            // next scan create a new sound.
            if (!isStaticTv(state) || sound.m_7801_()) {
                iterator.remove();
            }
        }
    }

    // Mode 2 is the static-noise mode
    private static boolean isStaticTv(BlockState state) {
        // Short-circuit order means MODE is read only for SmartTvBlock states where m_61138_
        // confirms it is present.
        return state.m_60734_() instanceof SmartTvBlock
                && state.m_61138_(SmartTvBlock.MODE)
                && state.m_61143_(SmartTvBlock.MODE) == 2;
    }
}
