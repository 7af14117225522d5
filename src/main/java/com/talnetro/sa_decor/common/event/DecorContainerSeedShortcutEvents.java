/*
 * Handles item right-clicks on the server. It acts only for a player with instant-build abilities
 * who is sneaking and holding a markable container item. It cancels the item's normal use and
 * opens the loot wand menu aimed at that held item, with the item's current seed config
 * preselected. The same config list and index go to both the server menu and the client screen
 * data, so the two sides start in step.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.item.DecorContainerItems;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.menu.LootCrateWandMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkHooks;

/** Creative-mode shift + right-click with a markable container item opens the loot wand screen. */
public final class DecorContainerSeedShortcutEvents {
	private DecorContainerSeedShortcutEvents() {
	}

	/**
	 * HIGH priority runs this before normal-priority handlers, so the cancel can stop the item's
	 * own use.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		if (event.getLevel().f_46443_) {
			return;
		}
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		if (!player.m_150110_().f_35937_ || !player.m_6144_()) {
			return;
		}
		ItemStack stack = event.getItemStack();
		if (!DecorContainerItems.isMarkableContainerItem(stack)) {
			return;
		}
		InteractionHand hand = event.getHand();
		// The use is cancelled before the empty-list check, so with no configs the click is still
		// consumed and only a red status message shows.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.CONSUME);

		List<String> configIds = LootCrateWandItem.getSortedConfigIds();
		if (configIds.isEmpty()) {
			player.m_5661_(Component.m_237115_("message.sa_decor.loot_wand.no_configs").m_130940_(ChatFormatting.RED), true);
			return;
		}
		String currentSeed = DecorContainerItems.getSeedConfigId(stack);
		// indexOf returns -1 for a seed that is unset or not in the list, and that is clamped to
		// the first entry. For example, seed "b" in [a, b, c] gives 1, and "z" gives 0.
		int selectedIndex = Math.max(0, configIds.indexOf(currentSeed));
		// The server menu takes the hand as a boolean, while the client buffer gets the hand value
		// itself. Both come from the same event hand.
		boolean mainHand = hand == InteractionHand.MAIN_HAND;
		// openScreen builds the server-side menu from the provider and runs the buffer writer for
		// the client. The config ids and index are passed to both, so the screen and menu agree on
		// the list.
		NetworkHooks.openScreen(player,
				new SimpleMenuProvider((id, inventory, ignored) -> new LootCrateWandMenu(
						id,
						inventory,
						LootCrateWandMenu.Target.CONTAINER_ITEM,
						mainHand,
						configIds,
						selectedIndex),
						Component.m_237115_("screen.sa_decor.loot_wand")),
				(FriendlyByteBuf buf) -> LootCrateWandMenu.writeScreenData(
						buf,
						LootCrateWandMenu.Target.CONTAINER_ITEM,
						hand,
						configIds,
						selectedIndex));
	}
}
