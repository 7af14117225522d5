// Stand-in for Minecraft's ThrowableProjectile: a thrown projectile that flies with drag and gravity until it hits something.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        setOwner(shooter);
    }

    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.m_6662_() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (m_213877_()) {
            return;
        }
        Vec3 next = m_20182_().m_82549_(motion);
        // Drag is always 0.99 and gravity always applies; the game uses 0.8 in water and skips
        // gravity for entities set to have none.
        m_20256_(motion.m_82490_(0.99D).m_82520_(0.0D, -m_7139_(), 0.0D));
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB path = m_20191_().m_82363_(to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_).m_82400_(1.0D);
        for (Entity entity : m_9236_().m_6249_(this, path, e -> e.m_6087_() && e != getOwner())) {
            if (entity.m_20191_().m_82400_(0.3D).m_82371_(from, to).isPresent()) {
                return new EntityHitResult(entity);
            }
        }
        return null;
    }
}
