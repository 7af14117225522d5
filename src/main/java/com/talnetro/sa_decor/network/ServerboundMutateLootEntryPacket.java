/*
 * Carries a loot manager request to update or delete one entry, chosen by profile id, pool id and
 * entry index. encode and decode write and read the fields in the same order. On the server,
 * handle checks the sender, their open LootManagerMenu, their permission, the selected profile and
 * its revision before calling DecorLootConfigManager. A successful change is followed by
 * syncLootManager. Every request that passes those checks ends with a
 * ClientboundLootManagerResultPacket saying whether it worked.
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

public record ServerboundMutateLootEntryPacket(
        Action action,
        String configId,
        String poolId,
        int entryIndex,
        int weight,
        int minCount,
        int maxCount,
        float chance
) {
    /**
     * DELETE ignores weight, counts and chance, and handle treats any other value as UPDATE.
     */
    public enum Action {
        UPDATE,
        DELETE
    }

    /**
     * Normalizes both decoded and locally built packets. A missing action becomes UPDATE and null
     * ids become empty strings, so handle's equals check never sees null. Ids are trimmed, so "
     * main " and "main" match the selected profile.
     */
    public ServerboundMutateLootEntryPacket {
        action = action == null ? Action.UPDATE : action;
        configId = configId == null ? "" : configId.trim();
        poolId = poolId == null ? "" : poolId.trim();
    }

    public static void encode(ServerboundMutateLootEntryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130072_(packet.configId, 192);
        buffer.m_130072_(packet.poolId, 192);
        buffer.m_130130_(packet.entryIndex);
        buffer.m_130130_(packet.weight);
        buffer.m_130130_(packet.minCount);
        buffer.m_130130_(packet.maxCount);
        buffer.writeFloat(packet.chance);
    }

    /**
     * Reads in exactly the order encode writes; reordering either side misaligns every later
     * field.
     */
    public static ServerboundMutateLootEntryPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundMutateLootEntryPacket(
                buffer.m_130066_(Action.class),
                buffer.m_130136_(192),
                buffer.m_130136_(192),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readFloat()
        );
    }

    public static void handle(ServerboundMutateLootEntryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The pattern binding gives the later checks and the sync call the same menu instance.
            if (player == null
                    || !(player.f_36096_ instanceof LootManagerMenu menu)
                    || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }
            // A request for a profile other than the menu's selected one is dropped with no reply.
            if (!packet.configId.equals(menu.getSelectedConfigId())) {
                return;
            }
            if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) {
                return;
            }

            boolean success = packet.action == Action.DELETE
                    ? DecorLootConfigManager.deleteEntry(packet.configId, packet.poolId, packet.entryIndex)
                    : DecorLootConfigManager.updateEntrySettings(
                            packet.configId,
                            packet.poolId,
                            packet.entryIndex,
                            packet.weight,
                            packet.minCount,
                            packet.maxCount,
                            packet.chance
                    );
            // Resync only after a change succeeded; the result message below is sent either way.
            if (success) {
                SADecorNetwork.syncLootManager(player, menu, packet.configId);
            }

            SADecorNetwork.sendToPlayer(
                    player,
                    new ClientboundLootManagerResultPacket(
                            success,
                            Component.m_237113_(success
                                    ? (packet.action == Action.DELETE ? "Entry deleted." : "Entry updated.")
                                    : "Could not change the entry.")
                    )
            );
        });
        // The packet is marked handled at once, while the queued work runs later on the server
        // thread.
        context.setPacketHandled(true);
    }
}
