/*
 * Shows a locked message on the HUD for a number of ticks. If the message is null, it defaults to
 * a component built from "Locked". The text and duration are sent in that order and passed to
 * LockedHudClientHandler.show on the main thread.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LockedHudClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundLockedHudPacket {
    private final Component message;
    private final int durationTicks;

    public ClientboundLockedHudPacket(Component message, int durationTicks) {
        // The fallback only applies when a sender passes null. A decoded message is never null,
        // because the component is always written.
        this.message = message == null ? Component.m_237113_("Locked") : message;
        this.durationTicks = durationTicks;
    }

    public static void encode(ClientboundLockedHudPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130083_(packet.message);
        buffer.m_130130_(packet.durationTicks);
    }

    public static ClientboundLockedHudPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundLockedHudPacket(buffer.m_130238_(), buffer.m_130242_());
    }

    public static void handle(ClientboundLockedHudPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // This call goes straight to the client handler, with no client-dist check wrapped around
        // it.
        context.enqueueWork(() -> LockedHudClientHandler.show(packet.message, packet.durationTicks));
        context.setPacketHandled(true);
    }
}
