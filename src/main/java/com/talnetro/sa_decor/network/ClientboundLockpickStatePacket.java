/*
 * Tells the client whether lockpicking is active, using one boolean. On the main thread, the whole
 * packet is handed to LockpickClientHandler.handlePacket, which decides what the flag means.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LockpickClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundLockpickStatePacket(boolean active) {
    public static void encode(ClientboundLockpickStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active());
    }

    public static ClientboundLockpickStatePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundLockpickStatePacket(buffer.readBoolean());
    }

    public static void handle(ClientboundLockpickStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The record is passed as is rather than its flag, so the handler reads active() itself.
        context.enqueueWork(() -> LockpickClientHandler.handlePacket(packet));
        context.setPacketHandled(true);
    }
}
