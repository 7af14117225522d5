// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's outgoing packet queue (no network; packets are kept and handed to a receiver if one is set).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private Consumer<Packet<?>> receiver;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        if (receiver != null) {
            receiver.accept(packet);
        }
    }

    public List<Packet<?>> getSentPackets() {
        return sent;
    }

    public void setReceiver(Consumer<Packet<?>> receiver) {
        this.receiver = receiver;
    }
}
