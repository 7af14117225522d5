/*
 * Keeps a client-side record of looping sounds for electrical box blocks whose ACTIVE value is
 * true and whose PART value reports isMaster. registerVisitor hands onBlockScanned to
 * DecorSoundScanner, and the scan path creates one ElectricBoxLoopSound per qualifying position
 * and passes it to m_91106_().m_120367_. The static PLAYING map, shared by every method here,
 * stops a second sound being made for a position already recorded. At the end of each client tick,
 * entries are dropped when the block no longer qualifies or the sound reports m_7801_, so a later
 * scan can start a fresh one.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.sound.ElectricBoxLoopSound;
import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;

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
public class ElectricBoxSoundClientHandler {

    /**
     * At most one sound per position; keys come from m_7949_ so scan lookups and tick lookups use
     * the same position value.
     */
    private static final Map<BlockPos, ElectricBoxLoopSound> PLAYING = new HashMap<>();

    public static void registerVisitor() {
        DecorSoundScanner.register(ElectricBoxSoundClientHandler::onBlockScanned);
    }

    private static void onBlockScanned(BlockPos pos, BlockState state) {
        if (!isActiveMasterElectricalBox(state)) {
            return;
        }

        // Both the map key and the new sound take this result of m_7949_, so the containsKey check
        // and the later m_8055_ lookup refer to the same position.
        BlockPos immutablePos = pos.m_7949_();

        if (PLAYING.containsKey(immutablePos)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;

        // Returning before any put leaves no map entry, so the next scan of this position tries
        // again once a level exists.
        if (level == null) {
            return;
        }

        ElectricBoxLoopSound sound = new ElectricBoxLoopSound(level, immutablePos);
        // Recording the sound before handing it to m_120367_ means every later scan of this
        // position stops at the containsKey check.
        PLAYING.put(immutablePos, sound);
        minecraft.m_91106_().m_120367_(sound);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Cleanup runs once per tick, only in the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // With no level or no f_91074_ there is nothing to check entries against, so all of them
        // are discarded.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            PLAYING.clear();
            return;
        }

        cleanupStoppedOrInactive(minecraft.f_91073_);
    }

    private static void cleanupStoppedOrInactive(Level level) {
        Iterator<Map.Entry<BlockPos, ElectricBoxLoopSound>> iterator = PLAYING.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, ElectricBoxLoopSound> entry = iterator.next();

            BlockPos pos = entry.getKey();
            ElectricBoxLoopSound sound = entry.getValue();

            BlockState state = level.m_8055_(pos);

            // Removal drops only the map entry; if the block still qualifies, the next scan
            // creates a new sound for it.
            if (!isActiveMasterElectricalBox(state) || sound.m_7801_()) {
                iterator.remove();
            }
        }
    }

    private static boolean isActiveMasterElectricalBox(BlockState state) {
        // Each property is tested with m_61138_ before m_61143_ reads it, so a state lacking
        // ACTIVE or PART counts as inactive instead of being read.
        if (!(state.m_60734_() instanceof ElectricalBoxBlock)) {
            return false;
        }

        if (!state.m_61138_(ElectricalBoxBlock.ACTIVE)) {
            return false;
        }

        if (!state.m_61138_(ElectricalBoxBlock.PART)) {
            return false;
        }

        return state.m_61143_(ElectricalBoxBlock.ACTIVE)
                && state.m_61143_(ElectricalBoxBlock.PART).isMaster();
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Emptying the map on logout keeps positions from one session from blocking sounds in the
        // next.
        PLAYING.clear();
    }
}
