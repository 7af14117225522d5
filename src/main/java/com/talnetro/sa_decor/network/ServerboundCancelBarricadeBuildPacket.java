/*
 * Holds a client request with no payload that cancels the sending player's barricade build. decode
 * returns the shared INSTANCE, and handle calls BarricadeConstructionManager.cancel on the
 * server's main thread.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.construction.BarricadeConstructionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ServerboundCancelBarricadeBuildPacket {
    public static final ServerboundCancelBarricadeBuildPacket INSTANCE = new ServerboundCancelBarricadeBuildPacket();

    private ServerboundCancelBarricadeBuildPacket() {
    }

    /**
     * Nothing is written, so decode has nothing to read.
     */
    public static void encode(ServerboundCancelBarricadeBuildPacket packet, FriendlyByteBuf buf) {
    }

    public static ServerboundCancelBarricadeBuildPacket decode(FriendlyByteBuf buf) {
        return INSTANCE;
    }

    public static void handle(ServerboundCancelBarricadeBuildPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            // getSender is null when no player connection sent the packet, and then cancel is
            // skipped.
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                BarricadeConstructionManager.cancel(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
