package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {

    private enum Tab {
        GENERAL("SETUP"),
        ITEMS("LOOT"),
        BEHAVIOR("RULES"),
        LOOSE_LOOT("LOOSE"),
        TEST("PREVIEW");
        final String label;
        Tab(String label) { this.label = label; }
    }

    private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();
    private final List<Integer> filteredProfiles = new ArrayList<>();
    private Tab activeTab = Tab.GENERAL;
    private Modal modal = Modal.NONE;
    private int selectedProfileIndex;
    private int profileScroll;
    private int poolScroll;
    private int poolEntryScroll;
    private String selectedPoolId = "__main__";
    private boolean perPlayer;
    private boolean clearBeforeGenerate;

    private void renderActiveModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        switch (modal) {
            case ADD_ITEM, EDIT_ENTRY -> renderAddItemModal(guiGraphics, mouseX, mouseY);
            case CREATE_POOL, EDIT_POOL -> renderPoolModal(guiGraphics, mouseX, mouseY);
            case PROFILE_ACTION -> renderProfileModal(guiGraphics, mouseX, mouseY);
            case UNSAVED_CHANGES -> renderUnsavedChangesModal(guiGraphics, mouseX, mouseY);
            case CONFIRM_DELETE -> renderDeleteConfirmModal(guiGraphics, mouseX, mouseY);
            default -> {
            }
        }
    }

    private void renderHeader(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        guiGraphics.m_280509_(x + 1, y + 1, x + 680 - 1, y + 42, -14867673);
        guiGraphics.m_280509_(x + 12, y + 8, x + 38, y + 34, -15723498);
        border(guiGraphics, x + 12, y + 8, 26, 26, -13880006);
        drawContainerFontIcon(guiGraphics, x + 19, y + 13, 1.2F);
        guiGraphics.m_280056_(f_96547_, "SA LOOT MANAGER", x + 46, y + 10, -1446161, false);
        guiGraphics.m_280056_(f_96547_, "SIMPLE PROFILE SETUP", x + 46, y + 23, -1198153562, false);

        int pillX = x + 210;
        int pillY = y + 7;
        int pillW = 278;
        guiGraphics.m_280509_(pillX, pillY, pillX + pillW, pillY + 28, -15262946);
        border(guiGraphics, pillX, pillY, pillW, 28, -13880006);
        guiGraphics.m_280509_(pillX, pillY, pillX + 4, pillY + 28, -8869691);
        drawContainerFontIcon(guiGraphics, pillX + 11, pillY + 6, 1.1F);
        guiGraphics.m_280056_(f_96547_, "CURRENT PROFILE", pillX + 31, pillY + 5, -1198153562, false);
        String profileName = selectedProfile().id().isBlank() ? "No profile selected" : selectedProfile().displayName();
        boolean unsaved = profileHasUnsavedChanges();
        guiGraphics.m_280056_(f_96547_, clip(profileName, unsaved ? 160 : 226), pillX + 31, pillY + 17, -1446161, false);
        if (unsaved) {
            String dirty = "• UNSAVED";
            guiGraphics.m_280056_(f_96547_, dirty, pillX + pillW - 10 - f_96547_.m_92895_(dirty), pillY + 17, -5010615, false);
        }

        drawButton(guiGraphics, reloadRect(), "RELOAD", mouseX, mouseY, false, false);
        drawButton(guiGraphics, saveRect(), "SAVE", mouseX, mouseY, true, false);
    }

    private void renderSidebar(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 10;
        int y = f_97736_ + 50;
        guiGraphics.m_280509_(x, y, x + 160, y + 312, -15262946);
        border(guiGraphics, x, y, 160, 312, -13880006);
        guiGraphics.m_280056_(f_96547_, "PROFILES", x + 8, y + 8, -1446161, false);
        String count = Integer.toString(profiles.size());
        guiGraphics.m_280056_(f_96547_, count, x + 160 - 8 - f_96547_.m_92895_(count), y + 8, -1198153562, false);

        for (int visible = 0; visible < 8; visible++) {
            int filterIndex = profileScroll + visible;
            if (filterIndex >= filteredProfiles.size()) break;
            int index = filteredProfiles.get(filterIndex);
            LootManagerMenu.ProfileSnapshot profile = profiles.get(index);
            int rx = x + 8;
            int ry = f_97736_ + 96 + 2 + visible * 28;
            int rw = 144;
            int rh = 24;
            boolean selected = index == selectedProfileIndex;
            boolean hover = inside(mouseX, mouseY, rx, ry, rw, rh);
            guiGraphics.m_280509_(rx, ry, rx + rw, ry + rh, selected ? -13279884 : (hover ? -14406864 : -15723498));
            border(guiGraphics, rx, ry, rw, rh, selected ? -8869691 : -13880006);
            if (selected) guiGraphics.m_280509_(rx, ry, rx + 3, ry + rh, -8869691);
            String name = profile.displayName().isBlank() ? profile.id() : profile.displayName();
            guiGraphics.m_280056_(f_96547_, clip(name, 124), rx + 7, ry + 4, -1446161, false);
            String detail = profile.totalEntryCount() + " loot entries";
            guiGraphics.m_280056_(f_96547_, clip(detail, 112), rx + 7, ry + 14, -1198153562, false);
            int auditLevel = profileAuditLevel(profile);
            if (auditLevel > 0) {
                String warn = auditLevel >= 2 ? "X" : "!";
                int badge = auditLevel >= 2 ? -5942445 : -5010615;
                guiGraphics.m_280056_(f_96547_, warn, rx + rw - 7 - f_96547_.m_92895_(warn), ry + 14, badge, false);
            }
        }

        if (filteredProfiles.isEmpty()) {
            String empty = "No profiles found";
            guiGraphics.m_280137_(f_96547_, empty, x + 80, y + 92, -1198153562);
        }

        drawButton(guiGraphics, newProfileRect(), "+ NEW", mouseX, mouseY, false, false);
        drawButton(guiGraphics, duplicateProfileRect(), "COPY", mouseX, mouseY, false, false);
        drawButton(guiGraphics, deleteProfileRect(), "DEL", mouseX, mouseY, false, true);
    }

    private void renderTabs(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 178;
        int y = f_97736_ + 50;
        int w = 492;
        guiGraphics.m_280509_(x, y, x + w, y + 26, -15460069);
        border(guiGraphics, x, y, w, 312, -13880006);
        int tabW = w / Tab.values().length;
        for (int i = 0; i < Tab.values().length; i++) {
            Tab tab = Tab.values()[i];
            int tx = x + i * tabW;
            boolean active = activeTab == tab;
            boolean hover = inside(mouseX, mouseY, tx, y, tabW, 26);
            if (active || hover) {
                guiGraphics.m_280509_(tx, y, tx + tabW, y + 26, active ? -14867673 : -15262946);
            }
            guiGraphics.m_280137_(f_96547_, tab.label, tx + tabW / 2, y + 9, active ? -1446161 : (hover ? -1446161 : -6971226));
            if (active) guiGraphics.m_280509_(tx, y + 26 - 3, tx + tabW, y + 26, -8869691);
        }
    }

    private void renderGeneral(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 186;
        int y = f_97736_ + 84;
        section(guiGraphics, x, y, 476, 92, "PROFILE");
        drawButton(guiGraphics, profileExportRect(), "EXPORT", mouseX, mouseY, false, false);
        drawButton(guiGraphics, profileImportRect(), "IMPORT", mouseX, mouseY, false, false);
        drawButton(guiGraphics, profilePresetRect(), "PRESET", mouseX, mouseY, false, false);
        guiGraphics.m_280056_(f_96547_, "ID", x + 14, y + 29, -1198153562, false);
        guiGraphics.m_280056_(f_96547_, clip(selectedProfile().id(), 176), x + 14, y + 44, -1446161, false);
        guiGraphics.m_280056_(f_96547_, "NAME", x + 204, y + 29, -1198153562, false);
        guiGraphics.m_280056_(f_96547_, "DESCRIPTION", x + 14, y + 60, -1198153562, false);

        int sy = y + 98;
        section(guiGraphics, x, sy, 476, 172, "CONTAINER OPTIONS");
        guiGraphics.m_280056_(f_96547_, "EMPTY CHANCE", x + 18, sy + 30, -1446161, false);
        guiGraphics.m_280056_(f_96547_, "Chance for this container to spawn empty.", x + 18, sy + 44, -1198153562, false);
        guiGraphics.m_280056_(f_96547_, "%", x + 370, sy + 35, -1198153562, false);
        guiGraphics.m_280056_(f_96547_, "0% = never empty", x + 386, sy + 35, -2003459930, false);
        guiGraphics.m_280509_(x + 12, sy + 66, x + 476 - 12, sy + 67, -13880006);
        drawToggleRow(guiGraphics, x + 12, sy + 79, 452, "Per-player loot", "Each player gets their own loot.", perPlayer, mouseX, mouseY);
        drawToggleRow(guiGraphics, x + 12, sy + 106, 452, "Clear old items first", "Remove existing contents before filling.", clearBeforeGenerate, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, "Item amounts and repeats are configured inside each Loot Group.", x + 18, sy + 149, -2003459930, false);
    }

    private void renderItems(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderLootGroups(guiGraphics, mouseX, mouseY);
    }

    private void renderLootGroups(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 186;
        int y = f_97736_ + 84;
        guiGraphics.m_280056_(f_96547_, "LOOT GROUPS", x, y + 5, -1446161, false);
        guiGraphics.m_280056_(f_96547_, "Each group rolls its own amount of loot. Main Loot is always available.", x, y + 17, -1198153562, false);
        drawButton(guiGraphics, newPoolRect(), "+ NEW GROUP", mouseX, mouseY, true, false);

        List<LootManagerMenu.PoolSnapshot> pools = selectedProfile().pools();
        // Group 0 is the profile's own main loot; the pools follow it.
        int groupCount = 1 + pools.size();
        int left = x;
        int top = y + 34;
        int rightX = x + 150;
        int rightY = top;
        guiGraphics.m_280509_(left, top, left + 142, top + 222, -15262946);
        border(guiGraphics, left, top, 142, 222, -13880006);
        guiGraphics.m_280509_(left + 1, top + 1, left + 142 - 1, top + 22, -14867673);
        guiGraphics.m_280056_(f_96547_, "GROUPS", left + 9, top + 8, -1446161, false);
        String groupLabel = Integer.toString(groupCount);
        guiGraphics.m_280056_(f_96547_, groupLabel, left + 142 - 9 - f_96547_.m_92895_(groupLabel), top + 8, -1198153562, false);

        poolScroll = Mth.m_14045_(poolScroll, 0, Math.max(0, groupCount - 6));
        for (int visible = 0; visible < 6; visible++) {
            int groupIndex = poolScroll + visible;
            if (groupIndex >= groupCount) break;
            boolean mainLoot = groupIndex == 0;
            LootManagerMenu.PoolSnapshot pool = mainLoot ? null : pools.get(groupIndex - 1);
            String id = mainLoot ? "__main__" : pool.id();
            String name = mainLoot ? "Main Loot" : pool.id();
            int rollsMin = mainLoot ? selectedProfile().rollsMin() : pool.rollsMin();
            int rollsMax = mainLoot ? selectedProfile().rollsMax() : pool.rollsMax();
            int entryCount = mainLoot ? selectedProfile().entries().size() : pool.entries().size();
            int row = 28;
            int rx = left + 7;
            int ry = top + 28 + visible * row;
            int rw = 128;
            int rh = 25;
            boolean selectedRow = id.equals(selectedPoolId);
            boolean hover = inside(mouseX, mouseY, rx, ry, rw, rh);
            guiGraphics.m_280509_(rx, ry, rx + rw, ry + rh, selectedRow ? -13279884 : (hover ? -14406864 : -15723498));
            border(guiGraphics, rx, ry, rw, rh, selectedRow ? -8869691 : -13880006);
            if (selectedRow) guiGraphics.m_280509_(rx, ry, rx + 3, ry + rh, -8869691);
            guiGraphics.m_280056_(f_96547_, clip(name, rw - 14), rx + 7, ry + 4, -1446161, false);
            String range = rollsMin == rollsMax ? Integer.toString(rollsMin) : rollsMin + "-" + rollsMax;
            String summary = range + " item" + (rollsMax == 1 && rollsMin == 1 ? "" : "s") + " • " + entryCount + " choices";
            guiGraphics.m_280056_(f_96547_, clip(summary, rw - 14), rx + 7, ry + 15, rollsMin == 0 && entryCount > 0 ? -5010615 : -1198153562, false);
        }

        drawButton(guiGraphics, poolPrevRect(), "<", mouseX, mouseY, false, false);
        drawButton(guiGraphics, poolNextRect(), ">", mouseX, mouseY, false, false);
        int from = poolScroll + 1;
        int to = Math.min(groupCount, poolScroll + 6);
        guiGraphics.m_280137_(f_96547_, from + "-" + to + " / " + groupCount, left + 142 / 2, top + 222 - 16, -2003459930);

        guiGraphics.m_280509_(rightX, rightY, rightX + 326, rightY + 222, -15262946);
        border(guiGraphics, rightX, rightY, 326, 222, -13880006);
        boolean mainLoot = selectedGroupIsMain();
        LootManagerMenu.PoolSnapshot selectedPool = selectedPool();
        if (!mainLoot && selectedPool == null) {
            selectedPoolId = "__main__";
            mainLoot = true;
        }
        int rollsMin = mainLoot ? selectedProfile().rollsMin() : selectedPool.rollsMin();
        int rollsMax = mainLoot ? selectedProfile().rollsMax() : selectedPool.rollsMax();
        List<LootManagerMenu.EntrySnapshot> entries = mainLoot ? selectedProfile().entries() : selectedPool.entries();
        String selectedName = mainLoot ? "MAIN LOOT" : selectedPool.id().toUpperCase(Locale.ROOT);
        guiGraphics.m_280509_(rightX + 1, rightY + 1, rightX + 326 - 1, rightY + 44, -14867673);
        guiGraphics.m_280509_(rightX + 1, rightY + 1, rightX + 5, rightY + 44, -13279884);
        guiGraphics.m_280056_(f_96547_, clip(selectedName, 118), rightX + 12, rightY + 7, -1446161, false);
        String selectedRange = rollsMin == rollsMax ? Integer.toString(rollsMin) : rollsMin + "-" + rollsMax;
        boolean emptyAllowed = rollsMin == 0 && !entries.isEmpty();
        String selectedSummary = emptyAllowed
                ? "Pick " + selectedRange + " • CAN BE EMPTY"
                : "Pick " + selectedRange + " item" + (rollsMax == 1 && rollsMin == 1 ? "" : "s") + " • " + entries.size() + " choices";
        guiGraphics.m_280056_(f_96547_, clip(selectedSummary, 118), rightX + 12, rightY + 21, emptyAllowed ? -5010615 : -1198153562, false);
        drawButton(guiGraphics, editPoolRect(), "EDIT", mouseX, mouseY, false, false);
        if (!mainLoot) drawButton(guiGraphics, duplicatePoolRect(), "COPY", mouseX, mouseY, false, false);
        drawButton(guiGraphics, addPoolItemRect(), "+ ITEM", mouseX, mouseY, true, false);

        int tableX = rightX + 8;
        int tableY = rightY + 50;
        int tableW = 310;
        guiGraphics.m_280509_(tableX, tableY, tableX + tableW, tableY + 20, -14867673);
        guiGraphics.m_280056_(f_96547_, "ITEM", tableX + 8, tableY + 7, -1198153562, false);
        poolEntryScroll = Mth.m_14045_(poolEntryScroll, 0, Math.max(0, entries.size() - 4));
        for (int visible = 0; visible < 4; visible++) {
            int idx = poolEntryScroll + visible;
            if (idx >= entries.size()) break;
            LootManagerMenu.EntrySnapshot entry = entries.get(idx);
            int ry = tableY + 22 + visible * 31;
            int rh = 28;
            boolean hover = inside(mouseX, mouseY, tableX, ry, tableW, rh);
            guiGraphics.m_280509_(tableX, ry, tableX + tableW, ry + rh, hover ? -14867673 : -15723498);
            border(guiGraphics, tableX, ry, tableW, rh, -13880006);
            ItemStack stack = stackFor(entry);
            int iconBox = 24;
            int iconX = tableX + 6;
            int iconY = ry + 2;
            guiGraphics.m_280509_(iconX, iconY, iconX + iconBox, iconY + iconBox, -15262946);
            border(guiGraphics, iconX, iconY, iconBox, iconBox, -13880006);
            if (isTagEntry(entry)) {
                renderTagPreview(guiGraphics, entry.primaryMatch(), iconX, iconY, 1);
            } else {
                guiGraphics.m_280480_(stack, iconX + (iconBox - 16) / 2, iconY + (iconBox - 16) / 2);
            }
            int textX = tableX + 36;
            int maxTextW = Math.max(80, 208);
            String title = isTagEntry(entry) ? "Tag: " + entry.primaryMatch().substring(1) : displayName(entry, stack);
            guiGraphics.m_280056_(f_96547_, clip(title, maxTextW), textX, ry + 5, -1446161, false);
            String amount = entry.minCount() == entry.maxCount() ? Integer.toString(entry.minCount()) : entry.minCount() + "-" + entry.maxCount();
            String detail = "Amount " + amount + " • " + Math.round(entry.chance() * 100.0F) + "% chance";
            guiGraphics.m_280056_(f_96547_, clip(detail, maxTextW), textX, ry + 16, -1198153562, false);
            drawButton(guiGraphics, poolEntryEditRect(visible), "E", mouseX, mouseY, false, false);
            drawButton(guiGraphics, poolEntryDeleteRect(visible), "X", mouseX, mouseY, false, true);
        }
        if (entries.isEmpty()) {
            guiGraphics.m_280137_(f_96547_, "This group has no loot yet.", rightX + 163, tableY + 86, -1198153562);
            guiGraphics.m_280137_(f_96547_, "Use + ITEM to add one.", rightX + 163, tableY + 100, -2003459930);
        }
        drawButton(guiGraphics, poolEntryPrevRect(), "<", mouseX, mouseY, false, false);
        drawButton(guiGraphics, poolEntryNextRect(), ">", mouseX, mouseY, false, false);
        int first = entries.isEmpty() ? 0 : poolEntryScroll + 1;
        int last = Math.min(entries.size(), poolEntryScroll + 4);
        guiGraphics.m_280056_(f_96547_, entries.isEmpty() ? "0 items" : first + "-" + last + " of " + entries.size(), rightX + 12, rightY + 222 - 16, -2003459930, false);
    }

}
