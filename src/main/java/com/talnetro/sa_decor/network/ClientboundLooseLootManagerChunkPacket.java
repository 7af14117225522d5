/*
 * Carries one slice of a loose loot list that is split across several packets, tagged with a
 * session id, its index, the total slice count and a truncated flag, for the client handler to
 * reassemble. The compact constructor clamps the total and the index into range and trims entries
 * to MAX_ENTRIES_PER_CHUNK, so any packet built in code already meets the limits decode enforces.
 * encode and decode share one field order and reuse the Entry record of
 * ClientboundLooseLootManagerPacket. handle forwards the whole packet to the client handler, on
 * the client side only.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootManagerClientHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundLooseLootManagerChunkPacket(
        int sessionId,
        int chunkIndex,
        int totalChunks,
        boolean truncated,
        List<ClientboundLooseLootManagerPacket.Entry> entries
) {
    /**
     * Together with MAX_CHUNKS this allows at most 128 * 128 = 16384 entries per session, the same
     * as MAX_ENTRIES in ClientboundLooseLootManagerPacket.
     */
    public static final int MAX_ENTRIES_PER_CHUNK = 128;
    public static final int MAX_CHUNKS = 128;
    /**
     * Length limit passed with every string on both the write and the read side, so the two must
     * stay equal.
     */
    private static final int MAX_TEXT = 256;

    public ClientboundLooseLootManagerChunkPacket {
        // Clamped before chunkIndex because the index is bounded by it: a total of 0 becomes 1,
        // and 500 becomes 128.
        totalChunks = Math.max(1, Math.min(MAX_CHUNKS, totalChunks));
        // Example: with totalChunks 3, chunkIndex 5 becomes 2 and -1 becomes 0, so the index
        // always names a valid slot.
        chunkIndex = Math.max(0, Math.min(totalChunks - 1, chunkIndex));
        // Entries past the first 128 are dropped instead of rejected; a caller passing 200 keeps
        // only the first 128.
        entries = entries == null ? List.of() : List.copyOf(entries.subList(0, Math.min(entries.size(), MAX_ENTRIES_PER_CHUNK)));
    }

    public static void encode(ClientboundLooseLootManagerChunkPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.sessionId);
        buf.m_130130_(packet.chunkIndex);
        buf.m_130130_(packet.totalChunks);
        buf.writeBoolean(packet.truncated);
        buf.m_130130_(packet.entries.size());
        for (ClientboundLooseLootManagerPacket.Entry entry : packet.entries) {
            buf.m_130072_(entry.dimension(), MAX_TEXT);
            buf.writeLong(entry.packedPos());
            buf.m_130072_(entry.blockId(), MAX_TEXT);
            buf.m_130072_(entry.profileId(), MAX_TEXT);
        }
    }

    public static ClientboundLooseLootManagerChunkPacket decode(FriendlyByteBuf buf) {
        int sessionId = buf.readInt();
        int chunkIndex = buf.m_130242_();
        int totalChunks = buf.m_130242_();
        // Unlike the constructor, decode throws on out-of-range values instead of clamping them,
        // so a malformed sequence fails the packet.
        if (totalChunks < 1 || totalChunks > MAX_CHUNKS || chunkIndex < 0 || chunkIndex >= totalChunks) {
            throw new IllegalArgumentException("Invalid Loose Loot sync chunk sequence.");
        }
        boolean truncated = buf.readBoolean();
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES_PER_CHUNK) {
            throw new IllegalArgumentException("Invalid Loose Loot sync chunk size: " + size);
        }
        List<ClientboundLooseLootManagerPacket.Entry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            // Fields are read as dimension, position, block id and profile id, the same order
            // encode writes them.
            entries.add(new ClientboundLooseLootManagerPacket.Entry(
                    buf.m_130136_(MAX_TEXT), buf.readLong(), buf.m_130136_(MAX_TEXT), buf.m_130136_(MAX_TEXT)));
        }
        return new ClientboundLooseLootManagerChunkPacket(sessionId, chunkIndex, totalChunks, truncated, entries);
    }

    public static void handle(ClientboundLooseLootManagerChunkPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // The client handler is referenced inside a nested supplier, so it is only reached when
        // running on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> LootManagerClientHandler.handleLooseLootChunk(packet)));
        ctx.setPacketHandled(true);
    }
}
