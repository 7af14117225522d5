/*
 * Tells the client to start or stop the barricade construction animation. A static factory picks
 * one mode constant and a duration. The server encodes the mode and the duration in that order,
 * and decode reads them back in the same order. On the client's main thread, handle turns any
 * positive duration into BarricadeConstructionClientHandler.startAction and anything else into
 * stopAction.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.BarricadeConstructionClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundBarricadeBuildStatePacket {
    /**
     * The mode values are sent as raw ints and passed unchanged to startAction, so the client
     * handler must read the same numbers.
     */
    private static final int MODE_STOP = 0;
    private static final int MODE_START_HAMMERING = 2;
    private static final int MODE_START_REMOVING = 3;
    private static final int MODE_START_REMOVING_HAMMER = 4;
    private static final int MODE_START_REMOVING_CROWBAR = 5;

    private final int mode;
    private final int durationTicks;

    /**
     * decode also goes through this constructor, so a negative duration read from the wire is
     * clamped as well. For example, startRemoving(-5) stores 0, and the client then stops instead
     * of starting.
     */
    private ClientboundBarricadeBuildStatePacket(int mode, int durationTicks) {
        this.mode = mode;
        this.durationTicks = Math.max(0, durationTicks);
    }

    public static ClientboundBarricadeBuildStatePacket startHammering(int durationTicks) {
        return new ClientboundBarricadeBuildStatePacket(MODE_START_HAMMERING, durationTicks);
    }

    public static ClientboundBarricadeBuildStatePacket startRemoving(int durationTicks) {
        return new ClientboundBarricadeBuildStatePacket(MODE_START_REMOVING, durationTicks);
    }

    public static ClientboundBarricadeBuildStatePacket startRemovingWithHammer(int durationTicks) {
        return new ClientboundBarricadeBuildStatePacket(MODE_START_REMOVING_HAMMER, durationTicks);
    }

    public static ClientboundBarricadeBuildStatePacket startRemovingWithCrowbar(int durationTicks) {
        return new ClientboundBarricadeBuildStatePacket(MODE_START_REMOVING_CROWBAR, durationTicks);
    }

    public static ClientboundBarricadeBuildStatePacket stop() {
        return new ClientboundBarricadeBuildStatePacket(MODE_STOP, 0);
    }

    /**
     * Both fields are written with the same int writer, and decode reads them back in this exact
     * order, mode first.
     */
    public static void encode(ClientboundBarricadeBuildStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.mode);
        buffer.m_130130_(packet.durationTicks);
    }

    public static ClientboundBarricadeBuildStatePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundBarricadeBuildStatePacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ClientboundBarricadeBuildStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the call onto the main thread. The nested supplier means the client
        // handler class is only referenced when running on the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The duration, not the mode, decides start or stop. stop() sends 0, and so does
            // startHammering(0), so both end up in stopAction.
            if (packet.durationTicks > 0) {
                BarricadeConstructionClientHandler.startAction(
                    packet.mode,
                    packet.durationTicks
                );
            } else {
                BarricadeConstructionClientHandler.stopAction();
            }
        }));
        context.setPacketHandled(true);
    }
}
