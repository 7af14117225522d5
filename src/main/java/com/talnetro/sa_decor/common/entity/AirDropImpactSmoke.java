/*
 * Emits a one-off landing burst of three layers at the given point on the server: a ring of red
 * smoke pushed outward, a plume of red smoke pushed upward, and a low cloud of one built-in
 * particle type. Each call draws fresh randomness from the level, so no two bursts look the same.
 */
package com.talnetro.sa_decor.common.entity;

import com.talnetro.sa_decor.init.SADecorParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

/**
 * Server-side burst effects for {@link AirDropEntity} landing.
 */
public final class AirDropImpactSmoke {

	private AirDropImpactSmoke() {
	}

	public static void spawn(ServerLevel serverLevel, double cx, double cy, double cz) {
		RandomSource rnd = serverLevel.m_213780_();

		// Main ring burst of red smoke
		int ringCount = 40;
		for (int i = 0; i < ringCount; i++) {
			// The 40 puffs are spaced 9 degrees apart (i/40 of a full turn), and each gets up to
			// 0.3 radians of random jitter.
			double angle = 2 * Math.PI * ((double) i / ringCount) + rnd.m_188500_() * 0.3;
			double speed = 0.6 + rnd.m_188500_() * 1.4;
			double dx = Math.cos(angle);
			double dz = Math.sin(angle);
			// With a count of 0, the three offsets act as one motion direction scaled by the final
			// speed argument. Each puff starts 0.4 blocks out from the centre and moves outward
			// along its angle with a slight lift of 0.18.
			serverLevel.m_8767_(SADecorParticles.RED_SMOKE.get(),
					cx + dx * 0.4, cy + 0.1 + rnd.m_188500_() * 0.2, cz + dz * 0.4,
					0, dx, 0.18, dz, 0.14 + rnd.m_188500_() * 0.08);
		}

		// Upward plume
		int plumeCount = 18;
		for (int i = 0; i < plumeCount; i++) {
			// Offsets fall in [-1.1, 1.1) blocks, and the same offsets scaled by 0.3 tilt each
			// puff's mostly vertical motion away from the centre.
			double offX = (rnd.m_188500_() - 0.5) * 2.2;
			double offZ = (rnd.m_188500_() - 0.5) * 2.2;
			serverLevel.m_8767_(SADecorParticles.RED_SMOKE.get(),
					cx + offX, cy + 0.3 + rnd.m_188500_() * 0.4, cz + offZ,
					0, offX * 0.3, 1.0, offZ * 0.3, 0.16 + rnd.m_188500_() * 0.1);
		}

		// Ground-level smoke cloud
		serverLevel.m_8767_(ParticleTypes.f_123796_, cx, cy + 0.2, cz, 24, 1.0, 0.15, 1.0, 0.04);
	}
}
