/*
 * Stops DoorBlock from running its injected method when the door's position is locked. It does
 * this only on a ServerLevel, only while the door-lock config switch is on, and only when
 * DecorDoorLockManager reports that position as locked; in every other case the vanilla method
 * runs as usual.
 */
package com.talnetro.sa_decor.mixin;

import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.config.SADecorConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DoorBlock.class)
public abstract class DoorBlockRedstoneLockMixin {
    /**
     * The hook sits at HEAD with cancellable set, so ci.cancel() skips the whole original method
     * body for this call.
     */
    @Inject(method = "m_6861_", at = @At("HEAD"), cancellable = true)
    private void sa_decor$blockRedstoneWhileLocked(
            BlockState state,
            Level level,
            BlockPos pos,
            Block neighborBlock,
            BlockPos neighborPos,
            boolean movedByPiston,
            CallbackInfo ci) {
        if (level.f_46443_) {
            return;
        }
        // The pattern match both filters and casts, because the lock lookup needs a ServerLevel
        // rather than a plain Level.
        if (!(level instanceof ServerLevel serverLevel) || !SADecorConfig.isDoorLockEnabled()) {
            return;
        }
        if (DecorDoorLockManager.isLocked(serverLevel, pos)) {
            ci.cancel();
        }
    }
}
