/*
 * Turns a left-click on a block with a loot crate wand into copying that block's loot profile onto
 * the wand, and cancels the event at highest priority. The server-only handler checks admin
 * permission first. It then prefers a manual loose-loot profile stored for the position and
 * otherwise looks for a loot container whose data has a config id. On a hit the wand's mode,
 * config id and copied-locked flag are set through LootCrateWandItem, and a HUD message reports
 * what happened.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.loot.DecorLooseLootSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class LootCrateWandCopyEvents {
	private LootCrateWandCopyEvents() {
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		// The handler only runs with a ServerLevel and a ServerPlayer; the flag check returns
		// early before those casts.
		if (event.getLevel().f_46443_ || !(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		ItemStack wand = event.getItemStack();
		if (!(wand.m_41720_() instanceof LootCrateWandItem)) {
			return;
		}

		// Left-clicking with the wand copies a profile instead of breaking the block
		event.setCanceled(true);
		// The event is already cancelled here, so a player without permission still cannot break
		// the block with the wand.
		if (!DecorLootAdminPermissions.canManage(player)) {
			LootCrateWandItem.sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.no_permission").m_130940_(ChatFormatting.RED));
			return;
		}

		String manualProfile = DecorLooseLootSavedData.get(level).getManualProfile(event.getPos());
		// A non-blank manual profile at this position wins over any container config, and copying
		// always resets the locked flag to false.
		if (!manualProfile.isBlank()) {
			LootCrateWandItem.setWandMode(wand, LootCrateWandItem.WandMode.LOOSE_LOOT);
			LootCrateWandItem.setSelectedConfigId(wand, manualProfile);
			LootCrateWandItem.setCopiedLocked(wand, false);
			LootCrateWandItem.sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.copy_loose", manualProfile).m_130940_(ChatFormatting.AQUA));
			return;
		}

		DecorLootTargeting.findLootContainer(level, event.getPos()).ifPresentOrElse(target -> {
			String configId = target.data().configId();
			// A container with a null or blank config id copies nothing and leaves the wand's
			// settings as they were.
			if (configId == null || configId.isBlank()) {
				LootCrateWandItem.sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.no_profile").m_130940_(ChatFormatting.GRAY));
				return;
			}

			LootCrateWandItem.setWandMode(wand, LootCrateWandItem.WandMode.CONTAINER);
			LootCrateWandItem.setSelectedConfigId(wand, configId);
			LootCrateWandItem.setCopiedLocked(wand, false);
			LootCrateWandItem.sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.copy_container", configId).m_130940_(ChatFormatting.AQUA));
		}, () -> LootCrateWandItem.sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.no_config").m_130940_(ChatFormatting.GRAY)));
	}
}
