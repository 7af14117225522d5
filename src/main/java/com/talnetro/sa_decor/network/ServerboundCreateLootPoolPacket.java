/*
 * Carries a request to create a pool, with a roll range and a duplicates flag, in the selected
 * loot profile. The queued task in handle applies the same guards as the other loot manager
 * packets and calls createPool. It re-syncs the menu when that succeeds, and it reports success or
 * failure whenever the guards pass.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundCreateLootPoolPacket(
        String configId,
        String poolId,
        int rollsMin,
        int rollsMax,
        boolean allowDuplicates) {

    /**
     * Trimming here keeps whitespace around either id out of the profile comparison and out of
     * createPool.
     */
    public ServerboundCreateLootPoolPacket {
        configId = configId == null ? "" : configId.trim();
        poolId = poolId == null ? "" : poolId.trim();
    }

    public static void encode(ServerboundCreateLootPoolPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.configId, 192);
        buffer.m_130072_(packet.poolId, 192);
        buffer.m_130130_(packet.rollsMin);
        buffer.m_130130_(packet.rollsMax);
        buffer.writeBoolean(packet.allowDuplicates);
    }

    public static ServerboundCreateLootPoolPacket decode(FriendlyByteBuf buffer) {
        // Arguments are read left to right, matching encode's order: both ids, rollsMin, rollsMax,
        // then allowDuplicates.
        return new ServerboundCreateLootPoolPacket(
                buffer.m_130136_(192),
                buffer.m_130136_(192),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean());
    }

    public static void handle(ServerboundCreateLootPoolPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The checks run in order: a sender exists, their f_36096_ is a LootManagerMenu, and
            // DecorLootAdminPermissions allows them. Any failure returns with no reply.
            if (player == null || !(player.f_36096_ instanceof LootManagerMenu menu) || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }
            if (!packet.configId.equals(menu.getSelectedConfigId())) {
                return;
            }
            if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) {
                return;
            }
            // rollsMin and rollsMax go through unchanged; this handler neither reorders nor clamps
            // them.
            boolean success = DecorLootConfigManager.createPool(
                    packet.configId,
                    packet.poolId,
                    packet.rollsMin,
                    packet.rollsMax,
                    packet.allowDuplicates);
            if (success) {
                SADecorNetwork.syncLootManager(player, menu, packet.configId);
            }
            SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(
                    success,
                    Component.m_237113_(success ? "Pool created." : "Could not create the pool.")));
        });
        context.setPacketHandled(true);
    }
}
