/*
 * Carries a request to add a loot entry described by a match string and an NBT string, rather than
 * by an inventory slot, to a pool of the selected loot profile. decode reads the fields in the
 * order encode writes them. The queued task in handle checks the open LootManagerMenu, permission,
 * selected profile and revision before it calls addMatchEntryToConfig, then re-syncs the menu on
 * success and reports the result.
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

public record ServerboundAddMatchLootEntryPacket(
        String configId,
        String poolId,
        String match,
        int weight,
        int minCount,
        int maxCount,
        float chance,
        String nbt) {

    /**
     * Nulls become empty strings and all four strings are trimmed, so the configId equality check
     * and the manager both receive trimmed values.
     */
    public ServerboundAddMatchLootEntryPacket {
        configId = configId == null ? "" : configId.trim();
        poolId = poolId == null ? "" : poolId.trim();
        match = match == null ? "" : match.trim();
        nbt = nbt == null ? "" : nbt.trim();
    }

    public static void encode(ServerboundAddMatchLootEntryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.configId, 192);
        buffer.m_130072_(packet.poolId, 192);
        buffer.m_130072_(packet.match, 192);
        buffer.m_130130_(packet.weight);
        buffer.m_130130_(packet.minCount);
        buffer.m_130130_(packet.maxCount);
        buffer.writeFloat(packet.chance);
        // The NBT text gets a limit of 32,767, far above the 192 used for the ids and the match
        // string; decode must use the same limits in the same order.
        buffer.m_130072_(packet.nbt, 32_767);
    }

    public static ServerboundAddMatchLootEntryPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundAddMatchLootEntryPacket(
                buffer.m_130136_(192),
                buffer.m_130136_(192),
                buffer.m_130136_(192),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.m_130136_(32_767));
    }

    public static void handle(ServerboundAddMatchLootEntryPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A failed guard here or in the next two checks returns without sending a result
            // packet, so the client gets no message for a missing permission, a changed profile
            // selection or a failed revision check.
            if (player == null || !(player.f_36096_ instanceof LootManagerMenu menu) || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }
            if (!packet.configId.equals(menu.getSelectedConfigId())) {
                return;
            }
            if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) {
                return;
            }
            // Weight, counts and chance are passed on exactly as received; this handler does no
            // clamping.
            boolean success = DecorLootConfigManager.addMatchEntryToConfig(
                    packet.configId,
                    packet.poolId,
                    packet.match,
                    packet.weight,
                    packet.minCount,
                    packet.maxCount,
                    packet.chance,
                    packet.nbt);
            if (success) {
                SADecorNetwork.syncLootManager(player, menu, packet.configId);
            }
            SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(
                    success,
                    Component.m_237113_(success ? "Entry added." : "Could not add the entry.")));
        });
        context.setPacketHandled(true);
    }
}
