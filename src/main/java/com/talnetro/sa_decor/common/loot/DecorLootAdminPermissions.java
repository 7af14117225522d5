/*
 * Decides whether a server player may manage decor loot: a null player is refused, otherwise
 * either of two checks must pass.
 */
package com.talnetro.sa_decor.common.loot;

import net.minecraft.server.level.ServerPlayer;

public final class DecorLootAdminPermissions {
    private DecorLootAdminPermissions() {
    }

    public static boolean canManage(ServerPlayer player) {
        return player != null && (player.m_20310_(2)
                || player.f_8924_.m_7779_(player.m_36316_()));
    }
}
