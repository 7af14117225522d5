// Stand-in for Minecraft's MultiPlayerGameMode: forwards menu button clicks to the integrated server's player.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final Player serverPlayer;

    public MultiPlayerGameMode(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void m_105208_(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6875_(serverPlayer)) {
            menu.m_6366_(serverPlayer, buttonId);
            menu.m_38946_();
        }
    }

    // The server side of the container-close message: closes the same menu on the integrated server's player.
    public void handleContainerClose(int containerId) {
        if (serverPlayer.f_36096_.f_38840_ == containerId) {
            serverPlayer.m_6915_();
        }
    }
}
