/*
 * Every Forge event passes through a catch-all handler, which keeps only TACZ's AmmoHitBlockEvent
 * by comparing exact classes. The event class and its two getters are resolved on the first event
 * of any kind and cached for the rest of the run. For a server-side block hit on a position that
 * has a mechanical lock allowing bypass, the hit point is tested against a small rectangle around
 * the padlock on the lock's horizontal face. A hit inside it destroys the lock through
 * MechanicalLockManager and plays a break sound and two particle bursts at the impact point.
 */
package com.talnetro.sa_decor.compat.tacz;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.init.SADecorSounds;

import java.lang.reflect.Method;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reflection-only integration with TACZ's server-side bullet/block event.
 *
 * com.tacz.guns.api.event.server.AmmoHitBlockEvent is resolved lazily from this class's classloader
 * and read through getLevel() and getHitResult(), so SA Decor loads without TACZ. A shot that hits
 * the visible padlock of a bypassable mechanical lock destroys the lock.
 */
@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorTaczPadlockShotCompat {
    private static final String AMMO_HIT_BLOCK_EVENT = "com.tacz.guns.api.event.server.AmmoHitBlockEvent";

    // Half extents of the hittable padlock area around its anchor point.
    private static final double HALF_WIDTH = 0.165D;
    /**
     * The hittable box is therefore 0.33 blocks wide and 0.55 blocks tall.
     */
    private static final double HALF_HEIGHT = 0.275D;

    /**
     * Set before the lookup, so a failed resolution is never retried; the event class then stays
     * null and every later event returns at the first check.
     */
    private static boolean eventApiResolved;
    private static Class<?> ammoHitBlockEventClass;
    private static Method getLevelMethod;
    private static Method getHitResultMethod;
    /**
     * Shared by the handler and the resolver, so at most one reflection warning is logged in
     * total.
     */
    private static boolean reflectionFailureLogged;

    private DecorTaczPadlockShotCompat() {
    }

    /**
     * Takes the base Event type, so it runs for every event posted on this bus. The comparison
     * uses !=, so subclasses of the TACZ event do not match.
     */
    @SubscribeEvent
    public static void onForgeEvent(Event event) {
        resolveTaczEventApi();
        if (ammoHitBlockEventClass == null || event.getClass() != ammoHitBlockEventClass) {
            return;
        }

        try {
            Object levelObject = getLevelMethod.invoke(event);
            Object hitObject = getHitResultMethod.invoke(event);
            // A null or unexpected level or hit object is ignored without logging.
            if (!(levelObject instanceof Level level) || !(hitObject instanceof BlockHitResult hitResult)) {
                return;
            }

            onAmmoHitBlock(level, hitResult);
        } catch (ReflectiveOperationException exception) {
            if (!reflectionFailureLogged) {
                reflectionFailureLogged = true;
                SADecor.LOGGER.warn("Could not read TACZ AmmoHitBlockEvent for Mechanical Padlock compatibility.", exception);
            }
        }
    }

    private static void resolveTaczEventApi() {
        if (eventApiResolved) {
            return;
        }
        eventApiResolved = true;

        try {
            ClassLoader loader = DecorTaczPadlockShotCompat.class.getClassLoader();
            // The false argument loads the class without running its static initializers. The
            // three fields are assigned only after both getters resolve, so either all of them are
            // set or none are.
            Class<?> eventClass = Class.forName(AMMO_HIT_BLOCK_EVENT, false, loader);
            Method levelGetter = eventClass.getMethod("getLevel");
            Method hitGetter = eventClass.getMethod("getHitResult");

            ammoHitBlockEventClass = eventClass;
            getLevelMethod = levelGetter;
            getHitResultMethod = hitGetter;
            SADecor.LOGGER.info("SA Decor -> TACZ Mechanical Padlock gunshot compatibility ACTIVE (AmmoHitBlockEvent).");
        } catch (ClassNotFoundException ignored) {
            // TACZ is optional. Keep SA Decor fully playable and let the TACZ bridge stay dormant.
        } catch (ReflectiveOperationException exception) {
            if (!reflectionFailureLogged) {
                reflectionFailureLogged = true;
                SADecor.LOGGER.warn("TACZ AmmoHitBlockEvent API was found but could not be resolved.", exception);
            }
        }
    }

    private static void onAmmoHitBlock(Level level, BlockHitResult hit) {
        // Client-side levels and non-block hit types are ignored.
        if (!(level instanceof ServerLevel serverLevel) || hit == null || hit.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        // The lock is looked up at the block position given by m_82425_ of the hit.
        MechanicalLockSavedData.Entry lock = MechanicalLockManager.get(serverLevel, hit.m_82425_());
        if (lock == null || !MechanicalLockManager.allowsBypass(lock) || !hitsVisiblePadlock(lock, hit)) {
            return;
        }

        Vec3 hitPos = hit.m_82450_();
        // The lock is destroyed at its targetPos, which can differ from the visualPos used for the
        // hit test, while sound and particles use the exact impact point.
        MechanicalLockManager.destroyByForceOpen(serverLevel, lock.targetPos());
        serverLevel.m_6263_(
                null,
                hitPos.f_82479_,
                hitPos.f_82480_,
                hitPos.f_82481_,
                SADecorSounds.PADLOCK_BREAK.get(),
                SoundSource.BLOCKS,
                1.0F,
                1.05F + serverLevel.f_46441_.m_188501_() * 0.10F
        );
        serverLevel.m_8767_(
                ParticleTypes.f_175830_,
                hitPos.f_82479_,
                hitPos.f_82480_,
                hitPos.f_82481_,
                7,
                0.055D,
                0.055D,
                0.055D,
                0.11D
        );
        serverLevel.m_8767_(
                ParticleTypes.f_123762_,
                hitPos.f_82479_,
                hitPos.f_82480_,
                hitPos.f_82481_,
                2,
                0.025D,
                0.025D,
                0.025D,
                0.015D
        );
    }

    /**
     * Padlocks on up or down faces are never hit. The bullet must also strike the same face the
     * lock is on.
     */
    private static boolean hitsVisiblePadlock(MechanicalLockSavedData.Entry lock, BlockHitResult hit) {
        Direction face = lock.face();
        if (face == null || face.m_122434_() == Direction.Axis.Y) {
            return false;
        }

        if (hit.m_82434_() != face) {
            return false;
        }

        // The lock's hit offsets are added to its visual block position to give the padlock centre
        // in world coordinates.
        Vec3 center = new Vec3(
                lock.visualPos().m_123341_() + lock.hitX(),
                lock.visualPos().m_123342_() + lock.hitY(),
                lock.visualPos().m_123343_() + lock.hitZ()
        );
        Vec3 hitPos = hit.m_82450_();
        double dy = Math.abs(hitPos.f_82480_ - center.f_82480_);
        if (dy > HALF_HEIGHT) {
            return false;
        }

        // A Z-axis face is a north or south wall, so width runs along X; on an X-axis face it runs
        // along Z. Example: centre X 10.5 with a hit at 10.6 gives dx 0.1, a hit; 10.7 gives 0.2,
        // a miss.
        double dx = face.m_122434_() == Direction.Axis.Z
                ? Math.abs(hitPos.f_82479_ - center.f_82479_)
                : Math.abs(hitPos.f_82481_ - center.f_82481_);
        return dx <= HALF_WIDTH;
    }
}
