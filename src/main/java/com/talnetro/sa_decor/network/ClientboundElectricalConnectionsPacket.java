/*
 * Syncs the electrical cable connections to the client as either a full snapshot or a delta. A
 * delta carries upserted connections plus the UUIDs of removed connections. Encode writes a
 * snapshot flag, then each connection's id, point list, optional source and target positions and
 * loose flag, and then the removal ids. Decode reads them back in the same order and checks each
 * count against a fixed cap. On the client, handle replaces the whole
 * ClientElectricalConnectionCache for a snapshot, or applies the upserts and removals for a delta.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.electric.ClientElectricalConnectionCache;
import com.talnetro.sa_decor.common.electric.CablePoint;
import com.talnetro.sa_decor.common.electric.ElectricalConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundElectricalConnectionsPacket {
    /**
     * Caps checked in decode before any list is sized, so a bad count fails at once instead of
     * pre-allocating a huge ArrayList.
     */
    private static final int MAX_CONNECTIONS = 16384;
    private static final int MAX_POINTS_PER_CONNECTION = 2048;
    private static final int MAX_REMOVALS = 16384;

    private final boolean fullSnapshot;
    private final List<ElectricalConnection> connections;
    private final List<UUID> removals;

    /**
     * The public constructor always builds a full snapshot with no removals; deltas must use
     * delta().
     */
    public ClientboundElectricalConnectionsPacket(List<ElectricalConnection> connections) {
        this(true, connections, List.of());
    }

    private ClientboundElectricalConnectionsPacket(
            boolean fullSnapshot,
            List<ElectricalConnection> connections,
            List<UUID> removals
    ) {
        this.fullSnapshot = fullSnapshot;
        // A null list becomes empty, and a non-null one is copied with List.copyOf. The copy is
        // immutable and throws if any element is null.
        this.connections = connections == null ? List.of() : List.copyOf(connections);
        this.removals = removals == null ? List.of() : List.copyOf(removals);
    }

    public static ClientboundElectricalConnectionsPacket delta(
            List<ElectricalConnection> upserts,
            List<UUID> removals
    ) {
        return new ClientboundElectricalConnectionsPacket(false, upserts, removals);
    }

    public static void encode(ClientboundElectricalConnectionsPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.fullSnapshot);
        buffer.m_130130_(packet.connections.size());
        for (ElectricalConnection connection : packet.connections) {
            buffer.m_130077_(connection.id());
            // A point count is written before the points so decode knows how many triples to read.
            // Each point costs three ints, so three points add 36 bytes.
            buffer.m_130130_(connection.points().size());
            for (CablePoint point : connection.points()) {
                buffer.writeInt(point.x16());
                buffer.writeInt(point.y16());
                buffer.writeInt(point.z16());
            }
            // A boolean presence flag comes before each optional position, because a BlockPos
            // cannot itself be written as null.
            buffer.writeBoolean(connection.source() != null);
            if (connection.source() != null) {
                buffer.m_130064_(connection.source());
            }
            buffer.writeBoolean(connection.target() != null);
            if (connection.target() != null) {
                buffer.m_130064_(connection.target());
            }
            buffer.writeBoolean(connection.loose());
        }
        buffer.m_130130_(packet.removals.size());
        for (UUID removal : packet.removals) {
            buffer.m_130077_(removal);
        }
    }

    public static ClientboundElectricalConnectionsPacket decode(FriendlyByteBuf buffer) {
        boolean fullSnapshot = buffer.readBoolean();
        // For example, a count of 20000 here exceeds 16384 and throws IllegalArgumentException
        // before the list is created.
        int size = checkedCount(buffer.m_130242_(), MAX_CONNECTIONS, "conexões elétricas");
        List<ElectricalConnection> connections = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            UUID id = buffer.m_130259_();
            int pointCount = checkedCount(buffer.m_130242_(), MAX_POINTS_PER_CONNECTION, "pontos de cabo");
            List<CablePoint> points = new ArrayList<>(pointCount);
            for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                points.add(new CablePoint(buffer.readInt(), buffer.readInt(), buffer.readInt()));
            }
            // Each position is read only when its flag is true. Otherwise it stays null, matching
            // what encode skipped.
            BlockPos source = buffer.readBoolean() ? buffer.m_130135_() : null;
            BlockPos target = buffer.readBoolean() ? buffer.m_130135_() : null;
            boolean loose = buffer.readBoolean();
            connections.add(new ElectricalConnection(id, points, source, target, loose));
        }
        int removalCount = checkedCount(buffer.m_130242_(), MAX_REMOVALS, "remoções de cabo");
        List<UUID> removals = new ArrayList<>(removalCount);
        for (int index = 0; index < removalCount; index++) {
            removals.add(buffer.m_130259_());
        }
        return new ClientboundElectricalConnectionsPacket(fullSnapshot, connections, removals);
    }

    /**
     * Accepts only 0 through maximum inclusive. Negative values cover counts that would otherwise
     * pre-size a list with a negative capacity.
     */
    private static int checkedCount(int value, int maximum, String label) {
        if (value < 0 || value > maximum) {
            throw new IllegalArgumentException("Quantidade inválida de " + label + ": " + value);
        }
        return value;
    }

    public static void handle(ClientboundElectricalConnectionsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // A snapshot discards everything the cache held before. A delta leaves entries that
            // are neither upserted nor removed untouched.
            if (packet.fullSnapshot) {
                ClientElectricalConnectionCache.replaceAll(packet.connections);
            } else {
                ClientElectricalConnectionCache.applyDelta(packet.connections, packet.removals);
            }
        }));
        context.setPacketHandled(true);
    }
}
