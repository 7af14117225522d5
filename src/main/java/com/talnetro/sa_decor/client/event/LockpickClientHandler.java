/*
 * Applies a lockpick state packet on the client. An active packet opens a LockpickScreen unless
 * one is already showing; an inactive packet asks an open LockpickScreen to close through
 * closeFromServer, and does nothing when none is open.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.screen.LockpickScreen;
import com.talnetro.sa_decor.network.ClientboundLockpickStatePacket;

import net.minecraft.client.Minecraft;

public final class LockpickClientHandler {

    private LockpickClientHandler() {
    }

    public static void handlePacket(ClientboundLockpickStatePacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (packet.active()) {
            if (!(minecraft.f_91080_ instanceof LockpickScreen)) {
                minecraft.m_91152_(new LockpickScreen());
            }
            return;
        }

        if (minecraft.f_91080_ instanceof LockpickScreen screen) {
            screen.closeFromServer();
        }
    }
}
