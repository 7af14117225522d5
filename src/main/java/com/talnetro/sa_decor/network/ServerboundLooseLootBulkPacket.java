/*
 * Carries a client request to remove, or to reassign the profile of, many Loose Loot markers at
 * once, and applies it on the server. The constructors normalize and cap the input. encode and
 * decode use the same field order. handle runs on the server work queue: it checks the sender,
 * resolves each target's dimension, edits that level's DecorLooseLootSavedData and notifies nearby
 * players of each change. It then reports how many markers changed and resyncs the manager list.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLooseLootSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundLooseLootBulkPacket(
    Action action,
    List<Target> targets,
    String profileId
) {

    /**
     * Cap on targets per packet, kept on both sides: the constructor keeps only the first 512, and
     * decode rejects a larger count, so a packet built here always decodes.
     */
    private static final int MAX_TARGETS = 512;

    public enum Action {
        SET_PROFILE,
        REMOVE
    }

    /**
     * One marker location, given as a dimension id string and a position in packed long form; a
     * null dimension becomes an empty string so encode never writes null.
     */
    public record Target(String dimension, long packedPos) {
        public Target {
            dimension = dimension == null ? "" : dimension;
        }
    }

    /**
     * Normalizes every field so encode never sees null. A missing action defaults to REMOVE and
     * the profile id is trimmed. Targets are cut to MAX_TARGETS and copied into an immutable list;
     * for example, 600 targets keep indices 0 to 511.
     */
    public ServerboundLooseLootBulkPacket {
        action = action == null ? Action.REMOVE : action;
        targets = targets == null
            ? List.of()
            : List.copyOf(targets.subList(0, Math.min(targets.size(), MAX_TARGETS)));
        profileId = profileId == null ? "" : profileId.trim();
    }

    /**
     * Writes the action, the profile id (limit 192), the target count, then each target's
     * dimension (limit 256) and packed position; decode must read in exactly this order.
     */
    public static void encode(ServerboundLooseLootBulkPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130072_(packet.profileId, 192);
        buffer.m_130130_(packet.targets.size());

        for (Target target : packet.targets) {
            buffer.m_130072_(target.dimension, 256);
            buffer.writeLong(target.packedPos);
        }
    }

    public static ServerboundLooseLootBulkPacket decode(FriendlyByteBuf buffer) {
        Action action = buffer.m_130066_(Action.class);
        String profileId = buffer.m_130136_(192);
        int size = buffer.m_130242_();
        // Rejects a negative or oversized count before allocating the list, so a malformed buffer
        // cannot ask for a huge one; the exception stops decoding.
        if (size < 0 || size > MAX_TARGETS) {
            throw new IllegalArgumentException("Invalid Loose Loot bulk target count: " + size);
        }

        List<Target> targets = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            targets.add(new Target(buffer.m_130136_(256), buffer.readLong()));
        }
        return new ServerboundLooseLootBulkPacket(action, targets, profileId);
    }

    public static void handle(ServerboundLooseLootBulkPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The body runs later as queued server work, while setPacketHandled below is called
        // straight away.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Senders who fail the LootManagerMenu check or lack manage permission are ignored
            // silently, with no result message.
            if (player == null || !(player.f_36096_ instanceof LootManagerMenu) || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }

            // An unknown replacement profile fails the whole batch before any marker is touched.
            if (packet.action == Action.SET_PROFILE && !DecorLootConfigManager.has(packet.profileId)) {
                result(player, false, "The selected replacement profile does not exist.");
                return;
            }

            int changed = 0;
            for (Target target : packet.targets) {
                // Targets whose dimension cannot be resolved are skipped and not counted.
                ServerLevel level = findLevel(player, target.dimension);
                if (level == null) {
                    continue;
                }

                BlockPos pos = BlockPos.m_122022_(target.packedPos);
                DecorLooseLootSavedData data = DecorLooseLootSavedData.get(level);
                // Only existing markers are edited, so SET_PROFILE never creates a new marker
                // here.
                if (data.getManualProfile(pos).isBlank()) {
                    continue;
                }

                // A block marked as a loot crate cannot also carry a Loose Loot marker; drop the marker instead.
                boolean conflictsWithCrate = DecorLootTargeting.findLootContainer(level, pos)
                    .map(found -> found.data().isMarkedAsLootCrate())
                    .orElse(false);
                // Conflicting markers are removed and nearby clients are told, but this never adds
                // to changed, even when the action is REMOVE.
                if (conflictsWithCrate) {
                    if (data.removeManualProfile(pos)) {
                        SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                    }
                    continue;
                }

                boolean success;
                if (packet.action == Action.REMOVE) {
                    success = data.removeManualProfile(pos);
                    if (success) {
                        SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                    }
                } else {
                    success = data.setManualProfile(pos, packet.profileId);
                    if (success) {
                        SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, true, false, packet.profileId));
                    }
                }

                // Only saves that report a change are counted. For example, with three targets
                // where one dimension is unresolvable and one has no marker, the player sees
                // "Updated 1 Loose Loot marker(s)."
                if (success) {
                    changed++;
                }
            }

            // Always reported as success, even when changed is 0, and always followed by a full
            // resync of the manager list.
            result(player, true, "Updated " + changed + " Loose Loot marker(s).");
            ServerboundLooseLootManagerPacket.sync(player);
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns null when building the key from the string throws; otherwise it returns whatever the
     * server's level lookup gives, and handle skips a null.
     */
    private static ServerLevel findLevel(ServerPlayer player, String dimension) {
        try {
            ResourceLocation id = new ResourceLocation(dimension);
            return player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        } catch (Exception ignored) {
            return null;
        }
    }

    private static void result(ServerPlayer player, boolean success, String text) {
        SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(success, Component.m_237113_(text)));
    }
}
