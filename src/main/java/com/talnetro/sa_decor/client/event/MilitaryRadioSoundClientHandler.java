/*
 * Tracks client-side looping sounds for military radio blocks whose ON value is true.
 * registerVisitor passes onBlockScanned to DecorSoundScanner; each qualifying position not yet in
 * the static PLAYING map gets one MilitaryRadioLoopSound, handed to m_91106_().m_120367_. At the
 * end of each client tick, entries are removed when the block at that position is no longer an ON
 * military radio or its sound reports m_7801_. The map is also emptied on logout and whenever
 * f_91073_ or f_91074_ is null.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.sound.MilitaryRadioLoopSound;
import com.talnetro.sa_decor.common.block.MilitaryRadioBlock;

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
public class MilitaryRadioSoundClientHandler {

    /**
     * One entry per position; its presence alone decides whether a scan skips creating a sound.
     */
    private static final Map<BlockPos, MilitaryRadioLoopSound> PLAYING = new HashMap<>();

    public static void registerVisitor() {
        DecorSoundScanner.register(MilitaryRadioSoundClientHandler::onBlockScanned);
    }

    private static void onBlockScanned(BlockPos pos, BlockState state) {
        if (!isActiveMilitaryRadio(state)) {
            return;
        }

        // The key is the m_7949_ result, matching the position given to the sound and later looked
        // up in cleanup.
        BlockPos immutablePos = pos.m_7949_();

        if (PLAYING.containsKey(immutablePos)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;

        // No entry is stored when the level is missing, so a later scan retries this position.
        if (level == null) {
            return;
        }

        MilitaryRadioLoopSound sound =
                new MilitaryRadioLoopSound(level, immutablePos);

        // The entry is stored before the sound is handed over, so repeated scans of a playing
        // radio return early.
        PLAYING.put(immutablePos, sound);
        minecraft.m_91106_().m_120367_(sound);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs cleanup, so it happens once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // If either field is null the entries cannot be checked against a world, so the whole map
        // is cleared.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            PLAYING.clear();
            return;
        }

        cleanupStoppedOrInactive(minecraft.f_91073_);
    }

    private static void cleanupStoppedOrInactive(Level level) {
        Iterator<Map.Entry<BlockPos, MilitaryRadioLoopSound>> iterator =
                PLAYING.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, MilitaryRadioLoopSound> entry = iterator.next();

            BlockPos pos = entry.getKey();
            MilitaryRadioLoopSound sound = entry.getValue();

            BlockState state = level.m_8055_(pos);

            // A radio switched off or a sound reporting m_7801_ loses its entry; a still-ON radio
            // is picked up again by the next scan.
            if (!isActiveMilitaryRadio(state) || sound.m_7801_()) {
                iterator.remove();
            }
        }
    }

    private static boolean isActiveMilitaryRadio(BlockState state) {
        // The && chain short-circuits, so ON is read with m_61143_ only after the block type and
        // m_61138_ checks pass.
        return state.m_60734_() instanceof MilitaryRadioBlock
                && state.m_61138_(MilitaryRadioBlock.ON)
                && state.m_61143_(MilitaryRadioBlock.ON);
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logout clears every entry so none carry into a later session.
        PLAYING.clear();
    }
}
