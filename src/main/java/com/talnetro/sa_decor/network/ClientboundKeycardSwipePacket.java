/*
 * Starts the keycard swipe animation on the client for one hand and a duration in ticks. The hand
 * is encoded as a single boolean, and handle passes both values to KeycardSwipeClientHandler.start
 * on the main thread, only on the client dist.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.KeycardSwipeClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundKeycardSwipePacket {
    private final InteractionHand hand;
    private final int durationTicks;

    /**
     * A null hand defaults to the main hand, and a negative duration is clamped to 0. decode goes
     * through here too, so wire values get the same treatment.
     */
    public ClientboundKeycardSwipePacket(InteractionHand hand, int durationTicks) {
        this.hand = hand == null ? InteractionHand.MAIN_HAND : hand;
        this.durationTicks = Math.max(0, durationTicks);
    }

    public static void encode(ClientboundKeycardSwipePacket packet, FriendlyByteBuf buffer) {
        // true means main hand and false means off hand. This works only because InteractionHand
        // has exactly these two values.
        buffer.writeBoolean(packet.hand == InteractionHand.MAIN_HAND);
        buffer.m_130130_(packet.durationTicks);
    }

    public static ClientboundKeycardSwipePacket decode(FriendlyByteBuf buffer) {
        InteractionHand hand = buffer.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        return new ClientboundKeycardSwipePacket(hand, buffer.m_130242_());
    }

    public static void handle(ClientboundKeycardSwipePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> KeycardSwipeClientHandler.start(packet.hand, packet.durationTicks)
        ));
        context.setPacketHandled(true);
    }
}
