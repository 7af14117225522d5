package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLootProfileUsagePacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {

    private enum Modal {
        NONE, ADD_ITEM, EDIT_ENTRY, CREATE_POOL, EDIT_POOL, PROFILE_ACTION, UNSAVED_CHANGES, CONFIRM_DELETE
    }

    private record Rect(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    private record EntryRef(String poolId, int index, LootManagerMenu.EntrySnapshot entry) {
    }

    private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();
    private final List<Integer> filteredProfiles = new ArrayList<>();
    private final List<Integer> filteredInventorySlots = new ArrayList<>();
    private final List<KitDraft> linkedDrafts = new ArrayList<>();

    private final List<ItemStack> previewStacks = new ArrayList<>();
    private final List<String> simulationLines = new ArrayList<>();
    private final List<String> validationLines = new ArrayList<>();
    private final Map<String, ClientboundLootProfileUsagePacket.Entry> profileUsage = new LinkedHashMap<>();
    private Modal modal = Modal.NONE;
    private int profileScroll;
    private int selectedEntryIndex = -1;
    private String selectedEntryPool = "";
    private int mainInventorySlot = -1;
    private int selectedLinkedIndex = -1;
    private boolean catalogMode;
    private int rarityFilter;
    private EditBox itemSearch;
    private EditBox modalLinkedMin;
    private final Random random = new Random();

    private void onLinkedMaxChanged(String value) {
        if ((modal != Modal.ADD_ITEM && modal != Modal.EDIT_ENTRY) || catalogMode || value == null || value.isBlank()) {
            return;
        }
        KitDraft draft = selectedLinkedDraft();
        if (draft == null) {
            return;
        }
        try {
            draft.maxCount = Mth.m_14045_(Integer.parseInt(value), 1, 64);
            if (draft.minCount > draft.maxCount) {
                draft.minCount = draft.maxCount;
                modalLinkedMin.m_94144_(Integer.toString(draft.minCount));
            }
        } catch (NumberFormatException ignored) {
        }
    }

    private void onLinkedChanceChanged(String value) {
        if ((modal != Modal.ADD_ITEM && modal != Modal.EDIT_ENTRY) || catalogMode || value == null || value.isBlank()) {
            return;
        }
        KitDraft draft = selectedLinkedDraft();
        if (draft == null) {
            return;
        }
        try {
            draft.chancePercent = Mth.m_14045_(Integer.parseInt(value), 1, 100);
        } catch (NumberFormatException ignored) {
        }
    }

    private KitDraft selectedLinkedDraft() {
        if (selectedLinkedIndex >= 0 && selectedLinkedIndex < linkedDrafts.size()) {
            return linkedDrafts.get(selectedLinkedIndex);
        }
        return null;
    }

    private ItemStack stackForDraft(KitDraft draft) {
        if (draft == null) {
            return ItemStack.f_41583_;
        }
        if (draft.inventorySlot >= 0) {
            return inventoryStack(draft.inventorySlot);
        }
        return draft.snapshot == null ? ItemStack.f_41583_ : stackFor(draft.snapshot);
    }

    private ItemStack currentMainStack() {
        ItemStack replacement = inventoryStack(mainInventorySlot);
        if (!replacement.m_41619_()) {
            return replacement;
        }
        EntryRef ref = editingEntry();
        return ref == null ? ItemStack.f_41583_ : stackFor(ref.entry());
    }

    private String currentMainNbt() {
        ItemStack replacement = inventoryStack(mainInventorySlot);
        if (!replacement.m_41619_() && replacement.m_41782_() && replacement.m_41783_() != null) {
            return replacement.m_41783_().toString();
        }
        EntryRef ref = editingEntry();
        return ref == null ? "" : ref.entry().nbt();
    }

    private void applyTaczPreset(boolean includeAttachment) {
        setStatus("Add ammunition and attachments directly from the inventory.", 0xB895A0A6);
    }

    private List<EntryRef> visibleRootEntries() {
        String query = itemSearch == null ? "" : itemSearch.m_94155_().trim().toLowerCase(Locale.ROOT);
        List<EntryRef> refs = new ArrayList<>();
        List<LootManagerMenu.EntrySnapshot> entries = selectedProfile().entries();
        for (int index = 0; index < entries.size(); index++) {
            LootManagerMenu.EntrySnapshot entry = entries.get(index);
            ItemStack stack = stackFor(entry);
            String haystack = (entry.primaryMatch() + " " + displayName(entry, stack)).toLowerCase(Locale.ROOT);
            if ((query.isBlank() || haystack.contains(query))
                    && (rarityFilter <= 0 || rarityIndex(rarityFor(entry.weight())) == rarityFilter)) {
                refs.add(new EntryRef("", index, entry));
            }
        }
        return refs;
    }

    private EntryRef editingEntry() {
        if (selectedEntryIndex < 0) {
            return null;
        }
        if (selectedEntryPool == null || selectedEntryPool.isBlank()) {
            List<LootManagerMenu.EntrySnapshot> entries = selectedProfile().entries();
            return selectedEntryIndex < entries.size() ? new EntryRef("", selectedEntryIndex, entries.get(selectedEntryIndex)) : null;
        }
        for (LootManagerMenu.PoolSnapshot pool : selectedProfile().pools()) {
            if (pool.id().equals(selectedEntryPool) && selectedEntryIndex < pool.entries().size()) {
                return new EntryRef(pool.id(), selectedEntryIndex, pool.entries().get(selectedEntryIndex));
            }
        }
        return null;
    }

    private void generatePreview() {
        previewStacks.clear();
        generateProfileRoll(previewStacks);
        if (previewStacks.size() > 27) {
            previewStacks.subList(27, previewStacks.size()).clear();
        }
    }

    private void generateProfileRoll(List<ItemStack> output) {
        LootManagerMenu.ProfileSnapshot profile = selectedProfile();
        if (profile.id().isBlank()) {
            return;
        }
        if (profile.emptyEnabled() && random.nextInt(100) < profile.emptyChancePercent()) {
            return;
        }
        rollEntries(profile.entries(), randomBetween(profile.rollsMin(), profile.rollsMax()), profile.allowDuplicates(), output);
        for (LootManagerMenu.PoolSnapshot pool : profile.pools()) {
            rollEntries(pool.entries(), randomBetween(pool.rollsMin(), pool.rollsMax()), pool.allowDuplicates(), output);
        }
    }

    private void rollEntries(List<LootManagerMenu.EntrySnapshot> entries, int rolls, boolean allowDuplicates, List<ItemStack> output) {
        if (entries.isEmpty() || rolls <= 0) {
            return;
        }
        List<LootManagerMenu.EntrySnapshot> available = new ArrayList<>(entries);
        for (int roll = 0; roll < rolls && !available.isEmpty(); roll++) {
            long totalWeight = available.stream().mapToLong(LootManagerMenu.EntrySnapshot::weight).sum();
            if (totalWeight <= 0) {
                break;
            }
            // Weighted pick among the entries still available.
            long value = totalWeight <= Integer.MAX_VALUE ? random.nextInt((int) totalWeight) : Math.floorMod(random.nextLong(), totalWeight);
            LootManagerMenu.EntrySnapshot chosen = available.get(0);
            for (LootManagerMenu.EntrySnapshot entry : available) {
                value -= entry.weight();
                if (value < 0) {
                    chosen = entry;
                    break;
                }
            }
            if (!allowDuplicates) {
                available.remove(chosen);
            }
            if (random.nextFloat() > chosen.chance()) {
                continue;
            }
            ItemStack stack = simulationStackFor(chosen);
            stack.m_41764_(randomBetween(chosen.minCount(), chosen.maxCount()));
            output.add(stack);
            for (LootManagerMenu.EntrySnapshot linked : chosen.linkedEntries()) {
                if (random.nextFloat() > linked.chance()) {
                    continue;
                }
                ItemStack linkedStack = simulationStackFor(linked);
                linkedStack.m_41764_(randomBetween(linked.minCount(), linked.maxCount()));
                output.add(linkedStack);
            }
        }
    }

    private void simulateRuns(int runs) {
        int safeRuns = Mth.m_14045_(runs, 1, 10000);
        Map<String, Integer> containerAppearances = new LinkedHashMap<>();
        long totalStacks = 0;
        long totalUnits = 0;
        int empty = 0;
        for (int run = 0; run < safeRuns; run++) {
            List<ItemStack> rolled = new ArrayList<>();
            generateProfileRoll(rolled);
            totalStacks += rolled.size();
            for (ItemStack stack : rolled) {
                totalUnits += Math.max(0, stack.m_41613_());
            }
            if (rolled.isEmpty()) {
                empty++;
            }
            Set<String> seenThisContainer = new HashSet<>();
            for (ItemStack stack : rolled) {
                seenThisContainer.add(stack.m_41786_().getString());
            }
            for (String name : seenThisContainer) {
                containerAppearances.merge(name, 1, Integer::sum);
            }
        }
        double emptyPercent = empty * 100.0D / safeRuns;
        double averageStacks = totalStacks / (double) safeRuns;
        double averageUnits = totalUnits / (double) safeRuns;
        simulationLines.clear();
        simulationLines.add("Runs " + safeRuns + " • Empty " + String.format(Locale.ROOT, "%.1f%%", emptyPercent));
        simulationLines.add("Avg stacks " + String.format(Locale.ROOT, "%.2f", averageStacks) + " • Avg units " + String.format(Locale.ROOT, "%.2f", averageUnits));
        containerAppearances.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(5)
                .forEach(entry -> {
                    double percent = entry.getValue() * 100.0D / safeRuns;
                    simulationLines.add(clip(entry.getKey(), 188) + "  " + String.format(Locale.ROOT, "%.1f%%", percent));
                });
        if (containerAppearances.isEmpty()) {
            simulationLines.add("No items appeared in this simulation.");
        }
        validationLines.clear();
        validationLines.addAll(validateSelectedProfile());
        generatePreview();
        setStatus("Simulated " + safeRuns + " containers.", 0xFF5E916E);
    }

    private ItemStack simulationStackFor(LootManagerMenu.EntrySnapshot entry) {
        String match = entry.primaryMatch();
        if (match != null && match.startsWith("#")) {
            List<ItemStack> candidates = tagStacks(match, 512);
            if (!candidates.isEmpty()) {
                ItemStack stack = candidates.get(random.nextInt(candidates.size())).m_41777_();
                if (!entry.nbt().isBlank()) {
                    try {
                        stack.m_41751_(TagParser.m_129359_(entry.nbt()));
                    } catch (Exception ignored) {
                    }
                }
                return stack;
            }
        }
        return stackFor(entry);
    }

    private ItemStack stackFor(LootManagerMenu.EntrySnapshot entry) {
        String match = entry.primaryMatch();
        if (match == null || match.isBlank() || match.startsWith("#")) {
            ItemStack fallback = new ItemStack(Items.f_42656_);
            fallback.m_41714_(Component.m_237113_(match == null || match.isBlank() ? "Entry" : match));
            return fallback;
        }
        try {
            ResourceLocation id = new ResourceLocation(match);
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            ItemStack stack;
            if (item == null || item == Items.f_41852_) {
                stack = new ItemStack(Items.f_42127_);
                stack.m_41714_(Component.m_237113_("Missing: " + match));
            } else {
                stack = new ItemStack(item);
            }
            if (!entry.nbt().isBlank()) {
                try {
                    stack.m_41751_(TagParser.m_129359_(entry.nbt()));
                } catch (Exception ignored) {
                }
            }
            return stack;
        } catch (Exception exception) {
            ItemStack fallback = new ItemStack(Items.f_42127_);
            fallback.m_41714_(Component.m_237113_(match));
            return fallback;
        }
    }

    private String displayName(LootManagerMenu.EntrySnapshot entry, ItemStack stack) {
        if (entry.primaryMatch().startsWith("#")) {
            return "Tag " + entry.primaryMatch();
        }
        return stack.m_41786_().getString();
    }

    private int clickedProfile(double mouseX, double mouseY) {
        int row = ((int) mouseY - (f_97736_ + 96)) / 28;
        if (row < 0 || row >= 8) {
            return -1;
        }
        int rowY = f_97736_ + 96 + row * 28;
        if (!inside(mouseX, mouseY, f_97735_ + 18, rowY, 144, 24)) {
            return -1;
        }
        int filtered = profileScroll + row;
        return filtered >= 0 && filtered < filteredProfiles.size() ? filteredProfiles.get(filtered) : -1;
    }

    private int hoveredModalInventorySlot(double mouseX, double mouseY) {
        int relativeX = (int) mouseX - (f_97735_ + 66);
        int relativeY = (int) mouseY - (f_97736_ + 133);
        if (relativeX < 0 || relativeY < 0 || relativeX >= 189 || relativeY >= 84) {
            return -1;
        }
        int column = relativeX / 21;
        int row = relativeY / 21;
        if (relativeX % 21 >= 19 || relativeY % 21 >= 19) {
            return -1;
        }
        int slot = row * 9 + column;
        return filteredInventorySlots.contains(slot) && !inventoryStack(slot).m_41619_() ? slot : -1;
    }

    private int hoveredLinkedIndex(double mouseX, double mouseY) {
        int x = f_97735_ + 354;
        int y = f_97736_ + 264;
        for (int index = 0; index < Math.min(8, linkedDrafts.size()); index++) {
            int sx = x + (index % 4) * 28;
            int sy = y + (index / 4) * 28;
            if (inside(mouseX, mouseY, sx, sy, 24, 24)) {
                return index;
            }
        }
        return -1;
    }

    private void renderTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (modal == Modal.NONE) {
            int auditProfileIndex = hoveredSidebarAuditProfileIndex(mouseX, mouseY);
            if (auditProfileIndex >= 0 && auditProfileIndex < profiles.size()) {
                renderProfileAuditTooltip(guiGraphics, mouseX, mouseY, profiles.get(auditProfileIndex));
                return;
            }
        }

        if ((modal != Modal.ADD_ITEM && modal != Modal.EDIT_ENTRY) || catalogMode) {
            return;
        }

        int slot = hoveredModalInventorySlot(mouseX, mouseY);
        if (slot >= 0) {
            guiGraphics.m_280153_(this.f_96547_, inventoryStack(slot), mouseX, mouseY);
            return;
        }

        int linkedIndex = hoveredLinkedIndex(mouseX, mouseY);
        if (linkedIndex >= 0) {
            guiGraphics.m_280153_(this.f_96547_, stackForDraft(linkedDrafts.get(linkedIndex)), mouseX, mouseY);
        }
    }

    private int hoveredSidebarAuditProfileIndex(int mouseX, int mouseY) {
        int x = this.f_97735_ + 10;
        for (int visible = 0; visible < 8; visible++) {
            int filteredIndex = profileScroll + visible;
            if (filteredIndex >= filteredProfiles.size()) {
                break;
            }
            int profileIndex = filteredProfiles.get(filteredIndex);
            int rowX = x + 8;
            int rowY = this.f_97736_ + 96 + 2 + visible * 28;
            int rowW = 144;

            if (profileAuditLevel(profiles.get(profileIndex)) > 0 && inside(mouseX, mouseY, rowX + rowW - 30, rowY + 10, 28, 14)) {
                return profileIndex;
            }
        }
        return -1;
    }

    private void renderProfileAuditTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY, LootManagerMenu.ProfileSnapshot profile) {
        int level = profileAuditLevel(profile);
        List<String> auditMessages = profileAuditMessages(profile);
        List<String> lines = new ArrayList<>();
        int shown = Math.min(5, auditMessages.size());
        for (int index = 0; index < shown; index++) {
            String message = auditMessages.get(index);
            if (message.startsWith("ERROR: ")) {
                message = message.substring(7);
            } else if (message.startsWith("WARN: ")) {
                message = message.substring(6);
            } else if (message.startsWith("OK: ")) {
                message = message.substring(4);
            }
            lines.add(clip("- " + message, 310));
        }
        if (auditMessages.size() > shown) {
            lines.add("+ " + (auditMessages.size() - shown) + " more issue(s) - use TEST > VALIDATE");
        } else if (level > 0) {
            lines.add("Use TEST > VALIDATE for deeper item/NBT checks.");
        }
        ClientboundLootProfileUsagePacket.Entry usage = profileUsage.get(profile.id());
        if (usage != null && usage.total() > 0) {
            lines.add("Used by: " + usage.containers() + " containers, " + usage.looseLoot() + " Loose Loot, " + usage.looseLootConfigs() + " rules");
        }
        String title = level >= 2 ? "PROFILE ERROR - " + profile.id() : level == 1 ? "PROFILE WARNING - " + profile.id() : "PROFILE OK - " + profile.id();
        drawInfoTooltip(guiGraphics, mouseX, mouseY, title, lines.toArray(new String[0]));
    }

    private void drawContainerFontIcon(GuiGraphics guiGraphics, int x, int y, float scale) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y + 4, 0.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(this.f_96547_, "\uE001", 0, 0, 0xFFFFFFFF, false);
        guiGraphics.m_280168_().m_85849_();
    }

    private Rect rarityHelpRect() {
        return new Rect(f_97735_ + 186 + 282, f_97736_ + 110, 56, 18);
    }

    private Rect poolHelpRect() {
        return new Rect(f_97735_ + 186, f_97736_ + 84, 78, 18);
    }

    private void drawInfoTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY, String title, String... lines) {
        int width = this.f_96547_.m_92895_(title);
        for (String line : lines) {
            width = Math.max(width, this.f_96547_.m_92895_(line));
        }
        width += 18;
        int height = 18 + lines.length * 11 + 8;
        int tx = Math.min(mouseX + 10, 680 - width - 6);
        int ty = Math.min(mouseY + 10, 390 - height - 6);
        tx = Math.max(6, tx);
        ty = Math.max(6, ty);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
        guiGraphics.m_280509_(tx + 3, ty + 3, tx + width + 3, ty + height + 3, 0x77000000);
        guiGraphics.m_280509_(tx, ty, tx + width, ty + height, 0xFF1D2327);
        border(guiGraphics, tx, ty, width, height, 0xFF355D74);
        guiGraphics.m_280056_(this.f_96547_, title, tx + 8, ty + 6, 0xFFE9EEEF, false);
        for (int i = 0; i < lines.length; i++) {
            guiGraphics.m_280056_(this.f_96547_, lines[i], tx + 8, ty + 18 + i * 11, 0xB895A0A6, false);
        }
        guiGraphics.m_280168_().m_85849_();
    }

    private boolean isTagEntry(LootManagerMenu.EntrySnapshot entry) {
        return entry != null && entry.primaryMatch().startsWith("#");
    }
}
