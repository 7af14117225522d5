package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLootProfileUsagePacket;
import com.talnetro.sa_decor.network.ServerboundLootProfileActionPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {
    private final List<Integer> filteredInventorySlots = new ArrayList<>();
    private final List<KitDraft> linkedDrafts = new ArrayList<>();
    private Modal modal = Modal.NONE;
    private ServerboundLootProfileActionPacket.Action profileAction = ServerboundLootProfileActionPacket.Action.CREATE;
    private DeleteKind deleteKind = DeleteKind.NONE;
    private String pendingDeletePoolId = "";
    private int selectedInventorySlot = -1;
    private int mainInventorySlot = -1;
    private int selectedLinkedIndex = -1;
    private boolean poolAllowDuplicates = true;
    private EditBox modalPoolMin;

    private void renderModalInventory(GuiGraphics guiGraphics, int mouseX, int mouseY, int modalX, int modalY) {
        Minecraft minecraft = f_96541_;
        if (minecraft == null || minecraft.f_91074_ == null) return;
        Inventory inventory = minecraft.f_91074_.m_150109_();
        int slot = Math.max(1, 1);
        int slotSize = 19;
        for (int i = 0; i < 36; i++) {
            int sx = f_97735_ + 66 + (i % 9) * 21;
            int sy = f_97736_ + 133 + (i / 9) * 21;
            guiGraphics.m_280509_(sx, sy, sx + slotSize, sy + slotSize, 0xFF101416);
            border(guiGraphics, sx, sy, slotSize, slotSize, 0xFF2C353A);
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41619_() || !filteredInventorySlots.contains(i)) continue;
            boolean selected = i == selectedInventorySlot;
            boolean main = i == mainInventorySlot;
            int currentSlot = i;
            boolean linked = linkedDrafts.stream().anyMatch(draft -> draft.inventorySlot == currentSlot);
            boolean hovered = inside(mouseX, mouseY, sx, sy, slotSize, slotSize);
            if (selected || main || linked || hovered) {
                border(guiGraphics, sx - 1, sy - 1, slotSize + 2, slotSize + 2,
                        main ? 0xFF5E916E : selected ? 0xFF78A8C5 : linked ? 0xFFB38B49 : 0xFF95A0A6);
            }
            guiGraphics.m_280480_(stack, sx + slot, sy + slot);
            guiGraphics.m_280370_(f_96547_, stack, sx + slot, sy + slot);
            // Corner marker for stacks that carry custom item data
            if (stack.m_41782_()) {
                guiGraphics.m_280509_(sx + slotSize - 5, sy + 1, sx + slotSize - 1, sy + 5, 0xFF78A8C5);
            }
        }
    }

    private void renderSelectedInventoryPanel(GuiGraphics guiGraphics, int mouseX, int mouseY, int modalX, int modalY) {
        int x = modalX + 276;
        int y = modalY + 96;
        ItemStack selected = inventoryStack(selectedInventorySlot);

        guiGraphics.m_280509_(x, y + 2, x + 40, y + 42, 0xFF101416);
        border(guiGraphics, x, y + 2, 40, 40, 0xFF2C353A);
        if (!selected.m_41619_()) guiGraphics.m_280480_(selected, x + 12, y + 14);

        if (selected.m_41619_()) {
            guiGraphics.m_280056_(f_96547_, clip("Select an item from your inventory.", 262), x + 52, y + 6, 0xB895A0A6, false);
            guiGraphics.m_280056_(f_96547_, clip("Then choose how it should be used.", 262), x + 52, y + 22, 0x8895A0A6, false);
        } else {
            guiGraphics.m_280056_(f_96547_, clip(selected.m_41786_().getString(), 262), x + 52, y + 4, 0xFFE9EEEF, false);
            guiGraphics.m_280056_(f_96547_, selected.m_41782_() ? "Has custom item data" : "Ready to use", x + 52, y + 20,
                    selected.m_41782_() ? 0xFF78A8C5 : 0xB895A0A6, false);
            guiGraphics.m_280056_(f_96547_, clip(BuiltInRegistries.f_257033_.m_7981_(selected.m_41720_()).toString(), 262),
                    x + 52, y + 34, 0x8895A0A6, false);
        }

        ItemStack mainStack = currentMainStack();
        String mainLabel = mainStack.m_41619_() ? "Main item: not selected" : "Main item: " + mainStack.m_41786_().getString();
        guiGraphics.m_280056_(f_96547_, clip(mainLabel, 314), x, y + 58, mainStack.m_41619_() ? 0xFFB38B49 : 0xB895A0A6, false);

        drawButton(guiGraphics, modalSetMainRect(), "SET AS MAIN", mouseX, mouseY, true, false);
        drawButton(guiGraphics, modalAddKitRect(), "+ ADD TO KIT", mouseX, mouseY, false, false);
        guiGraphics.m_280056_(f_96547_, clip("Main = primary drop   |   Kit = extra items with this drop", 314), x, y + 104, 0x8895A0A6, false);
    }

    private void renderLinkedKit(GuiGraphics guiGraphics, int mouseX, int mouseY, int x, int y) {
        for (int slot = 0; slot < 8; slot++) {
            int sx = x + (slot % 4) * 28;
            int sy = y + (slot / 4) * 28;
            guiGraphics.m_280509_(sx, sy, sx + 24, sy + 24, 0xFF101416);
            border(guiGraphics, sx, sy, 24, 24, slot == selectedLinkedIndex ? 0xFF78A8C5 : 0xFF2C353A);
            if (slot >= linkedDrafts.size()) continue;
            KitDraft draft = linkedDrafts.get(slot);
            ItemStack stack = stackForDraft(draft);
            guiGraphics.m_280480_(stack, sx + 4, sy + 4);
            String countLabel = draft.minCount == draft.maxCount ? Integer.toString(draft.maxCount) : draft.minCount + "-" + draft.maxCount;
            guiGraphics.m_280056_(f_96547_, clip(countLabel, 22), sx + 1, sy + 15, 0xFFE9EEEF, true);
            if (draft.chancePercent < 100) {
                guiGraphics.m_280056_(f_96547_, draft.chancePercent + "%", sx + 1, sy + 1, 0xFFB38B49, true);
            }
        }
    }

    private void renderEditEntryModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderAddItemModal(guiGraphics, mouseX, mouseY);
    }

    private void renderPoolModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 150;
        int y = f_97736_ + 102;
        int w = 380;
        int h = 190;
        boolean editing = modal == Modal.EDIT_POOL;
        boolean mainEditing = editing && selectedGroupIsMain();
        String title = mainEditing ? "EDIT MAIN LOOT" : editing ? "EDIT LOOT GROUP" : "NEW LOOT GROUP";
        modalFrame(guiGraphics, x, y, w, h, title);

        guiGraphics.m_280056_(f_96547_, mainEditing ? "GROUP" : "GROUP NAME / ID", x + 20, y + 49, 0xB895A0A6, false);
        if (mainEditing) {
            guiGraphics.m_280056_(f_96547_, "Main Loot", x + 20, y + 65, 0xFFE9EEEF, false);
            guiGraphics.m_280056_(f_96547_, "Default group - cannot be renamed or deleted.", x + 100, y + 65, 0x8895A0A6, false);
        }

        guiGraphics.m_280056_(f_96547_, "MIN ITEMS", x + 20, y + 97, 0xB895A0A6, false);
        guiGraphics.m_280056_(f_96547_, "MAX ITEMS", x + 130, y + 97, 0xB895A0A6, false);
        guiGraphics.m_280056_(f_96547_, "ALLOW REPEATS", x + 242, y + 97, 0xB895A0A6, false);
        drawTinyToggle(guiGraphics, x + 300, y + 111, poolAllowDuplicates, mouseX, mouseY);

        int fallbackMin = mainEditing ? selectedProfile().rollsMin() : editing && selectedPool() != null ? selectedPool().rollsMin() : 1;
        int minItems = parseInt(modalPoolMin, fallbackMin, 0, 64);
        if (minItems == 0) {
            guiGraphics.m_280056_(f_96547_, "Minimum 0 means this group can generate nothing.", x + 20, y + 140, 0xFFB38B49, false);
        } else {
            guiGraphics.m_280056_(f_96547_, "Example: 1-1 picks one item from this group.", x + 20, y + 140, 0x8895A0A6, false);
        }

        if (editing && !mainEditing) drawButton(guiGraphics, poolDeleteRect(), "DELETE GROUP", mouseX, mouseY, false, true);
        drawButton(guiGraphics, modalCancelRect(), "CANCEL", mouseX, mouseY, false, false);
        drawButton(guiGraphics, modalConfirmRect(), editing ? "SAVE" : "CREATE", mouseX, mouseY, true, false);
    }

    private void renderProfileModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 150;
        int y = f_97736_ + 100;
        int w = 380;
        int h = 172;

        boolean importing = profileAction == ServerboundLootProfileActionPacket.Action.IMPORT;
        boolean preset = profileAction == ServerboundLootProfileActionPacket.Action.CREATE_PRESET;
        boolean duplicate = profileAction == ServerboundLootProfileActionPacket.Action.DUPLICATE;
        String title = importing ? "IMPORT PROFILE"
                : preset ? "CREATE FROM PRESET"
                : duplicate ? "DUPLICATE PROFILE" : "CREATE PROFILE";
        modalFrame(guiGraphics, x, y, w, h, title);

        if (importing || preset) {
            guiGraphics.m_280056_(f_96547_, importing ? "EXPORTED PROFILE ID" : "PRESET ID",
                    x + 44, y + 39, 0xB895A0A6, false);
            guiGraphics.m_280056_(f_96547_, "NEW PROFILE ID", x + 44, y + 75, 0xB895A0A6, false);
            guiGraphics.m_280056_(f_96547_,
                    importing ? "Imports from config/survivorsarsenal/loot_crates_exports."
                            : "Examples: civilian, kitchen, pharmacy, police, military...",
                    x + 44, y + 111, 0x8895A0A6, false);
        } else {
            guiGraphics.m_280056_(f_96547_, "NEW PROFILE ID", x + 44, y + 75, 0xB895A0A6, false);
            if (duplicate) {
                guiGraphics.m_280056_(f_96547_, "Source: " + selectedProfile().id(), x + 44, y + 39, 0x8895A0A6, false);
            }
        }

        drawButton(guiGraphics, modalCancelRect(), "CANCEL", mouseX, mouseY, false, false);
        drawButton(guiGraphics, modalConfirmRect(), importing ? "IMPORT" : preset ? "CREATE" : duplicate ? "DUPLICATE" : "CREATE", mouseX, mouseY, true, false);
    }

    private void renderUnsavedChangesModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 180;
        int y = f_97736_ + 128;
        int w = 320;
        int h = 136;
        modalFrame(guiGraphics, x, y, w, h, "UNSAVED CHANGES");
        guiGraphics.m_280056_(f_96547_, "This profile has changes that were not saved.", x + 18, y + 47, 0xFFE9EEEF, false);
        guiGraphics.m_280056_(f_96547_, "Save them before continuing?", x + 18, y + 62, 0xB895A0A6, false);
        drawButton(guiGraphics, unsavedCancelRect(), "CANCEL", mouseX, mouseY, false, false);
        drawButton(guiGraphics, unsavedDiscardRect(), "DISCARD", mouseX, mouseY, false, true);
        drawButton(guiGraphics, unsavedSaveRect(), "SAVE", mouseX, mouseY, true, false);
    }

    private void renderDeleteConfirmModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        ClientboundLootProfileUsagePacket.Entry usage = selectedProfileUsage();
        boolean profileInUse = deleteKind == DeleteKind.PROFILE && usage.total() > 0;
        int x = f_97735_ + (profileInUse ? 160 : 190);
        int y = f_97736_ + (profileInUse ? 112 : 134);
        int w = profileInUse ? 360 : 300;
        int h = profileInUse ? 176 : 126;
        modalFrame(guiGraphics, x, y, w, h, "CONFIRM DELETE");
        String target = switch (deleteKind) {
            case ENTRY -> "this loot entry";
            case POOL -> "loot group '" + pendingDeletePoolId + "' and all its entries";
            case PROFILE -> "profile '" + selectedProfile().id() + "'";
            default -> "this item";
        };
        guiGraphics.m_280056_(f_96547_, clip("Delete " + target + "?", w - 36), x + 18, y + 50, 0xFFE9EEEF, false);
        if (profileInUse) {
            String usageText = "IN USE: " + usage.containers() + " containers  \u2022  "
                    + usage.looseLoot() + " Loose Loot  \u2022  " + usage.looseLootConfigs() + " config rules";
            guiGraphics.m_280056_(f_96547_, clip(usageText, w - 36), x + 18, y + 67, 0xFFB38B49, false);
            guiGraphics.m_280056_(f_96547_, "Safe option: replace every reference first.",
                    x + 18, y + 82, 0xB895A0A6, false);
            guiGraphics.m_280056_(f_96547_, "REPLACEMENT PROFILE", x + 18, y + 101,
                    0x8895A0A6, false);
            drawButton(guiGraphics, deleteCancelRect(), "CANCEL", mouseX, mouseY, false, false);
            drawButton(guiGraphics, deleteForceRect(), "FORCE", mouseX, mouseY, false, true);
            drawButton(guiGraphics, deleteReplaceRect(), "REPLACE & DELETE", mouseX, mouseY, true, false);
        } else {
            guiGraphics.m_280056_(f_96547_, "This action cannot be undone from the editor.", x + 18, y + 66, 0xB895A0A6, false);
            drawButton(guiGraphics, deleteCancelRect(), "CANCEL", mouseX, mouseY, false, false);
            drawButton(guiGraphics, deleteConfirmRect(), "DELETE", mouseX, mouseY, false, true);
        }
    }

    private void modalFrame(GuiGraphics guiGraphics, int x, int y, int width, int height, String title) {
        guiGraphics.m_280509_(x + 6, y + 6, x + width + 6, y + height + 6, 0xB0000000);
        guiGraphics.m_280509_(x + 3, y + 3, x + width + 3, y + height + 3, 0x66000000);
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF171B1E);
        border(guiGraphics, x, y, width, height, 0xFF3A4449);
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + 28, 0xFF1D2327);
        guiGraphics.m_280056_(f_96547_, title, x + 12, y + 10, 0xFFE9EEEF, false);
        guiGraphics.m_280056_(f_96547_, "X", x + width - 20, y + 10, 0xFF95A0A6, false);
    }

    private void section(GuiGraphics guiGraphics, int x, int y, int width, int height, String title) {
        guiGraphics.m_280509_(x + 2, y + 2, x + width + 2, y + height + 2, 0x44000000);
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF171B1E);
        border(guiGraphics, x, y, width, height, 0xFF2C353A);
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + 21, 0xFF1D2327);
        guiGraphics.m_280509_(x + 1, y + 1, x + 4, y + 21, 0xFF355D74);
        guiGraphics.m_280056_(f_96547_, title, x + 12, y + 7, 0xFFE9EEEF, false);
    }

    private void drawToggleRow(GuiGraphics guiGraphics, int x, int y, int width, String title, String helper, boolean enabled, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 22);
        guiGraphics.m_280509_(x, y, x + width, y + 22, hovered ? 0xFF1D2327 : 0xFF171B1E);
        if (hovered) guiGraphics.m_280509_(x, y, x + 2, y + 22, 0xFF4F85A5);
        guiGraphics.m_280056_(f_96547_, clip(title, width - 44), x + 8, y + 3, 0xFFE9EEEF, false);
        guiGraphics.m_280056_(f_96547_, clip(helper, width - 44), x + 8, y + 13, 0xB895A0A6, false);
        drawSwitch(guiGraphics, x + width - 36, y + 4, enabled);
    }

    private void drawSwitch(GuiGraphics guiGraphics, int x, int y, boolean enabled) {
        guiGraphics.m_280509_(x, y, x + 30, y + 14, enabled ? 0xFF355D74 : 0xFF242B30);
        border(guiGraphics, x, y, 30, 14, enabled ? 0xFF78A8C5 : 0xFF3A4449);
        int knobX = enabled ? x + 18 : x + 3;
        guiGraphics.m_280509_(knobX, y + 3, knobX + 9, y + 11, enabled ? 0xFFE9EEEF : 0xFF95A0A6);
    }

    private void drawTinyToggle(GuiGraphics guiGraphics, int x, int y, boolean enabled, int mouseX, int mouseY) {
        drawSwitch(guiGraphics, x, y, enabled);
    }

    private void drawButton(GuiGraphics guiGraphics, Rect rect, String text, int mouseX, int mouseY, boolean primary, boolean danger) {
        boolean hovered = rect.contains(mouseX, mouseY);
        int fill = danger ? hovered ? 0xFF8B4D4D : 0xFF673B3B : primary ? hovered ? 0xFF5F8EAA : 0xFF426B83 : hovered ? 0xFF242B30 : 0xFF1D2327;
        int outline = danger ? 0xFFA96A6A : primary ? 0xFF78A8C5 : 0xFF3A4449;
        guiGraphics.m_280509_(rect.x() + 2, rect.y() + 2, rect.x() + rect.width() + 2, rect.y() + rect.height() + 2, 0x66000000);
        guiGraphics.m_280509_(rect.x(), rect.y(), rect.x() + rect.width(), rect.y() + rect.height(), fill);
        border(guiGraphics, rect.x(), rect.y(), rect.width(), rect.height(), outline);
        guiGraphics.m_280137_(f_96547_, text, rect.x() + rect.width() / 2, rect.y() + (rect.height() - 8) / 2, 0xFFE9EEEF);
    }

    private void drawBadge(GuiGraphics guiGraphics, int x, int y, String text, int color) {
        int width = f_96547_.m_92895_(text) + 8;
        guiGraphics.m_280509_(x, y, x + width, y + 10, 0xFF1B2327);
        border(guiGraphics, x, y, width, 10, color);
        guiGraphics.m_280056_(f_96547_, text, x + 4, y + 2, color, false);
    }

    private void drawStat(GuiGraphics guiGraphics, int x, int y, int width, int height, String label, String value) {
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF171B1E);
        border(guiGraphics, x, y, width, height, 0xFF2C353A);
        guiGraphics.m_280056_(f_96547_, label, x + 10, y + 7, 0xFF95A0A6, false);
        guiGraphics.m_280056_(f_96547_, value, x + 10, y + 20, 0xFFE9EEEF, false);
    }

    private enum Modal { NONE, ADD_ITEM, EDIT_ENTRY, CREATE_POOL, EDIT_POOL, PROFILE_ACTION, UNSAVED_CHANGES, CONFIRM_DELETE }

    private enum DeleteKind { NONE, ENTRY, POOL, PROFILE }

    private record Rect(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
