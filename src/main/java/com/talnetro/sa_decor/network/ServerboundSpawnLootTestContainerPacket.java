/*
 * Places a real chest near a player who has a LootManagerMenu open and fills it from a named loot
 * profile, so the profile can be tried in the world. handle checks the sender, menu and
 * permission, and looks up the profile. It then picks a spot with findSafeTestPosition, places and
 * names the chest, and either leaves it empty or fills it with DecorLootGenerator. Each failure
 * after the permission check, and the final outcome, is reported with a
 * ClientboundLootManagerResultPacket.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootGenerator;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundSpawnLootTestContainerPacket(String profileId) {
    public ServerboundSpawnLootTestContainerPacket {
        // Null becomes an empty string, and the id is trimmed before the profile lookup.
        profileId = profileId == null ? "" : profileId.trim();
    }

    public static void encode(ServerboundSpawnLootTestContainerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.profileId, 192);
    }

    public static ServerboundSpawnLootTestContainerPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundSpawnLootTestContainerPacket(buffer.m_130136_(192));
    }

    public static void handle(ServerboundSpawnLootTestContainerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Only the menu's type is checked; the profile id is not compared with the menu's
            // selected profile.
            if (player == null
                    || !(player.f_36096_ instanceof LootManagerMenu)
                    || !DecorLootAdminPermissions.canManage(player)) {
                return;
            }

            // A null config means the id is unknown, including the empty id after trimming.
            DecorLootConfig config = DecorLootConfigManager.get(packet.profileId);
            if (config == null) {
                result(player, false, "The selected loot profile no longer exists.");
                return;
            }

            BlockPos pos = findSafeTestPosition(player);
            if (pos == null) {
                result(player, false, "No safe empty block was found nearby for a test chest.");
                return;
            }

            BlockState chest = Blocks.f_50087_.m_49966_();
            // If placement fails, nothing has changed yet, so the method just reports and returns.
            if (!player.m_284548_().m_7731_(pos, chest, 3)) {
                result(player, false, "Could not place the test chest.");
                return;
            }

            BlockEntity entity = player.m_284548_().m_7702_(pos);
            // If the placed block gives no Container, m_7471_ is called on the position before the
            // failure is reported.
            if (!(entity instanceof Container container)) {
                player.m_284548_().m_7471_(pos, false);
                result(player, false, "The test chest did not create a valid container.");
                return;
            }

            if (entity instanceof ChestBlockEntity chestEntity) {
                // The chest is labeled with a "[LOOT TEST]" prefix and the profile id, so the name
                // shows it as a test chest.
                chestEntity.m_58638_(Component.m_237113_("[LOOT TEST] " + packet.profileId));
            }

            // shouldSpawnEmpty is only called when the empty setting is enabled. An empty result
            // still counts as success, and the chest stays in place.
            boolean spawnedEmpty = config.empty().enabled()
                    && config.empty().shouldSpawnEmpty(player.m_284548_().f_46441_);
            if (!spawnedEmpty) {
                DecorLootGenerator.generateInto(
                        container,
                        packet.profileId,
                        player.m_284548_(),
                        pos
                );
            }

            result(
                    player,
                    true,
                    spawnedEmpty
                            ? "Spawned an empty test chest (empty chance triggered) for profile '" + packet.profileId + "'."
                            : "Spawned a real test chest for profile '" + packet.profileId + "'."
            );
        });
        context.setPacketHandled(true);
    }

    // Searches square rings around the player, up to two blocks above, for an air block on a sturdy floor.
    private static BlockPos findSafeTestPosition(ServerPlayer player) {
        // Rings grow outward, and each ring is tried at heights 0, 1 and 2 before the next radius.
        // So an open spot two blocks up at radius 1 wins over one at floor level at radius 2. When
        // every check fails, up to 240 positions are tried before null is returned.
        BlockPos origin = player.m_20183_();
        for (int radius = 1; radius <= 4; radius++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Skips the inside of the square. Radius 1 leaves its 8 edge cells, and
                        // radius 4 leaves 32 of the 81.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                            continue;
                        }
                        BlockPos pos = origin.m_7918_(dx, dy, dz);
                        // A position is accepted when m_46805_ passes, the block there satisfies
                        // m_60795_, and the block below gives m_60783_ for its top face.
                        if (!player.m_284548_().m_46805_(pos)
                                || !player.m_284548_().m_8055_(pos).m_60795_()
                                || !player.m_284548_().m_8055_(pos.m_7495_()).m_60783_(
                                player.m_284548_(),
                                pos.m_7495_(),
                                Direction.UP
                        )) {
                            continue;
                        }
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    private static void result(ServerPlayer player, boolean success, String message) {
        // Shared by every reply in handle; success is false for each failure branch.
        SADecorNetwork.sendToPlayer(player, new ClientboundLootManagerResultPacket(success, Component.m_237113_(message)));
    }
}
