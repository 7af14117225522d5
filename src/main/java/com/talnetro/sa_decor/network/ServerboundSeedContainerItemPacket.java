/*
 * Sets or clears a loot profile seed on a container item in the sender's inventory, for players
 * who pass DecorLootAdminPermissions.canManage. handle checks the slot number and whether the item
 * is markable. It then either clears the seed or applies the named profile after confirming
 * DecorLootConfigManager knows it. After either change it calls the same refresh methods on the
 * inventory and both menus. Each outcome except a missing player, missing permission or bad slot
 * is reported through LootCrateWandItem.sendHud, colored by result.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.item.DecorContainerItems;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundSeedContainerItemPacket(
        int inventorySlot,
        String profileId,
        boolean clear
) {
    /**
     * Cap on the profile id length for both encode and decode.
     */
    private static final int MAX_PROFILE_LENGTH = 192;

    public ServerboundSeedContainerItemPacket {
        // Trimming means an id of only spaces becomes blank and is refused by the isBlank check in
        // handle.
        profileId = profileId == null ? "" : profileId.trim();
    }

    public static void encode(ServerboundSeedContainerItemPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.inventorySlot);
        buffer.m_130072_(packet.profileId, MAX_PROFILE_LENGTH);
        buffer.writeBoolean(packet.clear);
    }

    public static ServerboundSeedContainerItemPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundSeedContainerItemPacket(
                buffer.m_130242_(),
                buffer.m_130136_(MAX_PROFILE_LENGTH),
                buffer.readBoolean()
        );
    }

    public static void handle(ServerboundSeedContainerItemPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing permission ends the request silently, with no HUD message.
            if (player == null || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }
            // The slot is bounded by m_150109_().m_6643_() rather than a fixed size. Negative or
            // too-large slots are dropped with no reply.
            if (packet.inventorySlot < 0 || packet.inventorySlot >= player.m_150109_().m_6643_()) {
                return;
            }

            ItemStack target = player.m_150109_().m_8020_(packet.inventorySlot);
            // Both clearing and applying need a markable item, so an unsupported item is refused
            // before packet.clear is looked at.
            if (!DecorContainerItems.isMarkableContainerItem(target)) {
                LootCrateWandItemFeedback.send(
                        player,
                        Component.m_237115_("message.sa_decor.loot_wand.seed_not_supported")
                                .m_130940_(ChatFormatting.RED)
                );
                return;
            }

            // Clearing ignores profileId entirely, so a clear request succeeds even with a blank
            // or unknown profile.
            if (packet.clear) {
                DecorContainerItems.clearSeed(target);
                // The same three calls follow applySeed below, so both paths refresh the inventory
                // and the f_36095_ and f_36096_ menus the same way.
                player.m_150109_().m_6596_();
                player.f_36095_.m_38946_();
                player.f_36096_.m_38946_();
                LootCrateWandItemFeedback.send(
                        player,
                        Component.m_237115_("message.sa_decor.loot_wand.seed_cleared")
                                .m_130940_(ChatFormatting.YELLOW)
                );
                return;
            }

            // Only the apply path needs a known profile; a blank id is rejected before the lookup.
            if (packet.profileId.isBlank() || !DecorLootConfigManager.has(packet.profileId)) {
                LootCrateWandItemFeedback.send(
                        player,
                        Component.m_237115_("message.sa_decor.loot_wand.select_profile")
                                .m_130940_(ChatFormatting.RED)
                );
                return;
            }

            DecorContainerItems.applySeed(target, packet.profileId);
            player.m_150109_().m_6596_();
            player.f_36095_.m_38946_();
            player.f_36096_.m_38946_();
            LootCrateWandItemFeedback.send(
                    player,
                    Component.m_237110_("message.sa_decor.loot_wand.seed_applied", packet.profileId)
                            .m_130940_(ChatFormatting.GREEN)
            );
        });
        context.setPacketHandled(true);
    }

    /**
     * Sends every HUD message in this file through LootCrateWandItem.sendHud.
     */
    private static final class LootCrateWandItemFeedback {
        private static void send(ServerPlayer player, Component component) {
            LootCrateWandItem.sendHud(player, component);
        }
    }
}
