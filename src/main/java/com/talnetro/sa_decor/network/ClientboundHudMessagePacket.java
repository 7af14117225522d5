/*
 * Shows a general HUD message for a number of ticks. The text and duration are encoded in that
 * order and handed to LockedHudClientHandler.show on the main thread, only on the client dist.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LockedHudClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundHudMessagePacket {
    private final Component message;
    private final int durationTicks;

    /**
     * A null message is replaced with a fallback component so encode always has a value to write.
     * The duration is not clamped here.
     */
    public ClientboundHudMessagePacket(Component message, int durationTicks) {
        this.message = message == null ? Component.m_237119_() : message;
        this.durationTicks = durationTicks;
    }

    public static void encode(ClientboundHudMessagePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130083_(packet.message);
        buffer.m_130130_(packet.durationTicks);
    }

    public static ClientboundHudMessagePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundHudMessagePacket(buffer.m_130238_(), buffer.m_130242_());
    }

    public static void handle(ClientboundHudMessagePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The double supplier means LockedHudClientHandler is loaded only on the client dist. It
        // is the same handler that ClientboundLockedHudPacket calls.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> LockedHudClientHandler.show(packet.message, packet.durationTicks)
        ));
        context.setPacketHandled(true);
    }
}
