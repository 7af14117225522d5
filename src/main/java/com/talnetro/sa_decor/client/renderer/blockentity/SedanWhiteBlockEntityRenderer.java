/*
 * Renders a vehicle model with a hood and a trunk through GeckoLib, caching the rendered vertices
 * once the pose has stopped changing. Each block entity's hood and trunk state is tracked in
 * settleStates. After any change, 12 game ticks must pass, followed by two more normally drawn
 * frames, before a frame counts as stable. A stable frame looks up STATIC_MESHES by style, facing,
 * hood, trunk and colour. On a hit it replays the stored mesh, or draws it from GPU buffers for
 * styles without animations; on a miss it captures a normal render and stores it.
 * clearStaticMeshCache releases every stored mesh's GPU buffers and empties the cache.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_decor.client.model.SedanWhiteModel;
import com.talnetro.sa_decor.client.renderer.geo.CapturedGeoMesh;
import com.talnetro.sa_decor.client.visual.VisualRotationRenderLookup;
import com.talnetro.sa_decor.common.block.SedanStyle;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.entity.SedanWhiteBlockEntity;
import com.talnetro.sa_decor.common.visual.VisualRotation;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

import org.joml.Matrix3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class SedanWhiteBlockEntityRenderer extends GeoBlockRenderer<SedanWhiteBlockEntity> {

    private static final int RENDER_DISTANCE = 64;
    /**
     * Game ticks that must pass after a hood or trunk change before the pose can count as stable.
     */
    private static final long ANIMATION_SETTLE_TICKS = 12L;
    /**
     * Normal renders required after settling. With 2, the third qualifying frame is the first to
     * use or fill the cache.
     */
    private static final int WARMUP_RENDER_FRAMES = 2;

    /**
     * Static, so every renderer instance and every block entity in the same pose share one mesh.
     * Stored meshes hold GPU buffers that are closed when replaced or cleared.
     */
    private static final Map<MeshPoseKey, CapturedGeoMesh> STATIC_MESHES = new HashMap<>(64);

    /**
     * Weak keys let an entry disappear once its block entity is no longer referenced elsewhere.
     */
    private final Map<SedanWhiteBlockEntity, SettleState> settleStates = new WeakHashMap<>();

    public SedanWhiteBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(new SedanWhiteModel());
    }

    @Override
    public void actuallyRender(
            PoseStack poseStack,
            SedanWhiteBlockEntity animatable,
            BakedGeoModel model,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            boolean isReRender,
            float partialTick,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // Called on every frame, including re-renders, because it updates the warmup counter and
        // the recorded hood and trunk state.
        boolean stable = updateAndCheckStable(animatable);

        // Re-render passes and unsettled frames draw normally, and nothing is captured.
        if (isReRender || !stable) {
            super.actuallyRender(
                    poseStack,
                    animatable,
                    model,
                    renderType,
                    bufferSource,
                    buffer,
                    isReRender,
                    partialTick,
                    packedLight,
                    packedOverlay,
                    red,
                    green,
                    blue,
                    alpha
            );
            return;
        }

        MeshPoseKey key = meshPoseKey(animatable, red, green, blue, alpha);
        CapturedGeoMesh cachedMesh = STATIC_MESHES.get(key);
        // An empty cached mesh is treated as a miss, so the code captures again.
        if (cachedMesh != null && !cachedMesh.isEmpty()) {
            // The GPU path is tried only for styles without animations. If drawGpu returns false,
            // the mesh is replayed into the given buffer instead.
            if (shouldUseGpuFastPath(animatable)
                    && cachedMesh.drawGpu(poseStack.m_85850_().m_252922_(), visualRotationNormal(animatable),
                    renderType, packedLight, packedOverlay)) {
                return;
            }
            cachedMesh.replay(poseStack.m_85850_(), buffer, packedLight, packedOverlay);
            return;
        }

        // The normal render writes through capturingBuffer with isReRender forced to false. The
        // result becomes the mesh for this key.
        CapturedGeoMesh.CapturingVertexConsumer capturingBuffer =
                CapturedGeoMesh.capture(poseStack.m_85850_(), buffer, packedLight, packedOverlay);
        super.actuallyRender(
                poseStack,
                animatable,
                model,
                renderType,
                bufferSource,
                capturingBuffer,
                false,
                partialTick,
                packedLight,
                packedOverlay,
                red,
                green,
                blue,
                alpha
        );

        CapturedGeoMesh builtMesh = capturingBuffer.finish();
        if (!builtMesh.isEmpty()) {
            CapturedGeoMesh replaced = STATIC_MESHES.put(key, builtMesh);
            // The displaced mesh's GPU buffers are closed unless it is the very object just
            // stored.
            if (replaced != null && replaced != builtMesh) {
                replaced.closeGpuBuffers();
            }
        }
    }

    /**
     * Styles without animations are stable at once. For an animated style first seen at tick 100
     * with the hood open, settleAt is 112, so frames before tick 112 return false. At tick 112 or
     * later, two frames raise warmupFrames to 2 and return false, and the next one returns true.
     */
    private boolean updateAndCheckStable(SedanWhiteBlockEntity animatable) {
        if (!animatable.getSedanStyle().usesAnimations()) {
            return true;
        }

        boolean hoodOpen = animatable.isHoodOpen();
        boolean trunkOpen = animatable.isTrunkOpen();
        // Without a level, gameTime is Long.MIN_VALUE. A closed hood and trunk can still settle
        // then, because MIN_VALUE is never below settleAt. An open one gets Long.MAX_VALUE from
        // safeAdd and never settles.
        long gameTime = animatable.m_58904_() != null
                ? animatable.m_58904_().m_46467_()
                : Long.MIN_VALUE;
        SettleState state = this.settleStates.get(animatable);

        if (state == null) {
            long settleAt = hoodOpen || trunkOpen ? safeAdd(gameTime, ANIMATION_SETTLE_TICKS) : gameTime;
            this.settleStates.put(animatable, new SettleState(hoodOpen, trunkOpen, settleAt, 0));
            return false;
        }

        if (state.hoodOpen != hoodOpen || state.trunkOpen != trunkOpen) {
            state.hoodOpen = hoodOpen;
            state.trunkOpen = trunkOpen;
            state.settleAtGameTime = safeAdd(gameTime, ANIMATION_SETTLE_TICKS);
            state.warmupFrames = 0;
            return false;
        }

        // Warmup restarts on every frame still inside the settle window, so counting begins only
        // after it ends.
        if (gameTime < state.settleAtGameTime) {
            state.warmupFrames = 0;
            return false;
        }

        if (state.warmupFrames < WARMUP_RENDER_FRAMES) {
            state.warmupFrames++;
            return false;
        }

        return true;
    }

    private static MeshPoseKey meshPoseKey(
            SedanWhiteBlockEntity animatable,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // A state without the facing property is keyed as NORTH.
        Direction facing = animatable.m_58900_().m_61138_(SedanWhiteBlock.f_54117_)
                ? animatable.m_58900_().m_61143_(SedanWhiteBlock.f_54117_)
                : Direction.NORTH;
        return new MeshPoseKey(
                animatable.getSedanStyle(),
                facing,
                animatable.isHoodOpen(),
                animatable.isTrunkOpen(),
                Float.floatToIntBits(red),
                Float.floatToIntBits(green),
                Float.floatToIntBits(blue),
                Float.floatToIntBits(alpha)
        );
    }

    /**
     * Closes each mesh's GPU buffers before dropping the entries. An empty cache returns
     * immediately.
     */
    public static void clearStaticMeshCache() {
        if (STATIC_MESHES.isEmpty()) {
            return;
        }

        for (CapturedGeoMesh mesh : STATIC_MESHES.values()) {
            mesh.closeGpuBuffers();
        }
        STATIC_MESHES.clear();
    }

    private boolean shouldUseGpuFastPath(SedanWhiteBlockEntity animatable) {
        return !animatable.getSedanStyle().usesAnimations();
    }

    /**
     * A null or zero rotation gives the identity matrix. Otherwise, yaw, pitch and roll are
     * converted from degrees to radians and applied in that order; a yaw of 90 becomes about
     * 1.5708.
     */
    private static Matrix3f visualRotationNormal(SedanWhiteBlockEntity animatable) {
        VisualRotation rotation = VisualRotationRenderLookup.get(
                animatable.m_58900_(),
                animatable.m_58899_()
        ).rotation();
        if (rotation == null || rotation.isZero()) {
            return new Matrix3f();
        }

        float yawRadians = (float) Math.toRadians(rotation.yaw());
        float pitchRadians = (float) Math.toRadians(rotation.pitch());
        float rollRadians = (float) Math.toRadians(rotation.roll());

        return new Matrix3f()
                .rotateY(yawRadians)
                .rotateX(pitchRadians)
                .rotateZ(rollRadians);
    }

    /**
     * Long.MIN_VALUE marks an unknown game time and maps to Long.MAX_VALUE, so that deadline is
     * never reached. Sums that would overflow clamp to MAX, so MAX − 5 plus 12 gives MAX.
     */
    private static long safeAdd(long value, long delta) {
        if (value == Long.MIN_VALUE) {
            return Long.MAX_VALUE;
        }
        if (value > Long.MAX_VALUE - delta) {
            return Long.MAX_VALUE;
        }
        return value + delta;
    }

    @Override
    public boolean m_5932_(SedanWhiteBlockEntity blockEntity) {
        return false;
    }

    @Override
    public int m_142163_() {
        return RENDER_DISTANCE;
    }

    /**
     * Mutable per-entity record, changed in place by updateAndCheckStable.
     */
    private static final class SettleState {
        private boolean hoodOpen;
        private boolean trunkOpen;
        private long settleAtGameTime;
        private int warmupFrames;

        private SettleState(boolean hoodOpen, boolean trunkOpen, long settleAtGameTime, int warmupFrames) {
            this.hoodOpen = hoodOpen;
            this.trunkOpen = trunkOpen;
            this.settleAtGameTime = settleAtGameTime;
            this.warmupFrames = warmupFrames;
        }
    }

    /**
     * Record equality over all eight components decides whether two frames can share a cached
     * mesh.
     */
    private record MeshPoseKey(
            SedanStyle style,
            Direction facing,
            boolean hoodOpen,
            boolean trunkOpen,
            int red,
            int green,
            int blue,
            int alpha
    ) {
    }
}
