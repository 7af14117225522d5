/*
 * Records every vertex that a GeckoLib geometry pass writes while still passing each one on to the
 * real buffer, so the frame that captures is drawn normally. finish() turns the recorded vertices
 * into an immutable mesh. Later frames draw that mesh either through replay, vertex by vertex, or
 * through drawGpu or drawGpuPrepared. These two use one retained VertexBuffer per key of normal
 * matrix, light and overlay, kept in a least-recently-used map. All meshes share one static
 * scratch BufferBuilder for uploads, guarded by a static flag. Any GPU failure turns the fast path
 * off for that mesh and releases its buffers.
 */
package com.talnetro.sa_decor.client.renderer.geo;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.DefaultedVertexConsumer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Captures an entity's GeckoLib geometry pass into flat primitive arrays and replays it cheaply every
 * frame.
 *
 * <p>Vertices are stored in the local space of the capture root pose. Replay transforms them by a fresh
 * root {@link PoseStack.Pose} and feeds them to the real buffer.
 */
public final class CapturedGeoMesh {

    /**
     * Vertex v occupies floats [8v, 8v+8) and ints [4v, 4v+4); replay, emitRaw and the capturing
     * m_5752_ must all keep this order.
     */
    private static final int FLOATS_PER_VERTEX = 8; // x, y, z, u, v, nx, ny, nz
    private static final int INTS_PER_VERTEX = 4; // rgba, overlay, light, dynamicBits
    /**
     * Bit flags kept in the fourth int of a vertex; when a flag is set, the draw-time light or
     * overlay replaces the stored one.
     */
    private static final int FLAG_DYNAMIC_OVERLAY = 1;
    private static final int FLAG_DYNAMIC_LIGHT = 2;

    private static final int GPU_UPLOAD_SCRATCH_BYTES = 512 * 1024;
    /**
     * One 512 KiB builder is shared by every mesh, so only one upload can be in progress at a
     * time; gpuUploadBuilderInUse enforces this.
     */
    private static final BufferBuilder GPU_UPLOAD_BUILDER = new BufferBuilder(GPU_UPLOAD_SCRATCH_BYTES);
    private static boolean gpuUploadBuilderInUse;

    /** Lit entities can use several packed brightness values; keep recently seen variants resident. */
    private static final int MAX_GPU_VARIANTS = 16;

    private final float[] vertexFloats;
    private final int[] vertexInts;
    private final int vertexCount;
    /**
     * The third argument, true, puts the map in access order, so each get moves an entry to the
     * end and iteration starts at the least recently used entry, which trimGpuLightVariants relies
     * on.
     */
    private final Map<GpuVariantKey, VertexBuffer> gpuBuffers = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Once set, it stays set: both GPU draw methods return false for the rest of this mesh's life.
     */
    private boolean gpuFastPathDisabled;

    private CapturedGeoMesh(float[] vertexFloats, int[] vertexInts, int vertexCount) {
        this.vertexFloats = vertexFloats;
        this.vertexInts = vertexInts;
        this.vertexCount = vertexCount;
    }

    public boolean isEmpty() {
        return vertexCount == 0;
    }

    public int vertexCount() {
        return vertexCount;
    }

