/*
 * Decides whether a player can build a barricade stage, and pays for it. Construction mode needs a
 * tagged hammer in the main hand and scrap wood in the offhand, and the per-stage costs come from
 * the small or big constants. Paying takes wood from the offhand, then nails from loose stacks
 * first and nail boxes second, where box charges live in unused durability, then wears the hammer.
 * A player ability flag skips every cost. Also builds recovered-material stacks and damages
 * removal tools.
 */
package com.talnetro.sa_decor.common.construction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BarricadeConstructionMaterials {
	public static final int SCRAP_WOOD_PER_STAGE = 1;
	public static final int NAILS_PER_STAGE = 2;
	public static final int HAMMER_DAMAGE_PER_STAGE = 1;
	public static final int BIG_SCRAP_WOOD_PER_STAGE = 4;
	public static final int BIG_NAILS_PER_STAGE = 4;
	public static final int BIG_HAMMER_DAMAGE_PER_STAGE = 2;

	/**
	 * Hammer and crowbar tags are checked under both the sa_core and forge namespaces, so either
	 * tag qualifies.
	 */
	private static final TagKey<Item> CORE_HAMMERS = TagKey.m_203882_(
			Registries.f_256913_,
			new ResourceLocation("sa_core", "tools/hammers")
	);
	private static final TagKey<Item> FORGE_HAMMERS = TagKey.m_203882_(
			Registries.f_256913_,
			new ResourceLocation("forge", "tools/hammers")
	);
	private static final TagKey<Item> CORE_CROWBARS = TagKey.m_203882_(
			Registries.f_256913_,
			new ResourceLocation("sa_core", "tools/crowbars")
	);
	private static final TagKey<Item> FORGE_CROWBARS = TagKey.m_203882_(
			Registries.f_256913_,
			new ResourceLocation("forge", "tools/crowbars")
	);
	private static final ResourceLocation CORE_CROWBAR_ID = new ResourceLocation("sa_core", "crowbar");
	private static final ResourceLocation SCRAP_WOOD_ID = new ResourceLocation("sa_core", "scrap_wood");
	private static final ResourceLocation NAILS_ID = new ResourceLocation("sa_core", "nails");
	private static final ResourceLocation BOX_OF_NAILS_ID = new ResourceLocation("sa_core", "box_of_nails");

	private BarricadeConstructionMaterials() {
	}

	public static boolean isConstructionMode(Player player) {
		// Wood must be in the offhand; nails anywhere in the inventory do not count toward this
		// check.
		return player != null
				&& isHammer(player.m_21205_())
				&& isItem(player.m_21206_(), SCRAP_WOOD_ID);
	}

	public static boolean isHammer(ItemStack stack) {
		return stack != null
				&& !stack.m_41619_()
				&& (stack.m_204117_(CORE_HAMMERS) || stack.m_204117_(FORGE_HAMMERS));
	}

	public static boolean isCrowbar(ItemStack stack) {
		return stack != null
				&& !stack.m_41619_()
				&& (stack.m_204117_(CORE_CROWBARS)
				|| stack.m_204117_(FORGE_CROWBARS)
				|| isItem(stack, CORE_CROWBAR_ID));
	}

	public static boolean isRemovalTool(ItemStack stack) {
		return isHammer(stack) || isCrowbar(stack);
	}

	public static int scrapWoodPerStage(boolean bigBarricade) {
		return bigBarricade ? BIG_SCRAP_WOOD_PER_STAGE : SCRAP_WOOD_PER_STAGE;
	}

	public static int nailsPerStage(boolean bigBarricade) {
		return bigBarricade ? BIG_NAILS_PER_STAGE : NAILS_PER_STAGE;
	}

	public static int hammerDamagePerStage(boolean bigBarricade) {
		return bigBarricade ? BIG_HAMMER_DAMAGE_PER_STAGE : HAMMER_DAMAGE_PER_STAGE;
	}

	public static boolean hasRequiredMaterials(Player player) {
		// The one-argument overload uses the small-barricade costs.
		return hasRequiredMaterials(player, false);
	}

	public static boolean hasRequiredMaterials(Player player, boolean bigBarricade) {
		if (player == null || !isConstructionMode(player)) {
			return false;
		}
		// With the ability flag set, material counts are skipped, but construction mode is still
		// required above.
		if (player.m_150110_().f_35937_) {
			return true;
		}
		// Only the held offhand stack counts as wood. For example, a big barricade needs 4 wood in
		// that stack and 4 nails across the inventory.
		return player.m_21206_().m_41613_() >= scrapWoodPerStage(bigBarricade)
				&& countAvailableNails(player) >= nailsPerStage(bigBarricade);
	}

	public static int countAvailableNails(Player player) {
		if (player == null) {
			return 0;
		}

		int total = 0;
		Inventory inventory = player.m_150109_();
		// Loose nails add their stack count and boxes add their remaining charges, so 1 loose nail
		// plus a box with 3 charges gives 4.
		for (int slot = 0; slot < inventory.m_6643_(); slot++) {
			ItemStack inventoryStack = inventory.m_8020_(slot);
			if (inventoryStack.m_41619_()) {
				continue;
			}
			if (isItem(inventoryStack, NAILS_ID)) {
				total += inventoryStack.m_41613_();
			} else if (isItem(inventoryStack, BOX_OF_NAILS_ID)) {
				total += getContainerCharges(inventoryStack);
			}
		}
		return total;
	}

	public static boolean consumeForStage(Player player) {
		return consumeForStage(player, false);
	}

	public static boolean consumeForStage(Player player, boolean bigBarricade) {
		// Materials are checked again before anything is taken.
		if (player == null || !hasRequiredMaterials(player, bigBarricade)) {
			return false;
		}
		if (player.m_150110_().f_35937_) {
			return true;
		}

		// Wood is taken first, then nails, and the hammer is worn only after every nail has been
		// paid.
		player.m_21206_().m_41774_(scrapWoodPerStage(bigBarricade));
		int remainingNails = nailsPerStage(bigBarricade);
		// For example, needing 2 nails with 1 loose nail left leaves 1, which is then taken from
		// the first box that has charges.
		remainingNails = consumeLooseNails(player, remainingNails);
		if (remainingNails > 0) {
			remainingNails = consumeBoxCharges(player, remainingNails);
		}
		if (remainingNails > 0) {
			return false;
		}

		damageHammer(player, hammerDamagePerStage(bigBarricade));
		// Marks the inventory as changed, because the stacks were edited directly.
		player.m_150109_().m_6596_();
		return true;
	}

	private static int consumeLooseNails(Player player, int nails) {
		int remainingNails = nails;
		Inventory inventory = player.m_150109_();
		// The loop stops as soon as the need is met, so later stacks are untouched.
		for (int slot = 0; slot < inventory.m_6643_() && remainingNails > 0; slot++) {
			ItemStack inventoryStack = inventory.m_8020_(slot);
			if (isItem(inventoryStack, NAILS_ID)) {
				int consumed = Math.min(remainingNails, inventoryStack.m_41613_());
				inventoryStack.m_41774_(consumed);
				remainingNails -= consumed;
			}
		}
		return remainingNails;
	}

	private static int consumeBoxCharges(Player player, int nails) {
		int remainingNails = nails;
		Inventory inventory = player.m_150109_();
		for (int slot = 0; slot < inventory.m_6643_() && remainingNails > 0; slot++) {
			ItemStack inventoryStack = inventory.m_8020_(slot);
			if (isItem(inventoryStack, BOX_OF_NAILS_ID)) {
				// Empty boxes are skipped; a box is never removed, only its durability changes.
				int charges = getContainerCharges(inventoryStack);
				if (charges > 0) {
					int consumed = Math.min(remainingNails, charges);
					setContainerCharges(inventoryStack, charges - consumed);
					remainingNails -= consumed;
				}
			}
		}
		return remainingNails;
	}

	public static ItemStack createRecoveredScrapWood(int amount) {
		return createRegistryStack(SCRAP_WOOD_ID, amount);
	}

	public static ItemStack createRecoveredNails(int amount) {
		return createRegistryStack(NAILS_ID, amount);
	}

	private static ItemStack createRegistryStack(ResourceLocation id, int amount) {
		// Non-positive amounts, and ids missing from the registry, both give the empty stack.
		if (amount <= 0) {
			return ItemStack.f_41583_;
		}
		return BuiltInRegistries.f_257033_.m_6612_(id)
				.map(item -> new ItemStack(item, amount))
				.orElse(ItemStack.f_41583_);
	}

	public static void damageHammer(Player player, int amount) {
		damageHeldTool(player, amount, true);
	}

	public static void damageRemovalTool(Player player, int amount) {
		damageHeldTool(player, amount, false);
	}

	private static void damageHeldTool(Player player, int amount, boolean requireHammer) {
		// Does nothing for a null player, when the ability flag is set, or for a zero or negative
		// amount.
		if (player == null || player.m_150110_().f_35937_ || amount <= 0) {
			return;
		}
		ItemStack mainHand = player.m_21205_();
		boolean validTool = requireHammer ? isHammer(mainHand) : isRemovalTool(mainHand);
		// Main-hand items that cannot take damage are left alone.
		if (!validTool || !mainHand.m_41763_()) {
			return;
		}
		// The callback runs if the tool breaks and reports the break for the main hand.
		mainHand.m_41622_(amount, player, entity -> entity.m_21190_(InteractionHand.MAIN_HAND));
	}

	// Nail boxes store their remaining charges as unused durability
	public static int getContainerCharges(ItemStack stack) {
		if (stack == null || stack.m_41619_() || stack.m_41776_() <= 0) {
			return 0;
		}
		// Charges are max damage minus current damage, so a box with max 64 and damage 60 holds 4
		// charges.
		return Math.max(0, stack.m_41776_() - stack.m_41773_());
	}

	private static void setContainerCharges(ItemStack stack, int charges) {
		int maxDamage = stack.m_41776_();
		// Clamped to 0..max; with max 64, setting 2 charges stores damage 62.
		int clamped = Math.max(0, Math.min(maxDamage, charges));
		stack.m_41721_(maxDamage - clamped);
	}

	public static boolean isItem(ItemStack stack, ResourceLocation itemId) {
		if (stack == null || stack.m_41619_()) {
			return false;
		}
		// Compares the registry key of the stack's item with the wanted id.
		ResourceLocation actual = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
		return itemId.equals(actual);
	}
}
