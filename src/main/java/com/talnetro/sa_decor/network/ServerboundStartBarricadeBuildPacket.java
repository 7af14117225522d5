/*
 * Carries a client's request to start or remove a barricade at a block position to the server,
 * which passes it to BarricadeConstructionManager.tryStart on the server thread. encode and decode
 * handle the four fields in the same fixed order, so a change to one must be mirrored in the
 * other. handle queues the work and marks the packet handled at once. A request with no sending
 * player is dropped.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.construction.BarricadeConstructionManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ServerboundStartBarricadeBuildPacket {

    private final BlockPos targetPos;
    private final Direction facing;
    private final boolean removing;
    private final boolean bigBarricade;

    public ServerboundStartBarricadeBuildPacket(BlockPos targetPos, Direction facing, boolean removing, boolean bigBarricade) {
        this.targetPos = targetPos.m_7949_();
        this.facing = facing;
        this.removing = removing;
        this.bigBarricade = bigBarricade;
    }

    /**
     * The write order is position, facing, removing, bigBarricade, and decode must read them back
     * in exactly this order.
     */
    public static void encode(ServerboundStartBarricadeBuildPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.targetPos);
        buf.m_130068_(packet.facing);
        buf.writeBoolean(packet.removing);
        buf.writeBoolean(packet.bigBarricade);
    }

    public static ServerboundStartBarricadeBuildPacket decode(FriendlyByteBuf buf) {
        BlockPos targetPos = buf.m_130135_();
        Direction facing = buf.m_130066_(Direction.class);
        boolean removing = buf.readBoolean();
        boolean bigBarricade = buf.readBoolean();
        return new ServerboundStartBarricadeBuildPacket(targetPos, facing, removing, bigBarricade);
    }

    public static void handle(ServerboundStartBarricadeBuildPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // The lambda runs later on the main server thread, while setPacketHandled below runs
        // straight away.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender means there is no player to build for, so the request is ignored.
            if (player == null) {
                return;
            }

            BarricadeConstructionManager.tryStart(player, packet.targetPos, packet.facing, packet.removing, packet.bigBarricade);
        });
        ctx.setPacketHandled(true);
    }
}
