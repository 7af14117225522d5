/*
 * Sends the list of loot profile snapshots and the currently selected profile id to the client
 * Loot Manager handler. Writing and reading the profile list is delegated to
 * LootManagerMenu.writeProfiles and readProfiles, so that list's wire format lives there; the
 * selected id follows with a 192-character limit. The constructor copies the list and turns a null
 * list or id into an empty one.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootManagerClientHandler;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundLootManagerProfilesPacket(List<LootManagerMenu.ProfileSnapshot> profiles, String selectedId) {
    public ClientboundLootManagerProfilesPacket {
        profiles = profiles == null ? List.of() : List.copyOf(profiles);
        selectedId = selectedId == null ? "" : selectedId;
    }

    public static void encode(ClientboundLootManagerProfilesPacket packet, FriendlyByteBuf buf) {
        LootManagerMenu.writeProfiles(buf, packet.profiles);
        buf.m_130072_(packet.selectedId, 192);
    }

    public static ClientboundLootManagerProfilesPacket decode(FriendlyByteBuf buf) {
        // The profiles must be read before the selected id, because encode writes them first and
        // Java evaluates these arguments left to right.
        return new ClientboundLootManagerProfilesPacket(LootManagerMenu.readProfiles(buf), buf.m_130136_(192));
    }

    public static void handle(ClientboundLootManagerProfilesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> LootManagerClientHandler.handleProfiles(packet.profiles, packet.selectedId)));
        context.setPacketHandled(true);
    }
}
