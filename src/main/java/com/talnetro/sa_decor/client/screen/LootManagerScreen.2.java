package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {
    private static final String MAIN_GROUP_ID = "__main__";

    private float uiScale = 1.0F;
    private int screenLeft;
    private int screenTop;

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

    private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();
    private final List<Integer> filteredProfiles = new ArrayList<>();
    private final List<Integer> filteredInventorySlots = new ArrayList<>();
    private final List<KitDraft> linkedDrafts = new ArrayList<>();
    private final List<ClientboundLooseLootManagerPacket.Entry> looseLootEntries = new ArrayList<>();
    private final Set<String> looseLootSelection = new HashSet<>();

    private boolean looseMissingOnly;

    private Tab activeTab = Tab.GENERAL;
    private Modal modal = Modal.NONE;
    private int selectedProfileIndex;
    private int profileScroll;
    private int itemScroll;
    private int poolScroll;
    private int poolEntryScroll;
    private int selectedEntryIndex = -1;
    private String selectedPoolId = MAIN_GROUP_ID;
    private int looseLootScroll;
    private int selectedLooseLootIndex = -1;
    private int selectedInventorySlot = -1;
    private int mainInventorySlot = -1;
    private boolean catalogMode;
    private boolean perPlayer;
    private boolean allowDuplicates;
    private boolean clearBeforeGenerate;
    private boolean searchEnabled;
    private boolean emptyEnabled;
    private boolean lockEnabled;
    private boolean lockpick;
    private boolean respawnEnabled;
    private boolean respawnOnlyIfEmpty;
    private boolean respawnClearBefore;
    private boolean openPassEnabled;
    private boolean openPassConsume;

    private EditBox profileSearch;
    private EditBox itemSearch;
    private EditBox looseSearch;
    private EditBox profileLabelField;
    private EditBox profileDescriptionField;
    private EditBox rollsMinField;
    private EditBox rollsMaxField;
    private EditBox emptyChanceField;
    private EditBox lockChanceField;
    private EditBox respawnTimeField;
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
    private EditBox modalProfileId;
    private EditBox modalProfileSource;
    private EditBox modalPoolId;
    private EditBox modalPoolMin;
    private EditBox modalPoolMax;
    private EditBox modalReplacementProfile;

    public void replaceProfiles(List<LootManagerMenu.ProfileSnapshot> replacement, String selectedId) {
        profiles.clear();
        profiles.addAll(replacement == null ? List.of() : replacement);
        f_97732_.replaceProfiles(profiles, selectedId);

        selectedProfileIndex = 0;
        if (selectedId != null && !selectedId.isBlank()) {
            for (int i = 0; i < profiles.size(); i++) {
                if (selectedId.equals(profiles.get(i).id())) {
                    selectedProfileIndex = i;
                    break;
                }
            }
        }

        profileScroll = 0;
        itemScroll = 0;
        poolScroll = 0;
        poolEntryScroll = 0;
        selectedEntryIndex = -1;
        String previousPoolId = selectedPoolId;
        selectedPoolId = MAIN_GROUP_ID;
        loadSelectedProfile();
        restoreSelectedPool(previousPoolId);
        refreshProfiles();
        generatePreview();
    }

    public void replaceLooseLootEntries(List<ClientboundLooseLootManagerPacket.Entry> replacement) {
        looseLootEntries.clear();
        looseLootEntries.addAll(replacement == null ? List.of() : replacement);
        looseLootSelection.removeIf(key -> looseLootEntries.stream().noneMatch(entry -> looseKey(entry).equals(key)));
        java.util.List<LooseRef> filtered = visibleLooseLootEntries();
        looseLootScroll = Mth.m_14045_(looseLootScroll, 0, Math.max(0, filtered.size() - 5));
        if (filtered.isEmpty()) {
            selectedLooseLootIndex = -1;
        } else if (selectedLooseLootIndex < 0 || selectedLooseLootIndex >= filtered.size()) {
            selectedLooseLootIndex = Math.min(looseLootScroll, filtered.size() - 1);
        }
    }

    private ClientboundLooseLootManagerPacket.Entry selectedLooseLootEntry() {
        java.util.List<LooseRef> visible = visibleLooseLootEntries();
        return selectedLooseLootIndex >= 0 && selectedLooseLootIndex < visible.size() ? visible.get(selectedLooseLootIndex).entry() : null;
    }

    private java.util.List<LooseRef> visibleLooseLootEntries() {
        String query = looseSearch == null ? "" : looseSearch.m_94155_().trim().toLowerCase(Locale.ROOT);
        java.util.List<LooseRef> result = new ArrayList<>();
        java.util.Set<String> knownProfiles = new java.util.HashSet<>();
        for (LootManagerMenu.ProfileSnapshot profile : profiles) {
            knownProfiles.add(profile.id());
        }
        for (int i = 0; i < looseLootEntries.size(); i++) {
            ClientboundLooseLootManagerPacket.Entry entry = looseLootEntries.get(i);
            boolean missing = !entry.profileId().isBlank() && !knownProfiles.contains(entry.profileId());
            if (looseMissingOnly && !missing) {
                continue;
            }
            BlockPos pos = BlockPos.m_122022_(entry.packedPos());
            String haystack = (entry.blockId() + " " + entry.profileId() + " " + entry.dimension() + " "
                    + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()).toLowerCase(Locale.ROOT);
            if (query.isBlank() || haystack.contains(query)) {
                result.add(new LooseRef(i, entry, missing));
            }
        }
        return result;
    }

    private static String looseKey(ClientboundLooseLootManagerPacket.Entry entry) {
        return entry.dimension() + "#" + entry.packedPos();
    }

    private record LooseRef(int sourceIndex, ClientboundLooseLootManagerPacket.Entry entry, boolean missing) {
    }

    private LootManagerMenu.ProfileSnapshot selectedProfile() {
        if (selectedProfileIndex >= 0 && selectedProfileIndex < profiles.size()) {
            return profiles.get(selectedProfileIndex);
        }

        return LootManagerMenu.ProfileSnapshot.EMPTY;
    }

    private LootManagerMenu.PoolSnapshot selectedPool() {
        if (selectedGroupIsMain() || selectedPoolId == null || selectedPoolId.isBlank()) {
            return null;
        }

        for (LootManagerMenu.PoolSnapshot pool : selectedProfile().pools()) {
            if (selectedPoolId.equals(pool.id())) {
                return pool;
            }
        }

        return null;
    }

    private boolean selectedGroupIsMain() {
        return MAIN_GROUP_ID.equals(selectedPoolId);
    }

    private int groupCount() {
        return 1 + selectedProfile().pools().size();
    }

    private String groupIdAt(int groupIndex) {
        if (groupIndex <= 0) {
            return MAIN_GROUP_ID;
        }

        java.util.List<LootManagerMenu.PoolSnapshot> pools = selectedProfile().pools();
        int poolIndex = groupIndex - 1;
        if (poolIndex < 0 || poolIndex >= pools.size()) {
            return MAIN_GROUP_ID;
        }

        return pools.get(poolIndex).id();
    }

    private int selectedGroupIndex() {
        if (selectedGroupIsMain()) {
            return 0;
        }

        java.util.List<LootManagerMenu.PoolSnapshot> pools = selectedProfile().pools();
        for (int i = 0; i < pools.size(); i++) {
            if (pools.get(i).id().equals(selectedPoolId)) {
                return i + 1;
            }
        }

        return 0;
    }

    private java.util.List<LootManagerMenu.EntrySnapshot> selectedGroupEntries() {
        if (selectedGroupIsMain()) {
            return selectedProfile().entries();
        }

        LootManagerMenu.PoolSnapshot pool = selectedPool();
        return pool == null ? java.util.List.of() : pool.entries();
    }

    private int selectedGroupMin() {
        if (selectedGroupIsMain()) {
            return parseInt(rollsMinField, selectedProfile().rollsMin(), 0, 64);
        }

        LootManagerMenu.PoolSnapshot pool = selectedPool();
        return pool == null ? 0 : pool.rollsMin();
    }

    private int selectedGroupMax() {
        if (selectedGroupIsMain()) {
            return parseInt(rollsMaxField, selectedProfile().rollsMax(), 0, 64);
        }

        LootManagerMenu.PoolSnapshot pool = selectedPool();
        return pool == null ? 0 : pool.rollsMax();
    }

    private boolean selectedGroupAllowDuplicates() {
        if (selectedGroupIsMain()) {
            return allowDuplicates;
        }

        LootManagerMenu.PoolSnapshot pool = selectedPool();
        return pool != null && pool.allowDuplicates();
    }

    private String selectedGroupDisplayName() {
        return selectedGroupIsMain() ? "Main Loot" : selectedPoolId;
    }

    private void restoreSelectedPool(String preferredPoolId) {
        int count = groupCount();

        if (preferredPoolId == null || preferredPoolId.isBlank() || MAIN_GROUP_ID.equals(preferredPoolId)) {
            selectedPoolId = MAIN_GROUP_ID;
            poolEntryScroll = 0;
            ensureSelectedPoolVisible(0, count);
            return;
        }

        java.util.List<LootManagerMenu.PoolSnapshot> pools = selectedProfile().pools();
        for (int i = 0; i < pools.size(); i++) {
            if (preferredPoolId.equals(pools.get(i).id())) {
                selectedPoolId = preferredPoolId;
                ensureSelectedPoolVisible(i + 1, count);
                return;
            }
        }

        selectedPoolId = MAIN_GROUP_ID;
        poolEntryScroll = 0;
        ensureSelectedPoolVisible(0, count);
    }

    private void ensureSelectedPoolVisible(int groupIndex, int groupCount) {
        int visibleGroups = 6;

        if (groupIndex < poolScroll) {
            poolScroll = groupIndex;
        } else if (groupIndex >= poolScroll + visibleGroups) {
            poolScroll = groupIndex - visibleGroups + 1;
        }

        poolScroll = Mth.m_14045_(poolScroll, 0, Math.max(0, groupCount - visibleGroups));
    }

    private void loadSelectedProfile() {
        LootManagerMenu.ProfileSnapshot profile = selectedProfile();

        profileLabelField.m_94144_(profile.displayName());
        profileDescriptionField.m_94144_(profile.description());
        rollsMinField.m_94144_(Integer.toString(profile.rollsMin()));
        rollsMaxField.m_94144_(Integer.toString(profile.rollsMax()));
        emptyChanceField.m_94144_(Integer.toString(profile.emptyChancePercent()));
        lockChanceField.m_94144_(Integer.toString(profile.lockChancePercent()));
        setRespawnDisplayFromTicks(Math.max(1, profile.respawnTicks()));
        passItemField.m_94144_(profile.openPassItem());
        passAmountField.m_94144_(Integer.toString(Math.max(1, profile.openPassAmount())));
        perPlayer = profile.perPlayer();
        allowDuplicates = profile.allowDuplicates();
        clearBeforeGenerate = profile.clearBeforeGenerate();
        searchEnabled = profile.searchEnabled();
        emptyEnabled = profile.emptyEnabled();
        lockEnabled = profile.lockEnabled();
        lockpick = profile.lockpick();
        respawnEnabled = profile.respawnEnabled();
        respawnOnlyIfEmpty = profile.respawnOnlyIfEmpty();
        respawnClearBefore = true;
        openPassEnabled = profile.openPassEnabled();
        openPassConsume = profile.openPassConsume();
        restoreSelectedPool(selectedPoolId);
    }

    private void refreshProfiles() {
        filteredProfiles.clear();
        String query = profileSearch == null ? "" : profileSearch.m_94155_().trim().toLowerCase(Locale.ROOT);

        for (int i = 0; i < profiles.size(); i++) {
            LootManagerMenu.ProfileSnapshot profile = profiles.get(i);
            if (query.isBlank() || profile.id().toLowerCase(Locale.ROOT).contains(query)) {
                filteredProfiles.add(i);
            }
        }

        profileScroll = Mth.m_14045_(profileScroll, 0, Math.max(0, filteredProfiles.size() - 8));
    }

    private void refreshInventory() {
        filteredInventorySlots.clear();
        Minecraft minecraft = f_96541_;
        if (minecraft == null || minecraft.f_91074_ == null) {
            return;
        }

        String query = modalInventorySearch == null ? "" : modalInventorySearch.m_94155_().trim().toLowerCase(Locale.ROOT);
        Inventory inventory = minecraft.f_91074_.m_150109_();
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }

            String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().toLowerCase(Locale.ROOT);
            String name = stack.m_41786_().getString().toLowerCase(Locale.ROOT);
            if (query.isBlank() || id.contains(query) || name.contains(query)) {
                filteredInventorySlots.add(slot);
            }
        }

        if (selectedInventorySlot >= 0 && inventory.m_8020_(selectedInventorySlot).m_41619_()) {
            selectedInventorySlot = -1;
        }
        if (mainInventorySlot >= 0 && inventory.m_8020_(mainInventorySlot).m_41619_()) {
            mainInventorySlot = -1;
        }
        linkedDrafts.removeIf(draft -> !draft.isExisting() && (draft.inventorySlot < 0 || inventory.m_8020_(draft.inventorySlot).m_41619_()));
    }

    @Override
    public void m_181908_() {
        super.m_181908_();

        if (modal == Modal.NONE) {
            refreshProfiles();
        } else if ((modal == Modal.ADD_ITEM || modal == Modal.EDIT_ENTRY) && !catalogMode) {
            refreshInventory();
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);

        double virtualMouseX = toVirtualX(mouseX);
        double virtualMouseY = toVirtualY(mouseY);

        int actualLeft = f_97735_;
        int actualTop = f_97736_;
        f_97735_ = 0;
        f_97736_ = 0;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(screenLeft, screenTop, 0.0F);
        guiGraphics.m_280168_().m_85841_(uiScale, uiScale, 1.0F);

        if (modal == Modal.NONE) {
            m_7286_(guiGraphics, partialTick, (int) virtualMouseX, (int) virtualMouseY);
            renderVisibleFields(guiGraphics, (int) virtualMouseX, (int) virtualMouseY, partialTick);
            renderTooltips(guiGraphics, (int) virtualMouseX, (int) virtualMouseY);
        } else {
            guiGraphics.m_280509_(5, 5, 685, 395, 0x66000000);
            guiGraphics.m_280509_(0, 0, 680, 390, 0xFF0D1012);
            border(guiGraphics, 0, 0, 680, 390, 0xFF3A4449);

            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 220.0F);
            renderActiveModal(guiGraphics, (int) virtualMouseX, (int) virtualMouseY);
            renderVisibleFields(guiGraphics, (int) virtualMouseX, (int) virtualMouseY, partialTick);
            renderTooltips(guiGraphics, (int) virtualMouseX, (int) virtualMouseY);
            guiGraphics.m_280168_().m_85849_();
        }

        guiGraphics.m_280168_().m_85849_();

        f_97735_ = actualLeft;
        f_97736_ = actualTop;
    }

    private double toVirtualX(double mouseX) {
        return (mouseX - screenLeft) / uiScale;
    }

    private double toVirtualY(double mouseY) {
        return (mouseY - screenTop) / uiScale;
    }

    private List<EditBox> allFields() {
        List<EditBox> fields = new ArrayList<>(21);
        addField(fields, profileSearch);
        addField(fields, itemSearch);
        addField(fields, looseSearch);
        addField(fields, profileLabelField);
        addField(fields, profileDescriptionField);
        addField(fields, rollsMinField);
        addField(fields, rollsMaxField);
        addField(fields, emptyChanceField);
        addField(fields, lockChanceField);
        addField(fields, respawnTimeField);
        addField(fields, passItemField);
        addField(fields, passAmountField);
        addField(fields, modalInventorySearch);
        addField(fields, modalCatalogMatch);
        addField(fields, modalWeight);
        addField(fields, modalMin);
        addField(fields, modalMax);
        addField(fields, modalChance);
        addField(fields, modalLinkedMin);
        addField(fields, modalLinkedMax);
        addField(fields, modalLinkedChance);
        addField(fields, modalProfileSource);
        addField(fields, modalProfileId);
        addField(fields, modalPoolId);
        addField(fields, modalPoolMin);
        addField(fields, modalPoolMax);
        addField(fields, modalReplacementProfile);
        return fields;
    }

    private static void addField(List<EditBox> fields, EditBox field) {
        if (field != null) {
            fields.add(field);
        }
    }

    private void renderVisibleFields(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (EditBox field : allFields()) {
            if (field.f_93624_) {
                field.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    private boolean clickVisibleField(double mouseX, double mouseY, int button) {
        EditBox clicked = null;

        for (EditBox field : allFields()) {
            if (field.f_93624_ && field.f_93623_ && field.m_6375_(mouseX, mouseY, button)) {
                clicked = field;
                break;
            }
        }

        for (EditBox field : allFields()) {
            field.m_93692_(field == clicked);
        }

        m_7522_(clicked);
        return clicked != null;
    }

    private void clearFieldFocus() {
        for (EditBox field : allFields()) {
            field.m_93692_(false);
        }

        m_7522_(null);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        guiGraphics.m_280509_(x + 5, y + 5, x + 680 + 5, y + 390 + 5, 0x66000000);
        guiGraphics.m_280509_(x, y, x + 680, y + 390, 0xFF0D1012);
        border(guiGraphics, x, y, 680, 390, 0xFF3A4449);

        renderHeader(guiGraphics, mouseX, mouseY);
        renderSidebar(guiGraphics, mouseX, mouseY);
        renderTabs(guiGraphics, mouseX, mouseY);

        switch (activeTab) {
            case GENERAL -> renderGeneral(guiGraphics, mouseX, mouseY);
            case ITEMS -> renderItems(guiGraphics, mouseX, mouseY);
            case BEHAVIOR -> renderBehavior(guiGraphics, mouseX, mouseY);
            case LOOSE_LOOT -> renderLooseLoot(guiGraphics, mouseX, mouseY);
            case TEST -> renderTest(guiGraphics, mouseX, mouseY);
            default -> {
            }
        }

        renderFooter(guiGraphics);
    }

}
