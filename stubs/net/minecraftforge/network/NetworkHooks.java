// Stand-in for Forge's NetworkHooks: opens a menu on the server player and its screen on the local client, passing extra data.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.DistExecutor;

public class NetworkHooks {
    private static int containerCounter;

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new PlayMessages.SpawnEntity(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buffer -> {
        });
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buffer -> buffer.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        // Window ids cycle from 1 to 100 as in ServerPlayer, but this counter is one static value
        // shared by all players; Minecraft keeps one per player.
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        player.f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
        // No open-screen packet is sent as in Forge; the client screen opens directly, and only
        // for the local player or when no local player is set.
        if (player == NetworkRegistry.getLocalPlayer() || NetworkRegistry.getLocalPlayer() == null) {
            Component title = provider.m_5446_();
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> openClientScreen(menu, menu.m_6772_(), windowId, title, extraData));
        }
    }

    // What the client does with the open-screen message: builds its own menu from the extra data and shows the screen.
    private static <T extends AbstractContainerMenu> void openClientScreen(AbstractContainerMenu serverMenu, MenuType<T> type, int windowId, Component title, FriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player localPlayer = minecraft.f_91074_;
        if (localPlayer == null) {
            return;
        }
        MenuScreens.getScreenFactory(type, minecraft, windowId, title).ifPresent(factory -> {
            T menu = type.create(windowId, localPlayer.m_150109_(), extraData);
            localPlayer.f_36096_ = menu;
            // The container-sync messages: slot and data changes of the server menu reach the client menu.
            serverMenu.m_38893_(new net.minecraft.world.inventory.ContainerListener() {
                @Override
                public void m_7934_(AbstractContainerMenu changed, int slot, net.minecraft.world.item.ItemStack stack) {
                    if (serverMenu != menu && slot < menu.f_38839_.size()) {
                        menu.m_182406_(slot, 0, stack.m_41777_());
                    }
                }

                @Override
                public void m_142153_(AbstractContainerMenu changed, int dataSlot, int value) {
                    if (serverMenu != menu) {
                        menu.m_7511_(dataSlot, value);
                    }
                }
            });
            minecraft.m_91152_(factory.m_96214_(menu, localPlayer.m_150109_(), title));
        });
    }
}
