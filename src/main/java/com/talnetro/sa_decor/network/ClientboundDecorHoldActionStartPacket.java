/*
 * Starts a hold action on the client. The packet carries the action id, a translation key for its
 * label, the input type, the current progress and an item stack to display. Encode and decode
 * handle these fields in the same fixed order, and handle passes all of them to
 * DecorHoldActionClientState.start on the main thread. The stop and sync packets then finish or
 * update the same client state.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.hold.DecorHoldActionClientState;
import com.talnetro.sa_decor.common.hold.DecorHoldActionInputType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundDecorHoldActionStartPacket(
        ResourceLocation actionId,
        String translationKey,
        DecorHoldActionInputType inputType,
        float progress,
        ItemStack visualStack
) {
    /**
     * The field order here must match the argument order in decode exactly: id, key, enum, float,
     * stack. Swapping any two fields would misread everything after them.
     */
    public static void encode(ClientboundDecorHoldActionStartPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130085_(packet.actionId());
        buffer.m_130070_(packet.translationKey());
        buffer.m_130068_(packet.inputType());
        buffer.writeFloat(packet.progress());
        buffer.m_130055_(packet.visualStack());
    }

    public static ClientboundDecorHoldActionStartPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundDecorHoldActionStartPacket(
                buffer.m_130281_(),
                buffer.m_130277_(),
                buffer.m_130066_(DecorHoldActionInputType.class),
                buffer.readFloat(),
                buffer.m_130267_()
        );
    }

    public static void handle(ClientboundDecorHoldActionStartPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Progress is passed as received. This packet does not clamp or check its range.
        context.enqueueWork(() -> DecorHoldActionClientState.start(
                packet.actionId(),
                packet.translationKey(),
                packet.inputType(),
                packet.progress(),
                packet.visualStack()
        ));
        context.setPacketHandled(true);
    }
}
