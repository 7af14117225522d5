/*
 * Turns GeckoLib sound keyframes from the construction item's animations into sounds played
 * locally on the client. The keyframe's sound name picks one of the mod's sound events along with
 * a volume and pitch, and unknown or blank names are ignored. The sound plays at the block under
 * the crosshair when one is targeted, and otherwise at the player's position.
 */
package com.talnetro.sa_decor.client.construction;

import com.talnetro.sa_decor.common.item.BarricadeConstructionItem;
import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.keyframe.event.SoundKeyframeEvent;

public final class BarricadeConstructionSoundHandler {

  private BarricadeConstructionSoundHandler() {
  }

  public static void handle(final SoundKeyframeEvent<BarricadeConstructionItem> event) {
    final Minecraft minecraft = Minecraft.m_91087_();
    final LocalPlayer player = minecraft.f_91074_;
    // Both the player and the client level are needed, because the level supplies the random
    // source and plays the sound.
    if (player == null || minecraft.f_91073_ == null) {
      return;
    }

    final String effect = event.getKeyframeData().getSound();
    if (effect == null || effect.isBlank()) {
      return;
    }

    final SoundEvent sound;
    final float volume;
    final float pitch;
    switch (effect) {
      // All four hammer names behave alike: the variant is drawn at random from three choices, so
      // "hammer_hit2" does not force the second sound, and pitch varies slightly around 1.0, for
      // example 0.95 + 0.5 * 0.1 = 1.0.
      case "hammer_hit", "hammer_hit1", "hammer_hit2", "hammer_hit3" -> {
        final int variant = minecraft.f_91073_.f_46441_.m_188503_(3);
        sound = switch (variant) {
          case 1 -> SADecorSounds.HAMMER_HIT_2.get();
          case 2 -> SADecorSounds.HAMMER_HIT_3.get();
          default -> SADecorSounds.HAMMER_HIT_1.get();
        };
        volume = 0.9F;
        pitch = 0.95F + minecraft.f_91073_.f_46441_.m_188501_() * 0.1F;
      }
      case "barricade_remove" -> {
        sound = SADecorSounds.BARRICADE_REMOVE.get();
        volume = 0.95F;
        pitch = 1.0F;
      }
      case "wood_remove" -> {
        sound = SADecorSounds.WOOD_REMOVE.get();
        volume = 0.8F;
        pitch = 0.95F;
      }
      // Any other sound name returns without playing anything.
      default -> {
        return;
      }
    }

    // The player's position is the fallback, and a block hit replaces it with the hit's location
    // so the sound comes from the block being worked on.
    Vec3 position = player.m_20182_();
    if (minecraft.f_91077_ instanceof BlockHitResult blockHitResult
        && minecraft.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
      position = blockHitResult.m_82450_();
    }

    // The sound plays in the BLOCKS category, so that volume slider scales it.
    minecraft.f_91073_.m_7785_(
        position.f_82479_,
        position.f_82480_,
        position.f_82481_,
        sound,
        SoundSource.BLOCKS,
        volume,
        pitch,
        false);
  }
}
