/*
 * Handles single-marker actions from the Loose Loot manager screen and builds the marker list sent
 * back to it. handle applies REMOVE, SET_PROFILE, TELEPORT or a server-wide CLEANUP to the given
 * dimension and packed position. It then always sends a result message followed by sync. sync
 * walks each server level's markers and drops those on loot crates. It sorts and caps the list and
 * sends it in numbered chunks stamped with one session number. The bulk packet calls the same sync
 * after its own edits.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLooseLootSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootProfileUsage;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundLooseLootManagerPacket(
    Action action,
    String dimension,
    long packedPos,
    String profileId
) {

    /**
     * Incremented once per sync call, so every chunk of one sync carries the same new session
     * number; it is atomic because sync is a shared static entry point.
     */
    private static final AtomicInteger SYNC_SESSION = new AtomicInteger();
    /**
     * Most entries one sync will send; anything past this after sorting is dropped and the chunks
     * are flagged as truncated.
     */
    private static final int MAX_SYNC_ENTRIES = 16_384;

    public enum Action {
        SYNC,
        REMOVE,
        SET_PROFILE,
        TELEPORT,
        CLEANUP
    }

    /**
     * A missing action defaults to SYNC, so an empty request only refreshes the list; dimension
     * and profile id are trimmed and never null.
     */
    public ServerboundLooseLootManagerPacket {
        action = action == null ? Action.SYNC : action;
        dimension = dimension == null ? "" : dimension.trim();
        profileId = profileId == null ? "" : profileId.trim();
    }

    /**
     * Field order here must match the argument order in decode: action, dimension (limit 256),
     * packed position, profile id (limit 192).
     */
    public static void encode(ServerboundLooseLootManagerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130072_(packet.dimension, 256);
        buffer.writeLong(packet.packedPos);
        buffer.m_130072_(packet.profileId, 192);
    }

    public static ServerboundLooseLootManagerPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundLooseLootManagerPacket(
            buffer.m_130066_(Action.class),
            buffer.m_130136_(256),
            buffer.readLong(),
            buffer.m_130136_(192)
        );
    }

    public static void handle(ServerboundLooseLootManagerPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !(player.f_36096_ instanceof LootManagerMenu) || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }

            boolean success = true;
            String message = "Loose Loot list refreshed.";

            // CLEANUP works across the whole server and ignores dimension and position; the
            // message reports the two counts returned by DecorLootProfileUsage.cleanup.
            if (packet.action == Action.CLEANUP) {
                DecorLootProfileUsage.CleanupResult cleanup = DecorLootProfileUsage.cleanup(player.f_8924_, true);
                message = "Cleanup removed " + cleanup.removed() + " stale marker(s) and fixed "
                    + cleanup.indexEntriesFixed() + " index entry/entries.";
            } else if (packet.action != Action.SYNC) {
                // A blank dimension is not parsed here but answered from the player (see
                // findLevel).
                ServerLevel targetLevel = findLevel(player, packet.dimension);
                BlockPos pos = BlockPos.m_122022_(packet.packedPos);

                if (targetLevel == null) {
                    success = false;
                    message = "Could not find the Loose Loot dimension.";
                } else {
                    DecorLooseLootSavedData data = DecorLooseLootSavedData.get(targetLevel);

                    switch (packet.action) {
                        // REMOVE reports failure when nothing was removed, and in that case sends
                        // no client update.
                        case REMOVE -> {
                            success = data.removeManualProfile(pos);
                            message = success ? "Loose Loot marker removed." : "Loose Loot marker no longer exists.";
                            if (success) {
                                SADecorNetwork.sendToPlayersNear(targetLevel, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                            }
                        }
                        case SET_PROFILE -> {
                            // Checks run in this order: crate conflict first, then a missing
                            // marker, then an unknown profile. A crate block therefore never gains
                            // a marker, and the removal notice is sent even if no marker existed
                            // there.
                            boolean conflictsWithCrate = DecorLootTargeting.findLootContainer(targetLevel, pos)
                                .map(target -> target.data().isMarkedAsLootCrate())
                                .orElse(false);
                            if (conflictsWithCrate) {
                                data.removeManualProfile(pos);
                                SADecorNetwork.sendToPlayersNear(targetLevel, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                                success = false;
                                message = "Conflicting Loose Loot marker removed: this block is a Loot Crate.";
                                break;
                            }
                            if (data.getManualProfile(pos).isBlank()) {
                                success = false;
                                message = "Loose Loot marker no longer exists.";
                                break;
                            }
                            if (!DecorLootConfigManager.has(packet.profileId)) {
                                success = false;
                                message = "The selected loot profile does not exist.";
                                break;
                            }
                            success = data.setManualProfile(pos, packet.profileId);
                            message = success ? "Loose Loot profile updated." : "Could not update Loose Loot profile.";
                            if (success) {
                                SADecorNetwork.sendToPlayersNear(targetLevel, pos, new ClientboundManualLooseLootStatePacket(pos, true, false, packet.profileId));
                            }
                        }
                        // Moves the player to the centre of the first clear spot above the marker,
                        // keeping their current facing; success stays true.
                        case TELEPORT -> {
                            if (data.getManualProfile(pos).isBlank()) {
                                success = false;
                                message = "Loose Loot marker no longer exists.";
                                break;
                            }
                            BlockPos safe = findSafeTeleport(targetLevel, pos);
                            player.m_8999_(targetLevel, safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
                            message = "Teleported near Loose Loot marker.";
                        }
                        // SYNC and CLEANUP never reach this switch, so the empty default only
                        // satisfies the enum switch.
                        default -> {
                        }
                    }
                }
            }

            // Every accepted request, failed or not, ends with a result message and then a full
            // resync.
            SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(success, Component.m_237113_(message)));
            sync(player);
        });
        context.setPacketHandled(true);
    }

    /**
     * Builds the list from each level the server iterates, one entry per marker in that level's
     * snapshot. It is not read-only: markers found on loot crates are removed from saved data and
     * nearby clients are told.
     */
    public static void sync(ServerPlayer player) {
        List<ClientboundLooseLootManagerPacket.Entry> entries = new ArrayList<>();

        for (ServerLevel level : player.f_8924_.m_129785_()) {
            String dimension = level.m_46472_().m_135782_().toString();
            DecorLooseLootSavedData looseData = DecorLooseLootSavedData.get(level);
            for (Map.Entry<BlockPos, String> marker : looseData.manualProfilesSnapshot().entrySet()) {
                BlockPos pos = marker.getKey();
                // Stays the block label when the position check below fails, so no block state is
                // read for such positions.
                String blockId = "<unloaded>";

                if (level.m_46805_(pos)) {
                    // Markers on blocks that became loot crates are removed and left out of the list.
                    boolean conflictsWithCrate = DecorLootTargeting.findLootContainer(level, pos)
                        .map(target -> target.data().isMarkedAsLootCrate())
                        .orElse(false);
                    if (conflictsWithCrate) {
                        looseData.removeManualProfile(pos);
                        SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                        continue;
                    }

                    // A null registry key falls back to the label minecraft:air.
                    ResourceLocation resolved = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_());
                    blockId = resolved == null ? "minecraft:air" : resolved.toString();
                }

                entries.add(new ClientboundLooseLootManagerPacket.Entry(dimension, pos.m_121878_(), blockId, marker.getValue()));
            }
        }

        // Sorting by dimension and then packed position gives a stable order, and it decides which
        // entries survive the cap.
        entries.sort(Comparator.comparing(ClientboundLooseLootManagerPacket.Entry::dimension)
            .thenComparingLong(ClientboundLooseLootManagerPacket.Entry::packedPos));
        boolean truncated = entries.size() > MAX_SYNC_ENTRIES;
        if (truncated) {
            entries = new ArrayList<>(entries.subList(0, MAX_SYNC_ENTRIES));
        }

        int chunkSize = ClientboundLooseLootManagerChunkPacket.MAX_ENTRIES_PER_CHUNK;
        // Ceiling division with a floor of one. For a chunk size of 100, 250 entries give 3 chunks
        // (100, 100, 50), and an empty list still sends one empty chunk carrying the session and
        // truncated flag.
        int totalChunks = Math.max(1, (entries.size() + chunkSize - 1) / chunkSize);
        int session = SYNC_SESSION.incrementAndGet();
        for (int chunk = 0; chunk < totalChunks; chunk++) {
            int from = chunk * chunkSize;
            int to = Math.min(entries.size(), from + chunkSize);
            List<ClientboundLooseLootManagerPacket.Entry> chunkEntries = from < to ? new ArrayList<>(entries.subList(from, to)) : List.of();
            SADecorNetwork.sendToPlayer(player, new ClientboundLooseLootManagerChunkPacket(session, chunk, totalChunks, truncated, chunkEntries));
        }
    }

    // Looks up to five blocks above the marker for a spot with two empty collision shapes stacked.
    private static BlockPos findSafeTeleport(ServerLevel level, BlockPos marker) {
        // Starts at dy 1 so the player is never placed in the marker block itself. If none of the
        // five positions is clear, it returns marker.m_7494_() without checking it.
        for (int dy = 1; dy <= 5; dy++) {
            BlockPos feet = marker.m_6630_(dy);
            if (level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) {
                return feet;
            }
        }
        return marker.m_7494_();
    }

    /**
     * A null or blank dimension is answered from the player instead of parsed. A parse failure
     * returns null, which handle reports as a missing dimension.
     */
    private static ServerLevel findLevel(ServerPlayer player, String dimension) {
        if (dimension == null || dimension.isBlank()) {
            return player.m_284548_();
        }

        try {
            ResourceLocation id = new ResourceLocation(dimension);
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            return player.f_8924_.m_129880_(key);
        } catch (Exception ignored) {
            return null;
        }
    }
}
