/*
 * Carries one piece of a profile byte stream split over several packets, tagged with a session id,
 * its index, the total piece count and the selected profile id, for the client Loot Manager
 * handler to reassemble. The compact constructor replaces nulls, copies the payload and trims it
 * to 64 KiB, and clamps the count and the index into range. encode writes the payload length
 * before the bytes, and decode checks both the chunk count and the length before allocating the
 * array. handle forwards the whole packet on the client side.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootManagerClientHandler;

import java.util.Arrays;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundLootManagerProfileBytesChunkPacket(int sessionId, int chunkIndex, int totalChunks, String selectedId, byte[] payload) {
    /**
     * 64 * 1024 = 65536 bytes; with MAX_CHUNKS at 512, one session can carry at most 32 MiB.
     */
    private static final int MAX_CHUNK_BYTES = 64 * 1024;
    private static final int MAX_CHUNKS = 512;

    public ClientboundLootManagerProfileBytesChunkPacket {
        selectedId = selectedId == null ? "" : selectedId;
        // Arrays.copyOf both copies and truncates, so later writes to the caller's array do not
        // change the packet, and a 70000-byte array keeps only its first 65536 bytes.
        payload = payload == null ? new byte[0] : Arrays.copyOf(payload, Math.min(payload.length, MAX_CHUNK_BYTES));
        totalChunks = Math.max(1, Math.min(MAX_CHUNKS, totalChunks));
        // Clamped after totalChunks so it stays below the clamped total; for example, index 9 with
        // a total of 4 becomes 3.
        chunkIndex = Math.max(0, Math.min(totalChunks - 1, chunkIndex));
    }

    public static void encode(ClientboundLootManagerProfileBytesChunkPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.sessionId);
        buf.m_130130_(packet.chunkIndex);
        buf.m_130130_(packet.totalChunks);
        buf.m_130072_(packet.selectedId, 192);
        buf.m_130130_(packet.payload.length);
        buf.writeBytes(packet.payload);
    }

    public static ClientboundLootManagerProfileBytesChunkPacket decode(FriendlyByteBuf buf) {
        int sessionId = buf.readInt();
        int chunkIndex = buf.m_130242_();
        int totalChunks = buf.m_130242_();
        // Only the count is checked here; the index read above goes through the constructor, which
        // clamps it.
        if (totalChunks < 1 || totalChunks > MAX_CHUNKS) {
            throw new IllegalArgumentException("Invalid Loot Manager chunk count: " + totalChunks);
        }
        String selectedId = buf.m_130136_(192);
        int payloadLength = buf.m_130242_();
        if (payloadLength < 0 || payloadLength > MAX_CHUNK_BYTES) {
            throw new IllegalArgumentException("Invalid Loot Manager chunk size: " + payloadLength);
        }
        byte[] payload = new byte[payloadLength];
        // Fills exactly payloadLength bytes, the length encode writes just before the bytes.
        buf.readBytes(payload);
        return new ClientboundLootManagerProfileBytesChunkPacket(sessionId, chunkIndex, totalChunks, selectedId, payload);
    }

    public static void handle(ClientboundLootManagerProfileBytesChunkPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LootManagerClientHandler.handleProfileBytesChunk(packet)));
        context.setPacketHandled(true);
    }
}
