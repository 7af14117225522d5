/*
 * A supply crate entity that hovers in place for a countdown, then drops at a fixed parachute
 * speed and turns into a supply-drop multiblock on landing. The synced FALLING flag separates the
 * two phases. Only the server counts down and flips the flag; clients read it for animation and
 * for skipping position interpolation. Both phases draw a red smoke column down to the ground
 * every other tick. On landing, the server searches nearby for a spot where the 2x2x2 structure
 * fits on a solid base, places it, seeds its loot, announces the arrival to nearby players and
 * removes the entity. Countdown, ground height, falling state and loot profile id are saved in
 * NBT, so a reload resumes the same phase.
 */
package com.talnetro.sa_decor.common.entity;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.block.SupplyDropBlock;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AirDropEntity extends Entity implements GeoEntity {
    /**
     * Registered on this class and kept in step with clients; it is read by tick, lerpTo and the
     * animation controller.
     */
    private static final EntityDataAccessor<Boolean> FALLING = SynchedEntityData.m_135353_(AirDropEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Blocks per tick, applied unchanged every tick, so at 20 ticks per second the crate sinks
     * about 2.6 blocks per second.
     */
    private static final double PARACHUTE_FALL_SPEED = -0.13D;
    /**
     * 400 ticks, which is 20 seconds; announceIncoming passes the same 20 as its message argument.
     */
    private static final int COUNTDOWN_TICKS = 20 * 20;
    private static final int PLACEMENT_SEARCH_HEIGHT = 16;
    private static final int PLACEMENT_SEARCH_RADIUS = 8;
    private static final double ANNOUNCEMENT_RADIUS = 256.0D;
    private static final String FALLING_TAG = "Falling";
    private static final String COUNTDOWN_TAG = "Countdown";
    private static final String GROUND_TAG = "GroundY";
    private static final String LOOT_CONFIG_TAG = "LootConfig";

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation FALLING_ANIM = RawAnimation.begin().thenLoop("falling");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Counted down only on the server while hovering; once it reaches zero or below, the crate
     * starts to fall.
     */
    private int countdown = COUNTDOWN_TICKS;
    /**
     * NaN means the ground height is not known yet, so tick searches for it each time smoke is
     * drawn.
     */
    private double groundY = Double.NaN;
    /**
     * An empty value means the server-configured supply drop profile is used.
     */
    private String lootConfigId = "";

    public AirDropEntity(EntityType<? extends AirDropEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19850_ = true;
    }

    public AirDropEntity(Level level, double x, double y, double z) {
        this(SADecorEntityTypes.AIR_DROP.get(), level);
        this.m_6034_(x, y, z);
        this.m_20334_(0.0D, 0.0D, 0.0D);
    }

    /**
     * Stores the ground height for the smoke column, restarts the full countdown and returns the
     * crate to the hovering phase.
     */
    public void beginCountdown(double x, double groundY, double z) {
        this.groundY = groundY;
        this.countdown = COUNTDOWN_TICKS;
        this.setFalling(false);
    }

    /**
     * Registers FALLING with a default of false; it must exist before isFalling or setFalling is
     * used.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(FALLING, false);
    }

    public boolean isFalling() {
        return this.f_19804_.m_135370_(FALLING);
    }

    private void setFalling(boolean falling) {
        this.f_19804_.m_135381_(FALLING, falling);
    }

    /**
     * null is stored as empty, which applyLootSeed treats as "use the configured default".
     */
    public void setLootConfigId(String configId) {
        this.lootConfigId = configId == null ? "" : configId;
    }

    /**
     * Goes to each player of this level within ANNOUNCEMENT_RADIUS of the given point.
     */
    public static void announceIncoming(ServerLevel level, double x, double y, double z) {
        announceNearby(level, x, y, z, Component.m_237110_("message.sa_decor.airdrop.arriving", 20));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // In the hovering phase, velocity is zeroed every tick so nothing drifts the crate. The
        // early return skips the falling movement entirely.
        if (!this.isFalling()) {
            this.m_20334_(0.0D, 0.0D, 0.0D);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // Without a stored ground height, the ground is found again each tick by scanning
                // down from the current block.
                double targetY = Double.isNaN(this.groundY) ? this.findGroundY() : this.groundY;
                // Smoke is spawned only on even tick counts, which halves the particle load.
                if (this.f_19797_ % 2 == 0) {
                    FlareProjectile.spawnRedSmokeColumn(serverLevel, this.m_20185_(), targetY, this.m_20189_(), this.f_19796_);
                }
                // With the full 400, the flag flips on the 400th server tick. A loaded countdown
                // of 0 flips on the first tick, because the pre-decrement gives -1.
                if (--this.countdown <= 0) {
                    this.setFalling(true);
                }
            }
            return;
        }

        // Velocity is set rather than added, so gravity never builds up and the descent speed
        // stays constant.
        this.m_20334_(0.0D, PARACHUTE_FALL_SPEED, 0.0D);
        // This runs on both sides. Clients move the falling crate themselves, because lerpTo
        // ignores server position updates while falling.
        this.m_6478_(MoverType.SELF, this.m_20184_());
        if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
            FlareProjectile.spawnRedSmokeColumn(serverLevel, this.m_20185_(), this.findGroundY(), this.m_20189_(), this.f_19796_);
        }

        // Conversion happens only on the server. isBlockedBelow covers landings where the ground
        // flag is not set.
        if (!this.m_9236_().f_46443_ && (this.m_20096_() || this.isBlockedBelow())) {
            this.convertToBlock();
        }
    }

    /**
     * On failure, the crate is logged, a failure message is announced and the entity is removed,
     * so no block and no loot remain.
     */
    private void convertToBlock() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            SupplyDropBlock block = SADecorBlocks.SUPPLY_DROP.get();
            // The structure is always placed facing north, and the same facing is used for the
            // placement search.
            Direction facing = Direction.NORTH;
            BlockPos placePos = this.findSafePlacement(serverLevel, this.m_20183_(), facing);
            if (placePos == null) {
                SADecor.LOGGER.warn("Supply drop at {} could not find a safe 2x2x2 landing space.", this.m_20183_());
                announceNearby(serverLevel, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        Component.m_237115_("message.sa_decor.airdrop.landing_failed"));
                this.m_146870_();
                return;
            }

            // The position returned by the block is used for all the follow-up steps. The point
            // (x+1, y, z+1) from it is shared by the message range, the sound and the impact
            // smoke.
            BlockPos controllerPos = block.placeMultiblockAt(serverLevel, placePos, facing);
            this.applyLootSeed(serverLevel, controllerPos);
            announceNearby(serverLevel, controllerPos.m_123341_() + 1.0D, controllerPos.m_123342_(), controllerPos.m_123343_() + 1.0D,
                    Component.m_237115_("message.sa_decor.airdrop.arrived"));
            serverLevel.m_6263_(
                    null,
                    controllerPos.m_123341_() + 1.0D,
                    controllerPos.m_123342_(),
                    controllerPos.m_123343_() + 1.0D,
                    SoundEvents.f_12200_,
                    SoundSource.BLOCKS,
                    1.0F,
                    0.7F
            );
            AirDropImpactSmoke.spawn(serverLevel, controllerPos.m_123341_() + 1.0D, controllerPos.m_123342_(), controllerPos.m_123343_() + 1.0D);
            this.m_146870_();
        }
    }

    /**
     * Tries the same height first, then 1 above, 1 below, 2 above and so on up to 16. At each
     * height it tries rings of growing radius up to 8, so any fitting spot at the landing height
     * beats every spot one block higher. That is at most 33 heights of 289 positions each.
     */
    private BlockPos findSafePlacement(ServerLevel level, BlockPos origin, Direction facing) {
        SupplyDropBlock block = SADecorBlocks.SUPPLY_DROP.get();
        for (int verticalStep = 0; verticalStep <= PLACEMENT_SEARCH_HEIGHT; verticalStep++) {
            // Step 0 has a single height; each later step tries +step first and then -step.
            int attempts = verticalStep == 0 ? 1 : 2;
            for (int verticalAttempt = 0; verticalAttempt < attempts; verticalAttempt++) {
                int offsetY = verticalStep == 0
                        ? 0
                        : verticalAttempt == 0 ? verticalStep : -verticalStep;
                for (int radius = 0; radius <= PLACEMENT_SEARCH_RADIUS; radius++) {
                    for (int offsetX = -radius; offsetX <= radius; offsetX++) {
                        for (int offsetZ = -radius; offsetZ <= radius; offsetZ++) {
                            // Skips every position not on the border of the current square ring.
                            // Radius 0 is the origin alone, and radius 1 is the 8 positions around
                            // it.
                            if (Math.max(Math.abs(offsetX), Math.abs(offsetZ)) != radius) {
                                continue;
                            }

                            BlockPos candidate = origin.m_7918_(offsetX, offsetY, offsetZ);
                            // A candidate must leave room for the whole structure and also stand
                            // on a solid base.
                            if (block.canFitAt(level, candidate, facing)
                                    && block.hasSolidBaseAt(level, candidate, facing)) {
                                return candidate;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the entity's own profile id when it is set, else the configured default. If both are
     * blank, the crate stays unseeded and nothing is logged.
     */
    private void applyLootSeed(ServerLevel level, BlockPos controllerPos) {
        String configId = this.lootConfigId.isBlank() ? SADecorConfig.getSupplyDropLootConfig() : this.lootConfigId;
        if (configId == null || configId.isBlank()) {
            return;
        }

        // An unknown profile id falls back to the "supply_drop" profile, with a warning.
        if (!DecorLootConfigManager.has(configId)) {
            SADecor.LOGGER.warn("Supply drop references missing loot config '{}'; trying the default 'supply_drop' profile.", configId);
            configId = "supply_drop";
        }
        // If the fallback profile is also missing, the crate is left empty and an error is logged.
        if (!DecorLootConfigManager.has(configId)) {
            SADecor.LOGGER.error("Supply drop loot profile 'supply_drop' is unavailable; spawned crate will be empty.");
            return;
        }

        // configId is reassigned above, so the lambda needs this effectively final copy.
        String resolvedConfigId = configId;
        // If no loot container is found at the controller, nothing is marked.
        DecorLootTargeting.findLootContainer(level, controllerPos)
                .ifPresent(target -> DecorLootInteraction.markAsLootCrate(level, target, resolvedConfigId, false, true));
    }

    private static void announceNearby(ServerLevel level, double x, double y, double z, Component message) {
        // Comparing squared distances avoids a square root; 256 blocks becomes 65536.
        double maxDistanceSqr = ANNOUNCEMENT_RADIUS * ANNOUNCEMENT_RADIUS;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(x, y, z) <= maxDistanceSqr) {
                player.m_5661_(message, false);
            }
        }
    }

    /**
     * Scans down from the entity's own block for at most 80 blocks and returns the top of the
     * first block with a collision shape. Standing at y 100 over solid ground at 64 gives 65. If
     * nothing is found, it returns the entity's current y.
     */
    private double findGroundY() {
        BlockPos pos = this.m_20183_();
        for (int i = 0; i < 80; i++) {
            BlockPos check = pos.m_6625_(i);
            if (!this.m_9236_().m_8055_(check).m_60812_(this.m_9236_(), check).m_83281_()) {
                return check.m_123342_() + 1.0D;
            }
        }
        return this.m_20186_();
    }

    /**
     * True when the block below the feet has collision, the crate is not rising, and its y is at
     * most 0.05 above a whole number. For example, y 65.03 counts, since 65.03 <= 65.05.
     */
    private boolean isBlockedBelow() {
        BlockPos below = this.m_20183_().m_7495_();
        return !this.m_9236_().m_8055_(below).m_60812_(this.m_9236_(), below).m_83281_()
                && this.m_20184_().f_82480_ <= 0.0D
                && this.m_20182_().f_82480_ <= Math.floor(this.m_20182_().f_82480_) + 0.05D;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected boolean m_7341_(Entity vehicle) {
        return false;
    }

    /**
     * Returning false turns away every damage source passed here, so the crate cannot be hurt.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * A negative saved countdown is clamped to 0, and an absent one restarts the full 400. An
     * absent ground height reads back as NaN.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        this.setFalling(compound.m_128471_(FALLING_TAG));
        this.countdown = compound.m_128441_(COUNTDOWN_TAG) ? Math.max(0, compound.m_128451_(COUNTDOWN_TAG)) : COUNTDOWN_TICKS;
        this.groundY = compound.m_128441_(GROUND_TAG) ? compound.m_128459_(GROUND_TAG) : Double.NaN;
        // A missing key reads as an empty string, which selects the configured default profile.
        this.lootConfigId = compound.m_128461_(LOOT_CONFIG_TAG);
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128379_(FALLING_TAG, this.isFalling());
        compound.m_128405_(COUNTDOWN_TAG, this.countdown);
        // NaN is saved by leaving the key out, and the reader turns that absence back into NaN.
        if (!Double.isNaN(this.groundY)) {
            compound.m_128347_(GROUND_TAG, this.groundY);
        }
        compound.m_128359_(LOOT_CONFIG_TAG, this.lootConfigId);
    }

    /**
     * The spawn packet comes from the Forge networking hooks rather than the vanilla packet.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * While falling, incoming position updates are ignored, so the client's own constant-speed
     * movement is not pulled back toward the server position.
     */
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int lerpSteps, boolean teleport) {
        if (this.isFalling()) {
            return;
        }
        super.m_6453_(x, y, z, yRot, xRot, lerpSteps, teleport);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::animate));
    }

    /**
     * Evaluated on the client from the synced flag: a looping falling animation while falling, and
     * a looping idle animation while hovering.
     */
    private PlayState animate(AnimationState<AirDropEntity> state) {
        if (this.isFalling()) {
            return state.setAndContinue(FALLING_ANIM);
        }
        return state.setAndContinue(IDLE_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
