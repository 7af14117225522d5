/*
 * Fires a FlareProjectile from the player's position, slightly below eye height, with fixed speed
 * and spread, and puts the item on a cooldown. Spawning, the sound and item damage happen only on
 * the server side.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.entity.FlareProjectile;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FlareGunItem extends Item {
    private static final float SHOOT_VELOCITY = 1.35f;
    private static final float SHOOT_INACCURACY = 0.6f;
    private static final int COOLDOWN_TICKS = 100;

    public FlareGunItem(Properties properties) {
        super(properties);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            FlareProjectile flare = new FlareProjectile(level, player);
            flare.m_6034_(player.m_20185_(), player.m_20188_() - 0.1D, player.m_20189_());
            // The projectile is aimed along the player's current look angles, with 1.35 velocity
            // and 0.6 inaccuracy.
            flare.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, SHOOT_VELOCITY, SHOOT_INACCURACY);
            boolean spawned = level.m_7967_(flare);
            // If the world refuses the entity, the use fails right away, so no sound, damage or
            // cooldown is applied.
            if (!spawned) {
                return InteractionResultHolder.m_19100_(stack);
            }
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 1.0f, 1.0f);
            // The gun loses one durability point per shot unless the f_35937_ ability flag is set;
            // the callback handles it breaking in that hand.
            if (!player.m_150110_().f_35937_) {
                stack.m_41622_(1, player, owner -> owner.m_21190_(hand));
            }
        }
        // The 100-tick cooldown is set on both client and server, because this line runs outside
        // the server-only block.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
