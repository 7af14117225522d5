/*
 * Replaces one loot entry's item and settings and rebuilds its linked kit in a single call to
 * DecorLootConfigManager.replaceInventoryEntryAndKit. Items are named by inventory slot numbers
 * from the client and are read from the player's own inventory on the server. The linked list is
 * capped at MAX_LINKED when written and rejected when read if it is larger. handleOnServer checks
 * the sender, menu, permission, selected profile and revision. It then clamps every count, weight
 * and chance and removes duplicate or invalid linked specs before the update. On success it
 * resyncs the loot manager, and it always replies with a result message.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundReplaceLootEntryPacket(
        String configId,
        String poolId,
        int entryIndex,
        int replacementMainSlot,
        int weight,
        int minCount,
        int maxCount,
        float chance,
        boolean preserveNbt,
        List<LinkedSpec> linked
) {
    /**
     * Length cap for both id strings, passed to the buffer's string write and read.
     */
    private static final int MAX_TEXT = 192;
    /**
     * Most linked kit items per packet; encode truncates to it and decode throws above it.
     */
    private static final int MAX_LINKED = 8;
    /**
     * Valid slot numbers are 0 to 35; anything else counts as no inventory item.
     */
    private static final int INVENTORY_SIZE = 36;

    public ServerboundReplaceLootEntryPacket {
        configId = configId == null ? "" : configId.trim();
        poolId = poolId == null ? "" : poolId.trim();
        // List.copyOf gives an unmodifiable list and rejects null elements, so linked is never
        // null and the loops below can index it directly.
        linked = linked == null ? List.of() : List.copyOf(linked);
    }

    public static void encode(ServerboundReplaceLootEntryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.configId, MAX_TEXT);
        buffer.m_130072_(packet.poolId, MAX_TEXT);
        buffer.m_130130_(packet.entryIndex);
        buffer.writeInt(packet.replacementMainSlot);
        buffer.m_130130_(packet.weight);
        buffer.m_130130_(packet.minCount);
        buffer.m_130130_(packet.maxCount);
        buffer.writeFloat(packet.chance);
        buffer.writeBoolean(packet.preserveNbt);

        // A list of 11 specs sends only the first 8.
        int size = Math.min(MAX_LINKED, packet.linked.size());
        buffer.m_130130_(size);
        for (int index = 0; index < size; index++) {
            LinkedSpec spec = packet.linked.get(index);
            buffer.writeInt(spec.existingIndex());
            buffer.writeInt(spec.inventorySlot());
            buffer.m_130130_(spec.minCount());
            buffer.m_130130_(spec.maxCount());
            buffer.writeFloat(spec.chance());
        }
    }

    public static ServerboundReplaceLootEntryPacket decode(FriendlyByteBuf buffer) {
        String configId = buffer.m_130136_(MAX_TEXT);
        String poolId = buffer.m_130136_(MAX_TEXT);
        int entryIndex = buffer.m_130242_();
        int mainSlot = buffer.readInt();
        int weight = buffer.m_130242_();
        int min = buffer.m_130242_();
        int max = buffer.m_130242_();
        float chance = buffer.readFloat();
        boolean preserveNbt = buffer.readBoolean();

        int size = buffer.m_130242_();
        // Rejects a negative or oversized count before the list is allocated, so a bad count
        // cannot drive the read loop.
        if (size < 0 || size > MAX_LINKED) {
            throw new IllegalArgumentException("Invalid linked kit size: " + size);
        }

        List<LinkedSpec> linked = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            linked.add(new LinkedSpec(
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.readFloat()
            ));
        }
        return new ServerboundReplaceLootEntryPacket(
                configId,
                poolId,
                entryIndex,
                mainSlot,
                weight,
                min,
                max,
                chance,
                preserveNbt,
                linked
        );
    }

    public static void handle(ServerboundReplaceLootEntryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The sender is read when the queued work runs, and handleOnServer rejects a null player
        // first.
        context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
        context.setPacketHandled(true);
    }

    private static void handleOnServer(ServerboundReplaceLootEntryPacket packet, ServerPlayer player) {
        if (player == null || !(player.f_36096_ instanceof LootManagerMenu menu) || !DecorLootAdminPermissions.canManage(player)) {
            return;
        }
        // Unlike the other checks, this also confirms the profile still exists before anything is
        // read from the inventory.
        if (!packet.configId.equals(menu.getSelectedConfigId()) || !DecorLootConfigManager.has(packet.configId)) {
            send(player, false, "The selected profile changed or no longer exists.");
            return;
        }
        if (!SADecorNetwork.ensureLootManagerRevisionCurrent(player, menu, packet.configId)) {
            return;
        }

        // If replacementMainSlot is outside 0 to 35, ItemStack.f_41583_ is passed on as the main
        // item instead of an inventory stack.
        ItemStack replacementMain = ItemStack.f_41583_;
        if (isInventorySlot(packet.replacementMainSlot)) {
            replacementMain = player.m_150109_().m_8020_(packet.replacementMainSlot).m_41777_();
            // A valid slot that is now empty fails the whole request rather than falling back.
            if (replacementMain.m_41619_()) {
                send(player, false, "The replacement main item no longer exists.");
                return;
            }
        }

        List<DecorLootConfigManager.LinkedEntryReplacement> replacements = new ArrayList<>();
        Set<Integer> usedInventorySlots = new HashSet<>();
        Set<Integer> usedExistingIndices = new HashSet<>();
        for (LinkedSpec spec : packet.linked) {
            // Orders, then clamps, a linked spec's counts to 1 to 64. For example, min 10 and max
            // 3 give 3 and 10, and min 0 and max 80 give 1 and 64. Chance is held to 0.0001 to 1,
            // so 0 becomes 0.0001 and 2.5 becomes 1.
            int safeMin = Math.max(1, Math.min(64, Math.min(spec.minCount(), spec.maxCount())));
            int safeMax = Math.max(safeMin, Math.min(64, Math.max(spec.minCount(), spec.maxCount())));
            float safeChance = Math.max(0.0001F, Math.min(1.0F, spec.chance()));
            // A non-negative existingIndex points at an entry already in the kit. It wins over
            // inventorySlot, and the item is sent as f_41583_ with only the new settings.
            if (spec.existingIndex() >= 0) {
                // A repeated existing index is skipped, so only its first spec counts.
                if (!usedExistingIndices.add(spec.existingIndex())) {
                    continue;
                }
                replacements.add(new DecorLootConfigManager.LinkedEntryReplacement(
                        spec.existingIndex(),
                        ItemStack.f_41583_,
                        safeMin,
                        safeMax,
                        safeChance
                ));
                continue;
            }
            // Slots outside the inventory, the main item's own slot, and repeated slots are
            // skipped. The set is only updated when the first two checks pass.
            if (!isInventorySlot(spec.inventorySlot())
                    || spec.inventorySlot() == packet.replacementMainSlot
                    || !usedInventorySlots.add(spec.inventorySlot())) {
                continue;
            }
            // An empty slot is skipped after being marked used, so a later spec for the same slot
            // is skipped too.
            ItemStack stack = player.m_150109_().m_8020_(spec.inventorySlot());
            if (stack.m_41619_()) {
                continue;
            }
            replacements.add(new DecorLootConfigManager.LinkedEntryReplacement(
                    -1,
                    stack.m_41777_(),
                    safeMin,
                    safeMax,
                    safeChance
            ));
        }

        boolean success = DecorLootConfigManager.replaceInventoryEntryAndKit(
                packet.configId,
                packet.poolId,
                packet.entryIndex,
                replacementMain,
                Math.max(1, Math.min(1_000_000, packet.weight)),
                Math.max(1, Math.min(64, Math.min(packet.minCount, packet.maxCount))),
                Math.max(1, Math.min(64, Math.max(packet.minCount, packet.maxCount))),
                Math.max(0.0001F, Math.min(1.0F, packet.chance)),
                packet.preserveNbt,
                replacements
        );
        if (success) {
            SADecorNetwork.syncLootManager(player, menu, packet.configId);
        }
        send(
                player,
                success,
                success ? "Entry and linked kit updated." : "Could not update the entry."
        );
    }

    /**
     * Example: 35 is valid, while 36 and -1 are not.
     */
    private static boolean isInventorySlot(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE;
    }

    private static void send(ServerPlayer player, boolean success, String message) {
        SADecorNetwork.sendToPlayer(
                player,
                new ClientboundLootManagerResultPacket(success, Component.m_237113_(message))
        );
    }

    /**
     * Holds one linked kit item as sent by the client: an existing index of 0 or more, or else an
     * inventory slot, plus raw counts and chance that handleOnServer clamps.
     */
    public record LinkedSpec(
            int existingIndex,
            int inventorySlot,
            int minCount,
            int maxCount,
            float chance
    ) {
    }
}
