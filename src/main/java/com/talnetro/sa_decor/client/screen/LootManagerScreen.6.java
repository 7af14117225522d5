package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundDuplicateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundLootProfileActionPacket;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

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

    private enum DeleteKind {
        NONE,
        ENTRY,
        POOL,
        PROFILE
    }

    private enum PendingAction {
        NONE,
        SELECT_PROFILE,
        CLOSE_SCREEN,
        RELOAD,
        NEW_PROFILE,
        DUPLICATE_PROFILE
    }

    private record Rect(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    private record EntryRef(String poolId, int index, LootManagerMenu.EntrySnapshot entry) {
    }

    private final List<KitDraft> linkedDrafts = new ArrayList<>();
    private final List<String> validationLines = new ArrayList<>();
    private Tab activeTab = Tab.GENERAL;
    private Modal modal = Modal.NONE;
    private int itemScroll;
    private int poolScroll;
    private int poolEntryScroll;
    private String selectedPoolId = "__main__";
    private DeleteKind deleteKind = DeleteKind.NONE;
    private boolean waitingForProfileSave;
    private int selectedInventorySlot = -1;
    private int mainInventorySlot = -1;
    private boolean catalogMode;
    private boolean preserveNbt = true;
    private boolean perPlayer;
    private boolean clearBeforeGenerate;
    private boolean searchEnabled;
    private boolean lockEnabled;
    private boolean lockpick;
    private boolean respawnEnabled;
    private boolean respawnOnlyIfEmpty;
    private boolean openPassEnabled;
    private boolean openPassConsume;
    private boolean poolAllowDuplicates = true;
    private EditBox modalReplacementProfile;

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        double virtualMouseX = toVirtualX(mouseX);
        double virtualMouseY = toVirtualY(mouseY);
        // Hit tests run in virtual coordinates with the screen origin temporarily reset to 0.
        int actualLeft = this.f_97735_;
        int actualTop = this.f_97736_;
        this.f_97735_ = 0;
        this.f_97736_ = 0;
        try {
        if (clickVisibleField(virtualMouseX, virtualMouseY, button)) {
            return true;
        }
        clearFieldFocus();

        if (modal != Modal.NONE) {
            return handleModalClick(virtualMouseX, virtualMouseY, button);
        }

        if (this.reloadRect().contains(virtualMouseX, virtualMouseY)) {
            requestPendingAction(PendingAction.RELOAD, -1);
            return true;
        }
        if (this.saveRect().contains(virtualMouseX, virtualMouseY)) {
            saveProfile();
            return true;
        }
        int tabW = 492 / Tab.values().length;
        for (int i = 0; i < Tab.values().length; i++) {
            Rect rect = new Rect(f_97735_ + 178 + i * tabW, f_97736_ + 50, tabW, 26);
            if (rect.contains(virtualMouseX, virtualMouseY)) {
                activeTab = Tab.values()[i];
                itemScroll = 0;
                updateWidgetVisibility();
                playClick();
                return true;
            }
        }
        int profile = clickedProfile(virtualMouseX, virtualMouseY);
        if (profile >= 0) {
            selectProfile(profile);
            return true;
        }
        if (this.newProfileRect().contains(virtualMouseX, virtualMouseY)) {
            requestPendingAction(PendingAction.NEW_PROFILE, -1);
            return true;
        }
        if (this.duplicateProfileRect().contains(virtualMouseX, virtualMouseY)) {
            requestPendingAction(PendingAction.DUPLICATE_PROFILE, -1);
            return true;
        }
        if (this.deleteProfileRect().contains(virtualMouseX, virtualMouseY)) {
            if (!selectedProfile().id().isBlank()) {
                openDeleteConfirmation(DeleteKind.PROFILE, null, "", Modal.NONE);
            }
            return true;
        }

        switch (activeTab) {
            case GENERAL -> handleGeneralClick(virtualMouseX, virtualMouseY);
            case ITEMS -> handleItemsClick(virtualMouseX, virtualMouseY, button);
            case BEHAVIOR -> handleBehaviorClick(virtualMouseX, virtualMouseY);
            case LOOSE_LOOT -> handleLooseLootClick(virtualMouseX, virtualMouseY);
            case TEST -> handleTestClick(virtualMouseX, virtualMouseY);
        }
        return true;
        } finally {
            this.f_97735_ = actualLeft;
            this.f_97736_ = actualTop;
        }
    }

    private boolean handleModalClick(double mouseX, double mouseY, int button) {
        if (modal == Modal.UNSAVED_CHANGES) {
            if (modalCloseRect().contains(mouseX, mouseY) || unsavedCancelRect().contains(mouseX, mouseY)) {
                cancelPendingAction();
                return true;
            }
            if (unsavedDiscardRect().contains(mouseX, mouseY)) {
                loadSelectedProfile();
                modal = Modal.NONE;
                updateWidgetVisibility();
                executePendingAction();
                return true;
            }
            if (unsavedSaveRect().contains(mouseX, mouseY)) {
                List<String> issues = validateProfileSettings();
                if (hasValidationErrors(issues)) {
                    validationLines.clear();
                    validationLines.addAll(issues);
                    modal = Modal.NONE;
                    activeTab = Tab.TEST;
                    updateWidgetVisibility();
                    setStatus("Fix validation errors before saving.", -5942445);
                    return true;
                }
                waitingForProfileSave = true;
                saveProfile();
                return true;
            }
            return true;
        }
        if (modal == Modal.CONFIRM_DELETE) {
            if (modalCloseRect().contains(mouseX, mouseY) || deleteCancelRect().contains(mouseX, mouseY)) {
                cancelDeleteConfirmation();
                return true;
            }
            if (deleteKind == DeleteKind.PROFILE && selectedProfileUsage().total() > 0) {
                if (deleteForceRect().contains(mouseX, mouseY)) {
                    performProfileDelete(ServerboundLootProfileActionPacket.Action.DELETE_FORCE, "");
                    return true;
                }
                if (deleteReplaceRect().contains(mouseX, mouseY)) {
                    String replacement = modalReplacementProfile.m_94155_().trim();
                    if (replacement.isBlank() || replacement.equals(selectedProfile().id())) {
                        setStatus("Enter a different replacement profile.", -5942445);
                        return true;
                    }
                    performProfileDelete(ServerboundLootProfileActionPacket.Action.DELETE_REPLACE, replacement);
                    return true;
                }
                return true;
            }
            if (deleteConfirmRect().contains(mouseX, mouseY)) {
                performConfirmedDelete();
                return true;
            }
            return true;
        }
        if (modalCloseRect().contains(mouseX, mouseY) || modalCancelRect().contains(mouseX, mouseY)) {
            closeModal();
            return true;
        }
        if (modal == Modal.ADD_ITEM || modal == Modal.EDIT_ENTRY) {
            boolean editing = modal == Modal.EDIT_ENTRY;
            int modalX = f_97735_ + 30;
            int modalY = f_97736_ + 12;
            Rect invTab = new Rect(modalX + 18, modalY + 36, 188, 22);
            Rect catTab = new Rect(modalX + 214, modalY + 36, 174, 22);
            if (invTab.contains(mouseX, mouseY)) {
                catalogMode = false;
                updateWidgetVisibility();
                return true;
            }
            if (!editing && catTab.contains(mouseX, mouseY)) {
                catalogMode = true;
                updateWidgetVisibility();
                return true;
            }

            if (!catalogMode || editing) {
                int slot = hoveredModalInventorySlot(mouseX, mouseY);
                if (slot >= 0) {
                    selectedInventorySlot = slot;
                    setStatus("Item selected.", -8869691);
                    playClick();
                    return true;
                }
                if (modalSetMainRect().contains(mouseX, mouseY)) {
                    if (selectedInventorySlot < 0) {
                        setStatus("Select an inventory item.", -5942445);
                    } else {
                        mainInventorySlot = selectedInventorySlot;
                        for (int i = linkedDrafts.size() - 1; i >= 0; i--) {
                            if (linkedDrafts.get(i).inventorySlot == mainInventorySlot) {
                                removeLinkedAt(i);
                            }
                        }
                        setStatus(editing ? "Replacement main item selected." : "Main item selected.", -10579602);
                    }
                    return true;
                }
                if (modalAddKitRect().contains(mouseX, mouseY)) {
                    toggleLinked(selectedInventorySlot);
                    return true;
                }
                int linkedIndex = hoveredLinkedIndex(mouseX, mouseY);
                if (linkedIndex >= 0) {
                    if (button == 1) {
                        removeLinkedAt(linkedIndex);
                    } else {
                        selectLinkedIndex(linkedIndex);
                    }
                    return true;
                }
                if (linkedMinusRect().contains(mouseX, mouseY)) {
                    adjustSelectedLinkedAmount(-1);
                    return true;
                }
                if (linkedPlusRect().contains(mouseX, mouseY)) {
                    adjustSelectedLinkedAmount(1);
                    return true;
                }
                if (linkedPrevRect().contains(mouseX, mouseY)) {
                    moveSelectedLinked(-1);
                    return true;
                }
                if (linkedNextRect().contains(mouseX, mouseY)) {
                    moveSelectedLinked(1);
                    return true;
                }
                if (inside(mouseX, mouseY, f_97735_ + 30 + 150, f_97736_ + 12 + 290, 30, 14)) {
                    if (!isTacz(currentMainStack())) {
                        preserveNbt = !preserveNbt;
                    }
                    return true;
                }
            }
            if (editing && editDeleteRect().contains(mouseX, mouseY)) {
                EntryRef ref = editingEntry();
                if (ref != null) {
                    openDeleteConfirmation(DeleteKind.ENTRY, ref, "", Modal.EDIT_ENTRY);
                }
                return true;
            }
            if (modalConfirmRect().contains(mouseX, mouseY)) {
                if (editing) updateEditingEntry();
                else saveNewEntry();
                return true;
            }
            return true;
        }
        if (modal == Modal.CREATE_POOL || modal == Modal.EDIT_POOL) {
            if (inside(mouseX, mouseY, f_97735_ + 450, f_97736_ + 213, 30, 14)) {
                poolAllowDuplicates = !poolAllowDuplicates;
                return true;
            }
            if (modal == Modal.EDIT_POOL && !selectedGroupIsMain() && poolDeleteRect().contains(mouseX, mouseY)) {
                LootManagerMenu.PoolSnapshot pool = selectedPool();
                if (pool != null) openDeleteConfirmation(DeleteKind.POOL, null, pool.id(), Modal.EDIT_POOL);
                return true;
            }
            if (modalConfirmRect().contains(mouseX, mouseY)) {
                if (modal == Modal.EDIT_POOL) updateSelectedPool();
                else createPool();
                return true;
            }
            return true;
        }
        if (modal == Modal.PROFILE_ACTION && modalConfirmRect().contains(mouseX, mouseY)) {
            submitProfileAction();
            return true;
        }
        return true;
    }

    private void handleGeneralClick(double mouseX, double mouseY) {
        if (profileExportRect().contains(mouseX, mouseY)) {
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.EXPORT, selectedProfile().id(), ""));
            setStatus("Exporting profile...", -5010615);
            return;
        }
        if (profileImportRect().contains(mouseX, mouseY)) {
            openProfileModal(ServerboundLootProfileActionPacket.Action.IMPORT);
            return;
        }
        if (profilePresetRect().contains(mouseX, mouseY)) {
            openProfileModal(ServerboundLootProfileActionPacket.Action.CREATE_PRESET);
            return;
        }

        int x = f_97735_ + 186 + 12;
        int y = f_97736_ + 84;
        if (inside(mouseX, mouseY, x, y + 190, 452, 21)) {
            perPlayer = !perPlayer;
        } else if (inside(mouseX, mouseY, x, y + 216, 452, 21)) {
            clearBeforeGenerate = !clearBeforeGenerate;
        }
    }

    private void handleItemsClick(double mouseX, double mouseY, int button) {
        handleLootGroupsClick(mouseX, mouseY);
    }

    private void handleLootGroupsClick(double mouseX, double mouseY) {
        if (newPoolRect().contains(mouseX, mouseY)) {
            openPoolModal();
            return;
        }

        int totalGroups = groupCount();
        int visibleGroups = 6;
        if (poolPrevRect().contains(mouseX, mouseY)) {
            poolScroll = Math.max(0, poolScroll - visibleGroups);
            selectedPoolId = groupIdAt(poolScroll);
            poolEntryScroll = 0;
            return;
        }
        if (poolNextRect().contains(mouseX, mouseY)) {
            poolScroll = Math.min(Math.max(0, totalGroups - visibleGroups), poolScroll + visibleGroups);
            selectedPoolId = groupIdAt(poolScroll);
            poolEntryScroll = 0;
            return;
        }

        int x = f_97735_ + 186;
        int y = f_97736_ + 84;
        int listX = x;
        int listY = y + 34;
        for (int visible = 0; visible < visibleGroups; visible++) {
            int groupIndex = poolScroll + visible;
            if (groupIndex >= totalGroups) {
                break;
            }
            if (inside(mouseX, mouseY, listX + 7, listY + 28 + visible * 28, 128, 25)) {
                selectedPoolId = groupIdAt(groupIndex);
                poolEntryScroll = 0;
                playClick();
                return;
            }
        }

        boolean main = selectedGroupIsMain();
        LootManagerMenu.PoolSnapshot pool = selectedPool();
        if (!main && pool == null) {
            selectedPoolId = "__main__";
            main = true;
        }
        if (editPoolRect().contains(mouseX, mouseY)) {
            openEditSelectedGroupModal();
            return;
        }
        if (!main && duplicatePoolRect().contains(mouseX, mouseY)) {
            SADecorNetwork.sendToServer(new ServerboundDuplicateLootPoolPacket(selectedProfile().id(), pool.id()));
            setStatus("Copying loot group...", -5010615);
            return;
        }
        if (addPoolItemRect().contains(mouseX, mouseY)) {
            openAddItemModal(main ? "" : pool.id(), false);
            return;
        }

        List<LootManagerMenu.EntrySnapshot> entries = selectedGroupEntries();
        if (poolEntryPrevRect().contains(mouseX, mouseY)) {
            poolEntryScroll = Math.max(0, poolEntryScroll - 4);
            return;
        }
        if (poolEntryNextRect().contains(mouseX, mouseY)) {
            poolEntryScroll = Math.min(Math.max(0, entries.size() - 4), poolEntryScroll + 4);
            return;
        }

        String targetPoolId = main ? "" : pool.id();
        for (int visible = 0; visible < 4; visible++) {
            int entryIndex = poolEntryScroll + visible;
            if (entryIndex >= entries.size()) {
                break;
            }
            EntryRef ref = new EntryRef(targetPoolId, entryIndex, entries.get(entryIndex));
            if (poolEntryEditRect(visible).contains(mouseX, mouseY)) {
                openEditModal(ref);
                return;
            }
            if (poolEntryDeleteRect(visible).contains(mouseX, mouseY)) {
                openDeleteConfirmation(DeleteKind.ENTRY, ref, "", Modal.NONE);
                return;
            }
        }
    }

    private void handleBehaviorClick(double mouseX, double mouseY) {
        int x = f_97735_ + 186;
        int y = f_97736_ + 84;
        int leftW = 230;
        int rightX = x + 238;
        int rightW = 238;
        int lockRowX = x + 12;
        int lockRowW = leftW - 24;
        int respawnRowX = rightX + 12;
        int respawnRowW = rightW - 24;

        if (respawnUnitRect().contains(mouseX, mouseY)) {
            cycleRespawnUnit();
            return;
        }

        if (inside(mouseX, mouseY, lockRowX, behaviorToggleY(0), lockRowW, 22)) {
            lockEnabled = !lockEnabled;
        } else if (inside(mouseX, mouseY, lockRowX, behaviorToggleY(1), lockRowW, 22)) {
            lockpick = !lockpick;
        } else if (inside(mouseX, mouseY, lockRowX, behaviorToggleY(2), lockRowW, 22)) {
            openPassEnabled = !openPassEnabled;
        } else if (inside(mouseX, mouseY, x + 188, y + 157 + 12 + 2, 30, 14)) {
            openPassConsume = !openPassConsume;
        } else if (inside(mouseX, mouseY, respawnRowX, y + 30 - 2, respawnRowW, 22)) {
            respawnEnabled = !respawnEnabled;
        } else if (inside(mouseX, mouseY, respawnRowX, respawnToggleY(0), respawnRowW, 22)) {
            respawnOnlyIfEmpty = !respawnOnlyIfEmpty;
        } else if (inside(mouseX, mouseY, x + 12, y + 196 + 8 + 30, 220, 22)) {
            searchEnabled = !searchEnabled;
        }
    }

}
