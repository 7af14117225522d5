/*
 * Decides whether a fence network reaches an active electrical box, and shocks living entities
 * that touch an electrified fence. isElectrified runs a breadth-first search over connected fence,
 * door and wire blocks. It stops at the first neighbouring ElectricalBoxBlock whose master block
 * entity reports isElectrifying, and stores the answer for every visited position in a static map
 * that is valid for one level and one time value. The three public shock entry points filter the
 * entity and then share applyShock, which adds damage, knockback, an effect and a sound.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.ElectricalBoxBlockEntity;
import com.talnetro.sa_decor.init.SADecorSounds;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public final class ElectrifiedFenceHandler {

    /**
     * The search loop runs while visited holds at most 256 positions, and one expansion can add up
     * to six neighbours, so visited can reach 262. A network whose box lies beyond that reach is
     * reported and cached as not electrified.
     */
    private static final int MAX_SEARCH_BLOCKS = 256;
    /**
     * Touch and contact shocks only fire when the entity's f_19797_ counter is a multiple of 20,
     * so an entity standing against a fence is checked on one tick in twenty.
     */
    private static final int SHOCK_INTERVAL_TICKS = 20;
    private static final float SHOCK_DAMAGE = 2.0F;
    private static final double KNOCKBACK_STRENGTH = 0.35D;
    /**
     * Grows the entity box by 0.1 horizontally but only 0.02 vertically, so side contact counts
     * more readily than standing on a block.
     */
    private static final double TOUCH_SCAN_INFLATE = 0.1D;
    /**
     * Looked up in ForgeRegistries on each shock, and skipped quietly if nothing is registered
     * under this id.
     */
    private static final ResourceLocation ELECTRIC_SHOCK_EFFECT_ID = new ResourceLocation("sa_core", "electric_shock");
    /**
     * Key in the entity's persistent data that holds the level time of its last shock.
     */
    private static final String LAST_SHOCK_TICK_TAG = "sa_decor:last_fence_shock_tick";
    /**
     * Maps each searched position to its result, so other fence blocks in the same network skip
     * the search within one time value.
     */
    private static final Map<BlockPos, Boolean> ELECTRIFIED_CACHE = new HashMap<>();

    /**
     * Held weakly so the cache does not keep an unloaded level alive.
     */
    private static WeakReference<Level> electrifiedCacheLevel = new WeakReference<>(null);
    private static long electrifiedCacheGameTime = Long.MIN_VALUE;

    private ElectrifiedFenceHandler() {}

    /**
     * Only these three block classes carry current from block to block; electrical boxes are
     * checked separately during the search.
     */
    public static boolean isElectrifiable(BlockState state) {
        Block block = state.m_60734_();
        return block instanceof UrbanFenceBlock
                || block instanceof UrbanFenceDoorBlock
                || block instanceof UrbanFenceWireBlock;
    }

    public static boolean isElectrified(Level level, BlockPos startPos) {
        if (level.f_46443_) {
            return false;
        }

        BlockState startState = level.m_8055_(startPos);
        if (!isElectrifiable(startState)) {
            return false;
        }

        // A hit means an earlier search at the same level and time already visited this position.
        Boolean memoized = getCachedElectrification(level, startPos);
        if (memoized != null) {
            return memoized;
        }

        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        // The copy from m_7949_ is what goes into the set and the cache, so stored keys stay
        // stable even if the caller reuses startPos.
        BlockPos immutableStart = startPos.m_7949_();
        queue.add(immutableStart);
        visited.add(immutableStart);

        boolean electrified = false;
        while (!queue.isEmpty() && visited.size() <= MAX_SEARCH_BLOCKS) {
            BlockPos current = queue.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.m_121945_(direction);
                BlockState nextState = level.m_8055_(next);
                // Boxes are tested as neighbours of every conductor but never queued, so an
                // inactive box does not pass current through to fences beyond it.
                if (nextState.m_60734_() instanceof ElectricalBoxBlock) {
                    if (isActivePoweredBox(level, next, nextState)) {
                        electrified = true;
                        // Everything in visited is connected to the start, including positions
                        // still queued, so all of them can be cached as true.
                        cacheElectrification(level, visited, electrified);
                        return electrified;
                    }
                    continue;
                }
                if (!isElectrifiable(nextState)) {
                    continue;
                }

                BlockPos immutableNext = next.m_7949_();
                // add returns false for a position already seen, so each conductor is queued at
                // most once.
                if (visited.add(immutableNext)) {
                    queue.add(immutableNext);
                }
            }
        }

        // Also reached when the size limit stops the search, so every visited position is cached
        // as false.
        cacheElectrification(level, visited, electrified);
        return electrified;
    }

    /**
     * Entries live only while both the level and the value of m_46467_ stay the same. A box
     * switched on or off later in the same time value is not seen until that value changes.
     */
    private static void ensureCacheFresh(Level level) {
        long now = level.m_46467_();
        if (electrifiedCacheLevel.get() != level || electrifiedCacheGameTime != now) {
            ELECTRIFIED_CACHE.clear();
            electrifiedCacheLevel = new WeakReference<>(level);
            electrifiedCacheGameTime = now;
        }
    }

    private static Boolean getCachedElectrification(Level level, BlockPos pos) {
        ensureCacheFresh(level);
        return ELECTRIFIED_CACHE.get(pos);
    }

    private static void cacheElectrification(Level level, Set<BlockPos> positions, boolean electrified) {
        ensureCacheFresh(level);
        for (BlockPos pos : positions) {
            ELECTRIFIED_CACHE.put(pos, electrified);
        }
    }

    /**
     * A box can span several positions; getMasterPos maps any of them to the one expected to hold
     * the block entity, and any other block entity counts as unpowered.
     */
    private static boolean isActivePoweredBox(Level level, BlockPos pos, BlockState state) {
        BlockPos masterPos = ElectricalBoxBlock.getMasterPos(pos, state);
        BlockEntity blockEntity = level.m_7702_(masterPos);
        if (blockEntity instanceof ElectricalBoxBlockEntity electricalBox) {
            return electricalBox.isElectrifying();
        }
        return false;
    }

    /**
     * For an entity at a known fence position. The cheap interval test runs before the search, so
     * the search cost falls on only one tick in twenty.
     */
    public static void shockIfElectrified(Level level, BlockPos fencePos, Entity entity) {
        if (!(entity instanceof LivingEntity living) || !canShockEntity(level, entity)) {
            return;
        }
        if ((entity.f_19797_ % SHOCK_INTERVAL_TICKS) != 0) {
            return;
        }
        if (!isElectrified(level, fencePos)) {
            return;
        }

        applyShock((ServerLevel) level, fencePos, living);
    }

    /**
     * Scans every block cell overlapped by the slightly grown entity box and shocks from the first
     * electrified conductor whose shape actually overlaps it, so at most one shock happens per
     * call.
     */
    public static void shockIfTouchingElectrifiedFence(Level level, Entity entity) {
        if (!(entity instanceof LivingEntity living) || !canShockEntity(level, entity)) {
            return;
        }
        if ((entity.f_19797_ % SHOCK_INTERVAL_TICKS) != 0) {
            return;
        }

        // Example: an entity spanning x 0.3 to 0.9 grows to 0.2 to 1.0, and flooring gives cells 0
        // and 1, so a fence in cell 1 is still tested.
        AABB entityBox = entity.m_20191_().m_82377_(TOUCH_SCAN_INFLATE, 0.02D, TOUCH_SCAN_INFLATE);
        int minX = Mth.m_14107_(entityBox.f_82288_);
        int minY = Mth.m_14107_(entityBox.f_82289_);
        int minZ = Mth.m_14107_(entityBox.f_82290_);
        int maxX = Mth.m_14107_(entityBox.f_82291_);
        int maxY = Mth.m_14107_(entityBox.f_82292_);
        int maxZ = Mth.m_14107_(entityBox.f_82293_);

        for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            BlockState state = level.m_8055_(pos);
            if (!isElectrifiable(state) || !touchesBlockShape(level, pos, state, entityBox)) {
                continue;
            }
            if (!isElectrified(level, pos)) {
                continue;
            }
            applyShock((ServerLevel) level, pos.m_7949_(), living);
            return;
        }
    }

    /**
     * Players with the f_35937_ ability or for whom m_5833_ holds are never shocked; every other
     * living entity can be.
     */
    private static boolean canShockEntity(Level level, Entity entity) {
        if (level.f_46443_) {
            return false;
        }

        if (entity instanceof Player player) {
            return !player.m_150110_().f_35937_ && !player.m_5833_();
        }

        return entity instanceof LivingEntity;
    }

    /**
     * Uses the first shape and falls back to the second when the first is empty, so blocks without
     * one of the two shapes can still be touched.
     */
    private static boolean touchesBlockShape(Level level, BlockPos pos, BlockState state, AABB entityBox) {
        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) {
            shape = state.m_60808_(level, pos);
        }
        if (shape.m_83281_()) {
            return false;
        }

        // Block shapes are in block-local space. Example: a block at x 5 and a box starting at x
        // 5.2 give a local start of 0.2.
        AABB localEntityBox = entityBox.m_82386_(-pos.m_123341_(), -pos.m_123342_(), -pos.m_123343_());
        return Shapes.m_83157_(shape, Shapes.m_83064_(localEntityBox), BooleanOp.f_82689_);
    }

    /**
     * Unlike the other two entry points, this one has no interval gate, so breaking shocks on any
     * tick.
     */
    public static void shockBreakerIfElectrified(Level level, BlockPos fencePos, Player player) {
        if (level.f_46443_ || player.m_150110_().f_35937_ || player.m_5833_()) {
            return;
        }
        if (!isElectrified(level, fencePos)) {
            return;
        }

        applyShock((ServerLevel) level, fencePos, player);
    }

    /**
     * If the stored time equals the current one, the entity was already shocked this tick, which
     * stops several fences or entry points from stacking damage.
     */
    private static void applyShock(ServerLevel level, BlockPos sourcePos, LivingEntity living) {
        long gameTime = level.m_46467_();
        long lastShockTick = living.getPersistentData().m_128454_(LAST_SHOCK_TICK_TAG);
        if (lastShockTick == gameTime) {
            return;
        }

        // Written before the damage and side effects, so any reentrant call in the same tick
        // returns early.
        living.getPersistentData().m_128356_(LAST_SHOCK_TICK_TAG, gameTime);
        living.m_6469_(level.m_269111_().m_269548_(), SHOCK_DAMAGE);
        applyKnockback(sourcePos, living);
        applyElectricShock(living);
        // The pitch adds the random float scaled by 0.3; for a value of 0.5 the pitch is 1.05.
        level.m_5594_(
                null,
                sourcePos,
                SADecorSounds.ELECTRIC_FENCE_DISCHARGE.get(),
                SoundSource.BLOCKS,
                0.45F,
                0.9F + (level.f_46441_.m_188501_() * 0.3F)
        );
    }

    /**
     * Pushes away from the point built from sourcePos. If the entity sits within 0.01 blocks of it
     * (squared length under 1.0E-4), the reversed m_20154_ vector is used instead, so normalising
     * never sees a near-zero vector.
     */
    private static void applyKnockback(BlockPos sourcePos, LivingEntity living) {
        Vec3 fromBlock = Vec3.m_82512_(sourcePos);
        Vec3 entityPos = living.m_20182_();
        Vec3 direction = entityPos.m_82546_(fromBlock);
        if (direction.m_82556_() < 1.0E-4D) {
            direction = living.m_20154_().m_82490_(-1.0D);
        }

        // The y component takes part in normalising but is then replaced by 0.05. Example: an
        // offset of (1, 0, 1) gives a push of about (0.247, 0.05, 0.247).
        Vec3 push = direction.m_82541_().m_82490_(KNOCKBACK_STRENGTH);
        living.m_5997_(push.f_82479_, 0.05D, push.f_82481_);
        living.f_19864_ = true;
    }

    private static void applyElectricShock(LivingEntity living) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(ELECTRIC_SHOCK_EFFECT_ID);
        if (effect == null) {
            return;
        }
        // Lasts 40 ticks at amplifier 0, and is applied again on each shock.
        living.m_7292_(new MobEffectInstance(effect, 40, 0, false, true, true));
    }
}
