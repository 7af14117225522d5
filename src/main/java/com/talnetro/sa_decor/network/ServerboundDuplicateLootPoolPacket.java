/*
 * Carries a request to copy an existing pool of the selected loot profile. The queued task in
 * handle applies the loot manager guards and calls duplicatePool, which returns the new pool's id
 * or null. It re-syncs the menu when an id comes back and tells the player either the new id or
 * that the copy failed.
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

public record ServerboundDuplicateLootPoolPacket(String configId, String poolId) {

    /**
     * Null ids become empty strings and both are trimmed before the comparison with
     * getSelectedConfigId.
     */
    public ServerboundDuplicateLootPoolPacket {
        configId = configId == null ? "" : configId.trim();
        poolId = poolId == null ? "" : poolId.trim();
    }

    public static void encode(ServerboundDuplicateLootPoolPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.configId, 192);
        buffer.m_130072_(packet.poolId, 192);
    }

    public static ServerboundDuplicateLootPoolPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundDuplicateLootPoolPacket(buffer.m_130136_(192), buffer.m_130136_(192));
    }

    public static void handle(ServerboundDuplicateLootPoolPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing sender, a different open menu or a lack of permission ends the task
            // silently.
            if (player == null || !(player.f_36096_ instanceof LootManagerMenu menu) || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }
            // If the menu's selected profile differs from the one sent, nothing is changed and no
            // reply is sent.
            if (!packet.configId.equals(menu.getSelectedConfigId())) {
                return;
            }
            if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) {
                return;
            }
            String duplicatedPoolId = DecorLootConfigManager.duplicatePool(packet.configId, packet.poolId);
            // A null return marks failure, and any non-null id counts as success and is named in
            // the reply.
            boolean success = duplicatedPoolId != null;
            if (success) {
                SADecorNetwork.syncLootManager(player, menu, packet.configId);
            }
            SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(
                    success,
                    Component.m_237113_(success
                            ? "Pool duplicated as " + duplicatedPoolId + "."
                            : "Could not duplicate the pool.")));
        });
        context.setPacketHandled(true);
    }
}
