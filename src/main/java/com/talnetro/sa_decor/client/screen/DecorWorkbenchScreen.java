/*
 * Client screen for the decor workbench menu: it draws a category column, a scrollable four-by-six
 * recipe grid, an enlarged preview of the chosen recipe, a craft button and a materials-only
 * toggle, and turns presses on them into button ids sent to the server. Each frame first runs
 * syncCategoryScroll, which rebuilds the cached, availability-sorted recipe list when the
 * category, the filter or the inventory fingerprint changes, and then clamps the scroll window and
 * corrects the selection against that list. Drawing, hit-testing and tooltips all read the same
 * cache (cachedRecipes, cachedRecipeIds, cachedCraftableRecipeIds) and the same startIndex, so the
 * grid that is drawn and the grid that is clicked use identical cell positions. Recipe and
 * category picks are applied to the menu locally and also sent in a
 * ServerboundDecorWorkbenchButtonPacket, while a craft press is only sent.
 */
package com.talnetro.sa_decor.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.common.menu.DecorWorkbenchMenu;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchCategory;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipe;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipes;
import com.talnetro.sa_decor.common.workbench.IngredientCost;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundDecorWorkbenchButtonPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class DecorWorkbenchScreen extends AbstractContainerScreen<DecorWorkbenchMenu> {
    /**
     * Each texture below is passed to m_280163_ with the drawn width and height repeated as the
     * last two size arguments, so every image is drawn whole at the pixel size used where it is
     * drawn.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/background.png"
    );
    private static final ResourceLocation CATEGORY_SLOT_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/category_slot.png"
    );
    private static final ResourceLocation CATEGORY_SLOT_SELECTED_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/category_slot_selected.png"
    );
    private static final ResourceLocation RECIPE_SLOT_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/recipe_slot.png"
    );
    private static final ResourceLocation RECIPE_SLOT_SELECTED_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/recipe_slot_selected.png"
    );
    private static final ResourceLocation PREVIEW_SLOT_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/preview_slot.png"
    );
    private static final ResourceLocation CRAFT_BUTTON_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/craft_button.png"
    );
    private static final ResourceLocation CRAFT_BUTTON_HOVER_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/craft_button_hover.png"
    );
    private static final ResourceLocation CRAFT_BUTTON_DISABLED_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/craft_button_disabled.png"
    );
    private static final ResourceLocation SCROLLBAR_TRACK_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/scrollbar_track.png"
    );
    private static final ResourceLocation SCROLLBAR_HANDLE_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/scrollbar_handle.png"
    );
    private static final ResourceLocation SCROLLBAR_HANDLE_HOVER_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/scrollbar_handle_hover.png"
    );
    private static final ResourceLocation SCROLLBAR_HANDLE_ACTIVE_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/scrollbar_handle_active.png"
    );
    private static final ResourceLocation MATERIALS_FILTER_OFF_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/materials_filter_off.png"
    );
    private static final ResourceLocation MATERIALS_FILTER_OFF_HOVER_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/materials_filter_off_hover.png"
    );
    private static final ResourceLocation MATERIALS_FILTER_ON_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/materials_filter_on.png"
    );
    private static final ResourceLocation MATERIALS_FILTER_ON_HOVER_TEXTURE = new ResourceLocation(
            "sa_decor",
            "textures/gui/decor_workbench/materials_filter_on_hover.png"
    );

    /**
     * Copied into f_97726_ and f_97727_ by the constructor, and also used as the draw size of
     * BACKGROUND_TEXTURE.
     */
    private static final int BG_W = 248;
    private static final int BG_H = 236;

    private static final int TITLE_Y = 5;
    private static final int TITLE_CENTER_X = 124;
    private static final int LEFT_PANEL_CENTER_X = 79;
    private static final int CATEGORY_LABEL_Y = 25;

    /**
     * Category slots stack downward in one column, each 25 pixels (CATEGORY_SIZE + CATEGORY_GAP)
     * below the previous one, so the slot at index 2 starts 82 pixels from the top.
     */
    private static final int CATEGORY_X = 9;
    private static final int CATEGORY_Y = 32;
    private static final int CATEGORY_SIZE = 18;
    private static final int CATEGORY_GAP = 7;

    /**
     * The 16-pixel item icon is drawn at double scale, so its 32 pixels plus the 4-pixel inset on
     * each side fill the 40-pixel slot exactly.
     */
    private static final int PREVIEW_SLOT_X = 59;
    private static final int PREVIEW_SLOT_Y = 41;
    private static final int PREVIEW_SLOT_SIZE = 40;
    private static final int PREVIEW_ICON_X = PREVIEW_SLOT_X + 4;
    private static final int PREVIEW_ICON_Y = PREVIEW_SLOT_Y + 4;

    private static final int PREVIEW_NAME_Y = 90;
    private static final int PREVIEW_NAME_MAX_WIDTH = 94;

    /**
     * The craft button and the materials filter share this row; their x positions come from
     * getCraftButtonX and getMaterialsFilterX.
     */
    private static final int CRAFT_Y = 112;
    private static final int CRAFT_W = 60;
    private static final int CRAFT_H = 18;
    private static final int MATERIALS_FILTER_SIZE = 18;
    private static final int MATERIALS_FILTER_GAP = 4;
    /**
     * Grid cell at local index 9 sits in column 1, row 2, which is 153 by 59 relative to the
     * screen's top-left offset.
     */
    private static final int GRID_X = 135;
    private static final int GRID_Y = 23;
    private static final int GRID_COLUMNS = 4;
    private static final int GRID_ROWS = 6;
    private static final int GRID_CELL = 18;
    /**
     * Must equal GRID_COLUMNS: scroll math turns rows into list indices with this value while the
     * grid lays cells out with GRID_COLUMNS.
     */
    private static final int RECIPES_PER_ROW = 4;
    private static final int RECIPES_PER_VIEW = GRID_COLUMNS * GRID_ROWS;

    /**
     * The handle can travel SCROLLBAR_HEIGHT - SCROLLBAR_HANDLE_HEIGHT = 95 pixels down the track.
     */
    private static final int SCROLLBAR_X = 218;
    private static final int SCROLLBAR_Y = 24;
    private static final int SCROLLBAR_HEIGHT = 110;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_HANDLE_HEIGHT = 15;

    private static final int TEXT_TITLE = 0xFF3C2B1F;
    private static final int TEXT_NORMAL = 0xFFF4F1EA;
    private static final int TEXT_MUTED = 0xFFF4F1EA;
    private static final int TEXT_ACCENT = 0xFFFFFFFF;

    /**
     * Recipe tooltips use the blue pair when the recipe is in cachedCraftableRecipeIds and the red
     * pair otherwise.
     */
    private static final int TOOLTIP_BG_BLUE = 0xD918253D;
    private static final int TOOLTIP_BORDER_BLUE = 0xFF47638E;
    private static final int TOOLTIP_BG_RED = 0xD93A1717;
    private static final int TOOLTIP_BORDER_RED = 0xFF9A3B3B;

    /**
     * Scroll position as a fraction from 0 (top) to 1 (bottom); updateStartIndex converts it into
     * startIndex.
     */
    private float scrollOffs;
    private boolean scrolling;
    /**
     * Index into cachedRecipes of the first recipe shown; always set as a whole number of rows
     * times RECIPES_PER_ROW.
     */
    private int startIndex;
    /**
     * Category seen on the previous frame, compared by syncCategoryScroll to detect a change made
     * by the menu.
     */
    private DecorWorkbenchCategory lastCategory;
    /**
     * When true, the list keeps only recipes for which at least one ingredient is present or
     * usable in the inventory.
     */
    private boolean materialsOnly;
    /**
     * Sorted, filtered recipes for the cached category; cachedRecipeIds holds the same ids for
     * fast membership tests.
     */
    private List<DecorWorkbenchRecipe> cachedRecipes = List.of();
    private Set<Integer> cachedRecipeIds = Set.of();
    private Set<Integer> cachedCraftableRecipeIds = Set.of();
    /**
     * Output stacks keyed by recipe id, built once on first request and reused by the grid,
     * preview, tooltip title and category icons.
     */
    private final Map<Integer, ItemStack> outputStackCache = new HashMap<>();
    /**
     * One icon per category, indexed by ordinal and rebuilt as a whole whenever the icon cycle
     * advances.
     */
    private final ItemStack[] categoryIconCache = new ItemStack[DecorWorkbenchCategory.values().length];
    private DecorWorkbenchCategory cachedRecipesCategory;
    private boolean cachedMaterialsOnly;
    /**
     * Inventory fingerprint that the current cache was built from; Long.MIN_VALUE marks it as
     * unset.
     */
    private long cachedInventorySignature = Long.MIN_VALUE;
    /**
     * Starts at Integer.MIN_VALUE so the first call to getCyclingCategoryIcon, with cycle 0 or
     * more, always fills the icon cache.
     */
    private int cachedCategoryIconCycle = Integer.MIN_VALUE;
    /**
     * False until the first rebuild and after invalidateRecipeCache, forcing
     * refreshRecipeCacheIfNeeded to rebuild regardless of the other keys.
     */
    private boolean recipeCacheInitialized;

    public DecorWorkbenchScreen(DecorWorkbenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = BG_W;
        this.f_97727_ = BG_H;
        // Push the default title and inventory labels out of view
        this.f_97731_ = 10000;
        this.f_97729_ = 10000;
        // Seeding from the menu keeps the first frame from counting as a category change and
        // needlessly resetting scroll.
        this.lastCategory = menu.getSelectedCategory();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Runs before any drawing so every draw and hit-test in this frame sees the refreshed
        // cache and a clamped startIndex.
        syncCategoryScroll();
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Called after the super call so the custom tooltips paint over everything else drawn this
        // frame.
        this.renderCustomTooltips(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.enableBlend();
        // The background goes first; each later call layers its widgets on top of it.
        guiGraphics.m_280163_(BACKGROUND_TEXTURE, this.f_97735_, this.f_97736_, 0.0F, 0.0F, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
        renderCategoryButtons(guiGraphics);
        renderSelectedRecipe(guiGraphics);
        renderRecipeGrid(guiGraphics);
        renderScrollbar(guiGraphics, mouseX, mouseY);
        renderCraftButton(guiGraphics, mouseX, mouseY);
        renderMaterialsFilterButton(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title is drawn without shadow in the dark title colour; the category name below it
        // uses a shadow.
        drawCenteredString(guiGraphics, this.f_96547_, this.f_96539_, TITLE_CENTER_X, TITLE_Y, TEXT_TITLE);
        drawCenteredStringShadow(
                guiGraphics,
                this.f_96547_,
                this.f_97732_.getSelectedCategory().getDisplayName(),
                LEFT_PANEL_CENTER_X,
                CATEGORY_LABEL_Y,
                TEXT_MUTED
        );

        DecorWorkbenchRecipe recipe = getDisplayedSelectedRecipe();

        if (recipe != null) {
            // The preview name is wrapped to 94 pixels and at most two lines are shown, 10 pixels
            // apart and scaled to 0.85; longer names are cut after the second line.
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(getRecipeStack(recipe).m_41786_(), PREVIEW_NAME_MAX_WIDTH);

            for (int index = 0; index < Math.min(2, lines.size()); index++) {
                drawCenteredScaledStringShadow(
                        guiGraphics,
                        this.f_96547_,
                        lines.get(index),
                        LEFT_PANEL_CENTER_X,
                        PREVIEW_NAME_Y + index * 10,
                        0.85F,
                        TEXT_MUTED
                );
            }
        }
    }

    /**
     * Keeps scroll state and selection consistent with the menu: a category change resets scroll
     * to the top and invalidates the cache, the cache is refreshed, the scroll is clamped to the
     * new row count, and the selection is corrected only when the list actually changed.
     */
    private void syncCategoryScroll() {
        DecorWorkbenchCategory current = this.f_97732_.getSelectedCategory();
        boolean categoryChanged = current != this.lastCategory;

        if (categoryChanged) {
            this.lastCategory = current;
            this.scrollOffs = 0.0F;
            this.startIndex = 0;
            invalidateRecipeCache();
        }

        // Refresh after invalidation so a changed category always rebuilds, even if the inventory
        // fingerprint is unchanged.
        boolean recipesChanged = refreshRecipeCacheIfNeeded();
        // Clamping must follow the refresh because the recipe count, and so the largest valid
        // startIndex, may have changed.
        clampScroll();

        if (categoryChanged || recipesChanged) {
            // Limited to real changes so that ensureSelectedRecipeVisible does not send a
            // selection packet on every frame.
            ensureSelectedRecipeVisible();
        }
    }

    /**
     * Draws one slot per category value in the fixed column, highlighting the menu's selected
     * category.
     */
    private void renderCategoryButtons(GuiGraphics guiGraphics) {
        DecorWorkbenchCategory selected = this.f_97732_.getSelectedCategory();
        DecorWorkbenchCategory[] categories = DecorWorkbenchCategory.values();

        for (int index = 0; index < categories.length; index++) {
            int x = this.f_97735_ + CATEGORY_X;
            int y = this.f_97736_ + CATEGORY_Y + index * (CATEGORY_SIZE + CATEGORY_GAP);
            boolean active = categories[index] == selected;

            guiGraphics.m_280163_(active ? CATEGORY_SLOT_SELECTED_TEXTURE : CATEGORY_SLOT_TEXTURE, x, y, 0.0F, 0.0F, CATEGORY_SIZE, CATEGORY_SIZE, CATEGORY_SIZE, CATEGORY_SIZE);
            // Offset by one pixel so the 16-pixel icon sits centred in the 18-pixel slot.
            guiGraphics.m_280480_(getCyclingCategoryIcon(categories[index]), x + 1, y + 1);
        }
    }

    /**
     * Each category icon shows one of its recipes' outputs, stepping through them over time;
     * categories without recipes fall back to createIconStack.
     */
    private ItemStack getCyclingCategoryIcon(DecorWorkbenchCategory category) {
        // Without the objects needed to read a tick count, the tick is treated as 0 and the first
        // recipe is shown.
        int tick = this.f_96541_ != null && this.f_96541_.f_91074_ != null ? this.f_96541_.f_91074_.f_19797_ : 0;
        // The icon advances to the next recipe of its category once per second
        int cycle = tick / 20;

        if (cycle != cachedCategoryIconCycle) {
            cachedCategoryIconCycle = cycle;

            for (DecorWorkbenchCategory value : DecorWorkbenchCategory.values()) {
                List<DecorWorkbenchRecipe> recipes = DecorWorkbenchRecipes.getByCategory(value);
                ItemStack icon = recipes.isEmpty()
                        ? value.createIconStack()
                        : getRecipeStack(recipes.get(Math.floorMod(cycle, recipes.size())));
                categoryIconCache[value.ordinal()] = icon;
            }
        }

        ItemStack cached = categoryIconCache[category.ordinal()];
        // Null only before the cache is filled, so the default icon covers that gap.
        return cached == null ? category.createIconStack() : cached;
    }

    /**
     * Shows the recipe from getDisplayedSelectedRecipe, which may be the first visible recipe
     * rather than the menu's selection when the latter is filtered out.
     */
    private void renderSelectedRecipe(GuiGraphics guiGraphics) {
        DecorWorkbenchRecipe recipe = getDisplayedSelectedRecipe();

        if (recipe == null) {
            return;
        }

        guiGraphics.m_280163_(PREVIEW_SLOT_TEXTURE, this.f_97735_ + PREVIEW_SLOT_X, this.f_97736_ + PREVIEW_SLOT_Y, 0.0F, 0.0F, PREVIEW_SLOT_SIZE, PREVIEW_SLOT_SIZE, PREVIEW_SLOT_SIZE, PREVIEW_SLOT_SIZE);
        PoseStack pose = guiGraphics.m_280168_();
        // The push and matching pop confine the translate and scale to this one icon.
        pose.m_85836_();
        pose.m_252880_(this.f_97735_ + PREVIEW_ICON_X, this.f_97736_ + PREVIEW_ICON_Y, 0.0F);
        pose.m_85841_(2.0F, 2.0F, 1.0F);
        guiGraphics.m_280480_(getRecipeStack(recipe), 0, 0);
        pose.m_85849_();
    }

    /**
     * Draws at most RECIPES_PER_VIEW cells, starting at startIndex, laid out row by row in
     * GRID_COLUMNS columns.
     */
    private void renderRecipeGrid(GuiGraphics guiGraphics) {
        List<DecorWorkbenchRecipe> recipes = getCurrentCategoryRecipes();
        DecorWorkbenchRecipe selected = this.f_97732_.getSelectedRecipe();

        // With 30 recipes and startIndex 8, cells 8 to 29 are drawn, filling 22 of the 24 grid
        // positions.
        int endIndex = Math.min(startIndex + RECIPES_PER_VIEW, recipes.size());

        for (int visibleIndex = startIndex; visibleIndex < endIndex; visibleIndex++) {
            int localIndex = visibleIndex - startIndex;
            int column = localIndex % GRID_COLUMNS;
            int row = localIndex / GRID_COLUMNS;
            int x = this.f_97735_ + GRID_X + column * GRID_CELL;
            int y = this.f_97736_ + GRID_Y + row * GRID_CELL;
            DecorWorkbenchRecipe recipe = recipes.get(visibleIndex);
            // Selection is matched by recipe id, so a recipe instance equal in id but different in
            // identity still highlights.
            boolean active = selected != null && selected.id() == recipe.id();

            guiGraphics.m_280163_(active ? RECIPE_SLOT_SELECTED_TEXTURE : RECIPE_SLOT_TEXTURE, x, y, 0.0F, 0.0F, GRID_CELL, GRID_CELL, GRID_CELL, GRID_CELL);
            guiGraphics.m_280480_(getRecipeStack(recipe), x + 1, y + 1);
        }
    }

    /**
     * The track is always drawn; the handle only when there are more recipes than one view holds.
     */
    private void renderScrollbar(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = this.f_97735_ + SCROLLBAR_X;
        int y = this.f_97736_ + SCROLLBAR_Y;
        guiGraphics.m_280163_(SCROLLBAR_TRACK_TEXTURE, x, y, 0.0F, 0.0F, SCROLLBAR_WIDTH, SCROLLBAR_HEIGHT, SCROLLBAR_WIDTH, SCROLLBAR_HEIGHT);

        if (!isScrollBarActive()) {
            return;
        }

        int maxTravel = SCROLLBAR_HEIGHT - SCROLLBAR_HANDLE_HEIGHT;
        // Handle offset is scrollOffs times 95, truncated: at scrollOffs 0.5 the handle starts 47
        // pixels below the track top.
        int handleY = y + (int) (scrollOffs * maxTravel);
        boolean hovered = isInside(mouseX, mouseY, x, handleY, SCROLLBAR_WIDTH, SCROLLBAR_HANDLE_HEIGHT);
        // An ongoing drag wins over hover, and hover wins over the plain handle.
        ResourceLocation handle = scrolling ? SCROLLBAR_HANDLE_ACTIVE_TEXTURE : hovered ? SCROLLBAR_HANDLE_HOVER_TEXTURE : SCROLLBAR_HANDLE_TEXTURE;
        guiGraphics.m_280163_(handle, x, handleY, 0.0F, 0.0F, SCROLLBAR_WIDTH, SCROLLBAR_HANDLE_HEIGHT, SCROLLBAR_WIDTH, SCROLLBAR_HANDLE_HEIGHT);
    }

    private void renderCraftButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = getCraftButtonX();
        int y = this.f_97736_ + CRAFT_Y;
        boolean hovered = isInside(mouseX, mouseY, x, y, CRAFT_W, CRAFT_H);
        DecorWorkbenchRecipe selected = getDisplayedSelectedRecipe();
        // Craftability comes from the cached set, which is empty when the cache was built without
        // an inventory, so the button then shows disabled.
        boolean canCraft = selected != null && cachedCraftableRecipeIds.contains(selected.id());

        ResourceLocation button = canCraft ? hovered ? CRAFT_BUTTON_HOVER_TEXTURE : CRAFT_BUTTON_TEXTURE : CRAFT_BUTTON_DISABLED_TEXTURE;
        guiGraphics.m_280163_(button, x, y, 0.0F, 0.0F, CRAFT_W, CRAFT_H, CRAFT_W, CRAFT_H);
    }

    private void renderMaterialsFilterButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = getMaterialsFilterX();
        int y = this.f_97736_ + CRAFT_Y;
        boolean hovered = isInside(mouseX, mouseY, x, y, MATERIALS_FILTER_SIZE, MATERIALS_FILTER_SIZE);
        ResourceLocation texture;

        if (materialsOnly) {
            texture = hovered ? MATERIALS_FILTER_ON_HOVER_TEXTURE : MATERIALS_FILTER_ON_TEXTURE;
        } else {
            texture = hovered ? MATERIALS_FILTER_OFF_HOVER_TEXTURE : MATERIALS_FILTER_OFF_TEXTURE;
        }

        guiGraphics.m_280163_(texture, x, y, 0.0F, 0.0F, MATERIALS_FILTER_SIZE, MATERIALS_FILTER_SIZE, MATERIALS_FILTER_SIZE, MATERIALS_FILTER_SIZE);
    }

    /**
     * Hit-tests in a fixed order (categories, recipe cells, materials filter, craft button,
     * scrollbar) and handles the first match; anything else goes to the super implementation.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (int index = 0; index < DecorWorkbenchCategory.values().length; index++) {
            int x = this.f_97735_ + CATEGORY_X;
            int y = this.f_97736_ + CATEGORY_Y + index * (CATEGORY_SIZE + CATEGORY_GAP);

            if (isInside(mouseX, mouseY, x, y, CATEGORY_SIZE, CATEGORY_SIZE)) {
                // Scroll is reset here as well as in syncCategoryScroll, so the grid starts at the
                // top even if the category index sent matches the current one.
                this.scrollOffs = 0.0F;
                this.startIndex = 0;
                // Button ids: categories start at 0, recipes at 1000, craft is 2000
                return sendButtonClick(index, true);
            }
        }

        List<DecorWorkbenchRecipe> recipes = getCurrentCategoryRecipes();
        int endIndex = Math.min(startIndex + RECIPES_PER_VIEW, recipes.size());

        for (int visibleIndex = startIndex; visibleIndex < endIndex; visibleIndex++) {
            int localIndex = visibleIndex - startIndex;
            int column = localIndex % GRID_COLUMNS;
            int row = localIndex / GRID_COLUMNS;
            int x = this.f_97735_ + GRID_X + column * GRID_CELL;
            int y = this.f_97736_ + GRID_Y + row * GRID_CELL;

            if (isInside(mouseX, mouseY, x, y, GRID_CELL, GRID_CELL)) {
                // The recipe button id is the menu's select base plus the recipe id, not the grid
                // position.
                return sendButtonClick(DecorWorkbenchMenu.BUTTON_SELECT_RECIPE_BASE + recipes.get(visibleIndex).id(), true);
            }
        }

        if (isInside(mouseX, mouseY, getMaterialsFilterX(), this.f_97736_ + CRAFT_Y, MATERIALS_FILTER_SIZE, MATERIALS_FILTER_SIZE)) {
            // Toggling invalidates and rebuilds the cache right away, so the clamp and the
            // selection correction happen within this press rather than on the next frame.
            this.materialsOnly = !this.materialsOnly;
            this.scrollOffs = 0.0F;
            this.startIndex = 0;
            invalidateRecipeCache();
            refreshRecipeCacheIfNeeded();
            clampScroll();
            ensureSelectedRecipeVisible();

            if (this.f_96541_ != null) {
                // Plays the same sound that sendButtonClick plays; the filter is purely
                // client-side, so no packet is sent.
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            }

            return true;
        }

        if (isInside(mouseX, mouseY, getCraftButtonX(), this.f_97736_ + CRAFT_Y, CRAFT_W, CRAFT_H)) {
            // A press with nothing to craft is consumed without sending anything.
            if (getDisplayedSelectedRecipe() == null) {
                return true;
            }

            // The craft press is not applied to the local menu; only the server handles it.
            return sendButtonClick(DecorWorkbenchMenu.BUTTON_CRAFT, false);
        }

        // Pressing anywhere on the track starts a drag and jumps the handle to the cursor.
        if (isScrollBarActive() && isInside(mouseX, mouseY, this.f_97735_ + SCROLLBAR_X, this.f_97736_ + SCROLLBAR_Y, SCROLLBAR_WIDTH, SCROLLBAR_HEIGHT)) {
            this.scrolling = true;
            this.scrollTo(mouseY);
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends a scrollbar drag before the super implementation handles it.
        this.scrolling = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While dragging, only the vertical cursor position matters.
        if (this.scrolling) {
            this.scrollTo(mouseY);
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // One wheel step moves by one row: with 4 hidden rows, a delta of 1 lowers scrollOffs by
        // 0.25, which updateStartIndex rounds to one row.
        if (isScrollBarActive()) {
            int hiddenRows = Math.max(1, getHiddenRows());
            this.scrollOffs = Mth.m_14036_(this.scrollOffs - (float) delta / hiddenRows, 0.0F, 1.0F);
            updateStartIndex();
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Maps the cursor onto the 95-pixel travel after subtracting 7: a cursor 54.5 pixels below the
     * track top gives (54.5 - 7) / 95 = 0.5, and the result is clamped to 0..1.
     */
    private void scrollTo(double mouseY) {
        int top = this.f_97736_ + SCROLLBAR_Y;
        int maxTravel = SCROLLBAR_HEIGHT - SCROLLBAR_HANDLE_HEIGHT;
        this.scrollOffs = ((float) mouseY - top - 7.0F) / maxTravel;
        this.scrollOffs = Mth.m_14036_(this.scrollOffs, 0.0F, 1.0F);
        updateStartIndex();
    }

    /**
     * Rounds the fraction to whole rows: with 40 recipes there are 10 rows and 4 hidden ones, so
     * scrollOffs 0.5 gives row 2 and startIndex 8.
     */
    private void updateStartIndex() {
        int hiddenRows = getHiddenRows();
        int rowOffset = Math.round(this.scrollOffs * hiddenRows);
        this.startIndex = rowOffset * RECIPES_PER_ROW;
    }

    /**
     * Without a scrollbar everything fits, so scroll is forced to the top; otherwise startIndex is
     * capped at the first index of the last full view, which is 16 for 40 recipes.
     */
    private void clampScroll() {
        if (!isScrollBarActive()) {
            this.scrollOffs = 0.0F;
            this.startIndex = 0;
            return;
        }

        int maxStart = Math.max(0, getTotalRows() - GRID_ROWS) * RECIPES_PER_ROW;
        this.startIndex = Mth.m_14045_(this.startIndex, 0, maxStart);
        this.scrollOffs = Mth.m_14036_(this.scrollOffs, 0.0F, 1.0F);
    }

    /**
     * Rounds up so a partly filled last row counts: 25 recipes give ceil(6.25) = 7 rows.
     */
    private int getTotalRows() {
        return Mth.m_14167_(getCurrentCategoryRecipes().size() / (float) RECIPES_PER_ROW);
    }

    /**
     * Rows beyond the six visible; 0 when everything fits.
     */
    private int getHiddenRows() {
        return Math.max(0, getTotalRows() - GRID_ROWS);
    }

    /**
     * Uses a strict comparison: exactly 24 recipes fit in one view and need no scrollbar.
     */
    private boolean isScrollBarActive() {
        return getCurrentCategoryRecipes().size() > RECIPES_PER_VIEW;
    }

    /**
     * Lazily builds the cache on first use, so hit-tests and tooltips work even before the first
     * syncCategoryScroll.
     */
    private List<DecorWorkbenchRecipe> getCurrentCategoryRecipes() {
        if (!this.recipeCacheInitialized) {
            refreshRecipeCacheIfNeeded();
        }

        return this.cachedRecipes;
    }

    /**
     * Rebuilds the cached lists and returns true when the category, the filter flag or, when an
     * inventory can be read, the inventory fingerprint differs from the values the cache was built
     * with; returns false when nothing changed.
     */
    private boolean refreshRecipeCacheIfNeeded() {
        DecorWorkbenchCategory category = this.f_97732_.getSelectedCategory();

        // With an inventory available, recipes are filtered and sorted by how much of each recipe
        // the inventory holds.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Inventory inventory = this.f_96541_.f_91074_.m_150109_();
            long inventorySignature = inventorySignature(inventory);

            if (this.recipeCacheInitialized
                    && category == this.cachedRecipesCategory
                    && this.materialsOnly == this.cachedMaterialsOnly
                    && inventorySignature == this.cachedInventorySignature) {
                return false;
            }

            List<DecorWorkbenchRecipe> source = DecorWorkbenchRecipes.getByCategory(category);
            List<DecorWorkbenchRecipe> visible = new ArrayList<>(source.size());
            Map<Integer, Integer> availabilityScores = new HashMap<>(source.size());
            Set<Integer> craftableIds = new HashSet<>();

            // Craftability is tested for every recipe of the category, including ones the filter
            // hides, so cachedCraftableRecipeIds can hold ids that are not in the visible list.
            for (DecorWorkbenchRecipe recipe : source) {
                boolean craftable = canCraftRecipe(inventory, recipe);

                if (craftable) {
                    craftableIds.add(recipe.id());
                }

                boolean hasAnyMaterial = hasAnyRecipeMaterial(inventory, recipe);

                if (this.materialsOnly && !hasAnyMaterial) {
                    continue;
                }

                visible.add(recipe);
                availabilityScores.put(recipe.id(), getAvailabilityScore(inventory, recipe, craftable));
            }

            // Highest availability first, ties by recipe id
            visible.sort((left, right) -> {
                int scoreCompare = Integer.compare(
                        availabilityScores.getOrDefault(right.id(), 0),
                        availabilityScores.getOrDefault(left.id(), 0)
                );
                return scoreCompare != 0 ? scoreCompare : Integer.compare(left.id(), right.id());
            });
            // Immutable copies keep later rebuilds from changing lists already handed out.
            this.cachedRecipes = List.copyOf(visible);
            this.cachedRecipeIds = visible.stream()
                    .map(DecorWorkbenchRecipe::id)
                    .collect(Collectors.toUnmodifiableSet());
            this.cachedCraftableRecipeIds = Set.copyOf(craftableIds);
            this.cachedRecipesCategory = category;
            this.cachedMaterialsOnly = this.materialsOnly;
            this.cachedInventorySignature = inventorySignature;
            this.recipeCacheInitialized = true;
            return true;
        }

        // Without an inventory the category's recipes are kept in source order, nothing counts as
        // craftable, and the filter flag is recorded but does not filter; the inventory
        // fingerprint is left untouched.
        if (this.recipeCacheInitialized && category == this.cachedRecipesCategory && this.cachedMaterialsOnly == this.materialsOnly) {
            return false;
        }

        List<DecorWorkbenchRecipe> recipes = DecorWorkbenchRecipes.getByCategory(category);
        this.cachedRecipes = List.copyOf(recipes);
        this.cachedRecipeIds = recipes.stream()
                .map(DecorWorkbenchRecipe::id)
                .collect(Collectors.toUnmodifiableSet());
        this.cachedCraftableRecipeIds = Set.of();
        this.cachedRecipesCategory = category;
        this.cachedMaterialsOnly = this.materialsOnly;
        this.recipeCacheInitialized = true;
        return true;
    }

    /**
     * Ranks recipes by availability: a craftable recipe gets 10000, each usable tool ingredient
     * 150, and each consumed ingredient found gets 100 plus 10 per item up to the needed count;
     * for example, 2 of 4 planks and 5 of 1 stone score 120 + 110 = 230 when not craftable.
     */
    private int getAvailabilityScore(Inventory inventory, DecorWorkbenchRecipe recipe, boolean craftable) {
        int score = craftable ? 10000 : 0;

        for (IngredientCost ingredient : recipe.ingredients()) {
            if (ingredient.damageInsteadOfConsume()) {
                if (hasUsableTool(inventory.f_35974_, ingredient) || hasUsableTool(inventory.f_35976_, ingredient)) {
                    score += 150;
                }

                continue;
            }

            int matched = countMatchingItems(inventory.f_35974_, ingredient)
                    + countMatchingItems(inventory.f_35976_, ingredient);

            if (matched > 0) {
                // Counting is capped at the needed amount, so holding a surplus scores no higher
                // than holding exactly enough.
                score += 100 + Math.min(matched, ingredient.count()) * 10;
            }
        }

        return score;
    }

    // Cheap fingerprint of main inventory and offhand, used to detect changes between frames
    private static long inventorySignature(Inventory inventory) {
        long hash = 1125899906842597L;
        hash = appendInventorySignature(hash, inventory.f_35974_);
        return appendInventorySignature(hash, inventory.f_35976_);
    }

    private static long appendInventorySignature(long hash, Iterable<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            // Each stack contributes its item's identity hash (0 when m_41619_ is true), then
            // m_41613_, then m_41773_.
            hash = 31L * hash + (stack.m_41619_() ? 0 : System.identityHashCode(stack.m_41720_()));
            hash = 31L * hash + stack.m_41613_();
            hash = 31L * hash + stack.m_41773_();
        }

        return hash;
    }

    /**
     * Clearing the flag alone forces a rebuild; resetting the signature keeps the stored
     * fingerprint from matching an unrelated inventory later.
     */
    private void invalidateRecipeCache() {
        this.recipeCacheInitialized = false;
        this.cachedInventorySignature = Long.MIN_VALUE;
    }

    /**
     * Output stacks are cached per recipe id, so the same instance is reused across frames and
     * draw calls.
     */
    private ItemStack getRecipeStack(DecorWorkbenchRecipe recipe) {
        return this.outputStackCache.computeIfAbsent(recipe.id(), ignored -> recipe.createOutputStack());
    }

    /**
     * When the menu's selection is not in the visible list (after a category change or filtering),
     * selects the first visible recipe locally and on the server; an empty list leaves the
     * selection alone.
     */
    private void ensureSelectedRecipeVisible() {
        List<DecorWorkbenchRecipe> visibleRecipes = getCurrentCategoryRecipes();

        if (visibleRecipes.isEmpty()) {
            return;
        }

        DecorWorkbenchRecipe selected = this.f_97732_.getSelectedRecipe();
        boolean visible = selected != null && this.cachedRecipeIds.contains(selected.id());

        // Applies the selection on the client through m_6366_ and sends the same button id,
        // matching what sendButtonClick does but without the sound.
        if (!visible && this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91072_ != null) {
            DecorWorkbenchRecipe first = visibleRecipes.get(0);
            int buttonId = DecorWorkbenchMenu.BUTTON_SELECT_RECIPE_BASE + first.id();
            this.f_97732_.m_6366_(this.f_96541_.f_91074_, buttonId);
            SADecorNetwork.sendToServer(new ServerboundDecorWorkbenchButtonPacket(this.f_97732_.f_38840_, buttonId));
        }
    }

    /**
     * What the preview, craft button and tooltips treat as selected: the menu's recipe if it is
     * visible, otherwise the first visible one, or null when the list is empty.
     */
    private DecorWorkbenchRecipe getDisplayedSelectedRecipe() {
        List<DecorWorkbenchRecipe> visibleRecipes = getCurrentCategoryRecipes();
        DecorWorkbenchRecipe selected = this.f_97732_.getSelectedRecipe();

        if (selected != null && this.cachedRecipeIds.contains(selected.id())) {
            return selected;
        }

        return visibleRecipes.isEmpty() ? null : visibleRecipes.get(0);
    }

    /**
     * Centres the button and filter as a pair under the left panel: total width 60 + 4 + 18 = 82,
     * so the button starts at 79 - 41 + 2 = 40 from the left offset.
     */
    private int getCraftButtonX() {
        int totalWidth = CRAFT_W + MATERIALS_FILTER_GAP + MATERIALS_FILTER_SIZE;
        return this.f_97735_ + LEFT_PANEL_CENTER_X - totalWidth / 2 + 2;
    }

    /**
     * The filter starts at 40 + 60 + 4 - 2 = 102, leaving a two-pixel gap after the 60-wide
     * button.
     */
    private int getMaterialsFilterX() {
        return getCraftButtonX() + CRAFT_W + MATERIALS_FILTER_GAP - 2;
    }

    /**
     * Returns false without sending when the client objects it needs are missing; otherwise
     * optionally applies the id to the local menu, sends it to the server, plays a sound and
     * reports the press as handled.
     */
    private boolean sendButtonClick(int buttonId, boolean applyClientSideSelection) {
        if (this.f_96541_ == null || this.f_96541_.f_91072_ == null || this.f_96541_.f_91074_ == null) {
            return false;
        }

        if (applyClientSideSelection) {
            this.f_97732_.m_6366_(this.f_96541_.f_91074_, buttonId);
        }

        SADecorNetwork.sendToServer(new ServerboundDecorWorkbenchButtonPacket(this.f_97732_.f_38840_, buttonId));
        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
        return true;
    }

    /**
     * Shows at most one tooltip per frame, in priority order: category slot, materials filter,
     * recipe cell or preview or craft button, then the hovered inventory slot.
     */
    private void renderCustomTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        for (int index = 0; index < DecorWorkbenchCategory.values().length; index++) {
            int x = this.f_97735_ + CATEGORY_X;
            int y = this.f_97736_ + CATEGORY_Y + index * (CATEGORY_SIZE + CATEGORY_GAP);

            if (isInside(mouseX, mouseY, x, y, CATEGORY_SIZE, CATEGORY_SIZE)) {
                guiGraphics.m_280557_(this.f_96547_, DecorWorkbenchCategory.values()[index].getDisplayName(), mouseX, mouseY);
                return;
            }
        }

        if (isInside(mouseX, mouseY, getMaterialsFilterX(), this.f_97736_ + CRAFT_Y, MATERIALS_FILTER_SIZE, MATERIALS_FILTER_SIZE)) {
            guiGraphics.m_280557_(this.f_96547_, Component.m_237115_("gui.sa_decor.decor_workbench.materials_only"), mouseX, mouseY);
            return;
        }

        DecorWorkbenchRecipe tooltipRecipe = getRecipeForTooltip(mouseX, mouseY);

        if (tooltipRecipe != null) {
            renderRecipeIngredientTooltip(guiGraphics, mouseX, mouseY, tooltipRecipe);
            return;
        }

        renderHoveredSlotTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Grid cells map to their own recipe, while the preview slot and craft button map to the
     * displayed selection.
     */
    private DecorWorkbenchRecipe getRecipeForTooltip(int mouseX, int mouseY) {
        List<DecorWorkbenchRecipe> recipes = getCurrentCategoryRecipes();
        int endIndex = Math.min(startIndex + RECIPES_PER_VIEW, recipes.size());

        for (int visibleIndex = startIndex; visibleIndex < endIndex; visibleIndex++) {
            int localIndex = visibleIndex - startIndex;
            int column = localIndex % GRID_COLUMNS;
            int row = localIndex / GRID_COLUMNS;
            int x = this.f_97735_ + GRID_X + column * GRID_CELL;
            int y = this.f_97736_ + GRID_Y + row * GRID_CELL;

            if (isInside(mouseX, mouseY, x, y, GRID_CELL, GRID_CELL)) {
                return recipes.get(visibleIndex);
            }
        }

        if (isInside(mouseX, mouseY, this.f_97735_ + PREVIEW_SLOT_X, this.f_97736_ + PREVIEW_SLOT_Y, PREVIEW_SLOT_SIZE, PREVIEW_SLOT_SIZE)
                || isInside(mouseX, mouseY, getCraftButtonX(), this.f_97736_ + CRAFT_Y, CRAFT_W, CRAFT_H)) {
            return getDisplayedSelectedRecipe();
        }

        return null;
    }

    /**
     * Layout example: one title line gives title height 10, the cost label at 19, ingredient rows
     * from 31, and with two ingredients a panel height of 31 + 36 + 6 = 73.
     */
    private void renderRecipeIngredientTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY, DecorWorkbenchRecipe recipe) {
        if (recipe == null) {
            return;
        }

        Font font = this.f_96547_;
        boolean canCraft = this.cachedCraftableRecipeIds.contains(recipe.id());
        int width = 150;
        int rowHeight = 18;
        List<FormattedCharSequence> titleLines = font.m_92923_(getRecipeStack(recipe).m_41786_(), width - 14);
        // Title lines are capped at three but reserved as at least one, so an empty name still
        // leaves room.
        int titleLineCount = Math.max(1, Math.min(3, titleLines.size()));
        int titleHeight = titleLineCount * 10;
        int costYRelative = 7 + titleHeight + 2;
        int ingredientsYRelative = costYRelative + 12;
        int height = ingredientsYRelative + recipe.ingredients().size() * rowHeight + 6;
        int x = mouseX + 12;
        int y = mouseY - 4;

        // Keep the panel on screen
        if (x + width > this.f_96543_ - 6) {
            x = mouseX - width - 12;
        }

        if (y + height > this.f_96544_ - 6) {
            y = this.f_96544_ - height - 6;
        }

        if (y < 6) {
            y = 6;
        }

        int bgColor = canCraft ? TOOLTIP_BG_BLUE : TOOLTIP_BG_RED;
        int borderColor = canCraft ? TOOLTIP_BORDER_BLUE : TOOLTIP_BORDER_RED;
        int titleColor = canCraft ? 0xFF66F0FF : 0xFFFF9090;
        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // Moving 1000 along z places the panel in front of everything drawn earlier this frame,
        // including item icons.
        pose.m_252880_(0.0F, 0.0F, 1000.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        drawRoundedTooltipPanel(guiGraphics, x, y, width, height, bgColor, borderColor);

        for (int lineIndex = 0; lineIndex < titleLineCount; lineIndex++) {
            guiGraphics.m_280649_(font, titleLines.get(lineIndex), x + 7, y + 6 + lineIndex * 10, titleColor, true);
        }

        guiGraphics.m_280614_(font, Component.m_237115_("gui.sa_decor.decor_workbench.cost"), x + 7, y + costYRelative, TEXT_ACCENT, true);

        int rowY = y + ingredientsYRelative;

        for (IngredientCost ingredient : recipe.ingredients()) {
            ItemStack stack = ingredient.createStack();
            String countText = "x" + ingredient.count();
            int countWidth = font.m_92895_(countText);
            // Room left for the name is the width minus the icon column, margins and count text,
            // which is 108 minus the count width, but never below 24 pixels.
            int ingredientNameWidth = Math.max(24, width - 27 - 7 - countWidth - 8);
            String name = font.m_92834_(stack.m_41786_().getString(), ingredientNameWidth);

            guiGraphics.m_280480_(stack, x + 7, rowY);
            guiGraphics.m_280056_(font, name, x + 27, rowY + 5, TEXT_ACCENT, true);
            guiGraphics.m_280056_(font, countText, x + width - 7 - countWidth, rowY + 5, TEXT_ACCENT, true);
            rowY += rowHeight;
        }

        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    /**
     * Falls back to the normal item tooltip for the hovered slot when it holds a stack.
     */
    private void renderHoveredSlotTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (this.f_97734_ != null && this.f_97734_.m_6657_()) {
            guiGraphics.m_280153_(this.f_96547_, this.f_97734_.m_7993_(), mouseX, mouseY);
        }
    }

    /**
     * True as soon as any single ingredient is present: a consumed one with at least one matching
     * item, or a tool ingredient with a usable matching stack.
     */
    private static boolean hasAnyRecipeMaterial(Inventory inventory, DecorWorkbenchRecipe recipe) {
        for (IngredientCost ingredient : recipe.ingredients()) {
            if (ingredient.damageInsteadOfConsume()) {
                if (hasUsableTool(inventory.f_35974_, ingredient) || hasUsableTool(inventory.f_35976_, ingredient)) {
                    return true;
                }

                continue;
            }

            if (countMatchingItems(inventory.f_35974_, ingredient) > 0
                    || countMatchingItems(inventory.f_35976_, ingredient) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the menu's own check, so the craft button state follows the same rule the menu applies.
     */
    private static boolean canCraftRecipe(Inventory inventory, DecorWorkbenchRecipe recipe) {
        return DecorWorkbenchMenu.canCraft(inventory, recipe);
    }

    /**
     * Sums m_41613_ over every matching stack, so materials split across several slots count
     * together.
     */
    private static int countMatchingItems(Iterable<ItemStack> stacks, IngredientCost ingredient) {
        int total = 0;

        for (ItemStack stack : stacks) {
            if (ingredient.matches(stack)) {
                total += stack.m_41613_();
            }
        }

        return total;
    }

    /**
     * Finds one matching stack that can take the use: any stack for which m_41763_ is false, or
     * one whose m_41776_ minus m_41773_ is at least the ingredient count (60 minus 55 leaves 5,
     * enough for a count of 5 but not 6).
     */
    private static boolean hasUsableTool(Iterable<ItemStack> stacks, IngredientCost ingredient) {
        for (ItemStack stack : stacks) {
            if (!ingredient.matches(stack)) {
                continue;
            }

            if (!stack.m_41763_()) {
                return true;
            }

            if (stack.m_41776_() - stack.m_41773_() >= ingredient.count()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Two overlapping fills form the background with the four corner pixels left out; the border
     * runs along each edge inset by two pixels, and a single pixel at each inner corner completes
     * the rounded outline.
     */
    private static void drawRoundedTooltipPanel(GuiGraphics guiGraphics, int x, int y, int width, int height, int bgColor, int borderColor) {
        guiGraphics.m_280509_(x + 1, y, x + width - 1, y + height, bgColor);
        guiGraphics.m_280509_(x, y + 1, x + width, y + height - 1, bgColor);
        guiGraphics.m_280509_(x + 2, y, x + width - 2, y + 1, borderColor);
        guiGraphics.m_280509_(x + 2, y + height - 1, x + width - 2, y + height, borderColor);
        guiGraphics.m_280509_(x, y + 2, x + 1, y + height - 2, borderColor);
        guiGraphics.m_280509_(x + width - 1, y + 2, x + width, y + height - 2, borderColor);
        guiGraphics.m_280509_(x + 1, y + 1, x + 2, y + 2, borderColor);
        guiGraphics.m_280509_(x + width - 2, y + 1, x + width - 1, y + 2, borderColor);
        guiGraphics.m_280509_(x + 1, y + height - 2, x + 2, y + height - 1, borderColor);
        guiGraphics.m_280509_(x + width - 2, y + height - 2, x + width - 1, y + height - 1, borderColor);
    }

    private static void drawCenteredString(GuiGraphics guiGraphics, Font font, Component text, int centerX, int y, int color) {
        guiGraphics.m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, false);
    }

    private static void drawCenteredString(GuiGraphics guiGraphics, Font font, FormattedCharSequence text, int centerX, int y, int color) {
        guiGraphics.m_280648_(font, text, centerX - font.m_92724_(text) / 2, y, color);
    }

    /**
     * Positions are divided by the scale because the pose is already scaled: for centre 79 and a
     * 60-pixel text at 0.85, drawX is round((79 - 25.5) / 0.85) = 63, which lands the text centred
     * on 79 after scaling.
     */
    private static void drawCenteredScaledStringShadow(GuiGraphics guiGraphics, Font font, FormattedCharSequence text, int centerX, int y, float scale, int color) {
        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_85841_(scale, scale, 1.0F);
        int drawX = Math.round((centerX - font.m_92724_(text) * scale / 2.0F) / scale);
        int drawY = Math.round(y / scale);
        guiGraphics.m_280649_(font, text, drawX, drawY, color, true);
        pose.m_85849_();
    }

    private static void drawCenteredStringShadow(GuiGraphics guiGraphics, Font font, Component text, int centerX, int y, int color) {
        guiGraphics.m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    private static void drawCenteredStringShadow(GuiGraphics guiGraphics, Font font, FormattedCharSequence text, int centerX, int y, int color) {
        guiGraphics.m_280649_(font, text, centerX - font.m_92724_(text) / 2, y, color, true);
    }

    /**
     * Half-open bounds: an 18-pixel slot at x 40 covers 40 up to but not including 58, so adjacent
     * slots never both match one point.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x
                && mouseX < x + width
                && mouseY >= y
                && mouseY < y + height;
    }
}
