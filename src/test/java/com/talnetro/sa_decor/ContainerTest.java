/*
 * Tests decor containers by acting as a survival player on a live server level: placing blocks
 * from held items, right-clicking, moving stacks through the opened menu, closing it and breaking
 * the block. Each test builds its blocks at its own x offset from X and clears them in a finally
 * block, so a failed assertion does not leave blocks behind for the next test. The click and
 * slotHolding helpers drive every interaction, and click is package-visible so other tests can
 * reuse it. Assertions read block state properties, block entity slots and dropped item entities
 * near the position.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.block.MetalRackBlock;
import com.talnetro.sa_decor.common.block.entity.DecorContainerBlockEntity;
import com.talnetro.sa_decor.common.menu.SADecorChestMenu;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

// Decor containers placed, opened, filled and broken through the player's own actions.
class ContainerTest {
    /**
     * Base x coordinate; the tests use X, X + 4, X + 8 and X + 12, which keeps their blocks apart.
     */
    private static final int X = 3000;

    @Test
    void anAmmoBoxPlacedFromItsItemOpensNineSlotsKeepsItemsAndDropsThemWhenBroken() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // Survival mode matters here: placing must use up the held item and breaking must drop the
        // contents.
        player.m_143403_(GameType.SURVIVAL);
        BlockPos floor = new BlockPos(X, 63, 0);
        BlockPos pos = floor.m_7494_();
        // A stone floor is set first so the box can be placed onto its top face; pos is the block
        // above it.
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        try {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.AMMO_BOX.get().m_5456_()));
            click(player, floor, Direction.UP);
            assertSame(SADecorBlocks.AMMO_BOX.get(), level.m_8055_(pos).m_60734_());
            assertTrue(player.m_21205_().m_41619_(), "the placed item is used up");

            // First right-click swings the lid open, the second opens the 3x3 menu.
            click(player, pos, Direction.UP);
            assertTrue(level.m_8055_(pos).m_61143_(DecorOpenableFacingBlock.OPEN));
            player.m_150109_().m_36054_(new ItemStack(Items.f_41905_, 20));
            click(player, pos, Direction.UP);
            AbstractContainerMenu menu = player.f_36096_;
            assertInstanceOf(DispenserMenu.class, menu);
            // Nine box slots followed by the 36 player inventory slots.
            assertEquals(9 + 36, menu.f_38839_.size());
            // Searching from index 9 skips the box's own slots, so the match is the stack just
            // given to the player.
            int invSlot = slotHolding(menu, 9, Items.f_41905_.m_7968_());
            // Moves that player stack into the box; it lands in box slot 0, as checked on the
            // block entity below.
            menu.m_7648_(player, invSlot);
            player.m_6915_();
            assertTrue(!level.m_8055_(pos).m_61143_(DecorOpenableFacingBlock.OPEN), "closing the menu shuts the lid");
            assertTrue(!level.m_8055_(pos).m_61143_(DecorOpenableFacingBlock.EMPTY), "the box shows it holds something");

            DecorContainerBlockEntity box = (DecorContainerBlockEntity) level.m_7702_(pos);
            assertEquals(20, box.m_8020_(0).m_41613_());
            // Closing shut the lid, so reopening again takes two clicks: lid first, then the menu.
            click(player, pos, Direction.UP);
            click(player, pos, Direction.UP);
            assertEquals(20, player.f_36096_.m_38853_(0).m_7993_().m_41613_(), "reopened menu shows the stored items");
            player.m_6915_();

            // Breaks the block as the player, which must drop the 20 stored items around pos.
            assertTrue(player.f_8941_.m_9280_(pos));
            assertTrue(level.m_8055_(pos).m_60795_());
            List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0D), e -> true);
            assertEquals(20, drops.stream().filter(e -> e.getItem().m_150930_(Items.f_41905_)).mapToInt(e -> e.getItem().m_41613_()).sum());
            // Drops are discarded so they cannot be counted by a later test nearby.
            drops.forEach(ItemEntity::m_146870_);
        } finally {
            player.m_6915_();
            player.m_150109_().m_6211_();
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(floor, Blocks.f_50016_.m_49966_(), 3);
            // Resets the mode in case the test changed it before failing.
            player.m_143403_(GameType.SURVIVAL);
        }
    }

    @Test
    void stackingAmmoBoxesGrowsTheContainerKeepsItsItemsAndStopsAtFour() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        player.m_143403_(GameType.SURVIVAL);
        BlockPos pos = new BlockPos(X + 4, 64, 0);
        level.m_7731_(pos, SADecorBlocks.AMMO_BOX.get().m_49966_(), 3);
        try {
            ((DecorContainerBlockEntity) level.m_7702_(pos)).m_6836_(3, new ItemStack(Items.f_41905_, 7));
            // Five boxes are held; each successful stacking click uses up one.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.AMMO_BOX.get().m_5456_(), 5));
            click(player, pos, Direction.UP);
            assertSame(SADecorBlocks.AMMO_BOX_STACK_2.get(), level.m_8055_(pos).m_60734_());
            assertEquals(4, player.m_21205_().m_41613_(), "one held box is used up");
            DecorContainerBlockEntity stacked = (DecorContainerBlockEntity) level.m_7702_(pos);
            // Two stacked boxes hold 18 slots, twice the nine of a single box.
            assertEquals(18, stacked.m_6643_());
            assertEquals(7, stacked.m_8020_(3).m_41613_(), "contents move into the bigger stack");
            assertTrue(level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0D), e -> true).isEmpty(), "nothing drops on upgrade");

            // The saved block entity loads back with its items.
            DecorContainerBlockEntity reloaded = new DecorContainerBlockEntity(pos, level.m_8055_(pos));
            // A fresh entity at the same position and state is loaded from the stacked entity's
            // saved data, so slot 3 surviving proves the save and load round trip.
            reloaded.m_142466_(stacked.m_187482_());
            assertEquals(7, reloaded.m_8020_(3).m_41613_());

            // Two more clicks take the stack from 2 to 4 boxes and the held count from 4 to 2.
            click(player, pos, Direction.UP);
            click(player, pos, Direction.UP);
            assertSame(SADecorBlocks.AMMO_BOX_STACK_4.get(), level.m_8055_(pos).m_60734_());
            assertEquals(2, player.m_21205_().m_41613_());

            // A full stack of four takes no more boxes: the click opens it instead, an 18+ slot chest menu.
            click(player, pos, Direction.UP);
            click(player, pos, Direction.UP);
            assertSame(SADecorBlocks.AMMO_BOX_STACK_4.get(), level.m_8055_(pos).m_60734_());
            assertEquals(2, player.m_21205_().m_41613_());
            SADecorChestMenu menu = assertInstanceOf(SADecorChestMenu.class, player.f_36096_);
            assertEquals(4, menu.m_39265_());
            // 36 container slots (four rows of nine) plus the 36 player inventory slots.
            assertEquals(36 + 36, menu.f_38839_.size());
            assertEquals(7, menu.m_38853_(3).m_7993_().m_41613_());
        } finally {
            player.m_6915_();
            player.m_150109_().m_6211_();
            // The stack still holds the seven items here, so its removal goes through
            // runWithoutDrops.
            DecorContainerBlock.runWithoutDrops(() -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        }
    }

    @Test
    void aVisibleInventoryRackOpensAtOnceWithRowsForItsSizeAndDropsItsContents() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X + 8, 64, 0);
        // The rack is set directly rather than placed, and the game mode is left as TestGame.start
        // provides it.
        level.m_7731_(pos, SADecorBlocks.METAL_RACK.get().m_49966_(), 3);
        try {
            player.m_150109_().m_36054_(new ItemStack(Items.f_41913_, 3));
            // Unlike the ammo box, a single click opens the menu, with no lid step.
            click(player, pos, Direction.UP);
            SADecorChestMenu menu = assertInstanceOf(SADecorChestMenu.class, player.f_36096_);
            assertEquals(4, menu.m_39265_());
            // Index 36 is the first player slot after the rack's four rows of nine.
            menu.m_7648_(player, slotHolding(menu, 36, Items.f_41913_.m_7968_()));
            player.m_6915_();
            assertEquals(3, ((Container) level.m_7702_(pos)).m_8020_(0).m_41613_());

            player.f_8941_.m_9280_(pos);
            List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0D), e -> true);
            assertEquals(3, drops.stream().filter(e -> e.getItem().m_150930_(Items.f_41913_)).mapToInt(e -> e.getItem().m_41613_()).sum());
            drops.forEach(ItemEntity::m_146870_);
        } finally {
            player.m_6915_();
            player.m_150109_().m_6211_();
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void aRackAddedAtTheLeftEndOfARowMovesTheSupportPostsAlongTheWholeRow() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // The direction is derived from the player's facing, so the row is laid out consistently
        // with how placement orients each rack.
        Direction right = player.m_6350_().m_122424_().m_122427_();
        BlockPos leftEnd = new BlockPos(X + 12, 64, 4);
        try {
            for (int i = 1; i <= 7; i++) {
                // Racks 1 to 7 go down first; the one at leftEnd is added last, so the whole row
                // must be re-evaluated from its new left end.
                placeRack(player, leftEnd.m_5484_(right, i));
            }
            placeRack(player, leftEnd);
            // Eight racks: the middle ones get posts on every third place from the new left end.
            for (int i = 0; i <= 7; i++) {
                BlockState rack = level.m_8055_(leftEnd.m_5484_(right, i));
                // Counting from the new left end at 0, posts sit at 2 and 5, every third place;
                // for example, rack 3 and rack 7 have none.
                assertEquals(i == 2 || i == 5, rack.m_61143_(MetalRackBlock.SUPPORT_POSTS), "support posts on rack " + i);
            }
        } finally {
            for (int i = 0; i <= 7; i++) {
                level.m_7731_(leftEnd.m_5484_(right, i), Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * Gives the player a fresh single rack each time, so placement never runs out of items.
     */
    private static void placeRack(ServerPlayer player, BlockPos pos) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.METAL_RACK.get().m_5456_()));
        click(player, pos, Direction.UP);
    }

    static void click(ServerPlayer player, BlockPos pos, Direction face) {
        // Hits the centre of the block on the given face, the same way for every target.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Returns the first slot at or after from whose item matches like's item; throws
     * AssertionError if no slot matches, failing the test.
     */
    private static int slotHolding(AbstractContainerMenu menu, int from, ItemStack like) {
        for (int i = from; i < menu.f_38839_.size(); i++) {
            if (menu.m_38853_(i).m_7993_().m_150930_(like.m_41720_())) {
                return i;
            }
        }
        throw new AssertionError("no slot holds " + like);
    }
}
