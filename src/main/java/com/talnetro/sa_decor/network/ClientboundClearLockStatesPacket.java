/*
 * Carries no data and tells the client to clear the lock states held by
 * LootCrateWorldOverlayRenderer. A single shared instance is used on both ends, and the clear runs
 * on the main thread.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootCrateWorldOverlayRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundClearLockStatesPacket {
    public static final ClientboundClearLockStatesPacket INSTANCE = new ClientboundClearLockStatesPacket();

    private ClientboundClearLockStatesPacket() {
    }

    /**
     * Nothing is written, so decode reads nothing and simply returns the shared INSTANCE.
     */
    public static void encode(ClientboundClearLockStatesPacket packet, FriendlyByteBuf buffer) {
    }

    public static ClientboundClearLockStatesPacket decode(FriendlyByteBuf buffer) {
        return INSTANCE;
    }

    public static void handle(ClientboundClearLockStatesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Unlike some sibling packets, this call is not wrapped in a client-dist check before it
        // reaches the renderer.
        context.enqueueWork(LootCrateWorldOverlayRenderer::clearLockStates);
        context.setPacketHandled(true);
    }
}
