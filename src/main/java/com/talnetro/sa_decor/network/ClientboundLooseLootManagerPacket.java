/*
 * Sends a full list of loose loot markers from server to client in one packet; each marker holds a
 * dimension name, a packed position, a block id and a profile id. The compact constructors replace
 * a null list and null strings with defaults and copy the list. encode writes at most MAX_ENTRIES
 * entries and decode rejects any larger count, so the two limits line up. handle passes the
 * entries to the client Loot Manager handler through DistExecutor, on the client only.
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

public record ClientboundLooseLootManagerPacket(List<Entry> entries) {
    private static final int MAX_ENTRIES = 16384;
    /**
     * Limit for each of the three strings per entry, used by both encode and decode.
     */
    private static final int MAX_TEXT = 256;

    public ClientboundLooseLootManagerPacket {
        entries = entries == null ? List.of() : List.copyOf(entries);
    }

    public static void encode(ClientboundLooseLootManagerPacket packet, FriendlyByteBuf buf) {
        // Caps the written count instead of failing: a list of 20000 sends only the first 16384,
        // and the index loop never touches the rest.
        int size = Math.min(MAX_ENTRIES, packet.entries.size());
        buf.m_130130_(size);
        for (int index = 0; index < size; index++) {
            Entry entry = packet.entries.get(index);
            buf.m_130072_(entry.dimension(), MAX_TEXT);
            buf.writeLong(entry.packedPos());
            buf.m_130072_(entry.blockId(), MAX_TEXT);
            buf.m_130072_(entry.profileId(), MAX_TEXT);
        }
    }

    public static ClientboundLooseLootManagerPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // Checked before the ArrayList is sized, so a bad count cannot request a huge allocation.
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("Invalid Loose Loot marker count: " + size);
        }
        List<Entry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            entries.add(new Entry(
                    buf.m_130136_(MAX_TEXT), buf.readLong(), buf.m_130136_(MAX_TEXT), buf.m_130136_(MAX_TEXT)));
        }
        return new ClientboundLooseLootManagerPacket(entries);
    }

    public static void handle(ClientboundLooseLootManagerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LootManagerClientHandler.handleLooseLoot(packet.entries)));
        context.setPacketHandled(true);
    }

    public record Entry(String dimension, long packedPos, String blockId, String profileId) {
        /**
         * Null defaults keep every string writable by encode: an empty dimension and profile id,
         * and minecraft:air for the block id.
         */
        public Entry {
            dimension = dimension == null ? "" : dimension;
            blockId = blockId == null ? "minecraft:air" : blockId;
            profileId = profileId == null ? "" : profileId;
        }
    }
}
