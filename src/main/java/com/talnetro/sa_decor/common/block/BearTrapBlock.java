/*
 * Implements a horizontally facing trap block. While open, it snaps shut on any living entity that
 * touches it, dealing damage, applying a bleeding effect looked up from the registry, and writing
 * a trap record (position and dimension) into the entity's persistent data. While closed, a
 * one-tick block tick that reschedules itself pins each entity whose record names this position to
 * the trap's centre. Non-player entities stay pinned until their auto-release game time; players
 * instead get an escape hold action, whose completion handler clears their record. Sneaking use
 * frees nearby recorded entities and reopens the trap, and releases through holdOrRelease,
 * releaseTrappedEntitiesNear and finishQteEscape set a grace deadline so the same entity isn't
 * caught again at once. Player events restore or clear a player's record across login, dimension
 * change and respawn.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.hold.DecorHoldAction;
import com.talnetro.sa_decor.common.hold.DecorHoldActionInputType;
import com.talnetro.sa_decor.common.hold.DecorHoldActionManager;
import com.talnetro.sa_decor.init.SADecorSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Trap state is split between the block's CLOSED flag and each entity's persistent-data record,
 * and a hold only continues while the record matches this position.
 */
public class BearTrapBlock extends HorizontalDirectionalBlock {
    /**
     * Set to true by trigger. While true, contacts no longer snap the trap and only act on
     * entities already recorded at this position.
     */
    public static final BooleanProperty CLOSED = BooleanProperty.m_61465_("closed");

    /**
     * Open shapes are low and wide. The north and south boxes are identical, as are east and west,
     * so facing only swaps which horizontal axis is long.
     */
    private static final VoxelShape OPEN_SHAPE_NORTH = m_49796_(1, 0, 0, 15, 3, 16);
    private static final VoxelShape OPEN_SHAPE_SOUTH = m_49796_(1, 0, 0, 15, 3, 16);
    private static final VoxelShape OPEN_SHAPE_EAST = m_49796_(0, 0, 1, 16, 3, 15);
    private static final VoxelShape OPEN_SHAPE_WEST = m_49796_(0, 0, 1, 16, 3, 15);
    /**
     * Closed shapes are a taller, narrow strip across the middle (6 to 10 on the short axis),
     * oriented by facing in the same way.
     */
    private static final VoxelShape CLOSED_SHAPE_NORTH = m_49796_(1, 0, 6, 15, 8, 10);
    private static final VoxelShape CLOSED_SHAPE_SOUTH = m_49796_(1, 0, 6, 15, 8, 10);
    private static final VoxelShape CLOSED_SHAPE_EAST = m_49796_(6, 0, 1, 10, 8, 15);
    private static final VoxelShape CLOSED_SHAPE_WEST = m_49796_(6, 0, 1, 10, 8, 15);

