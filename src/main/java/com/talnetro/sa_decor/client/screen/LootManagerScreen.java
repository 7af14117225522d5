package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.ClientboundLootProfileUsagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.ServerboundLootProfileActionPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {
    private static final String CONTAINER_FONT_ICON = "\uE001";

    private static final String MAIN_GROUP_ID = "__main__";

    private static final int WIDTH = 680;

    private static final int HEIGHT = 390;

    private static final int HEADER_H = 42;

    private static final int FOOTER_H = 20;

    private static final int SIDE_X = 10;

    private static final int SIDE_Y = 50;

    private static final int SIDE_W = 160;

    private static final int SIDE_H = 312;

    private static final int MAIN_X = 178;

    private static final int MAIN_Y = 50;

    private static final int MAIN_W = 492;

    private static final int MAIN_H = 312;

    private static final int TAB_H = 26;

    private static final int CONTENT_X = 186;

    private static final int CONTENT_Y = 84;

    private static final int CONTENT_W = 476;

    private static final int CONTENT_H = 270;

    private static final int PROFILE_LIST_Y = 96;

    private static final int PROFILE_ROW_H = 28;

    private static final int PROFILE_VISIBLE = 8;

    private static final int ITEM_ROW_Y = 132;

    private static final int ITEM_ROW_H = 40;

    private static final int ITEM_VISIBLE = 5;

    private static final int INV_X = 66;

    private static final int INV_Y = 133;

    private static final int INV_COLS = 9;

    private static final int INV_ROWS = 4;

    private static final int SLOT_STEP = 21;

    private static final int SLOT_SIZE = 19;

    private static final int KIT_MAX = 8;

    private static final int SECTION_HEADER_H = 21;

    private static final int SECTION_PAD_X = 12;

    private static final int SECTION_CONTENT_TOP = 30;

    private static final int TOGGLE_ROW_H = 22;

    private static final int TOGGLE_ROW_STEP = 27;

    private static final int LABEL_TO_FIELD = 12;

    private static final int POOL_LIST_W = 142;

    private static final int POOL_GAP = 8;

    private static final int POOL_DETAIL_OFFSET = 150;

    private static final int POOL_DETAIL_W = 326;

    private static final int POOL_PANEL_H = 222;

    private static final int POOL_VISIBLE = 6;

    private static final int POOL_ROW_H = 28;

    private static final int POOL_ENTRY_VISIBLE = 4;

    private static final int POOL_ENTRY_ROW_H = 31;

    private static final int LOOSE_VISIBLE = 5;

    private static final int LOOSE_ROW_H = 28;

    private static final int ADD_MODAL_X = 30;

    private static final int ADD_MODAL_Y = 12;

    private static final int ADD_MODAL_W = 620;

    private static final int ADD_MODAL_H = 366;

    private static final int SELECTED_PANEL_TEXT_W = 314;

    private static final int KIT_PANEL_X = 306;

    private static final int KIT_PANEL_W = 296;

    private static final int KIT_PANEL_RIGHT = KIT_PANEL_X + KIT_PANEL_W;

    private static final int KIT_HINT_X = 444;

    private static final int LINKED_GRID_X = 354;

    private static final int LINKED_GRID_Y = 264;

    private float uiScale = 1.0F;

    private int screenLeft;

    private int screenTop;

    private static final int COLOR_BG = -15921134;

    private static final int COLOR_PANEL = -15262946;

    private static final int COLOR_PANEL_2 = -14867673;

    private static final int COLOR_PANEL_3 = -14406864;

    private static final int COLOR_DARK = -15723498;

    private static final int COLOR_BORDER = -12958647;

    private static final int COLOR_BORDER_SOFT = -13880006;

    private static final int COLOR_TEXT = -1446161;

    private static final int COLOR_MUTED = -6971226;

    private static final int COLOR_MUTED_SOFT = -1198153562;

    private static final int COLOR_MUTED_FAINT = -2003459930;

    private static final int COLOR_ACCENT = -11565659;

    private static final int COLOR_ACCENT_LIGHT = -8869691;

    private static final int COLOR_ACCENT_DARK = -13279884;

    private static final int COLOR_DANGER = -5942445;

    private static final int COLOR_SUCCESS = -10579602;

    private static final int COLOR_WARNING = -5010615;

    private static final int COLOR_COMMON = -4932157;

    private static final int COLOR_UNCOMMON = -9522307;

    private static final int COLOR_RARE = -10514486;

    private static final int COLOR_EPIC = -6590779;

    private static final int COLOR_LEGENDARY = -3634611;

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

    private enum RespawnUnit {
        TICKS("TICKS", 1),
        REAL_MINUTES("REAL MIN", 20 * 60),
        REAL_HOURS("REAL HOURS", 20 * 60 * 60),
        MC_DAYS("MC DAYS", 24000);

        final String label;

        final int ticksPerUnit;

        RespawnUnit(String label, int ticksPerUnit) {
            this.label = label;
            this.ticksPerUnit = ticksPerUnit;
        }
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

    private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();

    private final List<Integer> filteredProfiles = new ArrayList<>();

    private final List<Integer> filteredInventorySlots = new ArrayList<>();

    private final List<KitDraft> linkedDrafts = new ArrayList<>();

    private static final class KitDraft {
        final int existingIndex;
        final int inventorySlot;
        final LootManagerMenu.EntrySnapshot snapshot;
        int minCount;
        int maxCount;
        int chancePercent;

        private KitDraft(int existingIndex, int inventorySlot, LootManagerMenu.EntrySnapshot snapshot, int minCount, int maxCount, int chancePercent) {
            this.existingIndex = existingIndex;
            this.inventorySlot = inventorySlot;
            this.snapshot = snapshot;
            this.minCount = Mth.m_14045_(minCount, 1, 64);
            this.maxCount = Mth.m_14045_(Math.max(minCount, maxCount), 1, 64);
            this.chancePercent = Mth.m_14045_(chancePercent, 1, 100);
        }

        static KitDraft fromInventory(int slot) {
            return new KitDraft(-1, slot, null, 1, 1, 100);
        }

        static KitDraft fromExisting(int index, LootManagerMenu.EntrySnapshot snapshot) {
            return new KitDraft(index, -1, snapshot, snapshot.minCount(), snapshot.maxCount(), Math.round(snapshot.chance() * 100F));
        }

        boolean isExisting() {
            return existingIndex >= 0;
        }
    }

    private final List<ItemStack> previewStacks = new ArrayList<>();

    private final List<String> simulationLines = new ArrayList<>();

    private final List<String> validationLines = new ArrayList<>();

    private final List<ClientboundLooseLootManagerPacket.Entry> looseLootEntries = new ArrayList<>();

    private final Set<String> looseLootSelection = new HashSet<>();

    private final Map<String, ClientboundLootProfileUsagePacket.Entry> profileUsage = new LinkedHashMap<>();

    private boolean looseMissingOnly;

    private Tab activeTab = Tab.GENERAL;

    private Modal modal = Modal.NONE;

    private ServerboundLootProfileActionPacket.Action profileAction = ServerboundLootProfileActionPacket.Action.CREATE;

    private int selectedProfileIndex;

    private int profileScroll;

    private int itemScroll;

    private int poolScroll;

    private int poolEntryScroll;

    private int selectedEntryIndex = -1;

    private String selectedEntryPool = "";

    private String selectedPoolId = MAIN_GROUP_ID;

    private String itemTargetPoolId = "";

    private int looseLootScroll;

    private int selectedLooseLootIndex = -1;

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

    private int rarityFilter;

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

    private boolean poolAllowDuplicates = true;

    private RespawnUnit respawnUnit = RespawnUnit.TICKS;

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

    private Component statusMessage = Component.m_237113_("Select a profile to edit.");

    private int statusColor = COLOR_MUTED;

    private final Random random = new Random();

    private static final int LOCK_CHANCE_FIELD_OFFSET = 42;

    private static final int LOCK_TOGGLES_OFFSET = 72;

    private static final int ACCESS_LABEL_OFFSET = 157;

    private static final int RESPAWN_TIME_LABEL_OFFSET = 63;

    private static final int RESPAWN_TOGGLES_OFFSET = 121;

    public LootManagerScreen(LootManagerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
        this.f_97731_ = 10_000;
        this.f_97729_ = 10_000;
        this.profiles.addAll(menu.getProfiles());
        this.selectedProfileIndex = Math.max(0, menu.getSelectedIndex());
    }

    @Override
    protected void m_7856_() {
        float widthScale = Math.max(0.1F, (this.f_96543_ - 20.0F) / WIDTH);
        float heightScale = Math.max(0.1F, (this.f_96544_ - 20.0F) / HEIGHT);
        this.uiScale = Math.min(1.0F, Math.min(widthScale, heightScale));
        this.f_97726_ = Math.max(1, Math.round(WIDTH * this.uiScale));
        this.f_97727_ = Math.max(1, Math.round(HEIGHT * this.uiScale));
        super.m_7856_();
        this.screenLeft = this.f_97735_;
        this.screenTop = this.f_97736_;
        int actualLeft = this.f_97735_;
        int actualTop = this.f_97736_;
        // Widgets are placed relative to the panel origin; the real position is restored at the end.
        this.f_97735_ = 0;
        this.f_97736_ = 0;

        this.profileSearch = createField(SIDE_X + 8, PROFILE_LIST_Y - 24, 144, 18, 64, "Search profiles...");
        this.itemSearch = createField(CONTENT_X + 12, ITEM_ROW_Y - 44, 278, 18, 96, "Search loot...");
        this.looseSearch = createField(CONTENT_X + 4, PROFILE_LIST_Y + 22, 176, 18, 96, "Search block, profile, dimension...");
        this.looseSearch.m_94151_(value -> {
            this.looseLootScroll = 0;
            this.selectedLooseLootIndex = -1;
        });
        this.profileLabelField = createField(CONTENT_X + 204, 122, 246, 18, 192, "Display name");
        this.profileDescriptionField = createField(CONTENT_X + 14, 154, 436, 18, 2048, "Profile description");
        this.rollsMinField = createNumberField(CONTENT_X + 14, 216, 78, "1", 2);
        this.rollsMaxField = createNumberField(CONTENT_X + 106, 216, 78, "3", 2);
        this.emptyChanceField = createNumberField(CONTENT_X + 342, 211, 64, "0", 3);
        this.lockChanceField = createNumberField(CONTENT_X + 16, 126, 94, "0", 3);
        this.respawnTimeField = createNumberField(CONTENT_X + 252, 159, 104, "24000", 10);
        this.passItemField = createField(CONTENT_X + 16, 253, 128, 18, 192, "sa_decor:medical_keycard");
        this.passAmountField = createNumberField(CONTENT_X + 150, 253, 32, "1", 2);

        this.modalInventorySearch = createField(ADD_MODAL_X + 30, ADD_MODAL_Y + 94, 200, 18, 96, "Search inventory...");
        this.modalCatalogMatch = createField(ADD_MODAL_X + 30, ADD_MODAL_Y + 94, ADD_MODAL_W - 60, 18, 192, "minecraft:apple or #minecraft:logs");
        this.modalWeight = createNumberField(ADD_MODAL_X + 30, ADD_MODAL_Y + 262, 64, "50", 7);
        this.modalMin = createNumberField(ADD_MODAL_X + 104, ADD_MODAL_Y + 262, 46, "1", 2);
        this.modalMax = createNumberField(ADD_MODAL_X + 160, ADD_MODAL_Y + 262, 46, "1", 2);
        this.modalChance = createNumberField(ADD_MODAL_X + 216, ADD_MODAL_Y + 262, 64, "100", 3);
        this.modalLinkedMin = createNumberField(ADD_MODAL_X + LINKED_GRID_X + 96, ADD_MODAL_Y + 262, 38, "1", 2);
        this.modalLinkedMin.m_94151_(this::onLinkedMinChanged);
        this.modalLinkedMax = createNumberField(ADD_MODAL_X + LINKED_GRID_X + 144, ADD_MODAL_Y + 262, 38, "1", 2);
        this.modalLinkedMax.m_94151_(this::onLinkedMaxChanged);
        this.modalLinkedChance = createNumberField(ADD_MODAL_X + LINKED_GRID_X + 96, ADD_MODAL_Y + 300, 64, "100", 3);
        this.modalLinkedChance.m_94151_(this::onLinkedChanceChanged);
        this.modalProfileSource = createField(ADD_MODAL_X + 164, ADD_MODAL_Y + 136, 292, 20, 128, "preset_or_export_id");
        this.modalProfileId = createField(ADD_MODAL_X + 164, ADD_MODAL_Y + 172, 292, 20, 128, "new_profile");
        this.modalPoolId = createField(ADD_MODAL_X + 140, ADD_MODAL_Y + 152, 340, 20, 128, "rare_items");
        this.modalPoolMin = createNumberField(ADD_MODAL_X + 140, ADD_MODAL_Y + 200, 90, "1", 2);
        this.modalPoolMax = createNumberField(ADD_MODAL_X + 250, ADD_MODAL_Y + 200, 90, "1", 2);
        this.modalReplacementProfile = createField(ADD_MODAL_X + 254, ADD_MODAL_Y + 202, 220, 18, 192, "replacement_profile");

        if (!profiles.isEmpty()) {
            selectedProfileIndex = Mth.m_14045_(selectedProfileIndex, 0, profiles.size() - 1);
            loadSelectedProfile();
        }
        refreshProfiles();
        refreshInventory();
        updateWidgetVisibility();
        generatePreview();
        SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.SYNC, selectedProfile().id(), ""));
        SADecorNetwork.sendToServer(new ServerboundLooseLootManagerPacket(ServerboundLooseLootManagerPacket.Action.SYNC, "", 0L, ""));
        setStatus("Loading profiles and Loose Loot...", COLOR_WARNING);
        this.f_97735_ = actualLeft;
        this.f_97736_ = actualTop;
    }

    private EditBox createField(int x, int y, int width, int height, int maxLength, String hint) {
        EditBox field = m_142416_(new EditBox(this.f_96547_, this.f_97735_ + x, this.f_97736_ + y, width, height, Component.m_237113_(hint)));
        field.m_94199_(maxLength);
        field.m_257771_(Component.m_237113_(hint));
        field.m_94202_(COLOR_TEXT);
        field.m_94205_(COLOR_MUTED);
        return field;
    }

    private EditBox createNumberField(int x, int y, int width, String value, int maxLength) {
        EditBox field = createField(x, y, width, 18, maxLength, "");
        field.m_94144_(value);
        field.m_94153_(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
        return field;
    }

    private void setVisible(EditBox field, boolean visible) {
        if (field == null) {
            return;
        }
        field.f_93624_ = visible;
        field.f_93623_ = visible;
        if (!visible) {
            field.m_93692_(false);
        }
    }

    private void updateWidgetVisibility() {
        boolean noModal = modal == Modal.NONE;
        setVisible(profileSearch, noModal);
        setVisible(itemSearch, false);
        setVisible(looseSearch, noModal && activeTab == Tab.LOOSE_LOOT);
        boolean general = noModal && activeTab == Tab.GENERAL;
        setVisible(profileLabelField, general);
        setVisible(profileDescriptionField, general);
        setVisible(rollsMinField, false);
        setVisible(rollsMaxField, false);
        setVisible(emptyChanceField, general);
        boolean behavior = noModal && activeTab == Tab.BEHAVIOR;
        setVisible(lockChanceField, behavior);
        setVisible(respawnTimeField, behavior);
        setVisible(passItemField, behavior);
        setVisible(passAmountField, behavior);

        boolean itemModal = modal == Modal.ADD_ITEM || modal == Modal.EDIT_ENTRY;
        setVisible(modalInventorySearch, itemModal && !catalogMode);
        setVisible(modalCatalogMatch, itemModal && catalogMode && modal == Modal.ADD_ITEM);
        setVisible(modalWeight, itemModal);
        setVisible(modalMin, itemModal);
        setVisible(modalMax, itemModal);
        setVisible(modalChance, itemModal);
        boolean linkedSelected = itemModal && !catalogMode && selectedLinkedDraft() != null;
        setVisible(modalLinkedMin, linkedSelected);
        setVisible(modalLinkedMax, linkedSelected);
        setVisible(modalLinkedChance, linkedSelected);

        setVisible(modalProfileId, modal == Modal.PROFILE_ACTION);
        setVisible(modalProfileSource, modal == Modal.PROFILE_ACTION
                && (profileAction == ServerboundLootProfileActionPacket.Action.IMPORT || profileAction == ServerboundLootProfileActionPacket.Action.CREATE_PRESET));

        boolean poolModal = modal == Modal.CREATE_POOL || modal == Modal.EDIT_POOL;
        setVisible(modalPoolId, poolModal && (modal != Modal.EDIT_POOL || !selectedGroupIsMain()));
        setVisible(modalPoolMin, poolModal);
        setVisible(modalPoolMax, poolModal);
        if (modalPoolId != null && modal == Modal.EDIT_POOL) {
            modalPoolId.f_93623_ = false;
        }
        boolean profileDeleteWithUsage = modal == Modal.CONFIRM_DELETE
                && deleteKind == DeleteKind.PROFILE
                && selectedProfileUsage().total() > 0;
        setVisible(modalReplacementProfile, profileDeleteWithUsage);
    }

    public void applyProfileChunk(List<LootManagerMenu.ProfileSnapshot> chunk, String selectedId, boolean reset, boolean last) {
        if (reset) {
            profiles.clear();
        }
        if (chunk != null) {
            for (LootManagerMenu.ProfileSnapshot incoming : chunk) {
                int existing = -1;
                for (int index = 0; index < profiles.size(); index++) {
                    if (profiles.get(index).id().equals(incoming.id())) {
                        existing = index;
                        break;
                    }
                }
                if (existing >= 0) {
                    profiles.set(existing, incoming);
                } else {
                    profiles.add(incoming);
                }
            }
        }
        if (!last) {
            return;
        }
        replaceProfiles(new ArrayList<>(profiles), selectedId);
    }

}
