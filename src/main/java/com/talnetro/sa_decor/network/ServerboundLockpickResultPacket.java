/*
 * Reports the outcome of a client-side lockpicking attempt to the server as one of four action
 * codes, which handle maps to DecorLockpickManager calls.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLockpickManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Serveur : résultat de l'essai de crochetage (succès / échec / annulation / goupille cassée).
 */
public record ServerboundLockpickResultPacket(int action) {

    /**
     * The codes travel as a single byte, so any new action must stay within the -128..127 range
     * that decode reads back.
     */
    public static final int ACTION_SUCCESS  = 0;
    public static final int ACTION_FAIL     = 1;
    public static final int ACTION_CANCEL   = 2;
    public static final int ACTION_PIN_BREAK = 3;

    public static void encode(ServerboundLockpickResultPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action());
    }

    public static ServerboundLockpickResultPacket decode(FriendlyByteBuf buf) {
        return new ServerboundLockpickResultPacket(buf.readByte());
    }

    public static void handle(ServerboundLockpickResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        // With no sender, the packet is marked handled at once and no work is queued.
        if (sender == null) { context.setPacketHandled(true); return; }

        context.enqueueWork(() -> {
            // Success and failure both go through finish, told apart by its flag; a code other
            // than the four constants matches no case and does nothing.
            switch (msg.action()) {
                case ACTION_SUCCESS   -> DecorLockpickManager.finish(sender, true);
                case ACTION_FAIL      -> DecorLockpickManager.finish(sender, false);
                case ACTION_CANCEL    -> DecorLockpickManager.handleCancel(sender);
                case ACTION_PIN_BREAK -> DecorLockpickManager.handlePinBreak(sender);
            }
        });
        context.setPacketHandled(true);
    }
}