    /**
     * Positions are stored relative to the capture root, so applying a new root pose moves the
     * whole mesh. Colour is unpacked with red in the lowest byte; for example, 0xFF604020 yields
     * red 0x20, green 0x40, blue 0x60 and alpha 0xFF.
     */
    public void replay(PoseStack.Pose rootPose,
                       VertexConsumer output,
                       int packedLight,
                       int packedOverlay) {
        Matrix4f pose = rootPose.m_252922_();
        Matrix3f normal = rootPose.m_252943_();
        float[] floats = this.vertexFloats;
        int[] ints = this.vertexInts;
        int fi = 0;
        int ii = 0;

        for (int v = 0; v < this.vertexCount; v++) {
            float x = floats[fi++];
            float y = floats[fi++];
            float z = floats[fi++];
            float u = floats[fi++];
            float texV = floats[fi++];
            float nx = floats[fi++];
            float ny = floats[fi++];
            float nz = floats[fi++];

            int rgba = ints[ii++];
            int overlay = ints[ii++];
            int light = ints[ii++];
            int dynamicBits = ints[ii++];

            // If a vertex's stored light equalled the capture-time light, this frame's packedLight
            // is used instead, so lighting changes still show on a cached mesh; overlay is handled
            // the same way.
            output.m_252986_(pose, x, y, z)
                .m_6122_(rgba & 0xFF, (rgba >>> 8) & 0xFF, (rgba >>> 16) & 0xFF, (rgba >>> 24) & 0xFF)
                .m_7421_(u, texV)
                .m_86008_((dynamicBits & FLAG_DYNAMIC_OVERLAY) != 0 ? packedOverlay : overlay)
                .m_85969_((dynamicBits & FLAG_DYNAMIC_LIGHT) != 0 ? packedLight : light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
        }
    }

    /**
     * Draws the cached mesh through a retained GPU {@link VertexBuffer}. Each light/overlay/normal-matrix
     * variant is uploaded once and cached, up to {@link #MAX_GPU_VARIANTS} entries.
     *
     * @return {@code true} if the mesh was drawn on the GPU fast path, {@code false} if the caller must
     *         fall back to the immediate replay (e.g. outside the render thread).
     */
    public boolean drawGpu(Matrix4f modelViewMatrix,
                           Matrix3f normalMatrix,
                           RenderType renderType,
                           int packedLight,
                           int packedOverlay) {
        // An empty mesh counts as drawn, so the caller does not fall back to replay.
        if (this.vertexCount == 0) {
            return true;
        }
        if (this.gpuFastPathDisabled) {
            return false;
        }

        try {
            // A null result means the variant is not cached and cannot be uploaded right now,
            // either because this is not the render thread or because the scratch builder is busy.
            VertexBuffer vbo = getOrCreateGpuBuffer(normalMatrix, packedLight, packedOverlay);
            if (vbo == null) {
                return false;
            }

            // The render type's state is set up before the shader is read, because the shader this
            // draw uses is taken from RenderSystem only after that setup.
            renderType.m_110185_();
            try {
                ShaderInstance shader = RenderSystem.getShader();
                if (shader == null) {
                    return false;
                }
                vbo.m_85921_();
                vbo.m_253207_(modelViewMatrix, RenderSystem.getProjectionMatrix(), shader);
            } finally {
                // This runs even when the shader is missing or the draw throws, so the buffer
                // binding and render type state never leak into later draws.
                VertexBuffer.m_85931_();
                renderType.m_110188_();
            }
            return true;
        } catch (RuntimeException | OutOfMemoryError ignored) {
            // Disable the fast path for all later draws and fall back to the immediate replay.
            this.gpuFastPathDisabled = true;
            closeGpuBuffers();
            return false;
        }
    }

    /**
     * Draws the cached mesh with the render state and shader already set up by the caller, so this
     * method does not call {@link RenderType#m_110185_()}.
     */
    public boolean drawGpuPrepared(Matrix4f modelViewMatrix, int packedLight, int packedOverlay) {
        // A new JOML Matrix3f is the identity, so normals are baked exactly as captured, and every
        // caller of this overload shares the same cache keys.
        return drawGpuPrepared(modelViewMatrix, new Matrix3f(), packedLight, packedOverlay);
    }

    /**
     * Same flow as drawGpu, but the caller must already have set up the render state and shader,
     * and only the buffer binding is restored here.
     */
    public boolean drawGpuPrepared(Matrix4f modelViewMatrix, Matrix3f normalMatrix,
                                   int packedLight, int packedOverlay) {
        if (this.vertexCount == 0) {
            return true;
        }
        if (this.gpuFastPathDisabled) {
            return false;
        }
        try {
            VertexBuffer vbo = getOrCreateGpuBuffer(normalMatrix, packedLight, packedOverlay);
            if (vbo == null) {
                return false;
            }
            ShaderInstance shader = RenderSystem.getShader();
            if (shader == null) {
                return false;
            }
            vbo.m_85921_();
            try {
                vbo.m_253207_(modelViewMatrix, RenderSystem.getProjectionMatrix(), shader);
            } finally {
                VertexBuffer.m_85931_();
            }
            return true;
        } catch (RuntimeException | OutOfMemoryError ignored) {
            this.gpuFastPathDisabled = true;
            closeGpuBuffers();
            return false;
        }
    }

    /**
     * A cache hit is returned even off the render thread; only creating a new buffer needs the
     * render thread and the free scratch builder.
     */
    private VertexBuffer getOrCreateGpuBuffer(Matrix3f normalMatrix, int packedLight, int packedOverlay) {
        GpuVariantKey key = GpuVariantKey.of(normalMatrix, packedLight, packedOverlay);
        VertexBuffer existing = this.gpuBuffers.get(key);
        if (existing != null) {
            return existing;
        }
        if (!RenderSystem.isOnRenderThread()) {
            return null;
        }

        // The shared scratch builder is busy; let the caller use the immediate replay instead.
        if (gpuUploadBuilderInUse) {
            return null;
        }

        gpuUploadBuilderInUse = true;
        BufferBuilder builder = GPU_UPLOAD_BUILDER;
        try {
            resetUploadBuilder(builder);
            // emitRaw writes position, colour, texture coordinates, overlay, light and normal for
            // every vertex, so the format used here must accept those elements in that order.
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
            emitRaw(builder, normalMatrix, packedLight, packedOverlay);

            // Create and upload fully before publishing it to the cache, so a failed upload never
            // leaves a partial buffer reachable.
            VertexBuffer created = new VertexBuffer(VertexBuffer.Usage.STATIC);
            try {
                created.m_85921_();
                created.m_231221_(builder.m_231175_());
            } catch (RuntimeException | OutOfMemoryError uploadFailure) {
                // The half-made buffer is closed and the failure is rethrown, so the calling draw
                // method's catch turns the fast path off.
                created.close();
                throw uploadFailure;
            } finally {
                VertexBuffer.m_85931_();
                builder.m_85729_();
            }

            // The new entry goes in first and trimming follows, so a 17th variant evicts the least
            // recently used one.
            this.gpuBuffers.put(key, created);
            trimGpuLightVariants();
            return created;
        } finally {
            // Never leave the shared scratch builder open after a failed or partial build.
            if (builder.m_85732_()) {
                builder.m_85730_();
            }
            // Cleared on every exit path, so a failure cannot lock the shared builder for every
            // mesh.
            gpuUploadBuilderInUse = false;
        }
    }

    /**
     * Ends any build left open by an earlier failure before the next build starts on the same
     * builder.
     */
    private static void resetUploadBuilder(BufferBuilder builder) {
        if (builder.m_85732_()) {
            builder.m_85730_();
        }
        builder.m_85729_();
    }

    /** Closes and evicts the least recently used buffers beyond {@link #MAX_GPU_VARIANTS}. */
    private void trimGpuLightVariants() {
        // Each pass closes the oldest entry; with 17 cached variants, one pass brings the map back
        // to 16.
        while (this.gpuBuffers.size() > MAX_GPU_VARIANTS) {
            Iterator<Map.Entry<GpuVariantKey, VertexBuffer>> it =
                this.gpuBuffers.entrySet().iterator();
            if (!it.hasNext()) {
                return;
            }
            VertexBuffer evicted = it.next().getValue();
            it.remove();
            evicted.close();
        }
    }

    /** Immediate-mode emission used only to build the retained VBO; ordering matches {@link #replay}. */
    private void emitRaw(VertexConsumer raw, Matrix3f normalMatrix, int packedLight, int packedOverlay) {
        float[] floats = this.vertexFloats;
        int[] ints = this.vertexInts;
        Vector3f tmpNormal = new Vector3f();
        int fi = 0;
        int ii = 0;
        for (int v = 0; v < this.vertexCount; v++) {
            float x = floats[fi++];
            float y = floats[fi++];
            float z = floats[fi++];
            float u = floats[fi++];
            float texV = floats[fi++];
            float nx = floats[fi++];
            float ny = floats[fi++];
            float nz = floats[fi++];
            int rgba = ints[ii++];
            int overlay = ints[ii++];
            int light = ints[ii++];
            int dynamicBits = ints[ii++];
            tmpNormal.set(nx, ny, nz);
            normalMatrix.transform(tmpNormal);
            // Near-zero normals are left as they are, because normalizing a zero vector would
            // produce NaN.
            if (tmpNormal.lengthSquared() > 1.0E-8F) {
                tmpNormal.normalize();
            }
            raw.m_5483_(x, y, z)
                .m_6122_(rgba & 0xFF, (rgba >>> 8) & 0xFF, (rgba >>> 16) & 0xFF, (rgba >>> 24) & 0xFF)
                .m_7421_(u, texV)
                .m_86008_((dynamicBits & FLAG_DYNAMIC_OVERLAY) != 0 ? packedOverlay : overlay)
                .m_85969_((dynamicBits & FLAG_DYNAMIC_LIGHT) != 0 ? packedLight : light)
                .m_5601_(tmpNormal.x(), tmpNormal.y(), tmpNormal.z())
                .m_5752_();
        }
    }

    /** Cache key for one light/overlay/normal-matrix variant of the same immutable mesh. */
    private record GpuVariantKey(int packedLight, int packedOverlay,
                                 int m00, int m01, int m02, int m10, int m11, int m12,
                                 int m20, int m21, int m22) {
        private static GpuVariantKey of(Matrix3f matrix, int packedLight, int packedOverlay) {
            return new GpuVariantKey(packedLight, packedOverlay,
                Float.floatToIntBits(matrix.m00()), Float.floatToIntBits(matrix.m01()),
                Float.floatToIntBits(matrix.m02()), Float.floatToIntBits(matrix.m10()),
                Float.floatToIntBits(matrix.m11()), Float.floatToIntBits(matrix.m12()),
                Float.floatToIntBits(matrix.m20()), Float.floatToIntBits(matrix.m21()),
                Float.floatToIntBits(matrix.m22()));
        }
    }

    /**
     * The map is copied and cleared before anything is closed, so it is empty straight away; the
     * buffers themselves are closed on the render thread, either now or as a queued render call.
     */
    public void closeGpuBuffers() {
        if (this.gpuBuffers.isEmpty()) {
            return;
        }
        VertexBuffer[] buffers = this.gpuBuffers.values().toArray(VertexBuffer[]::new);
        this.gpuBuffers.clear();
        Runnable close = () -> { for (VertexBuffer buffer : buffers) { buffer.close(); } };
        if (RenderSystem.isOnRenderThread()) {
            close.run();
        } else {
            RenderSystem.recordRenderCall(close::run);
        }
    }

    /**
     * The caller must send the whole pass through the returned consumer and then call finish() on
     * it.
     */
    public static CapturingVertexConsumer capture(PoseStack.Pose rootPose,
                                                  VertexConsumer passthrough,
                                                  int packedLight,
                                                  int packedOverlay) {
        return new CapturingVertexConsumer(rootPose, passthrough, packedLight, packedOverlay);
    }

    /**
     * Passes every element call on to the real consumer and, at the end of each vertex, records
     * that vertex in root-local space.
     */
    public static final class CapturingVertexConsumer extends DefaultedVertexConsumer {

        private static final int INITIAL_VERTEX_CAPACITY = 512;

        private final VertexConsumer passthrough;
        /**
         * Both inverses are computed once per capture and map pose-space positions and normals
         * back into the root's local space.
         */
        private final Matrix4f inverseRootPose;
        private final Matrix3f inverseRootNormal;
        private final int capturePackedLight;
        private final int capturePackedOverlay;

        private final Vector4f tempPosition = new Vector4f();
        private final Vector3f tempNormal = new Vector3f();

        private float[] vertexFloats = new float[INITIAL_VERTEX_CAPACITY * FLOATS_PER_VERTEX];
        private int[] vertexInts = new int[INITIAL_VERTEX_CAPACITY * INTS_PER_VERTEX];
        private int vertexCount;

        /**
         * Pending values for the vertex being built; only colorWritten is reset after each vertex,
         * so the other values carry over until they are overwritten. Before any write, the colour
         * is white and the normal is (0, 1, 0).
         */
        private double x;
        private double y;
        private double z;
        private int colorRed = 255;
        private int colorGreen = 255;
        private int colorBlue = 255;
        private int colorAlpha = 255;
        private float u;
        private float v;
        private int overlay;
        private int light;
        private float normalX;
        private float normalY = 1.0f;
        private float normalZ;
        private boolean colorWritten;

        private CapturingVertexConsumer(PoseStack.Pose rootPose,
                                        VertexConsumer passthrough,
                                        int packedLight,
                                        int packedOverlay) {
            this.passthrough = passthrough;
            this.inverseRootPose = new Matrix4f(rootPose.m_252922_()).invert();
            this.inverseRootNormal = new Matrix3f(rootPose.m_252943_()).invert();
            this.capturePackedLight = packedLight;
            this.capturePackedOverlay = packedOverlay;
        }

        /**
         * Arrays.copyOf trims the arrays to the exact size, so the mesh gets its own arrays and is
         * not affected if this consumer keeps recording.
         */
        public CapturedGeoMesh finish() {
            int floatCount = this.vertexCount * FLOATS_PER_VERTEX;
            int intCount = this.vertexCount * INTS_PER_VERTEX;
            return new CapturedGeoMesh(
                Arrays.copyOf(this.vertexFloats, floatCount),
                Arrays.copyOf(this.vertexInts, intCount),
                this.vertexCount
            );
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.passthrough.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.colorRed = red;
            this.colorGreen = green;
            this.colorBlue = blue;
            this.colorAlpha = alpha;
            this.colorWritten = true;
            this.passthrough.m_6122_(red, green, blue, alpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            this.passthrough.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            // Packs u into the low 16 bits and v into the high 16 bits; for example, u 10 and v 3
            // give 10 | (3 << 16) = 196618. Light is packed the same way below.
            this.overlay = u | (v << 16);
            this.passthrough.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.light = u | (v << 16);
            this.passthrough.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.normalX = x;
            this.normalY = y;
            this.normalZ = z;
            this.passthrough.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            // The vertex is passed on before it is recorded, so the real buffer receives it even
            // if recording fails.
            this.passthrough.m_5752_();
            ensureCapacity(this.vertexCount + 1);

            Vector4f localPosition = this.tempPosition.set((float) this.x, (float) this.y, (float) this.z, 1.0f);
            // Maps the position from pose space back into the capture root's local space.
            this.inverseRootPose.transform(localPosition);

            Vector3f localNormal = this.tempNormal.set(this.normalX, this.normalY, this.normalZ);
            this.inverseRootNormal.transform(localNormal);
            if (localNormal.lengthSquared() > 1.0e-8f) {
                localNormal.normalize();
            }

            int red = this.colorRed;
            int green = this.colorGreen;
            int blue = this.colorBlue;
            int alpha = this.colorAlpha;
            // When no colour call came before this vertex and the inherited default-colour flag is
            // set, the default set through m_7404_ is stored instead of the previous vertex's
            // colour.
            if (!this.colorWritten && this.f_85824_) {
                red = this.f_85825_;
                green = this.f_85826_;
                blue = this.f_85827_;
                alpha = this.f_85828_;
            }

            int floatIndex = this.vertexCount * FLOATS_PER_VERTEX;
            this.vertexFloats[floatIndex] = localPosition.x();
            this.vertexFloats[floatIndex + 1] = localPosition.y();
            this.vertexFloats[floatIndex + 2] = localPosition.z();
            this.vertexFloats[floatIndex + 3] = this.u;
            this.vertexFloats[floatIndex + 4] = this.v;
            this.vertexFloats[floatIndex + 5] = localNormal.x();
            this.vertexFloats[floatIndex + 6] = localNormal.y();
            this.vertexFloats[floatIndex + 7] = localNormal.z();

            // Values equal to the capture-time light/overlay are substituted with the draw-time ones.
            int dynamicBits = 0;
            if (this.overlay == this.capturePackedOverlay) {
                dynamicBits |= FLAG_DYNAMIC_OVERLAY;
            }
            if (this.light == this.capturePackedLight) {
                dynamicBits |= FLAG_DYNAMIC_LIGHT;
            }

            int intIndex = this.vertexCount * INTS_PER_VERTEX;
            // Each channel is masked to one byte before packing, so 300 would be stored as 44.
            this.vertexInts[intIndex] = (red & 0xFF)
                | ((green & 0xFF) << 8)
                | ((blue & 0xFF) << 16)
                | ((alpha & 0xFF) << 24);
            this.vertexInts[intIndex + 1] = this.overlay;
            this.vertexInts[intIndex + 2] = this.light;
            this.vertexInts[intIndex + 3] = dynamicBits;

            this.vertexCount++;
            // Resetting this flag lets the next vertex fall back to the default colour when it
            // writes none of its own.
            this.colorWritten = false;
        }

        /**
         * Capacity grows by at least half each time: 512, then 768, then 1152 vertices, or
         * straight to the required count if that is larger.
         */
        private void ensureCapacity(int requiredVertices) {
            int currentVertices = this.vertexFloats.length / FLOATS_PER_VERTEX;
            if (requiredVertices <= currentVertices) {
                return;
            }

            int newCapacity = Math.max(requiredVertices, currentVertices + (currentVertices >> 1));
            this.vertexFloats = Arrays.copyOf(this.vertexFloats, newCapacity * FLOATS_PER_VERTEX);
            this.vertexInts = Arrays.copyOf(this.vertexInts, newCapacity * INTS_PER_VERTEX);
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            // Calling super keeps the inherited default-colour fields, which m_5752_ reads, in
            // step with the colour forwarded to the real consumer.
            super.m_7404_(red, green, blue, alpha);
            this.passthrough.m_7404_(red, green, blue, alpha);
        }

        @Override
        public void m_141991_() {
            super.m_141991_();
            this.passthrough.m_141991_();
        }
    }
}
