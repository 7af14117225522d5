/*
 * Decides whether to spawn a fly particle, sometimes with a fly sound, near a block, and spawns
 * it. trySpawn runs every check in order: the config enable flag, a three-tick stagger per
 * position, a nearby player, a random chance roll and a per-tick particle budget. It then places
 * the particle at random inside a box above the given start point. trySpawnForConfiguredBlock
 * feeds it block-centred values, and trySpawnEmitter uses an intensity value with no tick stagger.
 * Callers can instead run passesActivation and chanceForBlock themselves and then call spawnAt,
 * which applies only the budget and the sound cooldown. The budget counter and the last sound tick
 * are static, so every caller and position shares them.
 */
package com.talnetro.sa_decor.client.particle;

import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sacore.registry.ModParticles;
import com.talnetro.sacore.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class FlyAmbientHandler {
    /**
     * A position passes on one tick in three, offset by pos.m_121878_() so that neighbouring
     * blocks fall on different ticks.
     */
    private static final int TICK_SKIP = 3;
    private static final float SOUND_CHANCE = 0.9F;
    private static final int SOUND_COOLDOWN_TICKS = 8;
    private static final float SOUND_VOLUME = 0.7F;

    /**
     * Long.MIN_VALUE marks that no tick is recorded yet, so the first budget call resets the
     * counter.
     */
    private static long lastBudgetTick = Long.MIN_VALUE;
    private static int particlesThisTick;
    /**
     * canPlaySound checks this sentinel explicitly because gameTime minus Long.MIN_VALUE overflows
     * to a negative number, which is below the cooldown and would block the first sound.
     */
    private static long lastSoundTick = Long.MIN_VALUE;

    private FlyAmbientHandler() {
    }

    public static boolean trySpawn(
            Level level,
            BlockPos pos,
            BlockState state,
            RandomSource random,
            float chance,
            double centerX,
            double startY,
            double centerZ,
            double spreadX,
            double spreadY,
            double spreadZ
    ) {
        if (!SADecorConfig.areFliesEnabled()) {
            return false;
        }

        long gameTime = level.m_46467_();
        // floorMod keeps the result in 0..2 even when the sum is negative; with an offset of 2,
        // tick 10 gives 12 mod 3 = 0 and passes, while tick 11 gives 1 and is skipped.
        if (Math.floorMod(gameTime + pos.m_121878_(), TICK_SKIP) != 0L) {
            return false;
        }

        int activation = SADecorConfig.getFliesActivationDistance();
        // Compares squared distances so no square root is needed; the cast to double comes before
        // the multiply so a large setting cannot overflow int.
        if (!hasNearbyPlayer(level, pos, (double) activation * activation)) {
            return false;
        }

        // A negative chance is treated as zero.
        if (random.m_188501_() >= Math.max(0.0F, chance)) {
            return false;
        }

        // The budget is taken last so that spawns rejected by the earlier checks use none of it.
        if (!tryConsumeParticleBudget(gameTime)) {
            return false;
        }

        // Horizontal offsets are recentred by subtracting 0.5 so they spread on both sides of the
        // centre, while the vertical offset only rises from startY.
        double px = centerX + (random.m_188500_() - 0.5D) * spreadX;
        double py = startY + random.m_188500_() * spreadY;
        double pz = centerZ + (random.m_188500_() - 0.5D) * spreadZ;
        double dx = (random.m_188500_() - 0.5D) * 0.012D;
        double dy = 0.004D + random.m_188500_() * 0.010D;
        double dz = (random.m_188500_() - 0.5D) * 0.012D;

        level.m_7106_((ParticleOptions) ModParticles.FLY.get(), px, py, pz, dx, dy, dz);

        // The 0.9 roll comes before canPlaySound because canPlaySound records the tick whenever it
        // returns true; a roll that fails therefore leaves the cooldown unused.
        if (random.m_188501_() < SOUND_CHANCE && canPlaySound(gameTime)) {
            level.m_7785_(
                    px,
                    py,
                    pz,
                    (SoundEvent) ModSounds.FLY.get(),
                    SoundSource.BLOCKS,
                    SOUND_VOLUME,
                    0.92F + random.m_188501_() * 0.18F,
                    false
            );
        }

        return true;
    }

    /**
     * Blocks the config does not enable get nothing; the others spawn from the block centre, 0.18
     * above its base, inside a 0.78 by 0.30 by 0.78 box.
     */
    public static void trySpawnForConfiguredBlock(Level level, BlockPos pos, BlockState state, RandomSource random) {
        if (!SADecorConfig.areFliesEnabledForBlock(state)) {
            return;
        }

        trySpawn(
                level,
                pos,
                state,
                random,
                SADecorConfig.getFliesChanceForBlock(state),
                pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.18D,
                pos.m_123343_() + 0.5D,
                0.78D,
                0.30D,
                0.78D
        );
    }

    /**
     * Skips the tick stagger and takes its chance and box size from intensity clamped to 1..10.
     * Intensity 4 gives chance 0.4, spread 0.55 + 0.3 = 0.85 and height 0.35 + 0.26 = 0.61.
     * Intensity 15 is clamped to 10, which gives chance 1.0.
     */
    public static boolean trySpawnEmitter(Level level, BlockPos pos, RandomSource random, int intensity) {
        if (!SADecorConfig.areFliesEnabled()) {
            return false;
        }

        int activation = SADecorConfig.getFliesActivationDistance();
        if (!hasNearbyPlayer(level, pos, (double) activation * activation)) {
            return false;
        }

        int clampedIntensity = Math.max(1, Math.min(10, intensity));
        float chance = clampedIntensity / 10.0F;
        if (random.m_188501_() >= chance) {
            return false;
        }

        double spread = 0.55D + clampedIntensity * 0.075D;
        double height = 0.35D + clampedIntensity * 0.065D;
        double x = pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * spread;
        double y = pos.m_123342_() + 0.18D + random.m_188500_() * height;
        double z = pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * spread;

        return spawnAt(level, random, x, y, z);
    }

    /**
     * Runs the same first three checks as trySpawn, leaving the chance roll and the budget to
     * callers that go on to call spawnAt.
     */
    public static boolean passesActivation(Level level, BlockPos pos) {
        if (!SADecorConfig.areFliesEnabled()) {
            return false;
        }

        long gameTime = level.m_46467_();
        if (Math.floorMod(gameTime + pos.m_121878_(), TICK_SKIP) != 0L) {
            return false;
        }

        int activation = SADecorConfig.getFliesActivationDistance();
        return hasNearbyPlayer(level, pos, (double) activation * activation);
    }

    public static float chanceForBlock(BlockState state) {
        return SADecorConfig.getFliesChanceForBlock(state);
    }

    /**
     * Applies only the budget and the sound cooldown, so the caller must do the enable, distance
     * and chance checks itself.
     */
    public static boolean spawnAt(Level level, RandomSource random, double x, double y, double z) {
        long gameTime = level.m_46467_();
        if (!tryConsumeParticleBudget(gameTime)) {
            return false;
        }

        double dx = (random.m_188500_() - 0.5D) * 0.012D;
        double dy = 0.004D + random.m_188500_() * 0.010D;
        double dz = (random.m_188500_() - 0.5D) * 0.012D;
        level.m_7106_((ParticleOptions) ModParticles.FLY.get(), x, y, z, dx, dy, dz);

        if (random.m_188501_() < SOUND_CHANCE && canPlaySound(gameTime)) {
            level.m_7785_(
                    x,
                    y,
                    z,
                    (SoundEvent) ModSounds.FLY.get(),
                    SoundSource.BLOCKS,
                    SOUND_VOLUME,
                    0.92F + random.m_188501_() * 0.18F,
                    false
            );
        }

        return true;
    }

    /**
     * The counter resets whenever gameTime differs from the last tick seen; with a limit of 5, the
     * sixth call in the same tick returns false.
     */
    private static boolean tryConsumeParticleBudget(long gameTime) {
        if (lastBudgetTick != gameTime) {
            lastBudgetTick = gameTime;
            particlesThisTick = 0;
        }

        if (particlesThisTick >= SADecorConfig.getFliesMaxParticlesPerTick()) {
            return false;
        }

        particlesThisTick++;
        return true;
    }

    private static boolean canPlaySound(long gameTime) {
        // With the 8-tick cooldown, a sound at tick 100 blocks further sounds until tick 108.
        if (lastSoundTick != Long.MIN_VALUE && gameTime - lastSoundTick < SOUND_COOLDOWN_TICKS) {
            return false;
        }

        lastSoundTick = gameTime;
        return true;
    }

    /**
     * Measures from the block centre and returns on the first player in range; a level with no
     * players gives false.
     */
    private static boolean hasNearbyPlayer(Level level, BlockPos pos, double maxDistanceSqr) {
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        for (Player player : level.m_6907_()) {
            if (player.m_20275_(x, y, z) <= maxDistanceSqr) {
                return true;
            }
        }
        return false;
    }
}
