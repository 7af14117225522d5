/*
 * Exercises the microwave and the stove on a server level. click sends a use on a block's UP face
 * through the player's f_8941_, tick advances the game, and dropped totals item entities near the
 * microwave by item. The microwave tests follow the OPEN state through loading, cooking and
 * unloading, and through breaking mid-cook. The stove test fills a SmokerMenu's slots and reads
 * its result.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.MicrowaveBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The microwave and the stove cook by the level's smoking recipes, read from data (the stand-in ships
// vanilla's beef and potato smoking recipes).
class ApplianceTest {
    private static final BlockPos MICROWAVE = new BlockPos(6000, 64, 0);
    private static final BlockPos STOVE = new BlockPos(6004, 64, 0);
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @BeforeEach
    void survival() {
        player.m_143403_(GameType.SURVIVAL);
    }

    @AfterEach
    void cleanUp() {
        player.m_6915_();
        level.m_7731_(MICROWAVE, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(STOVE, Blocks.f_50016_.m_49966_(), 3);
        // The radius of 8 around the microwave also covers the stove four blocks away, so no drop
        // carries over into the next test.
        level.m_6443_(ItemEntity.class, new AABB(MICROWAVE).m_82400_(8), e -> true).forEach(ItemEntity::m_146870_);
        player.m_150109_().m_6211_();
    }

    @Test
    void theMicrowaveTakesUpToEightCookableItemsCooksThemShutAndDropsTheResultThenCloses() {
        level.m_7731_(MICROWAVE, SADecorBlocks.MICROWAVE.get().m_49966_(), 3);

        // With Items.f_42398_ held, the click only opens the door, and the stack of 3 stays whole.
        hold(new ItemStack(Items.f_42398_, 3));
        click(MICROWAVE);
        assertTrue(open(), "a click opens the door");
        assertEquals(3, player.m_21205_().m_41613_(), "a stick has no smoking recipe and is not taken");

        // With the door now open, 10 items are offered; 8 go in and 2 stay in the hand.
        hold(new ItemStack(Items.f_42579_, 10));
        click(MICROWAVE);
        assertEquals(2, player.m_21205_().m_41613_(), "at most eight items go in");
        click(MICROWAVE);
        assertFalse(open(), "a click with food inside shuts the door and starts cooking");
        click(MICROWAVE);
        assertEquals(2, player.m_21205_().m_41613_(), "nothing goes in while cooking");
        assertFalse(open());

        // Cooking takes exactly 180 ticks from the shutting click: there is nothing at 179, and at
        // 180 the door is open with 8 results.
        tick(179);
        assertEquals(0, dropped(Items.f_42580_), "done too early");
        tick(1);
        assertTrue(open(), "the door opens when the food is done");
        assertEquals(8, dropped(Items.f_42580_), "one result for each item put in");
        assertEquals(0, dropped(Items.f_42579_));
        tick(20);
        assertFalse(open(), "the door shuts again a second later");
    }

    @Test
    void aMicrowaveBrokenWhileCookingDropsOnlyWhatWasPutIn() {
        level.m_7731_(MICROWAVE, SADecorBlocks.MICROWAVE.get().m_49966_(), 3);
        // The first click opens the empty door. The items go in on the second click, and the third
        // shuts the door and starts cooking.
        click(MICROWAVE);
        hold(new ItemStack(Items.f_42579_, 8));
        click(MICROWAVE);
        click(MICROWAVE);
        tick(20);
        // Breaking the block 20 ticks into cooking must return the 8 f_42579_ inputs and none of
        // the f_42580_ result.
        player.f_8941_.m_9280_(MICROWAVE);
        assertEquals(8, dropped(Items.f_42579_));
        assertEquals(0, dropped(Items.f_42580_), "no cooked food comes out of a half-cooked batch");
    }

    @Test
    void theStoveOpensASmokerMenuAndCooksWithSmokingRecipes() {
        level.m_7731_(STOVE, SADecorBlocks.STOVE.get().m_49966_(), 3);
        // An empty hand makes the click open the menu rather than use a held item.
        hold(ItemStack.f_41583_);
        click(STOVE);
        AbstractContainerMenu menu = player.f_36096_;
        assertTrue(menu instanceof SmokerMenu, "a right-click opens the stove's smoker menu: " + menu);

        // Slot 0 is the input, 1 the fuel and 2 the result, following vanilla's furnace-style menu
        // layout.
        menu.f_38839_.get(0).m_5852_(new ItemStack(Items.f_42579_, 2));
        menu.f_38839_.get(1).m_5852_(new ItemStack(Items.f_42647_));
        // 201 ticks cover two items smoked back to back at vanilla's 100 ticks each, with one tick
        // to spare.
        tick(201);
        ItemStack result = menu.f_38839_.get(2).m_7993_();
        assertTrue(result.m_150930_(Items.f_42580_), "the beef was not smoked: " + result);
        assertEquals(2, result.m_41613_());
        assertTrue(menu.f_38839_.get(0).m_7993_().m_41619_());
    }

    private boolean open() {
        return level.m_8055_(MICROWAVE).m_61143_(MicrowaveBlock.OPEN);
    }

    private int dropped(Item item) {
        // Counts item entities within 3 blocks of the microwave and sums their stack sizes, so one
        // stack of 8 and eight stacks of 1 both give 8.
        return level.m_6443_(ItemEntity.class, new AABB(MICROWAVE).m_82400_(3), e -> e.getItem().m_150930_(item))
                .stream().mapToInt(e -> e.getItem().m_41613_()).sum();
    }

    private void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    private void click(BlockPos pos) {
        // Builds a hit on pos's UP face with the held item, as a player's use click on that block
        // would.
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            StandInLauncher.tick();
        }
    }
}
