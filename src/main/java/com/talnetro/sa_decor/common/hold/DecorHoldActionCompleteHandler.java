/*
 * A single-method callback that receives the player, the action's id and its target block
 * position.
 */
package com.talnetro.sa_decor.common.hold;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface DecorHoldActionCompleteHandler {
    void onComplete(ServerPlayer player, ResourceLocation actionId, BlockPos targetPos);
}
