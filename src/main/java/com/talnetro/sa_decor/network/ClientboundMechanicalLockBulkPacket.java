/*
 * Sends a complete set of mechanical lock visuals so the client cache can be replaced in one step.
 * Each entry is written and read by ClientboundMechanicalLockPacket.writeEntry and readEntry, so
 * the per-entry layout is shared with the single-lock packet. This packet only adds the count in
 * front. handle passes the decoded list to ClientMechanicalLockCache.replaceAll on the client
 * side.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.mechanical.ClientMechanicalLockCache;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundMechanicalLockBulkPacket {
    /**
     * decode rejects counts outside 0 to 8192, and encode does not check, so senders must keep
     * their lists within this size.
     */
    private static final int MAX_ENTRIES = 8192;

    private final List<MechanicalLockSavedData.VisualEntry> entries;

    public ClientboundMechanicalLockBulkPacket(List<MechanicalLockSavedData.VisualEntry> entries) {
        // List.copyOf throws NullPointerException on a null list or a null entry, whereas the
        // visual rotation packets turn a null list into an empty one.
        this.entries = List.copyOf(entries);
    }

    public static void encode(ClientboundMechanicalLockBulkPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entries.size());
        for (MechanicalLockSavedData.VisualEntry entry : packet.entries) {
            ClientboundMechanicalLockPacket.writeEntry(buffer, entry);
        }
    }

    public static ClientboundMechanicalLockBulkPacket decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("Invalid mechanical lock count: " + size);
        }
        List<MechanicalLockSavedData.VisualEntry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            entries.add(ClientboundMechanicalLockPacket.readEntry(buffer));
        }
        return new ClientboundMechanicalLockBulkPacket(entries);
    }

    public static void handle(ClientboundMechanicalLockBulkPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor.unsafeRunWhenOn runs the nested supplier only on the client distribution,
        // so ClientMechanicalLockCache is used only there.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientMechanicalLockCache.replaceAll(packet.entries)));
        context.setPacketHandled(true);
    }
}
