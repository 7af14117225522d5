/*
 * Client-side editor for loot profiles. It lays out a fixed 680 by 390 virtual panel, scales it
 * down to fit the window, and converts every mouse event into that virtual space before any hit
 * test. Profile, pool, entry, usage and Loose Loot data come in through the public apply/replace
 * methods and are kept as snapshot lists. Edits stay in EditBox fields and boolean toggles until
 * SAVE or a modal confirm sends a Serverbound packet, and handleSaveResult reports the outcome.
 * The single modal field decides which overlay is drawn and which click handler runs, and
 * updateWidgetVisibility must follow every modal or tab change so only the matching fields draw
 * and take input. A local roller draws weighted picks from the snapshots for the preview grid and
 * the odds test, and several audit and validation passes flag broken settings before anything is
 * sent.
 */
package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.ClientboundLootProfileUsagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundAddLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundAddMatchLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundCreateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundDuplicateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundLooseLootBulkPacket;
import com.talnetro.sa_decor.network.ServerboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.ServerboundLootProfileActionPacket;
import com.talnetro.sa_decor.network.ServerboundMutateLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundMutateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundReplaceLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundUpdateLootProfilePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {
    /**
     * Drawn as text through the screen font by drawContainerFontIcon, in both the header logo box
     * and the current-profile pill, at different scales.
     */
    private static final String CONTAINER_FONT_ICON = "\uE001";

    /**
     * Sentinel id for group 0, the profile's own entry list, shown as Main Loot. Packets use an
     * empty pool id for the same group, so code converts between the two (see targetPoolId and
     * itemTargetPoolId). createPool refuses this id so a real pool can never take it.
     */
    private static final String MAIN_GROUP_ID = "__main__";

    /**
     * Virtual panel size. Every layout number below is in this 680 by 390 space. m_7856_ shrinks
     * the real image size by uiScale when the window is smaller, but drawing and hit tests keep
     * using these virtual numbers.
     */
    private static final int WIDTH = 680;

    private static final int HEIGHT = 390;

    /**
     * Height of the top bar. The sidebar and main panel start at y 50, eight pixels below it, and
     * the header buttons sit at y 10 inside it.
     */
    private static final int HEADER_H = 42;

    /**
     * renderFooter draws the status bar from HEIGHT - FOOTER_H = 370 down to 389. The sidebar and
     * main panel end at 50 + 312 = 362, leaving an 8 px gap above the footer.
     */
    private static final int FOOTER_H = 20;

    /**
     * Sidebar rectangle is (10, 50, 160, 312). renderSidebar repeats these numbers as literals,
     * while the mouse-wheel test in m_6050_ uses SIDE_X and SIDE_W to find the profile list area.
     */
    private static final int SIDE_X = 10;

    private static final int SIDE_Y = 50;

    private static final int SIDE_W = 160;

    private static final int SIDE_H = 312;

    /**
     * MAIN_X = SIDE_X + SIDE_W + 8 = 178, an 8 px gap after the sidebar. renderTabs and the tab
     * hit test in m_6375_ repeat 178, 50 and 492 as literals, so a change here must be copied
     * there.
     */
    private static final int MAIN_X = 178;

    private static final int MAIN_Y = 50;

    private static final int MAIN_W = 492;

    private static final int MAIN_H = 312;

    /**
     * Tab strip height; CONTENT_Y = MAIN_Y + TAB_H + 8 = 84 follows from it.
     */
    private static final int TAB_H = 26;

    /**
     * Inner content box, inset 8 px from the main panel on each side: 178 + 8 = 186 across and 492
     * - 16 = 476 wide. Most tab content, EditBox positions and button rectangles are offsets from
     * CONTENT_X and CONTENT_Y.
     */
    private static final int CONTENT_X = 186;

    private static final int CONTENT_Y = 84;

    private static final int CONTENT_W = 476;

    private static final int CONTENT_H = 270;

    /**
     * Top of the sidebar profile rows. Rows are drawn at PROFILE_LIST_Y + 2 + n * 28, the search
     * field sits 24 px above, and the Loose Loot search box also uses this line as a reference.
     */
    private static final int PROFILE_LIST_Y = 96;

    private static final int PROFILE_ROW_H = 28;

    /**
     * Eight rows of 28 px fill the 224 px wheel area tested in m_6050_. Both the wheel handler and
     * refreshProfiles bound the scroll to the filtered count minus eight, so the last page stays
     * full when possible.
     */
    private static final int PROFILE_VISIBLE = 8;

    private static final int ITEM_ROW_Y = 132;

    private static final int ITEM_ROW_H = 40;

    private static final int ITEM_VISIBLE = 5;

    /**
     * Inventory grid origin in the item modal: 66 = ADD_MODAL_X + 36 and 133 = ADD_MODAL_Y + 121,
     * just inside the YOUR INVENTORY section. renderModalInventory draws with these values and
     * hoveredModalInventorySlot hit-tests with them, so they must change together.
     */
    private static final int INV_X = 66;

    private static final int INV_Y = 133;

    /**
     * 9 by 4 = 36 cells, matching the 36 slots read by refreshInventory and inventoryStack. Cell i
     * sits at column i % 9 and row i / 9, so slot number and cell position are the same index.
     */
    private static final int INV_COLS = 9;

    private static final int INV_ROWS = 4;

    /**
     * Each cell advances 21 px but is only 19 px wide, leaving a 2 px gap between cells that
     * hoveredModalInventorySlot treats as a miss.
     */
    private static final int SLOT_STEP = 21;

    private static final int SLOT_SIZE = 19;

    /**
     * Limit on linked kit items per entry. toggleLinked refuses a ninth, openEditModal loads at
     * most eight existing linked entries, and the kit grid draws four per row, so eight fills two
     * rows.
     */
    private static final int KIT_MAX = 8;

    private static final int SECTION_HEADER_H = 21;

    private static final int SECTION_PAD_X = 12;

    private static final int SECTION_CONTENT_TOP = 30;

    private static final int TOGGLE_ROW_H = 22;

    private static final int TOGGLE_ROW_STEP = 27;

    private static final int LABEL_TO_FIELD = 12;

    /**
     * Group list panel is 142 px wide; the detail panel starts POOL_DETAIL_OFFSET = 142 + POOL_GAP
     * = 150 px right of CONTENT_X and is 326 px wide, ending at 476 = CONTENT_W. The wheel tests
     * in m_6050_ use these constants while renderLootGroups and the Rect helpers use matching
     * literals.
     */
    private static final int POOL_LIST_W = 142;

    private static final int POOL_GAP = 8;

    private static final int POOL_DETAIL_OFFSET = 150;

    private static final int POOL_DETAIL_W = 326;

    private static final int POOL_PANEL_H = 222;

    /**
     * Six group rows and four entry rows fit in the 222 px panel. Paging buttons, render loops and
     * wheel bounds use these counts, partly as the literals 6 and 4.
     */
    private static final int POOL_VISIBLE = 6;

    private static final int POOL_ROW_H = 28;

    private static final int POOL_ENTRY_VISIBLE = 4;

    private static final int POOL_ENTRY_ROW_H = 31;

    /**
     * Five marker rows of 28 px fit in the Loose Loot table; scrolling is bounded to the filtered
     * list size minus five.
     */
    private static final int LOOSE_VISIBLE = 5;

    private static final int LOOSE_ROW_H = 28;

    /**
     * Item modal frame at (30, 12), sized 620 by 366. Its EditBoxes are created at ADD_MODAL_X/Y
     * plus fixed offsets, while renderAddItemModal and handleModalClick repeat 30 and 12 as
     * literals.
     */
    private static final int ADD_MODAL_X = 30;

    private static final int ADD_MODAL_Y = 12;

    private static final int ADD_MODAL_W = 620;

    private static final int ADD_MODAL_H = 366;

    private static final int SELECTED_PANEL_TEXT_W = 314;

    private static final int KIT_PANEL_X = 306;

    private static final int KIT_PANEL_W = 296;

    private static final int KIT_PANEL_RIGHT = KIT_PANEL_X + KIT_PANEL_W;

    private static final int KIT_HINT_X = 444;

    /**
     * Top-left of the kit grid in virtual coordinates: 354 = 30 + 324 and 264 = 12 + 252, the
     * point renderAddItemModal passes to renderLinkedKit. hoveredLinkedIndex uses these constants,
     * so drawing and hit testing agree only while both stay in step.
     */
    private static final int LINKED_GRID_X = 354;

    private static final int LINKED_GRID_Y = 264;

    /**
     * Factor applied to the whole panel in m_88315_. It never exceeds 1, so the panel never grows
     * beyond its virtual size, and toVirtualX/Y divide mouse positions by it.
     */
    private float uiScale = 1.0F;

    /**
     * On-screen origin of the scaled panel, captured in m_7856_ after the superclass call. Render
     * and input code translate by this origin and meanwhile set f_97735_/f_97736_ to zero, so
     * layout code can use plain virtual offsets.
     */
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

    /**
     * Tabs are drawn and hit-tested in declaration order through values()[i], each getting 492 / 5
     * = 98 px, so reordering the constants moves the tabs. The label is the text shown on screen,
     * which differs from the constant name.
     */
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

    /**
     * At most one overlay is open at a time; NONE means the main panel receives clicks.
     * updateWidgetVisibility, renderActiveModal, handleModalClick and the modal*Rect helpers all
     * switch on this value, so a new overlay needs a case in each.
     */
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

    /**
     * What the CONFIRM_DELETE dialog will delete. ENTRY uses pendingDeleteEntry, POOL uses
     * pendingDeletePoolId, and PROFILE always targets the currently selected profile.
     */
    private enum DeleteKind {
        NONE,
        ENTRY,
        POOL,
        PROFILE
    }

    /**
     * Display units for the respawn time field; the stored value is always ticks. The factors
     * assume 20 ticks per real second, as respawnDurationHelper does: one real minute is 1200
     * ticks, one real hour 72000, one MC day 24000. cycleRespawnUnit steps through them in
     * declaration order and wraps.
     */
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

    /**
     * Action deferred by requestPendingAction while the unsaved-changes dialog is open;
     * executePendingAction runs it after DISCARD or after a successful save.
     */
    private enum PendingAction {
        NONE,
        SELECT_PROFILE,
        CLOSE_SCREEN,
        RELOAD,
        NEW_PROFILE,
        DUPLICATE_PROFILE
    }

    /**
     * Button rectangle. contains is half-open, so a 20 px button at x 100 accepts 100 up to but
     * not including 120, the same rule as the static inside helper.
     */
    private record Rect(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    /**
     * Locates an entry for edit or delete: poolId is empty for the main list, otherwise a pool id;
     * index is the position inside that list in the snapshot the ref was built from, so it is only
     * meaningful against that snapshot.
     */
    private record EntryRef(String poolId, int index, LootManagerMenu.EntrySnapshot entry) {
    }

    /**
     * Profile snapshots in display order. selectedProfileIndex and every value in filteredProfiles
     * index into this list, so replacing it must also reset those indices, which replaceProfiles
     * does.
     */
    private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();

    /**
     * Indices into profiles whose id contains the sidebar search text; rebuilt by refreshProfiles
     * on every tick while no modal is open.
     */
    private final List<Integer> filteredProfiles = new ArrayList<>();

    /**
     * Inventory slot numbers 0..35 that hold a stack and match the modal search text. Clicks and
     * tooltips in the grid ignore slots not listed here.
     */
    private final List<Integer> filteredInventorySlots = new ArrayList<>();

    /**
     * Kit items being edited in the item modal before submission. Order is kept and sent in list
     * order; the list is cleared when the add or edit modal opens and when any modal closes.
     */
    private final List<KitDraft> linkedDrafts = new ArrayList<>();

    /**
     * Mutable draft of one linked kit item. Exactly one source is set: fromInventory gives an
     * inventory slot with existingIndex -1, fromExisting gives an index into the edited entry's
     * linked list with inventorySlot -1.
     */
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
            // The maximum is built from max(min, max) before bounding, so a min of 5 with a max of
            // 3 yields 5..5. Counts pass through m_14045_ with bounds 1 and 64, chance with bounds
            // 1 and 100.
            this.minCount = Mth.m_14045_(minCount, 1, 64);
            this.maxCount = Mth.m_14045_(Math.max(minCount, maxCount), 1, 64);
            this.chancePercent = Mth.m_14045_(chancePercent, 1, 100);
        }

        static KitDraft fromInventory(int slot) {
            return new KitDraft(-1, slot, null, 1, 1, 100);
        }

        static KitDraft fromExisting(int index, LootManagerMenu.EntrySnapshot snapshot) {
            // Snapshots hold chance as a fraction, drafts as a whole percent: a chance of 0.355
            // becomes Math.round(35.5) = 36.
            return new KitDraft(index, -1, snapshot, snapshot.minCount(), snapshot.maxCount(), Math.round(snapshot.chance() * 100F));
        }

        /**
         * True for drafts loaded from the entry being edited. refreshInventory keeps these even
         * though no inventory slot backs them, while new drafts on emptied slots are dropped.
         */
        boolean isExisting() {
            return existingIndex >= 0;
        }
    }

    /**
     * Result of one local roll, capped at 27 stacks by generatePreview to match the 9 by 3 grid in
     * renderTest.
     */
    private final List<ItemStack> previewStacks = new ArrayList<>();

    /**
     * Lines from simulateRuns: two summary lines followed by up to five item lines or a no-items
     * line; renderTest shows the first six.
     */
    private final List<String> simulationLines = new ArrayList<>();

    /**
     * Lines prefixed ERROR:, WARN: or OK:. The prefix picks the colour in renderTest, and
     * hasValidationErrors looks only at ERROR: lines.
     */
    private final List<String> validationLines = new ArrayList<>();

    /**
     * All Loose Loot markers from the last replaceLooseLootEntries call, in received order; the
     * table shows a filtered view built by visibleLooseLootEntries.
     */
    private final List<ClientboundLooseLootManagerPacket.Entry> looseLootEntries = new ArrayList<>();

    /**
     * Selected markers stored as looseKey strings (dimension#packedPos) instead of row indices, so
     * a selection survives searching, scrolling and list refreshes.
     */
    private final Set<String> looseLootSelection = new HashSet<>();

    /**
     * Usage counts per profile id, filled by replaceProfileUsage. They decide whether deleting a
     * profile needs the replace-or-force dialog and appear in the audit tooltip.
     */
    private final Map<String, ClientboundLootProfileUsagePacket.Entry> profileUsage = new LinkedHashMap<>();

    private boolean looseMissingOnly;

    private Tab activeTab = Tab.GENERAL;

    private Modal modal = Modal.NONE;

    private ServerboundLootProfileActionPacket.Action profileAction = ServerboundLootProfileActionPacket.Action.CREATE;

    /**
     * Index into profiles. selectedProfile returns ProfileSnapshot.EMPTY when it is out of range,
     * and callers test id().isBlank() to detect that no profile is selected.
     */
    private int selectedProfileIndex;

    private int profileScroll;

    private int itemScroll;

    private int poolScroll;

    private int poolEntryScroll;

    /**
     * Entry opened by openEditModal, re-resolved by editingEntry on every use; -1 means nothing is
     * being edited. selectedEntryPool uses an empty string for the main list.
     */
    private int selectedEntryIndex = -1;

    private String selectedEntryPool = "";

    /**
     * Group shown in the LOOT tab, either MAIN_GROUP_ID or a pool id. If the pool disappears from
     * the snapshot, renderLootGroups and handleLootGroupsClick fall back to MAIN_GROUP_ID.
     */
    private String selectedPoolId = MAIN_GROUP_ID;

    /**
     * Pool that ADD_ITEM writes to; empty means the main list, which is also how packets express
     * Main Loot.
     */
    private String itemTargetPoolId = "";

    private int looseLootScroll;

    /**
     * Index into the filtered list from visibleLooseLootEntries, not into looseLootEntries, which
     * is why search and MISSING filter changes reset it to -1.
     */
    private int selectedLooseLootIndex = -1;

    /**
     * Profile index waiting behind the unsaved-changes dialog for a SELECT_PROFILE action; -1 for
     * other actions.
     */
    private int pendingProfileIndex = -1;

    private DeleteKind deleteKind = DeleteKind.NONE;

    /**
     * Entry captured when the delete dialog opened, used only for DeleteKind.ENTRY.
     */
    private EntryRef pendingDeleteEntry;

    private String pendingDeletePoolId = "";

    /**
     * Modal to reopen when the delete dialog is cancelled, e.g. EDIT_ENTRY when DELETE was pressed
     * inside the edit modal; the kit drafts are kept because closeModal is not called on that
     * path.
     */
    private Modal deleteReturnModal = Modal.NONE;

    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * Set when the unsaved-changes dialog starts a save. handleSaveResult then runs the pending
     * action only when the save succeeds, and stops waiting when it fails.
     */
    private boolean waitingForProfileSave;

    /**
     * Slot highlighted in the modal grid. It becomes the main item only through SET AS MAIN, which
     * copies it into mainInventorySlot; refreshInventory resets either one to -1 when its slot
     * empties.
     */
    private int selectedInventorySlot = -1;

    private int mainInventorySlot = -1;

    private int selectedLinkedIndex = -1;

    /**
     * Item modal source: false picks stacks from the inventory, true uses the typed item id or
     * #tag. openEditModal forces false, and the edit modal offers no catalog tab.
     */
    private boolean catalogMode;

    /**
     * Keep-item-data flag sent with inventory entries. handleModalClick will not switch it off
     * while isTacz is true for the main stack.
     */
    private boolean preserveNbt = true;

    private int rarityFilter;

    /**
     * Working copies of the profile's boolean options. loadSelectedProfile fills them from the
     * snapshot, profileHasUnsavedChanges compares them back, and saveProfile sends them; toggling
     * only changes these copies until SAVE.
     */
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

    /**
     * Repeat flag shown in the group modal. For Main Loot, updateSelectedPool copies it into
     * allowDuplicates and saves the profile.
     */
    private boolean poolAllowDuplicates = true;

    /**
     * Unit currently shown next to respawnTimeField; respawnTicksFromField multiplies the typed
     * number by its factor.
     */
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

    /**
     * The inventory search and the catalog match box are created at the same spot;
     * updateWidgetVisibility shows at most one of them, according to catalogMode.
     */
    private EditBox modalInventorySearch;

    private EditBox modalCatalogMatch;

    private EditBox modalWeight;

    private EditBox modalMin;

    private EditBox modalMax;

    private EditBox modalChance;

    /**
     * Kit amount boxes bound to the selected KitDraft: their responders write into that draft as
     * text changes, and selectLinkedIndex fills them when a draft is selected.
     */
    private EditBox modalLinkedMin;

    private EditBox modalLinkedMax;

    private EditBox modalLinkedChance;

    private EditBox modalProfileId;

    private EditBox modalProfileSource;

    private EditBox modalPoolId;

    private EditBox modalPoolMin;

    private EditBox modalPoolMax;

    /**
     * Replacement profile id typed in the delete dialog when the profile to delete is still in
     * use.
     */
    private EditBox modalReplacementProfile;

    private Component statusMessage = Component.m_237113_("Select a profile to edit.");

    private int statusColor = COLOR_MUTED;

    /**
     * Used only for local preview and odds-test rolls.
     */
    private final Random random = new Random();

    /**
     * Vertical offsets in the RULES tab measured from CONTENT_Y; lockChanceFieldY, behaviorToggleY
     * and respawnToggleY return the same numbers as literals.
     */
    private static final int LOCK_CHANCE_FIELD_OFFSET = 42;

    private static final int LOCK_TOGGLES_OFFSET = 72;

    private static final int ACCESS_LABEL_OFFSET = 157;

    private static final int RESPAWN_TIME_LABEL_OFFSET = 63;

    private static final int RESPAWN_TOGGLES_OFFSET = 121;

    /**
     * Seeds profiles from the menu so the first frame can draw before any sync arrives. The
     * selected index is raised to at least 0 here and bounded to the list in m_7856_ when profiles
     * exist.
     */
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
        // Scale so the panel fits with 10 px margins, never above 1 and never below 0.1. With a
        // 500 by 300 window, 480 / 680 = 0.706 and 280 / 390 = 0.718, so uiScale is 0.706 and the
        // image size becomes 480 by 275.
        float widthScale = Math.max(0.1F, (this.f_96543_ - 20.0F) / WIDTH);
        float heightScale = Math.max(0.1F, (this.f_96544_ - 20.0F) / HEIGHT);
        this.uiScale = Math.min(1.0F, Math.min(widthScale, heightScale));
        this.f_97726_ = Math.max(1, Math.round(WIDTH * this.uiScale));
        this.f_97727_ = Math.max(1, Math.round(HEIGHT * this.uiScale));
        super.m_7856_();
        // After the superclass call, f_97735_/f_97736_ are read as the panel's screen origin and
        // kept in screenLeft/screenTop for the render and input transforms.
        this.screenLeft = this.f_97735_;
        this.screenTop = this.f_97736_;
        int actualLeft = this.f_97735_;
        int actualTop = this.f_97736_;
        // Widgets are placed relative to the panel origin; the real position is restored at the end.
        this.f_97735_ = 0;
        this.f_97736_ = 0;

        // Every field is created against the zero origin set above, so its position is in virtual
        // coordinates; rendering and clicks translate and unscale before they reach the fields.
        this.profileSearch = createField(SIDE_X + 8, PROFILE_LIST_Y - 24, 144, 18, 64, "Search profiles...");
        this.itemSearch = createField(CONTENT_X + 12, ITEM_ROW_Y - 44, 278, 18, 96, "Search loot...");
        this.looseSearch = createField(CONTENT_X + 4, PROFILE_LIST_Y + 22, 176, 18, 96, "Search block, profile, dimension...");
        // Changing the Loose Loot query resets the scroll and the row selection, because
        // selectedLooseLootIndex points into the filtered list that the query just changed.
        this.looseSearch.m_94151_(value -> {
            this.looseLootScroll = 0;
            this.selectedLooseLootIndex = -1;
        });
        this.profileLabelField = createField(CONTENT_X + 204, 122, 246, 18, 192, "Display name");
        this.profileDescriptionField = createField(CONTENT_X + 14, 154, 436, 18, 2048, "Profile description");
        // The main roll range lives in these two fields even though updateWidgetVisibility never
        // shows them: the Main Loot edit dialog writes them, and saveProfile and
        // selectedGroupMin/Max read them.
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
        // Responders push every edit straight into the selected KitDraft.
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

        // Bounds the menu's selection to the received list before loading it into the fields; with
        // no profiles the fields keep their creation defaults.
        if (!profiles.isEmpty()) {
            selectedProfileIndex = Mth.m_14045_(selectedProfileIndex, 0, profiles.size() - 1);
            loadSelectedProfile();
        }
        refreshProfiles();
        refreshInventory();
        updateWidgetVisibility();
        generatePreview();
        // Requests fresh profile and Loose Loot data. The status line keeps the loading message
        // until some later setStatus replaces it.
        SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.SYNC, selectedProfile().id(), ""));
        SADecorNetwork.sendToServer(new ServerboundLooseLootManagerPacket(ServerboundLooseLootManagerPacket.Action.SYNC, "", 0L, ""));
        setStatus("Loading profiles and Loose Loot...", COLOR_WARNING);
        // Restores the real origin only after every widget has been placed against zero.
        this.f_97735_ = actualLeft;
        this.f_97736_ = actualTop;
    }

    /**
     * Creates a field at the current f_97735_/f_97736_ plus the offsets; m_7856_ has set that
     * origin to zero, so x and y are virtual coordinates. The hint is also shown as placeholder
     * text.
     */
    private EditBox createField(int x, int y, int width, int height, int maxLength, String hint) {
        EditBox field = m_142416_(new EditBox(this.f_96547_, this.f_97735_ + x, this.f_97736_ + y, width, height, Component.m_237113_(hint)));
        field.m_94199_(maxLength);
        field.m_257771_(Component.m_237113_(hint));
        field.m_94202_(COLOR_TEXT);
        field.m_94205_(COLOR_MUTED);
        return field;
    }

    /**
     * Number fields accept only empty text or digits, so a minus sign cannot be typed. Empty stays
     * allowed so users can clear and retype, and readers (parseInt, strictInt) treat empty as
     * missing.
     */
    private EditBox createNumberField(int x, int y, int width, String value, int maxLength) {
        EditBox field = createField(x, y, width, 18, maxLength, "");
        field.m_94144_(value);
        field.m_94153_(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
        return field;
    }

    /**
     * Sets both flags and drops focus when hiding, so a hidden field cannot keep taking typed
     * characters. f_93624_ gates drawing in renderVisibleFields, and both flags together gate
     * clicks in clickVisibleField.
     */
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

    /**
     * Single place that decides which EditBoxes draw and take clicks. Call it after changing
     * modal, activeTab, catalogMode, profileAction, deleteKind or the selected kit draft;
     * otherwise fields from the previous state stay visible and clickable.
     */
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

        // Inventory mode shows the search box; catalog mode shows the match box only when adding,
        // since editing has no catalog tab.
        boolean itemModal = modal == Modal.ADD_ITEM || modal == Modal.EDIT_ENTRY;
        setVisible(modalInventorySearch, itemModal && !catalogMode);
        setVisible(modalCatalogMatch, itemModal && catalogMode && modal == Modal.ADD_ITEM);
        setVisible(modalWeight, itemModal);
        setVisible(modalMin, itemModal);
        setVisible(modalMax, itemModal);
        setVisible(modalChance, itemModal);
        // The per-kit min, max and chance boxes appear only while a kit draft is selected.
        boolean linkedSelected = itemModal && !catalogMode && selectedLinkedDraft() != null;
        setVisible(modalLinkedMin, linkedSelected);
        setVisible(modalLinkedMax, linkedSelected);
        setVisible(modalLinkedChance, linkedSelected);

        setVisible(modalProfileId, modal == Modal.PROFILE_ACTION);
        setVisible(modalProfileSource, modal == Modal.PROFILE_ACTION
                && (profileAction == ServerboundLootProfileActionPacket.Action.IMPORT || profileAction == ServerboundLootProfileActionPacket.Action.CREATE_PRESET));

        boolean poolModal = modal == Modal.CREATE_POOL || modal == Modal.EDIT_POOL;
        // Editing a pool shows the id but deactivates it just below, so the id cannot be changed;
        // Main Loot hides it entirely because renderPoolModal draws a fixed label there.
        setVisible(modalPoolId, poolModal && (modal != Modal.EDIT_POOL || !selectedGroupIsMain()));
        setVisible(modalPoolMin, poolModal);
        setVisible(modalPoolMax, poolModal);
        if (modalPoolId != null && modal == Modal.EDIT_POOL) {
            modalPoolId.f_93623_ = false;
        }
        // The replacement box is needed only when the profile to delete is still referenced by
        // containers, Loose Loot or config rules.
        boolean profileDeleteWithUsage = modal == Modal.CONFIRM_DELETE
                && deleteKind == DeleteKind.PROFILE
                && selectedProfileUsage().total() > 0;
        setVisible(modalReplacementProfile, profileDeleteWithUsage);
    }

    /**
     * Merges profile chunks by id: reset clears first, matching ids are replaced in place, new ids
     * are appended. Only the last chunk calls replaceProfiles, so selection and scroll state
     * change once per sync. Chunks [a, b] then [b2, c] give a, b2, c.
     */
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
        // A copy is passed because replaceProfiles clears profiles before adding the replacement,
        // which would empty the list if the same object were passed.
        replaceProfiles(new ArrayList<>(profiles), selectedId);
    }

    /**
     * Installs a complete list, passes it on to the menu, and re-selects selectedId, or index 0
     * when the id is blank or not found. All scrolls reset, but the previously shown loot group is
     * kept if it still exists, so a pool just created or edited stays selected after the refresh.
     */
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
        // Remembers the group before it is forced to Main Loot, so restoreSelectedPool can
        // re-apply it against the new snapshot.
        String previousPoolId = selectedPoolId;
        selectedPoolId = MAIN_GROUP_ID;
        loadSelectedProfile();
        restoreSelectedPool(previousPoolId);
        refreshProfiles();
        generatePreview();
    }

    /**
     * Drops selection keys whose marker vanished, bounds the scroll to the new filtered size, and
     * moves an invalid row selection to the first visible row, or to -1 when nothing matches.
     */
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

    /**
     * Rebuilds the filtered view on each call, so the result follows the current search text and
     * MISSING filter.
     */
    private ClientboundLooseLootManagerPacket.Entry selectedLooseLootEntry() {
        java.util.List<LooseRef> visible = visibleLooseLootEntries();
        return selectedLooseLootIndex >= 0 && selectedLooseLootIndex < visible.size() ? visible.get(selectedLooseLootIndex).entry() : null;
    }

    /**
     * A marker is missing when it names a profile id not in profiles; a blank profile id never
     * counts as missing. The query matches as a lower-case substring of block id, profile id,
     * dimension and x y z joined by spaces, so 'nether' or '64 70' both work.
     */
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

    /**
     * Key for a marker in looseLootSelection; dimension plus packed position names one marker
     * independently of list order.
     */
    private static String looseKey(ClientboundLooseLootManagerPacket.Entry entry) {
        return entry.dimension() + "#" + entry.packedPos();
    }

    /**
     * sourceIndex is the marker's index in looseLootEntries; missing is computed against the
     * profiles known when the view was built.
     */
    private record LooseRef(int sourceIndex, ClientboundLooseLootManagerPacket.Entry entry, boolean missing) {
    }

    private LootManagerMenu.ProfileSnapshot selectedProfile() {
        if (selectedProfileIndex >= 0 && selectedProfileIndex < profiles.size()) {
            return profiles.get(selectedProfileIndex);
        }

        return LootManagerMenu.ProfileSnapshot.EMPTY;
    }

    /**
     * Returns null for Main Loot and for a pool id absent from the selected profile; callers treat
     * null as a cue to fall back to Main Loot.
     */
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

    /**
     * Group 0 is Main Loot and groups 1..n are the pools, so a profile with two pools has three
     * groups.
     */
    private int groupCount() {
        return 1 + selectedProfile().pools().size();
    }

    /**
     * Out-of-range indices map to MAIN_GROUP_ID instead of throwing, so a paging step that
     * overshoots lands on Main Loot.
     */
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

    /**
     * Inverse of groupIdAt; an unknown pool id counts as group 0.
     */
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

    /**
     * For Main Loot the value comes from the hidden rolls field, falling back to the snapshot when
     * unparsable, so pending edits count; the parsed value is bounded between 0 and 64. Pools read
     * their snapshot directly and a missing pool gives 0.
     */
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

    /**
     * Keeps preferredPoolId when it still names a pool of the selected profile, leaving the entry
     * scroll as it was; otherwise selects Main Loot and resets the entry scroll. Either way the
     * group list then scrolls so the selection is visible.
     */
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

    /**
     * Scrolls the six-row group list just enough to show groupIndex. With 10 groups, scroll 0 and
     * group 7: 7 >= 6, so scroll becomes 7 - 6 + 1 = 2 and groups 2..7 are shown. The final bound
     * keeps scroll between 0 and groupCount - 6.
     */
    private void ensureSelectedPoolVisible(int groupIndex, int groupCount) {
        int visibleGroups = 6;

        if (groupIndex < poolScroll) {
            poolScroll = groupIndex;
        } else if (groupIndex >= poolScroll + visibleGroups) {
            poolScroll = groupIndex - visibleGroups + 1;
        }

        poolScroll = Mth.m_14045_(poolScroll, 0, Math.max(0, groupCount - visibleGroups));
    }

    /**
     * Copies the selected snapshot into every field and toggle, which also throws away unsaved
     * edits; the DISCARD button relies on this. Respawn ticks below 1 show as 1, and
     * respawnClearBefore is always set to true rather than read from the snapshot.
     */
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

    /**
     * Filters on profile id (not display name), case-insensitively, then bounds the scroll so the
     * last page stays full where possible.
     */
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

    /**
     * Runs each tick while the inventory-mode item modal is open, so items moved or used meanwhile
     * drop out: emptied selected or main slots reset to -1 and new kit drafts on empty slots are
     * removed. Drafts of existing linked entries are kept because no slot backs them.
     */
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

            // Matches against both the registry id and the display name, so 'diamond' finds
            // minecraft:diamond_sword as well as a renamed stack.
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

    /**
     * Per-tick refresh: the sidebar filter follows typing in profileSearch, and the modal
     * inventory follows changes to the player's inventory.
     */
    @Override
    public void m_181908_() {
        super.m_181908_();

        if (modal == Modal.NONE) {
            refreshProfiles();
        } else if ((modal == Modal.ADD_ITEM || modal == Modal.EDIT_ENTRY) && !catalogMode) {
            refreshInventory();
        }
    }

    /**
     * Draws the UI in virtual space: the mouse is converted first, the origin fields are zeroed so
     * layout code can use plain offsets, and the graphics transform is translated to
     * screenLeft/screenTop and scaled by uiScale. The real origin is put back at the end.
     */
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

        // With no modal the full panel is drawn; with a modal only an empty frame is drawn behind
        // it, and the overlay is lifted by 220 on the z axis so it renders above that frame.
        if (modal == Modal.NONE) {
            m_7286_(guiGraphics, partialTick, (int) virtualMouseX, (int) virtualMouseY);
            renderVisibleFields(guiGraphics, (int) virtualMouseX, (int) virtualMouseY, partialTick);
            renderTooltips(guiGraphics, (int) virtualMouseX, (int) virtualMouseY);
        } else {
            guiGraphics.m_280509_(5, 5, 685, 395, 0x66000000);
            guiGraphics.m_280509_(0, 0, WIDTH, HEIGHT, COLOR_BG);
            border(guiGraphics, 0, 0, WIDTH, HEIGHT, COLOR_BORDER);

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

    /**
     * Inverse of the render transform: with screenLeft 100 and uiScale 0.5, mouse x 150 maps to
     * virtual x 100.
     */
    private double toVirtualX(double mouseX) {
        return (mouseX - screenLeft) / uiScale;
    }

    private double toVirtualY(double mouseY) {
        return (mouseY - screenTop) / uiScale;
    }

    /**
     * Order matters: clickVisibleField gives a click to the first visible, active field that
     * accepts it, so overlapping fields are resolved by this order. Null fields are skipped.
     */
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

    /**
     * Fields are drawn here, inside the scaled transform and with virtual mouse coordinates,
     * because m_88315_ does not call the superclass render.
     */
    private void renderVisibleFields(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (EditBox field : allFields()) {
            if (field.f_93624_) {
                field.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    /**
     * Gives focus to the clicked field and takes it from every other one, then records the field
     * through m_7522_. Returns false when no field took the click, so the caller goes on to
     * buttons and rows.
     */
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

    /**
     * Clears focus on all fields so keystrokes no longer reach any of them.
     */
    private void clearFieldFocus() {
        for (EditBox field : allFields()) {
            field.m_93692_(false);
        }

        m_7522_(null);
    }

    /**
     * Draws the no-modal panel back to front: shadow, frame, header, sidebar, tabs, the active
     * tab's content and the footer. f_97735_/f_97736_ are zero here, so x and y are the virtual
     * origin.
     */
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        guiGraphics.m_280509_(x + 5, y + 5, x + WIDTH + 5, y + HEIGHT + 5, 0x66000000);
        guiGraphics.m_280509_(x, y, x + WIDTH, y + HEIGHT, COLOR_BG);
        border(guiGraphics, x, y, WIDTH, HEIGHT, COLOR_BORDER);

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

    /**
     * The profile name is clipped to 160 px instead of 226 when there are unsaved edits, leaving
     * room for the right-aligned UNSAVED marker.
     */
    private void renderHeader(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        guiGraphics.m_280509_(x + 1, y + 1, x + WIDTH - 1, y + HEADER_H, COLOR_PANEL_2);
        guiGraphics.m_280509_(x + 12, y + 8, x + 38, y + 34, COLOR_DARK);
        border(guiGraphics, x + 12, y + 8, 26, 26, COLOR_BORDER_SOFT);
        drawContainerFontIcon(guiGraphics, x + 19, y + 13, 1.2F);
        guiGraphics.m_280056_(f_96547_, "SA LOOT MANAGER", x + 46, y + 10, COLOR_TEXT, false);
        guiGraphics.m_280056_(f_96547_, "SIMPLE PROFILE SETUP", x + 46, y + 23, COLOR_MUTED_SOFT, false);

        int pillX = x + 210;
        int pillY = y + 7;
        int pillW = 278;
        guiGraphics.m_280509_(pillX, pillY, pillX + pillW, pillY + 28, COLOR_PANEL);
        border(guiGraphics, pillX, pillY, pillW, 28, COLOR_BORDER_SOFT);
        guiGraphics.m_280509_(pillX, pillY, pillX + 4, pillY + 28, COLOR_ACCENT_LIGHT);
        drawContainerFontIcon(guiGraphics, pillX + 11, pillY + 6, 1.1F);
        guiGraphics.m_280056_(f_96547_, "CURRENT PROFILE", pillX + 31, pillY + 5, COLOR_MUTED_SOFT, false);
        // A blank id means no profile is selected; otherwise the display name is shown as is.
        String profileName = selectedProfile().id().isBlank() ? "No profile selected" : selectedProfile().displayName();
        boolean unsaved = profileHasUnsavedChanges();
        guiGraphics.m_280056_(f_96547_, clip(profileName, unsaved ? 160 : 226), pillX + 31, pillY + 17, COLOR_TEXT, false);
        if (unsaved) {
            String dirty = "• UNSAVED";
            guiGraphics.m_280056_(f_96547_, dirty, pillX + pillW - 10 - f_96547_.m_92895_(dirty), pillY + 17, COLOR_WARNING, false);
        }

        drawButton(guiGraphics, reloadRect(), "RELOAD", mouseX, mouseY, false, false);
        drawButton(guiGraphics, saveRect(), "SAVE", mouseX, mouseY, true, false);
    }

    /**
     * Draws up to eight filtered profiles starting at profileScroll. Each row shows the display
     * name (or the id when the name is blank), the entry count and, from profileAuditLevel, a !
     * badge for level 1 or an X badge for level 2.
     */
    private void renderSidebar(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 10;
        int y = f_97736_ + 50;
        guiGraphics.m_280509_(x, y, x + 160, y + 312, COLOR_PANEL);
        border(guiGraphics, x, y, 160, 312, COLOR_BORDER_SOFT);
        guiGraphics.m_280056_(f_96547_, "PROFILES", x + 8, y + 8, COLOR_TEXT, false);
        String count = Integer.toString(profiles.size());
        guiGraphics.m_280056_(f_96547_, count, x + 160 - 8 - f_96547_.m_92895_(count), y + 8, COLOR_MUTED_SOFT, false);

        for (int visible = 0; visible < 8; visible++) {
            int filterIndex = profileScroll + visible;
            if (filterIndex >= filteredProfiles.size()) break;
            int index = filteredProfiles.get(filterIndex);
            LootManagerMenu.ProfileSnapshot profile = profiles.get(index);
            int rx = x + 8;
            // Rows start 2 px below PROFILE_LIST_Y (96) at a 28 px pitch and are 24 px tall.
            int ry = f_97736_ + 96 + 2 + visible * 28;
            int rw = 144;
            int rh = 24;
            boolean selected = index == selectedProfileIndex;
            boolean hover = inside(mouseX, mouseY, rx, ry, rw, rh);
            guiGraphics.m_280509_(rx, ry, rx + rw, ry + rh, selected ? COLOR_ACCENT_DARK : (hover ? COLOR_PANEL_3 : COLOR_DARK));
            border(guiGraphics, rx, ry, rw, rh, selected ? COLOR_ACCENT_LIGHT : COLOR_BORDER_SOFT);
            if (selected) guiGraphics.m_280509_(rx, ry, rx + 3, ry + rh, COLOR_ACCENT_LIGHT);
            String name = profile.displayName().isBlank() ? profile.id() : profile.displayName();
            guiGraphics.m_280056_(f_96547_, clip(name, 124), rx + 7, ry + 4, COLOR_TEXT, false);
            String detail = profile.totalEntryCount() + " loot entries";
            guiGraphics.m_280056_(f_96547_, clip(detail, 112), rx + 7, ry + 14, COLOR_MUTED_SOFT, false);
            int auditLevel = profileAuditLevel(profile);
            if (auditLevel > 0) {
                String warn = auditLevel >= 2 ? "X" : "!";
                int badge = auditLevel >= 2 ? COLOR_DANGER : COLOR_WARNING;
                guiGraphics.m_280056_(f_96547_, warn, rx + rw - 7 - f_96547_.m_92895_(warn), ry + 14, badge, false);
            }
        }

        if (filteredProfiles.isEmpty()) {
            String empty = "No profiles found";
            guiGraphics.m_280137_(f_96547_, empty, x + 80, y + 92, COLOR_MUTED_SOFT);
        }

        drawButton(guiGraphics, newProfileRect(), "+ NEW", mouseX, mouseY, false, false);
        drawButton(guiGraphics, duplicateProfileRect(), "COPY", mouseX, mouseY, false, false);
        drawButton(guiGraphics, deleteProfileRect(), "DEL", mouseX, mouseY, false, true);
    }

    /**
     * 492 / 5 = 98 px per tab with 2 px left over on the right; m_6375_ uses the same division, so
     * drawn tabs and click areas match.
     */
    private void renderTabs(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 178;
        int y = f_97736_ + 50;
        int w = 492;
        guiGraphics.m_280509_(x, y, x + w, y + 26, -15460069);
        border(guiGraphics, x, y, w, 312, COLOR_BORDER_SOFT);
        int tabW = w / Tab.values().length;
        for (int i = 0; i < Tab.values().length; i++) {
            Tab tab = Tab.values()[i];
            int tx = x + i * tabW;
            boolean active = activeTab == tab;
            boolean hover = inside(mouseX, mouseY, tx, y, tabW, 26);
            if (active || hover) {
                guiGraphics.m_280509_(tx, y, tx + tabW, y + 26, active ? COLOR_PANEL_2 : COLOR_PANEL);
            }
            guiGraphics.m_280137_(f_96547_, tab.label, tx + tabW / 2, y + 9, active ? COLOR_TEXT : (hover ? COLOR_TEXT : COLOR_MUTED));
            if (active) guiGraphics.m_280509_(tx, y + 26 - 3, tx + tabW, y + 26, COLOR_ACCENT_LIGHT);
        }
    }

    /**
     * Only labels and toggles are drawn here; the name, description and empty-chance boxes are
     * EditBoxes positioned at creation to line up with these labels. The toggle rows at sy + 79
     * and sy + 106 are hit-tested by handleGeneralClick at the same offsets.
     */
    private void renderGeneral(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + CONTENT_X;
        int y = f_97736_ + CONTENT_Y;
        section(guiGraphics, x, y, 476, 92, "PROFILE");
        drawButton(guiGraphics, profileExportRect(), "EXPORT", mouseX, mouseY, false, false);
        drawButton(guiGraphics, profileImportRect(), "IMPORT", mouseX, mouseY, false, false);
        drawButton(guiGraphics, profilePresetRect(), "PRESET", mouseX, mouseY, false, false);
        guiGraphics.m_280056_(f_96547_, "ID", x + 14, y + 29, COLOR_MUTED_SOFT, false);
        guiGraphics.m_280056_(f_96547_, clip(selectedProfile().id(), 176), x + 14, y + 44, COLOR_TEXT, false);
        guiGraphics.m_280056_(f_96547_, "NAME", x + 204, y + 29, COLOR_MUTED_SOFT, false);
        guiGraphics.m_280056_(f_96547_, "DESCRIPTION", x + 14, y + 60, COLOR_MUTED_SOFT, false);

        int sy = y + 98;
        section(guiGraphics, x, sy, 476, 172, "CONTAINER OPTIONS");
        guiGraphics.m_280056_(f_96547_, "EMPTY CHANCE", x + 18, sy + 30, COLOR_TEXT, false);
        guiGraphics.m_280056_(f_96547_, "Chance for this container to spawn empty.", x + 18, sy + 44, COLOR_MUTED_SOFT, false);
        guiGraphics.m_280056_(f_96547_, "%", x + 370, sy + 35, COLOR_MUTED_SOFT, false);
        guiGraphics.m_280056_(f_96547_, "0% = never empty", x + 386, sy + 35, COLOR_MUTED_FAINT, false);
        guiGraphics.m_280509_(x + 12, sy + 66, x + 476 - 12, sy + 67, COLOR_BORDER_SOFT);
        drawToggleRow(guiGraphics, x + 12, sy + 79, 452, "Per-player loot", "Each player gets their own loot.", perPlayer, mouseX, mouseY);
        drawToggleRow(guiGraphics, x + 12, sy + 106, 452, "Clear old items first", "Remove existing contents before filling.", clearBeforeGenerate, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, "Item amounts and repeats are configured inside each Loot Group.", x + 18, sy + 149, COLOR_MUTED_FAINT, false);
    }

    private void renderItems(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderLootGroups(guiGraphics, mouseX, mouseY);
    }

    /**
     * Two-pane view: the left list pages through Main Loot plus pools six at a time, the right
     * pane shows the selected group's range and up to four entry rows with edit and delete
     * buttons. Button positions come from the *Rect helpers, which handleLootGroupsClick reuses.
     */
    private void renderLootGroups(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + CONTENT_X;
        int y = f_97736_ + CONTENT_Y;
        guiGraphics.m_280056_(f_96547_, "LOOT GROUPS", x, y + 5, COLOR_TEXT, false);
        guiGraphics.m_280056_(f_96547_, "Each group rolls its own amount of loot. Main Loot is always available.", x, y + 17, COLOR_MUTED_SOFT, false);
        drawButton(guiGraphics, newPoolRect(), "+ NEW GROUP", mouseX, mouseY, true, false);

        List<LootManagerMenu.PoolSnapshot> pools = selectedProfile().pools();
        // Group 0 is the profile's own main loot; the pools follow it.
        int groupCount = 1 + pools.size();
        int left = x;
        int top = y + 34;
        int rightX = x + 150;
        int rightY = top;
        guiGraphics.m_280509_(left, top, left + 142, top + 222, COLOR_PANEL);
        border(guiGraphics, left, top, 142, 222, COLOR_BORDER_SOFT);
        guiGraphics.m_280509_(left + 1, top + 1, left + 142 - 1, top + 22, COLOR_PANEL_2);
        guiGraphics.m_280056_(f_96547_, "GROUPS", left + 9, top + 8, COLOR_TEXT, false);
        String groupLabel = Integer.toString(groupCount);
        guiGraphics.m_280056_(f_96547_, groupLabel, left + 142 - 9 - f_96547_.m_92895_(groupLabel), top + 8, COLOR_MUTED_SOFT, false);

        // Bounded here too, because the group count can shrink after a refresh without any scroll
        // event.
        poolScroll = Mth.m_14045_(poolScroll, 0, Math.max(0, groupCount - 6));
        for (int visible = 0; visible < 6; visible++) {
            int groupIndex = poolScroll + visible;
            if (groupIndex >= groupCount) break;
            boolean mainLoot = groupIndex == 0;
            LootManagerMenu.PoolSnapshot pool = mainLoot ? null : pools.get(groupIndex - 1);
            String id = mainLoot ? MAIN_GROUP_ID : pool.id();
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
            guiGraphics.m_280509_(rx, ry, rx + rw, ry + rh, selectedRow ? COLOR_ACCENT_DARK : (hover ? COLOR_PANEL_3 : COLOR_DARK));
            border(guiGraphics, rx, ry, rw, rh, selectedRow ? COLOR_ACCENT_LIGHT : COLOR_BORDER_SOFT);
            if (selectedRow) guiGraphics.m_280509_(rx, ry, rx + 3, ry + rh, COLOR_ACCENT_LIGHT);
            guiGraphics.m_280056_(f_96547_, clip(name, rw - 14), rx + 7, ry + 4, COLOR_TEXT, false);
            // Range text collapses equal bounds: 2..2 shows 2, 1..3 shows 1-3. The summary turns
            // warning-coloured when the minimum is 0 but entries exist, since the group may then
            // add nothing.
            String range = rollsMin == rollsMax ? Integer.toString(rollsMin) : rollsMin + "-" + rollsMax;
            String summary = range + " item" + (rollsMax == 1 && rollsMin == 1 ? "" : "s") + " • " + entryCount + " choices";
            guiGraphics.m_280056_(f_96547_, clip(summary, rw - 14), rx + 7, ry + 15, rollsMin == 0 && entryCount > 0 ? COLOR_WARNING : COLOR_MUTED_SOFT, false);
        }

        drawButton(guiGraphics, poolPrevRect(), "<", mouseX, mouseY, false, false);
        drawButton(guiGraphics, poolNextRect(), ">", mouseX, mouseY, false, false);
        int from = poolScroll + 1;
        int to = Math.min(groupCount, poolScroll + 6);
        guiGraphics.m_280137_(f_96547_, from + "-" + to + " / " + groupCount, left + 142 / 2, top + 222 - 16, COLOR_MUTED_FAINT);

        guiGraphics.m_280509_(rightX, rightY, rightX + 326, rightY + 222, COLOR_PANEL);
        border(guiGraphics, rightX, rightY, 326, 222, COLOR_BORDER_SOFT);
        boolean mainLoot = selectedGroupIsMain();
        LootManagerMenu.PoolSnapshot selectedPool = selectedPool();
        // The selected pool may have disappeared in a refresh; falling back to Main Loot keeps the
        // pane from using a null pool.
        if (!mainLoot && selectedPool == null) {
            selectedPoolId = MAIN_GROUP_ID;
            mainLoot = true;
        }
        int rollsMin = mainLoot ? selectedProfile().rollsMin() : selectedPool.rollsMin();
        int rollsMax = mainLoot ? selectedProfile().rollsMax() : selectedPool.rollsMax();
        List<LootManagerMenu.EntrySnapshot> entries = mainLoot ? selectedProfile().entries() : selectedPool.entries();
        String selectedName = mainLoot ? "MAIN LOOT" : selectedPool.id().toUpperCase(Locale.ROOT);
        guiGraphics.m_280509_(rightX + 1, rightY + 1, rightX + 326 - 1, rightY + 44, COLOR_PANEL_2);
        guiGraphics.m_280509_(rightX + 1, rightY + 1, rightX + 5, rightY + 44, COLOR_ACCENT_DARK);
        guiGraphics.m_280056_(f_96547_, clip(selectedName, 118), rightX + 12, rightY + 7, COLOR_TEXT, false);
        String selectedRange = rollsMin == rollsMax ? Integer.toString(rollsMin) : rollsMin + "-" + rollsMax;
        // When the minimum is 0 and choices exist, the summary says CAN BE EMPTY instead of giving
        // the choice count.
        boolean emptyAllowed = rollsMin == 0 && !entries.isEmpty();
        String selectedSummary = emptyAllowed
                ? "Pick " + selectedRange + " • CAN BE EMPTY"
                : "Pick " + selectedRange + " item" + (rollsMax == 1 && rollsMin == 1 ? "" : "s") + " • " + entries.size() + " choices";
        guiGraphics.m_280056_(f_96547_, clip(selectedSummary, 118), rightX + 12, rightY + 21, emptyAllowed ? COLOR_WARNING : COLOR_MUTED_SOFT, false);
        drawButton(guiGraphics, editPoolRect(), "EDIT", mouseX, mouseY, false, false);
        if (!mainLoot) drawButton(guiGraphics, duplicatePoolRect(), "COPY", mouseX, mouseY, false, false);
        drawButton(guiGraphics, addPoolItemRect(), "+ ITEM", mouseX, mouseY, true, false);

        int tableX = rightX + 8;
        int tableY = rightY + 50;
        int tableW = 310;
        guiGraphics.m_280509_(tableX, tableY, tableX + tableW, tableY + 20, COLOR_PANEL_2);
        guiGraphics.m_280056_(f_96547_, "ITEM", tableX + 8, tableY + 7, COLOR_MUTED_SOFT, false);
        poolEntryScroll = Mth.m_14045_(poolEntryScroll, 0, Math.max(0, entries.size() - 4));
        for (int visible = 0; visible < 4; visible++) {
            int idx = poolEntryScroll + visible;
            if (idx >= entries.size()) break;
            LootManagerMenu.EntrySnapshot entry = entries.get(idx);
            int ry = tableY + 22 + visible * 31;
            int rh = 28;
            boolean hover = inside(mouseX, mouseY, tableX, ry, tableW, rh);
            guiGraphics.m_280509_(tableX, ry, tableX + tableW, ry + rh, hover ? COLOR_PANEL_2 : COLOR_DARK);
            border(guiGraphics, tableX, ry, tableW, rh, COLOR_BORDER_SOFT);
            ItemStack stack = stackFor(entry);
            int iconBox = 24;
            int iconX = tableX + 6;
            int iconY = ry + 2;
            guiGraphics.m_280509_(iconX, iconY, iconX + iconBox, iconY + iconBox, COLOR_PANEL);
            border(guiGraphics, iconX, iconY, iconBox, iconBox, COLOR_BORDER_SOFT);
            // Tag entries show the first item of the tag through renderTagPreview, and the title
            // drops the leading #.
            if (isTagEntry(entry)) {
                renderTagPreview(guiGraphics, entry.primaryMatch(), iconX, iconY, 1);
            } else {
                guiGraphics.m_280480_(stack, iconX + (iconBox - 16) / 2, iconY + (iconBox - 16) / 2);
            }
            int textX = tableX + 36;
            int maxTextW = Math.max(80, 208);
            String title = isTagEntry(entry) ? "Tag: " + entry.primaryMatch().substring(1) : displayName(entry, stack);
            guiGraphics.m_280056_(f_96547_, clip(title, maxTextW), textX, ry + 5, COLOR_TEXT, false);
            String amount = entry.minCount() == entry.maxCount() ? Integer.toString(entry.minCount()) : entry.minCount() + "-" + entry.maxCount();
            // Chance is a fraction in the snapshot, so 0.25 shows as 25%.
            String detail = "Amount " + amount + " • " + Math.round(entry.chance() * 100.0F) + "% chance";
            guiGraphics.m_280056_(f_96547_, clip(detail, maxTextW), textX, ry + 16, COLOR_MUTED_SOFT, false);
            drawButton(guiGraphics, poolEntryEditRect(visible), "E", mouseX, mouseY, false, false);
            drawButton(guiGraphics, poolEntryDeleteRect(visible), "X", mouseX, mouseY, false, true);
        }
        if (entries.isEmpty()) {
            guiGraphics.m_280137_(f_96547_, "This group has no loot yet.", rightX + 163, tableY + 86, COLOR_MUTED_SOFT);
            guiGraphics.m_280137_(f_96547_, "Use + ITEM to add one.", rightX + 163, tableY + 100, COLOR_MUTED_FAINT);
        }
        drawButton(guiGraphics, poolEntryPrevRect(), "<", mouseX, mouseY, false, false);
        drawButton(guiGraphics, poolEntryNextRect(), ">", mouseX, mouseY, false, false);
        // Footer text: with 9 entries and scroll 4 it reads 5-8 of 9.
        int first = entries.isEmpty() ? 0 : poolEntryScroll + 1;
        int last = Math.min(entries.size(), poolEntryScroll + 4);
        guiGraphics.m_280056_(f_96547_, entries.isEmpty() ? "0 items" : first + "-" + last + " of " + entries.size(), rightX + 12, rightY + 222 - 16, COLOR_MUTED_FAINT, false);
    }

    /**
     * Left column LOCKS, right column RESPAWN, bottom SEARCHING. The lock chance, respawn time and
     * access item boxes are EditBoxes placed at creation; the toggle rows use behaviorToggleY and
     * respawnToggleY so handleBehaviorClick can hit-test the same rows.
     */
    private void renderBehavior(GuiGraphics g, int mouseX, int mouseY) {

        int x = f_97735_ + CONTENT_X;
        int y = f_97736_ + CONTENT_Y;
        int leftW = 230;
        int rightX = x + leftW + 8;
        int rightW = 238;

        int topH = 196;

        int searchY = y + topH + 8;

        section(g, x, y, leftW, topH, "LOCKS");
        int valueInsetX = x + 12;
        int valueInsetY = y + 30;
        int valueTextX = valueInsetX + 4;
        g.m_280056_(f_96547_, "LOCK CHANCE %", valueTextX, valueInsetY, COLOR_MUTED_SOFT, false);
        g.m_280056_(f_96547_, "%", x + 118, y + lockChanceFieldY() + 5, COLOR_MUTED_FAINT, false);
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
        g.m_280056_(f_96547_, "ACCESS ITEM", x + 16, accessLabelY, COLOR_MUTED_SOFT, false);
        g.m_280056_(f_96547_, "QTY", x + 150, accessLabelY, COLOR_MUTED_SOFT, false);
        g.m_280056_(f_96547_, "USE", x + 190, accessLabelY, COLOR_MUTED_SOFT, false);
        // The USE switch for consuming the access item has no row of its own; handleBehaviorClick
        // tests its 30 by 14 box at x + 188, accessRowY + 2.
        drawSwitch(g, x + 188, accessRowY + 2, openPassConsume);

        section(g, rightX, y, rightW, topH, "RESPAWN");
        int respawnRowX = rightX + 12;
        int respawnRowW = rightW - 24;
        drawToggleRow(g, respawnRowX, y + 30 - 2, respawnRowW, "Respawn loot",
                "Fill this container again later.", respawnEnabled, mouseX, mouseY);
        g.m_280056_(f_96547_, "TIME", rightX + 16, y + 63, COLOR_MUTED_SOFT, false);
        drawButton(g, respawnUnitRect(), respawnUnit.label, mouseX, mouseY, false, false);
        // Shows the typed duration in real time, so the effect of the chosen unit can be checked
        // at a glance.
        g.m_280056_(f_96547_, clip(respawnDurationHelper(), respawnRowW), rightX + 16, y + 63 + 40,
                COLOR_MUTED_FAINT, false);
        drawToggleRow(g, respawnRowX, respawnToggleY(0), respawnRowW, "Only when empty",
                "Wait until players empty it.", respawnOnlyIfEmpty, mouseX, mouseY);
        g.m_280056_(f_96547_, "Respawn always replaces the old loot with a fresh cycle.", respawnRowX + 8,
                respawnToggleY(1) + 6, COLOR_MUTED_FAINT, false);

        section(g, x, searchY, 476, 66, "SEARCHING");
        int rowY = searchY + 30;

        drawToggleRow(g, x + 12, rowY, 220, "Require searching", "Player searches before opening.",
                searchEnabled, mouseX, mouseY);
        g.m_280056_(f_96547_, "TIME", x + 250, rowY, COLOR_MUTED_SOFT, false);
        g.m_280056_(f_96547_, "2.5 seconds", x + 250, rowY + 12, COLOR_TEXT, false);
        g.m_280056_(f_96547_, "TEXT", x + 360, rowY, COLOR_MUTED_SOFT, false);
        g.m_280056_(f_96547_, "Searching...", x + 360, rowY + 12, COLOR_TEXT, false);
    }

    /**
     * Returns 42, the offset from CONTENT_Y at which lockChanceField was created (84 + 42 = 126);
     * the % sign is drawn 5 px below that.
     */
    private static int lockChanceFieldY() {
        return 42;
    }

    /**
     * With a zero origin, rows 0..2 land at 84 + 72 = 156, then 183 and 210, 27 px apart.
     */
    private int behaviorToggleY(int index) {
        return f_97736_ + CONTENT_Y + 72 + index * 27;
    }

    /**
     * Row 0 is at 84 + 121 = 205; row 1 (232) holds only the fixed note about replacing old loot.
     */
    private int respawnToggleY(int index) {
        return f_97736_ + CONTENT_Y + 121 + index * 27;
    }

    /**
     * Marker table with five 28 px rows starting at tableY + 22 = y + 80, the same top that
     * handleLooseLootClick and the wheel handler use. Rows show block id, position and dimension,
     * plus the profile id, with MISSING in danger colour when that id is unknown.
     */
    private void renderLooseLoot(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + CONTENT_X;
        int y = f_97736_ + CONTENT_Y;
        List<LooseRef> filtered = this.visibleLooseLootEntries();
        g.m_280056_(f_96547_, "MANUAL LOOSE LOOT", x, y + 5, COLOR_TEXT, false);
        g.m_280056_(f_96547_, "Search by block, profile, coordinates or dimension. Shift-click selects multiple.", x, y + 17, COLOR_MUTED_SOFT, false);
        drawButton(g, this.looseRefreshRect(), "REFRESH", mouseX, mouseY, false, false);
        drawButton(g, this.looseMissingRect(), this.looseMissingOnly ? "MISSING: ON" : "MISSING", mouseX, mouseY, this.looseMissingOnly, false);
        drawButton(g, this.looseSelectVisibleRect(), "SELECT VISIBLE", mouseX, mouseY, false, false);
        drawButton(g, this.looseClearSelectionRect(), "CLEAR SEL.", mouseX, mouseY, false, false);
        int tableY = y + 58;
        int tableH = 162;
        g.m_280509_(x, tableY, x + 476, tableY + tableH, COLOR_PANEL);
        border(g, x, tableY, 476, tableH, COLOR_BORDER_SOFT);
        g.m_280509_(x + 1, tableY + 1, x + 476 - 1, tableY + 21,
                COLOR_PANEL_2);
        g.m_280056_(f_96547_, "BLOCK / POSITION", x + 10, tableY + 7, COLOR_MUTED_SOFT, false);
        g.m_280056_(f_96547_, "PROFILE", x + 288, tableY + 7, COLOR_MUTED_SOFT, false);
        String countText = filtered.size() + " / " + this.looseLootEntries.size();
        g.m_280056_(f_96547_, countText, x + 476 - 10 - f_96547_.m_92895_(countText), tableY + 7, COLOR_MUTED_FAINT, false);
        // Bounded every frame because filters can shrink the list between frames.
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
            // A row can be in the multi-selection (filled) and be the active row (accent bar)
            // independently; both states show the accent bar.
            boolean active = index == this.selectedLooseLootIndex;
            boolean hovered = inside(mouseX, mouseY, x + 1, rowY,
                    474, 27);
            g.m_280509_(x + 1, rowY, x + 476 - 1, rowY + 28 - 1,
                    selected ? COLOR_ACCENT_DARK
                            : hovered ? COLOR_PANEL_3 : COLOR_PANEL);
            if (active || selected) {
                g.m_280509_(x + 1, rowY, x + 4, rowY + 28 - 1, COLOR_ACCENT_LIGHT);
            }
            g.m_280056_(f_96547_, this.clip(entry.blockId(), 258), x + 10, rowY + 4, COLOR_TEXT, false);
            String position = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
                    + "  \u2022  " + entry.dimension();
            g.m_280056_(f_96547_, this.clip(position, 258), x + 10, rowY + 15, COLOR_MUTED_FAINT, false);
            g.m_280056_(f_96547_, this.clip(ref.missing()
                            ? entry.profileId() + "  MISSING" : entry.profileId(), 158),
                    x + 288, rowY + 9, ref.missing() ? COLOR_DANGER : COLOR_TEXT, false);
        }
        if (filtered.isEmpty()) {
            g.m_280137_(f_96547_, this.looseLootEntries.isEmpty()
                    ? "No manual Loose Loot markers found."
                    : "No markers match the filters.",
                    x + 238, tableY + 88, COLOR_MUTED_SOFT);
        }
        int selectedCount = this.looseLootSelection.size();
        ClientboundLooseLootManagerPacket.Entry active = this.selectedLooseLootEntry();
        // Summary order: selection count first, then a hint when nothing is active, then the
        // active marker's block.
        String summary = selectedCount > 0 ? selectedCount + " marker(s) selected"
                : active == null ? "Select a marker to edit it."
                : "Selected: " + this.clip(active.blockId(), 180);
        g.m_280056_(f_96547_, summary, x + 4, y + 230, COLOR_MUTED_SOFT, false);
        drawButton(g, this.looseUseProfileRect(), "APPLY PROFILE", mouseX, mouseY, true, false);
        drawButton(g, this.looseTeleportRect(), "TELEPORT", mouseX, mouseY, false, false);
        drawButton(g, this.looseRemoveRect(), selectedCount > 1
                ? "REMOVE ALL" : "REMOVE", mouseX, mouseY, false, true);
        drawButton(g, this.looseCleanupRect(), "CLEAN INVALID", mouseX, mouseY, false, false);
    }

    /**
     * Preview tab: a 9 by 3 grid of previewStacks, two stat boxes, the odds-test lines and the
     * check lines, each list limited to six rows.
     */
    private void renderTest(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + CONTENT_X;
        int y = f_97736_ + CONTENT_Y;
        g.m_280056_(f_96547_, "PREVIEW", x, y + 6, COLOR_TEXT, false);
        drawButton(g, this.generateRect(), "GENERATE", mouseX, mouseY, true, false);
        drawButton(g, this.simulate1000Rect(), "TEST ODDS", mouseX, mouseY, false, false);
        drawButton(g, this.validateRect(), "CHECK", mouseX, mouseY, false, false);

        int crateX = x + 4;
        int crateY = y + 36;
        int cell = 29;
        int crateW = 286;
        int crateH = 112;
        g.m_280509_(crateX, crateY, crateX + crateW, crateY + crateH, COLOR_DARK);
        border(g, crateX, crateY, crateW, crateH, COLOR_BORDER_SOFT);
        for (int slot = 0; slot < 27; slot++) {
            int sx = crateX + 12 + (slot % 9) * cell;
            int sy = crateY + 12 + (slot / 9) * cell;
            g.m_280509_(sx, sy, sx + 24, sy + 24, COLOR_PANEL_2);
            border(g, sx, sy, 24, 24, COLOR_BORDER_SOFT);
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
                    x + 12, y + 181, COLOR_MUTED_SOFT, false);
            g.m_280056_(f_96547_, "It shows how often each item really appears.",
                    x + 12, y + 195, COLOR_MUTED_FAINT, false);
        } else {
            for (int index = 0; index < Math.min(6, this.simulationLines.size()); index++) {
                g.m_280056_(f_96547_, this.clip(this.simulationLines.get(index), 274),
                        x + 12, y + 179 + index * 13, COLOR_TEXT, false);
            }
        }
        section(g, x + 308, y + 154, 168, 108, "CHECK");
        if (this.validationLines.isEmpty()) {
            g.m_280056_(f_96547_, "Checks for broken items,", x + 320, y + 181, COLOR_MUTED_SOFT, false);
            g.m_280056_(f_96547_, "tags and loot group settings.", x + 320, y + 195, COLOR_MUTED_FAINT, false);
        } else {
            int shown = Math.min(6, this.validationLines.size());
            for (int index = 0; index < shown; index++) {
                String line = this.validationLines.get(index);
                // The last visible row summarises whatever does not fit.
                if (index == 5 && this.validationLines.size() > 6) {
                    line = "+ " + (this.validationLines.size() - 5) + " more issue(s)";
                }
                // Colour follows the line prefix. With 9 validation lines, rows 0-4 are shown and
                // row 5 reads '+ 4 more issue(s)' in the muted colour.
                int color = line.startsWith("ERROR:") ? COLOR_DANGER
                        : line.startsWith("WARN:") ? COLOR_WARNING
                        : line.startsWith("+") ? COLOR_MUTED_SOFT
                        : COLOR_SUCCESS;
                g.m_280056_(f_96547_, this.clip(line, 144),
                        x + 320, y + 179 + index * 13, color, false);
            }
        }
    }

    /**
     * The status dot uses the danger colour only when the status is COLOR_DANGER; every other
     * status shows the success dot.
     */
    private void renderFooter(GuiGraphics g) {
        int x = f_97735_;
        int y = f_97736_ + HEIGHT - FOOTER_H;
        g.m_280509_(x + 1, y, x + WIDTH - 1, y + FOOTER_H - 1, COLOR_DARK);
        g.m_280509_(x + 12, y + 7, x + 18, y + 13,
                this.statusColor == COLOR_DANGER ? COLOR_DANGER : COLOR_SUCCESS);
        g.m_280056_(f_96547_, this.clip(this.statusMessage.getString(), 440),
                x + 24, y + 6, this.statusColor, false);
        g.m_280056_(f_96547_, "ESC close   CTRL+S save",
                x + WIDTH - 154, y + 6, COLOR_MUTED_SOFT, false);
    }

    /**
     * Shared by ADD_ITEM and EDIT_ENTRY. Editing hides the catalog tab and its layout, so an
     * edited entry can only take a replacement main item from the inventory. The inventory layout
     * holds the grid, the selected-item panel, drop settings and an 8-slot kit whose amount boxes
     * appear only for a selected draft.
     */
    private void renderAddItemModal(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + 30;
        int y = f_97736_ + 12;

        boolean editing = this.modal == Modal.EDIT_ENTRY;

        this.modalFrame(g, x, y, 620, 366,
                editing ? "EDIT LOOT" : "ADD LOOT");

        Rect inventoryTab = new Rect(x + 18, y + 36, 188, 22);
        Rect catalogTab = new Rect(x + 214, y + 36, 174, 22);

        drawButton(g, inventoryTab, "FROM INVENTORY", mouseX, mouseY, !this.catalogMode,
                false);

        if (!editing) {
            drawButton(g, catalogTab, "ITEM / TAG", mouseX, mouseY, this.catalogMode,
                    false);
        }

        // An empty itemTargetPoolId means the entry goes to Main Loot.
        String destination = editing ? "Editing current loot"
                : this.itemTargetPoolId.isBlank() ? "Adding to: Main loot"
                : "Adding to group: " + this.itemTargetPoolId;
        g.m_280056_(f_96547_, this.clip(destination, 200), x + 402, y + 43, COLOR_MUTED_SOFT,
                false);

        if (this.catalogMode && !editing) {
            this.section(g, x + 18, y + 66, 584, 152, "ITEM / TAG");

            g.m_280056_(f_96547_, "ITEM ID OR TAG", x + 30, y + 88, COLOR_MUTED_SOFT, false);

            g.m_280056_(f_96547_, "Example: minecraft:apple   |   #minecraft:logs", x + 30,
                    y + 124, COLOR_MUTED_FAINT, false);

            this.renderCatalogPreview(g, mouseX, mouseY, x + 30, y + 142, 560, 54);

            this.section(g, x + 18, y + 228, 278, 98, "DROP SETTINGS");

            this.renderDropSettingsLabels(g, x, y, false);

            g.m_280056_(f_96547_, "Higher priority = picked more often.", x + 30, y + 310, COLOR_MUTED_FAINT, false);

            this.section(g, x + 306, y + 228, 296, 98, "INFO");

            g.m_280056_(f_96547_, "Tags use the same amount and chance settings.", x + 318,
                    y + 260, COLOR_MUTED_SOFT, false);

            g.m_280056_(f_96547_, "Item data and linked kit items are only available", x + 318,
                    y + 278, COLOR_MUTED_FAINT, false);

            g.m_280056_(f_96547_, "when adding from your inventory.", x + 318, y + 292, COLOR_MUTED_FAINT,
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
                g.m_280056_(f_96547_, "MIN", x + 450, y + 250, COLOR_MUTED_SOFT, false);

                g.m_280056_(f_96547_, "MAX", x + 498, y + 250, COLOR_MUTED_SOFT, false);

                g.m_280056_(f_96547_, "CHANCE %", x + 450, y + 288, COLOR_MUTED_SOFT, false);
                g.m_280056_(f_96547_, "ORDER", x + 528, y + 288, COLOR_MUTED_SOFT, false);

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
                            y + 252 + line * 12, COLOR_MUTED_FAINT, false);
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

    /**
     * Labels only; the four number boxes are modalWeight, modalMin, modalMax and modalChance at
     * the same offsets. The KEEP ITEM DATA switch at (modalX + 150, modalY + 290) is hit-tested at
     * the same spot in handleModalClick.
     */
    private void renderDropSettingsLabels(GuiGraphics g, int modalX, int modalY,
                                          boolean showItemData) {

        g.m_280056_(f_96547_, "PRIORITY", modalX + 30, modalY + 250, COLOR_MUTED_SOFT, false);

        g.m_280056_(f_96547_, "MIN", modalX + 104, modalY + 250, COLOR_MUTED_SOFT, false);

        g.m_280056_(f_96547_, "MAX", modalX + 160, modalY + 250, COLOR_MUTED_SOFT, false);

        g.m_280056_(f_96547_, "CHANCE %", modalX + 216, modalY + 250, COLOR_MUTED_SOFT, false);

        if (showItemData) {
            g.m_280056_(f_96547_, "KEEP ITEM DATA", modalX + 30, modalY + 292, COLOR_MUTED_SOFT,
                    false);

            this.drawTinyToggle(g, modalX + 150, modalY + 290, this.preserveNbt, 0, 0);

            ItemStack mainStack = this.currentMainStack();
            // When isTacz accepts the main stack the hint becomes a warning, matching
            // handleModalClick, which will not switch preservation off for it.
            boolean tacz = this.isTacz(mainStack);
            g.m_280056_(f_96547_, this.clip(tacz
                            ? "Required for TACZ/custom guns."
                            : "Keeps custom data from the selected item.",
                    254), modalX + 30, modalY + 310,
                    tacz ? COLOR_WARNING : COLOR_MUTED_FAINT, false);
        }
    }

    /**
     * Draws all 36 cells but only stacks that are non-empty and listed in filteredInventorySlots.
     * Outline priority is main item, then selected, then kit member, then hover.
     */
    private void renderModalInventory(GuiGraphics guiGraphics, int mouseX, int mouseY, int modalX, int modalY) {
        Minecraft minecraft = f_96541_;
        if (minecraft == null || minecraft.f_91074_ == null) return;
        Inventory inventory = minecraft.f_91074_.m_150109_();
        int iconInset = 1;
        int slotSize = SLOT_SIZE;
        for (int i = 0; i < INV_COLS * INV_ROWS; i++) {
            int sx = f_97735_ + INV_X + (i % INV_COLS) * SLOT_STEP;
            int sy = f_97736_ + INV_Y + (i / INV_COLS) * SLOT_STEP;
            guiGraphics.m_280509_(sx, sy, sx + slotSize, sy + slotSize, COLOR_DARK);
            border(guiGraphics, sx, sy, slotSize, slotSize, COLOR_BORDER_SOFT);
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41619_() || !filteredInventorySlots.contains(i)) continue;
            boolean selected = i == selectedInventorySlot;
            boolean main = i == mainInventorySlot;
            int currentSlot = i;
            boolean linked = linkedDrafts.stream().anyMatch(draft -> draft.inventorySlot == currentSlot);
            boolean hovered = inside(mouseX, mouseY, sx, sy, slotSize, slotSize);
            if (selected || main || linked || hovered) {
                border(guiGraphics, sx - 1, sy - 1, slotSize + 2, slotSize + 2,
                        main ? COLOR_SUCCESS : selected ? COLOR_ACCENT_LIGHT : linked ? COLOR_WARNING : COLOR_MUTED);
            }
            guiGraphics.m_280480_(stack, sx + iconInset, sy + iconInset);
            guiGraphics.m_280370_(f_96547_, stack, sx + iconInset, sy + iconInset);
            // Corner marker for stacks that carry custom item data
            if (stack.m_41782_()) {
                guiGraphics.m_280509_(sx + slotSize - 5, sy + 1, sx + slotSize - 1, sy + 5, COLOR_ACCENT_LIGHT);
            }
        }
    }

    private void renderSelectedInventoryPanel(GuiGraphics guiGraphics, int mouseX, int mouseY, int modalX, int modalY) {
        int x = modalX + 276;
        int y = modalY + 96;
        ItemStack selected = inventoryStack(selectedInventorySlot);

        guiGraphics.m_280509_(x, y + 2, x + 40, y + 42, COLOR_DARK);
        border(guiGraphics, x, y + 2, 40, 40, COLOR_BORDER_SOFT);
        if (!selected.m_41619_()) guiGraphics.m_280480_(selected, x + 12, y + 14);

        if (selected.m_41619_()) {
            guiGraphics.m_280056_(f_96547_, clip("Select an item from your inventory.", 262), x + 52, y + 6, COLOR_MUTED_SOFT, false);
            guiGraphics.m_280056_(f_96547_, clip("Then choose how it should be used.", 262), x + 52, y + 22, COLOR_MUTED_FAINT, false);
        } else {
            guiGraphics.m_280056_(f_96547_, clip(selected.m_41786_().getString(), 262), x + 52, y + 4, COLOR_TEXT, false);
            guiGraphics.m_280056_(f_96547_, selected.m_41782_() ? "Has custom item data" : "Ready to use", x + 52, y + 20,
                    selected.m_41782_() ? COLOR_ACCENT_LIGHT : COLOR_MUTED_SOFT, false);
            guiGraphics.m_280056_(f_96547_, clip(BuiltInRegistries.f_257033_.m_7981_(selected.m_41720_()).toString(), 262),
                    x + 52, y + 34, COLOR_MUTED_FAINT, false);
        }

        // currentMainStack falls back to the edited entry's stack, so while editing the label
        // shows the existing item until a replacement is set.
        ItemStack mainStack = currentMainStack();
        String mainLabel = mainStack.m_41619_() ? "Main item: not selected" : "Main item: " + mainStack.m_41786_().getString();
        guiGraphics.m_280056_(f_96547_, clip(mainLabel, 314), x, y + 58, mainStack.m_41619_() ? COLOR_WARNING : COLOR_MUTED_SOFT, false);

        drawButton(guiGraphics, modalSetMainRect(), "SET AS MAIN", mouseX, mouseY, true, false);
        drawButton(guiGraphics, modalAddKitRect(), "+ ADD TO KIT", mouseX, mouseY, false, false);
        guiGraphics.m_280056_(f_96547_, clip("Main = primary drop   |   Kit = extra items with this drop", 314), x, y + 104, COLOR_MUTED_FAINT, false);
    }

    /**
     * Eight 24 px cells on a 28 px pitch, four per row; cell index equals the position in
     * linkedDrafts, as hoveredLinkedIndex assumes. Counts show as 3 or 1-3, and the chance only
     * when it is below 100%.
     */
    private void renderLinkedKit(GuiGraphics guiGraphics, int mouseX, int mouseY, int x, int y) {
        for (int slot = 0; slot < KIT_MAX; slot++) {
            int sx = x + (slot % 4) * 28;
            int sy = y + (slot / 4) * 28;
            guiGraphics.m_280509_(sx, sy, sx + 24, sy + 24, COLOR_DARK);
            border(guiGraphics, sx, sy, 24, 24, slot == selectedLinkedIndex ? COLOR_ACCENT_LIGHT : COLOR_BORDER_SOFT);
            if (slot >= linkedDrafts.size()) continue;
            KitDraft draft = linkedDrafts.get(slot);
            ItemStack stack = stackForDraft(draft);
            guiGraphics.m_280480_(stack, sx + 4, sy + 4);
            String countLabel = draft.minCount == draft.maxCount ? Integer.toString(draft.maxCount) : draft.minCount + "-" + draft.maxCount;
            guiGraphics.m_280056_(f_96547_, clip(countLabel, 22), sx + 1, sy + 15, COLOR_TEXT, true);
            if (draft.chancePercent < 100) {
                guiGraphics.m_280056_(f_96547_, draft.chancePercent + "%", sx + 1, sy + 1, COLOR_WARNING, true);
            }
        }
    }

    private void renderEditEntryModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderAddItemModal(guiGraphics, mouseX, mouseY);
    }

    /**
     * Serves creating a pool, editing a pool and editing Main Loot; Main Loot shows a fixed name
     * and no delete button. The ALLOW REPEATS switch at (x + 300, y + 111) = (450, 213) is
     * hit-tested at those coordinates in handleModalClick.
     */
    private void renderPoolModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 150;
        int y = f_97736_ + 102;
        int w = 380;
        int h = 190;
        boolean editing = modal == Modal.EDIT_POOL;
        boolean mainEditing = editing && selectedGroupIsMain();
        String title = mainEditing ? "EDIT MAIN LOOT" : editing ? "EDIT LOOT GROUP" : "NEW LOOT GROUP";
        modalFrame(guiGraphics, x, y, w, h, title);

        guiGraphics.m_280056_(f_96547_, mainEditing ? "GROUP" : "GROUP NAME / ID", x + 20, y + 49, COLOR_MUTED_SOFT, false);
        if (mainEditing) {
            guiGraphics.m_280056_(f_96547_, "Main Loot", x + 20, y + 65, COLOR_TEXT, false);
            guiGraphics.m_280056_(f_96547_, "Default group - cannot be renamed or deleted.", x + 100, y + 65, COLOR_MUTED_FAINT, false);
        }

        guiGraphics.m_280056_(f_96547_, "MIN ITEMS", x + 20, y + 97, COLOR_MUTED_SOFT, false);
        guiGraphics.m_280056_(f_96547_, "MAX ITEMS", x + 130, y + 97, COLOR_MUTED_SOFT, false);
        guiGraphics.m_280056_(f_96547_, "ALLOW REPEATS", x + 242, y + 97, COLOR_MUTED_SOFT, false);
        drawTinyToggle(guiGraphics, x + 300, y + 111, poolAllowDuplicates, mouseX, mouseY);

        // Reads the typed minimum, falling back to the current value, so the empty-group warning
        // updates while typing.
        int fallbackMin = mainEditing ? selectedProfile().rollsMin() : editing && selectedPool() != null ? selectedPool().rollsMin() : 1;
        int minItems = parseInt(modalPoolMin, fallbackMin, 0, 64);
        if (minItems == 0) {
            guiGraphics.m_280056_(f_96547_, "Minimum 0 means this group can generate nothing.", x + 20, y + 140, COLOR_WARNING, false);
        } else {
            guiGraphics.m_280056_(f_96547_, "Example: 1-1 picks one item from this group.", x + 20, y + 140, COLOR_MUTED_FAINT, false);
        }

        if (editing && !mainEditing) drawButton(guiGraphics, poolDeleteRect(), "DELETE GROUP", mouseX, mouseY, false, true);
        drawButton(guiGraphics, modalCancelRect(), "CANCEL", mouseX, mouseY, false, false);
        drawButton(guiGraphics, modalConfirmRect(), editing ? "SAVE" : "CREATE", mouseX, mouseY, true, false);
    }

    /**
     * IMPORT and CREATE_PRESET show a source id box plus the new id; CREATE and DUPLICATE show
     * only the new id, with DUPLICATE naming the selected profile as its source.
     */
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
                    x + 44, y + 39, COLOR_MUTED_SOFT, false);
            guiGraphics.m_280056_(f_96547_, "NEW PROFILE ID", x + 44, y + 75, COLOR_MUTED_SOFT, false);
            guiGraphics.m_280056_(f_96547_,
                    importing ? "Imports from config/survivorsarsenal/loot_crates_exports."
                            : "Examples: civilian, kitchen, pharmacy, police, military...",
                    x + 44, y + 111, COLOR_MUTED_FAINT, false);
        } else {
            guiGraphics.m_280056_(f_96547_, "NEW PROFILE ID", x + 44, y + 75, COLOR_MUTED_SOFT, false);
            if (duplicate) {
                guiGraphics.m_280056_(f_96547_, "Source: " + selectedProfile().id(), x + 44, y + 39, COLOR_MUTED_FAINT, false);
            }
        }

        drawButton(guiGraphics, modalCancelRect(), "CANCEL", mouseX, mouseY, false, false);
        drawButton(guiGraphics, modalConfirmRect(), importing ? "IMPORT" : preset ? "CREATE" : duplicate ? "DUPLICATE" : "CREATE", mouseX, mouseY, true, false);
    }

    /**
     * Buttons come from the unsaved*Rect helpers, which handleModalClick checks with the same
     * rectangles.
     */
    private void renderUnsavedChangesModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + 180;
        int y = f_97736_ + 128;
        int w = 320;
        int h = 136;
        modalFrame(guiGraphics, x, y, w, h, "UNSAVED CHANGES");
        guiGraphics.m_280056_(f_96547_, "This profile has changes that were not saved.", x + 18, y + 47, COLOR_TEXT, false);
        guiGraphics.m_280056_(f_96547_, "Save them before continuing?", x + 18, y + 62, COLOR_MUTED_SOFT, false);
        drawButton(guiGraphics, unsavedCancelRect(), "CANCEL", mouseX, mouseY, false, false);
        drawButton(guiGraphics, unsavedDiscardRect(), "DISCARD", mouseX, mouseY, false, true);
        drawButton(guiGraphics, unsavedSaveRect(), "SAVE", mouseX, mouseY, true, false);
    }

    /**
     * Uses a larger layout with FORCE and REPLACE & DELETE when the profile still has usage.
     * deleteCancelRect and modalCloseRect pick matching positions from the same condition, so
     * layout and hit tests must change together.
     */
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
        guiGraphics.m_280056_(f_96547_, clip("Delete " + target + "?", w - 36), x + 18, y + 50, COLOR_TEXT, false);
        if (profileInUse) {
            String usageText = "IN USE: " + usage.containers() + " containers  \u2022  "
                    + usage.looseLoot() + " Loose Loot  \u2022  " + usage.looseLootConfigs() + " config rules";
            guiGraphics.m_280056_(f_96547_, clip(usageText, w - 36), x + 18, y + 67, COLOR_WARNING, false);
            guiGraphics.m_280056_(f_96547_, "Safe option: replace every reference first.",
                    x + 18, y + 82, COLOR_MUTED_SOFT, false);
            guiGraphics.m_280056_(f_96547_, "REPLACEMENT PROFILE", x + 18, y + 101,
                    COLOR_MUTED_FAINT, false);
            drawButton(guiGraphics, deleteCancelRect(), "CANCEL", mouseX, mouseY, false, false);
            drawButton(guiGraphics, deleteForceRect(), "FORCE", mouseX, mouseY, false, true);
            drawButton(guiGraphics, deleteReplaceRect(), "REPLACE & DELETE", mouseX, mouseY, true, false);
        } else {
            guiGraphics.m_280056_(f_96547_, "This action cannot be undone from the editor.", x + 18, y + 66, COLOR_MUTED_SOFT, false);
            drawButton(guiGraphics, deleteCancelRect(), "CANCEL", mouseX, mouseY, false, false);
            drawButton(guiGraphics, deleteConfirmRect(), "DELETE", mouseX, mouseY, false, true);
        }
    }

    /**
     * The X drawn at width - 20 is only a label; modalCloseRect holds the clickable box per modal.
     * The pool modal (x 150, width 380) draws X at 510, and its close box spans 504 to 521.
     */
    private void modalFrame(GuiGraphics guiGraphics, int x, int y, int width, int height, String title) {
        guiGraphics.m_280509_(x + 6, y + 6, x + width + 6, y + height + 6, 0xB0000000);
        guiGraphics.m_280509_(x + 3, y + 3, x + width + 3, y + height + 3, 0x66000000);
        guiGraphics.m_280509_(x, y, x + width, y + height, COLOR_PANEL);
        border(guiGraphics, x, y, width, height, COLOR_BORDER);
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + 28, COLOR_PANEL_2);
        guiGraphics.m_280056_(f_96547_, title, x + 12, y + 10, COLOR_TEXT, false);
        guiGraphics.m_280056_(f_96547_, "X", x + width - 20, y + 10, COLOR_MUTED, false);
    }

    /**
     * Panel with a soft shadow, a 21 px title strip and an accent bar at the left of the strip.
     */
    private void section(GuiGraphics guiGraphics, int x, int y, int width, int height, String title) {
        guiGraphics.m_280509_(x + 2, y + 2, x + width + 2, y + height + 2, 0x44000000);
        guiGraphics.m_280509_(x, y, x + width, y + height, COLOR_PANEL);
        border(guiGraphics, x, y, width, height, COLOR_BORDER_SOFT);
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + 21, COLOR_PANEL_2);
        guiGraphics.m_280509_(x + 1, y + 1, x + 4, y + 21, COLOR_ACCENT_DARK);
        guiGraphics.m_280056_(f_96547_, title, x + 12, y + 7, COLOR_TEXT, false);
    }

    /**
     * The whole 22 px row is the click target in the handlers; the switch at the right end only
     * shows the state.
     */
    private void drawToggleRow(GuiGraphics guiGraphics, int x, int y, int width, String title, String helper, boolean enabled, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 22);
        guiGraphics.m_280509_(x, y, x + width, y + 22, hovered ? COLOR_PANEL_2 : COLOR_PANEL);
        if (hovered) guiGraphics.m_280509_(x, y, x + 2, y + 22, COLOR_ACCENT);
        guiGraphics.m_280056_(f_96547_, clip(title, width - 44), x + 8, y + 3, COLOR_TEXT, false);
        guiGraphics.m_280056_(f_96547_, clip(helper, width - 44), x + 8, y + 13, COLOR_MUTED_SOFT, false);
        drawSwitch(guiGraphics, x + width - 36, y + 4, enabled);
    }

    /**
     * The knob sits at x + 18 when on and at x + 3 when off.
     */
    private void drawSwitch(GuiGraphics guiGraphics, int x, int y, boolean enabled) {
        guiGraphics.m_280509_(x, y, x + 30, y + 14, enabled ? COLOR_ACCENT_DARK : COLOR_PANEL_3);
        border(guiGraphics, x, y, 30, 14, enabled ? COLOR_ACCENT_LIGHT : COLOR_BORDER);
        int knobX = enabled ? x + 18 : x + 3;
        guiGraphics.m_280509_(knobX, y + 3, knobX + 9, y + 11, enabled ? COLOR_TEXT : COLOR_MUTED);
    }

    private void drawTinyToggle(GuiGraphics guiGraphics, int x, int y, boolean enabled, int mouseX, int mouseY) {
        drawSwitch(guiGraphics, x, y, enabled);
    }

    /**
     * Danger styling wins over primary; the label is centred horizontally and moved down by
     * (height - 8) / 2.
     */
    private void drawButton(GuiGraphics guiGraphics, Rect rect, String text, int mouseX, int mouseY, boolean primary, boolean danger) {
        boolean hovered = rect.contains(mouseX, mouseY);
        int fill = danger ? hovered ? 0xFF8B4D4D : 0xFF673B3B : primary ? hovered ? 0xFF5F8EAA : 0xFF426B83 : hovered ? COLOR_PANEL_3 : COLOR_PANEL_2;
        int outline = danger ? 0xFFA96A6A : primary ? COLOR_ACCENT_LIGHT : COLOR_BORDER;
        guiGraphics.m_280509_(rect.x() + 2, rect.y() + 2, rect.x() + rect.width() + 2, rect.y() + rect.height() + 2, 0x66000000);
        guiGraphics.m_280509_(rect.x(), rect.y(), rect.x() + rect.width(), rect.y() + rect.height(), fill);
        border(guiGraphics, rect.x(), rect.y(), rect.width(), rect.height(), outline);
        guiGraphics.m_280137_(f_96547_, text, rect.x() + rect.width() / 2, rect.y() + (rect.height() - 8) / 2, COLOR_TEXT);
    }

    private void drawBadge(GuiGraphics guiGraphics, int x, int y, String text, int color) {
        int width = f_96547_.m_92895_(text) + 8;
        guiGraphics.m_280509_(x, y, x + width, y + 10, 0xFF1B2327);
        border(guiGraphics, x, y, width, 10, color);
        guiGraphics.m_280056_(f_96547_, text, x + 4, y + 2, color, false);
    }

    private void drawStat(GuiGraphics guiGraphics, int x, int y, int width, int height, String label, String value) {
        guiGraphics.m_280509_(x, y, x + width, y + height, COLOR_PANEL);
        border(guiGraphics, x, y, width, height, COLOR_BORDER_SOFT);
        guiGraphics.m_280056_(f_96547_, label, x + 10, y + 7, COLOR_MUTED, false);
        guiGraphics.m_280056_(f_96547_, value, x + 10, y + 20, COLOR_TEXT, false);
    }

    /**
     * Click dispatch order: fields first, then the open modal (which consumes every click), then
     * header buttons, tabs, profile rows and sidebar buttons, then the active tab's handler.
     * Without a modal it returns true on every path, and the finally block puts the origin back
     * even on early return.
     */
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
        // A click that misses every field clears focus, so typing stops going to the field the
        // user clicked away from.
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
        // Same 98 px tab width as renderTabs.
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
        // DEL opens the confirm dialog only when a profile is selected, but consumes the click
        // either way.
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

    /**
     * Routes clicks for each overlay. Every branch ends with return true, so clicks outside the
     * controls are swallowed and nothing behind the modal reacts.
     */
    private boolean handleModalClick(double mouseX, double mouseY, int button) {
        if (modal == Modal.UNSAVED_CHANGES) {
            if (modalCloseRect().contains(mouseX, mouseY) || unsavedCancelRect().contains(mouseX, mouseY)) {
                cancelPendingAction();
                return true;
            }
            // DISCARD reloads the fields from the snapshot, throwing away edits, before running
            // the deferred action.
            if (unsavedDiscardRect().contains(mouseX, mouseY)) {
                loadSelectedProfile();
                modal = Modal.NONE;
                updateWidgetVisibility();
                executePendingAction();
                return true;
            }
            // SAVE checks only the settings fields here. If they pass, the dialog stays open and
            // waitingForProfileSave lets handleSaveResult continue the deferred action once the
            // save succeeds.
            if (unsavedSaveRect().contains(mouseX, mouseY)) {
                List<String> issues = validateProfileSettings();
                if (hasValidationErrors(issues)) {
                    validationLines.clear();
                    validationLines.addAll(issues);
                    modal = Modal.NONE;
                    activeTab = Tab.TEST;
                    updateWidgetVisibility();
                    setStatus("Fix validation errors before saving.", COLOR_DANGER);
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
            // A profile that is still in use cannot be plain-deleted here; only FORCE and REPLACE
            // & DELETE act.
            if (deleteKind == DeleteKind.PROFILE && selectedProfileUsage().total() > 0) {
                if (deleteForceRect().contains(mouseX, mouseY)) {
                    performProfileDelete(ServerboundLootProfileActionPacket.Action.DELETE_FORCE, "");
                    return true;
                }
                if (deleteReplaceRect().contains(mouseX, mouseY)) {
                    String replacement = modalReplacementProfile.m_94155_().trim();
                    // A blank replacement, or the profile being deleted, is refused before any
                    // packet is sent.
                    if (replacement.isBlank() || replacement.equals(selectedProfile().id())) {
                        setStatus("Enter a different replacement profile.", COLOR_DANGER);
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

            // Inventory controls apply in inventory mode and always while editing, where
            // catalogMode is forced off.
            if (!catalogMode || editing) {
                int slot = hoveredModalInventorySlot(mouseX, mouseY);
                if (slot >= 0) {
                    selectedInventorySlot = slot;
                    setStatus("Item selected.", COLOR_ACCENT_LIGHT);
                    playClick();
                    return true;
                }
                // Setting the main item removes any kit draft on the same slot, walking backwards
                // so each removal does not shift indices still to be checked.
                if (modalSetMainRect().contains(mouseX, mouseY)) {
                    if (selectedInventorySlot < 0) {
                        setStatus("Select an inventory item.", COLOR_DANGER);
                    } else {
                        mainInventorySlot = selectedInventorySlot;
                        for (int i = linkedDrafts.size() - 1; i >= 0; i--) {
                            if (linkedDrafts.get(i).inventorySlot == mainInventorySlot) {
                                removeLinkedAt(i);
                            }
                        }
                        setStatus(editing ? "Replacement main item selected." : "Main item selected.", COLOR_SUCCESS);
                    }
                    return true;
                }
                if (modalAddKitRect().contains(mouseX, mouseY)) {
                    toggleLinked(selectedInventorySlot);
                    return true;
                }
                int linkedIndex = hoveredLinkedIndex(mouseX, mouseY);
                if (linkedIndex >= 0) {
                    // The right mouse button (1) removes a kit item; any other button selects it.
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
                // KEEP ITEM DATA switch; it stays on while isTacz accepts the main stack.
                if (inside(mouseX, mouseY, f_97735_ + 30 + 150, f_97736_ + 12 + 290, 30, 14)) {
                    if (!isTacz(currentMainStack())) {
                        preserveNbt = !preserveNbt;
                    }
                    return true;
                }
            }
            // DELETE from the edit modal returns to EDIT_ENTRY if the confirmation is cancelled.
            if (editing && editDeleteRect().contains(mouseX, mouseY)) {
                EntryRef ref = editingEntry();
                if (ref != null) {
                    openDeleteConfirmation(DeleteKind.ENTRY, ref, "", Modal.EDIT_ENTRY);
                }
                return true;
            }
            // Confirm sends a packet but leaves the modal open; handleSaveResult closes it on
            // success, so a failed save keeps what the user entered.
            if (modalConfirmRect().contains(mouseX, mouseY)) {
                if (editing) updateEditingEntry();
                else saveNewEntry();
                return true;
            }
            return true;
        }
        if (modal == Modal.CREATE_POOL || modal == Modal.EDIT_POOL) {
            // Hit area of the ALLOW REPEATS switch that renderPoolModal draws at (450, 213).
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

    /**
     * EXPORT sends at once for the selected profile; IMPORT and PRESET open the profile modal. The
     * two toggle rows flip perPlayer and clearBeforeGenerate only in memory, to be sent by SAVE.
     */
    private void handleGeneralClick(double mouseX, double mouseY) {
        if (profileExportRect().contains(mouseX, mouseY)) {
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.EXPORT, selectedProfile().id(), ""));
            setStatus("Exporting profile...", COLOR_WARNING);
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

        int x = f_97735_ + CONTENT_X + 12;
        int y = f_97736_ + CONTENT_Y;
        if (inside(mouseX, mouseY, x, y + 98 + 79, 452, 22)) {
            perPlayer = !perPlayer;
        } else if (inside(mouseX, mouseY, x, y + 98 + 106, 452, 22)) {
            clearBeforeGenerate = !clearBeforeGenerate;
        }
    }

    private void handleItemsClick(double mouseX, double mouseY, int button) {
        handleLootGroupsClick(mouseX, mouseY);
    }

    /**
     * Page buttons move the group list by six and select the first group on the new page,
     * resetting the entry scroll. With 10 groups, > from scroll 0 gives min(4, 6) = 4 and selects
     * group 4.
     */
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

        int x = f_97735_ + CONTENT_X;
        int y = f_97736_ + CONTENT_Y;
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

        // Falls back to Main Loot when the selected pool no longer exists, so the pool-dependent
        // buttons below never see a null pool.
        boolean main = selectedGroupIsMain();
        LootManagerMenu.PoolSnapshot pool = selectedPool();
        if (!main && pool == null) {
            selectedPoolId = MAIN_GROUP_ID;
            main = true;
        }
        if (editPoolRect().contains(mouseX, mouseY)) {
            openEditSelectedGroupModal();
            return;
        }
        if (!main && duplicatePoolRect().contains(mouseX, mouseY)) {
            SADecorNetwork.sendToServer(new ServerboundDuplicateLootPoolPacket(selectedProfile().id(), pool.id()));
            setStatus("Copying loot group...", COLOR_WARNING);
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

        // Packets use an empty pool id for Main Loot, not MAIN_GROUP_ID.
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

    /**
     * Hit areas mirror the rows in renderBehavior; one toggle flips per click and the change stays
     * local until SAVE.
     */
    private void handleBehaviorClick(double mouseX, double mouseY) {
        int x = f_97735_ + CONTENT_X;
        int y = f_97736_ + CONTENT_Y;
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

    /**
     * REFRESH and CLEAN INVALID send requests at once; table clicks change only the local
     * selection; APPLY PROFILE and REMOVE act on selectedLooseLootTargets, while TELEPORT needs
     * the single active row.
     */
    private void handleLooseLootClick(double mx, double my) {
        if (looseRefreshRect().contains(mx, my)) {
            SADecorNetwork.sendToServer(
                    new ServerboundLooseLootManagerPacket(ServerboundLooseLootManagerPacket.Action.SYNC, "", 0L, ""));
            setStatus("Refreshing Loose Loot markers...", COLOR_WARNING);
            return;
        }
        if (looseMissingRect().contains(mx, my)) {
            looseMissingOnly = !looseMissingOnly;
            looseLootScroll = 0;
            selectedLooseLootIndex = -1;
            playClick();
            return;
        }
        List<LooseRef> visible = visibleLooseLootEntries();
        if (looseSelectVisibleRect().contains(mx, my)) {
            for (LooseRef ref : visible)
                looseLootSelection.add(looseKey(ref.entry()));
            setStatus("Selected " + visible.size() + " visible marker(s).", COLOR_SUCCESS);
            playClick();
            return;
        }
        if (looseClearSelectionRect().contains(mx, my)) {
            looseLootSelection.clear();
            playClick();
            return;
        }
        int listTop = f_97736_ + CONTENT_Y + 80;
        // Row index from the table top (CONTENT_Y + 80, the same as tableY + 22) at 28 px per row;
        // the inside test limits the area to five rows, 140 px.
        int row = ((int) my - listTop) / 28;
        if (row >= 0 && row < 5 && inside(mx, my, f_97735_ + CONTENT_X, listTop, 476, 140)) {
            int index = looseLootScroll + row;
            if (index >= 0 && index < visible.size()) {
                selectedLooseLootIndex = index;
                ClientboundLooseLootManagerPacket.Entry entry = visible.get(index).entry();
                // Shift toggles the marker in the selection; a plain click selects only this marker
                if (m_96638_()) {
                    String key = looseKey(entry);
                    if (!looseLootSelection.add(key))
                        looseLootSelection.remove(key);
                } else {
                    looseLootSelection.clear();
                    looseLootSelection.add(looseKey(entry));
                }
                playClick();
            }
            // Clicks inside the table area are consumed even on an empty row.
            return;
        }
        List<ClientboundLooseLootManagerPacket.Entry> target = selectedLooseLootTargets(visible);
        ClientboundLooseLootManagerPacket.Entry legacy = selectedLooseLootEntry();
        if (looseUseProfileRect().contains(mx, my)) {
            String profile = selectedProfile().id();
            if (profile.isBlank() || target.isEmpty()) {
                setStatus(target.isEmpty() ? "Select one or more markers first." : "Select a loot profile first.",
                        COLOR_DANGER);
                return;
            }
            // SET_PROFILE assigns the currently selected loot profile to every target marker.
            SADecorNetwork.sendToServer(new ServerboundLooseLootBulkPacket(
                    ServerboundLooseLootBulkPacket.Action.SET_PROFILE,
                    target.stream().map(e -> new ServerboundLooseLootBulkPacket.Target(e.dimension(), e.packedPos()))
                            .toList(),
                    profile));
            setStatus("Updating " + target.size() + " Loose Loot marker(s)...", COLOR_WARNING);
        } else if (looseTeleportRect().contains(mx, my)) {
            if (legacy == null) {
                setStatus("Select one marker to teleport to.", COLOR_DANGER);
                return;
            }
            SADecorNetwork.sendToServer(new ServerboundLooseLootManagerPacket(
                    ServerboundLooseLootManagerPacket.Action.TELEPORT, legacy.dimension(), legacy.packedPos(),
                    legacy.profileId()));
        } else if (looseRemoveRect().contains(mx, my)) {
            if (target.isEmpty()) {
                setStatus("Select one or more markers first.", COLOR_DANGER);
                return;
            }
            SADecorNetwork.sendToServer(new ServerboundLooseLootBulkPacket(
                    ServerboundLooseLootBulkPacket.Action.REMOVE,
                    target.stream().map(e -> new ServerboundLooseLootBulkPacket.Target(e.dimension(), e.packedPos()))
                            .toList(),
                    ""));
            looseLootSelection.clear();
            setStatus("Removing " + target.size() + " marker(s)...", COLOR_WARNING);
        } else if (looseCleanupRect().contains(mx, my)) {
            SADecorNetwork.sendToServer(
                    new ServerboundLooseLootManagerPacket(ServerboundLooseLootManagerPacket.Action.CLEANUP, "", 0L, ""));
            setStatus("Cleaning invalid loot markers without force-loading chunks...", COLOR_WARNING);
        }
    }

    /**
     * Collects selected markers in looseLootEntries order, including ones hidden by the search or
     * MISSING filter, up to 512. With an empty selection it falls back to the active row, so a
     * single plain click still gives one target.
     */
    private List<ClientboundLooseLootManagerPacket.Entry> selectedLooseLootTargets(List<LooseRef> visible) {
        List<ClientboundLooseLootManagerPacket.Entry> out = new ArrayList<>();
        if (!looseLootSelection.isEmpty()) {
            for (ClientboundLooseLootManagerPacket.Entry entry : looseLootEntries) {
                if (looseLootSelection.contains(looseKey(entry))) {
                    out.add(entry);
                    if (out.size() >= 512)
                        break;
                }
            }
        }
        if (out.isEmpty()) {
            ClientboundLooseLootManagerPacket.Entry legacy = selectedLooseLootEntry();
            if (legacy != null)
                out.add(legacy);
        }
        return out;
    }

    /**
     * GENERATE rerolls the preview, TEST ODDS runs 1,000 local rolls, and CHECK refreshes the
     * validation lines.
     */
    private void handleTestClick(double mx, double my) {
        if (generateRect().contains(mx, my)) {
            generatePreview();
            setStatus("New preview generated.", COLOR_SUCCESS);
        } else if (simulate1000Rect().contains(mx, my)) {
            simulateRuns(1000);
        } else if (validateRect().contains(mx, my)) {
            validationLines.clear();
            validationLines.addAll(validateSelectedProfile());
            setStatus(hasValidationErrors(validationLines) ? "Check found errors." : "Profile check complete.",
                    hasValidationErrors(validationLines) ? COLOR_DANGER : COLOR_SUCCESS);
        }
    }

    /**
     * Wheel scrolling in virtual coordinates; a positive amount lowers the scroll index by one
     * row. In the item modal the wheel over a kit cell selects it and changes its max count by
     * one; other modals ignore the wheel.
     */
    @Override
    public boolean m_6050_(double mx, double my, double amount) {
        double vx = toVirtualX(mx);
        double vy = toVirtualY(my);
        int oldLeft = f_97735_;
        int oldTop = f_97736_;
        // Hit tests below use virtual coordinates with the screen origin at zero
        f_97735_ = 0;
        f_97736_ = 0;
        try {
            if (modal == Modal.ADD_ITEM || modal == Modal.EDIT_ENTRY) {
                int hit = hoveredLinkedIndex(vx, vy);
                if (hit >= 0) {
                    selectedLinkedIndex = hit;
                    adjustSelectedLinkedAmount(amount > 0 ? 1 : -1);
                    updateWidgetVisibility();
                    return true;
                }
                return false;
            }
            if (modal != Modal.NONE)
                return false;
            // Profile rows area: eight rows of 28 px, 224 px tall, starting at PROFILE_LIST_Y.
            if (inside(vx, vy, SIDE_X, PROFILE_LIST_Y, SIDE_W, 224)) {
                profileScroll = Mth.m_14045_(profileScroll - (int) Math.signum(amount), 0,
                        Math.max(0, filteredProfiles.size() - PROFILE_VISIBLE));
                return true;
            }
            if (activeTab == Tab.ITEMS) {
                int x = CONTENT_X;
                // 118 = CONTENT_Y + 34, the top of the group list and the detail panel.
                int y = 118;
                if (inside(vx, vy, x, y, POOL_LIST_W, POOL_PANEL_H)) {
                    int count = groupCount();
                    poolScroll = Mth.m_14045_(poolScroll - (int) Math.signum(amount), 0, Math.max(0, count - POOL_VISIBLE));
                    int selectedPoolIndex = selectedGroupIndex();
                    // If the selected group scrolls out of view, the first visible group becomes
                    // selected, so list and detail pane stay in step.
                    if (selectedPoolIndex < poolScroll || selectedPoolIndex >= poolScroll + POOL_VISIBLE) {
                        selectedPoolId = groupIdAt(poolScroll);
                        poolEntryScroll = 0;
                    }
                    return true;
                }
                // Entry rows start 50 px into the detail panel.
                if (inside(vx, vy, x + POOL_DETAIL_OFFSET, y + 50, POOL_DETAIL_W, 150)) {
                    List<LootManagerMenu.EntrySnapshot> selected = selectedGroupEntries();
                    poolEntryScroll = Mth.m_14045_(poolEntryScroll - (int) Math.signum(amount), 0,
                            Math.max(0, selected.size() - POOL_ENTRY_VISIBLE));
                    return true;
                }
            }
            // 164 = CONTENT_Y + 80, the first marker row.
            if (activeTab == Tab.LOOSE_LOOT && inside(vx, vy, CONTENT_X, 164, CONTENT_W, 140)) {
                looseLootScroll = Mth.m_14045_(looseLootScroll - (int) Math.signum(amount), 0,
                        Math.max(0, visibleLooseLootEntries().size() - LOOSE_VISIBLE));
                return true;
            }
            return false;
        } finally {
            f_97735_ = oldLeft;
            f_97736_ = oldTop;
        }
    }

    /**
     * Mouse release goes only to the element from m_7222_, with the position converted to virtual
     * coordinates like clicks.
     */
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (m_7222_() == null)
            return false;
        return m_7222_().m_6348_(toVirtualX(mx), toVirtualY(my), button);
    }

    /**
     * Drag deltas are divided by uiScale as well, so a 10 px screen drag at scale 0.5 moves 20
     * virtual px.
     */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) {
        if (m_7222_() == null)
            return false;
        return m_7222_().m_7979_(toVirtualX(mx), toVirtualY(my), button, dragX / uiScale, dragY / uiScale);
    }

    /**
     * Closing with unsaved edits goes through the unsaved-changes dialog first;
     * executePendingAction later closes through super.m_7379_, which skips this check.
     */
    @Override
    public void m_7379_() {
        if (modal == Modal.NONE && profileHasUnsavedChanges()) {
            requestPendingAction(PendingAction.CLOSE_SCREEN, -1);
            return;
        }
        super.m_7379_();
    }

    /**
     * ESC closes the innermost layer: unsaved dialog, delete dialog, any other modal, then the
     * screen. CTRL+S saves whatever the current context edits. Other keys go only to a visible,
     * focused EditBox; super.m_7933_ is never called, so every key press ends here.
     */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (modal == Modal.UNSAVED_CHANGES)
                cancelPendingAction();
            else if (modal == Modal.CONFIRM_DELETE)
                cancelDeleteConfirmation();
            else if (modal != Modal.NONE)
                closeModal();
            else
                m_7379_();
            return true;
        }
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0 && key == GLFW.GLFW_KEY_S) {
            if (modal == Modal.ADD_ITEM)
                saveNewEntry();
            else if (modal == Modal.EDIT_ENTRY)
                updateEditingEntry();
            else if (modal == Modal.EDIT_POOL)
                updateSelectedPool();
            else if (modal == Modal.CREATE_POOL)
                createPool();
            else if (modal == Modal.NONE)
                saveProfile();
            return true;
        }
        if (m_7222_() instanceof EditBox box && box.f_93624_ && box.m_93696_()) {
            box.m_7933_(key, scan, modifiers);
            return true;
        }
        return true;
    }

    /**
     * Typed characters reach only a visible, focused EditBox; all others are consumed.
     */
    @Override
    public boolean m_5534_(char ch, int modifiers) {
        if (m_7222_() instanceof EditBox box && box.f_93624_ && box.m_93696_())
            return box.m_5534_(ch, modifiers);
        return true;
    }

    // Key releases are always consumed
    @Override
    public boolean m_7920_(int key, int scan, int modifiers) {
        return true;
    }

    /**
     * Clicking the current profile does nothing; a different one may wait behind the
     * unsaved-changes dialog.
     */
    private void selectProfile(int index) {
        if (index == selectedProfileIndex)
            return;
        requestPendingAction(PendingAction.SELECT_PROFILE, index);
    }

    /**
     * Applies a profile switch: updates the menu's client index, passes the index through
     * m_105208_ with f_97732_.f_38840_, resets the group view to Main Loot, reloads the fields and
     * rerolls the preview.
     */
    private void selectProfileImmediate(int index) {
        if (index < 0 || index >= profiles.size())
            return;
        selectedProfileIndex = index;
        f_97732_.setClientSelectedIndex(index);
        Minecraft minecraft = f_96541_;
        if (minecraft != null && minecraft.f_91072_ != null)
            minecraft.f_91072_.m_105208_(f_97732_.f_38840_, index);
        itemScroll = 0;
        poolScroll = 0;
        poolEntryScroll = 0;
        selectedPoolId = MAIN_GROUP_ID;
        loadSelectedProfile();
        generatePreview();
        setStatus("Profile " + selectedProfile().id() + " selected.", COLOR_SUCCESS);
        playClick();
    }

    /**
     * Compares every edit field and most toggles with the snapshot. A number field that is empty
     * or unparsable counts as changed, so clearing a field marks the profile unsaved; text is
     * trimmed before comparing. With no profile selected it returns false.
     */
    private boolean profileHasUnsavedChanges() {
        LootManagerMenu.ProfileSnapshot profile = selectedProfile();
        if (profile.id().isBlank())
            return false;
        Integer minRolls = strictInt(rollsMinField);
        Integer maxRolls = strictInt(rollsMaxField);
        Integer emptyChance = strictInt(emptyChanceField);
        Integer lockChance = strictInt(lockChanceField);
        Integer respawnTicks = respawnTicksFromField();
        Integer passAmount = strictInt(passAmountField);
        return !profileLabelField.m_94155_().trim().equals(profile.displayName())
                || !profileDescriptionField.m_94155_().trim().equals(profile.description()) || minRolls == null
                || minRolls != profile.rollsMin() || maxRolls == null || maxRolls != profile.rollsMax()
                || emptyChance == null || emptyChance != profile.emptyChancePercent() || lockChance == null
                || lockChance != profile.lockChancePercent() || respawnTicks == null
                || respawnTicks != profile.respawnTicks() || passAmount == null || passAmount != profile.openPassAmount()
                || !passItemField.m_94155_().trim().equals(profile.openPassItem()) || perPlayer != profile.perPlayer()
                || allowDuplicates != profile.allowDuplicates()
                || clearBeforeGenerate != profile.clearBeforeGenerate()
                || searchEnabled != profile.searchEnabled() || lockEnabled != profile.lockEnabled()
                || lockpick != profile.lockpick() || respawnEnabled != profile.respawnEnabled()
                || respawnOnlyIfEmpty != profile.respawnOnlyIfEmpty()
                || openPassEnabled != profile.openPassEnabled() || openPassConsume != profile.openPassConsume();
    }

    /**
     * Picks the first unit that divides ticks exactly, checking MC days first: 72000 shows as 3 MC
     * DAYS rather than 1 REAL HOURS, 3600 as 3 REAL MIN, and 1500 stays 1500 TICKS.
     */
    private void setRespawnDisplayFromTicks(int ticks) {
        ticks = Math.max(1, ticks);
        if (ticks % 24000 == 0) {
            respawnUnit = RespawnUnit.MC_DAYS;
        } else if (ticks % (20 * 3600) == 0) {
            respawnUnit = RespawnUnit.REAL_HOURS;
        } else if (ticks % (20 * 60) == 0) {
            respawnUnit = RespawnUnit.REAL_MINUTES;
        } else {
            respawnUnit = RespawnUnit.TICKS;
        }
        int display = Math.max(1, ticks / respawnUnit.ticksPerUnit);
        respawnTimeField.m_94144_(Integer.toString(display));
    }

    /**
     * Multiplies in long so large values cannot wrap: 99999 MC DAYS is 2,399,976,000 ticks, above
     * Integer.MAX_VALUE, and returns null. Empty text or 0 also gives null.
     */
    private Integer respawnTicksFromField() {
        Integer raw = strictInt(respawnTimeField);
        if (raw == null || raw < 1)
            return null;
        long ticks = (long) raw * respawnUnit.ticksPerUnit;
        return ticks > Integer.MAX_VALUE ? null : (int) ticks;
    }

    private int respawnTicksFromFieldOrDefault(int fallback) {
        Integer ticks = respawnTicksFromField();
        return ticks == null ? fallback : ticks;
    }

    /**
     * 24000 ticks are 1200 real seconds, below 7200, so the text reads '≈ 20.0 real minutes'.
     */
    private String respawnDurationHelper() {
        Integer ticks = respawnTicksFromField();
        if (ticks == null)
            return "Enter a valid duration.";
        double realSeconds = ticks / 20.0D;
        if (realSeconds < 120)
            return String.format(Locale.ROOT, "≈ %.0f real seconds", realSeconds);
        if (realSeconds < 7200)
            return String.format(Locale.ROOT, "≈ %.1f real minutes", realSeconds / 60.0D);
        return String.format(Locale.ROOT, "≈ %.1f real hours", realSeconds / 3600.0D);
    }

    /**
     * Converts the current duration into the next unit, rounded and at least 1: 24000 TICKS
     * becomes 20 REAL MIN, and 1 REAL MIN (1200 ticks) becomes 1 REAL HOURS because round(1200 /
     * 72000) = 0 is raised to 1. An invalid field restarts from 24000 ticks.
     */
    private void cycleRespawnUnit() {
        Integer oldTicks = respawnTicksFromField();
        RespawnUnit[] values = RespawnUnit.values();
        respawnUnit = values[(respawnUnit.ordinal() + 1) % values.length];
        int base = oldTicks == null ? 24000 : oldTicks;
        int display = Math.max(1, Math.round((float) base / respawnUnit.ticksPerUnit));
        respawnTimeField.m_94144_(Integer.toString(display));
        playClick();
    }

    /**
     * Unlike parseInt, returns null instead of a fallback and applies no bounds, so validation can
     * tell a missing value from a valid one.
     */
    private Integer strictInt(EditBox field) {
        if (field == null || field.m_94155_() == null || field.m_94155_().isBlank())
            return null;
        try {
            return Integer.parseInt(field.m_94155_());
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Checks only the editable settings fields, not entries or pools; each problem becomes an
     * ERROR: line. While access mode is on, the access item must be non-blank and resolve in the
     * item registry.
     */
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
                    Item item = BuiltInRegistries.f_257033_.m_7745_(id);
                    // Either null or Items.f_41852_ from the lookup counts as a missing item.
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

    /**
     * Quick check for sidebar badges: 0 clean, 1 warning (no loot at all, or a pool that can pick
     * but has no entries), 2 error (bad ranges, duplicate pool ids, bad entries, blank id). Levels
     * combine by max, so one error outranks any number of warnings.
     */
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

    /**
     * An entry is an error when blank, with weight <= 0, min below 1, max below min, or chance
     * outside (0, 1]; linked kit entries are checked recursively and can raise the level.
     */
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

    /**
     * Text form of profileAuditLevel for the tooltip: the same rules produce ERROR: and WARN:
     * lines, and a single OK: line when nothing was found.
     */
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

    /**
     * Location text nests for kits, for example "Group 'rare' entry 2 / kit 1".
     */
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

    /**
     * Full check used by CHECK, saving and the odds test: settings fields, every entry with
     * registry and NBT parsing, pool ranges and ids, and every Loose Loot marker naming an unknown
     * profile, whichever profile it uses. Returns a single OK: line when nothing is wrong.
     */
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

                // Bounds and ordering are checked separately, so a pool with min 5 and max 3
                // reports only the ordering error.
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

    /**
     * Tags (leading #) only warn when they resolve to no items on the client, while item ids must
     * exist. A tacz: item without NBT gets a warning, and non-blank NBT must parse with TagParser.
     * Linked kit entries are checked with the same rules.
     */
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
                    Item item = BuiltInRegistries.f_257033_.m_7745_(id);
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

    /**
     * Only ERROR: lines block saving; WARN: lines never do.
     */
    private boolean hasValidationErrors(List<String> issues) {
        return issues.stream().anyMatch(line -> line.startsWith("ERROR:"));
    }

    /**
     * Runs the full validation first and, on errors, switches to the PREVIEW tab to show them.
     * Otherwise it sends every setting in one packet; the parseInt fallbacks apply only to fields
     * validation already accepted. The empty option is sent as enabled whenever the chance is
     * above 0, and the clear-before-respawn flag is always true.
     */
    private void saveProfile() {
        LootManagerMenu.ProfileSnapshot profile = this.selectedProfile();
        if (profile.id().isBlank()) {
            this.setStatus("Select a profile.", COLOR_DANGER);
        } else {
            List<String> issues = this.validateSelectedProfile();
            if (this.hasValidationErrors(issues)) {
                this.validationLines.clear();
                this.validationLines.addAll(issues);
                this.activeTab = Tab.TEST;
                this.updateWidgetVisibility();
                this.setStatus("Fix the validation errors before saving.", COLOR_DANGER);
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
                this.setStatus("Saving profile on the server...", COLOR_WARNING);
                this.playClick();
            }
        }
    }

    /**
     * Passes the creation offsets again through m_252865_ and m_253211_ (60 = ADD_MODAL_X + 30,
     * 274 = ADD_MODAL_Y + 262, 480 = 30 + 354 + 96). Its callers run inside click handling, where
     * f_97735_ and f_97736_ are zero, so the values stay virtual coordinates.
     */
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

    /**
     * Resets all item-modal state to defaults: priority 50, amount 1-1, chance 100%, keep data on,
     * empty kit. Catalog mode starts with #minecraft:logs as a sample match. A profile must be
     * selected.
     */
    private void openAddItemModal(String poolId, boolean catalog) {
        if (this.selectedProfile().id().isBlank()) {
            this.setStatus("Select a profile first.", COLOR_DANGER);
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

    /**
     * Loads the entry into the modal: linked entries become KitDraft.fromExisting drafts, at most
     * KIT_MAX, and the first one is selected. The main item is not loaded into mainInventorySlot;
     * it stays -1 until a replacement is set, and currentMainStack shows the existing item
     * meanwhile.
     */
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

        for (int index = 0; index < ref.entry().linkedEntries().size() && index < KIT_MAX; index++) {
            this.linkedDrafts.add(KitDraft.fromExisting(index, ref.entry().linkedEntries().get(index)));
        }

        this.modalWeight.m_94144_(Integer.toString(ref.entry().weight()));
        this.modalMin.m_94144_(Integer.toString(ref.entry().minCount()));
        this.modalMax.m_94144_(Integer.toString(ref.entry().maxCount()));
        // Chance shown as a whole percent: 0.125 rounds to 13.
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

    /**
     * New groups default to id new_group, range 1-1 and repeats allowed.
     */
    private void openPoolModal() {
        this.modal = Modal.CREATE_POOL;
        this.modalPoolId.m_94144_("new_group");
        this.modalPoolMin.m_94144_("1");
        this.modalPoolMax.m_94144_("1");
        this.poolAllowDuplicates = true;
        this.updateWidgetVisibility();
        this.playClick();
    }

    /**
     * For Main Loot the range and repeat flag come from the profile, and updateSelectedPool later
     * saves them through saveProfile. A missing pool puts the modal back to NONE with an error.
     */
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
                this.setStatus("Select a loot group first.", COLOR_DANGER);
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

    /**
     * Prefills ids: DUPLICATE suggests the selected id plus _copy, IMPORT suggests the selected id
     * as source, CREATE_PRESET suggests civilian.
     */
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

    /**
     * Records what to delete and where to return on cancel; the request itself is sent only by
     * performConfirmedDelete or performProfileDelete.
     */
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

    /**
     * Returns to the modal that was open before, e.g. EDIT_ENTRY with its drafts intact, and
     * clears the pending delete.
     */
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

    /**
     * Sends DELETE_FORCE or DELETE_REPLACE for the selected profile and closes every dialog
     * straight away.
     */
    private void performProfileDelete(ServerboundLootProfileActionPacket.Action action, String replacement) {
        String id = selectedProfile().id();
        if (!id.isBlank()) {
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(action, id, replacement));
            setStatus(action == ServerboundLootProfileActionPacket.Action.DELETE_REPLACE
                    ? "Replacing references and deleting profile..." : "Force deleting profile...", COLOR_WARNING);
        }
        modal = Modal.NONE;
        deleteKind = DeleteKind.NONE;
        pendingDeleteEntry = null;
        pendingDeletePoolId = "";
        deleteReturnModal = Modal.NONE;
        updateWidgetVisibility();
    }

    /**
     * Sends the stored entry, pool or profile delete. The modal stays CONFIRM_DELETE with
     * deleteKind reset; handleSaveResult closes it on a successful result.
     */
    private void performConfirmedDelete() {
        switch (deleteKind) {
            case ENTRY -> {
                EntryRef ref = pendingDeleteEntry;
                if (ref != null) {
                    SADecorNetwork.sendToServer(new ServerboundMutateLootEntryPacket(
                            ServerboundMutateLootEntryPacket.Action.DELETE,
                            selectedProfile().id(), ref.poolId(), ref.index(), 1, 1, 1, 1.0F));
                    setStatus("Deleting entry...", COLOR_WARNING);
                }
            }
            case POOL -> {
                if (!pendingDeletePoolId.isBlank()) {
                    SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(
                            ServerboundMutateLootPoolPacket.Action.DELETE,
                            selectedProfile().id(), pendingDeletePoolId, 0, 0, false));
                    setStatus("Deleting loot group...", COLOR_WARNING);
                }
            }
            case PROFILE -> {
                String id = selectedProfile().id();
                if (!id.isBlank()) {
                    SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(
                            ServerboundLootProfileActionPacket.Action.DELETE, id, ""));
                    setStatus("Deleting profile...", COLOR_WARNING);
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

    /**
     * Runs the action at once when nothing is unsaved; otherwise stores it and opens the
     * unsaved-changes dialog. A null action is stored as NONE.
     */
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

    /**
     * Clears the pending state and closes the dialog before running, so actions that open their
     * own modal (NEW_PROFILE, DUPLICATE_PROFILE) are not overwritten afterwards. CLOSE_SCREEN
     * calls super.m_7379_ to bypass the override's unsaved check, which would reopen the dialog.
     */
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
                setStatus("Reloading profiles...", COLOR_WARNING);
            }
            case NEW_PROFILE -> openProfileModal(ServerboundLootProfileActionPacket.Action.CREATE);
            case DUPLICATE_PROFILE -> openProfileModal(ServerboundLootProfileActionPacket.Action.DUPLICATE);
            default -> {
            }
        }
    }

    /**
     * Resets every item-modal selection and the kit drafts, so the next modal starts clean.
     */
    private void closeModal() {
        modal = Modal.NONE;
        selectedInventorySlot = -1;
        mainInventorySlot = -1;
        selectedLinkedIndex = -1;
        linkedDrafts.clear();
        updateWidgetVisibility();
        playClick();
    }

    /**
     * Weight is bounded to 1..1,000,000, counts to 1..64, and chance to 1..100 percent sent as a
     * fraction (25 becomes 0.25). Catalog mode sends the typed match; inventory mode sends slot
     * numbers with the kit drafts and the keep-data flag.
     */
    private void saveNewEntry() {
        String configId = selectedProfile().id();
        int weight = parseInt(modalWeight, 50, 1, 1_000_000);
        int min = parseInt(modalMin, 1, 1, 64);
        int max = parseInt(modalMax, 1, 1, 64);
        float chance = parseInt(modalChance, 100, 1, 100) / 100.0f;
        if (catalogMode) {
            String match = modalCatalogMatch.m_94155_().trim();
            if (match.isBlank()) {
                setStatus("Enter an item ID or tag.", COLOR_DANGER);
                return;
            }
            SADecorNetwork.sendToServer(new ServerboundAddMatchLootEntryPacket(configId, itemTargetPoolId, match, weight, min, max, chance, ""));
        } else {
            if (mainInventorySlot < 0 || inventoryStack(mainInventorySlot).m_41619_()) {
                setStatus("Set a main item first.", COLOR_DANGER);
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
        setStatus("Saving entry...", COLOR_WARNING);
    }

    /**
     * Sends the whole edited entry. mainInventorySlot is -1 when no replacement item was chosen,
     * and each kit draft carries either its existing index or an inventory slot. Fallbacks come
     * from the current entry, so an emptied field keeps its old value.
     */
    private void updateEditingEntry() {
        EntryRef ref = editingEntry();
        if (ref == null) {
            setStatus("Entry not found.", COLOR_DANGER);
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
        setStatus("Updating entry and linked kit...", COLOR_WARNING);
    }

    private void deleteEditingEntry() {
        EntryRef ref = editingEntry();
        if (ref == null) {
            setStatus("Entry not found.", COLOR_DANGER);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundMutateLootEntryPacket(
                ServerboundMutateLootEntryPacket.Action.DELETE, selectedProfile().id(),
                ref.poolId(), ref.index(), 1, 1, 1, 1.0f));
        setStatus("Deleting entry...", COLOR_WARNING);
    }

    /**
     * selectedPoolId is set before any reply so replaceProfiles, which restores the previous
     * group, opens the new pool once it appears; if it never appears, restoreSelectedPool falls
     * back to Main Loot.
     */
    private void createPool() {
        String id = modalPoolId.m_94155_().trim();
        if (id.isBlank()) {
            setStatus("Enter a group ID.", COLOR_DANGER);
            return;
        }
        if (MAIN_GROUP_ID.equals(id)) {
            setStatus("That group ID is reserved.", COLOR_DANGER);
            return;
        }
        selectedPoolId = id;
        poolEntryScroll = 0;
        SADecorNetwork.sendToServer(new ServerboundCreateLootPoolPacket(
                selectedProfile().id(), id,
                parseInt(modalPoolMin, 1, 0, 64), parseInt(modalPoolMax, 1, 0, 64), poolAllowDuplicates));
        setStatus("Creating loot group...", COLOR_WARNING);
    }

    /**
     * Main Loot is not a pool: its range goes into the hidden rolls fields and its repeat flag
     * into allowDuplicates, then the whole profile is saved. Real pools get an UPDATE packet with
     * the new range and flag.
     */
    private void updateSelectedPool() {
        int min = parseInt(modalPoolMin, selectedGroupMin(), 0, 64);
        int max = parseInt(modalPoolMax, selectedGroupMax(), 0, 64);
        if (min > max) {
            setStatus("Min Items cannot be greater than Max Items.", COLOR_DANGER);
            return;
        }
        if (selectedGroupIsMain()) {
            rollsMinField.m_94144_(Integer.toString(min));
            rollsMaxField.m_94144_(Integer.toString(max));
            allowDuplicates = poolAllowDuplicates;
            closeModal();
            saveProfile();
            setStatus("Saving Main Loot settings...", COLOR_WARNING);
            return;
        }
        LootManagerMenu.PoolSnapshot pool = selectedPool();
        if (pool == null) {
            setStatus("Select a loot group first.", COLOR_DANGER);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(
                ServerboundMutateLootPoolPacket.Action.UPDATE, selectedProfile().id(), pool.id(), min, max, poolAllowDuplicates));
        setStatus("Updating loot group...", COLOR_WARNING);
    }

    private void deleteSelectedPool() {
        LootManagerMenu.PoolSnapshot pool = selectedPool();
        if (pool == null) {
            setStatus("Select a loot group first.", COLOR_DANGER);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(
                ServerboundMutateLootPoolPacket.Action.DELETE, selectedProfile().id(), pool.id(), 0, 0, false));
        setStatus("Deleting loot group...", COLOR_WARNING);
    }

    /**
     * The packet carries (action, source, target). For IMPORT and CREATE_PRESET the source is the
     * typed id; for CREATE and DUPLICATE it is the selected profile's id.
     */
    private void submitProfileAction() {
        String target = modalProfileId.m_94155_().trim();
        if (target.isBlank()) {
            setStatus("Enter a profile ID.", COLOR_DANGER);
            return;
        }
        String source = switch (profileAction) {
            case IMPORT, CREATE_PRESET -> modalProfileSource == null ? "" : modalProfileSource.m_94155_().trim();
            default -> selectedProfile().id();
        };
        if ((profileAction == ServerboundLootProfileActionPacket.Action.IMPORT
                || profileAction == ServerboundLootProfileActionPacket.Action.CREATE_PRESET) && source.isBlank()) {
            setStatus("Enter a source preset/export ID.", COLOR_DANGER);
            return;
        }
        SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(profileAction, source, target));
        modal = Modal.NONE;
        updateWidgetVisibility();
        setStatus("Updating profiles...", COLOR_WARNING);
    }

    /**
     * Replaces all usage counts. Entries with blank ids are dropped, and a later duplicate id
     * overwrites an earlier one.
     */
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

    /**
     * Profiles without usage data count as unused (all zeros), which selects the simple delete
     * dialog.
     */
    private ClientboundLootProfileUsagePacket.Entry selectedProfileUsage() {
        String id = selectedProfile().id();
        return profileUsage.getOrDefault(id, new ClientboundLootProfileUsagePacket.Entry(id, 0, 0, 0, 0));
    }

    /**
     * Shows the message, then: a successful save started by the unsaved dialog runs the deferred
     * action; a failed one just stops waiting and leaves the dialog open; any other success closes
     * an open modal.
     */
    public void handleSaveResult(boolean success, Component message) {
        setStatus(message.getString(), success ? COLOR_SUCCESS : COLOR_DANGER);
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

    /**
     * Adds the slot as a kit draft, or removes it when already present. The main item and empty
     * slots are refused, and the kit holds at most eight items.
     */
    private void toggleLinked(int slot) {
        if (slot < 0 || inventoryStack(slot).m_41619_()) {
            setStatus("Select an inventory item.", COLOR_DANGER);
            return;
        }
        if (slot == mainInventorySlot) {
            setStatus("The main item cannot also be a linked kit item.", COLOR_WARNING);
            return;
        }
        for (int index = 0; index < linkedDrafts.size(); index++) {
            if (linkedDrafts.get(index).inventorySlot == slot) {
                removeLinkedAt(index);
                return;
            }
        }
        if (linkedDrafts.size() >= KIT_MAX) {
            setStatus("The kit already contains 8 linked items.", COLOR_DANGER);
            return;
        }
        linkedDrafts.add(KitDraft.fromInventory(slot));
        selectLinkedIndex(linkedDrafts.size() - 1);
        setStatus("Item added to the linked kit.", COLOR_SUCCESS);
    }

    private int selectedLinkedSlot() {
        KitDraft draft = selectedLinkedDraft();
        return draft == null ? -1 : draft.inventorySlot;
    }

    /**
     * An out-of-range index clears the selection; otherwise the draft's values are copied into the
     * three kit boxes and their visibility is re-evaluated.
     */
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

    /**
     * Keeps a selection at the same position or the new last item: removing index 3 of 4 leaves
     * three drafts and selects index 2.
     */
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

    /**
     * Changes the max count, bounded between 1 and 64, and pulls min down when needed: min 5 max 5
     * with -1 gives 4..4.
     */
    private void adjustSelectedLinkedAmount(int delta) {
        KitDraft draft = selectedLinkedDraft();
        if (draft == null) {
            setStatus("Select a linked kit item first.", COLOR_WARNING);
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

    /**
     * Swaps the selected draft with its neighbour; at either end the move is ignored. Order
     * matters because drafts are sent in list order.
     */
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

    /**
     * Ignored outside the inventory-mode item modal and for empty text. Raising min above max
     * lifts max and updates its box, so the draft always keeps min <= max.
     */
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

    /**
     * Mirror of onLinkedMinChanged: lowering max below min pulls min down and updates its box.
     */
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

    /**
     * Partial or unparsable input is ignored until it parses, as in the two handlers above.
     */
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

    /**
     * Inventory drafts show the live slot stack; existing drafts build a display stack from their
     * snapshot.
     */
    private ItemStack stackForDraft(KitDraft draft) {
        if (draft == null) {
            return ItemStack.f_41583_;
        }
        if (draft.inventorySlot >= 0) {
            return inventoryStack(draft.inventorySlot);
        }
        return draft.snapshot == null ? ItemStack.f_41583_ : stackFor(draft.snapshot);
    }

    /**
     * A replacement item picked from the inventory wins; otherwise the edited entry's stack, or an
     * empty stack when adding.
     */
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
        setStatus("Add ammunition and attachments directly from the inventory.", COLOR_MUTED_SOFT);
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

    /**
     * Re-resolves the edited entry against the current snapshot; returns null when its pool or
     * index no longer exists, for example after a refresh removed it.
     */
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

    /**
     * The preview grid has 27 cells, so extra stacks are cut off.
     */
    private void generatePreview() {
        previewStacks.clear();
        generateProfileRoll(previewStacks);
        if (previewStacks.size() > 27) {
            previewStacks.subList(27, previewStacks.size()).clear();
        }
    }

    /**
     * One local container roll. The empty check runs first and rolls nothing when it hits, e.g.
     * with 30%, any nextInt(100) below 30. Main entries roll next, then each pool in order, each
     * with its own range and repeat rule.
     */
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

    /**
     * Weighted picks from a working copy. With weights 50, 30, 20 the total is 100; a draw of 65
     * passes entry 1 (65 - 50 = 15) and stops at entry 2 (15 - 30 < 0). Without repeats the pick
     * is removed before its chance test, so a failed chance still uses it up. Linked items roll
     * their own chances only when the main item appears.
     */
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
            // A chance of 1.0 always passes because nextFloat stays below 1.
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

    /**
     * Rolls between 1 and 10,000 containers and reports the empty rate, averages, and the five
     * names that appeared in the most containers. A name counts once per container, so two bread
     * stacks in one crate count once. Also refreshes the validation lines and the preview.
     */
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
        setStatus("Simulated " + safeRuns + " containers.", COLOR_SUCCESS);
    }

    /**
     * Tags yield a random item from up to 512 tag members, with the entry's NBT applied when it
     * parses. Tags that resolve to nothing fall back to stackFor's placeholder.
     */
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

    /**
     * Display stack for an entry: tags and blank matches get a placeholder renamed to the match,
     * unknown ids a different placeholder named 'Missing: ' plus the id, malformed ids that
     * placeholder named with the raw text. NBT that fails to parse is skipped.
     */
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

    /**
     * Row from the offset below PROFILE_LIST_Y divided by 28, limited to eight rows, then checked
     * against the 144 by 24 row box; returns an index into profiles or -1.
     */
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

    /**
     * Maps the mouse to a grid cell and rejects the 2 px gaps: relative x 40 gives column 1 with
     * remainder 19, which is not below SLOT_SIZE, so it misses; x 30 gives column 1 with remainder
     * 9, a hit.
     */
    private int hoveredModalInventorySlot(double mouseX, double mouseY) {
        int relativeX = (int) mouseX - (f_97735_ + INV_X);
        int relativeY = (int) mouseY - (f_97736_ + INV_Y);
        if (relativeX < 0 || relativeY < 0 || relativeX >= INV_COLS * SLOT_STEP || relativeY >= INV_ROWS * SLOT_STEP) {
            return -1;
        }
        int column = relativeX / SLOT_STEP;
        int row = relativeY / SLOT_STEP;
        if (relativeX % SLOT_STEP >= SLOT_SIZE || relativeY % SLOT_STEP >= SLOT_SIZE) {
            return -1;
        }
        int slot = row * INV_COLS + column;
        return filteredInventorySlots.contains(slot) && !inventoryStack(slot).m_41619_() ? slot : -1;
    }

    /**
     * Only cells that hold a draft are tested, using the same 28 px pitch and 24 px size as
     * renderLinkedKit.
     */
    private int hoveredLinkedIndex(double mouseX, double mouseY) {
        int x = f_97735_ + LINKED_GRID_X;
        int y = f_97736_ + LINKED_GRID_Y;
        for (int index = 0; index < Math.min(KIT_MAX, linkedDrafts.size()); index++) {
            int sx = x + (index % 4) * 28;
            int sy = y + (index / 4) * 28;
            if (inside(mouseX, mouseY, sx, sy, 24, 24)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Audit tooltips apply only with no modal; stack tooltips only in the inventory-mode item
     * modal, for grid cells and kit cells.
     */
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

    /**
     * Only rows with a badge qualify, and only within a 28 by 14 box at the row's lower right,
     * where the badge is drawn.
     */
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

    /**
     * Shows at most five messages with the ERROR:/WARN:/OK: prefix removed, then an overflow line
     * or a hint, then usage counts when the profile is used.
     */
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

    /**
     * The icon is drawn 4 px below y and scaled around that point, with its own transform so the
     * scale does not affect later drawing.
     */
    private void drawContainerFontIcon(GuiGraphics guiGraphics, int x, int y, float scale) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y + 4, 0.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(this.f_96547_, CONTAINER_FONT_ICON, 0, 0, 0xFFFFFFFF, false);
        guiGraphics.m_280168_().m_85849_();
    }

    private Rect rarityHelpRect() {
        return new Rect(f_97735_ + CONTENT_X + 282, f_97736_ + 110, 56, 18);
    }

    private Rect poolHelpRect() {
        return new Rect(f_97735_ + CONTENT_X, f_97736_ + CONTENT_Y, 78, 18);
    }

    /**
     * Width is the widest line plus 18 px, height 26 px plus 11 px per line. The box is kept
     * inside the 680 by 390 panel with a 6 px margin and drawn at z 500, above everything else.
     */
    private void drawInfoTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY, String title, String... lines) {
        int width = this.f_96547_.m_92895_(title);
        for (String line : lines) {
            width = Math.max(width, this.f_96547_.m_92895_(line));
        }
        width += 18;
        int height = 18 + lines.length * 11 + 8;
        int tx = Math.min(mouseX + 10, WIDTH - width - 6);
        int ty = Math.min(mouseY + 10, HEIGHT - height - 6);
        tx = Math.max(6, tx);
        ty = Math.max(6, ty);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
        guiGraphics.m_280509_(tx + 3, ty + 3, tx + width + 3, ty + height + 3, 0x77000000);
        guiGraphics.m_280509_(tx, ty, tx + width, ty + height, COLOR_PANEL_2);
        border(guiGraphics, tx, ty, width, height, COLOR_ACCENT_DARK);
        guiGraphics.m_280056_(this.f_96547_, title, tx + 8, ty + 6, COLOR_TEXT, false);
        for (int i = 0; i < lines.length; i++) {
            guiGraphics.m_280056_(this.f_96547_, lines[i], tx + 8, ty + 18 + i * 11, COLOR_MUTED_SOFT, false);
        }
        guiGraphics.m_280168_().m_85849_();
    }

    private boolean isTagEntry(LootManagerMenu.EntrySnapshot entry) {
        return entry != null && entry.primaryMatch().startsWith("#");
    }

    /**
     * Resolves #namespace:path by dropping the #; malformed ids or unknown tags give an empty
     * list, and at most limit stacks are returned.
     */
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

    /**
     * Counts every tag member without a limit; malformed ids give 0.
     */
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

    /**
     * The box grows 12 px per item after the first: limit 1 gives 24 px, three items give 16 + 24
     * + 8 = 48 px.
     */
    private void renderTagPreview(GuiGraphics guiGraphics, String match, int x, int y, int limit) {
        List<ItemStack> stacks = tagStacks(match, limit);
        int boxWidth = Math.max(24, 16 + Math.max(0, stacks.size() - 1) * 12 + 8);
        guiGraphics.m_280509_(x, y, x + boxWidth, y + 24, COLOR_DARK);
        border(guiGraphics, x, y, boxWidth, 24, COLOR_BORDER_SOFT);
        if (stacks.isEmpty()) {
            guiGraphics.m_280480_(new ItemStack(Items.f_42656_), x + 4, y + 4);
            return;
        }
        for (int index = 0; index < stacks.size(); index++) {
            guiGraphics.m_280480_(stacks.get(index), x + 4 + index * 12, y + 4);
        }
    }

    /**
     * Only # matches are previewed: up to 12 items from x + 116 at a 28 px pitch, stopping before
     * a cell would cross the right edge.
     */
    private void renderCatalogPreview(GuiGraphics guiGraphics, int mouseX, int mouseY, int x, int y, int width, int height) {
        String match = modalCatalogMatch == null ? "" : modalCatalogMatch.m_94155_().trim();
        guiGraphics.m_280509_(x, y, x + width, y + height, COLOR_PANEL);
        border(guiGraphics, x, y, width, height, COLOR_BORDER_SOFT);
        if (!match.startsWith("#")) {
            guiGraphics.m_280056_(f_96547_, "Enter a tag to preview its contents here.", x + 10, y + 21, COLOR_MUTED_FAINT, false);
            return;
        }
        List<ItemStack> stacks = tagStacks(match, 12);
        int total = tagItemCount(match);
        guiGraphics.m_280056_(f_96547_, total + " matching items", x + 10, y + 7, COLOR_MUTED_SOFT, false);
        if (stacks.isEmpty()) {
            guiGraphics.m_280056_(f_96547_, "Tag is empty or unavailable on the client.", x + 10, y + 24, COLOR_WARNING, false);
            return;
        }
        for (int index = 0; index < stacks.size(); index++) {
            int sx = x + 116 + index * 28;
            if (sx + 22 > x + width - 8) break;
            guiGraphics.m_280509_(sx, y + 15, sx + 22, y + 37, COLOR_DARK);
            border(guiGraphics, sx, y + 15, 22, 22, COLOR_BORDER_SOFT);
            guiGraphics.m_280480_(stacks.get(index), sx + 3, y + 18);
        }
    }

    /**
     * Slots outside 0..35, or a missing player, give an empty stack instead of an error.
     */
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
            case "UNCOMMON" -> COLOR_UNCOMMON;
            case "RARE" -> COLOR_RARE;
            case "EPIC" -> COLOR_EPIC;
            case "LEGENDARY" -> COLOR_LEGENDARY;
            default -> COLOR_COMMON;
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

    /**
     * Empty, non-numeric or overflowing text returns fallback; a parsed value is bounded to [min,
     * max] through m_14045_, while the fallback is returned as given.
     */
    private int parseInt(EditBox field, int fallback, int min, int max) {
        try {
            return Mth.m_14045_(Integer.parseInt(field.m_94155_()), min, max);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Accepts bounds in either order and treats negatives as 0: (5, 2) draws from 2..5, and (-3,
     * -1) always gives 0.
     */
    private int randomBetween(int min, int max) {
        int safeMin = Math.max(0, Math.min(min, max));
        int safeMax = Math.max(safeMin, Math.max(min, max));
        return safeMin == safeMax ? safeMin : safeMin + random.nextInt(safeMax - safeMin + 1);
    }

    /**
     * A null text becomes empty and the width is at least 1.
     */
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
        return new Rect(f_97735_ + CONTENT_X + CONTENT_W - 98, f_97736_ + CONTENT_Y + 1, 98, 20);
    }

    /**
     * x = CONTENT_X + 150 + 326 - 188 = 474, in the header of the detail pane; the COPY and + ITEM
     * buttons follow at 534 and 590.
     */
    private Rect editPoolRect() {
        int detailX = f_97735_ + CONTENT_X + POOL_DETAIL_OFFSET;
        return new Rect(detailX + 326 - 188, f_97736_ + CONTENT_Y + 47, 56, 18);
    }

    private Rect duplicatePoolRect() {
        int detailX = f_97735_ + CONTENT_X + POOL_DETAIL_OFFSET;
        return new Rect(detailX + 326 - 128, f_97736_ + CONTENT_Y + 47, 52, 18);
    }

    private Rect addPoolItemRect() {
        int detailX = f_97735_ + CONTENT_X + POOL_DETAIL_OFFSET;
        return new Rect(detailX + 326 - 72, f_97736_ + CONTENT_Y + 47, 64, 18);
    }

    /**
     * y = CONTENT_Y + 111 + 31 * row: entry rows start at 84 + 34 + 50 + 22 = 190, so the 18 px
     * button sits 5 px into each 28 px row.
     */
    private Rect poolEntryEditRect(int visibleRow) {
        int detailX = f_97735_ + CONTENT_X + POOL_DETAIL_OFFSET;
        return new Rect(detailX + 326 - 50, f_97736_ + CONTENT_Y + 111 + visibleRow * 31, 18, 18);
    }

    private Rect poolEntryDeleteRect(int visibleRow) {
        int detailX = f_97735_ + CONTENT_X + POOL_DETAIL_OFFSET;
        return new Rect(detailX + 326 - 28, f_97736_ + CONTENT_Y + 111 + visibleRow * 31, 18, 18);
    }

    /**
     * y = 84 + 34 + 222 - 22 = 318, near the bottom of the 222 px group panel.
     */
    private Rect poolPrevRect() {
        return new Rect(f_97735_ + CONTENT_X + 8, f_97736_ + CONTENT_Y + 34 + 222 - 22, 20, 16);
    }

    private Rect poolNextRect() {
        return new Rect(f_97735_ + CONTENT_X + 142 - 28, f_97736_ + CONTENT_Y + 34 + 222 - 22, 20, 16);
    }

    private Rect poolEntryPrevRect() {
        int detailX = f_97735_ + CONTENT_X + POOL_DETAIL_OFFSET;
        return new Rect(detailX + 326 - 58, f_97736_ + CONTENT_Y + 34 + 222 - 22, 20, 16);
    }

    private Rect poolEntryNextRect() {
        int detailX = f_97735_ + CONTENT_X + POOL_DETAIL_OFFSET;
        return new Rect(detailX + 326 - 34, f_97736_ + CONTENT_Y + 34 + 222 - 22, 20, 16);
    }

    /**
     * Sits right of respawnTimeField on the same line, 84 + 63 + 12 = 159.
     */
    private Rect respawnUnitRect() {
        return new Rect(f_97735_ + CONTENT_X + 360, f_97736_ + CONTENT_Y + 63 + 12, 92, 18);
    }

    private Rect looseRefreshRect() {
        return new Rect(f_97735_ + CONTENT_X + CONTENT_W - 74, f_97736_ + CONTENT_Y + 1, 74, 20);
    }

    private Rect looseMissingRect() {
        return new Rect(f_97735_ + CONTENT_X + 184, f_97736_ + CONTENT_Y + 34, 82, 18);
    }

    private Rect looseSelectVisibleRect() {
        return new Rect(f_97735_ + CONTENT_X + 272, f_97736_ + CONTENT_Y + 34, 100, 18);
    }

    private Rect looseClearSelectionRect() {
        return new Rect(f_97735_ + CONTENT_X + 378, f_97736_ + CONTENT_Y + 34, 88, 18);
    }

    private Rect looseUseProfileRect() {
        return new Rect(f_97735_ + CONTENT_X, f_97736_ + CONTENT_Y + 244, 112, 20);
    }

    private Rect looseTeleportRect() {
        return new Rect(f_97735_ + CONTENT_X + 118, f_97736_ + CONTENT_Y + 244, 70, 20);
    }

    private Rect looseRemoveRect() {
        return new Rect(f_97735_ + CONTENT_X + 194, f_97736_ + CONTENT_Y + 244, 70, 20);
    }

    private Rect looseCleanupRect() {
        return new Rect(f_97735_ + CONTENT_X + 270, f_97736_ + CONTENT_Y + 244, 94, 20);
    }

    private Rect profileExportRect() {
        return new Rect(f_97735_ + CONTENT_X + CONTENT_W - 54, f_97736_ + CONTENT_Y + 2, 50, 17);
    }

    private Rect profileImportRect() {
        return new Rect(f_97735_ + CONTENT_X + CONTENT_W - 110, f_97736_ + CONTENT_Y + 2, 52, 17);
    }

    private Rect profilePresetRect() {
        return new Rect(f_97735_ + CONTENT_X + CONTENT_W - 166, f_97736_ + CONTENT_Y + 2, 52, 17);
    }

    private Rect generateRect() {
        return new Rect(f_97735_ + CONTENT_X + 80, f_97736_ + 88, 72, 20);
    }

    private Rect simulate100Rect() {
        return new Rect(f_97735_ + CONTENT_X + 156, f_97736_ + 88, 62, 20);
    }

    private Rect simulate1000Rect() {
        return new Rect(f_97735_ + CONTENT_X + 156, f_97736_ + 88, 88, 20);
    }

    private Rect simulate10000Rect() {
        return new Rect(f_97735_ + CONTENT_X + 284, f_97736_ + 88, 62, 20);
    }

    private Rect validateRect() {
        return new Rect(f_97735_ + CONTENT_X + 250, f_97736_ + 88, 74, 20);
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

    /**
     * Two layouts, chosen by the same condition as renderDeleteConfirmModal.
     */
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

    /**
     * Close box around the drawn X of each modal; NONE gets an empty rect that contains no point.
     */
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

    /**
     * Half-open like Rect.contains.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Four one-pixel strips inside the given rectangle.
     */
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

    /**
     * Overridden with an empty body; all text is drawn by the methods above.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }
}