    /**
     * Persistent-data keys. TRAPPED_TAG, the three coordinate keys, the dimension key and
     * AUTO_RELEASE_AT form one record that release, finishQteEscape and clearPlayerTrapState
     * remove together. GRACE_UNTIL is never removed; it simply expires against game time.
     */
    private static final String TRAPPED_TAG = "SA_Decor_BearTrapTrapped";
    private static final String TRAPPED_POS_X_TAG = "SA_Decor_BearTrapX";
    private static final String TRAPPED_POS_Y_TAG = "SA_Decor_BearTrapY";
    private static final String TRAPPED_POS_Z_TAG = "SA_Decor_BearTrapZ";
    private static final String TRAPPED_DIMENSION_TAG = "SA_Decor_BearTrapDimension";
    private static final String GRACE_UNTIL_TAG = "SA_Decor_BearTrapGraceUntil";
    private static final String AUTO_RELEASE_AT_TAG = "SA_Decor_BearTrapAutoReleaseAt";
    /**
     * All durations are in game ticks: grace lasts 30 ticks after release, non-players
     * auto-release 40 ticks after capture, and bleeding is applied for 180.
     */
    private static final float DAMAGE = 5.0F;
    private static final int BLEEDING_DURATION = 180;
    private static final int BLEEDING_AMPLIFIER = 1;
    private static final int HOLD_TICK_DELAY = 1;
    private static final int RELEASE_GRACE_TICKS = 30;
    private static final int AUTO_RELEASE_TICKS = 40;
    /**
     * The scan box widens the block's own cell by these radii. For a trap at (10, 64, 10), it
     * covers x and z from 7 to 14 and y from 62.5 to 66.5.
     */
    private static final double HOLD_SCAN_RADIUS = 3.0D;
    private static final double HOLD_Y_RADIUS = 1.5D;
    /**
     * Lives in another namespace and is resolved at run time; if nothing is registered under it,
     * applyBleeding does nothing.
     */
    private static final ResourceLocation BLEEDING_EFFECT_ID = new ResourceLocation("sa_core", "bleeding");
    /**
     * Shared by startPlayerEscapeQte and registerQteHandlers, which is how a finished escape
     * reaches finishQteEscape.
     */
    private static final ResourceLocation ESCAPE_BEAR_TRAP_QTE_ID = new ResourceLocation("sa_decor", "escape_bear_trap");

