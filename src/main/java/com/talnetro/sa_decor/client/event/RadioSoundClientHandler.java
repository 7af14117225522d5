/*
 * Tracks client-side looping sounds for radio blocks that are ON with a TRACK above zero, one
 * RadioLoopSound per position. Scanning compares any stored sound's track with the block's current
 * TRACK and replaces the entry when they differ or the sound reports m_7801_. End-of-tick cleanup
 * removes entries for positions that stop qualifying, whose sound reports m_7801_, or whose TRACK
 * changed, leaving the next scan to start a sound for the current track. The static PLAYING map is
 * shared by both paths and cleared on logout or when f_91073_ or f_91074_ is null.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.sound.RadioLoopSound;
import com.talnetro.sa_decor.common.block.RadioBlock;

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
public class RadioSoundClientHandler {

    /**
     * Holds the current sound per position; the sound's getTrack value is what scans and cleanup
     * compare with the block's TRACK.
     */
    private static final Map<BlockPos, RadioLoopSound> PLAYING = new HashMap<>();

    public static void registerVisitor() {
        DecorSoundScanner.register(RadioSoundClientHandler::onBlockScanned);
    }

    private static void onBlockScanned(BlockPos pos, BlockState state) {
        if (!isActiveRadio(state)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;

        if (level == null) {
            return;
        }

        // isActiveRadio has already confirmed the state has TRACK and that it is above zero, so
        // this read always finds the property.
        int track = state.m_61143_(RadioBlock.TRACK);
        BlockPos immutablePos = pos.m_7949_();

        RadioLoopSound existingSound = PLAYING.get(immutablePos);

        // An entry is kept only if it has the same track and has not reported m_7801_; for example
        // a stored track 3 with the block now on track 5 falls through and a new sound for 5 is
        // made.
        if (existingSound != null
                && existingSound.getTrack() == track
                && !existingSound.m_7801_()) {
            return;
        }

        RadioLoopSound sound = new RadioLoopSound(level, immutablePos, track);

        // put overwrites any old entry under the same key, so the map never holds two sounds for
        // one position.
        PLAYING.put(immutablePos, sound);
        minecraft.m_91106_().m_120367_(sound);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Cleanup runs only in the END phase, once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            // Missing level or f_91074_ means entries cannot be checked, so all are discarded.
            PLAYING.clear();
            return;
        }

        cleanupStoppedOrInactive(minecraft.f_91073_);
    }

    private static void cleanupStoppedOrInactive(Level level) {
        Iterator<Map.Entry<BlockPos, RadioLoopSound>> iterator = PLAYING.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, RadioLoopSound> entry = iterator.next();

            BlockPos pos = entry.getKey();
            RadioLoopSound sound = entry.getValue();

            BlockState state = level.m_8055_(pos);

            // continue skips the track comparison below, which would read TRACK from a state that
            // may not have it.
            if (!isActiveRadio(state) || sound.m_7801_()) {
                iterator.remove();
                continue;
            }

            int track = state.m_61143_(RadioBlock.TRACK);

            // A track change only drops the entry here; if the radio is still active, the next
            // scan creates a sound for the new track.
            if (track != sound.getTrack()) {
                iterator.remove();
            }
        }
    }

    private static boolean isActiveRadio(BlockState state) {
        // The && chain short-circuits left to right, so ON and TRACK are read only after the type
        // and both presence checks pass; TRACK 0 counts as inactive.
        return state.m_60734_() instanceof RadioBlock
                && state.m_61138_(RadioBlock.ON)
                && state.m_61138_(RadioBlock.TRACK)
                && state.m_61143_(RadioBlock.ON)
                && state.m_61143_(RadioBlock.TRACK) > 0;
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logout empties the map so entries never outlive the session.
        PLAYING.clear();
    }
}
