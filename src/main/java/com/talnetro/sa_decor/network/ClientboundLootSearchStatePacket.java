/*
 * Carries the client's loot-search display state. Factory methods build an active state for a
 * plain search, a forced opening or a force success, and stop() builds an inactive state. encode
 * and decode write and read the six fields in one fixed order. handle queues work that either
 * passes every field to LootSearchClientHandler.show or calls hide. The private constructor is the
 * only constructor, so decoded packets get the same text-key and force-item fallbacks as packets
 * built locally.
 */
package com.talnetro.sa_decor.network;

import com.talnetro.sa_decor.client.event.LootSearchClientHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundLootSearchStatePacket {
    /**
     * These keys travel as plain strings, and the client handler receives whichever key the chosen
     * factory put in.
     */
    private static final String DEFAULT_TEXT_KEY = "text.sa_decor.searching";
    private static final String FORCE_TEXT_KEY = "text.sa_decor.forcing_open";
    private static final String FORCE_SUCCESS_TEXT_KEY = "text.sa_decor.force_success";

    private final boolean active;
    private final BlockPos pos;
    private final int progress;
    private final int targetProgress;
    private final String textKey;
    private final ItemStack forceItem;

    private ClientboundLootSearchStatePacket(boolean active, BlockPos pos, int progress, int targetProgress, String textKey, ItemStack forceItem) {
        this.active = active;
        this.pos = pos;
        this.progress = progress;
        this.targetProgress = targetProgress;
        // A null or blank key falls back to DEFAULT_TEXT_KEY, so a decoded empty string still
        // gives the handler a usable key.
        this.textKey = textKey == null || textKey.isBlank() ? DEFAULT_TEXT_KEY : textKey;
        // A null force item is replaced with ItemStack.f_41583_, so encode never receives null for
        // the last field.
        this.forceItem = forceItem == null ? ItemStack.f_41583_ : forceItem.m_41777_();
    }

    public static ClientboundLootSearchStatePacket start(BlockPos pos, int progress, int targetProgress) {
        return new ClientboundLootSearchStatePacket(true, pos, progress, targetProgress, DEFAULT_TEXT_KEY, ItemStack.f_41583_);
    }

    /**
     * update builds exactly the same packet as start; only the method name differs, telling a
     * later step apart from the first.
     */
    public static ClientboundLootSearchStatePacket update(BlockPos pos, int progress, int targetProgress) {
        return new ClientboundLootSearchStatePacket(true, pos, progress, targetProgress, DEFAULT_TEXT_KEY, ItemStack.f_41583_);
    }

    public static ClientboundLootSearchStatePacket startForceOpen(BlockPos pos, int progress, int targetProgress, ItemStack forceItem) {
        return new ClientboundLootSearchStatePacket(true, pos, progress, targetProgress, FORCE_TEXT_KEY, forceItem);
    }

    public static ClientboundLootSearchStatePacket updateForceOpen(BlockPos pos, int progress, int targetProgress, ItemStack forceItem) {
        return new ClientboundLootSearchStatePacket(true, pos, progress, targetProgress, FORCE_TEXT_KEY, forceItem);
    }

    /**
     * Progress and target are both 1, so the client receives a finished ratio of 1 of 1 together
     * with the success text.
     */
    public static ClientboundLootSearchStatePacket forceSuccess(BlockPos pos, ItemStack forceItem) {
        return new ClientboundLootSearchStatePacket(true, pos, 1, 1, FORCE_SUCCESS_TEXT_KEY, forceItem);
    }

    public static ClientboundLootSearchStatePacket stop() {
        // An inactive packet still fills every field because encode writes all six regardless, but
        // handle ignores them and only calls hide.
        return new ClientboundLootSearchStatePacket(false, BlockPos.f_121853_, 0, 1, DEFAULT_TEXT_KEY, ItemStack.f_41583_);
    }

    /**
     * The write order here must stay identical to the read order in decode, because the buffer
     * carries no field names.
     */
    public static void encode(ClientboundLootSearchStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.m_130064_(packet.pos);
        buffer.m_130130_(packet.progress);
        buffer.m_130130_(packet.targetProgress);
        buffer.m_130070_(packet.textKey);
        buffer.m_130055_(packet.forceItem);
    }

    public static ClientboundLootSearchStatePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundLootSearchStatePacket(
                buffer.readBoolean(),
                buffer.m_130135_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130277_(),
                buffer.m_130267_()
        );
    }

    /**
     * enqueueWork defers the show or hide call to the context's work queue, while the packet is
     * marked handled right away, before that work runs.
     */
    public static void handle(ClientboundLootSearchStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (packet.active) {
                LootSearchClientHandler.show(packet.pos, packet.progress, packet.targetProgress, packet.textKey, packet.forceItem);
            } else {
                LootSearchClientHandler.hide();
            }
        });
        context.setPacketHandled(true);
    }
}