    public BearTrapBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north and is open.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(CLOSED, false));
    }

    /**
     * Must run once at setup, before any escape can complete. The handler only acts when the
     * player's level is a ServerLevel, and it uses the position carried by the action as the trap
     * position.
     */
    public static void registerQteHandlers() {
        DecorHoldActionManager.registerHandler(ESCAPE_BEAR_TRAP_QTE_ID, (player, action, pos) -> {
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                finishQteEscape(serverLevel, pos, player);
            }
        });
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // New traps are always placed open, with facing derived from the placing context.
        return m_49966_()
                .m_61124_(f_54117_, context.m_8125_().m_122424_())
                .m_61124_(CLOSED, false);
    }

    /**
     * Both contact callbacks funnel into handleEntityContact; the step-on variant also keeps the
     * default behaviour by calling super.
     */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        handleEntityContact(state, level, pos, entity);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        handleEntityContact(state, level, pos, entity);
        super.m_141947_(level, pos, state, entity);
    }

    /**
     * Checks run in this order: server side only, then skip ignored entities, then a closed trap
     * holds or releases only entities recorded here, then an open trap skips entities still in
     * grace, and finally any remaining living entity triggers the trap.
     */
    private void handleEntityContact(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (isIgnoredEntity(entity)) {
            return;
        }

        if (state.m_61143_(CLOSED)) {
            if (isTrappedHere(entity, pos)) {
                holdOrRelease(serverLevel, pos, entity);
            }
            return;
        }

        // Example: an entity released at game time 1000 has GRACE_UNTIL 1030, so stepping on the
        // reopened trap is ignored until time 1030.
        if (hasReleaseGrace(level, entity)) {
            return;
        }

        if (entity instanceof LivingEntity living) {
            trigger(serverLevel, pos, state, living);
        }
    }

    /**
     * The state is closed first so further contacts take the closed branch. markTrapped must
     * precede holdTrappedEntity because holding is a no-op without a matching record, and
     * scheduleHoldTick starts the hold loop.
     */
    private void trigger(ServerLevel level, BlockPos pos, BlockState state, LivingEntity living) {
        level.m_7731_(pos, state.m_61124_(CLOSED, true), 3);

        living.m_6469_(level.m_269111_().m_269264_(), DAMAGE);
        applyBleeding(living);
        markTrapped(living, pos, level);
        holdTrappedEntity(pos, living);
        scheduleHoldTick(level, pos);

        // Pitch varies from 0.9 up to about 1.05.
        level.m_5594_(null, pos, SADecorSounds.BEAR_TRAP_SNAP.get(), SoundSource.BLOCKS, 0.9F, 0.9F + (level.f_46441_.m_188501_() * 0.15F));
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(CLOSED)) {
            return;
        }

        AABB scanBox = new AABB(pos).m_82377_(HOLD_SCAN_RADIUS, HOLD_Y_RADIUS, HOLD_SCAN_RADIUS);
        List<LivingEntity> entities = level.m_6443_(
                LivingEntity.class,
                scanBox,
                candidate -> !isIgnoredEntity(candidate) && isTrappedHere(candidate, pos)
        );

        boolean hasTrappedEntity = false;
        for (LivingEntity entity : entities) {
            if (holdOrRelease(level, pos, entity)) {
                hasTrappedEntity = true;
            }
        }

        if (hasTrappedEntity) {
            scheduleHoldTick(level, pos);
        }
    }

    /**
     * Returns true when the entity is held and false when it was auto-released. Players have no
     * auto-release deadline, so this path never frees them.
     */
    private boolean holdOrRelease(ServerLevel level, BlockPos pos, Entity entity) {
        if (shouldAutoRelease(level, entity)) {
            release(entity);
            giveReleaseGrace(level, entity);
            // Motion and fall state are reset so the freed entity doesn't carry the pinned
            // velocity or take fall damage.
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19789_ = 0.0F;
            entity.f_19864_ = true;
            level.m_5594_(null, pos, SoundEvents.f_11794_, SoundSource.BLOCKS, 0.45F, 1.35F);
            return false;
        }

        holdTrappedEntity(pos, entity);
        scheduleHoldTick(level, pos);
        return true;
    }

    private void scheduleHoldTick(ServerLevel level, BlockPos pos) {
        level.m_186460_(pos, this, HOLD_TICK_DELAY);
    }

    /**
     * Does nothing unless the entity's record names this position. Each call zeroes motion, moves
     * the entity to the block's centre while keeping its Y, and refreshes an 8-tick amplifier-255
     * effect that the one-tick loop keeps renewing.
     */
    private void holdTrappedEntity(BlockPos pos, Entity entity) {
        if (!isTrappedHere(entity, pos)) {
            return;
        }

        double centerX = pos.m_123341_() + 0.5D;
        double centerZ = pos.m_123343_() + 0.5D;
        entity.m_20256_(Vec3.f_82478_);
        entity.m_6021_(centerX, entity.m_20186_(), centerZ);
        entity.f_19789_ = 0.0F;
        entity.f_19864_ = true;

        if (entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8, 255, false, false, false));
        }
    }

    /**
     * The dimension is stored as the level key's string. Example: a mob caught at game time 500
     * gets AUTO_RELEASE_AT 540, while a server player gets that key removed and an escape action
     * started instead.
     */
    private void markTrapped(Entity entity, BlockPos pos, Level level) {
        CompoundTag data = entity.getPersistentData();
        data.m_128379_(TRAPPED_TAG, true);
        data.m_128405_(TRAPPED_POS_X_TAG, pos.m_123341_());
        data.m_128405_(TRAPPED_POS_Y_TAG, pos.m_123342_());
        data.m_128405_(TRAPPED_POS_Z_TAG, pos.m_123343_());
        data.m_128359_(TRAPPED_DIMENSION_TAG, level.m_46472_().m_135782_().toString());
        if (entity instanceof ServerPlayer serverPlayer) {
            data.m_128473_(AUTO_RELEASE_AT_TAG);
            startPlayerEscapeQte(serverPlayer, pos);
        } else {
            data.m_128356_(AUTO_RELEASE_AT_TAG, level.m_46467_() + AUTO_RELEASE_TICKS);
        }
    }

    /**
     * The action carries the trap position as its target, so canContinue re-checks the player's
     * record and the block against that exact position, and completion routes to finishQteEscape
     * through the registered handler.
     */
    private static void startPlayerEscapeQte(ServerPlayer serverPlayer, BlockPos pos) {
        DecorHoldActionManager.start(serverPlayer, DecorHoldAction.builder(ESCAPE_BEAR_TRAP_QTE_ID, "qte.sa_decor.escape_bear_trap", pos)
                .inputType(DecorHoldActionInputType.KEY_F)
                .durationTicks(100)
                .cancelOnRelease(false)
                .resetOnRelease(false)
                .pressMode(true)
                .pressGain(10)
                .pressDecay(1, 1)
                .holdSound(SADecorSounds.BEAR_TRAP_STRUGGLE, 1, 0.35F, 0.9F, 0.25F)
                .successSound(SADecorSounds.BEAR_TRAP_ESCAPE, 0.75F, 0.95F, 0.15F)
                .canContinue((player, action) -> canContinueEscapeHold(player, action.targetPos()))
                .build());
    }

    /**
     * Removes the whole record and, for server players, stops any running hold action. Grace is
     * not set here; the callers add it.
     */
    private void release(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        data.m_128473_(TRAPPED_TAG);
        data.m_128473_(TRAPPED_POS_X_TAG);
        data.m_128473_(TRAPPED_POS_Y_TAG);
        data.m_128473_(TRAPPED_POS_Z_TAG);
        data.m_128473_(TRAPPED_DIMENSION_TAG);
        data.m_128473_(AUTO_RELEASE_AT_TAG);

        if (entity instanceof ServerPlayer serverPlayer) {
            DecorHoldActionManager.stop(serverPlayer);
        }
    }

    /**
     * Requires the flag and all three stored coordinates to match. A blank stored dimension counts
     * as a match; otherwise it must equal the entity's current dimension string.
     */
    private boolean isTrappedHere(Entity entity, BlockPos pos) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128471_(TRAPPED_TAG)
                || data.m_128451_(TRAPPED_POS_X_TAG) != pos.m_123341_()
                || data.m_128451_(TRAPPED_POS_Y_TAG) != pos.m_123342_()
                || data.m_128451_(TRAPPED_POS_Z_TAG) != pos.m_123343_()) {
            return false;
        }

        String trappedDimension = data.m_128461_(TRAPPED_DIMENSION_TAG);
        return trappedDimension.isBlank() || trappedDimension.equals(entity.m_9236_().m_46472_().m_135782_().toString());
    }

    /**
     * A missing or zero deadline never releases. Example: with releaseAt 540, the entity is
     * released at game time 540 or later.
     */
    private boolean shouldAutoRelease(Level level, Entity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128471_(TRAPPED_TAG)) {
            return false;
        }

        long releaseAt = data.m_128454_(AUTO_RELEASE_AT_TAG);
        return releaseAt > 0 && level.m_46467_() >= releaseAt;
    }

    /**
     * Players are ignored when either of the two player checks is true, and every non-living
     * entity is ignored.
     */
    private boolean isIgnoredEntity(Entity entity) {
        if (entity instanceof Player player) {
            return player.m_7500_() || player.m_5833_();
        }

        return !(entity instanceof LivingEntity);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // The client reports success without changing anything; all state changes happen on the
        // server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // This branch frees every entity recorded here within the scan box, gives the user grace
        // so stepping onto the reopened trap doesn't snap it at once, and reopens the trap if it
        // was closed.
        if (player.m_6144_()) {
            releaseTrappedEntitiesNear(level, pos);
            giveReleaseGrace(level, player);
            if (state.m_61143_(CLOSED)) {
                level.m_7731_(pos, state.m_61124_(CLOSED, false), 3);
            }
            level.m_5594_(null, pos, SoundEvents.f_12012_, SoundSource.BLOCKS, 0.7F, 0.85F);
            return InteractionResult.CONSUME;
        }

        // Either way the interaction is consumed, so a plain use does nothing but also lets
        // nothing else handle the click.
        return InteractionResult.CONSUME;
    }

    /**
     * Unlike the tick scan, this filter does not skip ignored entities, so any recorded living
     * entity in range is freed.
     */
    private void releaseTrappedEntitiesNear(Level level, BlockPos pos) {
        AABB scanBox = new AABB(pos).m_82377_(HOLD_SCAN_RADIUS, HOLD_Y_RADIUS, HOLD_SCAN_RADIUS);
        List<LivingEntity> entities = level.m_6443_(
                LivingEntity.class,
                scanBox,
                candidate -> isTrappedHere(candidate, pos)
        );

        for (LivingEntity entity : entities) {
            release(entity);
            giveReleaseGrace(level, entity);
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19789_ = 0.0F;
            entity.f_19864_ = true;
        }
    }

    /**
     * Grace is stored as an absolute game time, so it survives in the entity's data and expires on
     * its own.
     */
    private void giveReleaseGrace(Level level, Entity entity) {
        entity.getPersistentData().m_128356_(GRACE_UNTIL_TAG, level.m_46467_() + RELEASE_GRACE_TICKS);
    }

    /**
     * A missing key reads as zero, which is never later than the current game time, so there is no
     * grace.
     */
    private boolean hasReleaseGrace(Level level, Entity entity) {
        long until = entity.getPersistentData().m_128454_(GRACE_UNTIL_TAG);
        return until > level.m_46467_();
    }

    /**
     * Same record check as isTrappedHere, plus the block at the position must still be a
     * BearTrapBlock with CLOSED true, so breaking or reopening the trap makes this return false.
     */
    private static boolean canContinueEscapeHold(ServerPlayer player, BlockPos pos) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(TRAPPED_TAG)
                || data.m_128451_(TRAPPED_POS_X_TAG) != pos.m_123341_()
                || data.m_128451_(TRAPPED_POS_Y_TAG) != pos.m_123342_()
                || data.m_128451_(TRAPPED_POS_Z_TAG) != pos.m_123343_()) {
            return false;
        }

        String trappedDimension = data.m_128461_(TRAPPED_DIMENSION_TAG);
        if (!trappedDimension.isBlank() && !trappedDimension.equals(player.m_9236_().m_46472_().m_135782_().toString())) {
            return false;
        }

        BlockState state = player.m_9236_().m_8055_(pos);
        return state.m_60734_() instanceof BearTrapBlock
                && state.m_61138_(CLOSED)
                && state.m_61143_(CLOSED);
    }

    /**
     * Runs from the escape handler. It clears the player's record, sets grace from the current
     * game time, and resets motion and fall state; unlike clearPlayerTrapState, it does not call
     * DecorHoldActionManager.stop.
     */
    public static void finishQteEscape(ServerLevel level, BlockPos pos, Player player) {
        BlockState state = level.m_8055_(pos);

        CompoundTag data = player.getPersistentData();
        data.m_128473_(TRAPPED_TAG);
        data.m_128473_(TRAPPED_POS_X_TAG);
        data.m_128473_(TRAPPED_POS_Y_TAG);
        data.m_128473_(TRAPPED_POS_Z_TAG);
        data.m_128473_(TRAPPED_DIMENSION_TAG);
        data.m_128473_(AUTO_RELEASE_AT_TAG);
        data.m_128356_(GRACE_UNTIL_TAG, level.m_46467_() + RELEASE_GRACE_TICKS);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;

        if (state.m_60734_() instanceof BearTrapBlock && state.m_61138_(CLOSED)) {
            level.m_7731_(pos, state.m_61124_(CLOSED, true), 3);
        }
    }

    /**
     * Called on login. It drops the record when the level isn't a ServerLevel, the stored
     * dimension differs, the block is no longer a closed trap, or the player is too far from the
     * trap. Otherwise it refreshes the dimension, removes any deadline, pins the player, restarts
     * the tick loop and starts a fresh escape action.
     */
    public static void restorePlayerTrapState(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(TRAPPED_TAG)) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            clearPlayerTrapState(player);
            return;
        }

        String currentDimension = level.m_46472_().m_135782_().toString();
        String storedDimension = data.m_128461_(TRAPPED_DIMENSION_TAG);
        if (!storedDimension.isBlank() && !storedDimension.equals(currentDimension)) {
            clearPlayerTrapState(player);
            return;
        }

        BlockPos pos = new BlockPos(
                data.m_128451_(TRAPPED_POS_X_TAG),
                data.m_128451_(TRAPPED_POS_Y_TAG),
                data.m_128451_(TRAPPED_POS_Z_TAG)
        );
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof BearTrapBlock trap)
                || !state.m_61138_(CLOSED)
                || !state.m_61143_(CLOSED)
                || player.m_20238_(Vec3.m_82512_(pos)) > 16.0D) {
            clearPlayerTrapState(player);
            return;
        }

        data.m_128359_(TRAPPED_DIMENSION_TAG, currentDimension);
        data.m_128473_(AUTO_RELEASE_AT_TAG);
        trap.holdTrappedEntity(pos, player);
        trap.scheduleHoldTick(level, pos);
        startPlayerEscapeQte(player, pos);
    }

    /**
     * Clears the record and stops the hold action without granting grace.
     */
    public static void clearPlayerTrapState(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_(TRAPPED_TAG);
        data.m_128473_(TRAPPED_POS_X_TAG);
        data.m_128473_(TRAPPED_POS_Y_TAG);
        data.m_128473_(TRAPPED_POS_Z_TAG);
        data.m_128473_(TRAPPED_DIMENSION_TAG);
        data.m_128473_(AUTO_RELEASE_AT_TAG);
        DecorHoldActionManager.stop(player);
    }

    /**
     * These static handlers only run once the class is registered on the event bus. Because the
     * record is bound to a position, a dimension change or respawn discards it, while login tries
     * to resume it.
     */
    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                restorePlayerTrapState(player);
            }
        }

        @SubscribeEvent
        public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                clearPlayerTrapState(player);
            }
        }

        @SubscribeEvent
        public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                clearPlayerTrapState(player);
            }
        }
    }

    /**
     * If the bleeding effect isn't registered, nothing is applied.
     */
    private void applyBleeding(LivingEntity living) {
        MobEffect bleedingEffect = BuiltInRegistries.f_256974_.m_7745_(BLEEDING_EFFECT_ID);
        if (bleedingEffect == null) {
            return;
        }

        MobEffectInstance currentBleeding = living.m_21124_(bleedingEffect);
        // An existing bleed is replaced only when its value is below 40, so repeated snaps don't
        // keep resetting a long bleed back to 180.
        if (currentBleeding == null || currentBleeding.m_19557_() < 40) {
            living.m_7292_(new MobEffectInstance(bleedingEffect, BLEEDING_DURATION, BLEEDING_AMPLIFIER, false, true, true));
        }
    }

    /**
     * Outline and collision use the same shape, so what the player sees matches what blocks
     * movement.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeByState(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeByState(state);
    }

    /**
     * Only the four horizontal facings occur, so the default branch covers NORTH.
     */
    private VoxelShape shapeByState(BlockState state) {
        Direction direction = state.m_61143_(f_54117_);
        boolean closed = state.m_61143_(CLOSED);

        if (closed) {
            return switch (direction) {
                case EAST -> CLOSED_SHAPE_EAST;
                case SOUTH -> CLOSED_SHAPE_SOUTH;
                case WEST -> CLOSED_SHAPE_WEST;
                default -> CLOSED_SHAPE_NORTH;
            };
        }

        return switch (direction) {
            case EAST -> OPEN_SHAPE_EAST;
            case SOUTH -> OPEN_SHAPE_SOUTH;
            case WEST -> OPEN_SHAPE_WEST;
            default -> OPEN_SHAPE_NORTH;
        };
    }

    /**
     * Rotation and mirroring only change facing; CLOSED is carried over unchanged.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    /**
     * Both properties must be declared here, or the constructor's default state and later CLOSED
     * lookups would fail.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, CLOSED);
    }
}
