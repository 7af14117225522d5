// Stand-in for Minecraft's LocalPlayer: the player the client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.f_108619_ = minecraft;
    }

    @Override
    public void m_6915_() {
        // Minecraft sends a close packet here; this calls the server side directly.
        if (f_108619_.f_91072_ != null && f_36096_ != f_36095_) {
            f_108619_.f_91072_.handleContainerClose(f_36096_.f_38840_);
        }
        super.m_6915_();
    }
}
