/*
 * Ends the client's current hold action and tells DecorHoldActionClientState whether it finished
 * or was cancelled. The single boolean goes on the wire unchanged.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.hold.DecorHoldActionClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundDecorHoldActionStopPacket(boolean completed) {
    /**
     * Shared constants, so senders don't need to build a new record for the two possible outcomes.
     */
    public static final ClientboundDecorHoldActionStopPacket CANCELLED = new ClientboundDecorHoldActionStopPacket(false);
    public static final ClientboundDecorHoldActionStopPacket COMPLETED = new ClientboundDecorHoldActionStopPacket(true);

    public static void encode(ClientboundDecorHoldActionStopPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.completed());
    }

    public static ClientboundDecorHoldActionStopPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundDecorHoldActionStopPacket(buffer.readBoolean());
    }

    public static void handle(ClientboundDecorHoldActionStopPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the main thread. The completed flag lets the client tell a finished action from
        // a cancelled one.
        context.enqueueWork(() -> DecorHoldActionClientState.stop(packet.completed()));
        context.setPacketHandled(true);
    }
}
