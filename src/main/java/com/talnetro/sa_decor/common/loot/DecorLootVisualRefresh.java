/*
 * Pushes a loot container's block entity state to clients after its contents change, so rendered
 * inventories stay in step. It does nothing when f_46443_ is set, and nothing for block entities
 * that are neither VisibleInventoryBlockEntity nor DecorMultiblockBlockEntity.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.common.block.entity.VisibleInventoryBlockEntity;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DecorLootVisualRefresh {
    private DecorLootVisualRefresh() {
    }

    public static void refresh(Level level, DecorLootTargeting.Target target) {
        if (level == null || target == null) {
            return;
        }
        refresh(level, target.pos(), target.blockEntity());
    }

    public static void refresh(Level level, BlockPos pos, BlockEntity blockEntity) {
        if (level == null || level.f_46443_ || blockEntity == null) {
            return;
        }
        if (!(blockEntity instanceof VisibleInventoryBlockEntity) && !(blockEntity instanceof DecorMultiblockBlockEntity)) {
            return;
        }

        blockEntity.m_6596_();
        level.m_7260_(pos, blockEntity.m_58900_(), blockEntity.m_58900_(), 2);
        sendBlockEntityUpdatePacket(level, pos, blockEntity);
    }

    private static void sendBlockEntityUpdatePacket(Level level, BlockPos pos, BlockEntity blockEntity) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // When m_58483_ returns null nothing is sent; otherwise the same packet object goes to
        // each player within a squared distance of 64.0 * 64.0 (4096) of the block centre.
        Packet<?> packet = blockEntity.m_58483_();
        if (packet == null) {
            return;
        }
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0 * 64.0) {
                continue;
            }
            player.f_8906_.m_9829_(packet);
        }
    }
}
