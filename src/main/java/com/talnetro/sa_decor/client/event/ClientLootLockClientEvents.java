/*
 * Blocks clicks on locked doors on the client, and clears the lock states held by
 * LootCrateWorldOverlayRenderer on logout. The right-click handler runs at highest priority. It
 * first normalizes the clicked position by door half, then asks isLocked about that position. It
 * denies the interaction only if the block at that position is still a DoorBlock or
 * UrbanFenceDoorBlock.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.common.block.UrbanFenceDoorBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class ClientLootLockClientEvents {
    private ClientLootLockClientEvents() {
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Lock states are dropped on logout so none carry over into the next session.
        LootCrateWorldOverlayRenderer.clearLockStates();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Acts only when both Minecraft fields are set and the event's level has its f_46443_
        // flag; in any other case the event passes through unchanged.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !event.getLevel().f_46443_) {
            return;
        }

        // Both halves of a door are checked under one position: upper halves go through m_7495_,
        // everything else through m_7949_.
        BlockPos targetPos = normalizeDoorPos(event.getLevel().m_8055_(event.getPos()), event.getPos());
        if (!LootCrateWorldOverlayRenderer.isLocked(targetPos)) {
            return;
        }

        BlockState state = event.getLevel().m_8055_(targetPos);
        // Re-reading the state at the normalized position means a locked position holding anything
        // other than a door is left alone here.
        if (!isClientLockableDoor(state)) {
            return;
        }

        // Denying both block use and item use, with CONSUME as the result, stops the door from
        // toggling and the held item from acting on this click.
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
        event.setCancellationResult(InteractionResult.CONSUME);
    }

    private static BlockPos normalizeDoorPos(BlockState state, BlockPos pos) {
        if (state.m_60734_() instanceof UrbanFenceDoorBlock) {
            // HALF is read only after m_61138_ confirms the state carries it. UrbanFenceDoorBlock
            // is tested before the generic DoorBlock check.
            if (state.m_61138_(UrbanFenceDoorBlock.HALF)
                    && state.m_61143_(UrbanFenceDoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                return pos.m_7495_();
            }
            return pos.m_7949_();
        }

        if (state.m_60734_() instanceof DoorBlock
                && state.m_61138_(BlockStateProperties.f_61401_)
                && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
            return pos.m_7495_();
        }

        return pos.m_7949_();
    }

    private static boolean isClientLockableDoor(BlockState state) {
        return state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof UrbanFenceDoorBlock;
    }
}
