/*
 * Resets the loot state at a position whenever a block is placed or broken there, so a new block
 * never inherits the old block's loot. Both handlers clear the marker index, the container loot
 * data, the crate overlay and any manual profile, and send nearby clients the matching packets.
 * Placement then records the position as player-placed when the placed block's loose-loot config
 * disallows that, so DecorLooseLootHandler.isDisabledPlacement treats it as disabled. Breaking
 * clears that flag.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.network.ClientboundLooseLootCollectedPacket;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.ClientboundManualLooseLootStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorLooseLootPlacementEvents {
    private DecorLooseLootPlacementEvents() {
    }

    /**
     * Highest priority so the placement state is reset before lower-priority listeners see the new
     * block.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pos = event.getPos().m_7949_();
        BlockState state = event.getPlacedBlock();
        // The config is looked up from the placed state and is null for blocks that have no
        // loose-loot config.
        DecorLooseLootConfig config = DecorLooseLootConfigManager.getForBlock(state);
        DecorLooseLootSavedData data = DecorLooseLootSavedData.get(level);
        // These clears run for every placement, whether or not the block has a loose-loot config.
        DecorLootMarkerIndexSavedData.get(level).remove(pos);
        DecorLootSavedData.get(level).clear(level, pos);
        SADecorNetwork.sendToPlayersNear(
            level,
            pos,
            new ClientboundLootCrateOverlayStatePacket(pos, false, false, "")
        );
        if (data.removeManualProfile(pos)) {
            SADecorNetwork.sendToPlayersNear(
                level,
                pos,
                new ClientboundManualLooseLootStatePacket(pos, false, false)
            );
        }

        // A disallowed player-placed block is flagged and shown to nearby clients as already
        // collected.
        if (config != null && !config.allowPlayerPlaced()) {
            data.markPlayerPlaced(pos);
            SADecorNetwork.sendToPlayersNear(
                level,
                pos,
                new ClientboundLooseLootCollectedPacket(pos, true)
            );
            return;
        }

        // Allowed or unconfigured blocks lose any stale player-placed flag and are shown as not
        // collected.
        data.clearPlayerPlaced(pos);
        SADecorNetwork.sendToPlayersNear(
            level,
            pos,
            new ClientboundLooseLootCollectedPacket(pos, false)
        );
    }

    /**
     * Lowest priority, so it runs after the other break listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pos = event.getPos().m_7949_();
        DecorLooseLootSavedData data = DecorLooseLootSavedData.get(level);
        DecorLootMarkerIndexSavedData.get(level).remove(pos);
        DecorLootSavedData.get(level).clear(level, pos);
        SADecorNetwork.sendToPlayersNear(
            level,
            pos,
            new ClientboundLootCrateOverlayStatePacket(pos, false, false, "")
        );
        // The removal result is kept so that the manual-state packet is sent only when a profile
        // was actually removed.
        boolean removedManual = data.removeManualProfile(pos);
        boolean wasPlayerPlaced = data.isPlayerPlaced(pos);
        if (wasPlayerPlaced) {
            data.clearPlayerPlaced(pos);
            SADecorNetwork.sendToPlayersNear(
                level,
                pos,
                new ClientboundLooseLootCollectedPacket(pos, false)
            );
        }
        if (removedManual) {
            SADecorNetwork.sendToPlayersNear(
                level,
                pos,
                new ClientboundManualLooseLootStatePacket(pos, false, false)
            );
        }
    }
}
