/*
 * Carries a request from the loot manager screen to add the item in one of the player's main
 * inventory slots to a pool of a loot profile, optionally with up to eight linked slots that make
 * it a kit. encode and decode move the fields through the buffer in one fixed order, handle queues
 * handleOnServer, and handleOnServer checks the open LootManagerMenu, permission, selected
 * profile, profile existence and revision before reading any slot. Counts, chances and weight are
 * clamped on the server before the manager saves the entry, and after the menu check each outcome
 * except a failed revision check sends a ClientboundLootManagerResultPacket back.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundAddLootEntryPacket(
        String configId,
        String poolId,
        int mainSlot,
        List<LinkedSlot> linkedSlots,
        int weight,
        int minCount,
        int maxCount,
        float chance,
        boolean preserveNbt) {

    /**
     * Limit passed with both id strings in encode and decode, so the two sides must use the same
     * value.
     */
    private static final int MAX_CONFIG_ID_LENGTH = 128;
    /**
     * Cap on linked kit slots: encode sends at most this many, and decode rejects a larger count.
     */
    private static final int MAX_LINKED_ENTRIES = 8;
    /**
     * Main item and linked items are accepted only from slots 0 to 35; see isMainInventorySlot.
     */
    private static final int MAIN_INVENTORY_SIZE = 36;

    /**
     * One extra slot of a kit with its own count range and chance, clamped the same way as the
     * main entry.
     */
    public record LinkedSlot(int slot, int minCount, int maxCount, float chance) {
    }

    /**
     * Null ids become empty strings and both are trimmed, so the equals check against the menu's
     * selected id compares trimmed text; List.copyOf makes the stored list unmodifiable and throws
     * on null elements.
     */
    public ServerboundAddLootEntryPacket {
        configId = configId == null ? "" : configId.trim();
        poolId = poolId == null ? "" : poolId.trim();
        linkedSlots = linkedSlots == null ? List.of() : List.copyOf(linkedSlots);
    }

    public static void encode(ServerboundAddLootEntryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.configId, MAX_CONFIG_ID_LENGTH);
        buffer.m_130072_(packet.poolId, MAX_CONFIG_ID_LENGTH);
        buffer.m_130130_(packet.mainSlot);
        // Entries past the eighth are dropped rather than sent, which keeps the count inside the
        // range decode accepts. Example: 10 linked slots are written as a count of 8 followed by
        // the first 8 entries.
        int linkedSize = Math.min(MAX_LINKED_ENTRIES, packet.linkedSlots.size());
        buffer.m_130130_(linkedSize);
        for (int i = 0; i < linkedSize; i++) {
            LinkedSlot linked = packet.linkedSlots.get(i);
            buffer.m_130130_(linked.slot());
            buffer.m_130130_(linked.minCount());
            buffer.m_130130_(linked.maxCount());
            buffer.writeFloat(linked.chance());
        }
        buffer.m_130130_(packet.weight);
        buffer.m_130130_(packet.minCount);
        buffer.m_130130_(packet.maxCount);
        buffer.writeFloat(packet.chance);
        buffer.writeBoolean(packet.preserveNbt);
    }

    public static ServerboundAddLootEntryPacket decode(FriendlyByteBuf buffer) {
        String configId = buffer.m_130136_(MAX_CONFIG_ID_LENGTH);
        String poolId = buffer.m_130136_(MAX_CONFIG_ID_LENGTH);
        int mainSlot = buffer.m_130242_();
        int linkedSize = buffer.m_130242_();
        // A count outside 0 to 8 aborts decoding with an exception before the ArrayList is sized
        // from it.
        if (linkedSize < 0 || linkedSize > MAX_LINKED_ENTRIES) {
            throw new IllegalArgumentException("Invalid linked kit size: " + linkedSize);
        }
        List<LinkedSlot> linkedSlots = new ArrayList<>(linkedSize);
        for (int i = 0; i < linkedSize; i++) {
            linkedSlots.add(new LinkedSlot(
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.readFloat()));
        }
        // Java evaluates arguments left to right, so these reads follow encode's write order:
        // weight, minCount, maxCount, chance, then preserveNbt.
        return new ServerboundAddLootEntryPacket(
                configId,
                poolId,
                mainSlot,
                linkedSlots,
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.readBoolean());
    }

    public static void handle(ServerboundAddLootEntryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The checks and inventory reads run in the queued task on the server thread, not on the
        // network thread that delivered the packet.
        context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
        context.setPacketHandled(true);
    }

    private static void handleOnServer(ServerboundAddLootEntryPacket packet, ServerPlayer player) {
        if (player == null || !(player.f_36096_ instanceof LootManagerMenu menu)) {
            return;
        }
        if (!DecorLootAdminPermissions.canManage(player)) {
            sendResult(player, false, Component.m_237113_("You do not have permission to edit loot profiles."));
            return;
        }
        if (!packet.configId.equals(menu.getSelectedConfigId())) {
            sendResult(player, false, Component.m_237113_("The selected loot profile changed. Try saving again."));
            return;
        }
        if (!DecorLootConfigManager.has(packet.configId)) {
            sendResult(player, false, Component.m_237113_("Loot profile not found: " + packet.configId));
            return;
        }
        // When the revision check fails, the handler stops without sending a result of its own.
        if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) {
            return;
        }
        if (!isMainInventorySlot(packet.mainSlot)) {
            sendResult(player, false, Component.m_237113_("Invalid main inventory slot."));
            return;
        }
        // The item is taken from the server-side inventory, so the client only names a slot; if
        // m_41619_ is true for that stack, the add is refused with the "no longer exists" message.
        ItemStack mainStack = player.m_150109_().m_8020_(packet.mainSlot);
        if (mainStack.m_41619_()) {
            sendResult(player, false, Component.m_237113_("The selected inventory item no longer exists."));
            return;
        }
        // usedSlots keeps the first occurrence of each linked slot. A slot out of range, equal to
        // mainSlot, repeated, or holding a stack with m_41619_ true is skipped silently, and the
        // remaining slots are kept.
        Set<Integer> usedSlots = new LinkedHashSet<>();
        List<DecorLootConfigManager.LinkedInventoryStack> linkedStacks = new ArrayList<>();
        for (LinkedSlot linked : packet.linkedSlots) {
            if (!isMainInventorySlot(linked.slot()) || linked.slot() == packet.mainSlot || !usedSlots.add(linked.slot())) {
                continue;
            }
            ItemStack linkedStack = player.m_150109_().m_8020_(linked.slot());
            if (linkedStack.m_41619_()) {
                continue;
            }
            // Bounds are reordered and kept in 1..64: min 70 and max 5 give safeLinkedMin 5 and
            // safeLinkedMax 64, while min 0 and max 0 give 1 and 1.
            int safeLinkedMin = Math.max(1, Math.min(64, Math.min(linked.minCount(), linked.maxCount())));
            int safeLinkedMax = Math.max(safeLinkedMin,
                    Math.min(64, Math.max(linked.minCount(), linked.maxCount())));
            // Chance is held in 0.0001..1, so 0 becomes 0.0001 and 2.5 becomes 1.
            float safeLinkedChance = Math.max(0.0001F, Math.min(1.0F, linked.chance()));
            linkedStacks.add(new DecorLootConfigManager.LinkedInventoryStack(
                    linkedStack.m_41777_(),
                    safeLinkedMin,
                    safeLinkedMax,
                    safeLinkedChance));
        }
        // Weight is held in 1..1,000,000, so -3 becomes 1 and 5,000,000 becomes 1,000,000. The
        // main count range and chance then use the same clamps as the linked slots.
        int safeWeight = Math.max(1, Math.min(1_000_000, packet.weight));
        int safeMin = Math.max(1, Math.min(64, Math.min(packet.minCount, packet.maxCount)));
        int safeMax = Math.max(safeMin, Math.min(64, Math.max(packet.minCount, packet.maxCount)));
        float safeChance = Math.max(0.0001F, Math.min(1.0F, packet.chance));
        boolean saved = DecorLootConfigManager.addInventoryEntryToConfig(
                packet.configId,
                packet.poolId,
                mainStack.m_41777_(),
                safeWeight,
                safeMin,
                safeMax,
                safeChance,
                packet.preserveNbt,
                linkedStacks);
        // The menu is re-synced only after a successful save. The message says "Kit" only when at
        // least one linked stack survived filtering, so a request whose linked slots were all
        // skipped reports "Item".
        if (saved) {
            SADecorNetwork.syncLootManager(player, menu, packet.configId);
            sendResult(player, true, Component.m_237113_(linkedStacks.isEmpty()
                    ? "Item added to " + packet.configId + "."
                    : "Kit added to " + packet.configId + "."));
        } else {
            sendResult(player, false, Component.m_237113_("Could not save the loot entry."));
        }
    }

    private static boolean isMainInventorySlot(int slot) {
        return slot >= 0 && slot < MAIN_INVENTORY_SIZE;
    }

    private static void sendResult(ServerPlayer player, boolean success, Component message) {
        SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(success, message));
    }
}
