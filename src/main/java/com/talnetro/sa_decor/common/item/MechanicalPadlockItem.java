/*
 * Stores a mechanical padlock's keying on its stack as an access id, an optional owner UUID and an
 * optional owner name, and shows them in the tooltip. program writes the values, and the static
 * getters read them back with "" or null defaults for empty stacks or missing tags. This makes
 * hasAccessId the test for whether a padlock is keyed.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class MechanicalPadlockItem extends Item {
	private static final String ACCESS_ID_TAG = "SAMechanicalAccessId";
	private static final String OWNER_UUID_TAG = "SAMechanicalOwner";
	private static final String OWNER_NAME_TAG = "SAMechanicalOwnerName";

	public MechanicalPadlockItem(Properties properties) {
		super(properties);
	}

	public static boolean hasAccessId(ItemStack stack) {
		return !getAccessId(stack).isBlank();
	}

	public static String getAccessId(ItemStack stack) {
		// Empty stacks and stacks with no tag read as "", which hasAccessId treats as unkeyed.
		return stack.m_41619_() || !stack.m_41782_() || stack.m_41783_() == null
			? ""
			: stack.m_41783_().m_128461_(ACCESS_ID_TAG);
	}

	@Nullable
	public static UUID getOwnerUuid(ItemStack stack) {
		// The UUID is only read when the tag reports the key; otherwise null is returned rather
		// than a default id.
		if (stack.m_41619_() || !stack.m_41782_() || stack.m_41783_() == null || !stack.m_41783_().m_128403_(OWNER_UUID_TAG)) {
			return null;
		}
		return stack.m_41783_().m_128342_(OWNER_UUID_TAG);
	}

	public static String getOwnerName(ItemStack stack) {
		return stack.m_41619_() || !stack.m_41782_() || stack.m_41783_() == null
			? ""
			: stack.m_41783_().m_128461_(OWNER_NAME_TAG);
	}

	public static void program(ItemStack stack, String accessId, @Nullable UUID ownerUuid, String ownerName) {
		// A null or blank id returns before the tag is touched, so whatever the stack held before
		// stays as it was.
		if (stack.m_41619_() || accessId == null || accessId.isBlank()) {
			return;
		}
		CompoundTag tag = stack.m_41784_();
		tag.m_128359_(ACCESS_ID_TAG, accessId);
		// A null owner or a blank name removes the earlier entry instead of leaving a stale one,
		// so reprogramming without an owner clears it.
		if (ownerUuid != null) {
			tag.m_128362_(OWNER_UUID_TAG, ownerUuid);
		} else {
			tag.m_128473_(OWNER_UUID_TAG);
		}
		if (ownerName != null && !ownerName.isBlank()) {
			tag.m_128359_(OWNER_NAME_TAG, ownerName);
		} else {
			tag.m_128473_(OWNER_NAME_TAG);
		}
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
		super.m_7373_(stack, level, tooltipComponents, isAdvanced);
		// Unkeyed padlocks get a single extra line, and the id and owner lines are skipped.
		if (!hasAccessId(stack)) {
			tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.padlock.unkeyed").m_130940_(ChatFormatting.GRAY));
			return;
		}

		tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.padlock.keyed").m_130940_(ChatFormatting.GREEN));
		// The raw access id is passed through MechanicalLockManager.displayId before it is shown.
		tooltipComponents.add(Component.m_237110_(
			"tooltip.sa_decor.padlock.access_id",
			MechanicalLockManager.displayId(getAccessId(stack))
		).m_130940_(ChatFormatting.AQUA));
		// The owner is only shown with advanced tooltips enabled
		if (isAdvanced.m_7050_()) {
			String owner = getOwnerName(stack);
			if (!owner.isBlank()) {
				tooltipComponents.add(Component.m_237110_("tooltip.sa_decor.padlock.owner", owner).m_130940_(ChatFormatting.DARK_GRAY));
			}
		}
	}
}
