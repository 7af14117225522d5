package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {

	private enum DeleteKind {
		NONE, ENTRY, POOL, PROFILE
	}

	private record Rect(int x, int y, int width, int height) {
		boolean contains(double mouseX, double mouseY) {
			return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		}
	}
	private Modal modal = Modal.NONE;
	private DeleteKind deleteKind = DeleteKind.NONE;
	private int rarityFilter;

	private EditBox modalCatalogMatch;

	private Component statusMessage = Component.m_237113_("Select a profile to edit.");
	private int statusColor = -6971226;
	private final Random random = new Random();

	private List<ItemStack> tagStacks(String match, int limit) {
		List<ItemStack> result = new ArrayList<>();
		if (match == null || !match.startsWith("#") || limit <= 0) return result;
		try {
			ResourceLocation id = new ResourceLocation(match.substring(1));
			TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, id);
			for (Holder<Item> holder : BuiltInRegistries.f_257033_.m_206058_(tagKey)) {
				result.add(new ItemStack(holder.m_203334_()));
				if (result.size() >= limit) break;
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	private int tagItemCount(String match) {
		if (match == null || !match.startsWith("#")) return 0;
		int count = 0;
		try {
			ResourceLocation id = new ResourceLocation(match.substring(1));
			TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, id);
			for (Holder<Item> ignored : BuiltInRegistries.f_257033_.m_206058_(tagKey)) count++;
		} catch (Exception ignored) {
			return 0;
		}
		return count;
	}

	private void renderTagPreview(GuiGraphics guiGraphics, String match, int x, int y, int limit) {
		List<ItemStack> stacks = tagStacks(match, limit);
		int boxWidth = Math.max(24, 16 + Math.max(0, stacks.size() - 1) * 12 + 8);
		guiGraphics.m_280509_(x, y, x + boxWidth, y + 24, -15723498);
		border(guiGraphics, x, y, boxWidth, 24, -13880006);
		if (stacks.isEmpty()) {
			guiGraphics.m_280480_(new ItemStack(Items.f_42656_), x + 4, y + 4);
			return;
		}
		for (int index = 0; index < stacks.size(); index++) {
			guiGraphics.m_280480_(stacks.get(index), x + 4 + index * 12, y + 4);
		}
	}

	private void renderCatalogPreview(GuiGraphics guiGraphics, int mouseX, int mouseY, int x, int y, int width, int height) {
		String match = modalCatalogMatch == null ? "" : modalCatalogMatch.m_94155_().trim();
		guiGraphics.m_280509_(x, y, x + width, y + height, -15262946);
		border(guiGraphics, x, y, width, height, -13880006);
		if (!match.startsWith("#")) {
			guiGraphics.m_280056_(f_96547_, "Enter a tag to preview its contents here.", x + 10, y + 21, -2003459930, false);
			return;
		}
		List<ItemStack> stacks = tagStacks(match, 12);
		int total = tagItemCount(match);
		guiGraphics.m_280056_(f_96547_, total + " matching items", x + 10, y + 7, -1198153562, false);
		if (stacks.isEmpty()) {
			guiGraphics.m_280056_(f_96547_, "Tag is empty or unavailable on the client.", x + 10, y + 24, -5010615, false);
			return;
		}
		for (int index = 0; index < stacks.size(); index++) {
			int sx = x + 116 + index * 28;
			if (sx + 22 > x + width - 8) break;
			guiGraphics.m_280509_(sx, y + 15, sx + 22, y + 37, -15723498);
			border(guiGraphics, sx, y + 15, 22, 22, -13880006);
			guiGraphics.m_280480_(stacks.get(index), sx + 3, y + 18);
		}
	}

	private ItemStack inventoryStack(int slot) {
		Minecraft minecraft = f_96541_;
		if (minecraft == null || minecraft.f_91074_ == null || slot < 0 || slot >= 36) return ItemStack.f_41583_;
		return minecraft.f_91074_.m_150109_().m_8020_(slot);
	}

	private boolean isTacz(ItemStack stack) {
		return !stack.m_41619_() && "tacz".equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135827_());
	}

	private String rarityFor(int weight) {
		if (weight >= 70) return "VERY COMMON";
		if (weight >= 40) return "COMMON";
		if (weight >= 15) return "UNCOMMON";
		if (weight >= 5) return "RARE";
		if (weight >= 2) return "EPIC";
		return "LEGENDARY";
	}

	private int rarityIndex(String rarity) {
		return switch (rarity) {
			case "VERY COMMON", "COMMON" -> 1;
			case "UNCOMMON" -> 2;
			case "RARE" -> 3;
			case "EPIC" -> 4;
			case "LEGENDARY" -> 5;
			default -> 0;
		};
	}

	private int rarityColor(String rarity) {
		return switch (rarity) {
			case "UNCOMMON" -> -9522307;
			case "RARE" -> -10514486;
			case "EPIC" -> -6590779;
			case "LEGENDARY" -> -3634611;
			default -> -4932157;
		};
	}

	private String rarityFilterLabel() {
		return switch (rarityFilter) {
			case 1 -> "COMMON";
			case 2 -> "UNCOMMON";
			case 3 -> "RARE";
			case 4 -> "EPIC";
			case 5 -> "LEGENDARY";
			default -> "ALL RARITIES";
		};
	}

	private int parseInt(EditBox field, int fallback, int min, int max) {
		try {
			return Mth.m_14045_(Integer.parseInt(field.m_94155_()), min, max);
		} catch (Exception ignored) {
			return fallback;
		}
	}

	private int randomBetween(int min, int max) {
		int safeMin = Math.max(0, Math.min(min, max));
		int safeMax = Math.max(safeMin, Math.max(min, max));
		return safeMin == safeMax ? safeMin : safeMin + random.nextInt(safeMax - safeMin + 1);
	}

	private String clip(String text, int width) {
		return f_96547_.m_92834_(text == null ? "" : text, Math.max(1, width));
	}

	private void setStatus(String text, int color) {
		statusMessage = Component.m_237113_(text);
		statusColor = color;
	}

	private void playClick() {
		Minecraft minecraft = f_96541_;
		if (minecraft != null) {
			minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12490_.m_203334_(), 1.0F));
		}
	}

	private Rect reloadRect() {
		return new Rect(f_97735_ + 500, f_97736_ + 10, 72, 22);
	}

	private Rect saveRect() {
		return new Rect(f_97735_ + 578, f_97736_ + 10, 86, 22);
	}

	private Rect newProfileRect() {
		return new Rect(f_97735_ + 18, f_97736_ + 340, 44, 18);
	}

	private Rect duplicateProfileRect() {
		return new Rect(f_97735_ + 66, f_97736_ + 340, 50, 18);
	}

	private Rect deleteProfileRect() {
		return new Rect(f_97735_ + 120, f_97736_ + 340, 42, 18);
	}

	private Rect rarityRect() {
		return new Rect(f_97735_ + 410, f_97736_ + 88, 98, 18);
	}

	private Rect addTagRect() {
		return new Rect(f_97735_ + 516, f_97736_ + 88, 58, 18);
	}

	private Rect addItemRect() {
		return new Rect(f_97735_ + 550, f_97736_ + 88, 104, 18);
	}

	private Rect itemEditRect(int visibleRow) {
		return new Rect(f_97735_ + 618, f_97736_ + 132 + visibleRow * 40 + 10, 18, 18);
	}

	private Rect itemDeleteRect(int visibleRow) {
		return new Rect(f_97735_ + 640, f_97736_ + 132 + visibleRow * 40 + 10, 18, 18);
	}

	private Rect newPoolRect() {
		return new Rect(f_97735_ + 186 + 476 - 98, f_97736_ + 84 + 1, 98, 20);
	}

	private Rect editPoolRect() {
		int detailX = f_97735_ + 186 + 150;
		return new Rect(detailX + 326 - 188, f_97736_ + 84 + 47, 56, 18);
	}

	private Rect duplicatePoolRect() {
		int detailX = f_97735_ + 186 + 150;
		return new Rect(detailX + 326 - 128, f_97736_ + 84 + 47, 52, 18);
	}

	private Rect addPoolItemRect() {
		int detailX = f_97735_ + 186 + 150;
		return new Rect(detailX + 326 - 72, f_97736_ + 84 + 47, 64, 18);
	}

	private Rect poolEntryEditRect(int visibleRow) {
		int detailX = f_97735_ + 186 + 150;
		return new Rect(detailX + 326 - 50, f_97736_ + 84 + 111 + visibleRow * 31, 18, 18);
	}

	private Rect poolEntryDeleteRect(int visibleRow) {
		int detailX = f_97735_ + 186 + 150;
		return new Rect(detailX + 326 - 28, f_97736_ + 84 + 111 + visibleRow * 31, 18, 18);
	}

	private Rect poolPrevRect() {
		return new Rect(f_97735_ + 186 + 8, f_97736_ + 84 + 34 + 222 - 22, 20, 16);
	}

	private Rect poolNextRect() {
		return new Rect(f_97735_ + 186 + 142 - 28, f_97736_ + 84 + 34 + 222 - 22, 20, 16);
	}

	private Rect poolEntryPrevRect() {
		int detailX = f_97735_ + 186 + 150;
		return new Rect(detailX + 326 - 58, f_97736_ + 84 + 34 + 222 - 22, 20, 16);
	}

	private Rect poolEntryNextRect() {
		int detailX = f_97735_ + 186 + 150;
		return new Rect(detailX + 326 - 34, f_97736_ + 84 + 34 + 222 - 22, 20, 16);
	}

	private Rect respawnUnitRect() {
		return new Rect(f_97735_ + 186 + 360, f_97736_ + 84 + 63 + 12, 92, 18);
	}

	private Rect looseRefreshRect() {
		return new Rect(f_97735_ + 186 + 476 - 74, f_97736_ + 84 + 1, 74, 20);
	}

	private Rect looseMissingRect() {
		return new Rect(f_97735_ + 186 + 184, f_97736_ + 84 + 34, 82, 18);
	}

	private Rect looseSelectVisibleRect() {
		return new Rect(f_97735_ + 186 + 272, f_97736_ + 84 + 34, 100, 18);
	}

	private Rect looseClearSelectionRect() {
		return new Rect(f_97735_ + 186 + 378, f_97736_ + 84 + 34, 88, 18);
	}

	private Rect looseUseProfileRect() {
		return new Rect(f_97735_ + 186, f_97736_ + 84 + 244, 112, 20);
	}

	private Rect looseTeleportRect() {
		return new Rect(f_97735_ + 186 + 118, f_97736_ + 84 + 244, 70, 20);
	}

	private Rect looseRemoveRect() {
		return new Rect(f_97735_ + 186 + 194, f_97736_ + 84 + 244, 70, 20);
	}

	private Rect looseCleanupRect() {
		return new Rect(f_97735_ + 186 + 270, f_97736_ + 84 + 244, 94, 20);
	}

	private Rect profileExportRect() {
		return new Rect(f_97735_ + 186 + 476 - 54, f_97736_ + 84 + 2, 50, 17);
	}

	private Rect profileImportRect() {
		return new Rect(f_97735_ + 186 + 476 - 110, f_97736_ + 84 + 2, 52, 17);
	}

	private Rect profilePresetRect() {
		return new Rect(f_97735_ + 186 + 476 - 166, f_97736_ + 84 + 2, 52, 17);
	}

	private Rect generateRect() {
		return new Rect(f_97735_ + 186 + 80, f_97736_ + 88, 72, 20);
	}

	private Rect simulate100Rect() {
		return new Rect(f_97735_ + 186 + 156, f_97736_ + 88, 62, 20);
	}

	private Rect simulate1000Rect() {
		return new Rect(f_97735_ + 186 + 156, f_97736_ + 88, 88, 20);
	}

	private Rect simulate10000Rect() {
		return new Rect(f_97735_ + 186 + 284, f_97736_ + 88, 62, 20);
	}

	private Rect validateRect() {
		return new Rect(f_97735_ + 186 + 250, f_97736_ + 88, 74, 20);
	}

	private Rect unsavedCancelRect() {
		return new Rect(f_97735_ + 198, f_97736_ + 222, 76, 20);
	}

	private Rect unsavedDiscardRect() {
		return new Rect(f_97735_ + 282, f_97736_ + 222, 88, 20);
	}

	private Rect unsavedSaveRect() {
		return new Rect(f_97735_ + 378, f_97736_ + 222, 104, 20);
	}

	private Rect deleteCancelRect() {
		if (deleteKind == DeleteKind.PROFILE && selectedProfileUsage().total() > 0) {
			return new Rect(f_97735_ + 244, f_97736_ + 250, 80, 20);
		}
		return new Rect(f_97735_ + 268, f_97736_ + 222, 82, 20);
	}

	private Rect deleteForceRect() {
		return new Rect(f_97735_ + 332, f_97736_ + 250, 70, 20);
	}

	private Rect deleteReplaceRect() {
		return new Rect(f_97735_ + 410, f_97736_ + 250, 110, 20);
	}

	private Rect deleteConfirmRect() {
		return new Rect(f_97735_ + 358, f_97736_ + 222, 108, 20);
	}

	private Rect modalCloseRect() {
		return switch (modal) {
			case ADD_ITEM, EDIT_ENTRY -> new Rect(f_97735_ + 30 + 620 - 24, f_97736_ + 12 + 6, 18, 18);
			case CREATE_POOL, EDIT_POOL -> new Rect(f_97735_ + 504, f_97736_ + 110, 18, 18);
			case PROFILE_ACTION -> new Rect(f_97735_ + 504, f_97736_ + 106, 18, 18);
			case UNSAVED_CHANGES -> new Rect(f_97735_ + 474, f_97736_ + 136, 18, 18);
			case CONFIRM_DELETE -> deleteKind == DeleteKind.PROFILE && selectedProfileUsage().total() > 0 ? new Rect(f_97735_ + 494, f_97736_ + 118, 18, 18) : new Rect(f_97735_ + 464, f_97736_ + 142, 18, 18);
			default -> new Rect(0, 0, 0, 0);
		};
	}

	private Rect modalCancelRect() {
		return switch (modal) {
			case ADD_ITEM, EDIT_ENTRY -> new Rect(f_97735_ + 30 + 398, f_97736_ + 12 + 338, 90, 20);
			case CREATE_POOL, EDIT_POOL -> new Rect(f_97735_ + 334, f_97736_ + 258, 82, 20);
			case PROFILE_ACTION -> new Rect(f_97735_ + 336, f_97736_ + 236, 80, 20);
			default -> new Rect(0, 0, 0, 0);
		};
	}

	private Rect modalConfirmRect() {
		return switch (modal) {
			case ADD_ITEM, EDIT_ENTRY -> new Rect(f_97735_ + 30 + 498, f_97736_ + 12 + 338, 104, 20);
			case CREATE_POOL, EDIT_POOL -> new Rect(f_97735_ + 424, f_97736_ + 258, 98, 20);
			case PROFILE_ACTION -> new Rect(f_97735_ + 424, f_97736_ + 236, 96, 20);
			default -> new Rect(0, 0, 0, 0);
		};
	}

	private Rect modalSetMainRect() {
		return new Rect(f_97735_ + 30 + 276, f_97736_ + 12 + 178, 148, 20);
	}

	private Rect modalAddKitRect() {
		return new Rect(f_97735_ + 30 + 434, f_97736_ + 12 + 178, 154, 20);
	}

	private Rect linkedMinusRect() {
		return new Rect(0, 0, 0, 0);
	}

	private Rect linkedPlusRect() {
		return new Rect(0, 0, 0, 0);
	}

	private Rect linkedPrevRect() {
		return new Rect(f_97735_ + 30 + 526, f_97736_ + 12 + 300, 20, 18);
	}

	private Rect linkedNextRect() {
		return new Rect(f_97735_ + 30 + 550, f_97736_ + 12 + 300, 20, 18);
	}

	private Rect poolDeleteRect() {
		return new Rect(f_97735_ + 168, f_97736_ + 258, 90, 20);
	}

	private Rect editDeleteRect() {
		return new Rect(f_97735_ + 30 + 18, f_97736_ + 12 + 338, 82, 20);
	}

	private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	private static void border(GuiGraphics graphics, int x, int y, int width, int height, int color) {
		graphics.m_280509_(x, y, x + width, y + 1, color);
		graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
		graphics.m_280509_(x, y, x + 1, y + height, color);
		graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
	}

	private static void dashedBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
		for (int offset = 0; offset < width; offset += 8) {
			graphics.m_280509_(x + offset, y, Math.min(x + width, x + offset + 4), y + 1, color);
			graphics.m_280509_(x + offset, y + height - 1, Math.min(x + width, x + offset + 4), y + height, color);
		}
		for (int offset = 0; offset < height; offset += 8) {
			graphics.m_280509_(x, y + offset, x + 1, Math.min(y + height, y + offset + 4), color);
			graphics.m_280509_(x + width - 1, y + offset, x + width, Math.min(y + height, y + offset + 4), color);
		}
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
	}
}
