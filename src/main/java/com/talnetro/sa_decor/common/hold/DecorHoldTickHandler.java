/*
 * Callback given the player, the hold action and its current progress tick count.
 */
package com.talnetro.sa_decor.common.hold;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface DecorHoldTickHandler {
    void onHoldTick(ServerPlayer player, DecorHoldAction action, int progressTicks);
}
