/*
 * Updates the progress of the running hold action on the client. It sends a single float, which
 * handle passes to DecorHoldActionClientState.setProgress on the main thread.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.hold.DecorHoldActionClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundDecorHoldActionSyncPacket(float progress) {
    public static void encode(ClientboundDecorHoldActionSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.progress());
    }

    public static ClientboundDecorHoldActionSyncPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundDecorHoldActionSyncPacket(buffer.readFloat());
    }

    public static void handle(ClientboundDecorHoldActionSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The float is passed on without clamping, so its range is whatever the server sent.
        context.enqueueWork(() -> DecorHoldActionClientState.setProgress(packet.progress()));
        context.setPacketHandled(true);
    }
}
