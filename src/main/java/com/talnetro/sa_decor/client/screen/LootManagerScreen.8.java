package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundUpdateLootProfilePacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {
    private enum Tab {
        GENERAL("SETUP"),
        ITEMS("LOOT"),
        BEHAVIOR("RULES"),
        LOOSE_LOOT("LOOSE"),
        TEST("PREVIEW");

        final String label;

        Tab(String label) {
            this.label = label;
        }
    }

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

    private record EntryRef(String poolId, int index, LootManagerMenu.EntrySnapshot entry) {
    }

    private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();
    private final List<KitDraft> linkedDrafts = new ArrayList<>();
    private final List<String> validationLines = new ArrayList<>();
    private final List<ClientboundLooseLootManagerPacket.Entry> looseLootEntries = new ArrayList<>();
    private Tab activeTab = Tab.GENERAL;
    private Modal modal = Modal.NONE;
    private int selectedEntryIndex = -1;
    private String selectedEntryPool = "";
    private String itemTargetPoolId = "";
    private int selectedInventorySlot = -1;
    private int mainInventorySlot = -1;
    private int selectedLinkedIndex = -1;
    private boolean catalogMode;
    private boolean preserveNbt = true;
    private boolean perPlayer;
    private boolean allowDuplicates;
    private boolean clearBeforeGenerate;
    private boolean searchEnabled;
    private boolean lockEnabled;
    private boolean lockpick;
    private boolean respawnEnabled;
    private boolean respawnOnlyIfEmpty;
    private boolean openPassEnabled;
    private boolean openPassConsume;
    private boolean poolAllowDuplicates = true;
    private EditBox profileLabelField;
    private EditBox profileDescriptionField;
    private EditBox rollsMinField;
    private EditBox rollsMaxField;
    private EditBox emptyChanceField;
    private EditBox lockChanceField;
    private EditBox passItemField;
    private EditBox passAmountField;
    private EditBox modalInventorySearch;
    private EditBox modalCatalogMatch;
    private EditBox modalWeight;
    private EditBox modalMin;
    private EditBox modalMax;
    private EditBox modalChance;
    private EditBox modalLinkedMin;
    private EditBox modalLinkedMax;
    private EditBox modalLinkedChance;
    private EditBox modalPoolId;
    private EditBox modalPoolMin;
    private EditBox modalPoolMax;

    private List<String> validateProfileSettings() {
        List<String> issues = new ArrayList<>();
        Integer minPicks = this.strictInt(this.rollsMinField);
        Integer maxPicks = this.strictInt(this.rollsMaxField);
        Integer emptyChance = this.strictInt(this.emptyChanceField);
        Integer lockChance = this.strictInt(this.lockChanceField);
        Integer respawnTicks = this.respawnTicksFromField();
        Integer passAmount = this.strictInt(this.passAmountField);
        if (minPicks == null || minPicks < 0 || minPicks > 64) {
            issues.add("ERROR: Min items must be between 0 and 64.");
        }

        if (maxPicks == null || maxPicks < 0 || maxPicks > 64) {
            issues.add("ERROR: Max items must be between 0 and 64.");
        }

        if (minPicks != null && maxPicks != null && minPicks > maxPicks) {
            issues.add("ERROR: Min Picks cannot be greater than Max Picks.");
        }

        if (emptyChance == null || emptyChance < 0 || emptyChance > 100) {
            issues.add("ERROR: Empty Chance must be between 0 and 100.");
        }

        if (lockChance == null || lockChance < 0 || lockChance > 100) {
            issues.add("ERROR: Locked Spawn Chance must be between 0 and 100.");
        }

        if (respawnTicks == null || respawnTicks < 1) {
            issues.add("ERROR: Respawn Time must be at least 1 tick.");
        }

        if (passAmount == null || passAmount < 1 || passAmount > 64) {
            issues.add("ERROR: Access item quantity must be between 1 and 64.");
        }

        if (this.openPassEnabled) {
            String itemId = this.passItemField.m_94155_().trim();
            if (itemId.isBlank()) {
                issues.add("ERROR: Access Item is required while access-item mode is enabled.");
            } else {
                try {
                    ResourceLocation id = new ResourceLocation(itemId);
                    Item item = (Item) BuiltInRegistries.f_257033_.m_7745_(id);
                    if (item == null || item == Items.f_41852_) {
                        issues.add("ERROR: Access Item does not exist: " + itemId);
                    }
                } catch (Exception exception) {
                    issues.add("ERROR: Invalid Access Item ID: " + itemId);
                }
            }
        }

        return issues;
    }

    private int profileAuditLevel(LootManagerMenu.ProfileSnapshot profile) {
        if (profile != null && !profile.id().isBlank()) {
            int level = 0;
            if (profile.rollsMin() < 0 || profile.rollsMax() < profile.rollsMin() || profile.rollsMax() > 64) {
                level = 2;
            }

            if (profile.entries().isEmpty() && profile.pools().isEmpty()) {
                level = Math.max(level, 1);
            }

            for (LootManagerMenu.EntrySnapshot entry : profile.entries()) {
                level = Math.max(level, this.entryAuditLevel(entry));
            }

            Set<String> poolIds = new HashSet<>();

            for (LootManagerMenu.PoolSnapshot pool : profile.pools()) {
                if (!poolIds.add(pool.id()) || pool.rollsMin() < 0 || pool.rollsMax() < pool.rollsMin() || pool.rollsMax() > 64) {
                    level = 2;
                }

                if (pool.entries().isEmpty() && pool.rollsMax() > 0) {
                    level = Math.max(level, 1);
                }

                for (LootManagerMenu.EntrySnapshot entry : pool.entries()) {
                    level = Math.max(level, this.entryAuditLevel(entry));
                }
            }

            return level;
        } else {
            return 2;
        }
    }

    private int entryAuditLevel(LootManagerMenu.EntrySnapshot entry) {
        if (entry != null && !entry.primaryMatch().isBlank()) {
            if (entry.weight() <= 0 || entry.minCount() < 1 || entry.maxCount() < entry.minCount() || entry.chance() <= 0.0F || entry.chance() > 1.0F) {
                return 2;
            } else {
                int level = 0;

                for (LootManagerMenu.EntrySnapshot linked : entry.linkedEntries()) {
                    level = Math.max(level, this.entryAuditLevel(linked));
                }

                return level;
            }
        } else {
            return 2;
        }
    }

    private List<String> profileAuditMessages(LootManagerMenu.ProfileSnapshot profile) {
        List<String> messages = new ArrayList<>();
        if (profile == null) {
            messages.add("ERROR: Profile data is unavailable.");
            return messages;
        } else {
            if (profile.id().isBlank()) {
                messages.add("ERROR: Profile ID is empty.");
            }

            if (profile.rollsMin() < 0 || profile.rollsMax() < profile.rollsMin() || profile.rollsMax() > 64) {
                messages.add("ERROR: Main Items must be 0-64 and Min cannot exceed Max.");
            }

            if (profile.entries().isEmpty() && profile.pools().isEmpty()) {
                messages.add("WARN: Profile has no loot groups.");
            }

            for (int index = 0; index < profile.entries().size(); index++) {
                this.appendEntryAuditMessages(profile.entries().get(index), "Main entry " + (index + 1), messages);
            }

            Set<String> poolIds = new HashSet<>();

            for (LootManagerMenu.PoolSnapshot pool : profile.pools()) {
                String poolName = pool.id().isBlank() ? "<unnamed>" : pool.id();
                if (!poolIds.add(pool.id())) {
                    messages.add("ERROR: Duplicate group ID: " + poolName + ".");
                }

                if (pool.rollsMin() < 0 || pool.rollsMax() < pool.rollsMin() || pool.rollsMax() > 64) {
                    messages.add("ERROR: Group '" + poolName + "' has invalid item range.");
                }

                if (pool.entries().isEmpty() && pool.rollsMax() > 0) {
                    messages.add("WARN: Group '" + poolName + "' can pick loot but has no entries.");
                }

                for (int index = 0; index < pool.entries().size(); index++) {
                    this.appendEntryAuditMessages(pool.entries().get(index), "Group '" + poolName + "' entry " + (index + 1), messages);
                }
            }

            if (messages.isEmpty()) {
                messages.add("OK: No basic profile issues detected.");
            }

            return messages;
        }
    }

    private void appendEntryAuditMessages(LootManagerMenu.EntrySnapshot entry, String location, List<String> messages) {
        if (entry == null) {
            messages.add("ERROR: " + location + " is missing.");
        } else {
            if (entry.primaryMatch().isBlank()) {
                messages.add("ERROR: " + location + " has no item or tag.");
            }

            if (entry.weight() <= 0) {
                messages.add("ERROR: " + location + " has Pick Weight <= 0.");
            }

            if (entry.minCount() < 1 || entry.maxCount() < entry.minCount()) {
                messages.add("ERROR: " + location + " has an invalid quantity range.");
            }

            if (entry.chance() <= 0.0F || entry.chance() > 1.0F) {
                messages.add("ERROR: " + location + " has an invalid Chance.");
            }

            for (int index = 0; index < entry.linkedEntries().size(); index++) {
                this.appendEntryAuditMessages(entry.linkedEntries().get(index), location + " / kit " + (index + 1), messages);
            }
        }
    }

    private List<String> validateSelectedProfile() {
        List<String> issues = new ArrayList<>(this.validateProfileSettings());
        LootManagerMenu.ProfileSnapshot profile = this.selectedProfile();
        if (profile.id().isBlank()) {
            issues.add("ERROR: No profile is selected.");
            return issues;
        } else {
            if (profile.entries().isEmpty() && profile.pools().isEmpty()) {
                issues.add("WARN: Profile has no loot groups.");
            }

            for (int index = 0; index < profile.entries().size(); index++) {
                this.validateEntrySnapshot(profile.entries().get(index), "Main entry " + (index + 1), issues);
            }

            Set<String> poolIds = new HashSet<>();

            for (LootManagerMenu.PoolSnapshot pool : profile.pools()) {
                if (!poolIds.add(pool.id())) {
                    issues.add("ERROR: Duplicate group ID: " + pool.id());
                }

                if (pool.rollsMin() < 0 || pool.rollsMax() < 0 || pool.rollsMin() > 64 || pool.rollsMax() > 64) {
                    issues.add("ERROR: Group " + pool.id() + " items must be between 0 and 64.");
                }

                if (pool.rollsMin() > pool.rollsMax()) {
                    issues.add("ERROR: Group " + pool.id() + " has Min Items greater than Max Items.");
                }

                if (pool.entries().isEmpty() && pool.rollsMax() > 0) {
                    issues.add("WARN: Group " + pool.id() + " can pick loot but has no entries.");
                }

                for (int i = 0; i < pool.entries().size(); i++) {
                    this.validateEntrySnapshot(pool.entries().get(i), "Group " + pool.id() + " entry " + (i + 1), issues);
                }
            }

            Set<String> knownProfiles = new HashSet<>();

            for (LootManagerMenu.ProfileSnapshot known : this.profiles) {
                knownProfiles.add(known.id());
            }

            for (ClientboundLooseLootManagerPacket.Entry marker : this.looseLootEntries) {
                if (!marker.profileId().isBlank() && !knownProfiles.contains(marker.profileId())) {
                    BlockPos markerPos = BlockPos.m_122022_(marker.packedPos());
                    issues.add("ERROR: Loose Loot at " + markerPos.m_123341_() + "," + markerPos.m_123342_() + "," + markerPos.m_123343_() + " references missing profile: " + marker.profileId());
                }
            }

            if (issues.isEmpty()) {
                issues.add("OK: No configuration problems found.");
            }

            return issues;
        }
    }

    private void validateEntrySnapshot(LootManagerMenu.EntrySnapshot entry, String location, List<String> issues) {
        if (entry != null && !entry.primaryMatch().isBlank()) {
            if (entry.weight() <= 0) {
                issues.add("ERROR: " + location + " has invalid Pick Weight.");
            }

            if (entry.minCount() < 1 || entry.maxCount() < entry.minCount()) {
                issues.add("ERROR: " + location + " has an invalid quantity range.");
            }

            if (entry.chance() <= 0.0F || entry.chance() > 1.0F) {
                issues.add("ERROR: " + location + " has an invalid Chance.");
            }

            String match = entry.primaryMatch();
            if (match.startsWith("#")) {
                if (this.tagItemCount(match) <= 0) {
                    issues.add("WARN: " + location + " uses an empty/missing tag: " + match);
                }
            } else {
                try {
                    ResourceLocation id = new ResourceLocation(match);
                    Item item = (Item) BuiltInRegistries.f_257033_.m_7745_(id);
                    if (item == null || item == Items.f_41852_) {
                        issues.add("ERROR: " + location + " references a missing item: " + match);
                    }

                    if (match.startsWith("tacz:") && entry.nbt().isBlank()) {
                        issues.add("WARN: " + location + " is a TACZ item without NBT data.");
                    }
                } catch (Exception exception) {
                    issues.add("ERROR: " + location + " has an invalid item ID: " + match);
                }
            }

            if (!entry.nbt().isBlank()) {
                try {
                    TagParser.m_129359_(entry.nbt());
                } catch (Exception exception) {
                    issues.add("ERROR: " + location + " contains invalid NBT.");
                }
            }

            for (int i = 0; i < entry.linkedEntries().size(); i++) {
                this.validateEntrySnapshot(entry.linkedEntries().get(i), location + " / kit " + (i + 1), issues);
            }
        } else {
            issues.add("ERROR: " + location + " has no item or tag.");
        }
    }

    private boolean hasValidationErrors(List<String> issues) {
        return issues.stream().anyMatch(line -> line.startsWith("ERROR:"));
    }

    private void saveProfile() {
        LootManagerMenu.ProfileSnapshot profile = this.selectedProfile();
        if (profile.id().isBlank()) {
            this.setStatus("Select a profile.", -5942445);
        } else {
            List<String> issues = this.validateSelectedProfile();
            if (this.hasValidationErrors(issues)) {
                this.validationLines.clear();
                this.validationLines.addAll(issues);
                this.activeTab = Tab.TEST;
                this.updateWidgetVisibility();
                this.setStatus("Fix the validation errors before saving.", -5942445);
            } else {
                int emptyChance = this.parseInt(this.emptyChanceField, 0, 0, 100);
                SADecorNetwork.sendToServer(
                        new ServerboundUpdateLootProfilePacket(
                                profile.id(),
                                this.profileLabelField.m_94155_().trim(),
                                this.profileDescriptionField.m_94155_().trim(),
                                this.parseInt(this.rollsMinField, 1, 0, 64),
                                this.parseInt(this.rollsMaxField, 3, 0, 64),
                                this.perPlayer,
                                this.allowDuplicates,
                                this.clearBeforeGenerate,
                                this.searchEnabled,
                                emptyChance > 0,
                                emptyChance,
                                this.lockEnabled,
                                this.parseInt(this.lockChanceField, 0, 0, 100),
                                this.lockpick,
                                this.respawnEnabled,
                                Math.max(1, this.respawnTicksFromFieldOrDefault(24000)),
                                this.respawnOnlyIfEmpty,
                                true,
                                this.openPassEnabled,
                                this.passItemField.m_94155_().trim(),
                                this.parseInt(this.passAmountField, 1, 1, 64),
                                this.openPassConsume
                        )
                );
                this.setStatus("Saving profile on the server...", -5010615);
                this.playClick();
            }
        }
    }

    private void moveEntryFieldsForAdd() {
        this.modalWeight.m_252865_(f_97735_ + 60);
        this.modalWeight.m_253211_(f_97736_ + 274);
        this.modalMin.m_252865_(f_97735_ + 134);
        this.modalMin.m_253211_(f_97736_ + 274);
        this.modalMax.m_252865_(f_97735_ + 190);
        this.modalMax.m_253211_(f_97736_ + 274);
        this.modalChance.m_252865_(f_97735_ + 246);
        this.modalChance.m_253211_(f_97736_ + 274);
        this.modalLinkedMin.m_252865_(f_97735_ + 480);
        this.modalLinkedMin.m_253211_(f_97736_ + 274);
        this.modalLinkedMax.m_252865_(f_97735_ + 528);
        this.modalLinkedMax.m_253211_(f_97736_ + 274);
        this.modalLinkedChance.m_252865_(f_97735_ + 480);
        this.modalLinkedChance.m_253211_(f_97736_ + 312);
    }

    private void moveEntryFieldsForEdit() {
        this.moveEntryFieldsForAdd();
    }

    private void openAddItemModal(String poolId, boolean catalog) {
        if (this.selectedProfile().id().isBlank()) {
            this.setStatus("Select a profile first.", -5942445);
        } else {
            this.modal = Modal.ADD_ITEM;
            this.itemTargetPoolId = poolId == null ? "" : poolId;
            this.catalogMode = catalog;
            this.selectedInventorySlot = -1;
            this.mainInventorySlot = -1;
            this.selectedLinkedIndex = -1;
            this.linkedDrafts.clear();
            this.modalLinkedMin.m_94144_("1");
            this.modalLinkedMax.m_94144_("1");
            this.modalLinkedChance.m_94144_("100");
            this.preserveNbt = true;
            this.moveEntryFieldsForAdd();
            this.modalWeight.m_94144_("50");
            this.modalMin.m_94144_("1");
            this.modalMax.m_94144_("1");
            this.modalChance.m_94144_("100");
            this.modalCatalogMatch.m_94144_(catalog ? "#minecraft:logs" : "");
            this.modalInventorySearch.m_94144_("");
            this.refreshInventory();
            this.updateWidgetVisibility();
            this.playClick();
        }
    }

    private void openEditModal(EntryRef ref) {
        this.modal = Modal.EDIT_ENTRY;
        this.catalogMode = false;
        this.moveEntryFieldsForEdit();
        this.selectedEntryPool = ref.poolId();
        this.selectedEntryIndex = ref.index();
        this.itemTargetPoolId = ref.poolId();
        this.selectedInventorySlot = -1;
        this.mainInventorySlot = -1;
        this.selectedLinkedIndex = -1;
        this.linkedDrafts.clear();

        for (int index = 0; index < ref.entry().linkedEntries().size() && index < 8; index++) {
            this.linkedDrafts.add(KitDraft.fromExisting(index, ref.entry().linkedEntries().get(index)));
        }

        this.modalWeight.m_94144_(Integer.toString(ref.entry().weight()));
        this.modalMin.m_94144_(Integer.toString(ref.entry().minCount()));
        this.modalMax.m_94144_(Integer.toString(ref.entry().maxCount()));
        this.modalChance.m_94144_(Integer.toString(Math.round(ref.entry().chance() * 100.0F)));
        this.modalInventorySearch.m_94144_("");
        this.preserveNbt = true;
        this.refreshInventory();
        if (!this.linkedDrafts.isEmpty()) {
            this.selectLinkedIndex(0);
        }

        this.updateWidgetVisibility();
        this.playClick();
    }

    private void openPoolModal() {
        this.modal = Modal.CREATE_POOL;
        this.modalPoolId.m_94144_("new_group");
        this.modalPoolMin.m_94144_("1");
        this.modalPoolMax.m_94144_("1");
        this.poolAllowDuplicates = true;
        this.updateWidgetVisibility();
        this.playClick();
    }

    private void openEditSelectedGroupModal() {
        this.modal = Modal.EDIT_POOL;
        if (this.selectedGroupIsMain()) {
            this.modalPoolId.m_94144_("main_loot");
            this.modalPoolMin.m_94144_(Integer.toString(this.selectedProfile().rollsMin()));
            this.modalPoolMax.m_94144_(Integer.toString(this.selectedProfile().rollsMax()));
            this.poolAllowDuplicates = this.allowDuplicates;
        } else {
            LootManagerMenu.PoolSnapshot pool = this.selectedPool();
            if (pool == null) {
                this.setStatus("Select a loot group first.", -5942445);
                this.modal = Modal.NONE;
                this.updateWidgetVisibility();
                return;
            }

            this.modalPoolId.m_94144_(pool.id());
            this.modalPoolMin.m_94144_(Integer.toString(pool.rollsMin()));
            this.modalPoolMax.m_94144_(Integer.toString(pool.rollsMax()));
            this.poolAllowDuplicates = pool.allowDuplicates();
        }

        this.updateWidgetVisibility();
        this.playClick();
    }
}
