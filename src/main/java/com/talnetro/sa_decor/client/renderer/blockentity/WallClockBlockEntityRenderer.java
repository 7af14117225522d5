/*
 * Draws the two hands of a wall clock block entity as flat textured quads that show the level's
 * time of day. The render method reads the level time and turns it into clock minutes, then into a
 * minute angle and an hour angle. It rotates the pose about the block centre to match the block's
 * FACING value. It then calls renderHand once per hand, and renderHand emits four vertices through
 * putVertex.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.common.block.WallClockBlock;
import com.talnetro.sa_decor.common.block.entity.WallClockBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class WallClockBlockEntityRenderer implements BlockEntityRenderer<WallClockBlockEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("sa_decor", "textures/block/wall_clock/wall_clock.png");

    private static final float HAND_MIN = 0.25f;
    private static final float HAND_MAX = 0.75f;

    /**
     * Depths of the two hand planes in block units; they differ by 0.00625, so the hands sit at
     * slightly different depths instead of sharing one plane.
     */
    private static final float HOUR_Z = 0.8625f;
    private static final float MINUTE_Z = 0.85625f;

    /**
     * Each hand samples a 44 by 44 pixel region of a 256 by 256 texture; the minute region starts
     * at pixel (0, 120), the hour region at (80, 124).
     */
    private static final float HOUR_U0 = 80f / 256f;
    private static final float HOUR_V0 = 124f / 256f;
    private static final float HOUR_U1 = 124f / 256f;
    private static final float HOUR_V1 = 168f / 256f;

    private static final float MINUTE_U0 = 0f / 256f;
    private static final float MINUTE_V0 = 120f / 256f;
    private static final float MINUTE_U1 = 44f / 256f;
    private static final float MINUTE_V1 = 164f / 256f;

    public WallClockBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(WallClockBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.m_58904_();
        BlockState state = blockEntity.m_58900_();
        // FACING is read next, so drawing is skipped when there is no level or when the state
        // check on FACING fails.
        if (level == null || !state.m_61138_(WallClockBlock.FACING)) {
            return;
        }

        Direction facing = state.m_61143_(WallClockBlock.FACING);
        // floorMod keeps the tick in 0..23999 even for a negative time value; for example, 30000
        // becomes 6000.
        double dayTicks = Math.floorMod(level.m_46468_(), 24000L);
        // The partial tick is added only while this game rule is on, so the hands glide between
        // ticks instead of stepping.
        if (level.m_46469_().m_46207_(GameRules.f_46140_)) {
            dayTicks += partialTick;
        }

        // Day time 0 corresponds to 06:00.
        double totalMinutes = ((dayTicks * 1440.0d / 24000.0d) + 360.0d) % 1440.0d;
        // Worked example: dayTicks 1500 gives 90 + 360 = 450 minutes (07:30), so the minute angle
        // is 30 * 6 = 180 degrees and the hour angle is 7.5 * 30 = 225 degrees; the hour hand
        // moves continuously rather than jumping each hour.
        float minuteAngle = (float) ((totalMinutes % 60.0d) * 6.0d);
        float hourAngle = (float) (((totalMinutes / 60.0d) % 12.0d) * 30.0d);
        float handRotationScale = 1.0f;

        poseStack.m_85836_();
        // Shifting by half a block, rotating, and shifting back turns the hands about the block
        // centre, so they follow the block's facing.
        float blockRotation = -(facing.m_122435_() + 180.0f);
        poseStack.m_85837_(0.5d, 0.5d, 0.5d);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(blockRotation));
        poseStack.m_85837_(-0.5d, -0.5d, -0.5d);

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        renderHand(poseStack, consumer, hourAngle * handRotationScale, HOUR_Z, HOUR_U0, HOUR_V0, HOUR_U1, HOUR_V1, packedLight);
        // Only the minute angle gets the -90 degree offset; the hour angle is used as it is.
        renderHand(poseStack, consumer, (minuteAngle - 90.0f) * handRotationScale, MINUTE_Z, MINUTE_U0, MINUTE_V0, MINUTE_U1, MINUTE_V1, packedLight);
        poseStack.m_85849_();
    }

    /**
     * Rotates about the point (0.5, 0.5) in the hand's plane, then emits one quad spanning
     * 0.25..0.75 on x and y at depth z, with its normal pointing along -z.
     */
    private static void renderHand(PoseStack poseStack, VertexConsumer consumer, float angle, float z, float u0, float v0, float u1, float v1, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.5d, 0.5d, 0.0d);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(angle));
        poseStack.m_85837_(-0.5d, -0.5d, 0.0d);

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();

        // The larger x gets u0 and the smaller x gets u1, so the texture region is mirrored across
        // x on the quad.
        putVertex(consumer, matrix, normal, HAND_MAX, HAND_MAX, z, u0, v0, packedLight);
        putVertex(consumer, matrix, normal, HAND_MAX, HAND_MIN, z, u0, v1, packedLight);
        putVertex(consumer, matrix, normal, HAND_MIN, HAND_MIN, z, u1, v1, packedLight);
        putVertex(consumer, matrix, normal, HAND_MIN, HAND_MAX, z, u1, v0, packedLight);

        poseStack.m_85849_();
    }

    private static void putVertex(VertexConsumer consumer,
                                  Matrix4f matrix,
                                  Matrix3f normal,
                                  float x,
                                  float y,
                                  float z,
                                  float u,
                                  float v,
                                  int packedLight) {
        // The colour is fixed at opaque white, so the texture is not tinted, and the overlay is
        // the constant OverlayTexture value rather than the packedOverlay passed to the render
        // method.
        consumer.m_252986_(matrix, x, y, z)
            .m_85950_(1.0f, 1.0f, 1.0f, 1.0f)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(packedLight)
            .m_252939_(normal, 0.0f, 0.0f, -1.0f)
            .m_5752_();
    }

    @Override
    public int m_142163_() {
        return 48;
    }
}
