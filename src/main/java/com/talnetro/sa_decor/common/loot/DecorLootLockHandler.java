/*
 * Decides what a player's interaction with a loot container does, based on the profile's lock
 * settings and the container's lock state. The checks run in a fixed order. A disabled lock clears
 * any stored lock state and passes. A held lock item locks an unlocked container, and an unlocked
 * container otherwise passes. On a locked container, force-open is tried before lockpicking, and
 * anything else plays locked feedback. Each change to lock state is saved through the targeting
 * helper.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.ClientboundLockedHudPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecorLootLockHandler {
    private DecorLootLockHandler() {
    }

    public static InteractionResult handleLockInteraction(ServerPlayer player, Level level, DecorLootTargeting.Target target,
            DecorLootConfig config, ItemStack heldStack) {
        DecorLootContainerData data = target.data();
        BlockPos pos = target.pos();
        DecorLootLock lock = config.lock();
        // When the profile has locking turned off, a container still flagged as locked has both
        // lock flags and its cycle time reset and saved, so it opens normally.
        if (!lock.enabled()) {
            if (data.isLocked()) {
                data.setLocked(false);
                data.setRespawnLocked(false);
                data.setLastLockCycleGameTime(0L);
                DecorLootTargeting.saveTarget(level, target);
            }
            return InteractionResult.PASS;
        }
        // Locking records the current game time as the cycle start and forces the visual open
        // state off. The target is saved before the lock item is taken.
        if (!data.isLocked() && isLockItem(heldStack)) {
            data.setLocked(true);
            data.setRespawnLocked(true);
            data.setLastLockCycleGameTime(level.m_46467_());
            DecorLootInteraction.forceVisualOpenState(level, target, false);
            DecorLootTargeting.saveTarget(level, target);
            // Players with instant-build ability keep their lock item; everyone else loses one
            // from the held stack.
            if (!player.m_150110_().f_35937_) {
                heldStack.m_41774_(1);
            }
            playApplyLockFeedback(level, pos);
            sendHud(player, Component.m_237115_("message.sa_decor.lock_applied_hud"));
            return InteractionResult.CONSUME;
        }
        if (!data.isLocked()) {
            return InteractionResult.PASS;
        }

        // Force-open takes priority over a held lockpick. Any result that consumes the action ends
        // the interaction here.
        InteractionResult forceOpenResult = DecorForceOpenManager.tryStartForceOpen(player, level, target, heldStack);
        if (forceOpenResult.m_19077_()) {
            return InteractionResult.CONSUME;
        }

        // Lockpicking needs both the profile's lockpick flag and a lockpick in hand, and its
        // result is returned unchanged.
        if (lock.lockpick() && isLockpickItem(heldStack)) {
            return DecorLockpickManager.tryStartLockpick(player, level, target, config, heldStack);
        }

        // Any other attempt on a locked container is consumed, playing the locked sound and
        // sending the locked HUD message with the same value of 25 that sendHud uses.
        playLockedFeedback(level, pos);
        SADecorNetwork.sendToPlayer(player, new ClientboundLockedHudPacket(Component.m_237115_("message.sa_decor.locked_hud"), 25));
        return InteractionResult.CONSUME;
    }

    private static void sendHud(ServerPlayer player, Component message) {
        SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 25));
    }

    private static boolean isLockItem(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(SADecorItems.LOCK.get());
    }

    private static boolean isLockpickItem(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(SADecorItems.LOCKPICK.get());
    }

    private static void playLockedFeedback(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SADecorSounds.LOCKED.get(), SoundSource.BLOCKS, 0.62F, 1.0F);
    }

    private static void playApplyLockFeedback(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 0.7F, 1.0F);
        // The lock sound plays in any level, but the four particles, centred on the block and 0.75
        // up with a small spread, are only sent on a server level.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175828_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.75D,
                    pos.m_123343_() + 0.5D, 4, 0.14D, 0.1D, 0.14D, 0.01D);
        }
    }
}
