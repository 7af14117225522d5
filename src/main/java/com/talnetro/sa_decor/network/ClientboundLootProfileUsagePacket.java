/*
 * Sends per-profile usage counts to the client Loot Manager handler: for each profile id, the
 * number of containers, loose loot entries, loose loot configs and stale loaded containers. Counts
 * are clamped to zero or more in the Entry constructor and again in encode. encode caps the list
 * at MAX_ENTRIES, the same limit decode enforces. handle forwards the decoded entries on the
 * client side only.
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

public record ClientboundLootProfileUsagePacket(List<Entry> entries) {
    private static final int MAX_ENTRIES = 4096;

    public ClientboundLootProfileUsagePacket {
        entries = entries == null ? List.of() : List.copyOf(entries);
    }

    public static void encode(ClientboundLootProfileUsagePacket packet, FriendlyByteBuf buf) {
        // A list of 5000 entries sends only its first 4096; the rest are dropped without error.
        int size = Math.min(MAX_ENTRIES, packet.entries.size());
        buf.m_130130_(size);
        for (int index = 0; index < size; index++) {
            Entry entry = packet.entries.get(index);
            buf.m_130072_(entry.profileId(), 192);
            // The four counts are written in the order the Entry constructor takes them when
            // decode rebuilds the entry.
            buf.m_130130_(Math.max(0, entry.containers()));
            buf.m_130130_(Math.max(0, entry.looseLoot()));
            buf.m_130130_(Math.max(0, entry.looseLootConfigs()));
            buf.m_130130_(Math.max(0, entry.staleLoadedContainers()));
        }
    }

    public static ClientboundLootProfileUsagePacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("Invalid profile usage count: " + size);
        }
        List<Entry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            // Arguments are evaluated left to right, so the four reads fill containers, looseLoot,
            // looseLootConfigs and staleLoadedContainers in the order encode wrote them.
            entries.add(new Entry(
                    buf.m_130136_(192), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_()));
        }
        return new ClientboundLootProfileUsagePacket(entries);
    }

    public static void handle(ClientboundLootProfileUsagePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> LootManagerClientHandler.handleUsage(packet.entries)));
        context.setPacketHandled(true);
    }

    public record Entry(String profileId, int containers, int looseLoot, int looseLootConfigs,
                        int staleLoadedContainers) {
        public Entry {
            // Negative inputs become 0; for example, -3 containers is stored as 0.
            profileId = profileId == null ? "" : profileId;
            containers = Math.max(0, containers);
            looseLoot = Math.max(0, looseLoot);
            looseLootConfigs = Math.max(0, looseLootConfigs);
            staleLoadedContainers = Math.max(0, staleLoadedContainers);
        }

        /**
         * Sums only the first three counts and leaves out staleLoadedContainers, so an entry with
         * 2, 3, 1 and 5 gives 6.
         */
        public int total() {
            return containers + looseLoot + looseLootConfigs;
        }
    }
}
