package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {
    private final List<KitDraft> linkedDrafts = new ArrayList<>();

    private final List<ItemStack> previewStacks = new ArrayList<>();
    private final List<String> simulationLines = new ArrayList<>();
    private final List<String> validationLines = new ArrayList<>();
    private final List<ClientboundLooseLootManagerPacket.Entry> looseLootEntries = new ArrayList<>();
    private final Set<String> looseLootSelection = new HashSet<>();

    private boolean looseMissingOnly;

    private Modal modal = Modal.NONE;

    private String itemTargetPoolId = "";
    private int looseLootScroll;
    private int selectedLooseLootIndex = -1;
    private boolean catalogMode;
    private boolean preserveNbt = true;

    private boolean searchEnabled;
    private boolean lockEnabled;
    private boolean lockpick;
    private boolean respawnEnabled;
    private boolean respawnOnlyIfEmpty;
    private boolean openPassEnabled;
    private boolean openPassConsume;
    private RespawnUnit respawnUnit = RespawnUnit.TICKS;

    private Component statusMessage = Component.m_237113_("Select a profile to edit.");
    private int statusColor = -6971226;

    private enum Modal {
        NONE,
        ADD_ITEM,
        EDIT_ENTRY,
        CREATE_POOL,
        EDIT_POOL,
        PROFILE_ACTION,
        UNSAVED_CHANGES,
        CONFIRM_DELETE
    }

    private record Rect(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    private record LooseRef(
            int sourceIndex,
            ClientboundLooseLootManagerPacket.Entry entry,
            boolean missing) {
    }

    private void renderBehavior(GuiGraphics g, int mouseX, int mouseY) {

        int x = f_97735_ + 186;
        int y = f_97736_ + 84;
        int leftW = 230;
        int rightX = x + leftW + 8;
        int rightW = 238;

        int topH = 196;

        int searchY = y + topH + 8;

        section(g, x, y, leftW, topH, "LOCKS");
        int valueInsetX = x + 12;
        int valueInsetY = y + 30;
        int valueTextX = valueInsetX + 4;
        g.m_280056_(f_96547_, "LOCK CHANCE %", valueTextX, valueInsetY, -1198153562, false);
        g.m_280056_(f_96547_, "%", x + 118, y + lockChanceFieldY() + 5, -2003459930, false);
        int lockRowX = x + 12;
        int lockRowW = leftW - 24;
        drawToggleRow(g, lockRowX, behaviorToggleY(0), lockRowW, "Enable locks",
                "Uses the chance above. 0% = never locked.", lockEnabled, mouseX, mouseY);
        drawToggleRow(g, lockRowX, behaviorToggleY(1), lockRowW, "Allow lockpicking",
                "Lockpicks can open this loot.", lockpick, mouseX, mouseY);
        drawToggleRow(g, lockRowX, behaviorToggleY(2), lockRowW, "Require access item",
                "Needs a key or card to open.", openPassEnabled, mouseX, mouseY);
        int accessLabelY = y + 157;
        int accessRowY = accessLabelY + 12;
        g.m_280056_(f_96547_, "ACCESS ITEM", x + 16, accessLabelY, -1198153562, false);
        g.m_280056_(f_96547_, "QTY", x + 150, accessLabelY, -1198153562, false);
        g.m_280056_(f_96547_, "USE", x + 190, accessLabelY, -1198153562, false);
        drawSwitch(g, x + 188, accessRowY + 2, openPassConsume);

        section(g, rightX, y, rightW, topH, "RESPAWN");
        int respawnRowX = rightX + 12;
        int respawnRowW = rightW - 24;
        drawToggleRow(g, respawnRowX, y + 30 - 2, respawnRowW, "Respawn loot",
                "Fill this container again later.", respawnEnabled, mouseX, mouseY);
        g.m_280056_(f_96547_, "TIME", rightX + 16, y + 63, -1198153562, false);
        drawButton(g, respawnUnitRect(), respawnUnit.label, mouseX, mouseY, false, false);
        g.m_280056_(f_96547_, clip(respawnDurationHelper(), respawnRowW), rightX + 16, y + 63 + 40,
                -2003459930, false);
        drawToggleRow(g, respawnRowX, respawnToggleY(0), respawnRowW, "Only when empty",
                "Wait until players empty it.", respawnOnlyIfEmpty, mouseX, mouseY);
        g.m_280056_(f_96547_, "Respawn always replaces the old loot with a fresh cycle.", respawnRowX + 8,
                respawnToggleY(1) + 6, -2003459930, false);

        section(g, x, searchY, 476, 66, "SEARCHING");
        int rowY = searchY + 30;

        drawToggleRow(g, x + 12, rowY, 220, "Require searching", "Player searches before opening.",
                searchEnabled, mouseX, mouseY);
        g.m_280056_(f_96547_, "TIME", x + 250, rowY, -1198153562, false);
        g.m_280056_(f_96547_, "2.5 seconds", x + 250, rowY + 12, -1446161, false);
        g.m_280056_(f_96547_, "TEXT", x + 360, rowY, -1198153562, false);
        g.m_280056_(f_96547_, "Searching...", x + 360, rowY + 12, -1446161, false);
    }

    private static int lockChanceFieldY() {
        return 42;
    }

    private int behaviorToggleY(int index) {
        return f_97736_ + 84 + 72 + index * 27;
    }

    private int respawnToggleY(int index) {
        return f_97736_ + 84 + 121 + index * 27;
    }

    private void renderLooseLoot(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + 186;
        int y = f_97736_ + 84;
        List<LooseRef> filtered = this.visibleLooseLootEntries();
        g.m_280056_(f_96547_, "MANUAL LOOSE LOOT", x, y + 5, -1446161, false);
        g.m_280056_(f_96547_, "Search by block, profile, coordinates or dimension. Shift-click selects multiple.", x, y + 17, -1198153562, false);
        drawButton(g, this.looseRefreshRect(), "REFRESH", mouseX, mouseY, false, false);
        drawButton(g, this.looseMissingRect(), this.looseMissingOnly ? "MISSING: ON" : "MISSING", mouseX, mouseY, this.looseMissingOnly, false);
        drawButton(g, this.looseSelectVisibleRect(), "SELECT VISIBLE", mouseX, mouseY, false, false);
        drawButton(g, this.looseClearSelectionRect(), "CLEAR SEL.", mouseX, mouseY, false, false);
        int tableY = y + 58;
        int tableH = 162;
        g.m_280509_(x, tableY, x + 476, tableY + tableH, -15262946);
        border(g, x, tableY, 476, tableH, -13880006);
        g.m_280509_(x + 1, tableY + 1, x + 476 - 1, tableY + 21,
                -14867673);
        g.m_280056_(f_96547_, "BLOCK / POSITION", x + 10, tableY + 7, -1198153562, false);
        g.m_280056_(f_96547_, "PROFILE", x + 288, tableY + 7, -1198153562, false);
        String countText = filtered.size() + " / " + this.looseLootEntries.size();
        g.m_280056_(f_96547_, countText, x + 476 - 10 - f_96547_.m_92895_(countText), tableY + 7, -2003459930, false);
        this.looseLootScroll = Mth.m_14045_(this.looseLootScroll, 0, Math.max(0, filtered.size() - 5));
        for (int visible = 0; visible < 5; visible++) {
            int index = this.looseLootScroll + visible;
            if (index >= filtered.size()) {
                break;
            }
            LooseRef ref = filtered.get(index);
            ClientboundLooseLootManagerPacket.Entry entry = ref.entry();
            BlockPos pos = BlockPos.m_122022_(entry.packedPos());
            int rowY = tableY + 22 + visible * 28;
            boolean selected = this.looseLootSelection.contains(looseKey(entry));
            boolean active = index == this.selectedLooseLootIndex;
            boolean hovered = inside(mouseX, mouseY, x + 1, rowY,
                    474, 27);
            g.m_280509_(x + 1, rowY, x + 476 - 1, rowY + 28 - 1,
                    selected ? -13279884
                            : hovered ? -14406864 : -15262946);
            if (active || selected) {
                g.m_280509_(x + 1, rowY, x + 4, rowY + 28 - 1, -8869691);
            }
            g.m_280056_(f_96547_, this.clip(entry.blockId(), 258), x + 10, rowY + 4, -1446161, false);
            String position = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
                    + "  \u2022  " + entry.dimension();
            g.m_280056_(f_96547_, this.clip(position, 258), x + 10, rowY + 15, -2003459930, false);
            g.m_280056_(f_96547_, this.clip(ref.missing()
                            ? entry.profileId() + "  MISSING" : entry.profileId(), 158),
                    x + 288, rowY + 9, ref.missing() ? -5942445 : -1446161, false);
        }
        if (filtered.isEmpty()) {
            g.m_280137_(f_96547_, this.looseLootEntries.isEmpty()
                    ? "No manual Loose Loot markers found."
                    : "No markers match the filters.",
                    x + 238, tableY + 88, -1198153562);
        }
        int selectedCount = this.looseLootSelection.size();
        ClientboundLooseLootManagerPacket.Entry active = this.selectedLooseLootEntry();
        String summary = selectedCount > 0 ? selectedCount + " marker(s) selected"
                : active == null ? "Select a marker to edit it."
                : "Selected: " + this.clip(active.blockId(), 180);
        g.m_280056_(f_96547_, summary, x + 4, y + 230, -1198153562, false);
        drawButton(g, this.looseUseProfileRect(), "APPLY PROFILE", mouseX, mouseY, true, false);
        drawButton(g, this.looseTeleportRect(), "TELEPORT", mouseX, mouseY, false, false);
        drawButton(g, this.looseRemoveRect(), selectedCount > 1
                ? "REMOVE ALL" : "REMOVE", mouseX, mouseY, false, true);
        drawButton(g, this.looseCleanupRect(), "CLEAN INVALID", mouseX, mouseY, false, false);
    }

    private void renderTest(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + 186;
        int y = f_97736_ + 84;
        g.m_280056_(f_96547_, "PREVIEW", x, y + 6, -1446161, false);
        drawButton(g, this.generateRect(), "GENERATE", mouseX, mouseY, true, false);
        drawButton(g, this.simulate1000Rect(), "TEST ODDS", mouseX, mouseY, false, false);
        drawButton(g, this.validateRect(), "CHECK", mouseX, mouseY, false, false);

        int crateX = x + 4;
        int crateY = y + 36;
        int cell = 29;
        int crateW = 286;
        int crateH = 112;
        g.m_280509_(crateX, crateY, crateX + crateW, crateY + crateH, -15723498);
        border(g, crateX, crateY, crateW, crateH, -13880006);
        for (int slot = 0; slot < 27; slot++) {
            int sx = crateX + 12 + (slot % 9) * cell;
            int sy = crateY + 12 + (slot / 9) * cell;
            g.m_280509_(sx, sy, sx + 24, sy + 24, -14867673);
            border(g, sx, sy, 24, 24, -13880006);
            if (slot < this.previewStacks.size()) {
                ItemStack stack = this.previewStacks.get(slot);
                g.m_280480_(stack, sx + 4, sy + 4);
                g.m_280370_(f_96547_, stack, sx + 4, sy + 4);
            }
        }

        int statsX = x + 300;
        drawStat(g, statsX, crateY, 172, 46, "Items generated",
                Integer.toString(this.previewStacks.size()));
        drawStat(g, statsX, crateY + 46 + 8, 172, 46, "Forced empty chance",
                this.selectedProfile().emptyChancePercent() + "%");

        section(g, x, y + 154, 300, 108, "ODDS TEST");
        if (this.simulationLines.isEmpty()) {
            g.m_280056_(f_96547_, "TEST ODDS simulates 1,000 crates.",
                    x + 12, y + 181, -1198153562, false);
            g.m_280056_(f_96547_, "It shows how often each item really appears.",
                    x + 12, y + 195, -2003459930, false);
        } else {
            for (int index = 0; index < Math.min(6, this.simulationLines.size()); index++) {
                g.m_280056_(f_96547_, this.clip(this.simulationLines.get(index), 274),
                        x + 12, y + 179 + index * 13, -1446161, false);
            }
        }
        section(g, x + 308, y + 154, 168, 108, "CHECK");
        if (this.validationLines.isEmpty()) {
            g.m_280056_(f_96547_, "Checks for broken items,", x + 320, y + 181, -1198153562, false);
            g.m_280056_(f_96547_, "tags and loot group settings.", x + 320, y + 195, -2003459930, false);
        } else {
            int shown = Math.min(6, this.validationLines.size());
            for (int index = 0; index < shown; index++) {
                String line = this.validationLines.get(index);
                // The last visible row summarises whatever does not fit.
                if (index == 5 && this.validationLines.size() > 6) {
                    line = "+ " + (this.validationLines.size() - 5) + " more issue(s)";
                }
                int color = line.startsWith("ERROR:") ? -5942445
                        : line.startsWith("WARN:") ? -5010615
                        : line.startsWith("+") ? -1198153562
                        : -10579602;
                g.m_280056_(f_96547_, this.clip(line, 144),
                        x + 320, y + 179 + index * 13, color, false);
            }
        }
    }

    private void renderFooter(GuiGraphics g) {
        int x = f_97735_;
        int y = f_97736_ + 390 - 20;
        g.m_280509_(x + 1, y, x + 680 - 1, y + 20 - 1, -15723498);
        g.m_280509_(x + 12, y + 7, x + 18, y + 13,
                this.statusColor == -5942445 ? -5942445 : -10579602);
        g.m_280056_(f_96547_, this.clip(this.statusMessage.getString(), 440),
                x + 24, y + 6, this.statusColor, false);
        g.m_280056_(f_96547_, "ESC close   CTRL+S save",
                x + 680 - 154, y + 6, -1198153562, false);
    }

    private void renderAddItemModal(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + 30;
        int y = f_97736_ + 12;

        boolean editing = this.modal == Modal.EDIT_ENTRY;

        this.modalFrame(g, x, y, 620, 366,
                editing ? "EDIT LOOT" : "ADD LOOT");

        Rect tacz = new Rect(x + 18, y + 36, 188, 22);
        Rect catalog = new Rect(x + 214, y + 36, 174, 22);

        drawButton(g, tacz, "FROM INVENTORY", mouseX, mouseY, !this.catalogMode,
                false);

        if (!editing) {
            drawButton(g, catalog, "ITEM / TAG", mouseX, mouseY, this.catalogMode,
                    false);
        }

        String destination = editing ? "Editing current loot"
                : this.itemTargetPoolId.isBlank() ? "Adding to: Main loot"
                : "Adding to group: " + this.itemTargetPoolId;
        g.m_280056_(f_96547_, this.clip(destination, 200), x + 402, y + 43, -1198153562,
                false);

        if (this.catalogMode && !editing) {
            this.section(g, x + 18, y + 66, 584, 152, "ITEM / TAG");

            g.m_280056_(f_96547_, "ITEM ID OR TAG", x + 30, y + 88, -1198153562, false);

            g.m_280056_(f_96547_, "Example: minecraft:apple   |   #minecraft:logs", x + 30,
                    y + 124, -2003459930, false);

            this.renderCatalogPreview(g, mouseX, mouseY, x + 30, y + 142, 560, 54);

            this.section(g, x + 18, y + 228, 278, 98, "DROP SETTINGS");

            this.renderDropSettingsLabels(g, x, y, false);

            g.m_280056_(f_96547_, "Higher priority = picked more often.", x + 30, y + 310, -2003459930, false);

            this.section(g, x + 306, y + 228, 296, 98, "INFO");

            g.m_280056_(f_96547_, "Tags use the same amount and chance settings.", x + 318,
                    y + 260, -1198153562, false);

            g.m_280056_(f_96547_, "Item data and linked kit items are only available", x + 318,
                    y + 278, -2003459930, false);

            g.m_280056_(f_96547_, "when adding from your inventory.", x + 318, y + 292, -2003459930,
                    false);

        } else {
            this.section(g, x + 18, y + 66, 236, 152, "YOUR INVENTORY");

            this.section(g, x + 264, y + 66, 338, 152, "SELECTED ITEM");

            this.renderModalInventory(g, mouseX, mouseY, x, y);

            this.renderSelectedInventoryPanel(g, mouseX, mouseY, x, y);

            this.section(g, x + 18, y + 228, 278, 98, "DROP SETTINGS");

            this.renderDropSettingsLabels(g, x, y, true);

            this.section(g, x + 306, y + 228, 296, 98, "EXTRA ITEMS (KIT)");

            this.renderLinkedKit(g, mouseX, mouseY, x + 324, y + 252);

            if (this.selectedLinkedDraft() != null) {
                g.m_280056_(f_96547_, "MIN", x + 450, y + 250, -1198153562, false);

                g.m_280056_(f_96547_, "MAX", x + 498, y + 250, -1198153562, false);

                g.m_280056_(f_96547_, "CHANCE %", x + 450, y + 288, -1198153562, false);
                g.m_280056_(f_96547_, "ORDER", x + 528, y + 288, -1198153562, false);

                this.drawButton(g, this.linkedPrevRect(), "<", mouseX, mouseY, false,
                        false);

                this.drawButton(g, this.linkedNextRect(), ">", mouseX, mouseY, false,
                        false);

            } else {
                int hintX = x + 444;
                int hintW = 146;
                String[] hint = this.linkedDrafts.isEmpty()
                        ? new String[]{"Pick an item, then", "use + ADD TO KIT."}
                        : new String[]{"Click a kit slot", "to set its amount."};
                for (int line = 0; line < hint.length; line++) {
                    g.m_280056_(f_96547_, this.clip(hint[line], hintW), hintX,
                            y + 252 + line * 12, -2003459930, false);
                }
            }
        }

        if (editing) {
            this.drawButton(g, this.editDeleteRect(), "DELETE", mouseX, mouseY, false,
                    true);
        }

        this.drawButton(g, this.modalCancelRect(), "CANCEL", mouseX, mouseY, false,
                false);

        this.drawButton(g, this.modalConfirmRect(), editing ? "SAVE" : "ADD LOOT",
                mouseX, mouseY, true,
                false);
    }

    private void renderDropSettingsLabels(GuiGraphics g, int modalX, int modalY,
                                          boolean showItemData) {

        g.m_280056_(f_96547_, "PRIORITY", modalX + 30, modalY + 250, -1198153562, false);

        g.m_280056_(f_96547_, "MIN", modalX + 104, modalY + 250, -1198153562, false);

        g.m_280056_(f_96547_, "MAX", modalX + 160, modalY + 250, -1198153562, false);

        g.m_280056_(f_96547_, "CHANCE %", modalX + 216, modalY + 250, -1198153562, false);

        if (showItemData) {
            g.m_280056_(f_96547_, "KEEP ITEM DATA", modalX + 30, modalY + 292, -1198153562,
                    false);

            this.drawTinyToggle(g, modalX + 150, modalY + 290, this.preserveNbt, 0, 0);

            ItemStack mainStack = this.currentMainStack();
            boolean tacz = this.isTacz(mainStack);
            g.m_280056_(f_96547_, this.clip(tacz
                            ? "Required for TACZ/custom guns."
                            : "Keeps custom data from the selected item.",
                    254), modalX + 30, modalY + 310,
                    tacz ? -5010615 : -2003459930, false);
        }
    }

}
