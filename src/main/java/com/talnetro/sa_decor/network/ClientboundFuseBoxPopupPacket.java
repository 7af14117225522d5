/*
 * Shows the fuse box popup on the client with a title, a detail line and a duration in ticks.
 * Encode and decode handle these in that order, and handle forwards them to
 * FuseBoxPopupClientHandler.show on the main thread, client dist only.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.FuseBoxPopupClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundFuseBoxPopupPacket {
    private final Component title;
    private final Component detail;
    private final int durationTicks;

    /**
     * A null title or detail becomes a fallback component, so encode never writes null. decode
     * passes through here too. The duration is stored as given.
     */
    public ClientboundFuseBoxPopupPacket(Component title, Component detail, int durationTicks) {
        this.title = title == null ? Component.m_237119_() : title;
        this.detail = detail == null ? Component.m_237119_() : detail;
        this.durationTicks = durationTicks;
    }

    public static void encode(ClientboundFuseBoxPopupPacket packet, FriendlyByteBuf buffer) {
        // Title first, then detail: decode's two component reads rely on this order.
        buffer.m_130083_(packet.title);
        buffer.m_130083_(packet.detail);
        buffer.m_130130_(packet.durationTicks);
    }

    public static ClientboundFuseBoxPopupPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundFuseBoxPopupPacket(buffer.m_130238_(), buffer.m_130238_(), buffer.m_130242_());
    }

    public static void handle(ClientboundFuseBoxPopupPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The double supplier keeps FuseBoxPopupClientHandler from being referenced unless this is
        // the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> FuseBoxPopupClientHandler.show(packet.title, packet.detail, packet.durationTicks)
        ));
        context.setPacketHandled(true);
    }
}
