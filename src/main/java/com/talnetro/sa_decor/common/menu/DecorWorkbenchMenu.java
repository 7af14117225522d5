/*
 * Backs a crafting screen for the decor workbench that has no crafting slots. The player picks a
 * category and then a recipe by clicking numbered buttons, and a craft button pays the ingredient
 * costs straight from the player's main inventory and offhand. Two synced data slots hold the
 * chosen category ordinal and recipe id, and the getters repair a value that is out of range or
 * mismatched by falling back to DECOR or to the category's first recipe. A craft first simulates
 * every payment on copied stacks and writes the copies back only when at least one craft
 * succeeded, so a failed payment never leaves the real inventory half spent.
 */
package com.talnetro.sa_decor.common.menu;

import com.talnetro.sa_decor.common.workbench.DecorWorkbenchCategory;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipe;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipes;
import com.talnetro.sa_decor.common.workbench.IngredientCost;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorMenuTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class DecorWorkbenchMenu extends AbstractContainerMenu {
    /**
     * Button ids are split into ranges. Category buttons start at 0 and take one id per category,
     * recipe buttons are 1000 plus the recipe id, and the two craft buttons come right after, so
     * the recipe range ends at 1999.
     */
    public static final int BUTTON_CATEGORY_BASE = 0;
    public static final int BUTTON_SELECT_RECIPE_BASE = 1000;
    public static final int BUTTON_CRAFT = 2000;
    public static final int BUTTON_CRAFT_STACK = 2001;
    /**
     * Caps the number of items one stack craft can produce, on top of the output's own max stack
     * size.
     */
    private static final int SHIFT_CRAFT_ITEM_LIMIT = 64;

    private final ContainerLevelAccess access;
    /**
     * Both data slots are registered in the constructor so their values reach the client copy of
     * the menu. The category is stored as an enum ordinal, and the recipe as its id, or -1 when
     * there is none.
     */
    private final DataSlot selectedCategory = DataSlot.m_39401_();
    private final DataSlot selectedRecipeId = DataSlot.m_39401_();

    /**
     * Builds the client side of the menu. It reads the workbench block position from the opening
     * packet and binds it to the player's current level.
     */
    public DecorWorkbenchMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        this(containerId, inventory, ContainerLevelAccess.m_39289_(inventory.f_35978_.m_9236_(), buffer.m_130135_()));
    }

    public DecorWorkbenchMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(SADecorMenuTypes.DECOR_WORKBENCH.get(), containerId);
        this.access = access;
        // Starts on DECOR with its first recipe. If DECOR has no recipes the id is -1, and
        // getSelectedRecipe then returns null.
        this.selectedCategory.m_6422_(DecorWorkbenchCategory.DECOR.ordinal());
        DecorWorkbenchRecipe initialRecipe = DecorWorkbenchRecipes.getByCategory(DecorWorkbenchCategory.DECOR).stream().findFirst().orElse(null);
        this.selectedRecipeId.m_6422_(initialRecipe == null ? -1 : initialRecipe.id());
        this.m_38895_(this.selectedCategory);
        this.m_38895_(this.selectedRecipeId);
        this.addPlayerInventory(inventory);
    }

    /**
     * Adds the 27 main-inventory slots and the 9 hotbar slots, 18 pixels apart. The inventory
     * index is column + row * 9 + 9, which skips the hotbar's 0 to 8; for example row 1, column 2
     * is index 20, drawn at x 80, y 172.
     */
    private void addPlayerInventory(Inventory inventory) {
        int startX = 44;
        int startY = 154;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, startX + column * 18, startY + row * 18));
            }
        }
        int hotbarY = 212;
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(inventory, column, startX + column * 18, hotbarY));
        }
    }

    /**
     * An ordinal outside the enum falls back to DECOR instead of throwing.
     */
    public DecorWorkbenchCategory getSelectedCategory() {
        int ordinal = this.selectedCategory.m_6501_();
        DecorWorkbenchCategory[] values = DecorWorkbenchCategory.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DecorWorkbenchCategory.DECOR;
    }

    /**
     * Keeps the stored id only if it belongs to the current category. Otherwise it returns that
     * category's first recipe without writing it back, or null when the category is empty.
     */
    public DecorWorkbenchRecipe getSelectedRecipe() {
        DecorWorkbenchRecipe recipe = DecorWorkbenchRecipes.getById(this.selectedRecipeId.m_6501_());
        if (recipe != null && recipe.category() == this.getSelectedCategory()) {
            return recipe;
        }
        return DecorWorkbenchRecipes.getByCategory(this.getSelectedCategory()).stream().findFirst().orElse(null);
    }

    /**
     * A category change has to re-check the recipe, or an id from the old category would stay
     * stored.
     */
    private void setSelectedCategory(DecorWorkbenchCategory category) {
        this.selectedCategory.m_6422_(category.ordinal());
        this.ensureSelectedRecipeInCategory();
    }

    /**
     * Writes the repaired id back, either the category's first recipe or -1 when the category has
     * none, so the synced value matches what getSelectedRecipe returns.
     */
    private void ensureSelectedRecipeInCategory() {
        DecorWorkbenchRecipe recipe = DecorWorkbenchRecipes.getById(this.selectedRecipeId.m_6501_());
        if (recipe != null && recipe.category() == this.getSelectedCategory()) {
            return;
        }
        DecorWorkbenchRecipes.getByCategory(this.getSelectedCategory()).stream().findFirst()
                .ifPresentOrElse(first -> this.selectedRecipeId.m_6422_(first.id()), () -> this.selectedRecipeId.m_6422_(-1));
    }

    public boolean canCraftSelected(Player player) {
        return this.canCraft(player, this.getSelectedRecipe());
    }

    /**
     * Checks only whether a single craft is affordable, using the same simulation the craft button
     * runs.
     */
    public boolean canCraft(Player player, DecorWorkbenchRecipe recipe) {
        return recipe != null && canCraft(player.m_150109_(), recipe);
    }

    /**
     * Handles button clicks on the server. It returns true only when the click changed a selection
     * or completed a craft.
     */
    @Override
    public boolean m_6366_(Player player, int buttonId) {
        if (buttonId >= BUTTON_CATEGORY_BASE && buttonId < BUTTON_CATEGORY_BASE + DecorWorkbenchCategory.values().length) {
            this.setSelectedCategory(DecorWorkbenchCategory.values()[buttonId - BUTTON_CATEGORY_BASE]);
            return true;
        }
        // The recipe id is the button id minus 1000, so only recipe ids 0 to 999 can be picked
        // this way. A recipe from a category other than the selected one is refused.
        if (buttonId >= BUTTON_SELECT_RECIPE_BASE && buttonId < BUTTON_CRAFT) {
            int recipeId = buttonId - BUTTON_SELECT_RECIPE_BASE;
            DecorWorkbenchRecipe recipe = DecorWorkbenchRecipes.getById(recipeId);
            if (recipe != null && recipe.category() == this.getSelectedCategory()) {
                this.selectedRecipeId.m_6422_(recipe.id());
                return true;
            }
            return false;
        }
        if (buttonId == BUTTON_CRAFT || buttonId == BUTTON_CRAFT_STACK) {
            DecorWorkbenchRecipe recipe = this.getSelectedRecipe();
            if (recipe == null) {
                return false;
            }
            // Serves as a template: its count is the yield of one craft, and its max stack size
            // bounds a stack craft.
            ItemStack output = recipe.createOutputStack();
            int outputPerCraft = Math.max(1, output.m_41613_());
            int maxCrafts = 1;
            // A stack craft aims for up to one stack of output. With 4 items per craft and a max
            // stack of 64, stackLimit is 64 and maxCrafts is 16; with 3 per craft it is 21. An
            // output larger than the limit still allows 1 craft.
            if (buttonId == BUTTON_CRAFT_STACK) {
                int stackLimit = Math.min(SHIFT_CRAFT_ITEM_LIMIT, Math.max(1, output.m_41741_()));
                maxCrafts = Math.max(1, stackLimit / outputPerCraft);
            }
            // The plan can hold fewer crafts than asked for when materials run out. Zero crafts
            // gives null, and then nothing is changed.
            CraftPlan craftPlan = buildCraftPlan(player.m_150109_(), recipe, maxCrafts);
            if (craftPlan != null && craftPlan.crafts() > 0) {
                // Costs are written back before the output is given, so new items can fill slots
                // that spent ingredients freed.
                applyCraftPlan(player.m_150109_(), craftPlan);
                giveCraftedOutput(player, output, craftPlan.crafts());
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12494_, SoundSource.BLOCKS, 0.35F, 1.0F);
                // Pushes the changed inventory to the client right away.
                this.m_38946_();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Lets a caller that holds only an inventory test a recipe.
     */
    public static boolean canCraft(Inventory inventory, DecorWorkbenchRecipe recipe) {
        return recipe != null && buildCraftPlan(inventory, recipe) != null;
    }

    private static CraftPlan buildCraftPlan(Inventory inventory, DecorWorkbenchRecipe recipe) {
        return buildCraftPlan(inventory, recipe, 1);
    }

    // Simulates the crafts on copies of the inventory; null when not even one craft is affordable.
    private static CraftPlan buildCraftPlan(Inventory inventory, DecorWorkbenchRecipe recipe, int maxCrafts) {
        // Works on copies of the main items list and the offhand only; armor is never searched or
        // changed.
        List<ItemStack> main = copyStacks(inventory.f_35974_);
        List<ItemStack> offhand = copyStacks(inventory.f_35976_);
        int crafts = 0;
        for (int attempt = 0; attempt < Math.max(1, maxCrafts); attempt++) {
            // Each attempt pays from fresh copies because applyRecipeCosts can spend part of the
            // ingredients before it fails. The break keeps the state from the last complete craft,
            // and a maxCrafts below 1 still tries once.
            List<ItemStack> nextMain = copyStacks(main);
            List<ItemStack> nextOffhand = copyStacks(offhand);
            if (!applyRecipeCosts(nextMain, nextOffhand, recipe)) {
                break;
            }
            main = nextMain;
            offhand = nextOffhand;
            crafts++;
        }
        return crafts <= 0 ? null : new CraftPlan(main, offhand, crafts);
    }

    /**
     * Pays each ingredient in turn, taking from the main inventory before the offhand. A tool
     * ingredient needs one matching stack in either list that can take its full damage. The method
     * returns false at the first ingredient it can't pay, leaving the lists partly changed.
     */
    private static boolean applyRecipeCosts(List<ItemStack> main, List<ItemStack> offhand, DecorWorkbenchRecipe recipe) {
        for (IngredientCost ingredient : recipe.ingredients()) {
            if (ingredient.damageInsteadOfConsume()) {
                if (!damageTool(main, ingredient) && !damageTool(offhand, ingredient)) {
                    return false;
                }
                continue;
            }
            int remaining = consumeFromStacks(main, ingredient, ingredient.count());
            if (remaining > 0) {
                remaining = consumeFromStacks(offhand, ingredient, remaining);
            }
            if (remaining > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each stack so the simulation never touches the player's real stacks.
     */
    private static List<ItemStack> copyStacks(Iterable<ItemStack> stacks) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : stacks) {
            copies.add(stack.m_41777_());
        }
        return copies;
    }

    /**
     * Splits crafts times output count into stacks no larger than the max stack size; for example,
     * 70 items with a max of 64 become 64 and then 6. Adding to the inventory shrinks the stack it
     * is given, so whatever is left over is dropped at the player.
     */
    private static void giveCraftedOutput(Player player, ItemStack output, int crafts) {
        int totalCount = Math.max(0, output.m_41613_()) * Math.max(0, crafts);
        int maxStackSize = Math.max(1, output.m_41741_());
        while (totalCount > 0) {
            ItemStack crafted = output.m_41777_();
            crafted.m_41764_(Math.min(totalCount, maxStackSize));
            totalCount -= crafted.m_41613_();
            ItemStack remainder = crafted.m_41777_();
            player.m_150109_().m_36054_(remainder);
            if (!remainder.m_41619_()) {
                player.m_36176_(remainder, false);
            }
        }
    }

    /**
     * Copies the planned stacks back slot by slot, stopping at the shorter list of each pair, and
     * then marks the inventory changed.
     */
    private static void applyCraftPlan(Inventory inventory, CraftPlan plan) {
        for (int index = 0; index < inventory.f_35974_.size() && index < plan.main().size(); index++) {
            inventory.f_35974_.set(index, plan.main().get(index));
        }
        for (int index = 0; index < inventory.f_35976_.size() && index < plan.offhand().size(); index++) {
            inventory.f_35976_.set(index, plan.offhand().get(index));
        }
        inventory.m_6596_();
    }

    /**
     * Takes from matching stacks in list order until the count is met, shrinking them in place. It
     * returns how many items are still owed, which the caller then tries to take from the offhand.
     */
    private static int consumeFromStacks(Iterable<ItemStack> stacks, IngredientCost ingredient, int remaining) {
        for (ItemStack stack : stacks) {
            if (!ingredient.matches(stack)) {
                continue;
            }
            int taken = Math.min(stack.m_41613_(), remaining);
            stack.m_41774_(taken);
            remaining -= taken;
            if (remaining <= 0) {
                return 0;
            }
        }
        return remaining;
    }

    // A matching tool that cannot take damage counts as present without being used up.
    private static boolean damageTool(Iterable<ItemStack> stacks, IngredientCost ingredient) {
        for (ItemStack stack : stacks) {
            if (!ingredient.matches(stack)) {
                continue;
            }
            if (!stack.m_41763_()) {
                return true;
            }
            // A matching stack with less durability left than count is skipped, and the search
            // goes on to later stacks.
            int durabilityLeft = stack.m_41776_() - stack.m_41773_();
            if (durabilityLeft < ingredient.count()) {
                continue;
            }
            // Damage that reaches the maximum breaks the item by shrinking the stack, which
            // happens only when the durability left equals count. With a max of 100, damage 95 and
            // count 5, newDamage is 100 and one item is removed.
            int newDamage = stack.m_41773_() + ingredient.count();
            if (newDamage >= stack.m_41776_()) {
                stack.m_41774_(1);
            } else {
                stack.m_41721_(newDamage);
            }
            return true;
        }
        return false;
    }

    /**
     * Holds the result of a simulation: the inventory lists after every planned craft, and how
     * many crafts fit.
     */
    private record CraftPlan(List<ItemStack> main, List<ItemStack> offhand, int crafts) {
    }

    /**
     * Stays valid while the workbench block is still at the stored position and the player is
     * within the standard reach of it.
     */
    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(this.access, player, SADecorBlocks.DECOR_WORKBENCH.get());
    }

    /**
     * The menu holds only player slots, so shift-click moves nothing.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
