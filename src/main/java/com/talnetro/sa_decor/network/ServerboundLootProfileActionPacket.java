/*
 * Applies loot profile commands from the loot manager menu: reload, create, create from preset,
 * duplicate, three kinds of delete, export, import and a plain resync. handle checks the sender,
 * the open menu and permissions, and allows deletes only for the menu's selected profile at its
 * current revision. It runs the one chosen action against DecorLootConfigManager or
 * DecorLootProfileUsage. It then resyncs the menu with a preferred profile id and reports the
 * result. sourceId and targetId change meaning by action; for example, sourceId is the preset for
 * CREATE_PRESET, and targetId is the replacement for DELETE_REPLACE.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLooseLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootProfileUsage;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundLootProfileActionPacket(Action action, String sourceId, String targetId) {

    public enum Action {
        RELOAD,
        CREATE,
        CREATE_PRESET,
        DUPLICATE,
        DELETE,
        DELETE_FORCE,
        DELETE_REPLACE,
        EXPORT,
        IMPORT,
        SYNC
    }

    /**
     * A missing action defaults to RELOAD; ids are trimmed, so " a " and "a" name the same
     * profile.
     */
    public ServerboundLootProfileActionPacket {
        action = action == null ? Action.RELOAD : action;
        sourceId = sourceId == null ? "" : sourceId.trim();
        targetId = targetId == null ? "" : targetId.trim();
    }

    /**
     * Writes the action and then both ids, each with limit 192; decode reads them back in this
     * order.
     */
    public static void encode(ServerboundLootProfileActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130072_(packet.sourceId, 192);
        buffer.m_130072_(packet.targetId, 192);
    }

    public static ServerboundLootProfileActionPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundLootProfileActionPacket(buffer.m_130066_(Action.class), buffer.m_130136_(192), buffer.m_130136_(192));
    }

    public static void handle(ServerboundLootProfileActionPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // The pattern binding keeps the open menu, which the delete guard and the final resync
            // both use.
            if (!(player.f_36096_ instanceof LootManagerMenu menu) || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }

            // Deletes only apply to the profile currently selected in the menu, at its current revision.
            if ((packet.action == Action.DELETE || packet.action == Action.DELETE_FORCE || packet.action == Action.DELETE_REPLACE)
                && (!packet.sourceId.equals(menu.getSelectedConfigId()) || !SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.sourceId))) {
                // A delete that names another profile or fails the revision check is dropped here,
                // and this handler sends no result message for it.
                return;
            }

            // These defaults describe a failure, and each case overwrites them. preferred starts
            // as the source id and is the id passed to syncLootManager.
            boolean success = false;
            String preferred = packet.sourceId;
            boolean syncAfter = true;
            Component result = Component.m_237113_("Could not complete the action.");

            switch (packet.action) {
                case SYNC -> {
                    success = true;
                    result = Component.m_237113_("Profiles synchronized.");
                }
                case RELOAD -> {
                    DecorLootConfigManager.reload();
                    DecorLooseLootConfigManager.reload();
                    success = true;
                    result = Component.m_237113_("Loot profiles reloaded.");
                }
                case CREATE -> {
                    success = DecorLootConfigManager.createConfig(packet.targetId, false, true, false);
                    // On failure the menu is resynced only for DELETE, so this choice of preferred
                    // applies to successful creation.
                    preferred = success ? packet.targetId : packet.sourceId;
                    result = Component.m_237113_(success
                        ? "Profile created."
                        : "Could not create profile. Check the ID or duplicates.");
                }
                case CREATE_PRESET -> {
                    success = DecorLootConfigManager.createConfigFromPreset(packet.targetId, packet.sourceId);
                    preferred = success ? packet.targetId : "";
                    result = Component.m_237113_(success
                        ? "Profile created from preset."
                        : "Could not create profile from preset.");
                }
                case DUPLICATE -> {
                    success = DecorLootConfigManager.copyConfig(packet.sourceId, packet.targetId);
                    preferred = success ? packet.targetId : packet.sourceId;
                    result = Component.m_237113_(success ? "Profile duplicated." : "Could not duplicate profile.");
                }
                case DELETE -> {
                    // A plain DELETE refuses while any container, marker or static config rule
                    // still names the profile, and lists all three counts.
                    DecorLootProfileUsage.Usage usage = DecorLootProfileUsage.count(player.f_8924_, packet.sourceId);
                    if (usage.total() > 0) {
                        success = false;
                        preferred = packet.sourceId;
                        result = Component.m_237113_("Profile is still used by " + usage.containers()
                            + " container(s), " + usage.looseLoot() + " Loose Loot marker(s), and "
                            + usage.looseLootConfigs() + " static Loose Loot config rule(s). Replace references or force delete.");
                    } else {
                        success = DecorLootConfigManager.deleteConfig(packet.sourceId);
                        preferred = "";
                        result = Component.m_237113_(success ? "Profile deleted." : "Could not delete profile.");
                    }
                }
                case DELETE_FORCE -> {
                    success = DecorLootConfigManager.deleteConfig(packet.sourceId);
                    preferred = "";
                    result = Component.m_237113_(success
                        ? "Profile deleted. Existing references will be reported as missing."
                        : "Could not force-delete profile.");
                }
                case DELETE_REPLACE -> {
                    // The replacement must be non-blank, different from the source and existing;
                    // otherwise nothing is migrated or deleted.
                    if (packet.targetId.isBlank() || packet.targetId.equals(packet.sourceId) || !DecorLootConfigManager.has(packet.targetId)) {
                        success = false;
                        result = Component.m_237113_("Choose a different existing replacement profile.");
                    } else {
                        // References are migrated before the delete, so if deleteConfig fails the
                        // world already points at the target profile, and the failure message says
                        // so.
                        DecorLootProfileUsage.MigrationResult migration = DecorLootProfileUsage.replaceReferences(player.f_8924_, packet.sourceId, packet.targetId);
                        success = DecorLootConfigManager.deleteConfig(packet.sourceId);
                        preferred = packet.targetId;
                        result = Component.m_237113_(success
                            ? "Profile replaced in world references and deleted (" + migration.totalTouched() + " references touched)."
                            : "References were migrated, but the old profile file could not be deleted.");
                    }
                }
                case EXPORT -> {
                    success = DecorLootConfigManager.exportConfig(packet.sourceId);
                    preferred = packet.sourceId;
                    // Export changes no profile, so even a successful export skips the resync.
                    syncAfter = false;
                    result = Component.m_237113_(success
                        ? "Profile exported to survivorsarsenal/loot_crates_exports."
                        : "Could not export profile.");
                }
                case IMPORT -> {
                    success = DecorLootConfigManager.importConfig(packet.sourceId, packet.targetId);
                    preferred = success ? packet.targetId : "";
                    result = Component.m_237113_(success ? "Profile imported." : "Could not import profile.");
                }
            }

            // A resync follows every successful action except EXPORT. Among failures, only DELETE
            // resyncs, still passing the source id as preferred.
            if (success && syncAfter) {
                SADecorNetwork.syncLootManager(player, menu, preferred);
            } else if (!success && syncAfter && packet.action == Action.DELETE) {
                SADecorNetwork.syncLootManager(player, menu, preferred);
            }
            // SYNC sends no result message; every other action reports its outcome, including the
            // generic failure text if a case left it unchanged.
            if (packet.action != Action.SYNC) {
                SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(success, result));
            }
        });
        context.setPacketHandled(true);
    }
}
