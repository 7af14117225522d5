/*
 * A thrown flare that trails red particles on the server while it flies. When it hits a block, or
 * after it outlives its lifetime, it spawns an air drop high above the landing spot, announces it,
 * plays a sound and removes itself. Hitting an entity does nothing. A static helper emits a short
 * rising column of red smoke at any point.
 */
package com.talnetro.sa_decor.common.entity;

import com.talnetro.sa_decor.init.SADecorEntityTypes;
import com.talnetro.sa_decor.init.SADecorParticles;
import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class FlareProjectile extends ThrowableProjectile {
	/**
	 * Added to the impact Y, so a hit at y=64 places the drop at y=124 while its countdown still
	 * targets y=64.
	 */
	private static final int DROP_SPAWN_HEIGHT = 60;
	/**
	 * The tick counter is compared with a strict greater-than, so the timeout fires on tick 201.
	 */
	private static final int MAX_LIFETIME_TICKS = 200;

	private static final Vector3f RED = new Vector3f(0.85f, 0.05f, 0.05f);
	private static final DustParticleOptions RED_DUST_TRAIL = new DustParticleOptions(RED, 1.2f);

	public FlareProjectile(EntityType<? extends FlareProjectile> type, Level level) {
		super(type, level);
	}

	public FlareProjectile(Level level, LivingEntity shooter) {
		super(SADecorEntityTypes.FLARE_PROJECTILE.get(), shooter, level);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	protected float m_7139_() {
		// This is lower than the default gravity for throwables, so the flare falls more slowly
		// and carries further.
		return 0.018f;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// The Forge spawning packet lets clients create this custom entity type.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// On timeout, the flare drops no further but takes the ground height of its current column
		// from the heightmap, ignoring leaves. This gives a drop even when the flare never hits a
		// block.
		if (!m_9236_().f_46443_ && f_19797_ > MAX_LIFETIME_TICKS) {
			if (m_9236_() instanceof ServerLevel serverLevel) {
				int groundY = serverLevel.m_6924_(
						Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
						Mth.m_14107_(m_20185_()),
						Mth.m_14107_(m_20189_()));
				impactAndSpawnDrop(m_20185_(), groundY, m_20189_());
			} else {
				m_146870_();
			}
			// Returning here skips the trail on the final tick.
			return;
		}
		spawnRedTrail();
	}

	private void spawnRedTrail() {
		if (m_9236_() instanceof ServerLevel serverLevel) {
			// A positive count treats the three small offsets as a random spread around the
			// flare's position instead of a motion direction.
			serverLevel.m_8767_(RED_DUST_TRAIL, m_20185_(), m_20186_(), m_20189_(), 2, 0.03, 0.03, 0.03, 0.0);
			serverLevel.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_(), m_20189_(), 1, 0.01, 0.01, 0.01, 0.0);
			return;
		}
	}

	@Override
	protected void m_8060_(BlockHitResult result) {
		if (m_9236_().f_46443_) {
			return;
		}
		// The hit location supplies only the Y. X and Z come from the flare's own position.
		impactAndSpawnDrop(m_20185_(), result.m_82450_().f_82480_, m_20189_());
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		// Flares do not damage targets.
	}

	private void impactAndSpawnDrop(double x, double y, double z) {
		if (m_9236_() instanceof ServerLevel serverLevel) {
			double spawnY = y + DROP_SPAWN_HEIGHT;
			AirDropEntity drop = new AirDropEntity(serverLevel, x, spawnY, z);
			// The countdown gets the ground coordinates, not the raised spawn height.
			drop.beginCountdown(x, y, z);
			drop.setLootConfigId("");
			// If the level refuses the drop, the flare is still removed, but there is no
			// announcement or sound.
			if (!serverLevel.m_7967_(drop)) {
				m_146870_();
				return;
			}

			AirDropEntity.announceIncoming(serverLevel, x, y, z);
			// The sound plays at the impact point with volume 4.0, so it can be heard well beyond
			// the default range.
			serverLevel.m_6263_(null, x, y, z, SADecorSounds.AIRPLANE.get(), SoundSource.AMBIENT, 4.0f, 1.0f);
			m_146870_();
			return;
		}
		m_146870_();
	}

	public static void spawnRedSmokeColumn(ServerLevel serverLevel, double x, double y, double z, RandomSource random) {
		spawnRedSmokeColumn(serverLevel, x, y, z, random, 1.0f);
	}

	/**
	 * Each of the 5 puffs gets a spread between 0.2 and 0.6 and is offset horizontally by up to
	 * half of it, at most ±0.3 blocks. A count of 0 sends each puff straight up at 0.34 times
	 * heightScale. The shorter overload passes a scale of 1.0.
	 */
	public static void spawnRedSmokeColumn(ServerLevel serverLevel, double x, double y, double z, RandomSource random, float heightScale) {
		int puffs = 5;
		for (int i = 0; i < puffs; i++) {
			double spread = 0.2 + random.m_188500_() * 0.4;
			serverLevel.m_8767_(
					SADecorParticles.RED_SMOKE.get(),
					x + (random.m_188500_() - 0.5) * spread,
					y + 0.2 + random.m_188500_() * 0.3,
					z + (random.m_188500_() - 0.5) * spread,
					0,
					0.0,
					1.0,
					0.0,
					0.34 * heightScale);
		}
	}

	/**
	 * This keeps the flare out of crosshair picking.
	 */
	public boolean m_6087_() {
		return false;
	}
}
