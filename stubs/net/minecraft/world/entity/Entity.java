// Stand-in for Minecraft's Entity: an object in a level with position, motion, rotation, passengers and synched data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public float f_19789_;
    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19850_;
    public boolean f_19864_;

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean onGround;
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private Vec3 stuckSpeedMultiplier = Vec3.f_82478_;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    // ---- subclass hooks ----

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    /**
     * The real tick runs baseTick, with fire, water, portal and out-of-world handling; this stub
     * only clears a leftover stuck-speed multiplier.
     */
    public void m_8119_() {
        if (stuckSpeedMultiplier.m_82556_() > 1.0E-7D) {
            stuckSpeedMultiplier = Vec3.f_82478_;
        }
    }

    // Called by the level each tick: this entity, then its passengers riding along.
    public void tickWithPassengers() {
        f_19797_++;
        m_8119_();
        for (Entity passenger : new ArrayList<>(passengers)) {
            if (passenger.m_213877_() || passenger.vehicle != this) {
                passengers.remove(passenger);
                continue;
            }
            positionRider(passenger);
            passenger.tickWithPassengers();
            if (passenger.vehicle == this) {
                positionRider(passenger);
            }
        }
    }

    public void onAddedToWorld() {
    }

    // ---- identity and level ----

    public EntityType<?> getType() {
        return type;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    // ---- position and rotation ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float halfWidth = type == null ? 0.3F : type.getWidth() / 2.0F;
        float height = type == null ? 1.8F : type.getHeight();
        this.bb = new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + height, z + halfWidth);
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int lerpSteps, boolean teleport) {
        m_6034_(x, y, z);
        m_19915_(yRot, xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_19915_(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        // Pitch is clamped to ±90 here, while the real setRot only takes both angles modulo 360.
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public AABB m_20191_() {
        return bb;
    }

    public float m_20192_() {
        return (type == null ? 1.8F : type.getHeight()) * 0.85F;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public Vec3 m_20252_(float partialTicks) {
        // partialTicks is ignored, so this uses the current rotation, while the real method
        // interpolates between the previous tick's rotation and this one.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Direction m_6350_() {
        int index = Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4);
        return switch (index) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public HitResult m_19907_(double distance, float partialTicks, boolean hitFluids) {
        Vec3 eye = m_146892_();
        Vec3 end = eye.m_82549_(m_20252_(partialTicks).m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_7601_(BlockState state, Vec3 multiplier) {
        this.f_19789_ = 0.0F;
        this.stuckSpeedMultiplier = multiplier;
    }

    // Moves by the given amount, stopping at blocks that have a collision shape (unless noPhysics).
    public void m_6478_(MoverType type, Vec3 movement) {
        if (stuckSpeedMultiplier.m_82556_() > 1.0E-7D) {
            movement = new Vec3(movement.f_82479_ * stuckSpeedMultiplier.f_82479_,
                    movement.f_82480_ * stuckSpeedMultiplier.f_82480_,
                    movement.f_82481_ * stuckSpeedMultiplier.f_82481_);
            stuckSpeedMultiplier = Vec3.f_82478_;
            deltaMovement = Vec3.f_82478_;
        }
        if (f_19794_ || level == null) {
            m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
            return;
        }
        // Collision here always resolves Y, then X, then Z, with no step-up and no entity or
        // world-border collisions. The real move resolves the larger horizontal axis first, steps
        // up low blocks, and also zeroes horizontal motion on a sideways hit, which this stub
        // never does.
        double dy = collide(bb, 1, movement.f_82480_);
        AABB box = bb.m_82386_(0.0D, dy, 0.0D);
        double dx = collide(box, 0, movement.f_82479_);
        box = box.m_82386_(dx, 0.0D, 0.0D);
        double dz = collide(box, 2, movement.f_82481_);
        onGround = movement.f_82480_ < 0.0D && dy != movement.f_82480_;
        if (dy != movement.f_82480_) {
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
            if (onGround) {
                f_19789_ = 0.0F;
            }
        } else if (dy < 0.0D) {
            f_19789_ -= (float) dy;
        }
        m_6034_(x + dx, y + dy, z + dz);
        checkInsideBlocks();
    }

    // After a move, every block the entity's box now overlaps gets its entityInside callback.
    protected void checkInsideBlocks() {
        AABB box = bb.m_82400_(-1.0E-7D);
        for (int bx = (int) Math.floor(box.f_82288_); bx <= (int) Math.floor(box.f_82291_); bx++) {
            for (int by = (int) Math.floor(box.f_82289_); by <= (int) Math.floor(box.f_82292_); by++) {
                for (int bz = (int) Math.floor(box.f_82290_); bz <= (int) Math.floor(box.f_82293_); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) {
                        state.m_60734_().m_7892_(state, level, pos, this);
                    }
                }
            }
        }
    }

    private double collide(AABB box, int axis, double amount) {
        if (amount == 0.0D) {
            return 0.0D;
        }
        AABB swept = switch (axis) {
            case 0 -> box.m_82363_(amount, 0.0D, 0.0D);
            case 1 -> box.m_82363_(0.0D, amount, 0.0D);
            default -> box.m_82363_(0.0D, 0.0D, amount);
        };
        int minX = (int) Math.floor(swept.f_82288_);
        int minY = (int) Math.floor(swept.f_82289_);
        int minZ = (int) Math.floor(swept.f_82290_);
        int maxX = (int) Math.floor(swept.f_82291_ - 1.0E-7D);
        int maxY = (int) Math.floor(swept.f_82292_ - 1.0E-7D);
        int maxZ = (int) Math.floor(swept.f_82293_ - 1.0E-7D);
        double result = amount;
        for (int bx = minX; bx <= maxX; bx++) {
            for (int by = minY; by <= maxY; by++) {
                for (int bz = minZ; bz <= maxZ; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) {
                        continue;
                    }
                    VoxelShape shape = state.m_60812_(level, pos);
                    if (shape.m_83281_()) {
                        continue;
                    }
                    AABB block = shape.m_83215_().m_82338_(pos);
                    result = clampAgainst(box, block, axis, result);
                }
            }
        }
        return result;
    }

    private static double clampAgainst(AABB box, AABB block, int axis, double amount) {
        double eps = 1.0E-7D;
        boolean overlapX = box.f_82291_ > block.f_82288_ + eps && box.f_82288_ < block.f_82291_ - eps;
        boolean overlapY = box.f_82292_ > block.f_82289_ + eps && box.f_82289_ < block.f_82292_ - eps;
        boolean overlapZ = box.f_82293_ > block.f_82290_ + eps && box.f_82290_ < block.f_82293_ - eps;
        double boxMin;
        double boxMax;
        double blockMin;
        double blockMax;
        if (axis == 0) {
            if (!overlapY || !overlapZ) {
                return amount;
            }
            boxMin = box.f_82288_;
            boxMax = box.f_82291_;
            blockMin = block.f_82288_;
            blockMax = block.f_82291_;
        } else if (axis == 1) {
            if (!overlapX || !overlapZ) {
                return amount;
            }
            boxMin = box.f_82289_;
            boxMax = box.f_82292_;
            blockMin = block.f_82289_;
            blockMax = block.f_82292_;
        } else {
            if (!overlapX || !overlapY) {
                return amount;
            }
            boxMin = box.f_82290_;
            boxMax = box.f_82293_;
            blockMin = block.f_82290_;
            blockMax = block.f_82293_;
        }
        if (amount > 0.0D && boxMax <= blockMin + eps) {
            return Math.min(amount, blockMin - boxMax);
        }
        if (amount < 0.0D && boxMin >= blockMax - eps) {
            return Math.max(amount, blockMax - boxMin);
        }
        return amount;
    }

    // ---- state flags ----

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_142391_() {
        return !removed;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * Empty here; the real method plays the sound at this entity's position unless the entity is
     * silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    // ---- removal ----

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        remove();
    }

    public void remove() {
        // Unlike the real remove, no removal reason is kept and the level is not notified, so the
        // entity is only flagged and detached from its riders.
        if (removed) {
            return;
        }
        removed = true;
        ejectPassengers();
        stopRiding();
    }

    // ---- riding ----

    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this.vehicle || vehicle == this || !m_7341_(vehicle) || !vehicle.canAddPassenger(this)) {
            return false;
        }
        for (Entity v = vehicle; v != null; v = v.vehicle) {
            if (v == this) {
                return false;
            }
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    protected boolean m_7341_(Entity vehicle) {
        return !m_6144_();
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty() && !removed;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public double m_6048_() {
        return (type == null ? 1.8F : type.getHeight()) * 0.75D;
    }

    public double getMyRidingOffset() {
        return 0.0D;
    }

    protected void positionRider(Entity passenger) {
        passenger.m_6034_(x, y + m_6048_() + passenger.getMyRidingOffset(), z);
    }
}
