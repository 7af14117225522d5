/*
 * Shows a client-side progress indicator while the player searches or forces open a block. Other
 * code starts or refreshes it through show and ends it with hide. Every piece of state is static
 * and shared by all methods here. The client tick advances the sprite animation and ends force and
 * success states that time out, and the level-render hook draws a camera-facing animated sprite
 * above the searched block. A looping search sound runs alongside the default search state and
 * fades out when that state ends.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.talnetro.sa_decor.client.sound.LootSearchSoundInstance;
import com.talnetro.sa_decor.client.visual.VisualRotationRenderLookup;
import com.talnetro.sa_decor.common.block.LyingCorpseBlock;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.visual.VisualRotationGeometry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class LootSearchClientHandler {
    /**
     * Frames of the search sprite, drawn in order and looped by onRenderLevel.
     */
    private static final ResourceLocation[] SEARCH_TEXTURES = new ResourceLocation[]{
            new ResourceLocation("sa_decor", "textures/gui/search/search_0.png"),
            new ResourceLocation("sa_decor", "textures/gui/search/search_1.png"),
            new ResourceLocation("sa_decor", "textures/gui/search/search_2.png"),
            new ResourceLocation("sa_decor", "textures/gui/search/search_3.png")
    };
    private static final int FRAME_COUNT = SEARCH_TEXTURES.length;
    /**
     * Each frame stays for 2 ticks, so the four frames cycle every 8 ticks.
     */
    private static final int SPRITE_FRAME_TICKS = 2;
    private static final String DEFAULT_SEARCH_TEXT_KEY = "text.sa_decor.searching";
    private static final String FORCE_TEXT_KEY = "text.sa_decor.forcing_open";
    private static final String FORCE_SUCCESS_TEXT_KEY = "text.sa_decor.force_success";
    /**
     * Length of the press animation that starts when a force-open refresh arrives for the same
     * block.
     */
    private static final int FORCE_PRESS_ANIMATION_TICKS = 8;
    /**
     * Edge length of the sprite quad in blocks, so its corners sit 0.21 from its centre.
     */
    private static final float WORLD_SIZE = 0.42F;
    /**
     * Beyond this distance from the player to the placement point, the sprite is skipped.
     */
    private static final double MAX_RENDER_DISTANCE = 8.0D;

    private static boolean active;
    private static int progress;
    private static int targetProgress = 1;
    private static int animationTicks;
    /**
     * Selects the mode: the default key means searching, FORCE_TEXT_KEY means forcing open, and
     * FORCE_SUCCESS_TEXT_KEY means the force just succeeded.
     */
    private static String textKey = DEFAULT_SEARCH_TEXT_KEY;
    /**
     * Block being searched, or null when show was called without a position, in which case nothing
     * is rendered.
     */
    private static BlockPos activePos;
    private static BlockPos searchSoundPos;
    private static LootSearchSoundInstance searchSound;
    /**
     * The f_41583_ stack stands for "no item" here and in every reset below.
     */
    private static ItemStack forceOpenItem = ItemStack.f_41583_;
    private static int forceRefreshTicks;
    private static int forceSuccessTicks;
    private static int forcePressTicks;
    /**
     * Increases on each press and is never reset by hide, so readers can spot a new press by
     * comparing it with the last value they saw.
     */
    private static int forcePressRevision;

    private LootSearchClientHandler() {
    }

    /**
     * Shorthand for show without a position and without a force item, using the default search
     * text.
     */
    public static void show(int progress, int targetProgress) {
        show(null, progress, targetProgress, DEFAULT_SEARCH_TEXT_KEY, ItemStack.f_41583_);
    }

    public static void show(int progress, int targetProgress, String textKey) {
        show(null, progress, targetProgress, textKey, ItemStack.f_41583_);
    }

    public static void show(BlockPos pos, int progress, int targetProgress, String textKey) {
        show(pos, progress, targetProgress, textKey, ItemStack.f_41583_);
    }

    /**
     * Starts or refreshes the indicator, and may be called every time the server sends progress.
     * Negative progress is clamped to 0 and a target below 1 is raised to 1, so later division by
     * the target never sees zero.
     */
    public static void show(BlockPos pos, int progress, int targetProgress, String textKey, ItemStack forceItem) {
        // The animation restarts only when the indicator was hidden, so repeated refreshes keep
        // the sprite cycling smoothly.
        if (!active) {
            animationTicks = 0;
        }

        // A null or blank key falls back to the default search mode.
        String resolvedTextKey = textKey == null || textKey.isBlank() ? DEFAULT_SEARCH_TEXT_KEY : textKey;
        // Must be computed before the fields below are overwritten, because it compares against
        // the previous call. A press fires only when an earlier force-open call for the same block
        // is followed by another one, so the first force call never animates.
        boolean shouldTriggerForcePress = FORCE_TEXT_KEY.equals(resolvedTextKey)
                && active
                && FORCE_TEXT_KEY.equals(LootSearchClientHandler.textKey)
                && activePos != null
                && pos != null
                && activePos.equals(pos);
        active = true;
        LootSearchClientHandler.progress = Math.max(0, progress);
        LootSearchClientHandler.targetProgress = Math.max(1, targetProgress);
        LootSearchClientHandler.textKey = resolvedTextKey;
        activePos = pos == null ? null : pos.m_7949_();

        // Force and success modes keep a copy of the force item. A null item or one with m_41619_
        // set is stored as f_41583_, and each call resets the expiry counter checked in
        // onClientTick.
        if (FORCE_TEXT_KEY.equals(resolvedTextKey) || FORCE_SUCCESS_TEXT_KEY.equals(resolvedTextKey)) {
            forceOpenItem = forceItem == null || forceItem.m_41619_() ? ItemStack.f_41583_ : forceItem.m_41777_();
            forceRefreshTicks = 0;
            if (shouldTriggerForcePress) {
                forcePressTicks = FORCE_PRESS_ANIMATION_TICKS;
                forcePressRevision++;
            }
            // Success cancels any running press, since the success state is shown for at most one
            // tick.
            if (FORCE_SUCCESS_TEXT_KEY.equals(resolvedTextKey)) {
                forceSuccessTicks = 0;
                forcePressTicks = 0;
            }
        } else {
            // Any other key is treated as a plain search and clears all force-related state.
            forceOpenItem = ItemStack.f_41583_;
            forceRefreshTicks = 0;
            forceSuccessTicks = 0;
            forcePressTicks = 0;
        }

        // Run last so the sound sees the newly resolved mode.
        updateSearchSound(pos, resolvedTextKey);
    }

    /**
     * Resets every field to its starting value except forcePressRevision, then fades out any
     * search sound.
     */
    public static void hide() {
        active = false;
        progress = 0;
        targetProgress = 1;
        animationTicks = 0;
        textKey = DEFAULT_SEARCH_TEXT_KEY;
        activePos = null;
        forceOpenItem = ItemStack.f_41583_;
        forceRefreshTicks = 0;
        forceSuccessTicks = 0;
        forcePressTicks = 0;
        fadeOutSearchSound();
    }

    /**
     * True only while active and for a block equal to the stored position; a null argument always
     * gives false.
     */
    public static boolean isSearchingTarget(BlockPos pos) {
        return active && activePos != null && pos != null && activePos.equals(pos);
    }

    public static boolean shouldRenderFakeHands() {
        return isSearchRendering();
    }

    /**
     * Only the default search key counts here; the force and success modes return false.
     */
    public static boolean isSearchRendering() {
        return active && DEFAULT_SEARCH_TEXT_KEY.equals(textKey);
    }

    public static boolean isForceOpenRendering() {
        return active && FORCE_TEXT_KEY.equals(textKey);
    }

    public static boolean isForceOpenSuccess() {
        return active && FORCE_SUCCESS_TEXT_KEY.equals(textKey);
    }

    /**
     * False once the countdown reaches zero, even if the mode is still forcing open.
     */
    public static boolean isForcePressActive() {
        return active && FORCE_TEXT_KEY.equals(textKey) && forcePressTicks > 0;
    }

    public static int getForcePressRevision() {
        return forcePressRevision;
    }

    /**
     * Returns 1 when no press is running. Otherwise it interpolates within the tick: with 8 ticks
     * left and partialTick 0.5, remaining is 7.5 and the result is 1 - 7.5/8 = 0.0625, rising
     * towards 1 as the countdown runs out.
     */
    public static float getForcePressProgress(float partialTick) {
        if (!isForcePressActive()) {
            return 1.0F;
        }

        float remaining = Math.max(0.0F, forcePressTicks - partialTick);
        return 1.0F - remaining / FORCE_PRESS_ANIMATION_TICKS;
    }

    public static ItemStack getForceOpenItem() {
        return forceOpenItem;
    }

    /**
     * Keeps a single sound playing per searched block. Any mode other than the default search
     * fades out the current sound.
     */
    private static void updateSearchSound(BlockPos pos, String resolvedTextKey) {
        if (!DEFAULT_SEARCH_TEXT_KEY.equals(resolvedTextKey)) {
            fadeOutSearchSound();
            return;
        }

        // With no position there is no sound source, so any existing sound is left as it is.
        if (pos == null) {
            return;
        }

        // Same block as the playing sound, so it keeps playing instead of restarting on every
        // refresh.
        if (searchSound != null && searchSound.isFor(pos)) {
            return;
        }

        // Fades out the old sound before starting one for a different block.
        fadeOutSearchSound();

        Minecraft minecraft = Minecraft.m_91087_();
        // Without a player or level, no new sound is started.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // The stored position is the result of m_7949_ on pos, and the sound instance is built
        // from that value.
        searchSoundPos = pos.m_7949_();
        searchSound = new LootSearchSoundInstance(searchSoundPos);
        minecraft.m_91106_().m_120367_(searchSound);
    }

    /**
     * Starts the fade on the instance and drops the reference, so the next search builds a new
     * instance.
     */
    private static void fadeOutSearchSound() {
        if (searchSound != null) {
            searchSound.beginFadeOut();
            searchSound = null;
        }
        searchSoundPos = null;
    }

    /**
     * During the default search only, a use-item key press is cancelled without swinging the hand.
     * Attack presses and the force modes pass through.
     */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!active) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        if (event.isUseItem() && isSearchRendering()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    /**
     * Runs once per tick at END while active, and hides everything as soon as the player or level
     * is gone.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            hide();
            return;
        }

        // Advances the sprite frame counter and counts down the press animation by one tick,
        // stopping at zero.
        animationTicks++;
        if (forcePressTicks > 0) {
            forcePressTicks--;
        }

        // A success state lasts until the end of the next client tick, then hides.
        if (isForceOpenSuccess()) {
            hide();
            return;
        }

        // With no new show call to reset the counter, forcing open expires: it reaches 27 on the
        // 27th tick and fails the > 26 test, which hides the indicator.
        if (isForceOpenRendering()) {
            forceRefreshTicks++;
            if (forceRefreshTicks > 26) {
                hide();
            }
        }
    }

    /**
     * Draws only in the AFTER_PARTICLES stage, only in the default search mode, and only when a
     * target block is set.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!active
                || activePos == null
                || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        if (!isSearchRendering()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Also skips drawing when minecraft.f_91066_.f_92062_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        // A null placement means the state at the block gave true for m_60795_. The comparison
        // uses the squared limit, 8 * 8 = 64.
        Vec3 renderPos = getPlacement(minecraft.f_91073_, activePos);
        if (renderPos == null || minecraft.f_91074_.m_20238_(renderPos) > MAX_RENDER_DISTANCE * MAX_RENDER_DISTANCE) {
            return;
        }

        Vec3 cameraPos = minecraft.f_91063_.m_109153_().m_90583_();
        // Integer division then wrap-around: at animationTicks 5, 5 / 2 = 2 gives frame 2, and at
        // 8, 8 / 2 = 4 wraps to frame 0.
        int frame = Math.floorMod(animationTicks / SPRITE_FRAME_TICKS, FRAME_COUNT);
        ResourceLocation texture = SEARCH_TEXTURES[frame];
        PoseStack poseStack = event.getPoseStack();

        poseStack.m_85836_();
        // Moves to the placement relative to the camera, because the pose stack here is in
        // camera-relative coordinates.
        poseStack.m_85837_(
                renderPos.f_82479_ - cameraPos.f_82479_,
                renderPos.f_82480_ - cameraPos.f_82480_,
                renderPos.f_82481_ - cameraPos.f_82481_
        );
        // Turns the pose by the rotation from m_91290_().m_253208_(), so the flat quad takes that
        // orientation at the placement point.
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        renderImmediateSprite(poseStack.m_85850_().m_252922_(), texture, WORLD_SIZE);
        poseStack.m_85849_();
    }

    /**
     * Draws a single textured quad centred on the matrix origin in its XY plane, in one immediate
     * draw.
     */
    private static void renderImmediateSprite(Matrix4f matrix, ResourceLocation texture, float size) {
        float half = size * 0.5F;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing and depth writes are off, so the sprite shows through blocks and leaves
        // the depth buffer as it was.
        RenderSystem.disableDepthTest();
        RenderSystem.depthFunc(519);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Corners run counter-clockwise from the bottom-left. V is 1 at the bottom and 0 at the
        // top, so the texture appears upright; culling is disabled above, so either side of the
        // quad is visible.
        builder.m_252986_(matrix, -half, -half, 0.0F).m_7421_(0.0F, 1.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix, half, -half, 0.0F).m_7421_(1.0F, 1.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix, half, half, 0.0F).m_7421_(1.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        builder.m_252986_(matrix, -half, half, 0.0F).m_7421_(0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();
        // Ends the builder and uploads and draws its vertices at once.
        BufferUploader.m_231202_(builder.m_231175_());

        // Puts back the render state changed above, so later rendering starts from the same
        // settings.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(515);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Picks the point in world coordinates where the sprite hovers. By default it is the centre of
     * the block's bounds raised by 0.04: for a single block at (10, 64, 10) that is (10.5, 64.54,
     * 10.5).
     */
    private static Vec3 getPlacement(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return null;
        }

        Bounds bounds = getBounds(pos, state);
        double x = (bounds.minX + bounds.maxX) * 0.5D;
        double y = (bounds.minY + bounds.maxY) * 0.5D + 0.04D;
        double z = (bounds.minZ + bounds.maxZ) * 0.5D;

        // Corpses ignore their bounds and use a fixed point 0.92 above the block's base, centred
        // on x and z.
        if (state.m_60734_() instanceof LyingCorpseBlock) {
            x = pos.m_123341_() + 0.5D;
            y = pos.m_123342_() + 0.92D;
            z = pos.m_123343_() + 0.5D;
        } else if (state.m_60734_() instanceof SedanWhiteBlock) {
            Bounds trunkBounds = getSedanTrunkBounds(pos, state);
            Direction trunkDirection = getVisualFacing(state).m_122428_().m_122424_();
            x = (trunkBounds.minX + trunkBounds.maxX) * 0.5D + trunkDirection.m_122429_() * 0.58D;
            y = trunkBounds.minY + 0.88D;
            z = (trunkBounds.minZ + trunkBounds.maxZ) * 0.5D + trunkDirection.m_122431_() * 0.58D;
        }

        // Any visual rotation is applied last, so it also moves the special placements above.
        return applyVisualRotationToPlacement(pos, state, new Vec3(x, y, z));
    }

    /**
     * Returns the point unchanged when no visual rotation is recorded. Otherwise it rotates the
     * point about a pivot given relative to the block and then lifts it by the floor offset.
     */
    private static Vec3 applyVisualRotationToPlacement(BlockPos pos, BlockState state, Vec3 point) {
        VisualRotationRenderLookup.Result visual = VisualRotationRenderLookup.get(state, pos);
        if (!visual.hasRotation()) {
            return point;
        }

        double pivotX = pos.m_123341_() + visual.pivotX();
        double pivotY = pos.m_123342_() + visual.pivotY();
        double pivotZ = pos.m_123343_() + visual.pivotZ();
        double[] rotated = VisualRotationGeometry.rotatePoint(
                point.f_82479_,
                point.f_82480_,
                point.f_82481_,
                pivotX,
                pivotY,
                pivotZ,
                visual.rotation()
        );

        return new Vec3(rotated[0], rotated[1] + visual.floorOffsetY(), rotated[2]);
    }

    /**
     * Returns the world-space box covering the whole structure, with each maximum raised by 1 so
     * the box encloses the farthest block instead of starting at it.
     */
    private static Bounds getBounds(BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof DecorMultiblockBlock multiblockBlock) {
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int maxZ = Integer.MIN_VALUE;

            // The box is the min and max over every part position from the layout, so the layout
            // is expected to have at least one part; with none, the starting sentinel values would
            // be used.
            for (DecorMultiblockPart part : multiblockBlock.getLayout().parts()) {
                BlockPos partPos = multiblockBlock.getPartPos(pos, state, part);
                minX = Math.min(minX, partPos.m_123341_());
                minY = Math.min(minY, partPos.m_123342_());
                minZ = Math.min(minZ, partPos.m_123343_());
                maxX = Math.max(maxX, partPos.m_123341_());
                maxY = Math.max(maxY, partPos.m_123342_());
                maxZ = Math.max(maxZ, partPos.m_123343_());
            }

            return new Bounds(minX, minY, minZ, maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D);
        }

        // The sedan footprint is 6 blocks along right (offsets -2 to 3), the block's multiblock
        // height upward, and 3 along back (offsets -1 to 1) around pos.
        if (state.m_60734_() instanceof SedanWhiteBlock sedan) {
            Direction facing = getVisualFacing(state);
            Direction right = facing.m_122428_();
            Direction back = facing.m_122424_();

            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int maxZ = Integer.MIN_VALUE;

            for (int partRight = 0; partRight < 6; partRight++) {
                for (int partUp = 0; partUp < sedan.getMultiblockHeight(); partUp++) {
                    for (int partBack = 0; partBack < 3; partBack++) {
                        BlockPos partPos = pos
                                .m_5484_(right, partRight - 2)
                                .m_6630_(partUp)
                                .m_5484_(back, partBack - 1);

                        minX = Math.min(minX, partPos.m_123341_());
                        minY = Math.min(minY, partPos.m_123342_());
                        minZ = Math.min(minZ, partPos.m_123343_());
                        maxX = Math.max(maxX, partPos.m_123341_());
                        maxY = Math.max(maxY, partPos.m_123342_());
                        maxZ = Math.max(maxZ, partPos.m_123343_());
                    }
                }
            }

            return new Bounds(minX, minY, minZ, maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D);
        }

        // Any other block uses its own unit cube.
        return new Bounds(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1.0D, pos.m_123342_() + 1.0D, pos.m_123343_() + 1.0D);
    }

    /**
     * Same grid as the sedan footprint, but only the columns along right from offset -2 up to
     * trunkMaxRight - 2. With trunkMaxRight 1, that covers offsets -2 and -1.
     */
    private static Bounds getSedanTrunkBounds(BlockPos pos, BlockState state) {
        Direction facing = getVisualFacing(state);
        Direction right = facing.m_122428_();
        Direction back = facing.m_122424_();

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        SedanWhiteBlock sedan = (SedanWhiteBlock) state.m_60734_();
        int trunkMaxRight = sedan.getTrunkMaxRight();
        int vehicleHeight = sedan.getMultiblockHeight();

        for (int partRight = 0; partRight <= trunkMaxRight; partRight++) {
            for (int partUp = 0; partUp < vehicleHeight; partUp++) {
                for (int partBack = 0; partBack < 3; partBack++) {
                    BlockPos partPos = pos
                            .m_5484_(right, partRight - 2)
                            .m_6630_(partUp)
                            .m_5484_(back, partBack - 1);

                    minX = Math.min(minX, partPos.m_123341_());
                    minY = Math.min(minY, partPos.m_123342_());
                    minZ = Math.min(minZ, partPos.m_123343_());
                    maxX = Math.max(maxX, partPos.m_123341_());
                    maxY = Math.max(maxY, partPos.m_123342_());
                    maxZ = Math.max(maxZ, partPos.m_123343_());
                }
            }
        }

        return new Bounds(minX, minY, minZ, maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D);
    }

    /**
     * Uses the state's horizontal-facing property when present, otherwise north, so blocks without
     * it still get a usable orientation.
     */
    private static Direction getVisualFacing(BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            return state.m_61143_(BlockStateProperties.f_61374_);
        }
        return Direction.NORTH;
    }

    /**
     * World-space box with double corners, so centres can fall on half-block values.
     */
    private record Bounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }
}
