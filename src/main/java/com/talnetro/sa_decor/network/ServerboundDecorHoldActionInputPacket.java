/*
 * Sends one boolean from client to server and passes it to DecorHoldActionManager.setHeld for the
 * sending player.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.hold.DecorHoldActionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundDecorHoldActionInputPacket(boolean held) {
    public static void encode(ServerboundDecorHoldActionInputPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.held());
    }

    public static ServerboundDecorHoldActionInputPacket decode(FriendlyByteBuf buf) {
        return new ServerboundDecorHoldActionInputPacket(buf.readBoolean());
    }

    public static void handle(ServerboundDecorHoldActionInputPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // Deferred with enqueueWork so the manager is touched on the main thread, not the network
        // thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender leaves no player to update, so the flag is dropped.
            if (player != null) {
                DecorHoldActionManager.setHeld(player, packet.held());
            }
        });
        ctx.setPacketHandled(true);
    }
}
