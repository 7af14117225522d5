/*
 * Sends a single block's visual rotation change: either a rotation to store or a removal. A null
 * rotation, or one whose isZero() is true, becomes a removal when the packet is built. A removal
 * sends only the position and flag, with no angles. handle then calls
 * ClientVisualRotationCache.remove or set for the position on the client side.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.visual.ClientVisualRotationCache;
import com.talnetro.sa_decor.common.visual.VisualRotation;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundVisualRotationPacket {
    private final BlockPos pos;
    private final boolean remove;
    private final VisualRotation rotation;

    public ClientboundVisualRotationPacket(BlockPos pos, VisualRotation rotation) {
        this.pos = pos.m_7949_();
        // A rotation whose isZero() is true is sent exactly like null, so a zero rotation is never
        // stored through set.
        this.remove = rotation == null || rotation.isZero();
        // Null becomes VisualRotation.ZERO, so the field is never null even though removals never
        // read it.
        this.rotation = rotation == null ? VisualRotation.ZERO : rotation;
    }

    /**
     * remove and decode use this constructor and set the remove flag directly instead of deriving
     * it from the rotation.
     */
    private ClientboundVisualRotationPacket(BlockPos pos, boolean remove, VisualRotation rotation) {
        this.pos = pos.m_7949_();
        this.remove = remove;
        this.rotation = rotation == null ? VisualRotation.ZERO : rotation;
    }

    public static ClientboundVisualRotationPacket remove(BlockPos pos) {
        return new ClientboundVisualRotationPacket(pos, true, VisualRotation.ZERO);
    }

    public static void encode(ClientboundVisualRotationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeBoolean(packet.remove);
        // Angles are written only when not removing, and decode reads the flag first to know
        // whether they follow.
        if (!packet.remove) {
            buffer.writeFloat(packet.rotation.yaw());
            buffer.writeFloat(packet.rotation.pitch());
            buffer.writeFloat(packet.rotation.roll());
        }
    }

    public static ClientboundVisualRotationPacket decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        boolean remove = buffer.readBoolean();
        if (remove) {
            return remove(pos);
        }
        // Arguments are evaluated left to right, so the three float reads become yaw, pitch and
        // roll, in the order encode wrote them.
        return new ClientboundVisualRotationPacket(
                pos,
                false,
                new VisualRotation(buffer.readFloat(), buffer.readFloat(), buffer.readFloat())
        );
    }

    public static void handle(ClientboundVisualRotationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The cache call runs through DistExecutor only on the client distribution, once
        // enqueueWork has queued it.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (packet.remove) {
                ClientVisualRotationCache.remove(packet.pos);
            } else {
                ClientVisualRotationCache.set(packet.pos, packet.rotation);
            }
        }));
        context.setPacketHandled(true);
    }
}
