/*
 * Carries each given position's yaw, pitch and roll from server to client in one message and hands
 * the list to ClientVisualRotationCache.replaceAll. encode and decode must agree on the layout: a
 * count, then for each entry a position and three floats.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.visual.ClientVisualRotationCache;
import com.talnetro.sa_decor.common.visual.VisualRotation;
import com.talnetro.sa_decor.common.visual.VisualRotationSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundVisualRotationBulkPacket {
    private final List<VisualRotationSavedData.Entry> entries;

    public ClientboundVisualRotationBulkPacket(List<VisualRotationSavedData.Entry> entries) {
        // A null list becomes empty and any other list is copied, so later changes by the caller
        // can't alter what is sent.
        this.entries = entries == null ? List.of() : List.copyOf(entries);
    }

    public static void encode(ClientboundVisualRotationBulkPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entries.size());
        for (VisualRotationSavedData.Entry entry : packet.entries) {
            VisualRotation rotation = entry.rotation();
            buffer.m_130064_(entry.pos());
            buffer.writeFloat(rotation.yaw());
            buffer.writeFloat(rotation.pitch());
            buffer.writeFloat(rotation.roll());
        }
    }

    public static ClientboundVisualRotationBulkPacket decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        List<VisualRotationSavedData.Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            BlockPos pos = buffer.m_130135_();
            // Arguments are evaluated left to right, so the three floats are read as yaw, pitch
            // and roll, matching the order encode wrote them.
            VisualRotation rotation = new VisualRotation(buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
            entries.add(new VisualRotationSavedData.Entry(pos, rotation));
        }
        return new ClientboundVisualRotationBulkPacket(entries);
    }

    public static void handle(ClientboundVisualRotationBulkPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves this onto the main thread, and DistExecutor runs the cache update only
        // on the physical client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientVisualRotationCache.replaceAll(packet.entries)));
        context.setPacketHandled(true);
    }
}
