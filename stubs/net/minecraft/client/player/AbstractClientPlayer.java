// Stand-in for Minecraft's AbstractClientPlayer: a player on the client side, with the default skin of its UUID.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.f_108545_ = level;
    }

    private boolean slimSkin() {
        return (m_20148_().hashCode() & 1) == 1;
    }

    /**
     * Ignores any downloaded skin; Minecraft's uses that skin first.
     */
    public ResourceLocation m_108560_() {
        return new ResourceLocation(slimSkin() ? "textures/entity/player/slim/alex.png"
                : "textures/entity/player/wide/steve.png");
    }

    public String m_108564_() {
        return slimSkin() ? "slim" : "default";
    }
}
