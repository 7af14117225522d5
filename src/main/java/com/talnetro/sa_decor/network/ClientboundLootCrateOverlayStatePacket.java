/*
 * Pushes loot crate overlay state from server to client, one entry per block position with marked
 * and locked flags and a profile id, and each entry updates the world overlay renderer. The two
 * public constructors build a single-entry packet, the shorter one defaulting the profile id to
 * empty, while bulk takes a whole list; every path ends in the private constructor, which copies
 * the list. encode and decode use one field order and a 128-character limit on the profile id.
 * decode rejects counts outside 0 to MAX_ENTRIES before reading any entry.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootCrateWorldOverlayRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundLootCrateOverlayStatePacket {
    private static final int MAX_ENTRIES = 16384;

    public record Entry(BlockPos pos, boolean marked, boolean locked, String profileId) {
        public Entry {
            // Trimmed here, so leading and trailing spaces never reach the wire; null becomes
            // empty, so encode always has a string to write.
            profileId = profileId == null ? "" : profileId.trim();
        }

        /**
         * Shorthand for a position with no profile, stored as an empty id.
         */
        public Entry(BlockPos pos, boolean marked, boolean locked) {
            this(pos, marked, locked, "");
        }
    }

    private final List<Entry> entries;

    public ClientboundLootCrateOverlayStatePacket(BlockPos pos, boolean marked, boolean locked) {
        this(pos, marked, locked, "");
    }

    public ClientboundLootCrateOverlayStatePacket(BlockPos pos, boolean marked, boolean locked, String profileId) {
        this(List.of(new Entry(pos, marked, locked, profileId)));
    }

    private ClientboundLootCrateOverlayStatePacket(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    public static ClientboundLootCrateOverlayStatePacket bulk(List<Entry> entries) {
        // A null list becomes an empty packet whose handle updates nothing.
        return new ClientboundLootCrateOverlayStatePacket(entries == null ? List.of() : entries);
    }

    public static void encode(ClientboundLootCrateOverlayStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            buf.m_130064_(entry.pos());
            buf.writeBoolean(entry.marked());
            buf.writeBoolean(entry.locked());
            // The 128 limit must match the one used when decode reads the id.
            buf.m_130072_(entry.profileId(), 128);
        }
    }

    public static ClientboundLootCrateOverlayStatePacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("Quantidade inválida de overlays de loot: " + size);
        }

        List<Entry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            // Left-to-right evaluation reads the two booleans as marked and then locked, matching
            // encode.
            entries.add(new Entry(buf.m_130135_(), buf.readBoolean(), buf.readBoolean(), buf.m_130136_(128)));
        }
        return new ClientboundLootCrateOverlayStatePacket(entries);
    }

    public static void handle(ClientboundLootCrateOverlayStatePacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            for (Entry entry : packet.entries) {
                // Entries are applied in list order, so if a position appears twice, its later
                // entry is applied last.
                LootCrateWorldOverlayRenderer.updateLootCrateState(
                        entry.pos(), entry.marked(), entry.locked(), entry.profileId());
            }
        });
        ctx.setPacketHandled(true);
    }
}
