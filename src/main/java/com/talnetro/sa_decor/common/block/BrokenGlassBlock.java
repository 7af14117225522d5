/*
 * Implements a variant glass block that punishes movement through it: for each living entity
 * inside it on the server, it can play a quiet step sound and may apply a bleeding effect looked
 * up by name. Horizontal movement is tracked per entity in that entity's persistent data. Standing
 * still, sneaking, creative mode and spectator mode trigger nothing, and triggers are spaced by
 * the entity's own tick count.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BrokenGlassBlock extends DecorVariantFacingBlock implements DecorTooltipProvider {

    /**
     * Looked up at each use; if no effect is registered under this name, bleeding is skipped.
     */
    private static final ResourceLocation BLEEDING_EFFECT_ID =
        new ResourceLocation("sa_core", "bleeding");

    private static final float SOUND_VOLUME = 0.15F;
    private static final float SOUND_PITCH_MIN = 1.45F;
    /**
     * Pitch ranges from 1.45 up to 1.80.
     */
    private static final float SOUND_PITCH_RANDOM = 0.35F;

    /**
     * Chance per triggered step, 15 percent.
     */
    private static final float BLEEDING_CHANCE = 0.15F;

    /**
     * 80 ticks of bleeding at amplifier 0, the lowest level.
     */
    private static final int BLEEDING_DURATION = 80;
    private static final int BLEEDING_AMPLIFIER = 0;

    private static final int TRIGGER_INTERVAL_TICKS = 8;

    /**
     * Keys in each entity's persistent data, shared by every broken-glass block.
     */
    private static final String LAST_X_TAG =
        "SA_Decor_BrokenGlassLastX";

    private static final String LAST_Z_TAG =
        "SA_Decor_BrokenGlassLastZ";

    private static final String HAS_LAST_POS_TAG =
        "SA_Decor_BrokenGlassHasLastPos";

    /**
     * Compared with the squared horizontal distance; 0.0004 equals a move of 0.02 blocks between
     * calls.
     */
    private static final double MOVEMENT_THRESHOLD =
        0.0004D;

    @Override
    public List<DecorTooltipType> getDecorTooltips () {
        return List.of(
            DecorTooltipType.HAS_VARIANTS,
            DecorTooltipType.NOISY_DANGEROUS
        );
    }

    public BrokenGlassBlock (
        final BlockBehaviour.Properties properties,
        final DecorShapeType shapeType,
        final int maxVariant
    ) {
        super(
            properties,
            shapeType,
            maxVariant,
            SoundEvents.f_11983_,
            true
        );
    }

    @Override
    public void m_7892_ (
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Entity entity
    ) {
        super.m_7892_(
            state,
            level,
            pos,
            entity
        );

        if (level.f_46443_) {
            return;
        }

        if (!(entity instanceof LivingEntity livingEntity)) {
            return;
        }

        if (livingEntity instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) {
                return;
            }

            // Sneaking refreshes the stored position without triggering, so distance covered while
            // sneaking is not counted once the player stops.
            if (player.m_6144_()) {
                this.rememberCurrentPosition(entity);
                return;
            }
        }

        // This also rejects the first contact, which only records a position.
        if (!this.updateAndCheckEntityMoved(entity)) {
            return;
        }

        // A moving entity triggers at tick counts 16 and 24, but not at 17 through 23.
        if (
            livingEntity.f_19797_ % TRIGGER_INTERVAL_TICKS != 0
        ) {
            return;
        }

        this.playGlassStepSound(level, pos);

        if (
            level.m_213780_().m_188501_()
            < BLEEDING_CHANCE
        ) {
            this.applyBleeding(livingEntity);
        }
    }

    // Stores the horizontal position and reports whether it changed since the last call.
    private boolean updateAndCheckEntityMoved (
        final Entity entity
    ) {
        // The stored position is overwritten on every call, so movement is measured between
        // consecutive calls; going from X 10.00 to 10.03 gives 0.0009, which is above the
        // threshold.
        final CompoundTag data = entity.getPersistentData();

        final double currentX = entity.m_20185_();
        final double currentZ = entity.m_20189_();

        if (!data.m_128471_(HAS_LAST_POS_TAG)) {
            data.m_128379_(
                HAS_LAST_POS_TAG,
                true
            );

            data.m_128347_(
                LAST_X_TAG,
                currentX
            );

            data.m_128347_(
                LAST_Z_TAG,
                currentZ
            );

            return false;
        }

        final double lastX =
            data.m_128459_(LAST_X_TAG);

        final double lastZ =
            data.m_128459_(LAST_Z_TAG);

        final double dx = currentX - lastX;
        final double dz = currentZ - lastZ;

        data.m_128347_(
            LAST_X_TAG,
            currentX
        );

        data.m_128347_(
            LAST_Z_TAG,
            currentZ
        );

        return (dx * dx + dz * dz)
            > MOVEMENT_THRESHOLD;
    }

    private void rememberCurrentPosition (
        final Entity entity
    ) {
        final CompoundTag data =
            entity.getPersistentData();

        data.m_128379_(
            HAS_LAST_POS_TAG,
            true
        );

        data.m_128347_(
            LAST_X_TAG,
            entity.m_20185_()
        );

        data.m_128347_(
            LAST_Z_TAG,
            entity.m_20189_()
        );
    }

    private void playGlassStepSound (
        final Level level,
        final BlockPos pos
    ) {
        final float pitch =
            SOUND_PITCH_MIN
            + (
                level.m_213780_().m_188501_()
                * SOUND_PITCH_RANDOM
            );

        // A null player sends the sound to every nearby player, including the entity that stepped.
        level.m_5594_(
            null,
            pos,
            SoundEvents.f_11983_,
            SoundSource.BLOCKS,
            SOUND_VOLUME,
            pitch
        );
    }

    private void applyBleeding (
        final LivingEntity livingEntity
    ) {
        final MobEffect bleeding =
            ForgeRegistries.MOB_EFFECTS.getValue(
                BLEEDING_EFFECT_ID
            );

        if (bleeding == null) {
            return;
        }

        final MobEffectInstance current =
            livingEntity.m_21124_(bleeding);

        // An effect with more than 40 ticks left is kept; at 40 or fewer ticks a new 80-tick
        // effect is added.
        if (
            current != null
            && current.m_19557_() > 40
        ) {
            return;
        }

        // Not ambient, with particles and an icon shown.
        livingEntity.m_7292_(
            new MobEffectInstance(
                bleeding,
                BLEEDING_DURATION,
                BLEEDING_AMPLIFIER,
                false,
                true,
                true
            )
        );
    }
}
