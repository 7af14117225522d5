/*
 * Draws blocks that have a visual rotation, after translucent blocks, using the sections that
 * ClientVisualRotationCache exposes. Each visible section is compiled once into per-layer vertex
 * buffers, which are cached by section key and rebuilt when the section's mesh signature changes.
 * The cached meshes are drawn layer by layer. Any target that could not go to the GPU is then
 * drawn block by block through a CPU buffer source. Everything here runs on the render event and
 * shares one static cache. The cache is pruned when the rotation cache's generation changes and
 * emptied when rotations or sections disappear.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.client.visual.ClientVisualRotationCache;
import com.talnetro.sa_decor.client.visual.ClientVisualRotationEmbeddiumCompat;
import com.talnetro.sa_decor.client.visual.VisualRotationRenderLookup;
import com.talnetro.sa_decor.client.visual.VisualRotationRenderTransforms;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class ClientVisualRotationOverlayRenderer {
    /**
     * 96 blocks squared (9216); both sections and single CPU-drawn targets beyond this distance
     * are skipped.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 96.0 * 96.0;
    /**
     * The index into this array is the layer byte used by the builders, the cached buffers,
     * failedLayers and layerByPosition.
     */
    private static final RenderType[] GPU_LAYERS = new RenderType[]{
            RenderType.m_110451_(),
            RenderType.m_110457_(),
            RenderType.m_110463_()
    };
    /**
     * 65536 bytes of initial capacity per builder.
     */
    private static final int SECTION_SCRATCH_BYTES = 1 << 16;

    /**
     * One builder per layer, shared by every buildSection call; each build resets a builder before
     * first use and releases it after upload, so builds must not overlap.
     */
    private static final BufferBuilder[] GPU_SECTION_BUILDERS = new BufferBuilder[]{
            new BufferBuilder(SECTION_SCRATCH_BYTES),
            new BufferBuilder(SECTION_SCRATCH_BYTES),
            new BufferBuilder(SECTION_SCRATCH_BYTES)
    };
    /**
     * Keyed by OverlaySection.sectionKey(); entries own GPU buffers and must be closed when
     * removed.
     */
    private static final Long2ObjectOpenHashMap<CachedOverlaySection> GPU_SECTION_CACHE = new Long2ObjectOpenHashMap<>();
    /**
     * MIN_VALUE after a clear makes the next generation comparison differ (unless generation()
     * itself returns MIN_VALUE), so pruneDeadSections runs again.
     */
    private static long knownCacheGeneration = Long.MIN_VALUE;

    private ClientVisualRotationOverlayRenderer() {
    }

    /**
     * The cache is emptied and the generation reset at once, while the buffers are closed from a
     * snapshot. The closing happens immediately on the render thread, or is queued with
     * recordRenderCall from any other thread.
     */
    public static void clearGpuCache() {
        if (GPU_SECTION_CACHE.isEmpty()) {
            knownCacheGeneration = Long.MIN_VALUE;
            return;
        }

        CachedOverlaySection[] sections = GPU_SECTION_CACHE.values().toArray(CachedOverlaySection[]::new);
        GPU_SECTION_CACHE.clear();
        knownCacheGeneration = Long.MIN_VALUE;
        Runnable closeTask = () -> {
            for (CachedOverlaySection section : sections) {
                section.close();
            }
        };
        if (RenderSystem.isOnRenderThread()) {
            closeTask.run();
        } else {
            RenderSystem.recordRenderCall(closeTask::run);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        // Without the overlay fallback or active rotations, release any cached GPU buffers.
        if (!ClientVisualRotationEmbeddiumCompat.canUseOverlayFallback()
                || !ClientVisualRotationCache.hasActiveRotations()) {
            if (!GPU_SECTION_CACHE.isEmpty()) {
                clearGpuCache();
            }
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        List<ClientVisualRotationCache.OverlaySection> sections = ClientVisualRotationCache.overlaySections();
        if (sections.isEmpty()) {
            if (!GPU_SECTION_CACHE.isEmpty()) {
                clearGpuCache();
            }
            return;
        }

        long cacheGeneration = ClientVisualRotationCache.generation();
        // Pruning is tied to generation changes so unchanged frames skip rebuilding the key set.
        if (cacheGeneration != knownCacheGeneration) {
            knownCacheGeneration = cacheGeneration;
            pruneDeadSections(sections);
        }

        Vec3 cameraPosition = event.getCamera().m_90583_();
        Frustum frustum = event.getFrustum();
        double cameraX = cameraPosition.f_82479_;
        double cameraY = cameraPosition.f_82480_;
        double cameraZ = cameraPosition.f_82481_;

        List<VisibleSection> visibleSections = new ArrayList<>(sections.size());
        for (ClientVisualRotationCache.OverlaySection section : sections) {
            // Distance is measured to the nearest point of the section bounds, so a large section
            // is kept while any part of it is in range; a null frustum skips only the frustum
            // test.
            if (distanceToSqr(cameraX, cameraY, cameraZ, section.bounds()) > MAX_RENDER_DISTANCE_SQR
                    || frustum != null && !frustum.m_113029_(section.bounds())) {
                continue;
            }

            // Sections are compiled lazily, only once they are in range and in view.
            CachedOverlaySection cached = getOrBuildSection(minecraft, section);
            visibleSections.add(new VisibleSection(section, cached));
        }

        if (visibleSections.isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // Layers are drawn one at a time across all visible sections, so each render type's state
        // is set up at most once per frame.
        for (byte layerIndex = 0; layerIndex < GPU_LAYERS.length; layerIndex++) {
            RenderType renderType = GPU_LAYERS[layerIndex];
            boolean renderStateActive = false;
            ShaderInstance shader = null;

            for (VisibleSection visible : visibleSections) {
                CachedOverlaySection cached = visible.cached();
                VertexBuffer vertexBuffer = cached.buffer(layerIndex);
                if (vertexBuffer == null || cached.layerFailed(layerIndex)) {
                    continue;
                }

                // Render state is set up on the first section that has a buffer for this layer, so
                // layers no section uses cost nothing.
                if (!renderStateActive) {
                    renderType.m_110185_();
                    renderStateActive = true;
                    shader = RenderSystem.getShader();
                    // With no shader bound, the layer is failed for every visible section. That
                    // closes their buffers for this layer and sends those targets to the CPU pass
                    // below.
                    if (shader == null) {
                        for (VisibleSection candidate : visibleSections) {
                            candidate.cached().failLayer(layerIndex);
                        }
                        break;
                    }
                }

                ClientVisualRotationCache.OverlaySection section = visible.section();
                poseStack.m_85836_();
                // Cached meshes are compiled relative to the section origin, so only the
                // origin-to-camera offset is applied here.
                poseStack.m_85837_(section.originX() - cameraX, section.originY() - cameraY, section.originZ() - cameraZ);
                try {
                    vertexBuffer.m_85921_();
                    vertexBuffer.m_253207_(poseStack.m_85850_().m_252922_(), RenderSystem.getProjectionMatrix(), shader);
                } catch (RuntimeException gpuFailure) {
                    // A draw failure disables just this layer of this section; failLayer closes
                    // its buffer, and from then on the targets draw through the CPU path.
                    cached.failLayer(layerIndex);
                    SADecor.LOGGER.debug(
                            "VBO do overlay de rotacao visual falhou na section [{}, {}, {}]; usando fallback CPU para a camada {}",
                            section.sectionX(), section.sectionY(), section.sectionZ(), layerIndex, gpuFailure);
                } finally {
                    VertexBuffer.m_85931_();
                    poseStack.m_85849_();
                }
            }

            // Render state is cleared only if it was set up; a null-shader break still reaches
            // this.
            if (renderStateActive) {
                renderType.m_110188_();
            }
        }

        // The CPU buffer source is fetched only when a fallback target is actually drawn.
        MultiBufferSource.BufferSource buffer = null;
        boolean usedCpuBuffer = false;
        for (VisibleSection visible : visibleSections) {
            ClientVisualRotationCache.OverlaySection section = visible.section();
            CachedOverlaySection cached = visible.cached();
            if (!cached.requiresCpuFallback()) {
                continue;
            }

            for (ClientVisualRotationCache.OverlayTarget target : section.targets()) {
                BlockPos pos = target.pos();
                // layerFor returns -1 for targets never compiled to the GPU, and layerFailed
                // treats -1 as failed. Only targets whose GPU layer is intact are skipped.
                byte layerIndex = cached.layerFor(pos.m_121878_());
                if (layerIndex >= 0 && !cached.layerFailed(layerIndex)) {
                    continue;
                }

                // Single targets are measured from the block centre (+0.5 on each axis), unlike
                // sections, which use their bounds.
                double dx = pos.m_123341_() + 0.5D - cameraX;
                double dy = pos.m_123342_() + 0.5D - cameraY;
                double dz = pos.m_123343_() + 0.5D - cameraZ;
                if (dx * dx + dy * dy + dz * dz > MAX_RENDER_DISTANCE_SQR
                        || frustum != null && !frustum.m_113029_(target.visibilityBounds())) {
                    continue;
                }

                if (buffer == null) {
                    buffer = minecraft.m_91269_().m_110104_();
                }
                renderBlockModel(minecraft, poseStack, buffer, target, cameraX, cameraY, cameraZ);
                usedCpuBuffer = true;
            }
        }

        // The batch is ended once, after all fallback targets have been queued.
        if (usedCpuBuffer && buffer != null) {
            buffer.m_109911_();
        }
    }

    /**
     * Returns the cached section when its signature still matches the section's meshSignature().
     * For example, a cached signature of 5 against a current 6 closes and removes the old entry,
     * then compiles and stores a new one under the same key.
     */
    private static CachedOverlaySection getOrBuildSection(
            Minecraft minecraft,
            ClientVisualRotationCache.OverlaySection section
    ) {
        long key = section.sectionKey();
        CachedOverlaySection cached = GPU_SECTION_CACHE.get(key);
        if (cached != null && cached.signature == section.meshSignature()) {
            return cached;
        }

        if (cached != null) {
            cached.close();
            GPU_SECTION_CACHE.remove(key);
        }

        CachedOverlaySection built = buildSection(minecraft, section);
        GPU_SECTION_CACHE.put(key, built);
        return built;
    }

    /**
     * Two phases. First, every target's model is rendered into the shared builder for its layer,
     * and its packed position is mapped to that layer. Second, each used builder is uploaded into
     * a STATIC vertex buffer. A failure in either phase marks all layers failed and empties the
     * position map, so the whole section is drawn on the CPU path.
     */
    private static CachedOverlaySection buildSection(
            Minecraft minecraft,
            ClientVisualRotationCache.OverlaySection section
    ) {
        BufferBuilder[] builders = GPU_SECTION_BUILDERS;
        boolean[] builderUsed = new boolean[GPU_LAYERS.length];
        Long2ByteOpenHashMap layerByPosition = new Long2ByteOpenHashMap(section.targets().size());
        // -1 is returned for positions not in the map, meaning "not on the GPU".
        layerByPosition.defaultReturnValue((byte) -1);
        int nonGpuTargetCount = 0;
        boolean failed = false;

        try {
            for (ClientVisualRotationCache.OverlayTarget target : section.targets()) {
                RenderType actualLayer = ItemBlockRenderTypes.m_109284_(target.state(), false);
                byte layerIndex = gpuLayerIndex(actualLayer);
                // Targets whose render type is not one of GPU_LAYERS are counted and left for the
                // CPU path.
                if (layerIndex < 0) {
                    nonGpuTargetCount++;
                    continue;
                }

                BufferBuilder builder = builders[layerIndex];
                // A builder is reset and begun only for the first target of its layer in this
                // build.
                if (!builderUsed[layerIndex]) {
                    resetSectionBuilder(builder);
                    builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);
                    builderUsed[layerIndex] = true;
                }

                // Each target gets a fresh pose translated by its offset from the section origin,
                // so the compiled mesh is origin-relative.
                PoseStack compilePose = new PoseStack();
                BlockPos pos = target.pos();
                compilePose.m_252880_(
                        pos.m_123341_() - section.originX(),
                        pos.m_123342_() - section.originY(),
                        pos.m_123343_() - section.originZ()
                );

                VisualRotationRenderLookup.Result visual = target.visual();
                boolean pushed = VisualRotationRenderTransforms.apply(
                        compilePose,
                        visual.rotation(),
                        visual.pivotX(),
                        visual.pivotY(),
                        visual.pivotZ(),
                        visual.floorOffsetY()
                );

                // The buffer function ignores the requested type and always returns this layer's
                // builder, so the whole model lands in one layer.
                minecraft.m_91289_().m_110912_(
                        target.state(),
                        compilePose,
                        ignored -> builder,
                        target.packedLight(),
                        OverlayTexture.f_118083_
                );

                if (pushed) {
                    compilePose.m_85849_();
                }

                // The position is recorded only after its model rendered without throwing.
                layerByPosition.put(pos.m_121878_(), layerIndex);
            }
        } catch (RuntimeException | OutOfMemoryError buildFailure) {
            failed = true;
            SADecor.LOGGER.warn(
                    "Falha ao compilar VBO da rotacao visual na section [{}, {}, {}]. O renderer usara o caminho CPU.",
                    section.sectionX(),
                    section.sectionY(),
                    section.sectionZ(),
                    buildFailure
            );
        }

        VertexBuffer[] vertexBuffers = new VertexBuffer[GPU_LAYERS.length];
        boolean[] failedLayers = new boolean[GPU_LAYERS.length];
        // After a compile failure, every layer is marked failed and used builders are reset for
        // the next build. The total target count is passed as the non-GPU count, so
        // requiresCpuFallback is true.
        if (failed) {
            for (int index = 0; index < failedLayers.length; index++) {
                failedLayers[index] = true;
                if (builderUsed[index]) {
                    resetSectionBuilder(builders[index]);
                }
            }
            layerByPosition.clear();
            layerByPosition.defaultReturnValue((byte) -1);
            return new CachedOverlaySection(
                    section.meshSignature(),
                    vertexBuffers,
                    failedLayers,
                    layerByPosition,
                    section.targets().size()
            );
        }

        try {
            for (int index = 0; index < builders.length; index++) {
                if (!builderUsed[index]) {
                    continue;
                }

                BufferBuilder builder = builders[index];
                VertexBuffer vertexBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
                try {
                    vertexBuffer.m_85921_();
                    // Each used builder's finished data is uploaded into a new buffer; the finally
                    // block unbinds, releases the builder and clears its used flag whether or not
                    // the upload succeeded.
                    vertexBuffer.m_231221_(builder.m_231175_());
                    vertexBuffers[index] = vertexBuffer;
                } catch (RuntimeException | OutOfMemoryError uploadFailure) {
                    vertexBuffer.close();
                    // A buffer that failed mid-upload is closed here before rethrowing, since it
                    // never reached the array.
                    throw uploadFailure;
                } finally {
                    VertexBuffer.m_85931_();
                    builder.m_85729_();
                    builderUsed[index] = false;
                }
            }
        } catch (RuntimeException | OutOfMemoryError uploadFailure) {
            for (VertexBuffer vertexBuffer : vertexBuffers) {
                if (vertexBuffer != null) {
                    vertexBuffer.close();
                }
            }
            for (int index = 0; index < failedLayers.length; index++) {
                failedLayers[index] = true;
            }
            for (int index = 0; index < builders.length; index++) {
                if (builderUsed[index]) {
                    resetSectionBuilder(builders[index]);
                    builderUsed[index] = false;
                }
            }
            layerByPosition.clear();
            layerByPosition.defaultReturnValue((byte) -1);
            SADecor.LOGGER.warn(
                    "Falha no upload GPU da rotacao visual na section [{}, {}, {}]. O renderer usara o caminho CPU.",
                    section.sectionX(),
                    section.sectionY(),
                    section.sectionZ(),
                    uploadFailure
            );
        }

        return new CachedOverlaySection(
                section.meshSignature(),
                vertexBuffers,
                failedLayers,
                layerByPosition,
                nonGpuTargetCount
        );
    }

    /**
     * Calls m_85730_ only when m_85732_ reports true, then m_85729_ every time, so a shared
     * builder left in any state can be begun again.
     */
    private static void resetSectionBuilder(BufferBuilder builder) {
        if (builder.m_85732_()) {
            builder.m_85730_();
        }
        builder.m_85729_();
    }

    /**
     * Matches by identity: a type that is the very instance in GPU_LAYERS[2] gives 2, and any
     * other instance gives -1.
     */
    private static byte gpuLayerIndex(RenderType renderType) {
        for (byte index = 0; index < GPU_LAYERS.length; index++) {
            if (renderType == GPU_LAYERS[index]) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Closes and drops cached sections whose keys are no longer in the current list. Keys are
     * copied to an array first because entries are removed while iterating.
     */
    private static void pruneDeadSections(List<ClientVisualRotationCache.OverlaySection> sections) {
        if (GPU_SECTION_CACHE.isEmpty()) {
            return;
        }

        LongOpenHashSet activeKeys = new LongOpenHashSet(sections.size());
        for (ClientVisualRotationCache.OverlaySection section : sections) {
            activeKeys.add(section.sectionKey());
        }

        long[] cachedKeys = GPU_SECTION_CACHE.keySet().toLongArray();
        for (long cachedKey : cachedKeys) {
            if (!activeKeys.contains(cachedKey)) {
                CachedOverlaySection removed = GPU_SECTION_CACHE.remove(cachedKey);
                if (removed != null) {
                    removed.close();
                }
            }
        }
    }

    /**
     * Squared distance from the point to the nearest point of the box, zero inside it. For
     * example, x = 10 against minX 16 and maxX 32 gives dx = max(max(6, 0), -22) = 6.
     */
    private static double distanceToSqr(double x, double y, double z, AABB bounds) {
        double dx = Math.max(Math.max(bounds.f_82288_ - x, 0.0D), x - bounds.f_82291_);
        double dy = Math.max(Math.max(bounds.f_82289_ - y, 0.0D), y - bounds.f_82292_);
        double dz = Math.max(Math.max(bounds.f_82290_ - z, 0.0D), z - bounds.f_82293_);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Applies the same rotation transform as compilation, but offsets from the camera instead of
     * the section origin, and draws into the shared buffer source.
     */
    private static void renderBlockModel(
            Minecraft minecraft,
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            ClientVisualRotationCache.OverlayTarget target,
            double cameraX,
            double cameraY,
            double cameraZ
    ) {
        BlockPos pos = target.pos();
        VisualRotationRenderLookup.Result visual = target.visual();

        poseStack.m_85836_();
        poseStack.m_85837_(pos.m_123341_() - cameraX, pos.m_123342_() - cameraY, pos.m_123343_() - cameraZ);

        boolean pushed = VisualRotationRenderTransforms.apply(
                poseStack,
                visual.rotation(),
                visual.pivotX(),
                visual.pivotY(),
                visual.pivotZ(),
                visual.floorOffsetY()
        );

        minecraft.m_91289_().m_110912_(
                target.state(),
                poseStack,
                buffer,
                target.packedLight(),
                OverlayTexture.f_118083_
        );

        // The extra pop happens only when apply reported that it pushed, keeping the pose stack
        // balanced.
        if (pushed) {
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
    }

    /**
     * Pairs a section from the rotation cache with its compiled GPU state for the current frame.
     */
    private record VisibleSection(
            ClientVisualRotationCache.OverlaySection section,
            CachedOverlaySection cached
    ) {
    }

    /**
     * GPU state for one section: a buffer per layer (null when the layer is unused or failed),
     * per-layer failure flags, the layer each packed position was compiled into, and the count of
     * targets with no GPU layer.
     */
    private static final class CachedOverlaySection {
        /**
         * The meshSignature the buffers were built from; a mismatch triggers a rebuild.
         */
        private final long signature;
        private final VertexBuffer[] buffers;
        private final boolean[] failedLayers;
        private final Long2ByteOpenHashMap layerByPosition;
        private final int nonGpuTargetCount;

        private CachedOverlaySection(
                long signature,
                VertexBuffer[] buffers,
                boolean[] failedLayers,
                Long2ByteOpenHashMap layerByPosition,
                int nonGpuTargetCount
        ) {
            this.signature = signature;
            this.buffers = buffers;
            this.failedLayers = failedLayers;
            this.layerByPosition = layerByPosition;
            this.nonGpuTargetCount = nonGpuTargetCount;
        }

        private VertexBuffer buffer(byte layerIndex) {
            return layerIndex >= 0 && layerIndex < buffers.length ? buffers[layerIndex] : null;
        }

        private byte layerFor(long packedPos) {
            return layerByPosition.get(packedPos);
        }

        /**
         * Out-of-range indices count as failed, so the -1 from layerFor always routes a target to
         * the CPU path.
         */
        private boolean layerFailed(byte layerIndex) {
            return layerIndex < 0 || layerIndex >= failedLayers.length || failedLayers[layerIndex];
        }

        /**
         * Marks the layer failed and nulls the slot before closing the buffer, so later frames
         * neither draw nor close it again.
         */
        private void failLayer(byte layerIndex) {
            if (layerIndex >= 0 && layerIndex < failedLayers.length) {
                failedLayers[layerIndex] = true;
                VertexBuffer vertexBuffer = buffers[layerIndex];
                buffers[layerIndex] = null;
                if (vertexBuffer != null) {
                    vertexBuffer.close();
                }
            }
        }

        /**
         * True when some targets were never on the GPU or any layer has failed; the CPU pass then
         * checks each target individually.
         */
        private boolean requiresCpuFallback() {
            if (nonGpuTargetCount > 0) {
                return true;
            }
            for (boolean failedLayer : failedLayers) {
                if (failedLayer) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Slots are nulled as they are closed, so a second close() does nothing; failure flags are
         * left as they were.
         */
        private void close() {
            for (int index = 0; index < buffers.length; index++) {
                VertexBuffer vertexBuffer = buffers[index];
                buffers[index] = null;
                if (vertexBuffer != null) {
                    vertexBuffer.close();
                }
            }
        }
    }
}
