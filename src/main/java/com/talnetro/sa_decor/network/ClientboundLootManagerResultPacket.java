/*
 * Reports the outcome of a Loot Manager action, a success flag and a chat Component message, from
 * server to client, where LootManagerClientHandler.handle receives both.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootManagerClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundLootManagerResultPacket(boolean success, Component message) {
    public ClientboundLootManagerResultPacket {
        // A null message is replaced by Component.m_237119_(), so encode always has a component to
        // write.
        message = message == null ? Component.m_237119_() : message;
    }

    public static void encode(ClientboundLootManagerResultPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.success);
        buf.m_130083_(packet.message);
    }

    public static ClientboundLootManagerResultPacket decode(FriendlyByteBuf buf) {
        // The flag is read first and then the message, mirroring the write order in encode.
        return new ClientboundLootManagerResultPacket(buf.readBoolean(), buf.m_130238_());
    }

    public static void handle(ClientboundLootManagerResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs only on the client dist, so the client handler is never reached on a dedicated
        // server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> LootManagerClientHandler.handle(packet.success, packet.message)));
        context.setPacketHandled(true);
    }
}
