/*
 * Draws a padlock model on the side of each block in the client lock cache, once per frame after
 * block entities are rendered. onRenderLevel goes through the cached entries and skips those that
 * are unloaded, too far away, or on a top or bottom face. It places the model at the stored hit
 * point, pushed slightly out along the face normal, and turns it to face outward. It lights the
 * model from the brighter of the block and the block in front, then flushes the shared buffer if
 * anything was drawn. isForceOpenTarget adds a small shake while the force-open action is held on
 * the lock under the crosshair, and onLogout empties the cache.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.client.hold.DecorHoldActionClientState;
import com.talnetro.sa_decor.client.mechanical.ClientMechanicalLockCache;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class MechanicalPadlockRenderer {
    /**
     * The limit is compared against the squared distance, so no square root is needed; 64 blocks
     * gives 4096.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 64.0D * 64.0D;

    /**
     * This is how far the model is pushed from the stored hit point along the face normal, so it
     * sits in front of the block surface instead of inside it.
     */
    private static final double FACE_OFFSET = 0.067D;
    /**
     * This is 3.5 pixels of a 16-pixel block, or 0.21875. It is subtracted later so that this
     * height of the model lands on the hit point.
     */
    private static final double MODEL_CENTER_Y = 3.5D / 16.0D;

    private MechanicalPadlockRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing happens only at this stage, so the padlocks are emitted once per frame rather
        // than at every stage the event fires for.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // With no world or player there is no session to draw in, and the later light lookups read
        // the world.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        // Positions are made relative to the camera because the pose stack at this stage is in
        // camera space.
        Vec3 cameraPosition = minecraft.f_91063_.m_109153_().m_90583_();

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();

        // This records whether anything went into the buffer, so the buffer is flushed only when
        // needed.
        boolean rendered = false;

        for (MechanicalLockSavedData.VisualEntry entry : ClientMechanicalLockCache.entries()) {
            // Entries whose block is not loaded on this client are skipped, which also keeps the
            // light lookups away from absent chunks.
            if (!minecraft.f_91073_.m_46805_(entry.visualPos())) {
                continue;
            }

            // The hit offsets within the block are added to the block's corner; for example, block
            // x 10 with hitX 0.5 gives 10.5.
            double worldX = entry.visualPos().m_123341_() + entry.hitX();
            double worldY = entry.visualPos().m_123342_() + entry.hitY();
            double worldZ = entry.visualPos().m_123343_() + entry.hitZ();

            double relativeX = worldX - cameraPosition.f_82479_;
            double relativeY = worldY - cameraPosition.f_82480_;
            double relativeZ = worldZ - cameraPosition.f_82481_;

            double distanceSqr =
                    relativeX * relativeX
                            + relativeY * relativeY
                            + relativeZ * relativeZ;

            if (distanceSqr > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }

            Direction face = entry.face();

            // Locks on top or bottom faces are not drawn, and rotationFor only turns the model for
            // horizontal directions.
            if (face.m_122434_() == Direction.Axis.Y) {
                continue;
            }

            // This is the face's unit normal scaled by FACE_OFFSET; a north face with normal
            // (0,0,-1) gives (0,0,-0.067).
            Vec3 fromFaceCenterToHit =
                    Vec3.m_82528_(face.m_122436_())
                            .m_82490_(FACE_OFFSET);

            // Each entry gets its own pushed pose so its translations and rotations do not leak
            // into the next entry; the matching pop comes after drawing.
            poseStack.m_85836_();

            poseStack.m_85837_(
                    relativeX + fromFaceCenterToHit.f_82479_,
                    relativeY + fromFaceCenterToHit.f_82480_,
                    relativeZ + fromFaceCenterToHit.f_82481_
            );

            // Shake the padlock while a force-open action targets it
            if (isForceOpenTarget(minecraft, entry)) {
                // This is the fraction of a 50 ms game tick taken from the system clock, in the
                // range [0,1), so the shake moves smoothly between ticks.
                double tickPart = System.nanoTime() % 50_000_000L / 50_000_000.0D;
                double animationTick = minecraft.f_91073_.m_46467_() + tickPart;
                // The sine of ticks times 7.5 radians swings between -1 and 1. It scales a
                // sideways shift of up to 0.009, a lift of up to 0.002 and a roll of up to 1.8
                // degrees.
                float angle = (float) Math.sin(animationTick * 7.5D);

                poseStack.m_85837_(
                        angle * 0.009D,
                        Math.abs(angle) * 0.002D,
                        0.0D
                );

                poseStack.m_252781_(Axis.f_252403_.m_252977_(angle * 1.8F));
            }

            // The facing turn is applied after the shake on the stack, so the shake offsets stay
            // in world-aligned axes rather than in the model's own turned frame.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationFor(face)));

            // This shift is applied last, so the model's horizontal centre and its MODEL_CENTER_Y
            // height become the point that the rotations above pivot around.
            poseStack.m_85837_(-0.5D, -MODEL_CENTER_Y, -0.5D);

            // The model is the default state of the attachment block, drawn as a lone block rather
            // than one placed in the world.
            BlockState attachmentState =
                    SADecorBlocks.PADLOCK_ATTACHMENT.get().m_49966_();

            // The block is drawn into the frame's shared buffer with the combined light and no
            // overlay tint.
            minecraft.m_91289_().m_110912_(
                    attachmentState,
                    poseStack,
                    bufferSource,
                    getSurfaceLight(minecraft, entry),
                    OverlayTexture.f_118083_
            );

            poseStack.m_85849_();

            rendered = true;
        }

        if (rendered) {
            // Flushing here makes the queued padlock geometry draw at this stage instead of
            // waiting for a later flush.
            bufferSource.m_109911_();
        }
    }

    // Takes the brighter of each light channel from the block and the block in front of its face
    private static int getSurfaceLight(
            Minecraft minecraft,
            MechanicalLockSavedData.VisualEntry entry
    ) {
        BlockPos targetPos = entry.visualPos();
        // This is the neighbouring block that the lock's face looks into.
        BlockPos outsidePos = targetPos.m_121945_(entry.face());

        int targetLight = LevelRenderer.m_109541_(
                minecraft.f_91073_,
                targetPos
        );

        int outsideLight = LevelRenderer.m_109541_(
                minecraft.f_91073_,
                outsidePos
        );

        // Packed light keeps block light in the low 16 bits and sky light in the high 16, and each
        // channel is maximised separately. For example, block 3 and sky 5 on the target with block
        // 1 and sky 15 outside give block 3 and sky 15.
        int blockLight = Math.max(
                targetLight & 0xFFFF,
                outsideLight & 0xFFFF
        );

        int skyLight = Math.max(
                targetLight >>> 16 & 0xFFFF,
                outsideLight >>> 16 & 0xFFFF
        );

        return blockLight | skyLight << 16;
    }

    private static boolean isForceOpenTarget(
            Minecraft minecraft,
            MechanicalLockSavedData.VisualEntry entry
    ) {
        // Nothing shakes unless a hold action is in progress on this client.
        if (!DecorHoldActionClientState.isActive()) {
            return false;
        }

        ResourceLocation actionId =
                DecorHoldActionClientState.getActionId();

        // Only the action with namespace sa_decor and path force_open_lock counts; a null id is
        // treated as no match.
        if (actionId == null
                || !"sa_decor".equals(actionId.m_135827_())
                || !"force_open_lock".equals(actionId.m_135815_())) {
            return false;
        }

        // The crosshair must be on a block; a miss or an entity hit rejects the entry.
        if (
                !(
                        minecraft.f_91077_ instanceof BlockHitResult hitResult
                                && hitResult.m_6662_() == HitResult.Type.BLOCK
                )
        ) {
            return false;
        }

        // The check matches if the player is aiming at either the locked block or the block the
        // padlock is drawn on.
        return entry.targetPos().equals(hitResult.m_82425_())
                || entry.visualPos().equals(hitResult.m_82425_());
    }

    @SubscribeEvent
    public static void onLogout(
            ClientPlayerNetworkEvent.LoggingOut event
    ) {
        // Cached entries are dropped on disconnect so that locks from one world are not drawn in
        // the next session.
        ClientMechanicalLockCache.clear();
    }

    /**
     * These are yaw angles in degrees for the horizontal faces. NORTH falls to the default of 0,
     * as would the vertical faces, which the caller already skips.
     */
    private static float rotationFor(Direction face) {
        return switch (face) {
            case EAST -> -90.0F;
            case WEST -> 90.0F;
            case SOUTH -> 180.0F;
            default -> 0.0F;
        };
    }
}
