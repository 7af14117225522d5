/*
 * Sends one or many loose-loot state entries to the client, each pairing a block position with
 * active and collected flags and a profile id. The two public constructors wrap a single entry and
 * bulk wraps a list, and every path ends in the private constructor that copies the list. handle
 * applies each entry to LootCrateWorldOverlayRenderer in list order. When an entry is collected at
 * the position the client is currently searching, it also closes the search display.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootCrateWorldOverlayRenderer;
import com.talnetro.sa_decor.client.event.LootSearchClientHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundManualLooseLootStatePacket {
    /**
     * Only decode checks this limit: a packet built with more than 4096 entries still encodes, but
     * decoding it throws.
     */
    private static final int MAX_ENTRIES = 4096;

    private final List<Entry> entries;

    public ClientboundManualLooseLootStatePacket(BlockPos pos, boolean active, boolean collected) {
        // The shorter constructor passes an empty profile id.
        this(pos, active, collected, "");
    }

    public ClientboundManualLooseLootStatePacket(BlockPos pos, boolean active, boolean collected, String profileId) {
        this(List.of(new Entry(pos, active, collected, profileId)));
    }

    private ClientboundManualLooseLootStatePacket(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    public static ClientboundManualLooseLootStatePacket bulk(List<Entry> entries) {
        // A null list becomes an empty packet, which encodes as a count of zero and makes handle
        // do nothing.
        return new ClientboundManualLooseLootStatePacket(entries == null ? List.of() : entries);
    }

    public static void encode(ClientboundManualLooseLootStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            buffer.m_130064_(entry.pos());
            buffer.writeBoolean(entry.active());
            buffer.writeBoolean(entry.collected());
            // The 192 here matches the 192 passed in decode, so the two have to change together.
            buffer.m_130072_(entry.profileId(), 192);
        }
    }

    public static ClientboundManualLooseLootStatePacket decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // The count is checked before it sizes the ArrayList; for example, a count of 5000 throws
        // here before any entry is read.
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("Invalid manual loose-loot state count: " + size);
        }
        List<Entry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            // Java evaluates arguments left to right, so the reads happen in the order encode
            // wrote them: pos, active, collected, then profileId.
            entries.add(new Entry(buffer.m_130135_(), buffer.readBoolean(), buffer.readBoolean(), buffer.m_130136_(192)));
        }
        return new ClientboundManualLooseLootStatePacket(entries);
    }

    public static void handle(ClientboundManualLooseLootStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            for (Entry entry : packet.entries) {
                LootCrateWorldOverlayRenderer.updateManualLooseLootState(entry.pos(), entry.active(), entry.collected(), entry.profileId());
                // Only collected entries can close the display; an entry with collected false
                // leaves the current search untouched.
                if (entry.collected() && LootSearchClientHandler.isSearchingTarget(entry.pos())) {
                    LootSearchClientHandler.hide();
                }
            }
        });
        context.setPacketHandled(true);
    }

    public record Entry(BlockPos pos, boolean active, boolean collected, String profileId) {
        public Entry {
            // A null id becomes "" and any other id is trimmed, so " a " and "a" arrive as the
            // same profile id.
            profileId = profileId == null ? "" : profileId.trim();
        }

        public Entry(BlockPos pos, boolean active, boolean collected) {
            this(pos, active, collected, "");
        }
    }
}
