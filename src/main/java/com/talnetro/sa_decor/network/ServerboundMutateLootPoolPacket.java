/*
 * Carries a loot manager request to update a pool's roll range and duplicate setting, or to delete
 * the pool. It is checked the same way as the entry mutation packet: sender, open LootManagerMenu,
 * permission, selected profile, then revision. Unlike that packet, a profile mismatch gets a
 * failure reply. A successful change is followed by syncLootManager, and a result message goes
 * back to the player.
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

public record ServerboundMutateLootPoolPacket(
        Action action,
        String configId,
        String poolId,
        int rollsMin,
        int rollsMax,
        boolean allowDuplicates
) {
    /**
     * For DELETE, rollsMin, rollsMax and allowDuplicates are still sent but not used.
     */
    public enum Action {
        UPDATE,
        DELETE
    }

    /**
     * A null action falls back to UPDATE, and null ids become empty strings. Trimming lets the id
     * compare equal to the menu's selected profile despite stray spaces.
     */
    public ServerboundMutateLootPoolPacket {
        action = action == null ? Action.UPDATE : action;
        configId = configId == null ? "" : configId.trim();
        poolId = poolId == null ? "" : poolId.trim();
    }

    public static void encode(ServerboundMutateLootPoolPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130072_(packet.configId, 192);
        buffer.m_130072_(packet.poolId, 192);
        buffer.m_130130_(packet.rollsMin);
        buffer.m_130130_(packet.rollsMax);
        buffer.writeBoolean(packet.allowDuplicates);
    }

    /**
     * Field order must match encode exactly.
     */
    public static ServerboundMutateLootPoolPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundMutateLootPoolPacket(
                buffer.m_130066_(Action.class),
                buffer.m_130136_(192),
                buffer.m_130136_(192),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean()
        );
    }

    public static void handle(ServerboundMutateLootPoolPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null
                    || !(player.f_36096_ instanceof LootManagerMenu menu)
                    || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }
            // Here the mismatch is reported to the player before returning, so the screen learns
            // why nothing happened.
            if (!packet.configId.equals(menu.getSelectedConfigId())) {
                SADecorNetwork.sendToPlayer(
                        player,
                        new ClientboundLootManagerResultPacket(false, Component.m_237113_("The selected profile changed before the pool operation completed."))
                );
                return;
            }
            if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) {
                return;
            }

            // Both switch expressions cover the two constants with no default. Adding an Action
            // constant will not compile until each switch handles it.
            boolean success = switch (packet.action) {
                case UPDATE -> DecorLootConfigManager.updatePool(
                        packet.configId,
                        packet.poolId,
                        packet.rollsMin,
                        packet.rollsMax,
                        packet.allowDuplicates
                );
                case DELETE -> DecorLootConfigManager.deletePool(packet.configId, packet.poolId);
            };
            // Resync only on success; the reply below is sent in both cases.
            if (success) {
                SADecorNetwork.syncLootManager(player, menu, packet.configId);
            }

            String message = switch (packet.action) {
                case UPDATE -> success ? "Pool updated." : "Could not update the pool.";
                case DELETE -> success ? "Pool deleted." : "Could not delete the pool.";
            };
            SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(success, Component.m_237113_(message)));
        });
        // Set immediately; the queued lambda runs afterwards on the server thread.
        context.setPacketHandled(true);
    }
}
