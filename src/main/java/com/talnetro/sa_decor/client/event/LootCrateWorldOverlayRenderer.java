/*
 * Keeps client-side state for marked loot containers, locked doors and loose loot in static sets
 * and maps, and draws floating icon prompts and a wand outline from it each frame. The public
 * update methods store positions normalized so every part of a multiblock or door shares one key,
 * and the query methods read them back. onRenderLevel runs at the AFTER_PARTICLES stage, resolves
 * the crosshair targets, takes one frame delta, then runs the wand highlight, locked door, loot
 * crate and loose loot passes in that order. Each prompt pass keeps a per-position fade value
 * across frames and drops it once faded out.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.talnetro.sa_decor.common.block.ElectronicSecurityDoorBlock;
import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceDoorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.loot.DecorForceOpenConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLooseLootConfigManager;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class LootCrateWorldOverlayRenderer {
    /**
     * Loot containers marked for prompts, keyed by the normalizePos result whenever a level exists
     * at update time, or by the raw position when none does.
     */
    private static final Set<BlockPos> MARKED_POSITIONS = new HashSet<>();
    /**
     * Subset of marked positions that are locked; updateLootCrateState adds a position here only
     * when both marked and locked are true.
     */
    private static final Set<BlockPos> LOCKED_POSITIONS = new HashSet<>();
    /**
     * Profile id per container position. A non-blank profile is stored even when the position is
     * being unmarked, and an entry is removed only by an unmark that carries a blank profile.
     */
    private static final Map<BlockPos, String> LOOT_CONTAINER_PROFILES = new HashMap<>();
    /**
     * A door whose stored profile equals this id is treated like an ElectronicSecurityDoorBlock,
     * so holding a lockpick or force-open tool never switches its icon to the lock_on sprite.
     */
    public static final String ELECTRONIC_ACCESS_PROFILE = "sa_decor:electronic_access";
    /**
     * Fade level from 0 to 1 of each locked-door prompt, carried between frames so the prompt
     * eases in and out instead of popping.
     */
    private static final Map<BlockPos, Float> VISIBILITY = new HashMap<>();
    private static final Map<BlockPos, Float> PROMPT_VISIBILITY = new HashMap<>();
    /**
     * Wall-clock millisecond deadline until which a crate counts as targeted after the crosshair
     * leaves it.
     */
    private static final Map<BlockPos, Long> PROMPT_TARGET_UNTIL = new HashMap<>();
    private static final Map<BlockPos, Float> LOOSE_LOOT_VISIBILITY = new HashMap<>();
    /**
     * Loose loot positions already collected; getTargetedLooseLootHit and the loose loot pass skip
     * these.
     */
    private static final Set<BlockPos> LOOSE_LOOT_COLLECTED = new HashSet<>();
    /**
     * Manually placed loose loot, keyed by the raw position passed through m_7949_ and never
     * normalized, unlike the container maps.
     */
    private static final Set<BlockPos> MANUAL_LOOSE_LOOT = new HashSet<>();
    private static final Map<BlockPos, String> MANUAL_LOOSE_LOOT_PROFILES = new HashMap<>();
    /**
     * Shared candidate list, cleared and refilled at the start of each prompt pass. Looping over
     * this copy instead of a map's key set lets the loop remove entries from the visibility maps
     * without a ConcurrentModificationException.
     */
    private static final List<BlockPos> POSITION_SCRATCH = new ArrayList<>();
    private static final boolean USE_SPRITE_PROMPTS = true;
    private static final ResourceLocation RIGHT_CLICK_TEXTURE =
            new ResourceLocation("sa_decor", "textures/gui/right-click.png");
    private static final ResourceLocation LOCK_OFF_TEXTURE =
            new ResourceLocation("sa_decor", "textures/gui/lock_off.png");
    private static final ResourceLocation LOCK_ON_TEXTURE =
            new ResourceLocation("sa_decor", "textures/gui/lock_on.png");
    /**
     * Each icon set wraps a single texture; renderPromptIcons centres however many textures a set
     * holds.
     */
    private static final PromptIcons RIGHT_CLICK_ICONS =
            new PromptIcons(List.of(RIGHT_CLICK_TEXTURE));
    private static final PromptIcons LOCK_OFF_ICONS =
            new PromptIcons(List.of(LOCK_OFF_TEXTURE));
    private static final PromptIcons LOCK_ON_ICONS =
            new PromptIcons(List.of(LOCK_ON_TEXTURE));
    private static final double MAX_RENDER_DISTANCE = 4.0;
    /**
     * Prompts are fully visible within 2.0 blocks of the player and invisible from 5.0 blocks on,
     * with an eased ramp in between.
     */
    private static final double MAX_PROMPT_RENDER_DISTANCE = 5.0;
    private static final double FULL_PROMPT_RENDER_DISTANCE = 2.0;
    private static final float FADE_IN_SPEED = 0.2f;
    private static final float FADE_OUT_SPEED = 0.3f;
    /**
     * Rates for smoothTo. At 60 frames per second a fade-in step covers 1 - exp(-5.5/60), about
     * 8.8% of the remaining gap, and a fade-out step covers 1 - exp(-8/60), about 12.5%.
     */
    private static final float PROMPT_FADE_IN_SPEED = 5.5f;
    private static final float PROMPT_FADE_OUT_SPEED = 8.0f;
    private static final float PROMPT_BASE_SCALE = 0.0088f;
    private static final float PROMPT_SCALE_GROWTH = 0.12f;
    /**
     * Colours are ARGB ints; applyTextAlpha scales only the top byte.
     */
    private static final int PROMPT_GOLD = 0xFFE5B43A;
    private static final int PROMPT_WHITE = 0xFFFFFFFF;
    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * Icon width and gap in block units: one icon spans 0.30, two span 0.30 + 0.06 + 0.30 = 0.66.
     */
    private static final float PROMPT_SPRITE_WORLD_SIZE = 0.30f;
    private static final float PROMPT_SPRITE_GAP_WORLD = 0.06f;
    /**
     * A prompt whose fade value sinks to 0.055 or below while its target is 0 is dropped from its
     * map, and getPromptTextAlpha maps any value at or below this to zero opacity.
     */
    private static final float PROMPT_RENDER_CUTOFF = 0.055f;
    /**
     * Multiplier applied after the curve in getPromptTextAlpha, so opacity reaches 1 well before
     * the fade does.
     */
    private static final float PROMPT_TEXT_OPACITY_BOOST = 1.85f;
    /**
     * 70 ms of hold time bridges single frames where the crosshair slips off a crate edge.
     */
    private static final long PROMPT_TARGET_HOLD_MS = 70L;
    /**
     * Set at class load, so the first delta measured can be large; getFrameDeltaSeconds clamps it
     * to at most 1/30 s.
     */
    private static long lastRenderNanos = System.nanoTime();

    private LootCrateWorldOverlayRenderer() {
    }

    /**
     * Uses an empty profile: with marked true any stored profile stays, with marked false the
     * stored profile is removed.
     */
    public static void updateLootCrateState(BlockPos pos, boolean marked, boolean locked) {
        updateLootCrateState(pos, marked, locked, "");
    }

    /**
     * Records whether a container is marked and locked. Unmarking also clears its crate fade and
     * hold deadline, so a crate that is marked again fades in from zero.
     */
    public static void updateLootCrateState(BlockPos pos, boolean marked, boolean locked, String profileId) {
        if (pos == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Normalizing reads block states, so it needs a level; without one the position only goes
        // through m_7949_ and later lookups with a level may not match it.
        BlockPos immutablePos = minecraft.f_91073_ == null ? pos.m_7949_() : normalizePos(minecraft.f_91073_, pos);
        if (marked) {
            MARKED_POSITIONS.add(immutablePos);
        } else {
            MARKED_POSITIONS.remove(immutablePos);
            PROMPT_VISIBILITY.remove(immutablePos);
            PROMPT_TARGET_UNTIL.remove(immutablePos);
        }

        // Locked is only kept together with marked: passing marked=false, locked=true removes the
        // lock and the door fade value.
        if (marked && locked) {
            LOCKED_POSITIONS.add(immutablePos);
        } else {
            LOCKED_POSITIONS.remove(immutablePos);
            VISIBILITY.remove(immutablePos);
        }

        // Null becomes empty and surrounding spaces are trimmed, so "  " counts as blank. For
        // example marked=false with profile " x " stores "x", while marked=false with "" removes
        // the entry.
        String normalizedProfile = profileId == null ? "" : profileId.trim();
        if (!normalizedProfile.isBlank()) {
            LOOT_CONTAINER_PROFILES.put(immutablePos, normalizedProfile);
        } else if (!marked) {
            LOOT_CONTAINER_PROFILES.remove(immutablePos);
        }
    }

    /**
     * True only for positions with a stored non-blank profile, not for every marked position; the
     * position is normalized the same way updateLootCrateState did.
     */
    public static boolean isConfiguredLootContainer(BlockPos pos) {
        if (pos == null) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        BlockPos normalized = minecraft.f_91073_ == null ? pos : normalizePos(minecraft.f_91073_, pos);
        return LOOT_CONTAINER_PROFILES.containsKey(normalized);
    }

    /**
     * Returns "" for null or unknown positions, never null.
     */
    public static String lootContainerProfile(BlockPos pos) {
        if (pos == null) {
            return "";
        }
        Minecraft minecraft = Minecraft.m_91087_();
        BlockPos normalized = minecraft.f_91073_ == null ? pos : normalizePos(minecraft.f_91073_, pos);
        return LOOT_CONTAINER_PROFILES.getOrDefault(normalized, "");
    }

    /**
     * With no level the raw position is checked as given, so a position from another part of a
     * multiblock finds nothing.
     */
    public static boolean isMarkedLootCrate(BlockPos pos) {
        if (pos == null) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return MARKED_POSITIONS.contains(pos);
        }
        return containsMarkedNormalized(minecraft.f_91073_, normalizePos(minecraft.f_91073_, pos));
    }

    public static boolean isLocked(BlockPos pos) {
        if (pos == null) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return LOCKED_POSITIONS.contains(pos);
        }
        return containsLockedNormalized(minecraft.f_91073_, normalizePos(minecraft.f_91073_, pos));
    }

    /**
     * Wipes every tracked set and map in one go; POSITION_SCRATCH and the frame timer are left as
     * they are since each pass and frame resets them.
     */
    public static void clearLockStates() {
        MARKED_POSITIONS.clear();
        LOCKED_POSITIONS.clear();
        LOOT_CONTAINER_PROFILES.clear();
        VISIBILITY.clear();
        PROMPT_VISIBILITY.clear();
        PROMPT_TARGET_UNTIL.clear();
        LOOSE_LOOT_VISIBILITY.clear();
        LOOSE_LOOT_COLLECTED.clear();
        MANUAL_LOOSE_LOOT.clear();
        MANUAL_LOOSE_LOOT_PROFILES.clear();
    }

    public static void updateManualLooseLootState(BlockPos pos, boolean active, boolean collected) {
        updateManualLooseLootState(pos, active, collected, "");
    }

    /**
     * Manual loose loot is keyed by the raw position. Activating with a blank profile keeps any
     * earlier profile, deactivating drops profile and fade, and the collected flag is set or
     * cleared independently of active.
     */
    public static void updateManualLooseLootState(BlockPos pos, boolean active, boolean collected, String profileId) {
        if (pos == null) {
            return;
        }

        BlockPos immutablePos = pos.m_7949_();
        if (active) {
            MANUAL_LOOSE_LOOT.add(immutablePos);
            if (profileId != null && !profileId.isBlank()) {
                MANUAL_LOOSE_LOOT_PROFILES.put(immutablePos, profileId.trim());
            }
        } else {
            MANUAL_LOOSE_LOOT.remove(immutablePos);
            MANUAL_LOOSE_LOOT_PROFILES.remove(immutablePos);
            LOOSE_LOOT_VISIBILITY.remove(immutablePos);
        }

        if (collected) {
            LOOSE_LOOT_COLLECTED.add(immutablePos);
            // A collected entry loses its fade at once, so its prompt vanishes without fading out.
            LOOSE_LOOT_VISIBILITY.remove(immutablePos);
        } else {
            LOOSE_LOOT_COLLECTED.remove(immutablePos);
        }
    }

    /**
     * These lookups use the position exactly as given, so callers must pass the same block
     * position used when updating.
     */
    public static boolean isManualLooseLoot(BlockPos pos) {
        return pos != null && MANUAL_LOOSE_LOOT.contains(pos);
    }

    public static boolean isManualLooseLootCollected(BlockPos pos) {
        return pos != null && LOOSE_LOOT_COLLECTED.contains(pos);
    }

    public static String manualLooseLootProfile(BlockPos pos) {
        if (pos == null) {
            return "";
        }
        return MANUAL_LOOSE_LOOT_PROFILES.getOrDefault(pos, "");
    }

    /**
     * Changes only the collected flag and leaves any manual active flag and profile untouched.
     */
    public static void updateLooseLootCollected(BlockPos pos, boolean collected) {
        if (pos == null) {
            return;
        }

        BlockPos immutablePos = pos.m_7949_();
        if (collected) {
            LOOSE_LOOT_COLLECTED.add(immutablePos);
            LOOSE_LOOT_VISIBILITY.remove(immutablePos);
        } else {
            LOOSE_LOOT_COLLECTED.remove(immutablePos);
        }
    }

    /**
     * Draws all overlays once per frame; other render stages return at once.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        // Skips all work when nothing is tracked or fading. DecorLooseLootConfigManager.hasConfigs
        // keeps the passes running because config-driven loose loot needs no stored position to
        // show a prompt.
        if (MARKED_POSITIONS.isEmpty()
                && LOCKED_POSITIONS.isEmpty()
                && PROMPT_VISIBILITY.isEmpty()
                && LOOSE_LOOT_VISIBILITY.isEmpty()
                && MANUAL_LOOSE_LOOT.isEmpty()
                && !DecorLooseLootConfigManager.hasConfigs()) {
            return;
        }

        // Crosshair targets are resolved once and shared by the passes; both hits are normalized
        // so multiblock and door parts match their stored key.
        BlockHitResult targetedLockedHit = getTargetedLockedHit(minecraft);
        BlockPos targetedLockedPos = targetedLockedHit != null ? normalizePos(minecraft.f_91073_, targetedLockedHit.m_82425_()) : null;
        BlockHitResult targetedLootHit = getTargetedMarkedHit(minecraft);
        BlockPos targetedLootPos = targetedLootHit != null ? normalizePos(minecraft.f_91073_, targetedLootHit.m_82425_()) : null;
        // Read once per frame: getFrameDeltaSeconds resets the timer, so a second call within the
        // same frame would return only the 1/240 s floor and later passes would fade far too
        // slowly.
        float deltaTime = getFrameDeltaSeconds();
        // A tool counts when held in either hand.
        boolean lockpickHeld = isLockpickHeld(minecraft.f_91074_.m_21205_()) || isLockpickHeld(minecraft.f_91074_.m_21206_());
        boolean forceOpenHeld = isForceOpenToolHeld(minecraft.f_91074_.m_21205_()) || isForceOpenToolHeld(minecraft.f_91074_.m_21206_());
        boolean canInteractWithLock = lockpickHeld || forceOpenHeld;
        PoseStack poseStack = event.getPoseStack();
        // Camera position; each overlay is translated by its world position minus this, so the
        // pose stack works in camera-relative space.
        double camX = minecraft.f_91063_.m_109153_().m_90583_().f_82479_;
        double camY = minecraft.f_91063_.m_109153_().m_90583_().f_82480_;
        double camZ = minecraft.f_91063_.m_109153_().m_90583_().f_82481_;
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();

        // Sprites are drawn immediately inside their passes through the tesselator, while the wand
        // outline goes into the shared buffer and is only drawn by the m_109911_ call at the end.
        renderWandAdminHighlight(minecraft, poseStack, buffer, camX, camY, camZ);
        renderLockedDoorPrompts(minecraft, poseStack, buffer, camX, camY, camZ, targetedLockedPos, lockpickHeld, forceOpenHeld, deltaTime);
        renderLootCratePrompts(minecraft, poseStack, buffer, camX, camY, camZ, targetedLootHit, targetedLootPos, canInteractWithLock, deltaTime);
        renderLooseLootPrompts(minecraft, poseStack, buffer, camX, camY, camZ, deltaTime);
        buffer.m_109911_();
    }

    /**
     * Fades and draws the right-click icon over loose loot. Candidates are every position still
     * fading plus the current target, and each is re-validated against the world before drawing.
     */
    private static void renderLooseLootPrompts(
            Minecraft minecraft,
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            double camX,
            double camY,
            double camZ,
            float deltaTime
    ) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        // When the config hides loose loot prompts, fades are cleared so nothing reappears
        // half-faded after the option is turned back on.
        if (!SADecorConfig.shouldShowLooseLootInteractionText()) {
            LOOSE_LOOT_VISIBILITY.clear();
            return;
        }

        BlockHitResult targetedHit = getTargetedLooseLootHit(minecraft);
        // The target is compared raw, not normalized, matching how manual loose loot is keyed.
        BlockPos targetedPos = targetedHit != null ? targetedHit.m_82425_().m_7949_() : null;
        POSITION_SCRATCH.clear();
        POSITION_SCRATCH.addAll(LOOSE_LOOT_VISIBILITY.keySet());
        if (targetedPos != null && !LOOSE_LOOT_VISIBILITY.containsKey(targetedPos)) {
            POSITION_SCRATCH.add(targetedPos);
        }

        for (BlockPos pos : POSITION_SCRATCH) {
            // No prompt while a search runs on this position; the fade is dropped so it restarts
            // from zero afterwards.
            if (LootSearchClientHandler.isSearchingTarget(pos)) {
                LOOSE_LOOT_VISIBILITY.remove(pos);
                continue;
            }
            BlockState state = minecraft.f_91073_.m_8055_(pos);
            if (LOOSE_LOOT_COLLECTED.contains(pos)) {
                LOOSE_LOOT_VISIBILITY.remove(pos);
                continue;
            }
            // When the state reports m_60795_, or the block is neither manual loose loot nor
            // covered by a loose loot config, the fade and the manual flag are both dropped.
            if (state.m_60795_()
                    || (!MANUAL_LOOSE_LOOT.contains(pos)
                    && DecorLooseLootConfigManager.getForBlock(state) == null)) {
                LOOSE_LOOT_VISIBILITY.remove(pos);
                MANUAL_LOOSE_LOOT.remove(pos);
                continue;
            }

            PromptPlacement placement = getPromptPlacement(minecraft.f_91073_, pos, state, targetedHit);
            // Beyond a value of 25.0 from m_20275_, whose square root is the 5.0 prompt limit, the
            // entry is dropped at once rather than faded.
            if (minecraft.f_91074_.m_20275_(placement.x(), placement.y(), placement.z()) > 25.0) {
                LOOSE_LOOT_VISIBILITY.remove(pos);
                continue;
            }

            // Only the targeted position aims for a visible value; all others fade towards 0. For
            // example at 60 frames per second a prompt starting at 0 reaches about 0.088 after one
            // frame and about 0.6 after ten.
            boolean targeted = targetedPos != null && targetedPos.equals(pos);
            float target = targeted ? getPromptDistanceVisibility(minecraft, placement) : 0.0f;
            float current = LOOSE_LOOT_VISIBILITY.getOrDefault(pos, 0.0f);
            float speed = target > current ? PROMPT_FADE_IN_SPEED : PROMPT_FADE_OUT_SPEED;
            current = smoothTo(current, target, speed, deltaTime);
            current = Mth.m_14036_(current, 0.0f, 1.0f);
            // Removal needs both a near-zero value and a zero target, so a prompt being faded in
            // is never dropped on its first low frames.
            if (current <= PROMPT_RENDER_CUTOFF && target <= 0.0f) {
                LOOSE_LOOT_VISIBILITY.remove(pos);
                continue;
            }
            LOOSE_LOOT_VISIBILITY.put(pos, current);

            float eased = ease(current);
            // Each prompt gets its own pushed pose: translate to the placement relative to the
            // camera, apply the m_91290_().m_253208_() rotation, draw the icons, then pop so the
            // next prompt starts clean.
            poseStack.m_85836_();
            poseStack.m_85837_(placement.x() - camX, placement.y() - camY, placement.z() - camZ);
            poseStack.m_252781_(minecraft.m_91290_().m_253208_());
            renderPromptIcons(poseStack, buildLooseLootPromptIcons(), getPromptTextAlpha(eased));
            poseStack.m_85849_();
        }
    }

    /**
     * Returns the crosshair hit only for a block that is not collected and is either manual loose
     * loot or matched by a loose loot config; otherwise null.
     */
    private static BlockHitResult getTargetedLooseLootHit(Minecraft minecraft) {
        HitResult hitResult = minecraft.f_91077_;
        if (!(hitResult instanceof BlockHitResult blockHitResult) || minecraft.f_91073_ == null) {
            return null;
        }

        BlockPos pos = blockHitResult.m_82425_().m_7949_();
        if (LOOSE_LOOT_COLLECTED.contains(pos)) {
            return null;
        }
        BlockState state = minecraft.f_91073_.m_8055_(pos);
        if (!MANUAL_LOOSE_LOOT.contains(pos)
                && DecorLooseLootConfigManager.getForBlock(state) == null) {
            return null;
        }
        return blockHitResult;
    }

    /**
     * Builds a two-part caption: the translated right-click prefix and a suffix naming the block,
     * coloured gold and white.
     */
    private static PromptText buildLooseLootPromptText(BlockState state) {
        return new PromptText(
                Component.m_237115_("text.sa_decor.loot_prompt_right_click_prefix").getString(),
                " to collect " + state.m_60734_().m_49954_().getString() + "...",
                PROMPT_GOLD,
                PROMPT_WHITE
        );
    }

    private static PromptIcons buildLooseLootPromptIcons() {
        return RIGHT_CLICK_ICONS;
    }

    /**
     * Fades and draws lock icons on locked doors. Candidates are doors still fading plus the
     * targeted door if locked; every door part and both leaves of a double door share one
     * normalized anchor key.
     */
    private static void renderLockedDoorPrompts(
            Minecraft minecraft,
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            double camX,
            double camY,
            double camZ,
            BlockPos targetedLockedPos,
            boolean lockpickHeld,
            boolean forceOpenHeld,
            float deltaTime
    ) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        POSITION_SCRATCH.clear();
        POSITION_SCRATCH.addAll(VISIBILITY.keySet());
        if (targetedLockedPos != null && LOCKED_POSITIONS.contains(targetedLockedPos) && !VISIBILITY.containsKey(targetedLockedPos)) {
            POSITION_SCRATCH.add(targetedLockedPos);
        }

        for (BlockPos pos : POSITION_SCRATCH) {
            BlockState state = minecraft.f_91073_.m_8055_(pos);
            // A state reporting m_60795_ means the door is gone, so its marked, locked, fade and
            // blank-profile state are cleared together through updateLootCrateState.
            if (state.m_60795_()) {
                updateLootCrateState(pos, false, false);
                continue;
            }
            // A block that is no longer door-like or no longer locked loses its fade at once.
            if (!isDoorLike(state) || !containsLockedNormalized(minecraft.f_91073_, pos)) {
                VISIBILITY.remove(pos);
                continue;
            }

            // The camera position decides which face of the door the prompt sits on.
            PromptPlacement placement = getDoorPromptPlacement(
                    minecraft.f_91073_,
                    pos,
                    state,
                    minecraft.f_91063_.m_109153_().m_90583_()
            );
            if (minecraft.f_91074_.m_20275_(placement.x(), placement.y(), placement.z()) > 25.0) {
                VISIBILITY.remove(pos);
                continue;
            }

            // Targeting is checked by door group, so looking at either leaf of a double door
            // lights up the shared prompt.
            boolean targeted = targetedLockedPos != null && isSameClientDoorGroup(minecraft.f_91073_, pos, targetedLockedPos);
            float target = targeted ? getPromptDistanceVisibility(minecraft, placement) : 0.0f;
            float current = VISIBILITY.getOrDefault(pos, 0.0f);
            float speed = target > current ? PROMPT_FADE_IN_SPEED : PROMPT_FADE_OUT_SPEED;
            current = smoothTo(current, target, speed, deltaTime);
            current = Mth.m_14036_(current, 0.0f, 1.0f);
            if (current <= PROMPT_RENDER_CUTOFF && target <= 0.0f) {
                VISIBILITY.remove(pos);
                continue;
            }
            VISIBILITY.put(pos, current);

            float eased = ease(current);
            // Electronic doors are recognised by block class or by the electronic access profile
            // on the anchor position.
            boolean electronicAccess = state.m_60734_() instanceof ElectronicSecurityDoorBlock
                    || ELECTRONIC_ACCESS_PROFILE.equals(LOOT_CONTAINER_PROFILES.get(pos));
            // A held tool only changes the icon when the door is not electronic and
            // DecorDoorLockManager allows a mechanical bypass for this state; otherwise the
            // lock_off sprite stays.
            boolean effectiveLockpickHeld = lockpickHeld && !electronicAccess
                    && DecorDoorLockManager.allowsMechanicalBypass(state);
            boolean effectiveForceOpenHeld = forceOpenHeld && !electronicAccess
                    && DecorDoorLockManager.allowsMechanicalBypass(state);

            poseStack.m_85836_();
            poseStack.m_85837_(placement.x() - camX, placement.y() - camY, placement.z() - camZ);
            poseStack.m_252781_(minecraft.m_91290_().m_253208_());
            renderPromptIcons(
                    poseStack,
                    buildLockedDoorPromptIcons(effectiveLockpickHeld, effectiveForceOpenHeld),
                    getPromptTextAlpha(eased)
            );
            poseStack.m_85849_();
        }
    }

    /**
     * Picks the caption by priority: lockpick first, then force-open tool, then a plain locked
     * label.
     */
    private static PromptText buildLockedDoorPromptText(boolean lockpickHeld, boolean forceOpenHeld) {
        if (lockpickHeld) {
            return new PromptText(
                    Component.m_237115_("text.sa_decor.loot_prompt_right_click_prefix").getString(),
                    " to unlock door...",
                    PROMPT_GOLD,
                    PROMPT_WHITE
            );
        }
        if (forceOpenHeld) {
            return new PromptText(
                    Component.m_237115_("text.sa_decor.loot_prompt_right_click_prefix").getString(),
                    " to force open door...",
                    PROMPT_GOLD,
                    PROMPT_WHITE
            );
        }
        return new PromptText("[Locked]", " Door...", PROMPT_GOLD, PROMPT_WHITE);
    }

    /**
     * lock_on when either usable tool is held, otherwise lock_off.
     */
    private static PromptIcons buildLockedDoorPromptIcons(boolean lockpickHeld, boolean forceOpenHeld) {
        return lockpickHeld || forceOpenHeld ? LOCK_ON_ICONS : LOCK_OFF_ICONS;
    }

    /**
     * Emits one textured quad centred on the pose origin into the buffer's render type for the
     * texture. With width 0.3 the corners lie at ±0.15; flipHorizontal swaps u0 and u1 to mirror
     * the image, and v runs from 1 at the bottom edge to 0 at the top.
     */
    private static void renderIconQuad(
            PoseStack poseStack,
            MultiBufferSource buffer,
            ResourceLocation texture,
            float width,
            float height,
            float alpha,
            int light,
            boolean flipHorizontal
    ) {
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix4f = pose.m_252922_();
        Matrix3f matrix3f = pose.m_252943_();
        float halfWidth = width * 0.5f;
        float halfHeight = height * 0.5f;
        float z = 0.0f;
        float u0 = flipHorizontal ? 1.0f : 0.0f;
        float u1 = flipHorizontal ? 0.0f : 1.0f;
        addVertex(consumer, matrix4f, matrix3f, -halfWidth, -halfHeight, z, u0, 1.0f, alpha, light);
        addVertex(consumer, matrix4f, matrix3f, halfWidth, -halfHeight, z, u1, 1.0f, alpha, light);
        addVertex(consumer, matrix4f, matrix3f, halfWidth, halfHeight, z, u1, 0.0f, alpha, light);
        addVertex(consumer, matrix4f, matrix3f, -halfWidth, halfHeight, z, u0, 0.0f, alpha, light);
    }

    /**
     * Writes one vertex with white colour at the given alpha, the texture coordinate, the default
     * overlay, the light value and a normal of (0, 0, 1) passed through the normal matrix.
     */
    private static void addVertex(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            float x,
            float y,
            float z,
            float u,
            float v,
            float alpha,
            int light
    ) {
        consumer.m_252986_(pose, x, y, z)
                .m_85950_(1.0f, 1.0f, 1.0f, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                .m_5752_();
    }

    /**
     * Outlines the targeted block while a LootCrateWandItem is held in either hand, so configured
     * containers and manual loose loot are visible; nothing is drawn for other blocks.
     */
    private static void renderWandAdminHighlight(
            Minecraft minecraft,
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            double camX,
            double camY,
            double camZ
    ) {
        if (minecraft.f_91074_ == null || !(minecraft.f_91077_ instanceof BlockHitResult hit)) {
            return;
        }
        ItemStack main = minecraft.f_91074_.m_21205_();
        ItemStack off = minecraft.f_91074_.m_21206_();
        if (!(main.m_41720_() instanceof LootCrateWandItem) && !(off.m_41720_() instanceof LootCrateWandItem)) {
            return;
        }

        // Manual loose loot is keyed by the raw position, containers by their normalized one.
        BlockPos rawPos = hit.m_82425_();
        boolean loose = isManualLooseLoot(rawPos);
        BlockPos pos = loose ? rawPos : normalizePos(minecraft.f_91073_, rawPos);
        // Loose loot is checked first, so a position that is both manual loose loot and a
        // container is drawn as loose loot.
        boolean container = !loose && isConfiguredLootContainer(pos);
        if (!loose && !container) {
            return;
        }

        String profile = loose ? manualLooseLootProfile(pos) : lootContainerProfile(pos);
        float red;
        float green;
        float blue;
        // Containers reach this point only with a stored non-blank profile, so the red branch
        // shows manual loose loot without a profile; amber marks loose loot with a profile and
        // blue a container.
        if (profile == null || profile.isBlank()) {
            red = 0.95f;
            green = 0.22f;
            blue = 0.22f;
        } else if (loose) {
            red = 0.95f;
            green = 0.72f;
            blue = 0.18f;
        } else {
            red = 0.35f;
            green = 0.68f;
            blue = 0.90f;
        }

        // Uses the unit box at the position when the shape passes the m_83281_ check, otherwise
        // the shape's own box placed at the position, so the outline follows partial blocks.
        AABB bounds = minecraft.f_91073_.m_8055_(pos).m_60808_(minecraft.f_91073_, pos).m_83281_()
                ? new AABB(pos)
                : minecraft.f_91073_.m_8055_(pos).m_60808_(minecraft.f_91073_, pos).m_83215_().m_82338_(pos);

        poseStack.m_85836_();
        // Translating by the negative camera lets the box stay in world coordinates.
        poseStack.m_85837_(-camX, -camY, -camZ);
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(
                poseStack,
                lines,
                bounds.m_82400_(0.002),
                red,
                green,
                blue,
                0.92f
        );
        poseStack.m_85849_();
    }

    /**
     * Returns the original hit, not a normalized one, so callers normalize its position
     * themselves; null unless it lands on a locked position.
     */
    private static BlockHitResult getTargetedLockedHit(Minecraft minecraft) {
        HitResult hitResult = minecraft.f_91077_;
        if (!(hitResult instanceof BlockHitResult blockHitResult) || minecraft.f_91073_ == null) {
            return null;
        }
        BlockPos hitPos = normalizePos(minecraft.f_91073_, blockHitResult.m_82425_());
        return containsLockedNormalized(minecraft.f_91073_, hitPos) ? blockHitResult : null;
    }

    /**
     * Returns the normalized position of a targeted door-like block, or null for any other hit.
     */
    private static BlockPos getTargetedDoorPos(Minecraft minecraft) {
        HitResult hitResult = minecraft.f_91077_;
        if (!(hitResult instanceof BlockHitResult blockHitResult) || minecraft.f_91073_ == null) {
            return null;
        }
        BlockState state = minecraft.f_91073_.m_8055_(blockHitResult.m_82425_());
        if (!isDoorLike(state)) {
            return null;
        }
        return normalizePos(minecraft.f_91073_, blockHitResult.m_82425_());
    }

    /**
     * Same check as getTargetedLockedHit, against the marked set.
     */
    private static BlockHitResult getTargetedMarkedHit(Minecraft minecraft) {
        HitResult hitResult = minecraft.f_91077_;
        if (!(hitResult instanceof BlockHitResult blockHitResult) || minecraft.f_91073_ == null) {
            return null;
        }
        BlockPos hitPos = normalizePos(minecraft.f_91073_, blockHitResult.m_82425_());
        return containsMarkedNormalized(minecraft.f_91073_, hitPos) ? blockHitResult : null;
    }

    private static boolean containsLockedNormalized(Level level, BlockPos normalizedPos) {
        return containsNormalized(level, LOCKED_POSITIONS, normalizedPos);
    }

    private static boolean containsMarkedNormalized(Level level, BlockPos normalizedPos) {
        return containsNormalized(level, MARKED_POSITIONS, normalizedPos);
    }

    /**
     * Lookups expect an already normalized position; the level parameter is not read.
     */
    private static boolean containsNormalized(Level level, Set<BlockPos> positions, BlockPos normalizedPos) {
        return positions.contains(normalizedPos);
    }

    /**
     * Fades and draws crate prompts. The sequence per position is validate, refresh the targeting
     * hold, compute placement and target fade, smooth, then draw or drop.
     */
    private static void renderLootCratePrompts(
            Minecraft minecraft,
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            double camX,
            double camY,
            double camZ,
            BlockHitResult targetedHit,
            BlockPos targetedPos,
            boolean canInteractWithLock,
            float deltaTime
    ) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        // Disabling the option clears both fade values and hold deadlines so nothing lingers.
        if (!SADecorConfig.shouldShowLootCrateInteractionText()) {
            PROMPT_VISIBILITY.clear();
            PROMPT_TARGET_UNTIL.clear();
            return;
        }

        POSITION_SCRATCH.clear();
        POSITION_SCRATCH.addAll(PROMPT_VISIBILITY.keySet());
        if (targetedPos != null && MARKED_POSITIONS.contains(targetedPos) && !PROMPT_VISIBILITY.containsKey(targetedPos)) {
            POSITION_SCRATCH.add(targetedPos);
        }
        // One clock reading per frame keeps every hold comparison consistent within the loop.
        long nowMs = System.currentTimeMillis();

        for (BlockPos pos : POSITION_SCRATCH) {
            if (LootSearchClientHandler.isSearchingTarget(pos)) {
                PROMPT_VISIBILITY.remove(pos);
                PROMPT_TARGET_UNTIL.remove(pos);
                continue;
            }
            BlockState state = minecraft.f_91073_.m_8055_(pos);
            // A state reporting m_60795_ drops the marked and locked flags and all fades for the
            // position, doors included.
            if (state.m_60795_()) {
                MARKED_POSITIONS.remove(pos);
                LOCKED_POSITIONS.remove(pos);
                PROMPT_VISIBILITY.remove(pos);
                PROMPT_TARGET_UNTIL.remove(pos);
                VISIBILITY.remove(pos);
                continue;
            }
            // Door-like blocks, trapdoors and fence gates get no crate prompt; doors are handled
            // by the door pass.
            if (!shouldRenderLootPrompt(state)) {
                PROMPT_VISIBILITY.remove(pos);
                PROMPT_TARGET_UNTIL.remove(pos);
                continue;
            }
            // Re-read each frame because a position still fading may have been unmarked since it
            // was added.
            boolean marked = containsMarkedNormalized(minecraft.f_91073_, pos);
            boolean locked = containsLockedNormalized(minecraft.f_91073_, pos);
            boolean directlyTargeted = marked && targetedPos != null && pos.equals(targetedPos);
            if (directlyTargeted) {
                // Keep the prompt targeted briefly so it does not flicker when the crosshair wobbles.
                PROMPT_TARGET_UNTIL.put(pos, nowMs + PROMPT_TARGET_HOLD_MS);
            }
            // For example targeted at 1000 ms gives a deadline of 1070; if the crosshair leaves at
            // 1040 the crate still counts as targeted until 1070 and only then starts fading out.
            boolean targeted = marked && nowMs <= PROMPT_TARGET_UNTIL.getOrDefault(pos, 0L);
            PromptPlacement placement = getPromptPlacement(minecraft.f_91073_, pos, state, targeted ? targetedHit : null);
            float target = targeted ? getPromptDistanceVisibility(minecraft, placement) : 0.0f;
            float current = PROMPT_VISIBILITY.getOrDefault(pos, 0.0f);
            float speed = target > current ? PROMPT_FADE_IN_SPEED : PROMPT_FADE_OUT_SPEED;
            current = smoothTo(current, target, speed, deltaTime);
            current = Mth.m_14036_(current, 0.0f, 1.0f);
            if (current <= PROMPT_RENDER_CUTOFF && target <= 0.0f) {
                PROMPT_VISIBILITY.remove(pos);
                PROMPT_TARGET_UNTIL.remove(pos);
                continue;
            }
            PROMPT_VISIBILITY.put(pos, current);

            float eased = ease(current);
            poseStack.m_85836_();
            poseStack.m_85837_(placement.x() - camX, placement.y() - camY, placement.z() - camZ);
            poseStack.m_252781_(minecraft.m_91290_().m_253208_());
            // Locked with a usable tool shows lock_on, locked without one shows lock_off, unlocked
            // shows the right-click icon.
            renderPromptIcons(
                    poseStack,
                    buildPromptIcons(locked, canInteractWithLock),
                    getPromptTextAlpha(eased)
            );
            poseStack.m_85849_();
        }
    }

    /**
     * Builds a caption from translation keys with the block name as argument: an unlock prompt
     * when locked and a tool is held, a locked label when locked, and a right-click prompt
     * otherwise.
     */
    private static PromptText buildPromptText(BlockState state, boolean locked, boolean canInteractWithLock) {
        Component blockName = state.m_60734_().m_49954_();
        if (locked && canInteractWithLock) {
            return new PromptText(
                    Component.m_237115_("text.sa_decor.loot_prompt_right_click_prefix").getString(),
                    Component.m_237110_("text.sa_decor.loot_prompt_unlock_suffix", blockName).getString(),
                    PROMPT_GOLD,
                    PROMPT_WHITE
            );
        }
        if (locked) {
            return new PromptText(
                    Component.m_237115_("text.sa_decor.loot_prompt_locked_prefix").getString(),
                    Component.m_237110_("text.sa_decor.loot_prompt_locked_suffix", blockName).getString(),
                    PROMPT_GOLD,
                    PROMPT_WHITE
            );
        }
        return new PromptText(
                Component.m_237115_("text.sa_decor.loot_prompt_right_click_prefix").getString(),
                Component.m_237110_("text.sa_decor.loot_prompt_suffix", blockName).getString(),
                PROMPT_GOLD,
                PROMPT_WHITE
        );
    }

    private static PromptIcons buildPromptIcons(boolean locked, boolean canInteractWithLock) {
        if (locked && canInteractWithLock) {
            return LOCK_ON_ICONS;
        }
        return locked ? LOCK_OFF_ICONS : RIGHT_CLICK_ICONS;
    }

    /**
     * Lays icons out in a row centred on the origin. With two icons the total width is 0.66 and
     * startX = -0.33 + 0.15 = -0.18, so centres sit at -0.18 and 0.18; a single icon sits at 0.
     */
    private static void renderPromptIcons(PoseStack poseStack, PromptIcons icons, float alpha) {
        // Skips null or empty sets and alpha at or below 0.001, where nothing would be visible.
        if (icons == null || icons.textures().isEmpty() || alpha <= 0.001f) {
            return;
        }
        int count = icons.textures().size();
        float totalWidth = count * PROMPT_SPRITE_WORLD_SIZE + Math.max(0, count - 1) * PROMPT_SPRITE_GAP_WORLD;
        float startX = -totalWidth * 0.5f + PROMPT_SPRITE_WORLD_SIZE * 0.5f;
        for (int i = 0; i < count; i++) {
            poseStack.m_85836_();
            poseStack.m_252880_(startX + i * (PROMPT_SPRITE_WORLD_SIZE + PROMPT_SPRITE_GAP_WORLD), 0.0f, 0.0f);
            renderImmediateSprite(
                    poseStack.m_85850_().m_252922_(),
                    icons.textures().get(i),
                    PROMPT_SPRITE_WORLD_SIZE,
                    alpha
            );
            poseStack.m_85849_();
        }
    }

    /**
     * Draws one textured square straight to the screen with its own render state rather than
     * through the shared buffer, so each call sets up and then resets blending, depth, culling and
     * shader colour.
     */
    private static void renderImmediateSprite(Matrix4f matrix, ResourceLocation texture, float size, float alpha) {
        float half = size * 0.5f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing and depth writes are off, so the sprite shows through blocks in front of
        // it and leaves nothing in the depth buffer.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        // The same alpha goes into the shader colour and each vertex colour; for example alpha 0.5
        // gives round(127.5) = 128 as the vertex byte.
        int alphaByte = Math.max(0, Math.min(255, Math.round(alpha * 255.0f)));
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Corners run counter-clockwise from bottom-left, with v = 1 at the bottom so the image is
        // upright.
        builder.m_252986_(matrix, -half, -half, 0.0f).m_7421_(0.0f, 1.0f).m_6122_(255, 255, 255, alphaByte).m_5752_();
        builder.m_252986_(matrix, half, -half, 0.0f).m_7421_(1.0f, 1.0f).m_6122_(255, 255, 255, alphaByte).m_5752_();
        builder.m_252986_(matrix, half, half, 0.0f).m_7421_(1.0f, 0.0f).m_6122_(255, 255, 255, alphaByte).m_5752_();
        builder.m_252986_(matrix, -half, half, 0.0f).m_7421_(0.0f, 0.0f).m_6122_(255, 255, 255, alphaByte).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());
        // Cull, depth test, depth mask, blend and shader colour are set to fixed values here, not
        // to whatever they were before the call, so later draws are not tinted by this sprite's
        // alpha.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Draws a two-colour caption centred on the origin: the total width is halved to find the left
     * edge, the background goes down first, then the prefix, then the suffix starting at the
     * prefix width, both in see-through mode.
     */
    private static void renderPromptText(
            PoseStack poseStack,
            MultiBufferSource buffer,
            Font font,
            PromptText text,
            float textAlpha,
            float backgroundAlpha,
            int light
    ) {
        String prefix = text.prefix();
        String suffix = text.suffix();
        int prefixWidth = font.m_92895_(prefix);
        int totalWidth = prefixWidth + font.m_92895_(suffix);
        float x = -totalWidth * 0.5f;

        // Widths are measured before this check, but nothing is drawn when text alpha is
        // effectively zero.
        if (textAlpha <= 0.001f) {
            return;
        }

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        renderPromptBackground(poseStack, buffer, x, totalWidth, backgroundAlpha, light);

        font.m_271703_(
                prefix,
                x,
                0.0f,
                applyTextAlpha(text.prefixColor(), textAlpha),
                false,
                matrix,
                buffer,
                Font.DisplayMode.SEE_THROUGH,
                0,
                light
        );
        font.m_271703_(
                suffix,
                x + prefixWidth,
                0.0f,
                applyTextAlpha(text.suffixColor(), textAlpha),
                false,
                matrix,
                buffer,
                Font.DisplayMode.SEE_THROUGH,
                0,
                light
        );
    }

    /**
     * Draws a translucent box behind the text, 2 units wider than the text on each side and
     * spanning -2 to 10 vertically. The base alpha byte is 0x34 = 52, so a multiplier of 0.5 gives
     * round(26) = 26.
     */
    private static void renderPromptBackground(PoseStack poseStack, MultiBufferSource buffer, float textX, int textWidth, float alpha, int light) {
        int color = applyTextAlpha(0x34000000, alpha);
        // A zero alpha byte after scaling means the box would be invisible, so no vertices are
        // emitted.
        if ((color >>> 24) <= 0) {
            return;
        }

        float left = textX - 2.0f;
        float right = textX + textWidth + 2.0f;
        float top = -2.0f;
        float bottom = 10.0f;
        float a = (color >>> 24 & 255) / 255.0f;
        float r = (color >>> 16 & 255) / 255.0f;
        float g = (color >>> 8 & 255) / 255.0f;
        float b = (color & 255) / 255.0f;
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_269508_());
        consumer.m_252986_(matrix, left, bottom, 0.0f)
                .m_85950_(r, g, b, a)
                .m_85969_(light)
                .m_5752_();
        consumer.m_252986_(matrix, right, bottom, 0.0f)
                .m_85950_(r, g, b, a)
                .m_85969_(light)
                .m_5752_();
        consumer.m_252986_(matrix, right, top, 0.0f)
                .m_85950_(r, g, b, a)
                .m_85969_(light)
                .m_5752_();
        consumer.m_252986_(matrix, left, top, 0.0f)
                .m_85950_(r, g, b, a)
                .m_85969_(light)
                .m_5752_();
    }

    /**
     * Scales only the top byte and clamps it to 0..255; for example PROMPT_GOLD with multiplier
     * 0.4 gives alpha 102 (0x66) and keeps the colour bytes, and multipliers above 1 saturate at
     * 255.
     */
    private static int applyTextAlpha(int argb, float alphaMultiplier) {
        int alpha = Mth.m_14045_(Math.round((argb >>> 24 & 255) * alphaMultiplier), 0, 255);
        return (argb & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * Turns a fade value into opacity. Values at or below the cutoff give 0; the rest are rescaled
     * to 0..1, raised to 0.62 and boosted. For example 0.1 gives 0.0476 rescaled, about 0.151
     * after the power and 0.28 after the boost, while anything from about 0.405 upward clamps to
     * 1.
     */
    private static float getPromptTextAlpha(float alpha) {
        if (alpha <= PROMPT_RENDER_CUTOFF) {
            return 0.0f;
        }
        float normalized = (alpha - PROMPT_RENDER_CUTOFF) / (1.0f - PROMPT_RENDER_CUTOFF);
        float boosted = (float) Math.pow(Mth.m_14036_(normalized, 0.0f, 1.0f), 0.62) * PROMPT_TEXT_OPACITY_BOOST;
        return Mth.m_14036_(boosted, 0.0f, 1.0f);
    }

    /**
     * Measures the time since the previous frame and resets the timer. The result is clamped to
     * between 1/240 and 1/30 s, so a two-second pause still advances fades by only 0.0333 s.
     */
    private static float getFrameDeltaSeconds() {
        long now = System.nanoTime();
        float deltaSeconds = (now - lastRenderNanos) / 1_000_000_000.0f;
        lastRenderNanos = now;
        return Mth.m_14036_(deltaSeconds, 1.0f / 240.0f, 1.0f / 30.0f);
    }

    // Frame-rate independent exponential approach towards the target value.
    private static float smoothTo(float current, float target, float speed, float deltaTime) {
        if (speed <= 0.0f) {
            return target;
        }
        float factor = 1.0f - (float) Math.exp(-speed * deltaTime);
        return Mth.m_14179_(factor, current, target);
    }

    /**
     * Gives the target fade from the player's distance to the prompt, the square root of m_20275_.
     * At 3.5 blocks the ramp is (5 - 3.5) / 3 = 0.5, eased to 0.5; at 4 blocks it is 1/3, eased to
     * about 0.26.
     */
    private static float getPromptDistanceVisibility(Minecraft minecraft, PromptPlacement placement) {
        if (minecraft.f_91074_ == null) {
            return 0.0f;
        }
        double distance = Math.sqrt(minecraft.f_91074_.m_20275_(placement.x(), placement.y(), placement.z()));
        if (distance >= MAX_PROMPT_RENDER_DISTANCE) {
            return 0.0f;
        }
        if (distance <= FULL_PROMPT_RENDER_DISTANCE) {
            return 1.0f;
        }
        float normalized = (float) ((MAX_PROMPT_RENDER_DISTANCE - distance) / (MAX_PROMPT_RENDER_DISTANCE - FULL_PROMPT_RENDER_DISTANCE));
        return ease(Mth.m_14036_(normalized, 0.0f, 1.0f));
    }

    /**
     * Smoothstep 3v² - 2v³ on a clamped input; for example 0.25 becomes 0.15625, and 0 and 1 map
     * to themselves.
     */
    private static float ease(float value) {
        value = Mth.m_14036_(value, 0.0f, 1.0f);
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Multiblocks centre the prompt on their whole footprint, sedans place it behind the trunk,
     * and any other block puts it 0.5 in from the corner horizontally and 0.56 up.
     */
    private static PromptPlacement getPromptPlacement(Level level, BlockPos pos, BlockState state, BlockHitResult targetedHit) {
        if (state.m_60734_() instanceof DecorMultiblockBlock multiblockBlock) {
            return getMultiblockPromptPlacement(pos, state, multiblockBlock);
        }
        if (state.m_60734_() instanceof SedanWhiteBlock) {
            return getSedanPromptPlacement(pos, state);
        }
        return new PromptPlacement(pos.m_123341_() + 0.5, pos.m_123342_() + 0.56, pos.m_123343_() + 0.5);
    }

    /**
     * Finds the block-aligned bounding box of every layout part and returns its centre, raised by
     * 0.06. For parts spanning x 10 to 11 and y 64 to 65 the centre is x = (10 + 11 + 1) / 2 =
     * 11.0 and y = 65.06.
     */
    private static PromptPlacement getMultiblockPromptPlacement(BlockPos controllerPos, BlockState state, DecorMultiblockBlock block) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (DecorMultiblockPart part : block.getLayout().parts()) {
            BlockPos partPos = block.getPartPos(controllerPos, state, part);
            minX = Math.min(minX, partPos.m_123341_());
            minY = Math.min(minY, partPos.m_123342_());
            minZ = Math.min(minZ, partPos.m_123343_());
            maxX = Math.max(maxX, partPos.m_123341_());
            maxY = Math.max(maxY, partPos.m_123342_());
            maxZ = Math.max(maxZ, partPos.m_123343_());
        }
        return new PromptPlacement(
                (minX + maxX + 1.0) * 0.5,
                (minY + maxY + 1.0) * 0.5 + 0.06,
                (minZ + maxZ + 1.0) * 0.5
        );
    }

    /**
     * Starts from the centre of the trunk area, moves 0.58 along trunkDirection horizontally and
     * sits 0.82 above the trunk's lowest block.
     */
    private static PromptPlacement getSedanPromptPlacement(BlockPos controllerPos, BlockState state) {
        Bounds trunkBounds = getSedanTrunkBounds(controllerPos, state);
        Direction facing = getVisualSideDirection(state);
        Direction trunkDirection = facing.m_122428_().m_122424_();
        double centerX = (trunkBounds.minX() + trunkBounds.maxX()) * 0.5 + trunkDirection.m_122429_() * 0.58;
        double centerY = trunkBounds.minY() + 0.82;
        double centerZ = (trunkBounds.minZ() + trunkBounds.maxZ()) * 0.5 + trunkDirection.m_122431_() * 0.58;
        return new PromptPlacement(centerX, centerY, centerZ);
    }

    /**
     * Walks the trunk region part by part, from partRight 0 to getTrunkMaxRight, partUp below the
     * multiblock height and three partBack rows, offsetting by partRight - 2 along right and
     * partBack - 1 along back. The maxima get +1 so the bounds cover whole blocks.
     */
    private static Bounds getSedanTrunkBounds(BlockPos controllerPos, BlockState state) {
        Direction facing = getVisualSideDirection(state);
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
                    BlockPos partPos = controllerPos.m_5484_(right, partRight - 2)
                            .m_6630_(partUp - 0)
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
        return new Bounds(minX, minY, minZ, maxX + 1.0, maxY + 1.0, maxZ + 1.0);
    }

    /**
     * Garage doors use their own placement. Other doors start at the block centre 1.02 up; a
     * paired leaf with the same panel facing moves the centre to the shared edge, for example
     * leaves at x 10 and 11 give (10 + 11) / 2 + 0.5 = 11.0.
     */
    private static PromptPlacement getDoorPromptPlacement(Level level, BlockPos pos, BlockState state, Vec3 viewerPosition) {
        if (state.m_60734_() instanceof GarageDoorBlock) {
            return getGarageDoorPromptPlacement(pos, state, GarageDoorBlock.HEIGHT, viewerPosition);
        }
        if (state.m_60734_() instanceof SmallGarageDoorBlock) {
            return getGarageDoorPromptPlacement(pos, state, SmallGarageDoorBlock.HEIGHT, viewerPosition);
        }
        BlockPos pairedPos = findClientPairedDoorPos(level, pos, state);
        Direction panelFacing = getDoorPanelFacing(state);
        double centerX = pos.m_123341_() + 0.5;
        double centerY = pos.m_123342_() + 1.02;
        double centerZ = pos.m_123343_() + 0.5;
        if (pairedPos != null) {
            BlockState pairedState = level.m_8055_(pairedPos);
            if (isDoorLike(pairedState) && getDoorPanelFacing(pairedState) == panelFacing) {
                centerX = (pos.m_123341_() + pairedPos.m_123341_()) * 0.5 + 0.5;
                centerZ = (pos.m_123343_() + pairedPos.m_123343_()) * 0.5 + 0.5;
            }
        }
        // Place the prompt just in front of the door panel on the side the viewer is on.
        double panelX = centerX - panelFacing.m_122429_() * 0.40625;
        double panelZ = centerZ - panelFacing.m_122431_() * 0.40625;
        double viewerSide = (viewerPosition.f_82479_ - panelX) * panelFacing.m_122429_()
                + (viewerPosition.f_82481_ - panelZ) * panelFacing.m_122431_();
        double surfaceSide = viewerSide >= 0.0 ? 1.0 : -1.0;
        panelX += panelFacing.m_122429_() * surfaceSide * 0.055;
        panelZ += panelFacing.m_122431_() * surfaceSide * 0.055;
        return new PromptPlacement(panelX, centerY, panelZ);
    }

    /**
     * Centres the prompt on the controller column at half the door height, for example 2.0 above
     * the controller for height 4, then places it 0.49 back along the facing and nudges it 0.055
     * towards the viewer.
     */
    private static PromptPlacement getGarageDoorPromptPlacement(BlockPos controllerPos, BlockState state, int height, Vec3 viewerPosition) {
        Direction facing = getFacing(state);
        double centerX = controllerPos.m_123341_() + 0.5;
        double centerY = controllerPos.m_123342_() + height * 0.5;
        double centerZ = controllerPos.m_123343_() + 0.5;
        double panelX = centerX - facing.m_122429_() * 0.49;
        double panelZ = centerZ - facing.m_122431_() * 0.49;
        double viewerSide = (viewerPosition.f_82479_ - panelX) * facing.m_122429_()
                + (viewerPosition.f_82481_ - panelZ) * facing.m_122431_();
        double surfaceSide = viewerSide >= 0.0 ? 1.0 : -1.0;
        panelX += facing.m_122429_() * surfaceSide * 0.055;
        panelZ += facing.m_122431_() * surfaceSide * 0.055;
        return new PromptPlacement(panelX, centerY, panelZ);
    }

    // Maps any part of a multiblock or door to the single position its state is stored under.
    private static BlockPos normalizePos(Level level, BlockPos pos) {
        // Without a level nothing can be resolved, so the position only goes through m_7949_.
        if (level == null) {
            return pos.m_7949_();
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof GarageDoorBlock garageDoor) {
            return garageDoor.getControllerPos(state, pos).m_7949_();
        }
        if (state.m_60734_() instanceof SmallGarageDoorBlock smallGarageDoor) {
            return smallGarageDoor.getControllerPos(state, pos).m_7949_();
        }
        if (state.m_60734_() instanceof DecorMultiblockBlock multiblockBlock) {
            return multiblockBlock.getControllerPos(state, pos).m_7949_();
        }
        if (state.m_60734_() instanceof SedanWhiteBlock) {
            return ((SedanWhiteBlock) state.m_60734_()).getControllerPos(state, pos).m_7949_();
        }
        if (state.m_60734_() instanceof UrbanFenceDoorBlock) {
            if (state.m_61138_(UrbanFenceDoorBlock.HALF)
                    && state.m_61143_(UrbanFenceDoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                pos = pos.m_7495_();
            }
            return getClientDoorAnchorPos(level, pos, level.m_8055_(pos)).m_7949_();
        }
        if (state.m_60734_() instanceof DoorBlock) {
            if (state.m_61138_(BlockStateProperties.f_61401_)
                    && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
                pos = pos.m_7495_();
            }
            return getClientDoorAnchorPos(level, pos, level.m_8055_(pos)).m_7949_();
        }
        return pos.m_7949_();
    }

    /**
     * Resolves where a lock would sit: doors first, then the exact hit face when the hit belongs
     * to this normalized position and its face passes the m_122434_().m_122479_() check, then the
     * multiblock rule, and otherwise the per-block settings placed along the block's facing.
     */
    private static RenderPlacement getRenderPlacement(Level level, BlockPos pos, BlockState state, BlockHitResult targetedHit) {
        if (isDoorLike(state)) {
            return getDoorRenderPlacement(level, pos, state);
        }
        if (targetedHit != null
                && normalizePos(level, targetedHit.m_82425_()).equals(pos)
                && targetedHit.m_82434_().m_122434_().m_122479_()) {
            return getPlacementFromHit(level, pos, state, targetedHit);
        }
        if (state.m_60734_() instanceof DecorMultiblockBlock multiblockBlock) {
            return getMultiblockRenderPlacement(pos, state, multiblockBlock);
        }
        LockRenderSettings settings = getSettings(state);
        Direction side = getVisualSideDirection(state);
        double renderX = pos.m_123341_() + 0.5 + side.m_122429_() * settings.sideOffset();
        double renderY = pos.m_123342_() + settings.yCenter();
        double renderZ = pos.m_123343_() + 0.5 + side.m_122431_() * settings.sideOffset();
        return new RenderPlacement(
                renderX,
                renderY,
                renderZ,
                0.0f,
                180.0f - side.m_122435_(),
                settings.scale(),
                false
        );
    }

    /**
     * Places the lock 0.503 out from the centre of the hit block along the hit face. Up and down
     * faces tilt by -90 and 90 degrees; side faces turn by 180 minus the face's m_122435_ value.
     * Multiblocks add 0.02 to the scale, so default settings give 0.46.
     */
    private static RenderPlacement getPlacementFromHit(Level level, BlockPos normalizedPos, BlockState normalizedState, BlockHitResult hit) {
        BlockPos hitPos = hit.m_82425_();
        BlockState hitState = level.m_8055_(hitPos);
        LockRenderSettings settings = getSettings(hitState);
        Direction face = hit.m_82434_();
        double depth = 0.503;
        double renderX = hitPos.m_123341_() + 0.5 + face.m_122429_() * depth;
        double renderY = hitPos.m_123342_() + 0.5 + face.m_122430_() * depth;
        double renderZ = hitPos.m_123343_() + 0.5 + face.m_122431_() * depth;
        float xRot = 0.0f;
        float yRot;
        if (face == Direction.UP) {
            xRot = -90.0f;
            yRot = 0.0f;
        } else if (face == Direction.DOWN) {
            xRot = 90.0f;
            yRot = 0.0f;
        } else {
            yRot = 180.0f - face.m_122435_();
        }

        float scale = settings.scale();
        if (normalizedState.m_60734_() instanceof DecorMultiblockBlock) {
            scale += 0.02f;
        }

        return new RenderPlacement(renderX, renderY, renderZ, xRot, yRot, scale, false);
    }

    /**
     * Uses the controller position and the facing offset, raising the height by 0.02 for the
     * two-by-two-by-two layout and by 0.04 for the two-by-three-by-one layout.
     */
    private static RenderPlacement getMultiblockRenderPlacement(BlockPos pos, BlockState state, DecorMultiblockBlock block) {
        Direction front = getVisualSideDirection(state);
        LockRenderSettings settings = getSettings(state);
        double renderX = pos.m_123341_() + 0.5 + front.m_122429_() * settings.sideOffset();
        double renderY = pos.m_123342_() + settings.yCenter();
        double renderZ = pos.m_123343_() + 0.5 + front.m_122431_() * settings.sideOffset();
        DecorMultiblockLayout layout = block.getLayout();
        if (layout == DecorMultiblockLayout.TWO_BY_TWO_BY_TWO) {
            renderY = pos.m_123342_() + settings.yCenter() + 0.02;
        } else if (layout == DecorMultiblockLayout.TWO_BY_THREE_BY_ONE) {
            renderY = pos.m_123342_() + settings.yCenter() + 0.04;
        }

        return new RenderPlacement(renderX, renderY, renderZ, 0.0f, 180.0f - front.m_122435_(), settings.scale(), false);
    }

    /**
     * Garage doors get scale 0.58 or 0.52 by size. Other doors sit 0.96 up and 0.522 behind the
     * centre along the panel facing, with a shared centre for paired leaves and scale 0.46 when
     * paired or 0.42 alone; the result is mirrored horizontally.
     */
    private static RenderPlacement getDoorRenderPlacement(Level level, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof GarageDoorBlock) {
            return getGarageDoorRenderPlacement(pos, state, GarageDoorBlock.HEIGHT, 0.58f);
        }
        if (state.m_60734_() instanceof SmallGarageDoorBlock) {
            return getGarageDoorRenderPlacement(pos, state, SmallGarageDoorBlock.HEIGHT, 0.52f);
        }
        Direction front = getDoorPanelFacing(state);
        BlockPos pairedPos = findClientPairedDoorPos(level, pos, state);
        double centerX = pos.m_123341_() + 0.5;
        double centerY = pos.m_123342_() + 0.96;
        double centerZ = pos.m_123343_() + 0.5;
        if (pairedPos != null) {
            BlockState pairedState = level.m_8055_(pairedPos);
            if (isDoorLike(pairedState) && getDoorPanelFacing(pairedState) == front) {
                centerX = (pos.m_123341_() + pairedPos.m_123341_()) * 0.5 + 0.5;
                centerZ = (pos.m_123343_() + pairedPos.m_123343_()) * 0.5 + 0.5;
            }
        }
        double depthOffset = -0.522;
        double renderX = centerX + front.m_122429_() * depthOffset;
        double renderY = centerY;
        double renderZ = centerZ + front.m_122431_() * depthOffset;
        return new RenderPlacement(
                renderX,
                renderY,
                renderZ,
                0.0f,
                180.0f - front.m_122435_(),
                pairedPos != null ? 0.46f : 0.42f,
                true
        );
    }

    /**
     * Centres on the controller at half the door height and moves 0.522 against the facing, always
     * mirrored.
     */
    private static RenderPlacement getGarageDoorRenderPlacement(BlockPos controllerPos, BlockState state, int height, float scale) {
        Direction front = getFacing(state);
        double centerX = controllerPos.m_123341_() + 0.5;
        double centerY = controllerPos.m_123342_() + height * 0.5;
        double centerZ = controllerPos.m_123343_() + 0.5;
        double depthOffset = -0.522;
        return new RenderPlacement(
                centerX + front.m_122429_() * depthOffset,
                centerY,
                centerZ + front.m_122431_() * depthOffset,
                0.0f,
                180.0f - front.m_122435_(),
                scale,
                true
        );
    }

    /**
     * A closed door's panel faces its facing; an open one is rotated one way for a right hinge and
     * the other way for a left hinge, so prompts follow the swung panel.
     */
    private static Direction getDoorPanelFacing(BlockState state) {
        Direction facing = getFacing(state);
        if (!isDoorOpen(state)) {
            return facing;
        }
        return getHinge(state) == DoorHingeSide.RIGHT ? facing.m_122428_() : facing.m_122427_();
    }

    /**
     * The urban fence door's own OPEN property wins when present; otherwise the standard open
     * property decides, and a block with neither counts as closed.
     */
    private static boolean isDoorOpen(BlockState state) {
        if (state.m_60734_() instanceof UrbanFenceDoorBlock && state.m_61138_(UrbanFenceDoorBlock.OPEN)) {
            return state.m_61143_(UrbanFenceDoorBlock.OPEN);
        }
        return state.m_61138_(BlockStateProperties.f_61446_) && state.m_61143_(BlockStateProperties.f_61446_);
    }

    /**
     * Two positions belong to one group when both are door-like and resolve to the same anchor;
     * null input or non-door blocks give false.
     */
    private static boolean isSameClientDoorGroup(Level level, BlockPos firstPos, BlockPos secondPos) {
        if (level == null || firstPos == null || secondPos == null) {
            return false;
        }

        BlockState firstState = level.m_8055_(firstPos);
        BlockState secondState = level.m_8055_(secondPos);
        if (!isDoorLike(firstState) || !isDoorLike(secondState)) {
            return false;
        }

        return getClientDoorAnchorPos(level, firstPos, firstState).equals(getClientDoorAnchorPos(level, secondPos, secondState));
    }

    // Double doors share the smaller of the two lower-half positions as their anchor.
    private static BlockPos getClientDoorAnchorPos(Level level, BlockPos basePos, BlockState state) {
        // Garage doors use their controller, a door without a partner keeps its own position, and
        // a paired door uses whichever of the two comes first in compareBlockPos order. For
        // example (10, 64, 5) and (11, 64, 5) both anchor to (10, 64, 5).
        if (!isDoorLike(state)) {
            return basePos;
        }
        if (state.m_60734_() instanceof GarageDoorBlock garageDoor) {
            return garageDoor.getControllerPos(state, basePos).m_7949_();
        }
        if (state.m_60734_() instanceof SmallGarageDoorBlock smallGarageDoor) {
            return smallGarageDoor.getControllerPos(state, basePos).m_7949_();
        }

        BlockPos pairedPos = findClientPairedDoorPos(level, basePos, state);
        if (pairedPos == null) {
            return basePos;
        }
        return compareBlockPos(pairedPos, basePos) < 0 ? pairedPos : basePos;
    }

    /**
     * Orders positions by x, then y, then z, giving the fixed tie-break used for anchors.
     */
    private static int compareBlockPos(BlockPos first, BlockPos second) {
        if (first.m_123341_() != second.m_123341_()) {
            return Integer.compare(first.m_123341_(), second.m_123341_());
        }
        if (first.m_123342_() != second.m_123342_()) {
            return Integer.compare(first.m_123342_(), second.m_123342_());
        }
        return Integer.compare(first.m_123343_(), second.m_123343_());
    }

    /**
     * Looks at each horizontal neighbour in Direction.Plane.HORIZONTAL order and returns the first
     * of the same block class with the same facing and the opposite hinge. Garage doors, non-door
     * blocks and a null level give null.
     */
    private static BlockPos findClientPairedDoorPos(Level level, BlockPos basePos, BlockState state) {
        if (level == null || !isDoorLike(state)
                || state.m_60734_() instanceof GarageDoorBlock
                || state.m_60734_() instanceof SmallGarageDoorBlock) {
            return null;
        }
        Direction facing = getFacing(state);
        DoorHingeSide hinge = getHinge(state);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos candidatePos = basePos.m_121945_(direction);
            BlockState candidateState = level.m_8055_(candidatePos);
            if (!isDoorLike(candidateState)
                    || candidateState.m_60734_() != state.m_60734_()
                    || getFacing(candidateState) != facing
                    || getHinge(candidateState) == hinge) {
                continue;
            }
            return candidatePos;
        }
        return null;
    }

    /**
     * The four block types that receive door prompts instead of crate prompts.
     */
    private static boolean isDoorLike(BlockState state) {
        return state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof UrbanFenceDoorBlock
                || state.m_60734_() instanceof GarageDoorBlock
                || state.m_60734_() instanceof SmallGarageDoorBlock;
    }

    /**
     * Crate prompts are kept off door-like blocks, trapdoors and fence gates.
     */
    private static boolean shouldRenderLootPrompt(BlockState state) {
        if (isDoorLike(state)) {
            return false;
        }
        return !(state.m_60734_() instanceof TrapDoorBlock)
                && !(state.m_60734_() instanceof FenceGateBlock);
    }

    private static boolean shouldRenderLock(BlockState state) {
        return false;
    }

    /**
     * True for a non-empty stack of the registered lockpick item.
     */
    private static boolean isLockpickHeld(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(SADecorItems.LOCKPICK.get());
    }

    /**
     * Any non-empty stack with a force-open rule in DecorForceOpenConfigManager counts as a
     * force-open tool.
     */
    private static boolean isForceOpenToolHeld(ItemStack stack) {
        return !stack.m_41619_() && DecorForceOpenConfigManager.getRule(stack) != null;
    }

    /**
     * Reads the horizontal facing property, falling back to NORTH for blocks without it.
     */
    private static Direction getVisualSideDirection(BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            return state.m_61143_(BlockStateProperties.f_61374_);
        }
        return Direction.NORTH;
    }

    private static Direction getFacing(BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            return state.m_61143_(BlockStateProperties.f_61374_);
        }
        return Direction.NORTH;
    }

    /**
     * The urban fence door's own hinge property wins, then the standard hinge property, with LEFT
     * as the fallback.
     */
    private static DoorHingeSide getHinge(BlockState state) {
        if (state.m_60734_() instanceof UrbanFenceDoorBlock && state.m_61138_(UrbanFenceDoorBlock.HINGE)) {
            return state.m_61143_(UrbanFenceDoorBlock.HINGE);
        }
        if (state.m_61138_(BlockStateProperties.f_61394_)) {
            return state.m_61143_(BlockStateProperties.f_61394_);
        }
        return DoorHingeSide.LEFT;
    }

    /**
     * Only blocks in the sa_decor namespace get custom values; every other block and any unlisted
     * id use DEFAULT. Among the listed ids the ammo boxes match DEFAULT, the big lockers raise
     * yCenter to 0.540, and the big military crate raises sideOffset to 0.522.
     */
    private static LockRenderSettings getSettings(BlockState state) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (id == null || !"sa_decor".equals(id.m_135827_())) {
            return LockRenderSettings.DEFAULT;
        }
        return switch (id.m_135815_()) {
            case "ammo_box" -> new LockRenderSettings(0.520, 0.518, 0.44f);
            case "ammo_box_stack_3" -> new LockRenderSettings(0.520, 0.518, 0.44f);
            case "ammo_box_stack_2" -> new LockRenderSettings(0.520, 0.518, 0.44f);
            case "ammo_box_stack_4" -> new LockRenderSettings(0.520, 0.518, 0.44f);
            case "big_military_locker" -> new LockRenderSettings(0.540, 0.518, 0.44f);
            case "big_metal_locker" -> new LockRenderSettings(0.540, 0.518, 0.44f);
            case "big_military_crate" -> new LockRenderSettings(0.520, 0.522, 0.44f);
            default -> LockRenderSettings.DEFAULT;
        };
    }

    /**
     * World coordinates of a prompt's centre, turned into camera-relative offsets when drawn.
     */
    private record PromptPlacement(double x, double y, double z) {
    }

    /**
     * Caption halves with their own ARGB colours; the prefix is drawn first and the suffix
     * continues from its width.
     */
    private record PromptText(String prefix, String suffix, int prefixColor, int suffixColor) {
    }

    private record PromptIcons(List<ResourceLocation> textures) {
    }

    /**
     * Bounding box in block coordinates with the maxima already extended by one block.
     */
    private record Bounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }

    /**
     * Lock height above the block's base, offset along its facing and draw scale, looked up per
     * block id in getSettings.
     */
    private record LockRenderSettings(double yCenter, double sideOffset, float scale) {
        private static final LockRenderSettings DEFAULT = new LockRenderSettings(0.520, 0.518, 0.44f);
    }

    /**
     * Lock position, tilt and turn in degrees, scale, and whether the texture is mirrored
     * horizontally.
     */
    private record RenderPlacement(double x, double y, double z, float xRot, float yRot, float scale, boolean flipHorizontal) {
    }
}
