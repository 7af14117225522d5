/*
 * Forwards a button press on the decor workbench screen to the server menu identified by
 * containerId. handle reads the sender before queuing work. The queued task acts only when the
 * player's f_36096_ is a DecorWorkbenchMenu with that id and m_6875_ passes for the player.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.menu.DecorWorkbenchMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundDecorWorkbenchButtonPacket(int containerId, int buttonId) {

    /**
     * Two values are written in the order decode reads them back: containerId, then buttonId.
     */
    public static void encode(ServerboundDecorWorkbenchButtonPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.containerId());
        buffer.m_130130_(packet.buttonId());
    }

    public static ServerboundDecorWorkbenchButtonPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundDecorWorkbenchButtonPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ServerboundDecorWorkbenchButtonPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player == null) {
                return;
            }
            AbstractContainerMenu menu = player.f_36096_;
            // Comparing f_38840_ with the sent containerId drops presses meant for a menu the
            // player has since closed or replaced.
            if (menu == null || menu.f_38840_ != packet.containerId()) {
                return;
            }
            if (menu instanceof DecorWorkbenchMenu workbench && workbench.m_6875_(player)) {
                player.m_9243_();
                workbench.m_6366_(player, packet.buttonId());
                workbench.m_38946_();
            }
        });
        context.setPacketHandled(true);
    }
}
