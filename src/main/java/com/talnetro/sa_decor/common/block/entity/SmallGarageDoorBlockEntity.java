/*
 * Runs a garage door as a four-state machine (CLOSED, OPENING, OPEN, CLOSING) whose progress
 * counter moves one step per tick between 0 and 40, and feeds the current state to a GeckoLib
 * animation controller. Requests from toggleManual, setRedstonePowered and setOpenFromLockSystem
 * all end in desiredOpen, and serverTick moves the door toward that target. The server reopens the
 * door when something is in the opening and retries closing every 20 ticks while it stays blocked.
 * Server state is saved to NBT and sent to clients through sync and the update packet. Between
 * syncs, clients only step progress locally so the animation keeps moving.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class SmallGarageDoorBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * Length of a full open or close run in ticks. Progress stays in 0..40, and
     * progressNeededToClearRow uses the same value.
     */
    public static final int ANIMATION_TICKS = 40;
    private static final String MOTION_TAG = "Motion";
    private static final String PROGRESS_TAG = "Progress";
    private static final String DESIRED_OPEN_TAG = "DesiredOpen";
    private static final String REDSTONE_POWERED_TAG = "RedstonePowered";
    /**
     * The play-and-hold animations keep their last pose until the motion changes and the
     * controller switches to the matching looping idle.
     */
    private static final RawAnimation CLOSED_IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation OPENING = RawAnimation.begin().thenPlayAndHold("open");
    private static final RawAnimation OPEN_IDLE = RawAnimation.begin().thenLoop("open_idle");
    private static final RawAnimation CLOSING = RawAnimation.begin().thenPlayAndHold("close");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final AABB renderBoundingBox;

    /**
     * The server sets progress to 0 when the door reaches CLOSED and to ANIMATION_TICKS when it
     * reaches OPEN, so the two fields move together.
     */
    private Motion motion = Motion.CLOSED;
    private int progress;
    /**
     * desiredOpen is the target the tick logic moves toward. redstonePowered stores the last
     * redstone level seen, so repeated equal signals are ignored.
     */
    private boolean desiredOpen;
    private boolean redstonePowered;
    /**
     * Countdown used only while the door is OPEN but wanted closed. While it is above zero, no
     * close attempt is made.
     */
    private int retryCloseTicks;

    public SmallGarageDoorBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.SMALL_GARAGE_DOOR.get(), pos, state);
        // Built once in the constructor, so getRenderBoundingBox returns the same instance on
        // every call.
        this.renderBoundingBox = new AABB(pos).m_82377_(3.5D, 1.0D, 3.5D).m_82363_(0.0D, 3.5D, 0.0D);
    }

    /**
     * Dispatches on the level's side flag, so each side only advances its own copy of progress.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, SmallGarageDoorBlockEntity blockEntity) {
        if (level.f_46443_) {
            blockEntity.clientTick();
        } else {
            blockEntity.serverTick();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only on the server: a locked door is forced closed, otherwise the redstone level is read
        // again. setRedstonePowered acts only if this reading differs from the saved flag.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            BlockState state = this.m_58900_();
            if (state.m_60734_() instanceof SmallGarageDoorBlock garageDoor) {
                if (DecorDoorLockManager.isLocked(this.f_58857_, this.f_58858_)) {
                    this.setOpenFromLockSystem(false);
                } else {
                    this.setRedstonePowered(garageDoor.isAnyPartPowered(this.f_58857_,
                            this.f_58858_, state.m_61143_(SmallGarageDoorBlock.FACING)));
                }
            }
        }
    }

    /**
     * Steps progress without syncing, so the client copy follows the server between update
     * packets. Motion itself changes only when a packet arrives.
     */
    private void clientTick() {
        if (this.motion == Motion.OPENING && this.progress < ANIMATION_TICKS) {
            this.progress++;
        } else if (this.motion == Motion.CLOSING && this.progress > 0) {
            this.progress--;
        }
    }

    private void serverTick() {
        // The door is open but not wanted: count down first, then close if the opening is clear,
        // otherwise wait another 20 ticks.
        if (this.motion == Motion.OPEN && !this.desiredOpen) {
            if (this.retryCloseTicks > 0) {
                this.retryCloseTicks--;
            } else if (!this.isObstructed()) {
                this.startClosing();
            } else {
                this.retryCloseTicks = 20;
            }
            return;
        }

        if (this.motion == Motion.OPENING) {
            if (this.progress < ANIMATION_TICKS) {
                this.progress++;
                // Records the change each step without notifying clients. Clients step their own
                // progress, and a sync happens only at the end of the run.
                this.m_6596_();
            }
            if (this.progress >= ANIMATION_TICKS) {
                this.progress = ANIMATION_TICKS;
                this.motion = Motion.OPEN;
                this.sync();
                // If the target flipped while the door was opening, closing starts on the same
                // tick it reaches OPEN.
                if (!this.desiredOpen) {
                    this.startClosing();
                }
            }
            return;
        }

        if (this.motion == Motion.CLOSING) {
            // An obstruction while closing snaps the door straight to fully open at progress 40
            // rather than reversing gradually. It plays the open sound and waits 20 ticks before
            // trying again.
            if (this.isObstructed()) {
                this.progress = ANIMATION_TICKS;
                this.motion = Motion.OPEN;
                this.retryCloseTicks = 20;
                this.playStartSound(true);
                this.sync();
                return;
            }
            if (this.progress > 0) {
                this.progress--;
                this.m_6596_();
            }
            if (this.progress <= 0) {
                this.progress = 0;
                this.motion = Motion.CLOSED;
                this.sync();
                // If the target flipped while the door was closing, the door starts opening again
                // as soon as it reaches CLOSED.
                if (this.desiredOpen) {
                    this.startOpening();
                }
            }
        }
    }

    public void toggleManual() {
        // Requests made while the door is moving are ignored. From CLOSED the target becomes open,
        // and from OPEN or CLOSED-after-load it follows motion != OPEN.
        if (this.motion == Motion.OPENING || this.motion == Motion.CLOSING) {
            return;
        }
        this.setDesiredOpen(this.motion != Motion.OPEN);
    }

    public void setOpenFromLockSystem(boolean open) {
        if (!open) {
            // Clearing the stored redstone level means a later powered signal still counts as a
            // change in setRedstonePowered.
            this.redstonePowered = false;
        }
        // Unlike toggleManual, the lock system can reverse a moving door. Progress is not reset,
        // so, for example, a door closing at progress 25 starts opening again from 25.
        if (open && this.motion == Motion.CLOSING) {
            this.desiredOpen = true;
            this.startOpening();
            return;
        }
        if (!open && this.motion == Motion.OPENING) {
            this.desiredOpen = false;
            this.startClosing();
            return;
        }
        this.setDesiredOpen(open);
    }

    public void setRedstonePowered(boolean powered) {
        // Only a change in level acts, so a steady signal cannot override a manual toggle or a
        // lock command on every update.
        if (this.redstonePowered == powered) {
            return;
        }
        this.redstonePowered = powered;
        this.setDesiredOpen(powered);
    }

    private void setDesiredOpen(boolean open) {
        this.desiredOpen = open;
        // When no transition can start (the door is moving or already at the target), the else
        // branch still syncs the new target. serverTick then handles the turnaround when the
        // current run ends.
        if (open && this.motion == Motion.CLOSED) {
            this.startOpening();
        } else if (!open && this.motion == Motion.OPEN) {
            this.startClosing();
        } else {
            this.sync();
        }
    }

    private void startOpening() {
        // Repeated start requests are ignored, so the sound and sync happen once per run.
        if (this.motion == Motion.OPEN || this.motion == Motion.OPENING) {
            return;
        }
        this.motion = Motion.OPENING;
        this.playStartSound(true);
        this.sync();
    }

    private void startClosing() {
        if (this.motion == Motion.CLOSED || this.motion == Motion.CLOSING) {
            return;
        }
        // A close request while the opening is blocked leaves the door OPEN with no sound and arms
        // the 20-tick retry countdown.
        if (this.isObstructed()) {
            this.motion = Motion.OPEN;
            this.progress = ANIMATION_TICKS;
            this.retryCloseTicks = 20;
            this.sync();
            return;
        }
        this.motion = Motion.CLOSING;
        this.playStartSound(false);
        this.sync();
    }

    // True if a living, collidable entity stands in the door opening.
    private boolean isObstructed() {
        if (this.f_58857_ == null || !(this.m_58900_().m_60734_() instanceof SmallGarageDoorBlock garageDoor)) {
            return false;
        }
        AABB opening = garageDoor.getOpeningAabb(this.f_58858_,
                this.m_58900_().m_61143_(SmallGarageDoorBlock.FACING));
        // The opening box comes from the block for the current facing. Any matching entity inside
        // it blocks closing.
        return !this.f_58857_.m_6249_(null, opening,
                entity -> entity.m_6084_() && (entity instanceof LivingEntity || entity.m_5829_())).isEmpty();
    }

    private void playStartSound(boolean opening) {
        // Sounds are played only on the server, which sends them to nearby players. This avoids
        // playing them twice.
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }
        this.f_58857_.m_5594_(null, this.f_58858_,
                opening ? SADecorSounds.GARAGE_DOOR_OPEN.get() : SADecorSounds.GARAGE_DOOR_CLOSE.get(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    public int getProgress() {
        return this.progress;
    }

    // The door is split into three rows; returns the progress at which the given row is cleared.
    public static int progressNeededToClearRow(int row) {
        // Integer division gives row 0 → 13, row 1 → 26, row 2 → 40. The min caps higher rows at
        // 40, and row -1 gives 0.
        return Math.min(ANIMATION_TICKS, (row + 1) * ANIMATION_TICKS / 3);
    }

    public Motion getMotion() {
        return this.motion;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition length is 0 and the animation is picked from motion on each evaluation. A
        // client update to motion therefore switches animations immediately.
        controllers.add(new AnimationController<>(this, "garage_door_controller", 0, state -> {
            return switch (this.motion) {
                case CLOSED -> state.setAndContinue(CLOSED_IDLE);
                case OPENING -> state.setAndContinue(OPENING);
                case OPEN -> state.setAndContinue(OPEN_IDLE);
                case CLOSING -> state.setAndContinue(CLOSING);
            };
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public AABB getRenderBoundingBox() {
        return this.renderBoundingBox;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Motion is stored by ordinal, so reordering the enum constants would change what saved
        // data means.
        tag.m_128344_(MOTION_TAG, (byte) this.motion.ordinal());
        tag.m_128405_(PROGRESS_TAG, this.progress);
        tag.m_128379_(DESIRED_OPEN_TAG, this.desiredOpen);
        tag.m_128379_(REDSTONE_POWERED_TAG, this.redstonePowered);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.motion = Motion.byId(tag.m_128445_(MOTION_TAG));
        // Progress is clamped to 0..40 so corrupt or edited data cannot push the counters out of
        // range.
        this.progress = Math.max(0, Math.min(ANIMATION_TICKS, tag.m_128451_(PROGRESS_TAG)));
        this.desiredOpen = tag.m_128471_(DESIRED_OPEN_TAG);
        this.redstonePowered = tag.m_128471_(REDSTONE_POWERED_TAG);
    }

    private void sync() {
        // Marks the entity changed, then reports a block update with identical old and new state
        // and flag 2. This is how the update packet below reaches clients.
        this.m_6596_();
        if (this.f_58857_ == null) {
            return;
        }
        BlockState state = this.m_58900_();
        this.f_58857_.m_7260_(this.f_58858_, state, state, 2);
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from this entity's update tag, which m_5995_ returns.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return this.getUpdatePacket();
    }

    public enum Motion {
        CLOSED,
        OPENING,
        OPEN,
        CLOSING;

        /**
         * floorMod wraps any id into range instead of throwing: 5 gives OPENING, -1 gives CLOSING,
         * 0 gives CLOSED.
         */
        public static Motion byId(int id) {
            Motion[] values = values();
            return values[Math.floorMod(id, values.length)];
        }
    }
}
