/*
 * Sends all visual rotations for one chunk so the client can replace that chunk's rotations as a
 * whole. The chunk travels as two ints, followed by a count and then, for each entry, a block
 * position and three floats in yaw, pitch, roll order. handle rebuilds a ChunkPos from the two
 * ints and passes it, with the entries, to ClientVisualRotationCache.replaceChunk.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.visual.ClientVisualRotationCache;
import com.talnetro.sa_decor.common.visual.VisualRotation;
import com.talnetro.sa_decor.common.visual.VisualRotationSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundVisualRotationChunkPacket {
    private final int chunkX;
    private final int chunkZ;
    private final List<VisualRotationSavedData.Entry> entries;

    public ClientboundVisualRotationChunkPacket(ChunkPos chunkPos, List<VisualRotationSavedData.Entry> entries) {
        this.chunkX = chunkPos.f_45578_;
        this.chunkZ = chunkPos.f_45579_;
        // A null list becomes empty, so the packet stays valid and handle passes an empty list to
        // replaceChunk.
        this.entries = entries == null ? List.of() : List.copyOf(entries);
    }

    /**
     * Only decode uses this constructor, since there the coordinates are already plain ints.
     */
    private ClientboundVisualRotationChunkPacket(int chunkX, int chunkZ, List<VisualRotationSavedData.Entry> entries) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.entries = entries == null ? List.of() : List.copyOf(entries);
    }

    public static void encode(ClientboundVisualRotationChunkPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.chunkX);
        buffer.writeInt(packet.chunkZ);
        buffer.m_130130_(packet.entries.size());
        for (VisualRotationSavedData.Entry entry : packet.entries) {
            VisualRotation rotation = entry.rotation();
            buffer.m_130064_(entry.pos());
            buffer.writeFloat(rotation.yaw());
            buffer.writeFloat(rotation.pitch());
            buffer.writeFloat(rotation.roll());
        }
    }

    public static ClientboundVisualRotationChunkPacket decode(FriendlyByteBuf buffer) {
        int chunkX = buffer.readInt();
        int chunkZ = buffer.readInt();
        // The count sizes the list and the loop reads exactly that many entries, so it must equal
        // the number encode wrote.
        int size = buffer.m_130242_();
        List<VisualRotationSavedData.Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            BlockPos pos = buffer.m_130135_();
            // Constructor arguments are evaluated left to right, so the three reads come out as
            // yaw, pitch and roll, in the order encode wrote them.
            VisualRotation rotation = new VisualRotation(buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
            entries.add(new VisualRotationSavedData.Entry(pos, rotation));
        }
        return new ClientboundVisualRotationChunkPacket(chunkX, chunkZ, entries);
    }

    public static void handle(ClientboundVisualRotationChunkPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // unsafeRunWhenOn limits the cache replacement to the client distribution, after
        // enqueueWork has put it on the work queue.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientVisualRotationCache.replaceChunk(new ChunkPos(packet.chunkX, packet.chunkZ), packet.entries)));
        context.setPacketHandled(true);
    }
}
