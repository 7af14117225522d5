/*
 * Sends an edited loot profile's settings from the loot manager menu to the server, which saves
 * them through DecorLootConfigManager.updateProfileSettings and replies with a
 * ClientboundLootManagerResultPacket. The compact constructor turns null strings into empty ones
 * and trims all four string fields. This happens both when the client builds the packet and when
 * decode rebuilds it. Before saving, handleServer checks the player, the open menu, the
 * permissions, the selected profile and the manager revision, and it resyncs the menu only after a
 * successful save. Chance percentages travel as whole ints and become fractions on the server.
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

public record ServerboundUpdateLootProfilePacket(
        String configId, String displayName, String description, int rollsMin, int rollsMax,
        boolean perPlayer, boolean allowDuplicates, boolean clearBeforeGenerate, boolean searchEnabled,
        boolean emptyEnabled, int emptyChancePercent, boolean lockEnabled, int lockChancePercent, boolean lockpick,
        boolean respawnEnabled, int respawnTicks, boolean respawnOnlyIfEmpty, boolean respawnClearBefore,
        boolean openPassEnabled, String openPassItem, int openPassAmount, boolean openPassConsume
) {
    public ServerboundUpdateLootProfilePacket {
        configId = configId == null ? "" : configId.trim();
        displayName = displayName == null ? "" : displayName.trim();
        description = description == null ? "" : description.trim();
        openPassItem = openPassItem == null ? "" : openPassItem.trim();
    }

    public static void encode(ServerboundUpdateLootProfilePacket packet, FriendlyByteBuf buf) {
        // Each string's size argument must match the one decode passes for the same field, and the
        // field order must match decode's reads.
        buf.m_130072_(packet.configId, 192);
        buf.m_130072_(packet.displayName, 192);
        buf.m_130072_(packet.description, 2048);
        buf.m_130130_(packet.rollsMin);
        buf.m_130130_(packet.rollsMax);
        buf.writeBoolean(packet.perPlayer);
        buf.writeBoolean(packet.allowDuplicates);
        buf.writeBoolean(packet.clearBeforeGenerate);
        buf.writeBoolean(packet.searchEnabled);
        buf.writeBoolean(packet.emptyEnabled);
        buf.m_130130_(packet.emptyChancePercent);
        buf.writeBoolean(packet.lockEnabled);
        buf.m_130130_(packet.lockChancePercent);
        buf.writeBoolean(packet.lockpick);
        buf.writeBoolean(packet.respawnEnabled);
        buf.m_130130_(packet.respawnTicks);
        buf.writeBoolean(packet.respawnOnlyIfEmpty);
        buf.writeBoolean(packet.respawnClearBefore);
        buf.writeBoolean(packet.openPassEnabled);
        buf.m_130072_(packet.openPassItem, 192);
        buf.m_130130_(packet.openPassAmount);
        buf.writeBoolean(packet.openPassConsume);
    }

    public static ServerboundUpdateLootProfilePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow the record's component
        // order, which is the order encode writes.
        return new ServerboundUpdateLootProfilePacket(
                buf.m_130136_(192), buf.m_130136_(192), buf.m_130136_(2048), buf.m_130242_(), buf.m_130242_(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.m_130242_(), buf.readBoolean(), buf.m_130242_(), buf.readBoolean(), buf.readBoolean(), buf.m_130242_(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.m_130136_(192), buf.m_130242_(), buf.readBoolean()
        );
    }

    public static void handle(ServerboundUpdateLootProfilePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // The sender is fetched inside the deferred task, and handleServer rejects a null sender.
        ctx.enqueueWork(() -> handleServer(packet, ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private static void handleServer(ServerboundUpdateLootProfilePacket packet, ServerPlayer player) {
        // Stops without a reply unless the player has a LootManagerMenu open and may manage loot.
        // The pattern binds menu for the checks below.
        if (player == null || !(player.f_36096_ instanceof LootManagerMenu menu) || !DecorLootAdminPermissions.canManage(player)) return;
        // A packet whose configId differs from the menu's currently selected profile is refused
        // with a failure message.
        if (!packet.configId.equals(menu.getSelectedConfigId())) { result(player, false, "O perfil selecionado mudou."); return; }
        // If the revision check fails, this method stops without sending its own result packet.
        if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) return;
        // Percentages are divided by 100, so 25 becomes 0.25F. The other ints pass through
        // unchanged, with no range checks here.
        boolean ok = DecorLootConfigManager.updateProfileSettings(packet.configId, packet.displayName, packet.description, packet.rollsMin, packet.rollsMax,
                packet.perPlayer, packet.allowDuplicates, packet.clearBeforeGenerate, packet.searchEnabled, packet.emptyEnabled, packet.emptyChancePercent / 100F,
                packet.lockEnabled, packet.lockChancePercent / 100F, packet.lockpick, packet.respawnEnabled, packet.respawnTicks, packet.respawnOnlyIfEmpty,
                packet.respawnClearBefore, packet.openPassEnabled, packet.openPassItem, packet.openPassAmount, packet.openPassConsume);
        // The menu is resynced only after a successful save. A failed save just sends the error
        // result.
        if (ok) { SADecorNetwork.syncLootManager(player, menu, packet.configId); result(player, true, "Profile saved."); }
        else result(player, false, "Could not save the profile.");
    }

    /**
     * Wraps the text in a Component and sends the result only to this player.
     */
    private static void result(ServerPlayer player, boolean ok, String message) {
        SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(ok, Component.m_237113_(message)));
    }
}
