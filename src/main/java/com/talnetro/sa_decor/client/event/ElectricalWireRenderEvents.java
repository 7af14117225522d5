/*
 * Draws electrical cables on the client after translucent blocks, plus a tinted preview while the
 * player holds insulated copper wire. Cached connection entries are grouped into 32-block cells
 * whenever the cache's generation number changes. Each cell captures its geometry once into a
 * CapturedGeoMesh and replays it on later frames. The mesh is dropped every 20 game ticks so
 * lighting is sampled again. Every cable is built from square-section boxes tiled every half
 * block, with end caps and small cubes at bends. The batch map and the last seen generation are
 * static state, reset by clearGpuCache and on logout.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_decor.client.electric.ClientElectricalConnectionCache;
import com.talnetro.sa_decor.client.renderer.geo.CapturedGeoMesh;
import com.talnetro.sa_decor.common.electric.CablePoint;
import com.talnetro.sa_decor.common.electric.ElectricalCablePath;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sa_decor.common.item.ElectricalCableInteraction;
import com.talnetro.sacore.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Registered on the client-only event bus, so both handlers run on the render thread. The static
 * batch state is therefore touched by one thread only.
 */
@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class ElectricalWireRenderEvents {
    private static final ResourceLocation CABLE_TEXTURE =
            new ResourceLocation("sa_decor", "textures/entity/electrical_cable.png");
    private static final ResourceLocation PREVIEW_TEXTURE =
            new ResourceLocation("sa_decor", "textures/entity/electrical_cable_preview.png");
    /**
     * The stored cables and the preview use separate render types built from their own textures.
     * The cable type is the one whose vertices are captured into batch meshes.
     */
    private static final RenderType CABLE_RENDER_TYPE = RenderType.m_110458_(CABLE_TEXTURE);
    private static final RenderType PREVIEW_RENDER_TYPE = RenderType.m_110473_(PREVIEW_TEXTURE);
    /**
     * Half the side of the square cross-section. The cable is 1/16 block thick, and each joint
     * cube is 1/16 block on a side.
     */
    private static final float RADIUS = 0.5F / 16.0F;
    /**
     * World length covered by one full 0-to-1 sweep of the texture's u coordinate, so the pattern
     * repeats every half block instead of stretching.
     */
    private static final float PATTERN_LENGTH = 0.5F;
    /**
     * Segments this short or shorter are skipped, which avoids dividing by a near-zero length when
     * building the tangent.
     */
    private static final double MIN_SEGMENT_LENGTH = 0.0000001D;
    /**
     * Neighbouring segments whose tangent dot product is below this value count as a bend. For
     * unit tangents this is a turn of more than about 0.81 degrees.
     */
    private static final double COLLINEAR_DOT = 0.9999D;
    /**
     * Joint cube faces and cable end caps sample only the first eighth of the texture's u range.
     */
    private static final float JOINT_U_MAX = 0.125F;
    /**
     * Right-shifting a block coordinate by 5 gives its 32-block cell. Because the shift is
     * arithmetic it floors negatives, so -1 >> 5 is -1, not 0.
     */
    private static final int BATCH_SHIFT = 5;
    /**
     * A captured batch mesh is discarded at most this many game ticks after it was built, forcing
     * a recapture with fresh light values.
     */
    private static final long LIGHT_REFRESH_INTERVAL_TICKS = 20L;
    /**
     * Passed as both trailing arguments of CapturedGeoMesh.capture. Replay is later called with 0
     * and 0 in those positions.
     */
    private static final int CAPTURE_SENTINEL = Integer.MIN_VALUE;
    /**
     * Each row describes one long face of a segment box. The first four values are two corners as
     * (side sign, normal sign) pairs; the last two are the outward direction's side and normal
     * signs. The rows give the faces toward +normal, -normal, +side and -side.
     */
    private static final int[][] SEGMENT_FACES = {
            {1, 1, -1, 1, 0, 1},
            {1, -1, -1, -1, 0, -1},
            {1, 1, 1, -1, 1, 0},
            {-1, 1, -1, -1, -1, 0}
    };
    /**
     * Cap corners as (side sign, normal sign), listed in order around the square so the four
     * vertices form one quad.
     */
    private static final int[][] CAP_CORNERS = {{1, 1}, {-1, 1}, {-1, -1}, {1, -1}};
    /**
     * Texture coordinates matching CAP_CORNERS entry by entry. The u column is scaled by capU
     * before use.
     */
    private static final float[][] CAP_UVS = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
    // Client-side meshes grouped into 32-block cells; dropped on logout.
    private static final Map<WireBatchKey, WireBatch> PERSISTENT_BATCHES = new LinkedHashMap<>();
    /**
     * Generation of the connection cache that PERSISTENT_BATCHES was last built from.
     * Long.MIN_VALUE marks the map as not built.
     */
    private static long knownConnectionGeneration = Long.MIN_VALUE;

    private ElectricalWireRenderEvents() {
    }

    /**
     * GPU meshes are released before the connection cache is emptied. Nothing stale survives into
     * the next session.
     */
    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clearGpuCache();
        ClientElectricalConnectionCache.clear();
    }

    /**
     * Frees every batch mesh, empties the map and resets the generation marker. The next frame
     * then rebuilds the batches unless the cache reports Long.MIN_VALUE as its generation.
     */
    public static void clearGpuCache() {
        closePersistentBatches();
        PERSISTENT_BATCHES.clear();
        knownConnectionGeneration = Long.MIN_VALUE;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only one stage of the level render event draws cables; every other stage returns at
        // once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // The two fields are dereferenced below for the level time, the held item and light
        // lookups, so rendering waits until both are set.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        ItemStack heldCable = heldCable(minecraft);
        boolean holdingCable = !heldCable.m_41619_();
        List<ClientElectricalConnectionCache.RenderEntry> renderEntries =
                ClientElectricalConnectionCache.renderEntries();
        long gameTime = minecraft.f_91073_.m_46467_();
        // Runs before the empty check so that a cache that became empty still closes and drops the
        // old batches.
        ensurePersistentBatches(renderEntries, gameTime);
        if (renderEntries.isEmpty() && !holdingCable) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        // The pose is offset by the negated camera position. Vertices below are therefore given in
        // world coordinates, and m_85849_ at the end undoes the push.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
        BlockPos.MutableBlockPos lightCursor = new BlockPos.MutableBlockPos();
        // The option value converted to blocks, plus a 16-block margin. A value of 12 gives 208
        // blocks, which squares to 43264.
        double renderDistance = minecraft.f_91066_.m_231984_().m_231551_() * 16.0D + 16.0D;
        double renderDistanceSqr = renderDistance * renderDistance;
        Frustum frustum = event.getFrustum();
        // The cable consumer is requested lazily, only when a batch survives culling, and the flag
        // records whether the cable render type needs its m_109912_ call.
        boolean usedCableBuffer = false;
        VertexConsumer cableConsumer = null;

        for (WireBatch batch : PERSISTENT_BATCHES.values()) {
            // Compares the squared distance from the camera to the nearest point of the batch box,
            // so a long batch whose box reaches near the camera is still drawn.
            if (distanceToSqr(cameraPos, batch.bounds) > renderDistanceSqr) {
                continue;
            }
            // The frustum test is skipped when the event supplies none, and the batch is then
            // drawn based on distance alone.
            if (frustum != null && !frustum.m_113029_(batch.bounds)) {
                continue;
            }

            // When the refresh time has passed, the mesh is closed and cleared, and the next
            // refresh is set 20 ticks ahead. Execution then falls through to recapture in this
            // same frame, so the batch is not skipped.
            if (batch.mesh != null && gameTime >= batch.nextLightRefreshGameTime) {
                batch.mesh.closeGpuBuffers();
                batch.mesh = null;
                batch.nextLightRefreshGameTime = gameTime + LIGHT_REFRESH_INTERVAL_TICKS;
            }
            // A still-valid mesh is replayed and the per-entry geometry is not rebuilt.
            if (batch.mesh != null) {
                if (cableConsumer == null) {
                    cableConsumer = buffers.m_6299_(CABLE_RENDER_TYPE);
                }
                batch.mesh.replay(poseStack.m_85850_(), cableConsumer, 0, 0);
                usedCableBuffer = true;
                continue;
            }

            if (cableConsumer == null) {
                cableConsumer = buffers.m_6299_(CABLE_RENDER_TYPE);
            }
            // Builds a fresh mesh for this batch by emitting every entry through a capturing
            // consumer wrapped around the cable consumer.
            CapturedGeoMesh.CapturingVertexConsumer capture =
                    CapturedGeoMesh.capture(poseStack.m_85850_(), cableConsumer, CAPTURE_SENTINEL, CAPTURE_SENTINEL);
            for (ClientElectricalConnectionCache.RenderEntry renderEntry : batch.entries) {
                // Stored cables use a white tint with alpha 1 and world light. An entry whose
                // connection is loose is drawn as a smooth curve, without bend joints.
                emitCable(
                        minecraft,
                        capture,
                        matrix,
                        normalMatrix,
                        renderEntry.path(),
                        lightCursor,
                        1.0F,
                        1.0F,
                        1.0F,
                        1.0F,
                        false,
                        renderEntry.connection().loose()
                );
            }
            CapturedGeoMesh built = capture.finish();
            // An empty capture is not kept. The mesh stays null, so this batch is captured again
            // next frame.
            if (!built.isEmpty()) {
                batch.mesh = built;
            }
            usedCableBuffer = true;
        }
        if (usedCableBuffer) {
            buffers.m_109912_(CABLE_RENDER_TYPE);
        }

        if (holdingCable) {
            List<CablePoint> preview = previewPoints(minecraft, heldCable);
            // A preview needs at least two points. Fewer, including the empty list returned for a
            // dimension mismatch, draws nothing.
            if (preview.size() >= 2) {
                boolean withinReach = ElectricalCablePath.isWithinReach(
                        preview,
                        ElectricalNetworkManager.MAX_REACH_BLOCKS
                );
                VertexConsumer consumer = buffers.m_6299_(PREVIEW_RENDER_TYPE);
                ClientElectricalConnectionCache.RenderPath previewPath = ClientElectricalConnectionCache.buildRenderPath(
                        ElectricalCablePath.expandRenderablePath(minecraft.f_91073_, preview)
                );
                // Within reach the preview is tinted green (0.12, 1.0, 0.20); out of reach it is
                // red (1.0, 0.10, 0.10). Both use alpha 0.82, full brightness, and the bent style
                // with joint cubes.
                emitCable(
                        minecraft,
                        consumer,
                        matrix,
                        normalMatrix,
                        previewPath,
                        lightCursor,
                        withinReach ? 0.12F : 1.0F,
                        withinReach ? 1.0F : 0.10F,
                        withinReach ? 0.20F : 0.10F,
                        0.82F,
                        true,
                        false
                );
                buffers.m_109912_(PREVIEW_RENDER_TYPE);
            }
        }

        poseStack.m_85849_();
    }

    /**
     * Rebuilds the batch map only when the cache generation differs from the one last built. Each
     * entry goes to the 32-block cell that holds the centre of its bounds, and the cell's bounds
     * grow to enclose it. The insertion-ordered map keeps cells in the order they first appear in
     * the entry list.
     */
    private static void ensurePersistentBatches(
            List<ClientElectricalConnectionCache.RenderEntry> entries,
            long gameTime
    ) {
        long generation = ClientElectricalConnectionCache.generation();
        // When the generation is unchanged the existing batches and their meshes are kept as they
        // are.
        if (generation == knownConnectionGeneration) {
            return;
        }
        closePersistentBatches();
        PERSISTENT_BATCHES.clear();

        Map<WireBatchKey, MutableWireBatch> building = new LinkedHashMap<>();
        for (ClientElectricalConnectionCache.RenderEntry entry : entries) {
            AABB bounds = entry.bounds();
            // The centre of the entry's box is floored and then shifted into a cell index. A
            // centre x of 70.3 floors to 70, and 70 >> 5 gives cell 2.
            int cellX = Mth.m_14107_((bounds.f_82288_ + bounds.f_82291_) * 0.5D) >> BATCH_SHIFT;
            int cellY = Mth.m_14107_((bounds.f_82289_ + bounds.f_82292_) * 0.5D) >> BATCH_SHIFT;
            int cellZ = Mth.m_14107_((bounds.f_82290_ + bounds.f_82293_) * 0.5D) >> BATCH_SHIFT;
            WireBatchKey key = new WireBatchKey(cellX, cellY, cellZ);
            MutableWireBatch batch = building.computeIfAbsent(key, ignored -> new MutableWireBatch());
            batch.entries.add(entry);
            // A cell's bounds start as the first entry's box and then become the union with each
            // later entry's box.
            batch.bounds = batch.bounds == null ? bounds : union(batch.bounds, bounds);
        }

        for (Map.Entry<WireBatchKey, MutableWireBatch> entry : building.entrySet()) {
            WireBatchKey key = entry.getKey();
            MutableWireBatch buildingBatch = entry.getValue();
            // Spread light refreshes so the batches don't all rebuild on the same tick.
            long stagger = 1L + Math.floorMod(key.hashCode(), (int) LIGHT_REFRESH_INTERVAL_TICKS);
            PERSISTENT_BATCHES.put(
                    key,
                    new WireBatch(List.copyOf(buildingBatch.entries), buildingBatch.bounds, gameTime + stagger)
            );
        }
        // Stored only after the map is fully rebuilt, so the next frame skips the rebuild.
        knownConnectionGeneration = generation;
    }

    /**
     * Releases GPU buffers but leaves the map entries in place. Callers clear the map afterwards.
     */
    private static void closePersistentBatches() {
        for (WireBatch batch : PERSISTENT_BATCHES.values()) {
            if (batch.mesh != null) {
                batch.mesh.closeGpuBuffers();
                batch.mesh = null;
            }
        }
    }

    /**
     * Smallest box enclosing both arguments, taking the component-wise minimum of the lower
     * corners and maximum of the upper corners.
     */
    private static AABB union(AABB first, AABB second) {
        return new AABB(
                Math.min(first.f_82288_, second.f_82288_),
                Math.min(first.f_82289_, second.f_82289_),
                Math.min(first.f_82290_, second.f_82290_),
                Math.max(first.f_82291_, second.f_82291_),
                Math.max(first.f_82292_, second.f_82292_),
                Math.max(first.f_82293_, second.f_82293_)
        );
    }

    /**
     * Turns a render path into boxes, one per segment, and adds joint cubes unless smoothCurve is
     * set. At a bend each segment stops one radius short of the corner and the cube fills the gap.
     * At the two cable ends each segment reaches one radius past the end point, so the end caps
     * cover the end point itself.
     */
    private static void emitCable(
            Minecraft minecraft,
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            ClientElectricalConnectionCache.RenderPath path,
            BlockPos.MutableBlockPos lightCursor,
            float red,
            float green,
            float blue,
            float alpha,
            boolean fullBright,
            boolean smoothCurve
    ) {
        int count = path.pointCount();
        if (count < 2) {
            return;
        }
        int segmentCount = count - 1;
        for (int index = 0; index < segmentCount; index++) {
            // A zero-length segment contributes nothing, but its neighbours still compare tangents
            // with it through tangentDot.
            if (path.length(index) <= MIN_SEGMENT_LENGTH) {
                continue;
            }
            double tangentX = path.tangentX(index);
            double tangentY = path.tangentY(index);
            double tangentZ = path.tangentZ(index);
            // Bends are detected by comparing this segment's tangent with the previous and next
            // ones. Smooth curves never mark a bend, so their segments meet exactly at the shared
            // centre points.
            boolean bendStart = !smoothCurve && index > 0 && tangentDot(path, index, index - 1) < COLLINEAR_DOT;
            boolean bendEnd = !smoothCurve && index < segmentCount - 1
                    && tangentDot(path, index, index + 1) < COLLINEAR_DOT;
            double centerStartX = path.centerX(index);
            double centerStartY = path.centerY(index);
            double centerStartZ = path.centerZ(index);
            double centerEndX = path.centerX(index + 1);
            double centerEndY = path.centerY(index + 1);
            double centerEndZ = path.centerZ(index + 1);
            // At bends the segment is pulled back by the radius (a joint cube fills
            // the corner); at the cable ends it is extended by the radius.
            double startOffset = bendStart ? RADIUS : index == 0 ? -RADIUS : 0.0D;
            double endOffset = bendEnd ? -RADIUS : index == segmentCount - 1 ? RADIUS : 0.0D;
            double startX = centerStartX + tangentX * startOffset;
            double startY = centerStartY + tangentY * startOffset;
            double startZ = centerStartZ + tangentZ * startOffset;
            double endX = centerEndX + tangentX * endOffset;
            double endY = centerEndY + tangentY * endOffset;
            double endZ = centerEndZ + tangentZ * endOffset;
            // Only the first segment may cap its start and only the last may cap its end, so caps
            // appear just at the two ends of the cable.
            emitTiledSegment(
                    minecraft,
                    consumer,
                    matrix,
                    normalMatrix,
                    lightCursor,
                    startX, startY, startZ,
                    endX, endY, endZ,
                    index == 0,
                    index == segmentCount - 1,
                    red, green, blue, alpha, fullBright
            );
        }

        // A joint cube is added at every interior point where the incoming and outgoing tangents
        // differ enough. It is lit by the light sampled at that point.
        if (!smoothCurve) {
            for (int index = 1; index < count - 1; index++) {
                if (tangentDot(path, index - 1, index) >= COLLINEAR_DOT) {
                    continue;
                }
                double centerX = path.centerX(index);
                double centerY = path.centerY(index);
                double centerZ = path.centerZ(index);
                int light = lightAt(minecraft, lightCursor, centerX, centerY, centerZ, fullBright);
                emitJointCube(consumer, matrix, normalMatrix, centerX, centerY, centerZ, light, red, green, blue, alpha);
            }
        }
    }

    /**
     * Dot product of two segment tangents taken from the path. It is near 1 when they point the
     * same way.
     */
    private static double tangentDot(
            ClientElectricalConnectionCache.RenderPath path,
            int first,
            int second
    ) {
        return path.tangentX(first) * path.tangentX(second)
                + path.tangentY(first) * path.tangentY(second)
                + path.tangentZ(first) * path.tangentZ(second);
    }

    /**
     * Draws a straight segment as consecutive tiles, each PATTERN_LENGTH long, all sharing one
     * square cross-section frame. The side vector is horizontal and at right angles to the
     * tangent. The normal is side × tangent, turned to point upward. Light is sampled at both ends
     * of each tile.
     */
    private static void emitTiledSegment(
            Minecraft minecraft,
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            BlockPos.MutableBlockPos lightCursor,
            double startX, double startY, double startZ,
            double endX, double endY, double endZ,
            boolean capCableStart,
            boolean capCableEnd,
            float red, float green, float blue, float alpha,
            boolean fullBright
    ) {
        double deltaX = endX - startX;
        double deltaY = endY - startY;
        double deltaZ = endZ - startZ;
        double length = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        if (length <= MIN_SEGMENT_LENGTH) {
            return;
        }

        double inverseLength = 1.0D / length;
        double tangentX = deltaX * inverseLength;
        double tangentY = deltaY * inverseLength;
        double tangentZ = deltaZ * inverseLength;
        // The side vector is the tangent turned in the horizontal plane. A vertical segment has no
        // horizontal part, so world x is used instead.
        double horizontalLength = Math.sqrt(tangentX * tangentX + tangentZ * tangentZ);
        double sideX;
        double sideY = 0.0D;
        double sideZ;
        if (horizontalLength <= 1.0E-8D) {
            sideX = 1.0D;
            sideZ = 0.0D;
        } else {
            sideX = tangentZ / horizontalLength;
            sideZ = -tangentX / horizontalLength;
        }
        // The cross product of side and tangent. For a tangent of (1, 0, 0) the side is (0, 0,
        // -1), which gives a normal of (0, -1, 0); the upward flip below then makes it (0, 1, 0).
        double normalX = -sideZ * tangentY;
        double normalY = sideZ * tangentX - sideX * tangentZ;
        double normalZ = sideX * tangentY;
        double normalLength = Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
        if (normalLength <= 1.0E-8D) {
            normalX = 0.0D;
            normalY = 1.0D;
            normalZ = 0.0D;
        } else {
            double inverseNormalLength = 1.0D / normalLength;
            normalX *= inverseNormalLength;
            normalY *= inverseNormalLength;
            normalZ *= inverseNormalLength;
        }
        // Making the normal point up keeps the +normal face on top for every horizontal direction,
        // so texture orientation does not depend on which way the cable runs.
        if (normalY < 0.0D) {
            normalX = -normalX;
            normalY = -normalY;
            normalZ = -normalZ;
        }

        // A segment 1.3 long gives ceil(2.6) = 3 tiles covering 0 to 0.5, 0.5 to 1.0 and 1.0 to
        // 1.3. The max guarantees at least one tile.
        int tileCount = Math.max(1, (int) Math.ceil(length / PATTERN_LENGTH));
        for (int tile = 0; tile < tileCount; tile++) {
            double tileStartDistance = tile * PATTERN_LENGTH;
            double tileEndDistance = Math.min(length, (tile + 1) * PATTERN_LENGTH);
            double tileStartX = startX + tangentX * tileStartDistance;
            double tileStartY = startY + tangentY * tileStartDistance;
            double tileStartZ = startZ + tangentZ * tileStartDistance;
            double tileEndX = startX + tangentX * tileEndDistance;
            double tileEndY = startY + tangentY * tileEndDistance;
            double tileEndZ = startZ + tangentZ * tileEndDistance;
            // A full tile spans u from 0 to 1. The last, shorter tile of the example ends at 0.3 /
            // 0.5 = 0.6, so the texture is cut off rather than squeezed.
            float endU = (float) ((tileEndDistance - tileStartDistance) / PATTERN_LENGTH);
            int startLight = lightAt(minecraft, lightCursor, tileStartX, tileStartY, tileStartZ, fullBright);
            int endLight = lightAt(minecraft, lightCursor, tileEndX, tileEndY, tileEndZ, fullBright);
            emitSegmentBox(
                    consumer,
                    matrix,
                    normalMatrix,
                    tileStartX, tileStartY, tileStartZ,
                    tileEndX, tileEndY, tileEndZ,
                    sideX, sideY, sideZ,
                    normalX, normalY, normalZ,
                    tangentX, tangentY, tangentZ,
                    0.0F,
                    endU,
                    startLight,
                    endLight,
                    capCableStart && tile == 0,
                    capCableEnd && tile == tileCount - 1,
                    red, green, blue, alpha
            );
        }
    }

    /**
     * Returns a fixed packed light value when fullBright is set. Otherwise it reads the world's
     * light at the block holding the point, reusing the caller's mutable position so no new object
     * is made per vertex.
     */
    private static int lightAt(
            Minecraft minecraft,
            BlockPos.MutableBlockPos cursor,
            double x,
            double y,
            double z,
            boolean fullBright
    ) {
        if (fullBright) {
            return 15728880;
        }
        cursor.m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        return LevelRenderer.m_109541_(minecraft.f_91073_, cursor);
    }

    /**
     * Emits the four long faces of one tile as quads. Both start corners take startU and
     * startLight, both end corners take endU and endLight, and v runs 0 to 1 across each face.
     * Optional end caps face away along the tangent.
     */
    private static void emitSegmentBox(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            double startX, double startY, double startZ,
            double endX, double endY, double endZ,
            double sideX, double sideY, double sideZ,
            double normalX, double normalY, double normalZ,
            double tangentX, double tangentY, double tangentZ,
            float startU,
            float endU,
            int startLight,
            int endLight,
            boolean capStart,
            boolean capEnd,
            float red, float green, float blue, float alpha
    ) {
        // Each face is made of two corners at the start and the same two at the end, ordered start
        // c0, start c1, end c1, end c0 to form one quad.
        for (int[] face : SEGMENT_FACES) {
            double outwardX = sideX * face[4] + normalX * face[5];
            double outwardY = sideY * face[4] + normalY * face[5];
            double outwardZ = sideZ * face[4] + normalZ * face[5];
            putCornerVertex(consumer, matrix, normalMatrix, startX, startY, startZ, sideX, sideY, sideZ, normalX, normalY, normalZ, face[0], face[1], startU, 0.0F, startLight, outwardX, outwardY, outwardZ, red, green, blue, alpha);
            putCornerVertex(consumer, matrix, normalMatrix, startX, startY, startZ, sideX, sideY, sideZ, normalX, normalY, normalZ, face[2], face[3], startU, 1.0F, startLight, outwardX, outwardY, outwardZ, red, green, blue, alpha);
            putCornerVertex(consumer, matrix, normalMatrix, endX, endY, endZ, sideX, sideY, sideZ, normalX, normalY, normalZ, face[2], face[3], endU, 1.0F, endLight, outwardX, outwardY, outwardZ, red, green, blue, alpha);
            putCornerVertex(consumer, matrix, normalMatrix, endX, endY, endZ, sideX, sideY, sideZ, normalX, normalY, normalZ, face[0], face[1], endU, 0.0F, endLight, outwardX, outwardY, outwardZ, red, green, blue, alpha);
        }

        // Always 0.125 with the current constant. The min keeps the cap within the texture if
        // JOINT_U_MAX is raised above 1.
        float capU = Math.min(1.0F, JOINT_U_MAX);
        if (capStart) {
            // The start cap faces backward along the negated tangent and the end cap faces forward
            // along the tangent.
            emitCapQuad(consumer, matrix, normalMatrix, startX, startY, startZ, sideX, sideY, sideZ, normalX, normalY, normalZ, -tangentX, -tangentY, -tangentZ, 0.0F, capU, startLight, red, green, blue, alpha);
        }
        if (capEnd) {
            emitCapQuad(consumer, matrix, normalMatrix, endX, endY, endZ, sideX, sideY, sideZ, normalX, normalY, normalZ, tangentX, tangentY, tangentZ, 0.0F, capU, endLight, red, green, blue, alpha);
        }
    }

    /**
     * Places a vertex at one corner of the square cross-section. It offsets the centre by RADIUS
     * times the signed sum of the side and normal vectors, and then forwards to putVertex.
     */
    private static void putCornerVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            double centerX,
            double centerY,
            double centerZ,
            double sideX,
            double sideY,
            double sideZ,
            double normalX,
            double normalY,
            double normalZ,
            int cornerSide,
            int cornerNormal,
            float u,
            float v,
            int light,
            double outwardX,
            double outwardY,
            double outwardZ,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        putVertex(
                consumer,
                matrix,
                normalMatrix,
                centerX + (sideX * cornerSide + normalX * cornerNormal) * RADIUS,
                centerY + (sideY * cornerSide + normalY * cornerNormal) * RADIUS,
                centerZ + (sideZ * cornerSide + normalZ * cornerNormal) * RADIUS,
                u,
                v,
                light,
                outwardX,
                outwardY,
                outwardZ,
                red,
                green,
                blue,
                alpha
        );
    }

    /**
     * Axis-aligned cube, 2 × RADIUS on a side, centred on a bend point. It is not rotated to match
     * the cable, and its six faces carry world-axis normals.
     */
    private static void emitJointCube(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            double centerX,
            double centerY,
            double centerZ,
            int light,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        double minX = centerX - RADIUS;
        double minY = centerY - RADIUS;
        double minZ = centerZ - RADIUS;
        double maxX = centerX + RADIUS;
        double maxY = centerY + RADIUS;
        double maxZ = centerZ + RADIUS;

        emitCubeFace(consumer, matrix, normalMatrix, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0D, 0.0D, 1.0D, light, red, green, blue, alpha);
        emitCubeFace(consumer, matrix, normalMatrix, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, 0.0D, 0.0D, -1.0D, light, red, green, blue, alpha);
        emitCubeFace(consumer, matrix, normalMatrix, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0D, 1.0D, 0.0D, light, red, green, blue, alpha);
        emitCubeFace(consumer, matrix, normalMatrix, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, 0.0D, -1.0D, 0.0D, light, red, green, blue, alpha);
        emitCubeFace(consumer, matrix, normalMatrix, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, -1.0D, 0.0D, 0.0D, light, red, green, blue, alpha);
        emitCubeFace(consumer, matrix, normalMatrix, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, 1.0D, 0.0D, 0.0D, light, red, green, blue, alpha);
    }

    /**
     * One quad whose four corners get u of 0, JOINT_U_MAX, JOINT_U_MAX, 0 and v of 0, 0, 1, 1, all
     * sharing one normal and light value.
     */
    private static void emitCubeFace(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            double x0, double y0, double z0,
            double x1, double y1, double z1,
            double x2, double y2, double z2,
            double x3, double y3, double z3,
            double nx, double ny, double nz,
            int light,
            float red, float green, float blue, float alpha
    ) {
        putVertex(consumer, matrix, normalMatrix, x0, y0, z0, 0.0F, 0.0F, light, nx, ny, nz, red, green, blue, alpha);
        putVertex(consumer, matrix, normalMatrix, x1, y1, z1, JOINT_U_MAX, 0.0F, light, nx, ny, nz, red, green, blue, alpha);
        putVertex(consumer, matrix, normalMatrix, x2, y2, z2, JOINT_U_MAX, 1.0F, light, nx, ny, nz, red, green, blue, alpha);
        putVertex(consumer, matrix, normalMatrix, x3, y3, z3, 0.0F, 1.0F, light, nx, ny, nz, red, green, blue, alpha);
    }

    /**
     * Fills one end of a segment with a square quad in the plane of side and normal. Its u is
     * stretched to baseU + 0..capU, and all four vertices share the given outward direction.
     */
    private static void emitCapQuad(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            double centerX,
            double centerY,
            double centerZ,
            double sideX,
            double sideY,
            double sideZ,
            double normalX,
            double normalY,
            double normalZ,
            double outwardX,
            double outwardY,
            double outwardZ,
            float baseU,
            float capU,
            int light,
            float red, float green, float blue, float alpha
    ) {
        for (int vertex = 0; vertex < 4; vertex++) {
            putCornerVertex(
                    consumer,
                    matrix,
                    normalMatrix,
                    centerX,
                    centerY,
                    centerZ,
                    sideX,
                    sideY,
                    sideZ,
                    normalX,
                    normalY,
                    normalZ,
                    CAP_CORNERS[vertex][0],
                    CAP_CORNERS[vertex][1],
                    baseU + CAP_UVS[vertex][0] * capU,
                    CAP_UVS[vertex][1],
                    light,
                    outwardX,
                    outwardY,
                    outwardZ,
                    red,
                    green,
                    blue,
                    alpha
            );
        }
    }

    /**
     * Writes one vertex through the consumer's chained calls in a fixed order. The position goes
     * through matrix, the normal through normalMatrix, and the fixed OverlayTexture value sits
     * between the texture coordinates and the light. Coordinates are narrowed to float here.
     */
    private static void putVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            double x,
            double y,
            double z,
            float u,
            float v,
            int light,
            double outwardX,
            double outwardY,
            double outwardZ,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        consumer.m_252986_(matrix, (float) x, (float) y, (float) z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normalMatrix, (float) outwardX, (float) outwardY, (float) outwardZ)
                .m_5752_();
    }

    /**
     * Squared distance from a point to the nearest point of a box. Each axis adds the gap below
     * the minimum or above the maximum, and zero inside. A box spanning x 0 to 10 seen from x 15
     * gives dx = 5.
     */
    private static double distanceToSqr(Vec3 point, AABB bounds) {
        double dx = Math.max(Math.max(bounds.f_82288_ - point.f_82479_, 0.0D), point.f_82479_ - bounds.f_82291_);
        double dy = Math.max(Math.max(bounds.f_82289_ - point.f_82480_, 0.0D), point.f_82480_ - bounds.f_82292_);
        double dz = Math.max(Math.max(bounds.f_82290_ - point.f_82481_, 0.0D), point.f_82481_ - bounds.f_82293_);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * No preview is shown when the wire's stored selection belongs to a different dimension.
     * Otherwise the block under the crosshair is passed when the hit result is a block hit, and
     * null when it is not.
     */
    private static List<CablePoint> previewPoints(Minecraft minecraft, ItemStack cableStack) {
        String dimension = minecraft.f_91073_.m_46472_().m_135782_().toString();
        if (!ElectricalCableInteraction.selectionMatchesDimension(cableStack, dimension)) {
            return List.of();
        }
        return minecraft.f_91077_ instanceof BlockHitResult blockHit
                ? ElectricalCableInteraction.previewPoints(minecraft.f_91073_, cableStack, blockHit)
                : ElectricalCableInteraction.previewPoints(minecraft.f_91073_, cableStack, null);
    }

    /**
     * The main hand takes priority. ItemStack.f_41583_ is returned when neither hand holds the
     * wire, and the caller's m_41619_ check on that result decides whether a preview is drawn.
     */
    private static ItemStack heldCable(Minecraft minecraft) {
        ItemStack main = minecraft.f_91074_.m_21120_(InteractionHand.MAIN_HAND);
        if (main.m_150930_(ModItems.INSULATED_COPPER_WIRE.get())) {
            return main;
        }
        ItemStack off = minecraft.f_91074_.m_21120_(InteractionHand.OFF_HAND);
        return off.m_150930_(ModItems.INSULATED_COPPER_WIRE.get()) ? off : ItemStack.f_41583_;
    }

    /**
     * Cell coordinates in 32-block units. The record's equals and hashCode make equal cells share
     * one map entry, and its hashCode also seeds the refresh stagger.
     */
    private record WireBatchKey(int x, int y, int z) {
    }

    /**
     * Scratch holder used only while grouping entries. Bounds stay null until the first entry
     * arrives.
     */
    private static final class MutableWireBatch {
        private final List<ClientElectricalConnectionCache.RenderEntry> entries = new ArrayList<>();
        private AABB bounds;
    }

    /**
     * A built cell: an immutable entry list, the union of their bounds for culling, and a mesh
     * captured lazily.
     */
    private static final class WireBatch {
        private final List<ClientElectricalConnectionCache.RenderEntry> entries;
        private final AABB bounds;
        /**
         * Null until captured, after each light refresh, or when the capture was empty. While
         * null, the batch's entries are emitted again.
         */
        private CapturedGeoMesh mesh;
        /**
         * Game time at or after which an existing mesh is thrown away for relighting. It is first
         * set with a stagger and then moves forward by 20 ticks at each refresh.
         */
        private long nextLightRefreshGameTime;

        private WireBatch(
                List<ClientElectricalConnectionCache.RenderEntry> entries,
                AABB bounds,
                long nextLightRefreshGameTime
        ) {
            this.entries = entries;
            this.bounds = bounds;
            this.nextLightRefreshGameTime = nextLightRefreshGameTime;
        }
    }
}
