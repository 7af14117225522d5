package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLootProfileUsagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundAddLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundAddMatchLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundCreateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.ServerboundLootProfileActionPacket;
import com.talnetro.sa_decor.network.ServerboundMutateLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundMutateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundReplaceLootEntryPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {

    private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();
    private final List<KitDraft> linkedDrafts = new ArrayList<>();
    private final Map<String, ClientboundLootProfileUsagePacket.Entry> profileUsage = new LinkedHashMap<>();

    private Modal modal = Modal.NONE;

    private ServerboundLootProfileActionPacket.Action profileAction = ServerboundLootProfileActionPacket.Action.CREATE;

    private int poolEntryScroll;
    private String selectedPoolId = "__main__";
    private String itemTargetPoolId = "";
    private int pendingProfileIndex = -1;
    private DeleteKind deleteKind = DeleteKind.NONE;
    private EntryRef pendingDeleteEntry;
    private String pendingDeletePoolId = "";
    private Modal deleteReturnModal = Modal.NONE;
    private PendingAction pendingAction = PendingAction.NONE;
    private boolean waitingForProfileSave;

    private int selectedInventorySlot = -1;
    private int mainInventorySlot = -1;
    private int selectedLinkedIndex = -1;
    private boolean catalogMode;
    private boolean preserveNbt = true;
    private boolean allowDuplicates;
    private boolean poolAllowDuplicates = true;

    private EditBox rollsMinField;
    private EditBox rollsMaxField;
    private EditBox modalCatalogMatch;
    private EditBox modalWeight;
    private EditBox modalMin;
    private EditBox modalMax;
    private EditBox modalChance;
    private EditBox modalLinkedMin;
    private EditBox modalLinkedMax;
    private EditBox modalLinkedChance;
    private EditBox modalProfileId;
    private EditBox modalProfileSource;
    private EditBox modalPoolId;
    private EditBox modalPoolMin;
    private EditBox modalPoolMax;
    private EditBox modalReplacementProfile;

    private void openProfileModal(ServerboundLootProfileActionPacket.Action action) {
        modal = Modal.PROFILE_ACTION;
        profileAction = action;
        String base = selectedProfile().id();
        modalProfileId.m_94144_(action == ServerboundLootProfileActionPacket.Action.DUPLICATE ? base + "_copy" : "new_profile");
        if (modalProfileSource != null) {
            modalProfileSource.m_94144_(action == ServerboundLootProfileActionPacket.Action.CREATE_PRESET ? "civilian"
                    : action == ServerboundLootProfileActionPacket.Action.IMPORT ? base
                    : "");
        }
        updateWidgetVisibility();
        playClick();
    }

    private void openDeleteConfirmation(DeleteKind kind, EntryRef entry, String poolId, Modal returnModal) {
        deleteKind = kind == null ? DeleteKind.NONE : kind;
        pendingDeleteEntry = entry;
        pendingDeletePoolId = poolId == null ? "" : poolId;
        deleteReturnModal = returnModal == null ? Modal.NONE : returnModal;
        modal = Modal.CONFIRM_DELETE;
        // Suggest the first other profile as the replacement for the one being deleted.
        if (kind == DeleteKind.PROFILE && modalReplacementProfile != null) {
            String suggestion = profiles.stream()
                    .map(LootManagerMenu.ProfileSnapshot::id)
                    .filter(id -> !id.equals(selectedProfile().id()))
                    .findFirst()
                    .orElse("");
            modalReplacementProfile.m_94144_(suggestion);
        }
        updateWidgetVisibility();
        playClick();
    }

    private void cancelDeleteConfirmation() {
        Modal returnTo = deleteReturnModal;
        deleteKind = DeleteKind.NONE;
        pendingDeleteEntry = null;
        pendingDeletePoolId = "";
        deleteReturnModal = Modal.NONE;
        modal = returnTo;
        updateWidgetVisibility();
        playClick();
    }

    private void performProfileDelete(ServerboundLootProfileActionPacket.Action action, String replacement) {
        String id = selectedProfile().id();
        if (!id.isBlank()) {
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(action, id, replacement));
            setStatus(action == ServerboundLootProfileActionPacket.Action.DELETE_REPLACE
                    ? "Replacing references and deleting profile..." : "Force deleting profile...", 0xFFB38B49);
        }
        modal = Modal.NONE;
        deleteKind = DeleteKind.NONE;
        pendingDeleteEntry = null;
        pendingDeletePoolId = "";
        deleteReturnModal = Modal.NONE;
        updateWidgetVisibility();
    }

    private void performConfirmedDelete() {
        switch (deleteKind) {
            case ENTRY -> {
                EntryRef ref = pendingDeleteEntry;
                if (ref != null) {
                    SADecorNetwork.sendToServer(new ServerboundMutateLootEntryPacket(
                            ServerboundMutateLootEntryPacket.Action.DELETE,
                            selectedProfile().id(), ref.poolId(), ref.index(), 1, 1, 1, 1.0F));
                    setStatus("Deleting entry...", 0xFFB38B49);
                }
            }
            case POOL -> {
                if (!pendingDeletePoolId.isBlank()) {
                    SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(
                            ServerboundMutateLootPoolPacket.Action.DELETE,
                            selectedProfile().id(), pendingDeletePoolId, 0, 0, false));
                    setStatus("Deleting loot group...", 0xFFB38B49);
                }
            }
            case PROFILE -> {
                String id = selectedProfile().id();
                if (!id.isBlank()) {
                    SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(
                            ServerboundLootProfileActionPacket.Action.DELETE, id, ""));
                    setStatus("Deleting profile...", 0xFFB38B49);
                }
            }
            default -> {
            }
        }
        deleteKind = DeleteKind.NONE;
        pendingDeleteEntry = null;
        pendingDeletePoolId = "";
        deleteReturnModal = Modal.NONE;
    }

    private void requestPendingAction(PendingAction action, int profileIndex) {
        if (!profileHasUnsavedChanges()) {
            pendingAction = action;
            pendingProfileIndex = profileIndex;
            executePendingAction();
            return;
        }
        pendingAction = action == null ? PendingAction.NONE : action;
        pendingProfileIndex = profileIndex;
        modal = Modal.UNSAVED_CHANGES;
        updateWidgetVisibility();
        playClick();
    }

    private void cancelPendingAction() {
        pendingAction = PendingAction.NONE;
        pendingProfileIndex = -1;
        waitingForProfileSave = false;
        modal = Modal.NONE;
        updateWidgetVisibility();
        playClick();
    }

    private void executePendingAction() {
        PendingAction action = pendingAction;
        int profileIndex = pendingProfileIndex;
        pendingAction = PendingAction.NONE;
        pendingProfileIndex = -1;
        waitingForProfileSave = false;
        modal = Modal.NONE;
        updateWidgetVisibility();
        switch (action) {
            case SELECT_PROFILE -> selectProfileImmediate(profileIndex);
            case CLOSE_SCREEN -> super.m_7379_();
            case RELOAD -> {
                SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(
                        ServerboundLootProfileActionPacket.Action.RELOAD, selectedProfile().id(), ""));
                SADecorNetwork.sendToServer(new ServerboundLooseLootManagerPacket(
                        ServerboundLooseLootManagerPacket.Action.SYNC, "", 0L, ""));
                setStatus("Reloading profiles...", 0xFFB38B49);
            }
            case NEW_PROFILE -> openProfileModal(ServerboundLootProfileActionPacket.Action.CREATE);
            case DUPLICATE_PROFILE -> openProfileModal(ServerboundLootProfileActionPacket.Action.DUPLICATE);
            default -> {
            }
        }
    }

    private void closeModal() {
        modal = Modal.NONE;
        selectedInventorySlot = -1;
        mainInventorySlot = -1;
        selectedLinkedIndex = -1;
        linkedDrafts.clear();
        updateWidgetVisibility();
        playClick();
    }

    private void saveNewEntry() {
        String configId = selectedProfile().id();
        int weight = parseInt(modalWeight, 50, 1, 1_000_000);
        int min = parseInt(modalMin, 1, 1, 64);
        int max = parseInt(modalMax, 1, 1, 64);
        float chance = parseInt(modalChance, 100, 1, 100) / 100.0f;
        if (catalogMode) {
            String match = modalCatalogMatch.m_94155_().trim();
            if (match.isBlank()) {
                setStatus("Enter an item ID or tag.", 0xFFA55353);
                return;
            }
            SADecorNetwork.sendToServer(new ServerboundAddMatchLootEntryPacket(configId, itemTargetPoolId, match, weight, min, max, chance, ""));
        } else {
            if (mainInventorySlot < 0 || inventoryStack(mainInventorySlot).m_41619_()) {
                setStatus("Set a main item first.", 0xFFA55353);
                return;
            }
            List<ServerboundAddLootEntryPacket.LinkedSlot> linked = new ArrayList<>();
            for (KitDraft draft : linkedDrafts) {
                if (draft.inventorySlot < 0) continue;
                linked.add(new ServerboundAddLootEntryPacket.LinkedSlot(
                        draft.inventorySlot, draft.minCount, draft.maxCount, draft.chancePercent / 100.0f));
            }
            SADecorNetwork.sendToServer(new ServerboundAddLootEntryPacket(
                    configId, itemTargetPoolId, mainInventorySlot, linked, weight, min, max, chance, preserveNbt));
        }
        setStatus("Saving entry...", 0xFFB38B49);
    }

    private void updateEditingEntry() {
        EntryRef ref = editingEntry();
        if (ref == null) {
            setStatus("Entry not found.", 0xFFA55353);
            return;
        }
        List<ServerboundReplaceLootEntryPacket.LinkedSpec> linked = new ArrayList<>();
        for (KitDraft draft : linkedDrafts) {
            linked.add(new ServerboundReplaceLootEntryPacket.LinkedSpec(
                    draft.existingIndex, draft.inventorySlot, draft.minCount, draft.maxCount, draft.chancePercent / 100.0f));
        }
        SADecorNetwork.sendToServer(new ServerboundReplaceLootEntryPacket(
                selectedProfile().id(), ref.poolId(), ref.index(), mainInventorySlot,
                parseInt(modalWeight, ref.entry().weight(), 1, 1_000_000),
                parseInt(modalMin, ref.entry().minCount(), 1, 64),
                parseInt(modalMax, ref.entry().maxCount(), 1, 64),
                parseInt(modalChance, Math.round(ref.entry().chance() * 100.0f), 1, 100) / 100.0f,
                preserveNbt, linked));
        setStatus("Updating entry and linked kit...", 0xFFB38B49);
    }

    private void deleteEditingEntry() {
        EntryRef ref = editingEntry();
        if (ref == null) {
            setStatus("Entry not found.", 0xFFA55353);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundMutateLootEntryPacket(
                ServerboundMutateLootEntryPacket.Action.DELETE, selectedProfile().id(),
                ref.poolId(), ref.index(), 1, 1, 1, 1.0f));
        setStatus("Deleting entry...", 0xFFB38B49);
    }

    private void createPool() {
        String id = modalPoolId.m_94155_().trim();
        if (id.isBlank()) {
            setStatus("Enter a group ID.", 0xFFA55353);
            return;
        }
        if ("__main__".equals(id)) {
            setStatus("That group ID is reserved.", 0xFFA55353);
            return;
        }
        selectedPoolId = id;
        poolEntryScroll = 0;
        SADecorNetwork.sendToServer(new ServerboundCreateLootPoolPacket(
                selectedProfile().id(), id,
                parseInt(modalPoolMin, 1, 0, 64), parseInt(modalPoolMax, 1, 0, 64), poolAllowDuplicates));
        setStatus("Creating loot group...", 0xFFB38B49);
    }

    private void updateSelectedPool() {
        int min = parseInt(modalPoolMin, selectedGroupMin(), 0, 64);
        int max = parseInt(modalPoolMax, selectedGroupMax(), 0, 64);
        if (min > max) {
            setStatus("Min Items cannot be greater than Max Items.", 0xFFA55353);
            return;
        }
        if (selectedGroupIsMain()) {
            rollsMinField.m_94144_(Integer.toString(min));
            rollsMaxField.m_94144_(Integer.toString(max));
            allowDuplicates = poolAllowDuplicates;
            closeModal();
            saveProfile();
            setStatus("Saving Main Loot settings...", 0xFFB38B49);
            return;
        }
        LootManagerMenu.PoolSnapshot pool = selectedPool();
        if (pool == null) {
            setStatus("Select a loot group first.", 0xFFA55353);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(
                ServerboundMutateLootPoolPacket.Action.UPDATE, selectedProfile().id(), pool.id(), min, max, poolAllowDuplicates));
        setStatus("Updating loot group...", 0xFFB38B49);
    }

    private void deleteSelectedPool() {
        LootManagerMenu.PoolSnapshot pool = selectedPool();
        if (pool == null) {
            setStatus("Select a loot group first.", 0xFFA55353);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(
                ServerboundMutateLootPoolPacket.Action.DELETE, selectedProfile().id(), pool.id(), 0, 0, false));
        setStatus("Deleting loot group...", 0xFFB38B49);
    }

    private void submitProfileAction() {
        String target = modalProfileId.m_94155_().trim();
        if (target.isBlank()) {
            setStatus("Enter a profile ID.", 0xFFA55353);
            return;
        }
        String source = switch (profileAction) {
            case IMPORT, CREATE_PRESET -> modalProfileSource == null ? "" : modalProfileSource.m_94155_().trim();
            default -> selectedProfile().id();
        };
        if ((profileAction == ServerboundLootProfileActionPacket.Action.IMPORT
                || profileAction == ServerboundLootProfileActionPacket.Action.CREATE_PRESET) && source.isBlank()) {
            setStatus("Enter a source preset/export ID.", 0xFFA55353);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(profileAction, source, target));
        modal = Modal.NONE;
        updateWidgetVisibility();
        setStatus("Updating profiles...", 0xFFB38B49);
    }

    public void replaceProfileUsage(List<ClientboundLootProfileUsagePacket.Entry> entries) {
        profileUsage.clear();
        if (entries != null) {
            for (ClientboundLootProfileUsagePacket.Entry entry : entries) {
                if (entry != null && !entry.profileId().isBlank()) {
                    profileUsage.put(entry.profileId(), entry);
                }
            }
        }
    }

    private ClientboundLootProfileUsagePacket.Entry selectedProfileUsage() {
        String id = selectedProfile().id();
        return profileUsage.getOrDefault(id, new ClientboundLootProfileUsagePacket.Entry(id, 0, 0, 0, 0));
    }

    public void handleSaveResult(boolean success, Component message) {
        setStatus(message.getString(), success ? 0xFF5E916E : 0xFFA55353);
        if (success && waitingForProfileSave) {
            waitingForProfileSave = false;
            modal = Modal.NONE;
            updateWidgetVisibility();
            executePendingAction();
            return;
        }
        if (!success && waitingForProfileSave) {
            waitingForProfileSave = false;
            return;
        }
        if (success && modal != Modal.NONE) {
            closeModal();
        }
    }

    private void toggleLinked(int slot) {
        if (slot < 0 || inventoryStack(slot).m_41619_()) {
            setStatus("Select an inventory item.", 0xFFA55353);
            return;
        }
        if (slot == mainInventorySlot) {
            setStatus("The main item cannot also be a linked kit item.", 0xFFB38B49);
            return;
        }
        for (int index = 0; index < linkedDrafts.size(); index++) {
            if (linkedDrafts.get(index).inventorySlot == slot) {
                removeLinkedAt(index);
                return;
            }
        }
        if (linkedDrafts.size() >= 8) {
            setStatus("The kit already contains 8 linked items.", 0xFFA55353);
            return;
        }
        linkedDrafts.add(KitDraft.fromInventory(slot));
        selectLinkedIndex(linkedDrafts.size() - 1);
        setStatus("Item added to the linked kit.", 0xFF5E916E);
    }

    private int selectedLinkedSlot() {
        KitDraft draft = selectedLinkedDraft();
        return draft == null ? -1 : draft.inventorySlot;
    }

    private void selectLinkedIndex(int index) {
        if (index < 0 || index >= linkedDrafts.size()) {
            selectedLinkedIndex = -1;
            updateWidgetVisibility();
            return;
        }
        selectedLinkedIndex = index;
        KitDraft draft = linkedDrafts.get(index);
        modalLinkedMin.m_94144_(Integer.toString(draft.minCount));
        modalLinkedMax.m_94144_(Integer.toString(draft.maxCount));
        modalLinkedChance.m_94144_(Integer.toString(draft.chancePercent));
        updateWidgetVisibility();
    }

    private void removeLinkedAt(int index) {
        if (index < 0 || index >= linkedDrafts.size()) {
            return;
        }
        linkedDrafts.remove(index);
        if (linkedDrafts.isEmpty()) {
            selectedLinkedIndex = -1;
        } else {
            selectedLinkedIndex = Mth.m_14045_(index, 0, linkedDrafts.size() - 1);
            KitDraft selected = linkedDrafts.get(selectedLinkedIndex);
            modalLinkedMin.m_94144_(Integer.toString(selected.minCount));
            modalLinkedMax.m_94144_(Integer.toString(selected.maxCount));
            modalLinkedChance.m_94144_(Integer.toString(selected.chancePercent));
        }
        updateWidgetVisibility();
    }

    private void adjustSelectedLinkedAmount(int delta) {
        KitDraft draft = selectedLinkedDraft();
        if (draft == null) {
            setStatus("Select a linked kit item first.", 0xFFB38B49);
            return;
        }
        int max = Mth.m_14045_(draft.maxCount + delta, 1, 64);
        draft.maxCount = max;
        if (draft.minCount > max) {
            draft.minCount = max;
        }
        modalLinkedMin.m_94144_(Integer.toString(draft.minCount));
        modalLinkedMax.m_94144_(Integer.toString(draft.maxCount));
    }

    private void moveSelectedLinked(int direction) {
        if (selectedLinkedIndex < 0 || selectedLinkedIndex >= linkedDrafts.size()) {
            return;
        }
        int target = Mth.m_14045_(selectedLinkedIndex + direction, 0, linkedDrafts.size() - 1);
        if (target == selectedLinkedIndex) {
            return;
        }
        Collections.swap(linkedDrafts, selectedLinkedIndex, target);
        selectedLinkedIndex = target;
        playClick();
    }

    private void onLinkedMinChanged(String value) {
        if ((modal != Modal.ADD_ITEM && modal != Modal.EDIT_ENTRY) || catalogMode || value == null || value.isBlank()) {
            return;
        }
        KitDraft draft = selectedLinkedDraft();
        if (draft == null) {
            return;
        }
        try {
            draft.minCount = Mth.m_14045_(Integer.parseInt(value), 1, 64);
            if (draft.maxCount < draft.minCount) {
                draft.maxCount = draft.minCount;
                modalLinkedMax.m_94144_(Integer.toString(draft.maxCount));
            }
        } catch (NumberFormatException ignored) {
            // Partially typed input is ignored until it parses.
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

    private record EntryRef(String poolId, int index, LootManagerMenu.EntrySnapshot entry) {
    }

}
