/*
 * Runs timed barricade building and removal on the server, with at most one action per player,
 * held in a static map keyed by the player's id. tryStart checks the tool, materials, target and
 * aim, stores a Session and tells the client to start its animation. At the end of each server
 * tick, onServerTick advances every session, rechecks it through canContinue and drops any that
 * fail. When a session reaches its duration, finishBuild or finishRemoval changes the block, takes
 * or drops materials, and the client gets a stop packet. Logout, dimension change, respawn and
 * server stop each clear the player's session or all sessions.
 */
package com.talnetro.sa_decor.common.construction;

import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.BigBarricadeBlock;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.ClientboundBarricadeBuildStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class BarricadeConstructionManager {
    /**
     * Length of a build in server ticks, about 1.35 seconds at 20 ticks per second. The same value
     * is sent to the client in the start packet and stored as every build session's duration.
     */
    public static final int HAMMERING_TICKS = 27;
    /**
     * Removal takes 54 ticks when the player is in construction mode without a crowbar, and 50
     * ticks with a crowbar or with a hammer outside construction mode.
     */
    public static final int REMOVE_TICKS = 54;
    public static final int REMOVE_HAMMER_TICKS = 50;
    public static final int REMOVE_CROWBAR_TICKS = 50;

    /**
     * Elapsed-tick values within the 27-tick build at which impact particles and a hammer sound
     * fire.
     */
    private static final int BUILD_IMPACT_ONE_TICK = 7;
    private static final int BUILD_IMPACT_TWO_TICK = 16;
    /**
     * Effect points during a removal. Both fall before the 50- or 54-tick end, so every completed
     * removal passes them.
     */
    private static final int REMOVE_WOOD_TICK = 8;
    private static final int REMOVE_BLOCK_TICK = 33;
    /**
     * Durability taken from the removal tool per finished removal. A big barricade doubles it to
     * 4.
     */
    private static final int REMOVE_HAMMER_DAMAGE = 2;
    /**
     * Each nail roll succeeds independently at 50%, so a stage with one roll drops 0.5 nails on
     * average.
     */
    private static final float NAIL_RECOVERY_CHANCE_PER_ROLL = 0.50F;
    /**
     * Reach used for the ray trace in isLookingAtTarget.
     */
    private static final double MAX_TARGET_DISTANCE = 5.75D;
    /**
     * Compared squared against the squared distance from the start position: 0.85 squared is
     * 0.7225.
     */
    private static final double MAX_MOVEMENT_DISTANCE = 0.85D;
    /**
     * One entry per player. tryStart returns early while an entry exists, so a second action can't
     * stack on the first.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private BarricadeConstructionManager() {
    }

    /**
     * Starts a build or removal when every check passes. A failed check calls reject so the client
     * stops its animation; a null argument or an existing session returns without sending
     * anything.
     */
    public static void tryStart(ServerPlayer player, BlockPos targetPos, Direction requestedFacing, boolean removing, boolean bigBarricade) {
        if (player == null || targetPos == null || SESSIONS.containsKey(player.m_20148_())) {
            return;
        }

        // Actions only run in a server level. The bound level is passed on to every later world
        // check.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            reject(player);
            return;
        }

        // Removal only checks the held item here. Target, aim and tool mode are resolved in
        // tryStartRemoval.
        if (removing) {
            if (!BarricadeConstructionMaterials.isRemovalTool(player.m_21205_())) {
                reject(player);
                return;
            }
            tryStartRemoval(level, player, targetPos);
            return;
        }

        if (!BarricadeConstructionMaterials.isConstructionMode(player)) {
            reject(player);
            return;
        }

        if (!BarricadeConstructionMaterials.hasRequiredMaterials(player, bigBarricade)) {
            reject(player);
            return;
        }

        // A requested facing is used only if it passes the axis check. Otherwise the facing comes
        // from the player's own direction, so a missing or vertical request still gives a usable
        // facing.
        Direction facing = requestedFacing != null && requestedFacing.m_122434_().m_122479_()
                ? requestedFacing
                : player.m_6350_().m_122424_();
        // For an existing big barricade the target becomes its controller position, so the
        // session, aim check and stage all refer to one block.
        Target target = resolveBuildTarget(level, targetPos, facing, bigBarricade);
        if (target == null || !isLookingAtTarget(player, target.pos(), target.placingNew(), target.bigBarricade())) {
            reject(player);
            return;
        }

        // The player's position at the start is stored so canContinue can end the build if they
        // move more than 0.85 blocks.
        Session session = Session.build(level, target.pos(), target.facing(), target.previousStage(), target.nextStage(),
                target.placingNew(), target.bigBarricade(), player.m_20182_());
        SESSIONS.put(player.m_20148_(), session);
        SADecorNetwork.sendToPlayer(player, ClientboundBarricadeBuildStatePacket.startHammering(HAMMERING_TICKS));
    }

    /**
     * Removes any session and always sends stop, even when the player had none, so the client
     * animation ends in every case.
     */
    public static void cancel(ServerPlayer player) {
        if (player == null) {
            return;
        }

        SESSIONS.remove(player.m_20148_());
        SADecorNetwork.sendToPlayer(player, ClientboundBarricadeBuildStatePacket.stop());
    }

    /**
     * Works out which block a removal applies to. A small barricade is its own controller. For a
     * big barricade, any part maps to its controller, which must be the same block or the request
     * is rejected.
     */
    private static void tryStartRemoval(ServerLevel level, ServerPlayer player, BlockPos targetPos) {
        BlockPos controllerPos;
        BlockState controllerState;
        boolean bigBarricade;
        int stage;
        Direction facing;
        BlockState hitState = level.m_8055_(targetPos);
        if (hitState.m_60734_() == SADecorBlocks.BARRICADE.get()) {
            controllerPos = targetPos;
            controllerState = hitState;
            bigBarricade = false;
            stage = BarricadeBlock.getConstructionStage(controllerState);
            facing = controllerState.m_61143_(DecorFacingBlock.FACING);
        } else if (hitState.m_60734_() instanceof BigBarricadeBlock bigBlock) {
            controllerPos = bigBlock.getControllerPos(hitState, targetPos);
            controllerState = level.m_8055_(controllerPos);
            if (controllerState.m_60734_() != bigBlock) {
                reject(player);
                return;
            }
            bigBarricade = true;
            stage = BigBarricadeBlock.getConstructionStage(controllerState);
            facing = controllerState.m_61143_(BigBarricadeBlock.f_54117_);
        } else {
            reject(player);
            return;
        }

        // Aim is checked against the controller. For big barricades isLookingAtTarget accepts any
        // part whose controller matches.
        if (!isLookingAtTarget(player, controllerPos, false, bigBarricade)) {
            reject(player);
            return;
        }

        // Picks the tool mode. A held crowbar gives crowbarOnly and 50 ticks. A hammer outside
        // construction mode gives hammerOnly and 50 ticks. Otherwise the full mode takes 54 ticks.
        // The client packet matches the chosen mode.
        boolean crowbarOnly = BarricadeConstructionMaterials.isCrowbar(player.m_21205_());
        boolean hammerOnly = !crowbarOnly && !BarricadeConstructionMaterials.isConstructionMode(player);
        int durationTicks = crowbarOnly ? REMOVE_CROWBAR_TICKS : hammerOnly ? REMOVE_HAMMER_TICKS : REMOVE_TICKS;
        Session session = Session.remove(level, controllerPos, facing, stage, bigBarricade, player.m_20182_(), hammerOnly, crowbarOnly, durationTicks);
        SESSIONS.put(player.m_20148_(), session);
        SADecorNetwork.sendToPlayer(player, crowbarOnly
                ? ClientboundBarricadeBuildStatePacket.startRemovingWithCrowbar(durationTicks)
                : hammerOnly
                ? ClientboundBarricadeBuildStatePacket.startRemovingWithHammer(durationTicks)
                : ClientboundBarricadeBuildStatePacket.startRemoving(durationTicks));
    }

    /**
     * Work happens only in the END phase, and the method returns at once when no sessions exist.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || SESSIONS.isEmpty()) {
            return;
        }

        // An explicit iterator lets this loop and the tick handlers remove the current entry
        // without a ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Session>> iterator = SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Session> entry = iterator.next();
            // The player is looked up by the map key. A player no longer found is dropped
            // silently, since there is no one to send a stop to.
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                iterator.remove();
                continue;
            }

            Session session = entry.getValue();
            // A failed check ends the session before its tick is counted and tells the client to
            // stop.
            if (!canContinue(level, player, session)) {
                iterator.remove();
                SADecorNetwork.sendToPlayer(player, ClientboundBarricadeBuildStatePacket.stop());
                continue;
            }

            // The count goes up before the handlers run, so the first handled tick is 1 and a
            // build completes on its 27th tick.
            session.elapsedTicks++;
            if (session.action == Action.BUILD) {
                handleBuildTick(level, player, session, iterator);
            } else {
                handleRemoveTick(level, player, session, iterator);
            }
        }
    }

    /**
     * Fires the impact effects at ticks 7 and 16, then finishes the build at tick 27.
     */
    private static void handleBuildTick(ServerLevel level, ServerPlayer player, Session session, Iterator<Map.Entry<UUID, Session>> iterator) {
        if (session.elapsedTicks == BUILD_IMPACT_ONE_TICK || session.elapsedTicks == BUILD_IMPACT_TWO_TICK) {
            spawnBuildImpactParticles(level, session);
            playHammerHitForOthers(level, player, session.pos);
        }

        if (session.elapsedTicks < HAMMERING_TICKS) {
            return;
        }

        // The entry is removed before finishing, so a failed finish does not leave a session that
        // would keep ticking past its duration.
        iterator.remove();
        // finishBuild rechecks everything, changes the block and takes materials. The hand call
        // and finish particles follow only when it returns true, while stop is sent either way.
        if (finishBuild(level, player, session)) {
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            spawnBuildFinishParticles(level, session);
        }
        SADecorNetwork.sendToPlayer(player, ClientboundBarricadeBuildStatePacket.stop());
    }

    /**
     * Plays the removal effects at ticks 8 and 33, then finishes once the session's own duration
     * is reached.
     */
    private static void handleRemoveTick(ServerLevel level, ServerPlayer player, Session session, Iterator<Map.Entry<UUID, Session>> iterator) {
        if (session.elapsedTicks == REMOVE_WOOD_TICK) {
            spawnRemoveParticles(level, session, false);
            // The acting player is passed as the first argument, the same way
            // playHammerHitForOthers does.
            level.m_5594_(player, session.pos, SADecorSounds.WOOD_REMOVE.get(), SoundSource.BLOCKS, 0.8F, 0.95F);
        }

        if (session.elapsedTicks == REMOVE_BLOCK_TICK) {
            spawnRemoveParticles(level, session, false);
        }

        // The limit is per session, 50 or 54 depending on the tool mode chosen in tryStartRemoval.
        if (session.elapsedTicks < session.durationTicks) {
            return;
        }

        iterator.remove();
        // The result is stored on the session. The entry has already been removed from the map, so
        // nothing reads it again here.
        session.applied = finishRemoval(level, player, session);
        SADecorNetwork.sendToPlayer(player, ClientboundBarricadeBuildStatePacket.stop());
    }

    /**
     * Multiplies mining speed by 8 on either barricade block while a hammer is held. For example,
     * a speed of 1.5 becomes 12.0.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if ((event.getState().m_60734_() instanceof BarricadeBlock || event.getState().m_60734_() instanceof BigBarricadeBlock)
                && BarricadeConstructionMaterials.isHammer(event.getEntity().m_21205_())) {
            event.setNewSpeed(event.getOriginalSpeed() * 8.0F);
        }
    }

    /**
     * Only removes the entry and sends no packet, because the player is leaving.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SESSIONS.remove(event.getEntity().m_20148_());
    }

    /**
     * Goes through cancel so the client also receives a stop.
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    /**
     * Drops every session so none carry over into a later server start in the same process.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SESSIONS.clear();
    }

    /**
     * Order matters: recheck conditions, change the block, then take materials. Taking materials
     * only after the change means a failed change costs nothing, and rollbackBuild undoes the
     * change if materials run out.
     */
    private static boolean finishBuild(ServerLevel level, ServerPlayer player, Session session) {
        if (!canContinue(level, player, session)) {
            return false;
        }

        boolean updated;
        // New big barricades are placed through placeConstructionStage with the facing. Existing
        // ones only have their stage set at the controller.
        if (session.bigBarricade) {
            BigBarricadeBlock block = SADecorBlocks.BIG_BARRICADE.get();
            updated = session.placingNew
                    ? block.placeConstructionStage(level, session.pos, session.facing, session.nextStage)
                    : block.setConstructionStage(level, session.pos, session.nextStage);
        } else {
            // A new small barricade starts from the default state with facing and stage applied.
            // An existing one keeps its other properties and only its stage changes.
            BlockState state;
            if (session.placingNew) {
                state = SADecorBlocks.BARRICADE.get().m_49966_()
                        .m_61124_(DecorFacingBlock.FACING, session.facing)
                        .m_61124_(BarricadeBlock.STAGE, session.nextStage);
            } else {
                state = level.m_8055_(session.pos).m_61124_(BarricadeBlock.STAGE, session.nextStage);
            }
            updated = level.m_46597_(session.pos, state);
        }

        if (!updated) {
            return false;
        }

        // Materials are taken only after the block change succeeded; undo it if they are gone.
        if (!BarricadeConstructionMaterials.consumeForStage(player, session.bigBarricade)) {
            rollbackBuild(level, session);
            return false;
        }

        // In the fifth argument, (v + 1) / 2 turns a value of 0.6 into 0.8. The sixth argument is
        // scaled by 0.8.
        SoundType soundType = SoundType.f_271497_;
        level.m_5594_(null, session.pos, soundType.m_56777_(), SoundSource.BLOCKS,
                (soundType.m_56773_() + 1.0F) / 2.0F, soundType.m_56774_() * 0.8F);
        return true;
    }

    /**
     * Undoes a build, but only if the block at the position is still a barricade of the expected
     * kind, so a block changed in the meantime is left alone.
     */
    private static void rollbackBuild(ServerLevel level, Session session) {
        if (session.bigBarricade) {
            BigBarricadeBlock block = SADecorBlocks.BIG_BARRICADE.get();
            BlockState current = level.m_8055_(session.pos);
            if (session.placingNew) {
                if (current.m_60734_() == block) {
                    block.removeConstructionMultiblock(level, session.pos, current);
                }
            } else if (current.m_60734_() == block) {
                block.setConstructionStage(level, session.pos, session.previousStage);
            }
            return;
        }

        BlockState current = level.m_8055_(session.pos);
        if (current.m_60734_() != SADecorBlocks.BARRICADE.get()) {
            return;
        }

        if (session.placingNew) {
            // Takes out a newly placed small barricade with the same call finishRemoval uses. An
            // existing one goes back to previousStage.
            level.m_7471_(session.pos, false);
        } else {
            level.m_46597_(session.pos, current.m_61124_(BarricadeBlock.STAGE, session.previousStage));
        }
    }

    /**
     * Verifies the block is still at the recorded stage, damages the tool, plays effects and then
     * changes the block. The tool is damaged before the block change, whether or not that change
     * succeeds.
     */
    private static boolean finishRemoval(ServerLevel level, ServerPlayer player, Session session) {
        BlockState state = level.m_8055_(session.pos);
        if (session.bigBarricade) {
            if (!(state.m_60734_() instanceof BigBarricadeBlock bigBlock) || !bigBlock.hasConstructionStage(level, session.pos, session.previousStage)) {
                return false;
            }
        } else if (state.m_60734_() != SADecorBlocks.BARRICADE.get()
                || BarricadeBlock.getConstructionStage(state) != session.previousStage) {
            return false;
        }

        BarricadeConstructionMaterials.damageRemovalTool(player, session.bigBarricade ? REMOVE_HAMMER_DAMAGE * 2 : REMOVE_HAMMER_DAMAGE);

        spawnRemoveParticles(level, session, true);
        level.m_5594_(player, session.pos, SADecorSounds.BARRICADE_REMOVE.get(), SoundSource.BLOCKS,
                0.9F, 0.95F + level.f_46441_.m_188501_() * 0.1F);

        boolean updated;
        // A big barricade loses one stage per removal and is removed completely only from stage 0.
        // A small barricade is always removed in one step.
        if (session.bigBarricade) {
            BigBarricadeBlock bigBlock = (BigBarricadeBlock) state.m_60734_();
            updated = session.previousStage > 0
                    ? bigBlock.setConstructionStage(level, session.pos, session.previousStage - 1)
                    : bigBlock.removeConstructionMultiblock(level, session.pos, state);
        } else {
            updated = level.m_7471_(session.pos, false);
        }

        if (updated) {
            var soundType = SoundType.f_56736_;
            level.m_5594_(null, session.pos, soundType.m_56775_(), SoundSource.BLOCKS,
                    (soundType.m_56773_() + 1.0F) / 2.0F, soundType.m_56774_() * 0.8F);
        }

        // Drops happen only when the change succeeded and the player ability flag read here is
        // unset. A big barricade returns one stage's worth; a small one returns every completed
        // stage, because the whole block is gone.
        if (updated && !player.m_150110_().f_35937_) {
            if (session.bigBarricade) {
                dropRecoveredSingleStage(level, session.pos, true);
            } else {
                dropRecoveredMaterials(level, session.pos, session.previousStage, false);
            }
        }

        return updated;
    }

    /**
     * Drops the scrap wood for one stage plus nails from one roll, or two rolls for a big
     * barricade, giving 0 to 2 nails.
     */
    private static void dropRecoveredSingleStage(ServerLevel level, BlockPos pos, boolean bigBarricade) {
        ItemStack scrapWood = BarricadeConstructionMaterials.createRecoveredScrapWood(BarricadeConstructionMaterials.scrapWoodPerStage(bigBarricade));
        // An empty stack, for example zero recovered nails, is not dropped.
        if (!scrapWood.m_41619_()) {
            net.minecraft.world.level.block.Block.m_49840_(level, pos, scrapWood);
        }

        int nailRolls = bigBarricade ? 2 : 1;
        int recoveredNails = 0;
        for (int i = 0; i < nailRolls; i++) {
            if (level.f_46441_.m_188501_() < NAIL_RECOVERY_CHANCE_PER_ROLL) {
                recoveredNails++;
            }
        }

        ItemStack nails = BarricadeConstructionMaterials.createRecoveredNails(recoveredNails);
        if (!nails.m_41619_()) {
            net.minecraft.world.level.block.Block.m_49840_(level, pos, nails);
        }
    }

    /**
     * Drops materials for every completed stage. completedStages is stage + 1 clamped to between 1
     * and max + 1. For example, stage 2 gives 3, and -1 still gives 1.
     */
    private static void dropRecoveredMaterials(ServerLevel level, BlockPos pos, int stage, boolean bigBarricade) {
        int maxStage = bigBarricade ? BigBarricadeBlock.MAX_CONSTRUCTION_STAGE : BarricadeBlock.MAX_CONSTRUCTION_STAGE;
        int completedStages = Math.max(1, Math.min(maxStage + 1, stage + 1));
        // Wood scales linearly with completed stages. Nails get that many stages times the rolls
        // per stage, each at 50%.
        int recoveredWood = completedStages * BarricadeConstructionMaterials.scrapWoodPerStage(bigBarricade);
        ItemStack scrapWood = BarricadeConstructionMaterials.createRecoveredScrapWood(recoveredWood);
        if (!scrapWood.m_41619_()) {
            net.minecraft.world.level.block.Block.m_49840_(level, pos, scrapWood);
        }

        int nailRollsPerStage = bigBarricade ? 2 : 1;
        int recoveredNails = 0;
        for (int i = 0; i < completedStages * nailRollsPerStage; i++) {
            if (level.f_46441_.m_188501_() < NAIL_RECOVERY_CHANCE_PER_ROLL) {
                recoveredNails++;
            }
        }

        ItemStack nails = BarricadeConstructionMaterials.createRecoveredNails(recoveredNails);
        if (!nails.m_41619_()) {
            net.minecraft.world.level.block.Block.m_49840_(level, pos, nails);
        }
    }

    /**
     * Rechecks a session in cost order: dimension and player check, tool or mode, movement, aim,
     * and the world state last. finishBuild also calls this, so a build is checked one more time
     * right before it is applied.
     */
    private static boolean canContinue(ServerLevel level, ServerPlayer player, Session session) {
        if (!level.m_46472_().m_135782_().toString().equals(session.dimension) || !player.m_6084_()) {
            return false;
        }
        // A removal that already finished is no longer checked against the world.
        if (session.action == Action.REMOVE && session.applied) {
            return true;
        }
        if (session.action == Action.BUILD && !BarricadeConstructionMaterials.isConstructionMode(player)) {
            return false;
        }
        // A removal must keep the same tool it started with: a crowbar for crowbar sessions, a
        // hammer otherwise. The full mode also needs construction mode to stay on.
        if (session.action == Action.REMOVE) {
            ItemStack heldTool = player.m_21205_();
            if (session.crowbarOnly) {
                if (!BarricadeConstructionMaterials.isCrowbar(heldTool)) {
                    return false;
                }
            } else if (!BarricadeConstructionMaterials.isHammer(heldTool)) {
                return false;
            }

            if (!session.hammerOnly && !session.crowbarOnly && !BarricadeConstructionMaterials.isConstructionMode(player)) {
                return false;
            }
        }
        // Squared distance avoids a square root. Drifting 0.9 blocks gives 0.81, which is over
        // 0.7225 and ends the session.
        if (player.m_20182_().m_82557_(session.startPosition) > MAX_MOVEMENT_DISTANCE * MAX_MOVEMENT_DISTANCE) {
            return false;
        }
        if (!isLookingAtTarget(player, session.pos, session.placingNew, session.bigBarricade)) {
            return false;
        }

        // A removal continues only while the block still shows the stage recorded at the start, so
        // if someone else changes it the session ends.
        BlockState current = level.m_8055_(session.pos);
        if (session.action == Action.REMOVE) {
            if (session.bigBarricade) {
                return current.m_60734_() instanceof BigBarricadeBlock bigBlock
                        && bigBlock.hasConstructionStage(level, session.pos, session.previousStage);
            }
            return current.m_60734_() == SADecorBlocks.BARRICADE.get()
                    && BarricadeBlock.getConstructionStage(current) == session.previousStage;
        }

        // Building also needs materials on every tick, although they are taken only at the end.
        if (!BarricadeConstructionMaterials.hasRequiredMaterials(player, session.bigBarricade)) {
            return false;
        }

        // A new placement is revalidated with the same tests resolveBuildTarget used, because the
        // spot can fill up while hammering.
        if (session.placingNew) {
            if (session.bigBarricade) {
                return SADecorBlocks.BIG_BARRICADE.get().canBuildAt(level, session.pos, session.facing);
            }
            BlockState preview = SADecorBlocks.BARRICADE.get().m_49966_()
                    .m_61124_(DecorFacingBlock.FACING, session.facing)
                    .m_61124_(BarricadeBlock.STAGE, 0);
            return current.m_247087_() && preview.m_60710_(level, session.pos)
                    && level.m_45752_(preview, session.pos, CollisionContext.m_82749_());
        }

        if (session.bigBarricade) {
            return current.m_60734_() instanceof BigBarricadeBlock bigBlock
                    && bigBlock.hasConstructionStage(level, session.pos, session.previousStage);
        }

        return current.m_60734_() == SADecorBlocks.BARRICADE.get()
                && BarricadeBlock.getConstructionStage(current) == session.previousStage;
    }

    /**
     * Returns null when nothing can be built. Otherwise it returns the controller position,
     * facing, and the stage before and after. A new placement has previous -1 and next 0; an
     * existing barricade at stage 1 gives 1 and 2. A barricade already at the maximum stage
     * returns null.
     */
    private static Target resolveBuildTarget(ServerLevel level, BlockPos pos, Direction facing, boolean bigBarricade) {
        BlockState current = level.m_8055_(pos);
        if (bigBarricade) {
            if (current.m_60734_() instanceof BigBarricadeBlock bigBlock) {
                BlockPos controllerPos = bigBlock.getControllerPos(current, pos);
                BlockState controllerState = level.m_8055_(controllerPos);
                int previous = BigBarricadeBlock.getConstructionStage(controllerState);
                // The controller must be the same block, and its stage must be below the maximum,
                // before a stage can be added.
                if (controllerState.m_60734_() != bigBlock || previous >= BigBarricadeBlock.MAX_CONSTRUCTION_STAGE) {
                    return null;
                }
                return new Target(controllerPos, controllerState.m_61143_(BigBarricadeBlock.f_54117_), previous, previous + 1, false, true);
            }

            if (current.m_247087_() && SADecorBlocks.BIG_BARRICADE.get().canBuildAt(level, pos, facing)) {
                return new Target(pos, facing, -1, 0, true, true);
            }
            return null;
        }

        if (current.m_60734_() == SADecorBlocks.BARRICADE.get()) {
            int previous = BarricadeBlock.getConstructionStage(current);
            if (previous >= BarricadeBlock.MAX_CONSTRUCTION_STAGE) {
                return null;
            }
            return new Target(pos, current.m_61143_(DecorFacingBlock.FACING), previous, previous + 1, false, false);
        }

        // A new small barricade needs the current state to pass the same check canContinue uses,
        // then the stage-0 preview must pass both placement tests.
        if (!current.m_247087_()) {
            return null;
        }

        BlockState preview = SADecorBlocks.BARRICADE.get().m_49966_()
                .m_61124_(DecorFacingBlock.FACING, facing)
                .m_61124_(BarricadeBlock.STAGE, 0);
        if (!preview.m_60710_(level, pos) || !level.m_45752_(preview, pos, CollisionContext.m_82749_())) {
            return null;
        }
        return new Target(pos, facing, -1, 0, true, false);
    }

    /**
     * Ray traces up to 5.75 blocks and needs a block hit. For a new placement, the hit position or
     * the position one step along the hit direction counts, so aiming at the supporting block
     * works. An existing small barricade must be hit exactly. For a big barricade, any part whose
     * controller is the target counts.
     */
    private static boolean isLookingAtTarget(ServerPlayer player, BlockPos targetPos, boolean placingNew, boolean bigBarricade) {
        HitResult hit = player.m_19907_(MAX_TARGET_DISTANCE, 1.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }

        BlockPos hitPos = blockHit.m_82425_();
        if (placingNew) {
            return hitPos.equals(targetPos) || hitPos.m_121945_(blockHit.m_82434_()).equals(targetPos);
        }

        if (!bigBarricade) {
            return hitPos.equals(targetPos);
        }

        BlockState hitState = player.m_9236_().m_8055_(hitPos);
        if (hitState.m_60734_() instanceof BigBarricadeBlock bigBlock) {
            return bigBlock.getControllerPos(hitState, hitPos).equals(targetPos);
        }
        return false;
    }

    /**
     * Chooses one of three hit sounds from a random value 0 to 2, with pitch between 0.95 and
     * 1.05. The builder is passed as the first argument.
     */
    private static void playHammerHitForOthers(ServerLevel level, ServerPlayer builder, BlockPos pos) {
        SoundEvent sound = switch (level.f_46441_.m_188503_(3)) {
            case 1 -> SADecorSounds.HAMMER_HIT_2.get();
            case 2 -> SADecorSounds.HAMMER_HIT_3.get();
            default -> SADecorSounds.HAMMER_HIT_1.get();
        };
        level.m_5594_(builder, pos, sound, SoundSource.BLOCKS, 0.9F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
    }

    /**
     * A big barricade gets 7 particles over a wider spread than the 4 a small one gets.
     */
    private static void spawnBuildImpactParticles(ServerLevel level, Session session) {
        BlockState particleState = particleState(level, session);
        Vec3 center = effectCenter(session);
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, particleState),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                session.bigBarricade ? 7 : 4,
                session.bigBarricade ? 0.35D : 0.16D,
                session.bigBarricade ? 0.28D : 0.13D,
                session.bigBarricade ? 0.35D : 0.16D,
                0.018D
        );
    }

    /**
     * The finish burst is larger than an impact: 10 or 6 particles.
     */
    private static void spawnBuildFinishParticles(ServerLevel level, Session session) {
        BlockState particleState = particleState(level, session);
        Vec3 center = effectCenter(session);
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, particleState),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                session.bigBarricade ? 10 : 6,
                session.bigBarricade ? 0.45D : 0.2D,
                session.bigBarricade ? 0.35D : 0.16D,
                session.bigBarricade ? 0.45D : 0.2D,
                0.015D
        );
    }

    /**
     * Counts are 14 or 8 for the final burst and 5 or 3 for the earlier ones. The final burst also
     * adds a second, smaller particle group slightly lower down.
     */
    private static void spawnRemoveParticles(ServerLevel level, Session session, boolean finalBurst) {
        BlockState particleState = particleState(level, session);
        Vec3 center = effectCenter(session);
        int count = finalBurst ? (session.bigBarricade ? 14 : 8) : (session.bigBarricade ? 5 : 3);
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, particleState),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                count,
                session.bigBarricade ? 0.45D : (finalBurst ? 0.20D : 0.12D),
                session.bigBarricade ? 0.40D : (finalBurst ? 0.15D : 0.10D),
                session.bigBarricade ? 0.45D : (finalBurst ? 0.20D : 0.12D),
                finalBurst ? 0.018D : 0.01D
        );

        if (finalBurst) {
            level.m_8767_(
                    ParticleTypes.f_123762_,
                    center.f_82479_,
                    center.f_82480_ - 0.1D,
                    center.f_82481_,
                    session.bigBarricade ? 3 : 2,
                    session.bigBarricade ? 0.12D : 0.07D,
                    0.04D,
                    session.bigBarricade ? 0.12D : 0.07D,
                    0.003D
            );
        }
    }

    /**
     * A big barricade always uses a fixed block for particles. A small one uses its current state,
     * or a fallback block if the barricade is already gone.
     */
    private static BlockState particleState(ServerLevel level, Session session) {
        if (session.bigBarricade) {
            return Blocks.f_50741_.m_49966_();
        }
        BlockState state = level.m_8055_(session.pos);
        return state.m_60734_() instanceof BarricadeBlock ? state : Blocks.f_50705_.m_49966_();
    }

    /**
     * Effects center on the block, raised by 0.08 for a small barricade. For a big one they shift
     * half a block along the direction derived from the facing and rise 0.5.
     */
    private static Vec3 effectCenter(Session session) {
        Vec3 center = Vec3.m_82512_(session.pos);
        if (!session.bigBarricade) {
            return center.m_82520_(0.0D, 0.08D, 0.0D);
        }

        Direction right = session.facing.m_122428_();
        return center.m_82520_(right.m_122429_() * 0.5D, 0.5D, right.m_122431_() * 0.5D);
    }

    /**
     * Tells the client to stop any animation it may have started. A null player is ignored.
     */
    private static void reject(ServerPlayer player) {
        if (player != null) {
            SADecorNetwork.sendToPlayer(player, ClientboundBarricadeBuildStatePacket.stop());
        }
    }

    private enum Action {
        BUILD,
        REMOVE
    }

    /**
     * Result of resolveBuildTarget. previousStage is -1 when placingNew is true.
     */
    private record Target(BlockPos pos, Direction facing, int previousStage, int nextStage, boolean placingNew, boolean bigBarricade) {
    }

    /**
     * State of one running action. Only elapsedTicks and applied change after creation.
     */
    private static final class Session {
        private final Action action;
        /**
         * Stored as a string and compared with the current level's string in canContinue, so
         * moving to another dimension ends the session.
         */
        private final String dimension;
        private final BlockPos pos;
        private final Direction facing;
        private final int previousStage;
        private final int nextStage;
        private final boolean placingNew;
        private final boolean bigBarricade;
        private final Vec3 startPosition;
        private final boolean hammerOnly;
        private final boolean crowbarOnly;
        private final int durationTicks;
        private int elapsedTicks;
        private boolean applied;

        private Session(Action action, String dimension, BlockPos pos, Direction facing, int previousStage, int nextStage,
                        boolean placingNew, boolean bigBarricade, Vec3 startPosition, boolean hammerOnly, boolean crowbarOnly, int durationTicks) {
            this.action = action;
            this.dimension = dimension;
            this.pos = pos;
            this.facing = facing;
            this.previousStage = previousStage;
            this.nextStage = nextStage;
            this.placingNew = placingNew;
            this.bigBarricade = bigBarricade;
            this.startPosition = startPosition;
            this.hammerOnly = hammerOnly;
            this.crowbarOnly = crowbarOnly;
            this.durationTicks = durationTicks;
        }

        /**
         * Build sessions always last HAMMERING_TICKS and have both tool-mode flags false.
         */
        private static Session build(ServerLevel level, BlockPos pos, Direction facing, int previousStage,
                                     int nextStage, boolean placingNew, boolean bigBarricade, Vec3 startPosition) {
            return new Session(Action.BUILD, level.m_46472_().m_135782_().toString(), pos.m_7949_(), facing, previousStage, nextStage,
                    placingNew, bigBarricade, startPosition, false, false, HAMMERING_TICKS);
        }

        /**
         * Removal sessions never place anything, so nextStage is -1 and placingNew is false.
         * previousStage holds the stage the block must still have.
         */
        private static Session remove(ServerLevel level, BlockPos pos, Direction facing, int previousStage,
                                      boolean bigBarricade, Vec3 startPosition, boolean hammerOnly, boolean crowbarOnly, int durationTicks) {
            return new Session(Action.REMOVE, level.m_46472_().m_135782_().toString(), pos.m_7949_(), facing, previousStage, -1,
                    false, bigBarricade, startPosition, hammerOnly, crowbarOnly, durationTicks);
        }
    }
}
