/*
 * Sets up one Forge network channel for the mod, registers 45 packet types on it, and provides
 * helpers that send packets to one player, to the server, to players tracking a chunk, or to
 * players near a block. Most of the logic serves the loot manager screen. A revision check guards
 * edits. A full resync serializes all profiles, cuts the bytes into numbered chunks under a fresh
 * session id, and then sends per-profile usage counts. All state is static: the channel, the
 * running packet id used during registration, and the session counter shared by every player's
 * sync.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootProfileUsage;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SADecorNetwork {
    /**
     * Both accept predicates require the peer's version string to equal this one exactly, so a
     * client and server with differing values are rejected on this channel. The packet ids
     * assigned in register() only line up when both sides agree on this value.
     */
    private static final String PROTOCOL_VERSION = "22";
    /**
     * Process-wide counter. Each call to syncLootManager takes the next value, so every chunk of
     * one sync carries the same id and a later sync gets a new one, whichever player it targets.
     */
    private static final AtomicInteger PROFILE_SYNC_SESSION = new AtomicInteger();
    /**
     * 48 * 1024 = 49152 bytes of profile data per chunk packet.
     */
    private static final int PROFILE_SYNC_CHUNK_BYTES = 48 * 1024;
    /**
     * 32 * 1024 * 1024 = 33554432 bytes; a serialized snapshot larger than this is not sent at
     * all. Keeping the total under this cap also keeps the chunk-count arithmetic far from int
     * overflow.
     */
    private static final int MAX_PROFILE_SYNC_BYTES = 32 * 1024 * 1024;
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("sa_decor", "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
            .serverAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
            .simpleChannel();
    /**
     * Next id to hand out in register(); it starts at 0 and rises by one per registration.
     */
    private static int packetId;

    /**
     * Private constructor: the class holds only static members and is not instantiated.
     */
    private SADecorNetwork() {
    }

    /**
     * Ids are handed out in call order, so the first packet gets 0, the second 1 and so on.
     * Moving, inserting or removing a line shifts the ids of all later packets. Both sides must
     * run the same list in the same order for a packet to be decoded as the type it was sent as.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++, ClientboundLootSearchStatePacket.class, ClientboundLootSearchStatePacket::encode, ClientboundLootSearchStatePacket::decode, ClientboundLootSearchStatePacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundLootSearchHoldPacket.class, ServerboundLootSearchHoldPacket::encode, ServerboundLootSearchHoldPacket::decode, ServerboundLootSearchHoldPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLootCrateOverlayStatePacket.class, ClientboundLootCrateOverlayStatePacket::encode, ClientboundLootCrateOverlayStatePacket::decode, ClientboundLootCrateOverlayStatePacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLockedHudPacket.class, ClientboundLockedHudPacket::encode, ClientboundLockedHudPacket::decode, ClientboundLockedHudPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundHudMessagePacket.class, ClientboundHudMessagePacket::encode, ClientboundHudMessagePacket::decode, ClientboundHudMessagePacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundKeycardSwipePacket.class, ClientboundKeycardSwipePacket::encode, ClientboundKeycardSwipePacket::decode, ClientboundKeycardSwipePacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundFuseBoxPopupPacket.class, ClientboundFuseBoxPopupPacket::encode, ClientboundFuseBoxPopupPacket::decode, ClientboundFuseBoxPopupPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLockpickStatePacket.class, ClientboundLockpickStatePacket::encode, ClientboundLockpickStatePacket::decode, ClientboundLockpickStatePacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundLockpickResultPacket.class, ServerboundLockpickResultPacket::encode, ServerboundLockpickResultPacket::decode, ServerboundLockpickResultPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundClearLockStatesPacket.class, ClientboundClearLockStatesPacket::encode, ClientboundClearLockStatesPacket::decode, ClientboundClearLockStatesPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLooseLootCollectedPacket.class, ClientboundLooseLootCollectedPacket::encode, ClientboundLooseLootCollectedPacket::decode, ClientboundLooseLootCollectedPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundManualLooseLootStatePacket.class, ClientboundManualLooseLootStatePacket::encode, ClientboundManualLooseLootStatePacket::decode, ClientboundManualLooseLootStatePacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLooseLootManagerPacket.class, ClientboundLooseLootManagerPacket::encode, ClientboundLooseLootManagerPacket::decode, ClientboundLooseLootManagerPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLooseLootManagerChunkPacket.class, ClientboundLooseLootManagerChunkPacket::encode, ClientboundLooseLootManagerChunkPacket::decode, ClientboundLooseLootManagerChunkPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundLooseLootManagerPacket.class, ServerboundLooseLootManagerPacket::encode, ServerboundLooseLootManagerPacket::decode, ServerboundLooseLootManagerPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundLooseLootBulkPacket.class, ServerboundLooseLootBulkPacket::encode, ServerboundLooseLootBulkPacket::decode, ServerboundLooseLootBulkPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLootProfileUsagePacket.class, ClientboundLootProfileUsagePacket::encode, ClientboundLootProfileUsagePacket::decode, ClientboundLootProfileUsagePacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundSpawnLootTestContainerPacket.class, ServerboundSpawnLootTestContainerPacket::encode, ServerboundSpawnLootTestContainerPacket::decode, ServerboundSpawnLootTestContainerPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundVisualRotationPacket.class, ClientboundVisualRotationPacket::encode, ClientboundVisualRotationPacket::decode, ClientboundVisualRotationPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundVisualRotationBulkPacket.class, ClientboundVisualRotationBulkPacket::encode, ClientboundVisualRotationBulkPacket::decode, ClientboundVisualRotationBulkPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundVisualRotationChunkPacket.class, ClientboundVisualRotationChunkPacket::encode, ClientboundVisualRotationChunkPacket::decode, ClientboundVisualRotationChunkPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundElectricalConnectionsPacket.class, ClientboundElectricalConnectionsPacket::encode, ClientboundElectricalConnectionsPacket::decode, ClientboundElectricalConnectionsPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundStartBarricadeBuildPacket.class, ServerboundStartBarricadeBuildPacket::encode, ServerboundStartBarricadeBuildPacket::decode, ServerboundStartBarricadeBuildPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundCancelBarricadeBuildPacket.class, ServerboundCancelBarricadeBuildPacket::encode, ServerboundCancelBarricadeBuildPacket::decode, ServerboundCancelBarricadeBuildPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundBarricadeBuildStatePacket.class, ClientboundBarricadeBuildStatePacket::encode, ClientboundBarricadeBuildStatePacket::decode, ClientboundBarricadeBuildStatePacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundAddLootEntryPacket.class, ServerboundAddLootEntryPacket::encode, ServerboundAddLootEntryPacket::decode, ServerboundAddLootEntryPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLootManagerResultPacket.class, ClientboundLootManagerResultPacket::encode, ClientboundLootManagerResultPacket::decode, ClientboundLootManagerResultPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLootManagerProfilesPacket.class, ClientboundLootManagerProfilesPacket::encode, ClientboundLootManagerProfilesPacket::decode, ClientboundLootManagerProfilesPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundLootManagerProfileBytesChunkPacket.class, ClientboundLootManagerProfileBytesChunkPacket::encode, ClientboundLootManagerProfileBytesChunkPacket::decode, ClientboundLootManagerProfileBytesChunkPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundAddMatchLootEntryPacket.class, ServerboundAddMatchLootEntryPacket::encode, ServerboundAddMatchLootEntryPacket::decode, ServerboundAddMatchLootEntryPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundUpdateLootProfilePacket.class, ServerboundUpdateLootProfilePacket::encode, ServerboundUpdateLootProfilePacket::decode, ServerboundUpdateLootProfilePacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundCreateLootPoolPacket.class, ServerboundCreateLootPoolPacket::encode, ServerboundCreateLootPoolPacket::decode, ServerboundCreateLootPoolPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundMutateLootPoolPacket.class, ServerboundMutateLootPoolPacket::encode, ServerboundMutateLootPoolPacket::decode, ServerboundMutateLootPoolPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundDuplicateLootPoolPacket.class, ServerboundDuplicateLootPoolPacket::encode, ServerboundDuplicateLootPoolPacket::decode, ServerboundDuplicateLootPoolPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundMutateLootEntryPacket.class, ServerboundMutateLootEntryPacket::encode, ServerboundMutateLootEntryPacket::decode, ServerboundMutateLootEntryPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundReplaceLootEntryPacket.class, ServerboundReplaceLootEntryPacket::encode, ServerboundReplaceLootEntryPacket::decode, ServerboundReplaceLootEntryPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundLootProfileActionPacket.class, ServerboundLootProfileActionPacket::encode, ServerboundLootProfileActionPacket::decode, ServerboundLootProfileActionPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundSeedContainerItemPacket.class, ServerboundSeedContainerItemPacket::encode, ServerboundSeedContainerItemPacket::decode, ServerboundSeedContainerItemPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundDecorHoldActionStartPacket.class, ClientboundDecorHoldActionStartPacket::encode, ClientboundDecorHoldActionStartPacket::decode, ClientboundDecorHoldActionStartPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundDecorHoldActionSyncPacket.class, ClientboundDecorHoldActionSyncPacket::encode, ClientboundDecorHoldActionSyncPacket::decode, ClientboundDecorHoldActionSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundDecorHoldActionStopPacket.class, ClientboundDecorHoldActionStopPacket::encode, ClientboundDecorHoldActionStopPacket::decode, ClientboundDecorHoldActionStopPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundMechanicalLockPacket.class, ClientboundMechanicalLockPacket::encode, ClientboundMechanicalLockPacket::decode, ClientboundMechanicalLockPacket::handle);
        CHANNEL.registerMessage(packetId++, ClientboundMechanicalLockBulkPacket.class, ClientboundMechanicalLockBulkPacket::encode, ClientboundMechanicalLockBulkPacket::decode, ClientboundMechanicalLockBulkPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundDecorHoldActionInputPacket.class, ServerboundDecorHoldActionInputPacket::encode, ServerboundDecorHoldActionInputPacket::decode, ServerboundDecorHoldActionInputPacket::handle);
        CHANNEL.registerMessage(packetId++, ServerboundDecorWorkbenchButtonPacket.class, ServerboundDecorWorkbenchButtonPacket::encode, ServerboundDecorWorkbenchButtonPacket::decode, ServerboundDecorWorkbenchButtonPacket::handle);
    }

    /**
     * Targets the single given player through PacketDistributor.PLAYER; the player is captured in
     * the supplier lambda.
     */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Sends from the client side to the server over the same channel; only packet types registered
     * above can be encoded.
     */
    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void sendToTrackingChunk(ServerLevel level, BlockPos pos, Object packet) {
        // Returns without sending when level.m_46805_(pos) is false, so the chunk lookup below
        // runs only after that check passes.
        if (!level.m_46805_(pos)) {
            return;
        }
        // Recipients are the players the distributor counts as tracking the chunk returned by
        // level.m_46745_(pos).
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)), packet);
    }


    /**
     * Guards edits: returns true only when the menu's selected profile has the same id as configId
     * and DecorLootConfigManager reports that its revision still matches. Any other case past the
     * null checks resyncs the whole loot manager for this player, sends a failed result message,
     * and returns false so the caller can abort.
     */
    public static boolean ensureLootManagerRevisionCurrent(ServerPlayer player, LootManagerMenu menu, String configId) {
        // A missing player, menu or id, or a blank id, fails at once with no resync and no message
        // to the client.
        if (player == null || menu == null || configId == null || configId.isBlank()) {
            return false;
        }
        LootManagerMenu.ProfileSnapshot snapshot = menu.getSelectedProfile();
        // Both conditions are needed: a matching revision under a different selected id still
        // counts as stale.
        if (configId.equals(snapshot.id()) && DecorLootConfigManager.revisionMatches(configId, snapshot.revision())) {
            return true;
        }
        // The refreshed profile chunks and usage packet are queued before the failure message
        // below.
        syncLootManager(player, menu, configId);
        sendToPlayer(player, new ClientboundLootManagerResultPacket(false, Component.m_237113_("This profile changed in another editor. Reloaded the latest version; review and try again.")));
        return false;
    }

    /**
     * Rebuilds the profile list from the sorted config ids and updates the server-side menu. It
     * then sends the client the serialized profiles in chunks, followed by one usage packet. The
     * usage packet goes out even when the profile data is too large to send.
     */
    public static void syncLootManager(ServerPlayer player, LootManagerMenu menu, String preferredId) {
        List<String> ids = LootCrateWandItem.getSortedConfigIds();
        List<LootManagerMenu.ProfileSnapshot> profiles = LootManagerMenu.buildProfiles(ids);
        menu.replaceProfiles(profiles, preferredId);
        // Selection is read after replaceProfiles, so the chunks carry the id that call settled on
        // rather than preferredId as passed.
        String selected = menu.getSelectedConfigId();
        // Profiles are written to a temporary unpooled buffer only to measure the total size and
        // copy the bytes out.
        FriendlyByteBuf snapshotBuffer = new FriendlyByteBuf(Unpooled.buffer());
        LootManagerMenu.writeProfiles(snapshotBuffer, profiles);
        int totalBytes = snapshotBuffer.readableBytes();
        // Over the cap, the buffer is released and a failure message is sent instead of any
        // chunks.
        if (totalBytes > MAX_PROFILE_SYNC_BYTES) {
            snapshotBuffer.release();
            sendToPlayer(player, new ClientboundLootManagerResultPacket(false, Component.m_237113_("Loot Manager data is too large to sync safely (over 32 MiB). Split the largest profiles.")));
        } else {
            byte[] bytes = new byte[totalBytes];
            // getBytes from the reader index copies all readable bytes without moving the index.
            // The buffer is released right after, since only the array is used from here on.
            snapshotBuffer.getBytes(snapshotBuffer.readerIndex(), bytes);
            snapshotBuffer.release();
            // Send the serialized profiles in fixed-size chunks tagged with one session id.
            int totalChunks = Math.max(1, (bytes.length + PROFILE_SYNC_CHUNK_BYTES - 1) / PROFILE_SYNC_CHUNK_BYTES);
            // One session id covers all chunks of this sync; each chunk also carries its index,
            // the chunk total and the selected id.
            int session = PROFILE_SYNC_SESSION.incrementAndGet();
            // totalChunks is a ceiling division with a floor of one. For example, 100000 bytes
            // gives (100000 + 49151) / 49152 = 3 chunks covering 0–49152, 49152–98304 and
            // 98304–100000, the last holding 1696 bytes. An empty snapshot still yields one chunk
            // with an empty payload, so the client receives at least one packet for the session.
            for (int chunk = 0; chunk < totalChunks; chunk++) {
                int from = chunk * PROFILE_SYNC_CHUNK_BYTES;
                // Math.min trims the final chunk to the bytes that remain.
                int to = Math.min(bytes.length, from + PROFILE_SYNC_CHUNK_BYTES);
                // Each payload is its own copy of the slice, so the packets do not share the bytes
                // array.
                byte[] payload = Arrays.copyOfRange(bytes, from, to);
                sendToPlayer(player, new ClientboundLootManagerProfileBytesChunkPacket(session, chunk, totalChunks, selected, payload));
            }
        }

        List<ClientboundLootProfileUsagePacket.Entry> usage = new ArrayList<>();
        // Counts for all ids are taken in one call against player.f_8924_.
        Map<String, DecorLootProfileUsage.Usage> usageMap = DecorLootProfileUsage.countAll(player.f_8924_, ids);
        for (String id : ids) {
            // An id absent from the map reports Usage.EMPTY, so the list has exactly one entry per
            // config id, in the same sorted order as the profiles.
            DecorLootProfileUsage.Usage value = usageMap.getOrDefault(id, DecorLootProfileUsage.Usage.EMPTY);
            usage.add(new ClientboundLootProfileUsagePacket.Entry(id, value.containers(), value.looseLoot(), value.looseLootConfigs(), value.staleLoadedContainers()));
        }
        sendToPlayer(player, new ClientboundLootProfileUsagePacket(usage));
    }

    public static void clearLockStates(ServerPlayer player) {
        // Sends the shared INSTANCE rather than building a new packet each time.
        sendToPlayer(player, ClientboundClearLockStatesPacket.INSTANCE);
    }

    public static void sendToPlayersNear(ServerLevel level, BlockPos pos, Object packet) {
        // Only players in this level are checked; players in other levels do not receive the
        // packet.
        for (ServerPlayer player : level.m_6907_()) {
            // The value of m_20275_ measured to the block's center (each coordinate plus 0.5) is
            // compared with 64 * 64 = 4096. A player whose value equals exactly 4096 still
            // receives the packet.
            if (player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D * 64.0D) {
                sendToPlayer(player, packet);
            }
        }
    }
}
