/*
 * Sends one mechanical lock visual change: either a full VisualEntry to store, or a removal keyed
 * only by target position. A leading boolean selects the form, and the entry body is written only
 * when not removing, so decode reads the flag and position before deciding whether an entry
 * follows. writeEntry and readEntry are also used by ClientboundMechanicalLockBulkPacket, so
 * changing their field order changes the wire format of both packets. handle updates
 * ClientMechanicalLockCache on the client.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.mechanical.ClientMechanicalLockCache;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundMechanicalLockPacket {
    private final boolean remove;
    private final BlockPos targetPos;
    private final MechanicalLockSavedData.VisualEntry entry;

    public ClientboundMechanicalLockPacket(MechanicalLockSavedData.VisualEntry entry) {
        // The public constructor takes the target position from the entry itself rather than from
        // a separate argument.
        this(false, entry.targetPos(), entry);
    }

    private ClientboundMechanicalLockPacket(boolean remove, BlockPos targetPos, MechanicalLockSavedData.VisualEntry entry) {
        this.remove = remove;
        this.targetPos = targetPos.m_7949_();
        this.entry = entry;
    }

    public static ClientboundMechanicalLockPacket remove(BlockPos targetPos) {
        // A removal carries a null entry, and both encode and handle check remove before they
        // touch the entry.
        return new ClientboundMechanicalLockPacket(true, targetPos, null);
    }

    public static void encode(ClientboundMechanicalLockPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.remove);
        buffer.m_130064_(packet.targetPos);
        if (!packet.remove) {
            writeEntry(buffer, packet.entry);
        }
    }

    /**
     * The read order mirrors encode: flag, position, then an entry only when the flag is false.
     */
    public static ClientboundMechanicalLockPacket decode(FriendlyByteBuf buffer) {
        boolean remove = buffer.readBoolean();
        BlockPos targetPos = buffer.m_130135_();
        if (remove) {
            // A decoded removal goes through the same factory as one built on the server.
            return remove(targetPos);
        }
        return new ClientboundMechanicalLockPacket(false, targetPos, readEntry(buffer));
    }

    public static void handle(ClientboundMechanicalLockPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (packet.remove) {
                ClientMechanicalLockCache.remove(packet.targetPos);
            } else {
                ClientMechanicalLockCache.set(packet.entry);
            }
        }));
        context.setPacketHandled(true);
    }

    static void writeEntry(FriendlyByteBuf buffer, MechanicalLockSavedData.VisualEntry entry) {
        buffer.m_130064_(entry.targetPos());
        buffer.m_130064_(entry.visualPos());
        buffer.m_130068_(entry.face());
        buffer.writeFloat(entry.hitX());
        buffer.writeFloat(entry.hitY());
        buffer.writeFloat(entry.hitZ());
        // This 128 must match the 128 passed in readEntry.
        buffer.m_130072_(entry.accessId(), 128);
        buffer.writeBoolean(entry.keyed());
        // A presence flag comes before the owner UUID, so a null owner costs one boolean and
        // decodes back to null.
        buffer.writeBoolean(entry.ownerUuid() != null);
        if (entry.ownerUuid() != null) {
            buffer.m_130077_(entry.ownerUuid());
        }
    }

    static MechanicalLockSavedData.VisualEntry readEntry(FriendlyByteBuf buffer) {
        BlockPos targetPos = buffer.m_130135_();
        BlockPos visualPos = buffer.m_130135_();
        Direction face = buffer.m_130066_(Direction.class);
        float hitX = buffer.readFloat();
        float hitY = buffer.readFloat();
        float hitZ = buffer.readFloat();
        String accessId = buffer.m_130136_(128);
        boolean keyed = buffer.readBoolean();
        UUID ownerUuid = buffer.readBoolean() ? buffer.m_130259_() : null;
        // The fields are read in exactly the order writeEntry wrote them: target, visual position,
        // face, three hit values, access id, keyed, then the optional owner.
        return new MechanicalLockSavedData.VisualEntry(targetPos, visualPos, face, hitX, hitY, hitZ, accessId, keyed, ownerUuid);
    }
}
