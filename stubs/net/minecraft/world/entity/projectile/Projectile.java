// Stand-in for Minecraft's Projectile: a shot entity with an owner that reacts to block and entity hits.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /**
     * Only the field set by setOwner is returned, so after loading the owner is null even when a
     * UUID is known; the game looks the owner up by that UUID.
     */
    public Entity getOwner() {
        return owner;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    // Sets the motion towards (x, y, z) at the given speed, spread by the inaccuracy.
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        double spread = 0.0172275D * inaccuracy;
        direction = direction.m_82520_((f_19796_.m_188500_() - 0.5D) * spread, (f_19796_.m_188500_() - 0.5D) * spread, (f_19796_.m_188500_() - 0.5D) * spread);
        Vec3 motion = direction.m_82490_(velocity);
        m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        m_19915_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)), (float) Math.toDegrees(Math.atan2(motion.f_82480_, horizontal)));
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(shooterMotion.f_82479_, shooter.m_20096_() ? 0.0D : shooterMotion.f_82480_, shooterMotion.f_82481_));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
        }
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            m_5790_(entityHit);
        } else if (result instanceof BlockHitResult blockHit) {
            m_8060_(blockHit);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    /**
     * Empty here, while the game passes the hit to the struck block's state.
     */
    protected void m_8060_(BlockHitResult result) {
    }
}
