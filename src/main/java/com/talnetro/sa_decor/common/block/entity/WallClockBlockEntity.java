/*
 * On the client, plays a faint tick sound at the block's centre every 20 game ticks. The time of
 * the last tick is kept in each block entity.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WallClockBlockEntity extends BlockEntity {
    private static final long SOUND_INTERVAL_TICKS = 20L;

    /**
     * The sentinel means not yet synced; the first client tick only records the time.
     */
    private long lastSoundGameTime = Long.MIN_VALUE;

    public WallClockBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.WALL_CLOCK.get(), pos, state);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, WallClockBlockEntity blockEntity) {
        long gameTime = level.m_46467_();

        // First tick or time went backwards: resynchronise without ticking.
        if (blockEntity.lastSoundGameTime == Long.MIN_VALUE || gameTime < blockEntity.lastSoundGameTime) {
            blockEntity.lastSoundGameTime = gameTime;
            return;
        }

        // With the last tick at 100 and the time now 115, the gap is 15, so nothing plays.
        if (gameTime - blockEntity.lastSoundGameTime < SOUND_INTERVAL_TICKS) {
            return;
        }

        // Advancing by the interval keeps ticks on a 20-tick grid. After a gap, for example last
        // 100 and now 200, each call plays one tick and adds 20 until it has caught up.
        blockEntity.lastSoundGameTime += SOUND_INTERVAL_TICKS;
        level.m_7785_(
            pos.m_123341_() + 0.5D,
            pos.m_123342_() + 0.5D,
            pos.m_123343_() + 0.5D,
            SADecorSounds.WALL_CLOCK_TICK.get(),
            SoundSource.BLOCKS,
            0.08F,
            1.0F,
            false
        );
    }
}
