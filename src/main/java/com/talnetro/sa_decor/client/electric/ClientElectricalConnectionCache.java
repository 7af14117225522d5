/*
 * Holds the client's copy of electrical cable connections, keyed by UUID in insertion order, and
 * precomputes the geometry used to draw them. Mutations happen only in synchronized methods, and
 * each one ends by publishing fresh immutable lists through volatile fields. Readers therefore get
 * a consistent snapshot without locking. Each mutation also bumps a generation counter so callers
 * can tell when cached data derived from a snapshot is stale. Render entries hold flattened point
 * coordinates, unit tangents, segment lengths and a padded bounding box for each drawable
 * connection.
 */
package com.talnetro.sa_decor.client.electric;

import com.talnetro.sa_decor.common.electric.ElectricalCablePath;
import com.talnetro.sa_decor.common.electric.ElectricalConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ClientElectricalConnectionCache {

  /**
   * Segments this short or shorter get a fixed tangent instead of being divided by a near-zero
   * length.
   */
  private static final double MIN_SEGMENT_LENGTH = 1.0E-7D;
  /**
   * This map is only read or written inside synchronized methods or rebuildSnapshots, which only
   * they call.
   */
  private static final Map<UUID, ElectricalConnection> CONNECTIONS = new LinkedHashMap<>();

  /**
   * Snapshots are always replaced as whole immutable lists and never modified, so a reader that
   * holds one keeps a stable view.
   */
  private static volatile List<ElectricalConnection> entriesSnapshot = List.of();
  private static volatile List<RenderEntry> renderEntriesSnapshot = List.of();
  /**
   * The increment is not atomic, but it only runs under the class lock; volatile makes the new
   * value visible to readers that do not lock.
   */
  private static volatile long generation;

  private ClientElectricalConnectionCache() {
  }

  public static List<ElectricalConnection> entries() {
    return entriesSnapshot;
  }

  public static List<RenderEntry> renderEntries() {
    return renderEntriesSnapshot;
  }

  public static long generation() {
    return generation;
  }

  /**
   * A null list empties the cache, and when two connections share an id, the later one wins.
   */
  public static synchronized void replaceAll(final List<ElectricalConnection> connections) {
    CONNECTIONS.clear();
    if (connections != null) {
      for (final ElectricalConnection connection : connections) {
        CONNECTIONS.put(connection.id(), connection);
      }
    }
    rebuildSnapshots();
  }

  /**
   * Removals are applied before upserts, so an id that appears in both lists ends up present with
   * the upserted value.
   */
  public static synchronized void applyDelta(
      final List<ElectricalConnection> upserts,
      final List<UUID> removals) {
    if (removals != null) {
      for (final UUID removal : removals) {
        CONNECTIONS.remove(removal);
      }
    }
    if (upserts != null) {
      for (final ElectricalConnection connection : upserts) {
        CONNECTIONS.put(connection.id(), connection);
      }
    }
    rebuildSnapshots();
  }

  public static synchronized void clear() {
    CONNECTIONS.clear();
    entriesSnapshot = List.of();
    renderEntriesSnapshot = List.of();
    generation++;
  }

  /**
   * Points are flattened into xyz triples, and segment i runs from point i to point i+1; for
   * points (0,0,0) and (3,4,0) the single segment has length 5 and tangent (0.6, 0.8, 0). A single
   * point gives zero segments, and null or empty input gives the shared empty path.
   */
  public static RenderPath buildRenderPath(final List<Vec3> centers) {
    final int pointCount = centers == null ? 0 : centers.size();
    if (pointCount == 0) {
      return RenderPath.EMPTY;
    }

    final double[] centerCoordinates = new double[pointCount * 3];
    for (int index = 0; index < pointCount; index++) {
      final Vec3 center = centers.get(index);
      final int componentIndex = index * 3;
      centerCoordinates[componentIndex] = center.f_82479_;
      centerCoordinates[componentIndex + 1] = center.f_82480_;
      centerCoordinates[componentIndex + 2] = center.f_82481_;
    }

    final int segmentCount = Math.max(0, pointCount - 1);
    final double[] tangentCoordinates = new double[segmentCount * 3];
    final double[] segmentLengths = new double[segmentCount];

    for (int index = 0; index < segmentCount; index++) {
      final int currentIndex = index * 3;
      final int nextIndex = currentIndex + 3;
      final double dx = centerCoordinates[nextIndex] - centerCoordinates[currentIndex];
      final double dy = centerCoordinates[nextIndex + 1] - centerCoordinates[currentIndex + 1];
      final double dz = centerCoordinates[nextIndex + 2] - centerCoordinates[currentIndex + 2];
      final double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
      segmentLengths[index] = length;
      // Coincident or nearly coincident points fall back to the unit X direction, so the tangent
      // never contains NaN.
      if (length <= MIN_SEGMENT_LENGTH) {
        tangentCoordinates[currentIndex] = 1.0D;
        tangentCoordinates[currentIndex + 1] = 0.0D;
        tangentCoordinates[currentIndex + 2] = 0.0D;
      } else {
        final double inverseLength = 1.0D / length;
        tangentCoordinates[currentIndex] = dx * inverseLength;
        tangentCoordinates[currentIndex + 1] = dy * inverseLength;
        tangentCoordinates[currentIndex + 2] = dz * inverseLength;
      }
    }

    return new RenderPath(centerCoordinates, tangentCoordinates, segmentLengths, pointCount);
  }

  /**
   * Connections whose expanded path has fewer than two points stay in entries() but get no render
   * entry, since there is no segment to draw.
   */
  private static void rebuildSnapshots() {
    entriesSnapshot = List.copyOf(CONNECTIONS.values());
    final List<RenderEntry> cachedEntries = new ArrayList<>(CONNECTIONS.size());
    for (final ElectricalConnection connection : CONNECTIONS.values()) {
      final List<Vec3> centers = ElectricalCablePath.expandRenderablePath(
          null,
          connection.points(),
          connection.loose());
      final RenderPath path = buildRenderPath(centers);
      if (path.pointCount() >= 2) {
        cachedEntries.add(new RenderEntry(connection, path, boundsOf(path)));
      }
    }
    renderEntriesSnapshot = List.copyOf(cachedEntries);
    generation++;
  }

  /**
   * The box encloses every center point and is then grown by 0.1 on each side to allow for cable
   * thickness; callers only pass paths with at least two points, so the infinite starting bounds
   * are always replaced.
   */
  private static AABB boundsOf(final RenderPath path) {
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double minZ = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    double maxZ = Double.NEGATIVE_INFINITY;

    for (int index = 0; index < path.pointCount(); index++) {
      final double x = path.centerX(index);
      final double y = path.centerY(index);
      final double z = path.centerZ(index);
      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      minZ = Math.min(minZ, z);
      maxX = Math.max(maxX, x);
      maxY = Math.max(maxY, y);
      maxZ = Math.max(maxZ, z);
    }

    return new AABB(minX, minY, minZ, maxX, maxY, maxZ).m_82400_(0.1D);
  }

  public record RenderEntry(ElectricalConnection connection, RenderPath path, AABB bounds) {
  }

  /**
   * Center accessors take a point index from 0 to pointCount - 1, while tangent and length
   * accessors take a segment index from 0 to pointCount - 2.
   */
  public record RenderPath(double[] centers, double[] tangents, double[] lengths, int pointCount) {

    private static final RenderPath EMPTY = new RenderPath(new double[0], new double[0], new double[0], 0);

    public double centerX(final int index) {
      return centers[index * 3];
    }

    public double centerY(final int index) {
      return centers[index * 3 + 1];
    }

    public double centerZ(final int index) {
      return centers[index * 3 + 2];
    }

    public double tangentX(final int index) {
      return tangents[index * 3];
    }

    public double tangentY(final int index) {
      return tangents[index * 3 + 1];
    }

    public double tangentZ(final int index) {
      return tangents[index * 3 + 2];
    }

    public double length(final int index) {
      return lengths[index];
    }
  }
}
