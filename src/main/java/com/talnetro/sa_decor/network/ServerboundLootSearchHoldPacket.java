/*
 * Holds an empty client message whose arrival makes the server call
 * DecorLootSearchHoldManager.handleHold for the sender on the main thread.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLootSearchHoldManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ServerboundLootSearchHoldPacket {
    public static void encode(ServerboundLootSearchHoldPacket packet, FriendlyByteBuf buf) {
    }

    public static ServerboundLootSearchHoldPacket decode(FriendlyByteBuf buf) {
        // Each decode makes a new empty packet, unlike the shared INSTANCE of the cancel packet.
        return new ServerboundLootSearchHoldPacket();
    }

    public static void handle(ServerboundLootSearchHoldPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                DecorLootSearchHoldManager.handleHold(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
