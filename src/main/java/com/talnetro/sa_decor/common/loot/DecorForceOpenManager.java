/*
 * Runs the server side of forcing a locked target open with a configured tool, covering marked
 * loot crates, lockable doors and mechanical locks. A tryStart method checks the target and the
 * main-hand rule, then starts a hold action whose canContinue callback re-checks reach, aim and
 * lock state while the hold runs. When the hold completes, the handler from registerQteHandlers
 * calls finishQteForceOpen, which tries a locked mechanical lock first, then a loot container,
 * then a door, the same order canContinueForceOpenQte uses. Each finish path charges tool
 * durability, rolls the rule for success, consumes or breaks the tool, unlocks the target and
 * plays sounds and particles.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.hold.DecorHoldAction;
import com.talnetro.sa_decor.common.hold.DecorHoldActionInputType;
import com.talnetro.sa_decor.common.hold.DecorHoldActionManager;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

public final class DecorForceOpenManager {
    /**
     * Shared by every action built here and by the registered handler, so the handler only turns
     * holds of this kind into finishQteForceOpen calls.
     */
    private static final ResourceLocation FORCE_OPEN_QTE_ID = new ResourceLocation("sa_decor", "force_open_lock");
    /**
     * Compared against squared distance to the block centre, so the effective test is squared
     * distance above 4.5 × 4.5 = 20.25.
     */
    private static final double FORCE_OPEN_MAX_DISTANCE = 4.5D;
    /**
     * Length of the aim ray cast from the eyes; it is separate from the reach limit, which is
     * checked on its own against the block centre.
     */
    private static final double FORCE_OPEN_RAYCAST_DISTANCE = 5.0D;
    /**
     * Hold length for the crowbar style only; strike style passes STRIKE_TARGET_PROGRESS as its
     * duration instead.
     */
    private static final int GLOBAL_FORCE_OPEN_DURATION_TICKS = 49;
    /**
     * Used both as the crowbar hold's sound interval and as the spacing of its swing and particle
     * effects.
     */
    private static final int FORCE_HOLD_EFFECT_INTERVAL_TICKS = 8;
    /**
     * Strike-style settings: each press adds 10 progress, or 14 for the heavy tools, toward 100;
     * ignoring decay a standard tool needs 10 presses and a heavy one 8, because 7 × 14 is only
     * 98.
     */
    private static final int STRIKE_TARGET_PROGRESS = 100;
    private static final int STANDARD_STRIKE_PROGRESS_PER_HIT = 10;
    private static final int MAX_STRIKE_PROGRESS_PER_HIT = 14;
    private static final int STRIKE_DECAY_INTERVAL_TICKS = 1;
    private static final int STRIKE_DECAY_AMOUNT = 1;

    private DecorForceOpenManager() {}

    /**
     * Must run before any force-open hold completes, or completed holds with this ID have no
     * handler; the handler does nothing when the player's level is not a ServerLevel.
     */
    public static void registerQteHandlers() {
        DecorHoldActionManager.registerHandler(FORCE_OPEN_QTE_ID, (player, actionId, targetPos) -> {
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                finishQteForceOpen(serverLevel, targetPos, player);
            }
        });
    }

    /**
     * Starts a hold on a loot crate that is both marked and locked. The held stack is only tested
     * for emptiness, while the rule is looked up from the main-hand item, so that item decides
     * whether forcing is allowed. CONSUME ends handling once the hold has started; PASS leaves the
     * click to other interactions.
     */
    public static InteractionResult tryStartForceOpen(ServerPlayer player, Level level, DecorLootTargeting.Target target, ItemStack heldStack) {
        if (level.f_46443_ || heldStack.m_41619_()) {
            return InteractionResult.PASS;
        }

        ItemStack mainHand = player.m_21205_();
        DecorForceOpenRule rule = DecorForceOpenConfigManager.getRule(mainHand);
        if (rule == null) {
            return InteractionResult.PASS;
        }

        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate() || !data.isLocked()) {
            return InteractionResult.PASS;
        }

        boolean animatedCrowbar = isAnimatedCrowbarTool(mainHand);
        // The action carries target.pos(); the continue check and finish later look the container
        // up again from that position rather than reusing the data captured here.
        DecorHoldActionManager.start(player, createForceOpenAction(mainHand, target.pos()));
        // Shows the crate overlay on this player's client; a successful finish broadcasts the same
        // packet to nearby players with the last flag false.
        SADecorNetwork.sendToPlayer(player, new ClientboundLootCrateOverlayStatePacket(target.pos(), true, true));
        // Only the crowbar gets a start sound here; strike tools hear the hold sound configured in
        // createForceOpenAction.
        if (animatedCrowbar) {
            playForceOpenStartSound(level, target.pos());
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Works on the normalized door position so the lock, keycard and later checks all refer to one
     * position. Doors in a keycard access group are refused here, again in the continue check and
     * again in finishDoorForceOpen.
     */
    public static InteractionResult tryStartDoorForceOpen(ServerPlayer player, Level level, BlockPos pos, ItemStack heldStack) {
        // The pattern also binds serverLevel, which the keycard saved data and door lock queries
        // need.
        if (level.f_46443_ || heldStack.m_41619_() || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.PASS;
        }

        ItemStack mainHand = player.m_21205_();
        DecorForceOpenRule rule = DecorForceOpenConfigManager.getRule(mainHand);
        if (rule == null) {
            return InteractionResult.PASS;
        }

        BlockPos normalizedPos = DecorDoorLockManager.normalizeDoorPos(serverLevel, pos);
        if (KeycardAccessSavedData.get(serverLevel).findGroupByTarget(normalizedPos) != null) {
            return InteractionResult.PASS;
        }
        // The bypass flag comes from the block state at the normalized position; a locked door
        // whose state disallows mechanical bypass is passed on.
        if (!DecorDoorLockManager.allowsMechanicalBypass(serverLevel.m_8055_(normalizedPos)) || !DecorDoorLockManager.isLocked(serverLevel, normalizedPos)) {
            return InteractionResult.PASS;
        }

        boolean animatedCrowbar = isAnimatedCrowbarTool(mainHand);
        DecorHoldActionManager.start(player, createForceOpenAction(mainHand, normalizedPos));
        SADecorNetwork.sendToPlayer(player, new ClientboundLootCrateOverlayStatePacket(normalizedPos, true, true));
        if (animatedCrowbar) {
            playForceOpenStartSound(level, normalizedPos);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Lock and bypass checks run before the rule lookup, so a lock that disallows bypass passes
     * whatever is held.
     */
    public static InteractionResult tryStartMechanicalLockForceOpen(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack heldStack) {
        if (heldStack.m_41619_() || !MechanicalLockManager.isLocked(level, pos)) {
            return InteractionResult.PASS;
        }
        if (!MechanicalLockManager.allowsBypass(level, pos)) {
            return InteractionResult.PASS;
        }

        ItemStack mainHand = player.m_21205_();
        DecorForceOpenRule rule = DecorForceOpenConfigManager.getRule(mainHand);
        if (rule == null) {
            return InteractionResult.PASS;
        }

        // Resolved once here; the continue check and the finish resolve the stored position again,
        // so aim matching only works when resolving an already resolved position returns it
        // unchanged.
        BlockPos targetPos = MechanicalLockManager.resolveTargetPos(level, pos);
        boolean animatedCrowbar = isAnimatedCrowbarTool(mainHand);
        DecorHoldActionManager.start(player, createForceOpenAction(mainHand, targetPos));

        if (animatedCrowbar) {
            playForceOpenStartSound(level, targetPos);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Returned to the hold action's canContinue callback while the hold runs. The rule is tested
     * first, so swapping the main hand to an item without a rule fails the check. Mechanical locks
     * are tried before loot containers and doors, in the same order as finishQteForceOpen, so a
     * position is judged as the same kind of target at both stages.
     */
    private static boolean canContinueForceOpenQte(ServerPlayer player, BlockPos targetPos) {
        if (DecorForceOpenConfigManager.getRule(player.m_21205_()) == null) {
            return false;
        }

        // A locked mechanical lock at the stored position takes precedence even when the block is
        // also a container or a door.
        if (player.m_9236_() instanceof ServerLevel mechanicalLevel && MechanicalLockManager.isLocked(mechanicalLevel, targetPos)) {
            if (!MechanicalLockManager.allowsBypass(mechanicalLevel, targetPos)) {
                return false;
            }

            BlockPos mechanicalTarget = MechanicalLockManager.resolveTargetPos(mechanicalLevel, targetPos);
            // Example: a player 5 blocks from the centre gives 25, above 20.25, and the hold
            // fails.
            if (player.m_20238_(Vec3.m_82512_(mechanicalTarget)) > FORCE_OPEN_MAX_DISTANCE * FORCE_OPEN_MAX_DISTANCE) {
                return false;
            }

            Vec3 eyePosition = player.m_146892_();
            Vec3 lookVector = player.m_20252_(1.0F);
            Vec3 endPosition = eyePosition.m_82549_(lookVector.m_82490_(FORCE_OPEN_RAYCAST_DISTANCE));
            // Collider shapes with fluids ignored, so fluid in front of the lock does not stop the
            // ray but a solid block does.
            BlockHitResult hitResult = player.m_9236_().m_45547_(new ClipContext(
                    eyePosition,
                    endPosition,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    player
            ));
            if (hitResult.m_6662_() != HitResult.Type.BLOCK) {
                return false;
            }
            // The hit block is resolved the same way, so aiming at any block that resolves to the
            // same lock target keeps the hold going.
            BlockPos hitTarget = MechanicalLockManager.resolveTargetPos(mechanicalLevel, hitResult.m_82425_());
            return hitTarget.equals(mechanicalTarget);
        }

        // A crate that has been unlocked or unmarked during the hold fails the check here.
        Optional<DecorLootTargeting.Target> optionalTarget = DecorLootTargeting.findLootContainer(player.m_9236_(), targetPos);
        if (optionalTarget.isPresent()) {
            DecorLootContainerData data = optionalTarget.get().data();
            if (!data.isMarkedAsLootCrate() || !data.isLocked()) {
                return false;
            }
            if (player.m_20238_(Vec3.m_82512_(optionalTarget.get().pos())) > FORCE_OPEN_MAX_DISTANCE * FORCE_OPEN_MAX_DISTANCE) {
                return false;
            }
            return isLookingAtLootTarget(player, optionalTarget.get().pos());
        }

        // The door checks below need a ServerLevel for the saved keycard data and lock queries.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        // Bypass and lock are read at targetPos before normalizing; tryStartDoorForceOpen already
        // stored the normalized position as the target.
        if (!DecorDoorLockManager.allowsMechanicalBypass(serverLevel.m_8055_(targetPos)) || !DecorDoorLockManager.isLocked(serverLevel, targetPos)) {
            return false;
        }
        BlockPos normalizedPos = DecorDoorLockManager.normalizeDoorPos(serverLevel, targetPos);
        if (KeycardAccessSavedData.get(serverLevel).findGroupByTarget(normalizedPos) != null) {
            return false;
        }
        if (player.m_20238_(Vec3.m_82512_(normalizedPos)) > FORCE_OPEN_MAX_DISTANCE * FORCE_OPEN_MAX_DISTANCE) {
            return false;
        }
        return isLookingAtDoorTarget(player, normalizedPos);
    }

    /**
     * A hit counts when it lands on the target itself or on any block that findLootContainer maps
     * to the same container position.
     */
    private static boolean isLookingAtLootTarget(ServerPlayer player, BlockPos targetPos) {
        Vec3 eyePosition = player.m_146892_();
        Vec3 lookVector = player.m_20252_(1.0F);
        Vec3 endPosition = eyePosition.m_82549_(lookVector.m_82490_(FORCE_OPEN_RAYCAST_DISTANCE));
        BlockHitResult hitResult = player.m_9236_().m_45547_(new ClipContext(
                eyePosition,
                endPosition,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hitResult.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }
        BlockPos hitPos = hitResult.m_82425_();
        if (hitPos.equals(targetPos)) {
            return true;
        }
        Optional<DecorLootTargeting.Target> target = DecorLootTargeting.findLootContainer(player.m_9236_(), hitPos);
        return target.isPresent() && target.get().pos().equals(targetPos);
    }

    /**
     * Normalizes the hit so aiming at any block that normalizes to the stored door position
     * counts; the ServerLevel test comes after the ray because normalizing needs it.
     */
    private static boolean isLookingAtDoorTarget(ServerPlayer player, BlockPos normalizedDoorPos) {
        Vec3 eyePosition = player.m_146892_();
        Vec3 lookVector = player.m_20252_(1.0F);
        Vec3 endPosition = eyePosition.m_82549_(lookVector.m_82490_(FORCE_OPEN_RAYCAST_DISTANCE));
        BlockHitResult hitResult = player.m_9236_().m_45547_(new ClipContext(
                eyePosition,
                endPosition,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hitResult.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }

        BlockPos hitPos = hitResult.m_82425_();
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        BlockPos hitNormalizedPos = DecorDoorLockManager.normalizeDoorPos(serverLevel, hitPos);
        return hitNormalizedPos.equals(normalizedDoorPos);
    }

    /**
     * Re-reads the main-hand rule instead of keeping the one from start time, so a main-hand item
     * without a rule at completion finishes nothing. A position that is not a locked mechanical
     * lock, a loot container or a bypassable door is ignored without cost.
     */
    public static void finishQteForceOpen(ServerLevel level, BlockPos pos, Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        ItemStack forceItem = serverPlayer.m_21205_();
        DecorForceOpenRule rule = DecorForceOpenConfigManager.getRule(forceItem);
        if (rule == null) {
            return;
        }

        if (MechanicalLockManager.isLocked(level, pos)) {
            finishMechanicalLockForceOpen(level, pos, serverPlayer, forceItem, rule);
            return;
        }

        Optional<DecorLootTargeting.Target> optionalTarget = DecorLootTargeting.findLootContainer(level, pos);
        if (optionalTarget.isPresent()) {
            finishLootCrateForceOpen(level, optionalTarget.get(), serverPlayer, forceItem, rule);
            return;
        }

        // Keycard and lock checks are left to finishDoorForceOpen, which normalizes the position
        // first.
        if (DecorDoorLockManager.allowsMechanicalBypass(level.m_8055_(pos))) {
            finishDoorForceOpen(level, pos, serverPlayer, forceItem, rule);
        }
    }

    /**
     * Each finish follows one sequence: recheck the target, charge durability, roll success, on
     * failure consume per consumeOnFail and play fail effects, on success break or consume the
     * tool, then unlock and play success effects.
     */
    private static void finishMechanicalLockForceOpen(ServerLevel level, BlockPos pos, ServerPlayer serverPlayer, ItemStack forceItem, DecorForceOpenRule rule) {
        BlockPos targetPos = MechanicalLockManager.resolveTargetPos(level, pos);
        if (!MechanicalLockManager.isLocked(level, targetPos) || !MechanicalLockManager.allowsBypass(level, targetPos)) {
            return;
        }

        // Durability is charged before the success roll, so a failed attempt costs the same wear
        // as a successful one.
        damageHeldItem(serverPlayer, rule.durabilityDamageOnSuccess());
        boolean success = rule.shouldSucceed(level.f_46441_);
        if (!success) {
            applyConsume(serverPlayer, forceItem, rule.consumeOnFail());
            playForceFail(level, targetPos);
            return;
        }

        // Breaking replaces the success consume step, so one success either breaks the tool or
        // applies consumeOnSuccess, not both.
        if (rule.shouldBreak(level.f_46441_)) {
            breakHeldItem(serverPlayer);
        } else {
            applyConsume(serverPlayer, forceItem, rule.consumeOnSuccess());
        }

        // Read before destroyByForceOpen so the door test and the forced sound use the block as it
        // stood.
        BlockState state = level.m_8055_(targetPos);
        // Only a lockable door opens its door group and gets the extra break sound; the success
        // volume below is 0.9 for such doors and 1.1 otherwise.
        if (DecorDoorLockManager.isLockableDoor(state)) {
            DecorDoorLockManager.openDoorGroup(level, targetPos);
            playForcedDoorBreakCombo(level, targetPos);
        }
        MechanicalLockManager.destroyByForceOpen(level, targetPos);
        level.m_5594_(null, targetPos, SADecorSounds.PADLOCK_BREAK.get(), SoundSource.BLOCKS, 0.95F, 0.95F + level.f_46441_.m_188501_() * 0.08F);
        playForceSuccess(level, targetPos, state, DecorDoorLockManager.isLockableDoor(state) ? 0.9F : 1.1F);
    }

    /**
     * The data is the one found at finish time, so a crate already unlocked during the hold
     * returns here with no durability or item cost.
     */
    private static void finishLootCrateForceOpen(ServerLevel level, DecorLootTargeting.Target target, ServerPlayer serverPlayer, ItemStack forceItem, DecorForceOpenRule rule) {
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate() || !data.isLocked()) {
            return;
        }

        damageHeldItem(serverPlayer, rule.durabilityDamageOnSuccess());
        boolean success = rule.shouldSucceed(level.f_46441_);
        if (!success) {
            applyConsume(serverPlayer, forceItem, rule.consumeOnFail());
            playForceFail(level, target.pos());
            return;
        }

        if (rule.shouldBreak(level.f_46441_)) {
            breakHeldItem(serverPlayer);
        } else {
            applyConsume(serverPlayer, forceItem, rule.consumeOnSuccess());
        }

        // Unlocking first means noteLockBypassed and the overlay broadcast see the crate unlocked;
        // the packet goes to players near the crate, not only to the forcer.
        data.setLocked(false);
        DecorLootInteraction.noteLockBypassed(level, target, data);
        SADecorNetwork.sendToPlayersNear(level, target.pos(), new ClientboundLootCrateOverlayStatePacket(target.pos(), true, false));
        playForceSuccess(level, target.pos(), target.blockEntity().m_58900_(), 1.35F);
        // Opening comes last, once the crate is unlocked and the effects have played.
        DecorLootInteraction.openAfterForceUnlock(level, target, serverPlayer);
    }

    /**
     * Keycard and lock state are checked again because either may have changed since the last
     * continue check.
     */
    private static void finishDoorForceOpen(ServerLevel level, BlockPos pos, ServerPlayer serverPlayer, ItemStack forceItem, DecorForceOpenRule rule) {
        BlockPos normalizedPos = DecorDoorLockManager.normalizeDoorPos(level, pos);
        if (KeycardAccessSavedData.get(level).findGroupByTarget(normalizedPos) != null) {
            return;
        }
        if (!DecorDoorLockManager.isLocked(level, normalizedPos)) {
            return;
        }

        damageHeldItem(serverPlayer, rule.durabilityDamageOnSuccess());
        boolean success = rule.shouldSucceed(level.f_46441_);
        if (!success) {
            applyConsume(serverPlayer, forceItem, rule.consumeOnFail());
            playForceFail(level, normalizedPos);
            return;
        }

        if (rule.shouldBreak(level.f_46441_)) {
            breakHeldItem(serverPlayer);
        } else {
            applyConsume(serverPlayer, forceItem, rule.consumeOnSuccess());
        }

        // Captured before unlocking and opening the group; the success sound is picked from this
        // state's block id.
        BlockState forcedDoorState = level.m_8055_(normalizedPos);
        DecorDoorLockManager.unlock(level, normalizedPos);
        DecorDoorLockManager.openDoorGroup(level, normalizedPos);
        playForceSuccess(level, normalizedPos, forcedDoorState, 0.9F);
        playForcedDoorBreakCombo(level, normalizedPos);
    }

    /**
     * Builds one of two hold styles from the tool: the crowbar gets a timed hold, every other rule
     * tool gets press-driven strikes. Both share the ID, target, right-click input and continue
     * check, and use different label keys.
     */
    private static DecorHoldAction createForceOpenAction(ItemStack toolStack, BlockPos targetPos) {
        boolean animatedCrowbar = isAnimatedCrowbarTool(toolStack);
        boolean maxStrikeTool = isMaxStrikeTool(toolStack);
        DecorHoldAction.Builder builder = DecorHoldAction.builder(
                        FORCE_OPEN_QTE_ID,
                        animatedCrowbar ? "qte.sa_decor.force_open_lock" : "qte.sa_decor.force_open_lock_strike",
                        targetPos
                )
                .inputType(DecorHoldActionInputType.RIGHT_CLICK)
                .canContinue((holdPlayer, action) -> canContinueForceOpenQte(holdPlayer, action.targetPos()));

        // Tools other than the crowbar fill progress through repeated presses that decay over time.
        if (!animatedCrowbar) {
            // Sledgehammer and heavy hammer gain 14 per press; every other strike tool gains 10.
            int progressPerHit = maxStrikeTool ? MAX_STRIKE_PROGRESS_PER_HIT : STANDARD_STRIKE_PROGRESS_PER_HIT;
            // Release neither cancels nor resets, so between presses progress is lowered only by
            // the decay settings of 1 progress per 1-tick interval.
            return builder
                    .durationTicks(STRIKE_TARGET_PROGRESS)
                    .cancelOnRelease(false)
                    .resetOnRelease(false)
                    .pressMode(true)
                    .pressGain(progressPerHit)
                    .pressDecay(STRIKE_DECAY_AMOUNT, STRIKE_DECAY_INTERVAL_TICKS)
                    .holdSound(SADecorSounds.FORCING, 1, maxStrikeTool ? 0.72F : 0.64F, maxStrikeTool ? 0.92F : 0.98F, 0.1F)
                    .onHoldTick((holdPlayer, action, progress) -> {
                        // Swings the main hand and spawns particles on every hold tick in this
                        // style, unlike the crowbar style.
                        holdPlayer.m_21011_(InteractionHand.MAIN_HAND, true);
                        if (holdPlayer.m_9236_() instanceof ServerLevel serverLevel) {
                            spawnForceParticles(serverLevel, action.targetPos());
                        }
                    })
                    .build();
        }

        // Crowbar style: a continuous 49-tick hold where letting go cancels and resets progress,
        // with the tool shown as the visual stack.
        return builder
                .durationTicks(GLOBAL_FORCE_OPEN_DURATION_TICKS)
                .cancelOnRelease(true)
                .resetOnRelease(true)
                .visualStack(visualForceItem(toolStack))
                .holdSound(SADecorSounds.FORCING, FORCE_HOLD_EFFECT_INTERVAL_TICKS, 0.62F, 0.96F, 0.08F)
                .onHoldTick((holdPlayer, action, heldTicks) -> {
                    // Effects fire on the first tick and every 8th, so a full 49-tick hold fires
                    // on ticks 1, 8, 16, 24, 32, 40 and 48, seven times.
                    if (heldTicks == 1 || heldTicks % FORCE_HOLD_EFFECT_INTERVAL_TICKS == 0) {
                        holdPlayer.m_21011_(InteractionHand.MAIN_HAND, true);
                        if (holdPlayer.m_9236_() instanceof ServerLevel serverLevel) {
                            spawnForceParticles(serverLevel, action.targetPos());
                        }
                    }
                })
                .build();
    }

    /**
     * Matches the full registry id string exactly; null or empty stacks are never treated as the
     * crowbar.
     */
    private static boolean isAnimatedCrowbarTool(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        return "sa_core:crowbar".equals(id);
    }

    /**
     * Exact id match for the two tools that gain 14 progress per press instead of 10.
     */
    private static boolean isMaxStrikeTool(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        return "sa_combat:sledgehammer".equals(id) || "sa_combat:heavy_hammer".equals(id);
    }

    /**
     * Gives the hold a separate one-count stack so the visual does not share the player's stack;
     * null or empty input yields the empty stack.
     */
    private static ItemStack visualForceItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack visualStack = stack.m_41777_();
        visualStack.m_41764_(1);
        return visualStack;
    }

    /**
     * Skips non-positive amounts and players whose abilities flag is set; only a non-empty,
     * damageable main-hand item takes damage, with a main-hand callback passed along.
     */
    private static void damageHeldItem(Player player, int amount) {
        if (amount <= 0 || player.m_150110_().f_35937_) {
            return;
        }
        ItemStack stack = player.m_21205_();
        if (!stack.m_41619_() && stack.m_41763_()) {
            stack.m_41622_(amount, player, playerEntity -> playerEntity.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    /**
     * Damageable items take their maximum damage plus one, enough to destroy them in one call;
     * other items lose one count from the stack instead.
     */
    private static void breakHeldItem(Player player) {
        if (player.m_150110_().f_35937_) {
            return;
        }
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            return;
        }
        if (stack.m_41763_()) {
            stack.m_41622_(stack.m_41776_() + 1, player, playerEntity -> playerEntity.m_21190_(InteractionHand.MAIN_HAND));
        } else {
            stack.m_41774_(1);
            player.m_21190_(InteractionHand.MAIN_HAND);
        }
    }

    /**
     * Shrinks by one the stack passed in, which the finish methods read from the main hand when
     * finishing began; nothing happens when consume is false, the abilities flag is set or the
     * stack is empty.
     */
    private static void applyConsume(Player player, ItemStack stack, boolean consume) {
        if (!consume || player.m_150110_().f_35937_ || stack.m_41619_()) {
            return;
        }
        stack.m_41774_(1);
        player.m_21190_(InteractionHand.MAIN_HAND);
    }

    /**
     * Two small bursts, 3 and then 2 particles, centred over the block at three quarters of its
     * height.
     */
    private static void spawnForceParticles(ServerLevel level, BlockPos pos) {
        level.m_8767_(
                ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.75D,
                pos.m_123343_() + 0.5D,
                3,
                0.16D,
                0.12D,
                0.16D,
                0.015D
        );
        level.m_8767_(
                ParticleTypes.f_123797_,
                pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.75D,
                pos.m_123343_() + 0.5D,
                2,
                0.13D,
                0.10D,
                0.13D,
                0.02D
        );
    }

    private static void playForceOpenStartSound(Level level, BlockPos pos) {
        playRandomForcingSound(level, pos, 0.55F, 0.94F);
    }

    /**
     * Passes no player to exclude, so every nearby listener hears the sound at the caller's volume
     * and pitch.
     */
    private static void playRandomForcingSound(Level level, BlockPos pos, float volume, float pitch) {
        level.m_5594_(null, pos, SADecorSounds.FORCING.get(), SoundSource.BLOCKS, volume, pitch);
    }

    /**
     * Volume comes from the caller: 1.35 for loot crates, 1.1 for non-door mechanical targets and
     * 0.9 for doors; pitch starts at 0.96 with a random share of 0.06 added. Ten particles follow
     * only on a ServerLevel.
     */
    private static void playForceSuccess(Level level, BlockPos pos, BlockState targetState, float volume) {
        level.m_5594_(
                null,
                pos,
                getForcedSound(targetState).get(),
                SoundSource.BLOCKS,
                volume,
                0.96F + level.f_46441_.m_188501_() * 0.06F
        );
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123797_,
                    pos.m_123341_() + 0.5D,
                    pos.m_123342_() + 0.78D,
                    pos.m_123343_() + 0.5D,
                    10,
                    0.22D,
                    0.16D,
                    0.22D,
                    0.03D
            );
        }
    }

    /**
     * Extra vanilla sound used on every forced door opening, with pitch 0.92 plus a random share
     * of 0.08.
     */
    private static void playForcedDoorBreakCombo(Level level, BlockPos pos) {
        level.m_5594_(
                null,
                pos,
                SoundEvents.f_12599_,
                SoundSource.BLOCKS,
                0.88F,
                0.92F + level.f_46441_.m_188501_() * 0.08F
        );
    }

    /**
     * Picks the sound from substrings of the block's registry path, so test order decides
     * overlaps: any path containing door is wood, even steel_door, and wood is tested before
     * metal, so metal_crate is wood too.
     */
    private static RegistryObject<SoundEvent> getForcedSound(BlockState state) {
        String path = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).m_135815_();
        if (path.contains("door")) {
            return SADecorSounds.FORCED_WOOD;
        }
        if (isWoodForcedTarget(path)) {
            return SADecorSounds.FORCED_WOOD;
        }
        if (isMetalForcedTarget(path)) {
            return SADecorSounds.FORCED_METAL;
        }
        return SADecorSounds.FORCED_GENERIC;
    }

    private static boolean isMetalForcedTarget(String path) {
        return path.contains("metal")
                || path.contains("locker")
                || path.contains("gun_cabinet")
                || path.contains("gun_case")
                || path.contains("handgun_case")
                || path.contains("ammo")
                || path.contains("safe")
                || path.contains("cash_register")
                || path.contains("fridge")
                || path.contains("freezer")
                || path.contains("stove")
                || path.contains("vending")
                || path.contains("dumpster")
                || path.contains("military_crate")
                || path.contains("iron")
                || path.contains("steel");
    }

    /**
     * A crate counts as wood unless its path also contains military, which leaves military_crate
     * to the metal list.
     */
    private static boolean isWoodForcedTarget(String path) {
        return path.contains("wood")
                || path.contains("wardrobe")
                || path.contains("cardboard")
                || path.contains("shelf")
                || path.contains("pallet")
                || path.contains("counter_cabinet")
                || path.contains("kitchen_drawer")
                || (path.contains("crate") && !path.contains("military"));
    }

    /**
     * Fail feedback: a quieter, lower forcing sound, a vanilla sound on the players source, and
     * eight particles only on a ServerLevel.
     */
    private static void playForceFail(Level level, BlockPos pos) {
        playRandomForcingSound(level, pos, 0.42F, 0.74F);
        level.m_5594_(null, pos, SoundEvents.f_12018_, SoundSource.PLAYERS, 0.38F, 0.85F);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    pos.m_123341_() + 0.5D,
                    pos.m_123342_() + 0.75D,
                    pos.m_123343_() + 0.5D,
                    8,
                    0.20D,
                    0.14D,
                    0.20D,
                    0.02D
            );
        }
    }
}
