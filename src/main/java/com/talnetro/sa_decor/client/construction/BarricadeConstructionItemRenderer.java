/*
 * Renders the construction item through GeckoLib, and in the two first-person contexts adds a pose
 * mirrored per hand plus a spring-smoothed view-model sway. The sway is driven by camera turning,
 * player movement and a walk bob. m_108829_ records the stack and display context for one render
 * so the hammer and arm layers, getInstanceId and the bone filtering can query them, then clears
 * them. Sway state lives in fields between frames: each frame derives targets from yaw and pitch
 * speed and player velocity, then smoothDamp eases six offset channels toward them. A missing
 * player or a frame gap over 0.25 seconds resets that state.
 */
package com.talnetro.sa_decor.client.construction;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.common.item.BarricadeConstructionItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class BarricadeConstructionItemRenderer
        extends GeoItemRenderer<BarricadeConstructionItem> {
    /**
     * Every render that is not first person uses this shared instance id, so those renders share
     * one animation state instead of one per stack.
     */
    private static final long STATIC_POSE_INSTANCE_ID = -9_223_372_036_854_775_727L;

    private static final double FIRST_PERSON_X = 0.75;
    private static final double FIRST_PERSON_Y = -0.38;
    private static final double FIRST_PERSON_Z = 0.95;

    private static final float FIRST_PERSON_SCALE = 1.1F;

    private static final float FIRST_PERSON_ROT_X = 0.0F;
    private static final float FIRST_PERSON_ROT_Y = 180.0F;
    private static final float FIRST_PERSON_ROT_Z = 0.0F;

    /**
     * SWAY_SMOOTH_TIME is the response time smoothDamp uses for each sway channel.
     * MAX_SWAY_FRAME_GAP is the longest pause, in seconds, before sway restarts from rest instead
     * of reacting to the jump.
     */
    private static final float SWAY_SMOOTH_TIME = 0.21F;
    private static final float MAX_SWAY_FRAME_GAP = 0.25F;
    private static final float SWAY_STRENGTH = 0.45F;

    /**
     * This is how far the bob phase advances, in radians, per block travelled horizontally.
     */
    private static final float BOB_RADIANS_PER_BLOCK = 4.4F;

    private static final float WALK_BOB_AMPLITUDE = 0.012F;
    private static final float RUN_BOB_AMPLITUDE = 0.019F;
    private static final float CROUCH_BOB_AMPLITUDE = 0.006F;

    private static final float BOB_AMPLITUDE_FOLLOW_TIME = 0.23F;

    /**
     * These hold real values only inside m_108829_. Outside it they hold the reset values, so the
     * query methods report false.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;

    /**
     * hasLastCamera stays false until a frame has recorded lastYaw, lastPitch and
     * lastSwayNanoTime, because a turn speed needs two frames.
     */
    private boolean hasLastCamera;
    private float lastYaw;
    private float lastPitch;
    private long lastSwayNanoTime;

    private float swayX;
    private float swayY;
    private float swayZ;

    private float swayRotX;
    private float swayRotY;
    private float swayRotZ;

    /**
     * smoothDamp carries these per-channel velocities from frame to frame, which keeps sway
     * continuous when the targets change.
     */
    private float swayXVelocity;
    private float swayYVelocity;
    private float swayZVelocity;

    private float swayRotXVelocity;
    private float swayRotYVelocity;
    private float swayRotZVelocity;

    /**
     * The walk bob's phase and eased amplitude, kept between frames.
     */
    private float walkBobPhase;
    private float walkBobAmplitude;

    public BarricadeConstructionItemRenderer() {
        super(new BarricadeConstructionModel());
        // Both layers are given this renderer so they can read its per-render stack and context.
        addRenderLayer(new BarricadeConstructionPlayerArmLayer(this));
        addRenderLayer(new BarricadeConstructionHammerLayer(this));
    }

    @Override
    public long getInstanceId(BarricadeConstructionItem animatable) {
        // GeoItem.getId keys animation state per stack only in first person; every other context
        // uses the constant id.
        return isFirstPerson(this.currentDisplayContext)
                ? GeoItem.getId(this.currentStack)
                : STATIC_POSE_INSTANCE_ID;
    }

    @Override
    public void m_108829_(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Null arguments are replaced so the query methods and getInstanceId never see null.
        this.currentStack = stack == null ? ItemStack.f_41583_ : stack;
        this.currentDisplayContext = displayContext == null
                ? ItemDisplayContext.NONE
                : displayContext;

        // Sway is pushed before the first-person pose, so it acts in the outer frame and moves the
        // posed item as a whole.
        boolean transformed = isFirstPerson(this.currentDisplayContext);

        if (transformed) {
            poseStack.m_85836_();
            applyViewModelSway(this.currentDisplayContext, poseStack);
            applyFirstPersonPose(poseStack, this.currentDisplayContext);
        }

        // The finally block pops the pose stack and clears the per-render fields even if the
        // superclass render throws. A failure therefore cannot leave the stack unbalanced or leave
        // first-person state behind.
        try {
            super.m_108829_(
                    stack,
                    displayContext,
                    poseStack,
                    bufferSource,
                    packedLight,
                    packedOverlay
            );
        } finally {
            if (transformed) {
                poseStack.m_85849_();
            }

            this.currentStack = ItemStack.f_41583_;
            this.currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    private void applyFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        // For the left hand the X offset and the Y and Z rotations are negated. For example, the
        // left hand gets translation (-0.75, -0.38, 0.95) and a -180 degree Y turn.
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        double mirror = left ? -1.0D : 1.0D;

        poseStack.m_85837_(FIRST_PERSON_X * mirror, FIRST_PERSON_Y, FIRST_PERSON_Z);

        poseStack.m_252781_(Axis.f_252529_.m_252977_(FIRST_PERSON_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(FIRST_PERSON_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(FIRST_PERSON_ROT_Z * (float) mirror));

        poseStack.m_85841_(
                FIRST_PERSON_SCALE,
                FIRST_PERSON_SCALE,
                FIRST_PERSON_SCALE
        );
    }

    private void applyViewModelSway(ItemDisplayContext context, PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();

        // Without a player there is nothing to track, so state is cleared and no sway transform is
        // applied this frame.
        if (minecraft.f_91074_ == null) {
            resetSwayState();
            return;
        }

        float yaw = minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_.m_146909_();
        long now = System.nanoTime();

        // The first tracked frame only records the camera and pushes no transform, so the item
        // draws at its unswayed pose.
        if (!this.hasLastCamera) {
            beginSwayTracking(yaw, pitch, now);
            return;
        }

        float rawDeltaTime = (now - this.lastSwayNanoTime) / 1_000_000_000.0F;

        // A pause longer than 0.25 s would read as a huge turn speed, so sway restarts from rest
        // instead.
        if (rawDeltaTime > MAX_SWAY_FRAME_GAP) {
            resetSwayState();
            beginSwayTracking(yaw, pitch, now);
            return;
        }

        // The time step is capped at 0.1 s. A negative reading becomes 0, which makes
        // updateAndApplySway skip the smoothing step.
        float deltaTime = Mth.m_14036_(
                rawDeltaTime,
                0.0F,
                0.1F
        );

        this.lastSwayNanoTime = now;

        // The yaw difference goes through Mth.m_14177_ before it is clamped to plus or minus 35
        // degrees; pitch is clamped directly.
        float yawDelta = Mth.m_14036_(
                Mth.m_14177_(yaw - this.lastYaw),
                -35.0F,
                35.0F
        );

        float pitchDelta = Mth.m_14036_(
                pitch - this.lastPitch,
                -35.0F,
                35.0F
        );

        this.lastYaw = yaw;
        this.lastPitch = pitch;

        // The floor avoids dividing by zero. Speeds are in degrees per second, capped at plus or
        // minus 1000; for example, 5 degrees of yaw in 0.05 s gives 100.
        float safeDeltaTime = Math.max(deltaTime, 0.0001F);
        float yawVelocity = Mth.m_14036_(
                yawDelta / safeDeltaTime,
                -1000.0F,
                1000.0F
        );

        float pitchVelocity = Mth.m_14036_(
                pitchDelta / safeDeltaTime,
                -1000.0F,
                1000.0F
        );

        // handSide mirrors the sideways channels for the left hand so the sway direction matches
        // the hand.
        float handSide = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                ? -1.0F
                : 1.0F;

        // Example: a right-hand yaw speed of 100 gives targetX = -0.072 and targetRotY = -5.3
        // degrees, before the 0.45 SWAY_STRENGTH scale.
        float targetX = Mth.m_14036_(
                -yawVelocity * 0.00072F * handSide,
                -0.42F,
                0.42F
        );

        float targetY = Mth.m_14036_(
                pitchVelocity * 0.00050F,
                -0.30F,
                0.30F
        );

        // The Z target only pulls toward negative Z, scaled by the absolute turn speed on both
        // axes and capped at -0.17.
        float targetZ = Mth.m_14036_(
                Math.abs(yawVelocity) * -0.00016F
                        + Math.abs(pitchVelocity) * -0.00010F,
                -0.17F,
                0.0F
        );

        float targetRotX = Mth.m_14036_(
                pitchVelocity * 0.045F,
                -25.0F,
                25.0F
        );

        float targetRotY = Mth.m_14036_(
                -yawVelocity * 0.053F * handSide,
                -34.0F,
                34.0F
        );

        float targetRotZ = Mth.m_14036_(
                (-yawVelocity * 0.034F + pitchVelocity * 0.014F) * handSide,
                -23.0F,
                23.0F
        );

        targetX += Mth.m_14036_(
                pitchVelocity * -0.00014F * handSide,
                -0.065F,
                0.065F
        );

        targetY += Mth.m_14036_(
                Math.abs(yawVelocity) * -0.000075F,
                -0.060F,
                0.0F
        );

        Vec3 velocity = minecraft.f_91074_.m_20184_();

        // Yaw is converted to radians so the velocity can be split into a part along the facing
        // direction and a part across it.
        float yawRad = minecraft.f_91074_.m_146908_() * 0.017453292F;

        float forwardSpeed = (float) (
                -velocity.f_82479_ * Mth.m_14031_(yawRad)
                        + velocity.f_82481_ * Mth.m_14089_(yawRad)
        );

        float strafeSpeed = (float) (
                velocity.f_82479_ * Mth.m_14089_(yawRad)
                        + velocity.f_82481_ * Mth.m_14031_(yawRad)
        );

        targetX += Mth.m_14036_(
                -strafeSpeed * 0.10F * handSide,
                -0.065F,
                0.065F
        );

        targetZ += Mth.m_14036_(
                -Math.abs(forwardSpeed) * 0.070F,
                -0.042F,
                0.0F
        );

        targetRotZ += Mth.m_14036_(
                -strafeSpeed * 16.0F * handSide,
                -6.5F,
                6.5F
        );

        targetRotX += Mth.m_14036_(
                forwardSpeed * 12.0F,
                -5.5F,
                5.5F
        );

        float horizontalSpeed = Mth.m_14116_(
                (float) (
                        velocity.f_82479_ * velocity.f_82479_
                                + velocity.f_82481_ * velocity.f_82481_
                )
        );

        // The per-tick horizontal velocity times 20 gives blocks per second.
        float speedBlocksPerSecond = horizontalSpeed * 20.0F;

        float targetBobAmplitude = 0.0F;

        boolean isGrounded = minecraft.f_91074_.m_20096_();
        // The target amplitude stays 0 in the air or below 0.005 horizontal speed. The first
        // check, which selects CROUCH_BOB_AMPLITUDE, takes precedence over RUN_BOB_AMPLITUDE.
        boolean isMoving = !(horizontalSpeed < 0.005F);

        if (isGrounded && isMoving) {
            if (minecraft.f_91074_.m_6144_()) {
                targetBobAmplitude = CROUCH_BOB_AMPLITUDE;
            } else if (minecraft.f_91074_.m_20142_()) {
                targetBobAmplitude = RUN_BOB_AMPLITUDE;
            } else {
                targetBobAmplitude = WALK_BOB_AMPLITUDE;
            }
        }

        // This blend factor does not depend on frame rate. With deltaTime 0.05, 1 - exp(-0.05 /
        // 0.23) is about 0.195, and that is the weight given to the new target.
        float ampFollow =
                1.0F - (float) Math.exp(
                        -deltaTime / BOB_AMPLITUDE_FOLLOW_TIME
                );

        this.walkBobAmplitude = Mth.m_14179_(
                ampFollow,
                this.walkBobAmplitude,
                targetBobAmplitude
        );

        // Example: moving 4.3 blocks per second for 0.05 s advances the phase by 4.3 * 0.05 * 4.4,
        // about 0.95 radians.
        this.walkBobPhase += speedBlocksPerSecond
                * deltaTime
                * BOB_RADIANS_PER_BLOCK;

        // 8192π is a whole number of full cycles, so wrapping leaves the sine of both the phase
        // and the double phase unchanged. It also keeps the float small enough to stay precise.
        this.walkBobPhase %= (float) (Math.PI * 8192.0D);

        // bobY uses twice the phase, so the vertical bob repeats twice per sideways swing.
        if (this.walkBobAmplitude > 0.0001F) {
            float bobX =
                    Mth.m_14031_(this.walkBobPhase)
                            * this.walkBobAmplitude;

            float bobY =
                    Mth.m_14031_(this.walkBobPhase * 2.0F)
                            * this.walkBobAmplitude
                            * 0.45F;

            targetX += bobX * handSide;

            targetY += bobY;

            targetRotZ += bobX * 38.0F * handSide;

            targetRotX += Math.abs(bobY) * 28.0F;
        }

        // This scale multiplies every combined target, including movement and bob, so it acts as
        // the single overall sway gain.
        targetX *= SWAY_STRENGTH;
        targetY *= SWAY_STRENGTH;
        targetZ *= SWAY_STRENGTH;

        targetRotX *= SWAY_STRENGTH;
        targetRotY *= SWAY_STRENGTH;
        targetRotZ *= SWAY_STRENGTH;

        updateAndApplySway(
                targetX,
                targetY,
                targetZ,
                targetRotX,
                targetRotY,
                targetRotZ,
                deltaTime,
                poseStack
        );
    }

    private void updateAndApplySway(
            float targetX,
            float targetY,
            float targetZ,
            float targetRotX,
            float targetRotY,
            float targetRotZ,
            float deltaTime,
            PoseStack poseStack
    ) {
        // When deltaTime is 0 the smoothed values stay as they were but are still applied, so the
        // pose does not snap back for that frame.
        if (deltaTime > 0.0F) {
            SmoothResult resultX = smoothDamp(
                    this.swayX,
                    targetX,
                    this.swayXVelocity,
                    SWAY_SMOOTH_TIME,
                    deltaTime
            );

            this.swayX = resultX.value();
            this.swayXVelocity = resultX.velocity();

            SmoothResult resultY = smoothDamp(
                    this.swayY,
                    targetY,
                    this.swayYVelocity,
                    SWAY_SMOOTH_TIME,
                    deltaTime
            );

            this.swayY = resultY.value();
            this.swayYVelocity = resultY.velocity();

            SmoothResult resultZ = smoothDamp(
                    this.swayZ,
                    targetZ,
                    this.swayZVelocity,
                    SWAY_SMOOTH_TIME,
                    deltaTime
            );

            this.swayZ = resultZ.value();
            this.swayZVelocity = resultZ.velocity();

            SmoothResult resultRotX = smoothDamp(
                    this.swayRotX,
                    targetRotX,
                    this.swayRotXVelocity,
                    SWAY_SMOOTH_TIME,
                    deltaTime
            );

            this.swayRotX = resultRotX.value();
            this.swayRotXVelocity = resultRotX.velocity();

            SmoothResult resultRotY = smoothDamp(
                    this.swayRotY,
                    targetRotY,
                    this.swayRotYVelocity,
                    SWAY_SMOOTH_TIME,
                    deltaTime
            );

            this.swayRotY = resultRotY.value();
            this.swayRotYVelocity = resultRotY.velocity();

            SmoothResult resultRotZ = smoothDamp(
                    this.swayRotZ,
                    targetRotZ,
                    this.swayRotZVelocity,
                    SWAY_SMOOTH_TIME,
                    deltaTime
            );

            this.swayRotZ = resultRotZ.value();
            this.swayRotZVelocity = resultRotZ.velocity();
        }

        // The translation comes before the X, Y and Z rotations, so the rotations pivot around the
        // swayed origin.
        poseStack.m_252880_(
                this.swayX,
                this.swayY,
                this.swayZ
        );

        poseStack.m_252781_(Axis.f_252529_.m_252977_(this.swayRotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(this.swayRotY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(this.swayRotZ));
    }

    /**
     * Eases current toward target like a critically damped spring, with smoothTime as its rough
     * response time. It returns the new value together with the velocity to carry into the next
     * frame.
     */
    private static SmoothResult smoothDamp(
            float current,
            float target,
            float currentVelocity,
            float smoothTime,
            float deltaTime
    ) {
        // The floor keeps omega finite.
        smoothTime = Math.max(0.0001F, smoothTime);

        float omega = 2.0F / smoothTime;
        float x = omega * deltaTime;

        // A cubic approximation of exp(-x), used for the spring's decay over this step.
        float exp =
                1.0F / (
                        1.0F
                                + x
                                + 0.48F * x * x
                                + 0.235F * x * x * x
                );

        float change = current - target;
        float originalTarget = target;

        float temp = (currentVelocity + omega * change) * deltaTime;
        float velocity = (currentVelocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // If the step reaches or passes the target, the result is snapped onto the target and the
        // velocity zeroed, so there is no overshoot. For example, current 0, target 1 and output
        // 1.02 becomes 1 with velocity 0.
        if ((originalTarget - current > 0.0F) == (output > originalTarget)) {
            output = originalTarget;
            velocity = 0.0F;
        }

        return new SmoothResult(output, velocity);
    }

    /**
     * Records the reference camera angles and time without touching the sway offsets; the next
     * frame measures against them.
     */
    private void beginSwayTracking(float yaw, float pitch, long now) {
        this.lastYaw = yaw;
        this.lastPitch = pitch;
        this.lastSwayNanoTime = now;
        this.hasLastCamera = true;
    }

    /**
     * Clears hasLastCamera so the next frame restarts tracking, and zeroes every offset, velocity
     * and the bob.
     */
    private void resetSwayState() {
        this.hasLastCamera = false;
        this.lastSwayNanoTime = 0L;

        this.swayX = 0.0F;
        this.swayY = 0.0F;
        this.swayZ = 0.0F;

        this.swayRotX = 0.0F;
        this.swayRotY = 0.0F;
        this.swayRotZ = 0.0F;

        this.swayXVelocity = 0.0F;
        this.swayYVelocity = 0.0F;
        this.swayZVelocity = 0.0F;

        this.swayRotXVelocity = 0.0F;
        this.swayRotYVelocity = 0.0F;
        this.swayRotZVelocity = 0.0F;

        this.walkBobPhase = 0.0F;
        this.walkBobAmplitude = 0.0F;
    }

    @Override
    public void renderRecursively(
            PoseStack poseStack,
            BarricadeConstructionItem animatable,
            GeoBone bone,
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
        // In first person with a non-empty stack, the six hand bones are not drawn on the normal
        // pass; re-render passes still walk them.
        if (!isReRender && shouldSkipPlayerArmBone(bone)) {
            return;
        }

        super.renderRecursively(
                poseStack,
                animatable,
                bone,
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
    }

    /**
     * BarricadeConstructionHammerLayer reads this. It is true only during a first-person render of
     * a non-empty stack, because the fields are reset after each render.
     */
    boolean shouldRenderDynamicHammer() {
        return isFirstPerson(this.currentDisplayContext)
                && this.currentStack != null
                && !this.currentStack.m_41619_();
    }

    /**
     * Uses the same condition as shouldRenderDynamicHammer and decides, through
     * shouldSkipPlayerArmBone, whether hand bones are skipped.
     */
    boolean shouldRenderPlayerArmBones() {
        return isFirstPerson(this.currentDisplayContext)
                && this.currentStack != null
                && !this.currentStack.m_41619_();
    }

    private boolean shouldSkipPlayerArmBone(GeoBone bone) {
        if (bone == null || !shouldRenderPlayerArmBones()) {
            return false;
        }

        String name = bone.getName();
        // Both the wide and the slim variants are listed; which of them is visible is set
        // separately by the model.
        return "right_hand".equals(name)
                || "left_hand".equals(name)
                || "right_hand_wide".equals(name)
                || "right_hand_slim".equals(name)
                || "left_hand_wide".equals(name)
                || "left_hand_slim".equals(name);
    }

    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    /**
     * Pairs the new value from smoothDamp with the velocity it carries forward.
     */
    private record SmoothResult(float value, float velocity) {
    }
}
