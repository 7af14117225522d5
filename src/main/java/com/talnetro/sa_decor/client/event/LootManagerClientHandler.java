/*
 * Routes loot-manager sync data from network handlers to a LootManagerScreen held in
 * minecraft.f_91080_, and rebuilds transfers that the server splits into numbered chunks.
 * In-progress transfers live in two static maps keyed by session id. Chunks must arrive in order
 * starting at index 0. A mismatch, an oversize total or a missing screen discards the session.
 * When the last chunk arrives, the assembly is removed and its content goes to the screen; profile
 * bytes are first decoded by LootManagerMenu.readProfiles.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.screen.LootManagerScreen;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerChunkPacket;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.ClientboundLootManagerProfileBytesChunkPacket;
import com.talnetro.sa_decor.network.ClientboundLootProfileUsagePacket;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

public final class LootManagerClientHandler {
    /**
     * Cap of 33,554,432 bytes on the reassembled profile payload, checked before each write.
     */
    private static final int MAX_PROFILE_SYNC_BYTES = 32 * 1024 * 1024;
    /**
     * Each entry lives from a session's first accepted chunk until it completes or is rejected.
     */
    private static final Map<Integer, ProfileAssembly> PROFILE_ASSEMBLIES = new HashMap<>();
    private static final Map<Integer, LooseLootAssembly> LOOSE_LOOT_ASSEMBLIES = new HashMap<>();

    private LootManagerClientHandler() {
    }

    /**
     * If no LootManagerScreen is in minecraft.f_91080_, the snapshot is dropped with nothing kept
     * for later.
     */
    public static void handleProfiles(List<LootManagerMenu.ProfileSnapshot> profiles, String selectedId) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof LootManagerScreen screen) {
            screen.replaceProfiles(profiles, selectedId);
        }
    }

    public static void handleLooseLoot(List<ClientboundLooseLootManagerPacket.Entry> entries) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof LootManagerScreen screen) {
            screen.replaceLooseLootEntries(entries);
        }
    }

    /**
     * Example: totalChunks 3 arrives as indices 0, 1, 2. After index 2, nextChunk becomes 3, which
     * is not below 3, so the list is delivered. If index 1 is lost, index 2 fails the order check
     * and the session is removed.
     */
    public static void handleLooseLootChunk(ClientboundLooseLootManagerChunkPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!(minecraft.f_91080_ instanceof LootManagerScreen screen)) {
            LOOSE_LOOT_ASSEMBLIES.remove(packet.sessionId());
            return;
        }

        // Drop stale sessions once too many are pending
        if (LOOSE_LOOT_ASSEMBLIES.size() > 4 && !LOOSE_LOOT_ASSEMBLIES.containsKey(packet.sessionId())) {
            LOOSE_LOOT_ASSEMBLIES.clear();
        }

        // The first chunk seen fixes totalChunks and the truncated flag for the whole session.
        LooseLootAssembly assembly = LOOSE_LOOT_ASSEMBLIES.computeIfAbsent(
                packet.sessionId(),
                ignored -> new LooseLootAssembly(packet.totalChunks(), packet.truncated())
        );
        // Each later chunk must repeat those values. A chunkIndex that is not exactly nextChunk,
        // such as a duplicate or a gap, discards everything gathered so far.
        if (assembly.totalChunks != packet.totalChunks()
                || assembly.truncated != packet.truncated()
                || packet.chunkIndex() != assembly.nextChunk) {
            LOOSE_LOOT_ASSEMBLIES.remove(packet.sessionId());
            return;
        }

        // Example: 16,000 held entries plus 500 incoming gives 16,500, which exceeds 16,384, so
        // the session is dropped.
        if (assembly.entries.size() + packet.entries().size() > 16384) {
            LOOSE_LOOT_ASSEMBLIES.remove(packet.sessionId());
            return;
        }
        assembly.entries.addAll(packet.entries());
        assembly.nextChunk++;

        if (assembly.nextChunk < assembly.totalChunks) {
            return;
        }

        // The session is removed before delivery, so its id no longer maps to a finished assembly.
        LOOSE_LOOT_ASSEMBLIES.remove(packet.sessionId());
        screen.replaceLooseLootEntries(assembly.entries);
        // The truncated notice is shown only once all chunks have arrived.
        if (assembly.truncated && minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(
                    Component.m_237115_("message.sa_decor.loot_manager.loose_sync_truncated"),
                    false
            );
        }
    }

    public static void handleProfileBytesChunk(ClientboundLootManagerProfileBytesChunkPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!(minecraft.f_91080_ instanceof LootManagerScreen screen)) {
            PROFILE_ASSEMBLIES.remove(packet.sessionId());
            return;
        }

        // Drop stale sessions once too many are pending
        if (PROFILE_ASSEMBLIES.size() > 4 && !PROFILE_ASSEMBLIES.containsKey(packet.sessionId())) {
            PROFILE_ASSEMBLIES.clear();
        }

        ProfileAssembly assembly = PROFILE_ASSEMBLIES.computeIfAbsent(
                packet.sessionId(),
                ignored -> new ProfileAssembly(packet.totalChunks(), packet.selectedId())
        );
        if (assembly.totalChunks != packet.totalChunks() || packet.chunkIndex() != assembly.nextChunk) {
            PROFILE_ASSEMBLIES.remove(packet.sessionId());
            return;
        }

        // Because the check runs before writing, output never grows beyond the cap.
        if (assembly.output.size() + packet.payload().length > MAX_PROFILE_SYNC_BYTES) {
            PROFILE_ASSEMBLIES.remove(packet.sessionId());
            return;
        }
        assembly.output.writeBytes(packet.payload());
        assembly.nextChunk++;

        if (assembly.nextChunk < assembly.totalChunks) {
            return;
        }

        PROFILE_ASSEMBLIES.remove(packet.sessionId());
        // The buffer wraps the assembled bytes and is released in the finally block whether or not
        // decoding succeeds.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(assembly.output.toByteArray()));
        try {
            screen.replaceProfiles(LootManagerMenu.readProfiles(buffer), assembly.selectedId);
        } catch (Exception ignored) {
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(Component.m_237113_("Loot Manager profile sync failed. Try Reload."), false);
            }
        } finally {
            buffer.release();
        }
    }

    private static final class ProfileAssembly {
        private final int totalChunks;
        private final String selectedId;
        private final ByteArrayOutputStream output = new ByteArrayOutputStream();
        private int nextChunk;

        private ProfileAssembly(int totalChunks, String selectedId) {
            // A declared count of 0 or less is stored as 1. The check on the first chunk then sees
            // 1 differ from the packet's count and removes the session.
            this.totalChunks = Math.max(1, totalChunks);
            // A null selectedId is replaced, so replaceProfiles never receives null from here.
            this.selectedId = selectedId == null ? "" : selectedId;
        }
    }

    private static final class LooseLootAssembly {
        private final int totalChunks;
        private final boolean truncated;
        private final List<ClientboundLooseLootManagerPacket.Entry> entries = new ArrayList<>();
        private int nextChunk;

        private LooseLootAssembly(int totalChunks, boolean truncated) {
            this.totalChunks = Math.max(1, totalChunks);
            this.truncated = truncated;
        }
    }

    public static void handleUsage(List<ClientboundLootProfileUsagePacket.Entry> entries) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof LootManagerScreen screen) {
            screen.replaceProfileUsage(entries);
        }
    }

    /**
     * With the screen open, the screen alone handles the result; otherwise the message goes
     * through f_91074_.m_5661_ when f_91074_ is non-null.
     */
    public static void handle(boolean success, Component message) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof LootManagerScreen screen) {
            screen.handleSaveResult(success, message);
            return;
        }
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(message, false);
        }
    }
}
