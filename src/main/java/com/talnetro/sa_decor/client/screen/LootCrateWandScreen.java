/*
 * Draws a fixed 400 by 368 layout for choosing a wand mode and a profile, scales it to fit the
 * window, and maps input back into that layout. m_7856_ computes uiScale and the centred
 * screenLeft/screenTop, builds the search field and fills the filter. Rendering and both mouse
 * handlers convert window coordinates through toVirtualX/toVirtualY, so drawing and hit tests
 * share one coordinate space. filteredConfigIndices and scrollIndex are the shared list state:
 * typing rebuilds the filter, the wheel moves the visible window over it, and clicks write the
 * chosen index or mode into the menu before forwarding it through f_91072_.m_105208_.
 */
package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.menu.LootCrateWandMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class LootCrateWandScreen extends AbstractContainerScreen<LootCrateWandMenu> {
    private static final int WIDTH = 400;
    private static final int HEIGHT = 368;
    private static final int HEADER_H = 52;
    private static final int VISIBLE_ROWS = 6;
    private static final int ROW_H = 29;
    private static final float MAX_UI_SCALE = 0.82F;
    private static final float MIN_UI_SCALE = 0.45F;
    private static final String CONTAINER_FONT_ICON = "\uE001";

    private static final int COLOR_BG = 0xFF0D1012;
    private static final int COLOR_PANEL = 0xFF171B1E;
    private static final int COLOR_PANEL_2 = 0xFF1D2327;
    private static final int COLOR_PANEL_3 = 0xFF242B30;
    private static final int COLOR_DARK = 0xFF101416;
    private static final int COLOR_BORDER = 0xFF3A4449;
    private static final int COLOR_BORDER_SOFT = 0xFF2C353A;
    private static final int COLOR_TEXT = 0xFFE9EEEF;
    private static final int COLOR_MUTED = 0xFF95A0A6;
    private static final int COLOR_MUTED_SOFT = 0xB895A0A6;
    private static final int COLOR_MUTED_FAINT = 0x8895A0A6;
    private static final int COLOR_ACCENT_LIGHT = 0xFF78A8C5;
    private static final int COLOR_ACCENT_DARK = 0xFF355D74;

    /**
     * Absolute positions into the menu's getConfigIds list, kept in ascending order and rebuilt
     * from scratch by refreshFilter, so rows and clicks can map a visible slot back to the real
     * profile index.
     */
    private final List<Integer> filteredConfigIndices = new ArrayList<>();

    private EditBox searchField;
    /**
     * Position in filteredConfigIndices of the top visible row, kept within 0..max(0, size -
     * VISIBLE_ROWS) by every method that writes it.
     */
    private int scrollIndex;
    private float uiScale = 1.0F;
    private int screenLeft;
    private int screenTop;

    public LootCrateWandScreen(LootCrateWandMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
        this.f_97731_ = 10000;
        this.f_97729_ = 10000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The scale is the smaller of the width and height fits, each floored at MIN_UI_SCALE,
        // then capped at MAX_UI_SCALE. For a 480 by 300 window the width fit is (480-16)/400 =
        // 1.16 and the height fit is (300-16)/368 ≈ 0.772, so uiScale ≈ 0.772.
        this.uiScale = Math.min(MAX_UI_SCALE, Math.min(
                Math.max(MIN_UI_SCALE, (this.f_96543_ - 16.0F) / (float) WIDTH),
                Math.max(MIN_UI_SCALE, (this.f_96544_ - 16.0F) / (float) HEIGHT)));
        // Centres the scaled panel; with the 480 by 300 example this gives screenLeft = round((480
        // - 308.7) / 2) = 86 and screenTop = round((300 - 284) / 2) = 8.
        this.screenLeft = Math.round((this.f_96543_ - (float) WIDTH * this.uiScale) / 2.0F);
        this.screenTop = Math.round((this.f_96544_ - (float) HEIGHT * this.uiScale) / 2.0F);

        // Widgets are laid out in unscaled screen-local coordinates, so the origin is reset temporarily.
        int actualLeft = this.f_97735_;
        int actualTop = this.f_97736_;
        this.f_97735_ = 0;
        this.f_97736_ = 0;

        // The field sits at virtual (26, 111), which is inside the panel drawn by m_7286_ because
        // both use the same zeroed offsets and the same scaling.
        this.searchField = this.m_142416_(new EditBox(this.f_96547_, 26, 111, 338, 20,
                Component.m_237113_("Search profiles")));
        this.searchField.m_94199_(64);
        this.searchField.m_257771_(Component.m_237113_("Search profiles..."));
        this.searchField.m_94202_(COLOR_TEXT);
        this.searchField.m_94205_(COLOR_MUTED);
        // Any text change returns the list to its top before refiltering, so a narrower result
        // never starts scrolled past its end.
        this.searchField.m_94151_(value -> {
            this.scrollIndex = 0;
            this.refreshFilter();
        });
        // The filter must exist before syncScrollToSelection, which looks up the selected index
        // inside filteredConfigIndices.
        this.refreshFilter();
        this.syncScrollToSelection();

        this.f_97735_ = actualLeft;
        this.f_97736_ = actualTop;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Runs before the pose is scaled, so this call still works in real window coordinates.
        this.m_280273_(guiGraphics);
        double virtualMouseX = this.toVirtualX(mouseX);
        double virtualMouseY = this.toVirtualY(mouseY);

        // Zeroing f_97735_/f_97736_ while drawing keeps the inherited offsets from being added on
        // top of the pose translation; they are restored after the pop.
        int actualLeft = this.f_97735_;
        int actualTop = this.f_97736_;
        this.f_97735_ = 0;
        this.f_97736_ = 0;

        // Push and pop must stay paired, or the translation and scale would leak into everything
        // drawn after this screen.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_((float) this.screenLeft, (float) this.screenTop, 0.0F);
        guiGraphics.m_280168_().m_85841_(this.uiScale, this.uiScale, 1.0F);
        // The mouse is passed in virtual coordinates, so hover checks in the tabs and rows compare
        // against the same unscaled rectangles they draw.
        this.m_7286_(guiGraphics, partialTick, (int) virtualMouseX, (int) virtualMouseY);
        if (this.searchField != null && this.searchField.f_93624_) {
            this.searchField.m_88315_(guiGraphics, (int) virtualMouseX, (int) virtualMouseY, partialTick);
        }
        guiGraphics.m_280168_().m_85849_();

        this.f_97735_ = actualLeft;
        this.f_97736_ = actualTop;
    }

    /**
     * Draws nothing; every label this class draws comes from m_7286_ and its helpers.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.m_280509_(6, 6, WIDTH + 6, HEIGHT + 6, 0x99000000);
        guiGraphics.m_280509_(0, 0, WIDTH, HEIGHT, COLOR_BG);
        border(guiGraphics, 0, 0, WIDTH, HEIGHT, COLOR_BORDER);

        guiGraphics.m_280509_(1, 1, WIDTH - 1, HEADER_H, COLOR_PANEL_2);
        drawIconPanel(guiGraphics, 14, 10);
        guiGraphics.m_280056_(this.f_96547_, "LOOT CRATE WAND", 52, 12, COLOR_TEXT, false);
        guiGraphics.m_280056_(this.f_96547_, "SELECT MODE AND PROFILE", 52, 27, COLOR_MUTED_SOFT, false);

        int currentX = 220;
        int currentY = 9;
        int currentW = 166;
        guiGraphics.m_280509_(currentX + 2, currentY + 2, currentX + currentW + 2, currentY + 34, 0x55000000);
        guiGraphics.m_280509_(currentX, currentY, currentX + currentW, currentY + 34, COLOR_PANEL);
        border(guiGraphics, currentX, currentY, currentW, 34, COLOR_BORDER_SOFT);
        guiGraphics.m_280509_(currentX, currentY, currentX + 4, currentY + 34, COLOR_ACCENT_LIGHT);
        drawContainerFontIcon(guiGraphics, currentX + 12, currentY + 10, 1.15F);
        guiGraphics.m_280056_(this.f_96547_, "CURRENT PROFILE", currentX + 32, currentY + 6, COLOR_MUTED_SOFT, false);
        String selected = this.f_97732_.getSelectedConfigId();
        // A blank selected id shows as "None"; the id is clipped to 166 - 42 = 124 pixels so it
        // stays inside the card.
        guiGraphics.m_280056_(this.f_96547_, clip(selected.isBlank() ? "None" : selected, currentW - 42), currentX + 32,
                currentY + 19, COLOR_TEXT, false);

        this.renderModeTabs(guiGraphics, mouseX, mouseY);

        int panelX = 14;
        int panelY = 91;
        int panelW = 372;
        int panelH = 253;
        guiGraphics.m_280509_(panelX + 3, panelY + 3, panelX + panelW + 3, panelY + panelH + 3, 0x55000000);
        guiGraphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, COLOR_PANEL);
        border(guiGraphics, panelX, panelY, panelW, panelH, COLOR_BORDER_SOFT);
        guiGraphics.m_280509_(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + 21, COLOR_PANEL_2);
        guiGraphics.m_280509_(panelX + 1, panelY + 1, panelX + 4, panelY + 21, COLOR_ACCENT_DARK);
        guiGraphics.m_280056_(this.f_96547_, "PROFILES", panelX + 12, panelY + 7, COLOR_TEXT, false);
        String count = Integer.toString(this.filteredConfigIndices.size());
        // Right-aligns the filtered count by subtracting its rendered width from the panel's inner
        // right edge.
        guiGraphics.m_280056_(this.f_96547_, count, panelX + panelW - 12 - this.f_96547_.m_92895_(count), panelY + 7,
                COLOR_MUTED_SOFT, false);

        this.renderRows(guiGraphics, mouseX, mouseY);
        this.renderScrollBar(guiGraphics);

        // The hint text follows the menu's selected mode, not the tab under the mouse.
        String helper = this.f_97732_.getSelectedMode() == LootCrateWandItem.WandMode.LOOSE_LOOT
                ? "Right-click any block to apply. Shift-click removes the marker."
                : "Right-click a container to apply. Shift-click marks it locked.";
        guiGraphics.m_280056_(this.f_96547_, this.clip(helper, panelW - 24), panelX + 12, panelY + panelH - 17,
                COLOR_MUTED_FAINT, false);
        guiGraphics.m_280056_(this.f_96547_, "ESC close", 332, 354, COLOR_MUTED_SOFT, false);
    }

    /**
     * When the menu target is not WAND, one full-width tab is drawn as active with no hover state,
     * and m_6375_ ignores tab clicks under the same check.
     */
    private void renderModeTabs(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int y = 60;
        int x = 14;
        int gap = 8;
        // Each tab is (400 - 28 - 8) / 2 = 182 wide, so the tabs span x 14..196 and 204..386,
        // matching the hit boxes in m_6375_.
        int width = (WIDTH - 28 - gap) / 2;
        if (this.f_97732_.getTarget() != LootCrateWandMenu.Target.WAND) {
            this.drawModeTab(guiGraphics, x, y, width * 2 + gap, "CONTAINER ITEM", true, false);
            return;
        }
        boolean container = this.f_97732_.getSelectedMode() == LootCrateWandItem.WandMode.CONTAINER;
        this.drawModeTab(guiGraphics, x, y, width, "CONTAINER", container, inside(mouseX, mouseY, x, y, width, 24));
        this.drawModeTab(guiGraphics, x + width + gap, y, width, "LOOSE LOOT", !container,
                inside(mouseX, mouseY, x + width + gap, y, width, 24));
    }

    private void drawModeTab(GuiGraphics guiGraphics, int x, int y, int width, String text, boolean active,
            boolean hovered) {
        guiGraphics.m_280509_(x + 2, y + 2, x + width + 2, y + 26, 0x44000000);
        guiGraphics.m_280509_(x, y, x + width, y + 24,
                active ? COLOR_ACCENT_DARK : hovered ? COLOR_PANEL_3 : COLOR_PANEL);
        border(guiGraphics, x, y, width, 24, active ? COLOR_ACCENT_LIGHT : COLOR_BORDER_SOFT);
        if (active) {
            guiGraphics.m_280509_(x, y + 21, x + width, y + 24, COLOR_ACCENT_LIGHT);
        }
        guiGraphics.m_280137_(this.f_96547_, text, x + width / 2, y + 8, active ? COLOR_TEXT : COLOR_MUTED_SOFT);
    }

    /**
     * Rows are 25 high on a 29-pixel pitch, leaving 4-pixel gaps; clickedProfile uses the same
     * geometry, so the gaps select nothing.
     */
    private void renderRows(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        List<String> ids = this.f_97732_.getConfigIds();
        int selectedIndex = this.f_97732_.getSelectedIndex();
        int rowX = 26;
        int rowY = 139;
        int rowW = 332;
        if (this.filteredConfigIndices.isEmpty()) {
            guiGraphics.m_280137_(this.f_96547_, "No profiles found", 200, rowY + 58, COLOR_MUTED_SOFT);
            return;
        }

        int maxScroll = Math.max(0, this.filteredConfigIndices.size() - VISIBLE_ROWS);
        // The scroll position is clamped again while drawing, so a list that shrank since the last
        // filter never reads past its end.
        this.scrollIndex = Mth.m_14045_(this.scrollIndex, 0, maxScroll);
        for (int visible = 0; visible < VISIBLE_ROWS; visible++) {
            int filteredIndex = this.scrollIndex + visible;
            if (filteredIndex >= this.filteredConfigIndices.size()) {
                break;
            }
            int absoluteIndex = this.filteredConfigIndices.get(filteredIndex);
            int y = rowY + visible * ROW_H;
            boolean selected = absoluteIndex == selectedIndex;
            boolean hovered = inside(mouseX, mouseY, rowX, y, rowW, 25);
            guiGraphics.m_280509_(rowX + 2, y + 2, rowX + rowW + 2, y + 27, 0x44000000);
            guiGraphics.m_280509_(rowX, y, rowX + rowW, y + 25,
                    selected ? COLOR_ACCENT_DARK : hovered ? COLOR_PANEL_3 : COLOR_DARK);
            border(guiGraphics, rowX, y, rowW, 25, selected ? COLOR_ACCENT_LIGHT : COLOR_BORDER_SOFT);
            if (selected) {
                guiGraphics.m_280509_(rowX, y, rowX + 4, y + 25, COLOR_ACCENT_LIGHT);
            }
            drawContainerFontIcon(guiGraphics, rowX + 10, y + 7, 1.0F);
            // The selected row clips its id to 220 instead of 284 pixels to leave room for the
            // SELECTED tag drawn near the right edge.
            guiGraphics.m_280056_(this.f_96547_, clip(ids.get(absoluteIndex), selected ? rowW - 112 : rowW - 48),
                    rowX + 32, y + 9, COLOR_TEXT, false);
            if (selected) {
                guiGraphics.m_280056_(this.f_96547_, "SELECTED", rowX + rowW - 62, y + 9, COLOR_MUTED_SOFT, false);
            }
        }
    }

    /**
     * With six or fewer entries there is nothing to scroll, and the whole track is filled instead
     * of drawing a handle.
     */
    private void renderScrollBar(GuiGraphics guiGraphics) {
        int maxScroll = Math.max(0, this.filteredConfigIndices.size() - VISIBLE_ROWS);
        int trackX = 365;
        int trackY = 139;
        int trackH = 170;
        guiGraphics.m_280509_(trackX, trackY, trackX + 5, trackY + trackH, COLOR_DARK);
        border(guiGraphics, trackX, trackY, 5, trackH, COLOR_BORDER_SOFT);
        if (maxScroll <= 0) {
            guiGraphics.m_280509_(trackX + 1, trackY + 1, trackX + 4, trackY + trackH - 1, COLOR_PANEL_3);
            return;
        }
        // The handle is proportional to the visible share, with a floor of 22. With 12 entries,
        // handleH = 170 * 6 / 12 = 85 and travel = 85; at scrollIndex 3 of maxScroll 6, handleY =
        // 139 + round(42.5) = 182.
        int handleH = Math.max(22, trackH * VISIBLE_ROWS / this.filteredConfigIndices.size());
        int travel = trackH - handleH;
        int handleY = trackY + Math.round((float) this.scrollIndex / maxScroll * travel);
        guiGraphics.m_280509_(trackX + 1, handleY + 1, trackX + 4, handleY + handleH - 1, COLOR_ACCENT_LIGHT);
    }

    private void drawIconPanel(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280509_(x + 2, y + 2, x + 34, y + 34, 0x55000000);
        guiGraphics.m_280509_(x, y, x + 32, y + 32, COLOR_DARK);
        border(guiGraphics, x, y, 32, 32, COLOR_BORDER_SOFT);
        drawContainerFontIcon(guiGraphics, x + 8, y + 7, 1.35F);
    }

    /**
     * Matching is a case-insensitive substring test on the trimmed query. A blank query keeps
     * every index, and duplicate ids are each kept.
     */
    private void refreshFilter() {
        this.filteredConfigIndices.clear();
        String query = this.searchField == null ? ""
                : this.searchField.m_94155_().trim().toLowerCase(Locale.ROOT);
        List<String> ids = this.f_97732_.getConfigIds();
        for (int index = 0; index < ids.size(); index++) {
            // For ids "Desert_Tomb", "tomb_small", "Village" and the query " TOMB ", the query
            // becomes "tomb" and indices 0 and 1 are kept.
            if (query.isBlank() || ids.get(index).toLowerCase(Locale.ROOT).contains(query)) {
                this.filteredConfigIndices.add(index);
            }
        }
        this.scrollIndex = Mth.m_14045_(this.scrollIndex, 0, Math.max(0, this.filteredConfigIndices.size() - VISIBLE_ROWS));
    }

    /**
     * Scrolls only as far as needed to bring the selected profile into view, and does nothing when
     * the selection is filtered out.
     */
    private void syncScrollToSelection() {
        int filtered = this.filteredConfigIndices.indexOf(this.f_97732_.getSelectedIndex());
        if (filtered < 0) {
            return;
        }
        if (filtered < this.scrollIndex) {
            this.scrollIndex = filtered;
        } else if (filtered >= this.scrollIndex + VISIBLE_ROWS) {
            // With the selection at filtered position 9 and scrollIndex 0, scrollIndex becomes 4,
            // so positions 4..9 show and the selection is the last visible row.
            this.scrollIndex = filtered - VISIBLE_ROWS + 1;
        }
    }

    /**
     * Every path returns true and the superclass handler is never called, so clicks are handled
     * only by the regions tested here.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        double virtualX = this.toVirtualX(mouseX);
        double virtualY = this.toVirtualY(mouseY);
        // A left click on the search field focuses it and ends handling; any other click clears
        // field focus first, so typing stops once the user clicks elsewhere.
        if (button == 0 && this.searchField != null && this.searchField.m_6375_(virtualX, virtualY, button)) {
            this.searchField.m_93692_(true);
            this.m_7522_(this.searchField);
            return true;
        }
        if (this.searchField != null) {
            this.searchField.m_93692_(false);
        }
        this.m_7522_(null);
        if (button == 0 && this.f_97732_.getTarget() == LootCrateWandMenu.Target.WAND) {
            // These rectangles repeat the tab geometry from renderModeTabs; if tab sizes change
            // there, they must change here too.
            if (inside(virtualX, virtualY, 14, 60, 182, 24)) {
                selectMode(LootCrateWandItem.WandMode.CONTAINER, LootCrateWandMenu.BUTTON_MODE_CONTAINER);
                return true;
            }
            if (inside(virtualX, virtualY, 204, 60, 182, 24)) {
                selectMode(LootCrateWandItem.WandMode.LOOSE_LOOT, LootCrateWandMenu.BUTTON_MODE_LOOSE_LOOT);
                return true;
            }
        }
        if (button == 0) {
            // clickedProfile returns an absolute index, so the menu receives the real position in
            // getConfigIds rather than the row slot.
            int clicked = this.clickedProfile(virtualX, virtualY);
            if (clicked >= 0) {
                this.f_97732_.setClientSelectedIndex(clicked);
                if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, clicked);
                }
                this.syncScrollToSelection();
                playClick();
                return true;
            }
        }
        return true;
    }

    /**
     * Updates the client-side mode first so the next frame shows it, then forwards buttonId
     * through the same call used for profile clicks.
     */
    private void selectMode(LootCrateWandItem.WandMode mode, int buttonId) {
        this.f_97732_.setClientSelectedMode(mode);
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, buttonId);
        }
        playClick();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double virtualX = this.toVirtualX(mouseX);
        double virtualY = this.toVirtualY(mouseY);
        // Only the wheel inside this virtual rectangle scrolls; outside it the event is still
        // consumed.
        if (inside(virtualX, virtualY, 24, 166, 348, VISIBLE_ROWS * ROW_H)) {
            // Math.signum turns any wheel delta into a single row step; a positive delta moves
            // toward the top of the list.
            this.scrollIndex = Mth.m_14045_(this.scrollIndex - (int) Math.signum(delta), 0,
                    Math.max(0, this.filteredConfigIndices.size() - VISIBLE_ROWS));
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // This key closes the screen; every other key is consumed, going to the search field only
        // while it has focus.
        if (keyCode == 256) {
            this.m_7379_();
            return true;
        }
        if (this.searchField != null && this.searchField.m_93696_()) {
            this.searchField.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Characters reach the search field only while it is focused; otherwise they are consumed
        // unused.
        if (this.searchField != null && this.searchField.m_93696_()) {
            return this.searchField.m_5534_(codePoint, modifiers);
        }
        return true;
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Consumes every key release without acting on it.
        return true;
    }

    /**
     * Mirrors the row loop in renderRows and returns -1 when the point is on no visible row.
     */
    private int clickedProfile(double mouseX, double mouseY) {
        int rowX = 26;
        int rowY = 139;
        int rowW = 332;
        for (int visible = 0; visible < VISIBLE_ROWS; visible++) {
            int filteredIndex = this.scrollIndex + visible;
            if (filteredIndex >= this.filteredConfigIndices.size()) {
                break;
            }
            int y = rowY + visible * ROW_H;
            if (inside(mouseX, mouseY, rowX, y, rowW, 25)) {
                return this.filteredConfigIndices.get(filteredIndex);
            }
        }
        return -1;
    }

    /**
     * Inverse of the render transform: with screenLeft 86 and uiScale ≈ 0.772, a window x of 200
     * maps to (200 - 86) / 0.772 ≈ 147.7.
     */
    private double toVirtualX(double mouseX) {
        return (mouseX - this.screenLeft) / this.uiScale;
    }

    private double toVirtualY(double mouseY) {
        return (mouseY - this.screenTop) / this.uiScale;
    }

    private String clip(String text, int width) {
        // A null text is drawn as empty, and the width is floored at 1 so a negative width never
        // reaches m_92834_.
        return this.f_96547_.m_92834_(text == null ? "" : text, Math.max(1, width));
    }

    /**
     * The glyph is drawn as text under its own push and pop, so its scale affects only this
     * string; y gets 2 pixels of extra offset.
     */
    private void drawContainerFontIcon(GuiGraphics guiGraphics, int x, int y, float scale) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_((float) x, (float) (y + 2), 0.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(this.f_96547_, CONTAINER_FONT_ICON, 0, 0, 0xFFFFFFFF, false);
        guiGraphics.m_280168_().m_85849_();
    }

    private void playClick() {
        Minecraft minecraft = this.f_96541_;
        if (minecraft != null) {
            // Skipped when f_96541_ is null, so no sound is played then.
            minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12490_.m_203334_(), 1.0F));
        }
    }

    /**
     * The bounds are half-open: a 182-wide tab at x 14 accepts 14 up to but not including 196.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Draws four 1-pixel edges inside the given box, overlapping at the corners.
     */
    private static void border(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
}
