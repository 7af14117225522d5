/*
 * Opens the decor workbench with an empty-hand click, then drives it the way its screen would:
 * each button press is a ServerboundDecorWorkbenchButtonPacket carrying the menu's container id,
 * followed by one tick so the server handles it before assertions. Results are read by summing
 * matching stacks across the player's inventory with count(). Recipes are picked by predicates
 * over DecorWorkbenchRecipes.getAll(), so the tests follow whatever recipes are registered rather
 * than naming one. The same fixture also checks the JEI registration and a recolouring recipe in
 * the player's own crafting grid.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.menu.DecorWorkbenchMenu;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchCategory;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipe;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipes;
import com.talnetro.sa_decor.common.workbench.IngredientCost;
import com.talnetro.sa_decor.compat.jei.DecorWorkbenchJeiCategory;
import com.talnetro.sa_decor.compat.jei.DecorWorkbenchJeiPlugin;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundDecorWorkbenchButtonPacket;

import java.util.List;
import java.util.function.Predicate;

import mezz.jei.library.startup.JeiStarter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkbenchTest {
    private static final BlockPos BENCH = new BlockPos(4030, 64, 0);
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @BeforeEach
    void standAtTheBench() {
        player.m_143403_(GameType.SURVIVAL);
        player.m_150109_().m_6211_();
        level.m_7731_(BENCH, SADecorBlocks.DECOR_WORKBENCH.get().m_49966_(), 3);
        // The player stands two blocks south of the bench's centre, close enough for its buttons
        // to work.
        player.m_6034_(BENCH.m_123341_() + 0.5, 64, BENCH.m_123343_() + 2.5);
    }

    @AfterEach
    void cleanUp() {
        player.m_6915_();
        player.m_150109_().m_6211_();
        level.m_7731_(BENCH, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void craftingAChosenRecipeTakesItsIngredientsAndGivesItsOutputAndIsRefusedWithoutThem() {
        // No tool and no tagged ingredients means every cost is covered exactly by createStack(),
        // so one craft should use up the inventory.
        DecorWorkbenchRecipe recipe = recipe(r -> r.category() != DecorWorkbenchCategory.DECOR
                && r.ingredients().stream().noneMatch(i -> i.damageInsteadOfConsume() || i.acceptedTag() != null));
        DecorWorkbenchMenu menu = openBench();
        for (IngredientCost ingredient : recipe.ingredients()) {
            player.m_150109_().m_36054_(ingredient.createStack());
        }

        // The category must be chosen before the recipe; selecting a recipe from another category
        // is refused in the next test.
        press(menu, DecorWorkbenchMenu.BUTTON_CATEGORY_BASE + recipe.category().ordinal());
        press(menu, DecorWorkbenchMenu.BUTTON_SELECT_RECIPE_BASE + recipe.id());
        assertEquals(recipe, menu.getSelectedRecipe());
        press(menu, DecorWorkbenchMenu.BUTTON_CRAFT);

        Item output = recipe.createOutputStack().m_41720_();
        // The inventory began empty, so the output count equals exactly one craft's outputCount.
        assertEquals(recipe.outputCount(), count(output));
        for (IngredientCost ingredient : recipe.ingredients()) {
            // An ingredient that is also the output is skipped, since its count includes what was
            // crafted.
            if (ingredient.item().m_5456_() != output) {
                assertEquals(0, count(ingredient.item().m_5456_()), "an ingredient was left over");
            }
        }

        // A second craft with nothing left must leave the output count unchanged.
        press(menu, DecorWorkbenchMenu.BUTTON_CRAFT);
        assertEquals(recipe.outputCount(), count(output), "crafted without ingredients");
    }

    @Test
    void toolsAreKeptStackCraftingStopsAtTheIngredientsAndStrayButtonsAreIgnored() {
        // The recipe needs a tool, a consumed ingredient and no tags, and
        // createOutputStack().m_41741_() must be at least three times outputCount, for example 16
        // against 3 × 4 = 12.
        DecorWorkbenchRecipe recipe = recipe(r -> r.ingredients().stream().anyMatch(IngredientCost::damageInsteadOfConsume)
                && r.ingredients().stream().noneMatch(i -> i.acceptedTag() != null)
                && r.ingredients().stream().anyMatch(i -> !i.damageInsteadOfConsume())
                && r.createOutputStack().m_41741_() >= 3 * r.outputCount());
        DecorWorkbenchMenu menu = openBench();
        for (IngredientCost ingredient : recipe.ingredients()) {
            ItemStack stack = ingredient.createStack();
            if (!ingredient.damageInsteadOfConsume()) {
                // Consumed ingredients get three crafts' worth, so a count of 2 becomes 6, while
                // tools stay at one item.
                stack.m_41764_(ingredient.count() * 3);
            }
            player.m_150109_().m_36054_(stack);
        }
        Item output = recipe.createOutputStack().m_41720_();
        press(menu, DecorWorkbenchMenu.BUTTON_CATEGORY_BASE + recipe.category().ordinal());
        press(menu, DecorWorkbenchMenu.BUTTON_SELECT_RECIPE_BASE + recipe.id());

        // A recipe of another category cannot be chosen; a button for another container does nothing.
        DecorWorkbenchRecipe other = recipe(r -> r.category() != recipe.category());
        press(menu, DecorWorkbenchMenu.BUTTON_SELECT_RECIPE_BASE + other.id());
        assertEquals(recipe, menu.getSelectedRecipe());
        // Only the container id is off by one; the button is a valid craft, so the unchanged count
        // shows the id is checked.
        SADecorNetwork.sendToServer(new ServerboundDecorWorkbenchButtonPacket(menu.f_38840_ + 1, DecorWorkbenchMenu.BUTTON_CRAFT));
        StandInLauncher.tick();
        assertEquals(0, count(output));

        // With three crafts' worth of consumed ingredients, crafting a stack yields exactly 3 ×
        // outputCount, so it stops when they run out.
        press(menu, DecorWorkbenchMenu.BUTTON_CRAFT_STACK);
        assertEquals(3 * recipe.outputCount(), count(output));
        for (IngredientCost ingredient : recipe.ingredients()) {
            if (ingredient.damageInsteadOfConsume()) {
                // Tools are damaged instead of consumed, so each must still be in the inventory.
                assertTrue(count(ingredient.item().m_5456_()) > 0, "a tool was used up");
            }
        }

        // Walking away from the bench makes its buttons do nothing.
        recipe.ingredients().stream().filter(i -> !i.damageInsteadOfConsume())
                .forEach(i -> player.m_150109_().m_36054_(i.createStack()));
        // Refilling one set first makes sure the craft below fails only because of the distance.
        assertTrue(menu.canCraftSelected(player));
        // 40 blocks east of the bench.
        player.m_6034_(BENCH.m_123341_() + 40.5, 64, BENCH.m_123343_());
        int before = count(output);
        press(menu, DecorWorkbenchMenu.BUTTON_CRAFT);
        assertEquals(before, count(output));
    }

    @Test
    void jeiHoldsTheWorkbenchCategoryItsRecipesAndTheBenchAsCatalystFromTheStart() {
        JeiStarter jei = JeiStarter.started();
        assertTrue(jei.categories().stream().anyMatch(category -> category instanceof DecorWorkbenchJeiCategory
                && category.getRecipeType().equals(DecorWorkbenchJeiPlugin.RECIPE_TYPE)), "no workbench category");
        // List equality also requires JEI to hold the recipes in the same order as getAll().
        assertEquals(DecorWorkbenchRecipes.getAll(), jei.recipes(DecorWorkbenchJeiPlugin.RECIPE_TYPE));
        assertEquals(List.of(SADecorBlocks.DECOR_WORKBENCH.get()), jei.catalysts(DecorWorkbenchJeiPlugin.RECIPE_TYPE));
    }

    // The mod's generated recolouring recipes (shapeless: a tagged seat and a dye) craft in the player's own grid.
    @Test
    void aSeatAndRedDyeInThePlayersCraftingGridMakeTheRedSeat() {
        InventoryMenu menu = player.f_36095_;
        // Slots 1 and 4 take the seat and the dye; slot 0 is read back as the crafted result
        // before it is taken.
        menu.m_38853_(1).m_5852_(new ItemStack(SADecorBlocks.WOODEN_SEAT.get()));
        menu.m_38853_(4).m_5852_(new ItemStack(Items.f_42497_));
        assertTrue(menu.m_38853_(0).m_7993_().m_150930_(SADecorBlocks.WOODEN_SEAT_RED.get().m_5456_()));

        // A QUICK_MOVE click on slot 0 takes the result into the inventory and must use up both
        // inputs.
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
        assertEquals(1, count(SADecorBlocks.WOODEN_SEAT_RED.get().m_5456_()));
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_() && menu.m_38853_(4).m_7993_().m_41619_(), "both inputs are used");
    }

    private static DecorWorkbenchRecipe recipe(Predicate<DecorWorkbenchRecipe> filter) {
        // The first match in getAll() order; orElseThrow fails the test with
        // NoSuchElementException when nothing matches.
        return DecorWorkbenchRecipes.getAll().stream().filter(filter).findFirst().orElseThrow();
    }

    private DecorWorkbenchMenu openBench() {
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.f_8941_.m_7179_(player, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(BENCH.m_123341_() + 0.5, 65, BENCH.m_123343_() + 0.5), Direction.UP, BENCH, false));
        assertTrue(player.f_36096_ instanceof DecorWorkbenchMenu, "the bench did not open");
        assertNotEquals(player.f_36095_, player.f_36096_);
        return (DecorWorkbenchMenu) player.f_36096_;
    }

    // What the screen sends when a category, recipe or craft button is clicked.
    private static void press(DecorWorkbenchMenu menu, int buttonId) {
        SADecorNetwork.sendToServer(new ServerboundDecorWorkbenchButtonPacket(menu.f_38840_, buttonId));
        StandInLauncher.tick();
    }

    private int count(Item item) {
        Inventory inventory = player.m_150109_();
        int total = 0;
        // Adds every slot's count, so an item split over several stacks is summed.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (inventory.m_8020_(slot).m_150930_(item)) {
                total += inventory.m_8020_(slot).m_41613_();
            }
        }
        return total;
    }
}
