/*
 * Carries one or more block positions, each with a collected flag, from server to client, where
 * every entry updates the world overlay renderer. The single-position constructor and the bulk
 * factory both go through the private list constructor, which copies the list so later changes by
 * the caller do not reach the packet. encode writes the count and then each position and flag, and
 * decode reads them back in that order. handle runs as enqueued main-thread work and hides the
 * search view when a collected entry matches the position being searched.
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

public final class ClientboundLooseLootCollectedPacket {
    /**
     * Upper bound that decode accepts; a larger count throws before any list is allocated, so a
     * bad size cannot request a huge ArrayList.
     */
    private static final int MAX_ENTRIES = 4096;

    public record Entry(BlockPos pos, boolean collected) {}

    private final List<Entry> entries;

    public ClientboundLooseLootCollectedPacket(BlockPos pos, boolean collected) {
        this(List.of(new Entry(pos, collected)));
    }

    private ClientboundLooseLootCollectedPacket(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    public static ClientboundLooseLootCollectedPacket bulk(List<Entry> entries) {
        // A null list becomes an empty packet, which encodes as a zero count and whose handle loop
        // does nothing.
        return new ClientboundLooseLootCollectedPacket(entries == null ? List.of() : entries);
    }

    public static void encode(ClientboundLooseLootCollectedPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            buf.m_130064_(entry.pos());
            buf.writeBoolean(entry.collected());
        }
    }

    public static ClientboundLooseLootCollectedPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("Quantidade inválida de estados de loose loot: " + size);
        }

        List<Entry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            // Java evaluates arguments left to right, so the position is read before its flag,
            // matching the write order in encode.
            entries.add(new Entry(buf.m_130135_(), buf.readBoolean()));
        }
        return new ClientboundLooseLootCollectedPacket(entries);
    }

    public static void handle(ClientboundLooseLootCollectedPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            for (Entry entry : packet.entries) {
                LootCrateWorldOverlayRenderer.updateLooseLootCollected(entry.pos(), entry.collected());
                // Only an entry with collected set to true can close the search view; an entry
                // marking a position uncollected just updates the overlay.
                if (entry.collected() && LootSearchClientHandler.isSearchingTarget(entry.pos())) {
                    LootSearchClientHandler.hide();
                }
            }
        });
        // Marked handled at once; the enqueued work still runs afterwards on the main thread.
        ctx.setPacketHandled(true);
    }
}
