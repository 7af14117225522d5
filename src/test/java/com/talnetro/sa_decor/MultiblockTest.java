/*
 * Tests multiblock placement and breaking through the player's own interaction path. Each test
 * puts a block item in the main hand, clicks the top of a floor cell, and then inspects the
 * resulting block states, open menus and dropped item entities. Before each test the game starts,
 * the player is set to survival and turned, and a floor is laid at y 63. After each test the view
 * is restored, the inventory is emptied, y 63 to 66 is cleared and item entities in AREA are
 * removed. Tests use different offsets from X so their structures stay apart within the cleared
 * strip.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock;
import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock.ConstructionBarrierPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;
import com.talnetro.sa_decor.common.menu.SADecorChestMenu;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Multiblocks placed whole from their item, refused where they do not fit, and broken whole from any part.
// The player looks north, so blocks face south: parts go east (right), up, and north (back).
class MultiblockTest {
    /**
     * PadlockTest uses 2060 as its base, so this strip starting at 3060 lies well away from it.
     */
    private static final int X = 3060;
    /**
     * Spans x from X-1 to X+12, y 62 to 68 and z -3 to 3. This reaches one block past the cleared
     * cells, so drops landing just beside a structure are still counted by dropped and removed by
     * clear.
     */
    private static final AABB AREA = new AABB(X - 1, 62, -3, X + 12, 68, 3);

    private ServerPlayer player;
    private ServerLevel level;
    /**
     * Saved before floor turns the player and restored in clear, so the turn does not outlast the
     * test.
     */
    private float homeYaw;
    private float homePitch;

    @BeforeEach
    void floor() {
        player = TestGame.start();
        level = player.m_284548_();
        player.m_143403_(GameType.SURVIVAL);
        homeYaw = player.m_146908_();
        homePitch = player.m_146909_();
        // Yaw 180 and level pitch; every SOUTH facing asserted below follows from this.
        player.m_19915_(180.0F, 0.0F);
        // Floor cells run from x X to X+11 and z -2 to 1, under every origin the tests click.
        for (int x = X; x < X + 12; x++) {
            for (int z = -2; z <= 1; z++) {
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    @AfterEach
    void clear() {
        // Menus are closed and the inventory is emptied before the blocks under them are cleared.
        player.m_6915_();
        player.m_150109_().m_6211_();
        player.m_19915_(homeYaw, homePitch);
        for (int x = X; x < X + 12; x++) {
            // Covers the floor at 63 and the two layers of structures standing on it at 64 and 65,
            // plus one more layer.
            for (int y = 63; y <= 66; y++) {
                for (int z = -2; z <= 1; z++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
        // Without this, leftover items would add to the dropped counts of the next test.
        level.m_6443_(ItemEntity.class, AREA, e -> true).forEach(ItemEntity::m_146870_);
    }

    @Test
    void aCratePlacedFromItsItemFillsAllEightPartsAndBreakingOnePartRemovesItWhole() {
        // The origin is the lower-left-front cell. The asserted cells show that right is +x, up is
        // +y and back is -z.
        BlockPos origin = new BlockPos(X, 64, 0);
        place(SADecorBlocks.BIG_MILITARY_CRATE.get(), origin);
        assertPart(origin, DecorMultiblockPart.LOWER_LEFT_FRONT);
        assertPart(origin.m_7918_(1, 0, 0), DecorMultiblockPart.LOWER_RIGHT_FRONT);
        assertPart(origin.m_7918_(0, 1, 0), DecorMultiblockPart.UPPER_LEFT_FRONT);
        assertPart(origin.m_7918_(1, 1, -1), DecorMultiblockPart.UPPER_RIGHT_BACK);
        assertPart(origin.m_7918_(0, 0, -1), DecorMultiblockPart.LOWER_LEFT_BACK);
        // The single crate item was used up by placing it.
        assertTrue(player.m_21205_().m_41619_());

        holdTool();
        // The diagonally opposite upper-right-back cell is broken instead of the origin, to show
        // that any part removes all eight.
        player.f_8941_.m_9280_(origin.m_7918_(1, 1, -1));
        for (int dx = 0; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int dz = 0; dz <= 1; dz++) {
                    assertTrue(level.m_8055_(origin.m_7918_(dx, dy, -dz)).m_60795_(), "part " + dx + dy + dz + " is gone");
                }
            }
        }
        // Exactly one crate item means the drop happens once for the whole structure, not once per
        // part.
        assertEquals(1, dropped(SADecorBlocks.BIG_MILITARY_CRATE.get().m_5456_()), "the crate drops once");
    }

    @Test
    void aBlockedSpotRefusesTheCrateAnyPartOpensTheControllersInventoryAndItsContentsSpillOnBreak() {
        BlockPos origin = new BlockPos(X + 3, 64, 0);
        // One obstruction in the upper-right-back cell is enough to refuse the whole crate. No
        // part appears, and the held stack stays at 1.
        level.m_7731_(origin.m_7918_(1, 1, -1), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.BIG_MILITARY_CRATE.get().m_5456_()));
        click(origin.m_7495_());
        assertTrue(level.m_8055_(origin).m_60795_(), "no crate where a part is blocked");
        assertTrue(level.m_8055_(origin.m_7918_(1, 0, 0)).m_60795_());
        assertEquals(1, player.m_21205_().m_41613_(), "the item is kept");
        // The obstruction is removed so the same spot can take the crate.
        level.m_7731_(origin.m_7918_(1, 1, -1), Blocks.f_50016_.m_49966_(), 3);

        place(SADecorBlocks.BIG_MILITARY_CRATE.get(), origin);
        player.m_150109_().m_36054_(new ItemStack(Items.f_41913_, 6));
        BlockPos upperBack = origin.m_7918_(1, 1, -1);
        // A non-controller part is clicked; the menu must still belong to the crate.
        click(upperBack);
        SADecorChestMenu menu = assertInstanceOf(SADecorChestMenu.class, player.f_36096_, "a part opens the crate");
        // With 6 rows the crate has 54 slots. Index 54 + 27 = 81 skips those and the 27 main
        // inventory slots, landing on the first hotbar slot, where the 6 added items are expected.
        // Quick-moving that slot sends them into the crate.
        assertEquals(6, menu.m_39265_());
        menu.m_7648_(player, 54 + 27);
        player.m_6915_();
        // Slot 0 of the block entity at the origin holds all 6, so every part shares the
        // controller's inventory.
        assertEquals(6, ((Container) level.m_7702_(origin)).m_8020_(0).m_41613_(), "the items sit in the controller");

        holdTool();
        // This time a different part, the upper-left-front one, is broken.
        player.f_8941_.m_9280_(origin.m_7918_(0, 1, 0));
        assertTrue(level.m_8055_(origin).m_60795_() && level.m_8055_(upperBack).m_60795_());
        // 6 spilled items plus 1 crate item: the contents and the block each drop once.
        assertEquals(6, dropped(Items.f_41913_), "contents spill when any part breaks");
        assertEquals(1, dropped(SADecorBlocks.BIG_MILITARY_CRATE.get().m_5456_()));
    }

    @Test
    void aConstructionBarrierPlacesItsRightPartNeedsRoomForItAndGoesWhenEitherPartBreaks() {
        // Left is the clicked cell; the right half goes one block east.
        BlockPos left = new BlockPos(X + 6, 64, 0);
        BlockPos right = left.m_122029_();
        // Blocking the east cell must refuse the whole barrier.
        level.m_7731_(right, Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.CONSTRUCTION_BARRIER.get().m_5456_()));
        click(left.m_7495_());
        assertTrue(level.m_8055_(left).m_60795_(), "no barrier without room for its right half");
        level.m_7731_(right, Blocks.f_50016_.m_49966_(), 3);

        click(left.m_7495_());
        assertSame(ConstructionBarrierPart.LEFT, level.m_8055_(left).m_61143_(ConstructionBarrierBlock.PART));
        assertSame(ConstructionBarrierPart.RIGHT, level.m_8055_(right).m_61143_(ConstructionBarrierBlock.PART));
        // The right half carries the same SOUTH facing as the left.
        assertEquals(Direction.SOUTH, level.m_8055_(right).m_61143_(ConstructionBarrierBlock.FACING));

        // No tool is held here, so only removal of the partner half is checked, not drops.
        player.f_8941_.m_9280_(right);
        assertTrue(level.m_8055_(left).m_60795_(), "the left half goes with the right");

        // A new barrier is placed at the same spot to test the other direction.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.CONSTRUCTION_BARRIER.get().m_5456_()));
        click(left.m_7495_());
        player.f_8941_.m_9280_(left);
        assertTrue(level.m_8055_(right).m_60795_(), "and the right half with the left");
    }

    @Test
    void aFreezerIsTwoWideOpensItsLidThenItsMenuAndDropsContentsWhenBroken() {
        // The freezer has only the LOWER_LEFT and LOWER_RIGHT parts, at X+9 and X+10, both over
        // the floor.
        BlockPos origin = new BlockPos(X + 9, 64, 0);
        place(SADecorBlocks.FREEZER.get(), origin);
        assertPart(origin, DecorMultiblockPart.LOWER_LEFT);
        assertPart(origin.m_122029_(), DecorMultiblockPart.LOWER_RIGHT);

        // The first use on the right part sets OPEN, which is read on the origin's state. The
        // second use opens the menu.
        click(origin.m_122029_());
        assertTrue(level.m_8055_(origin).m_61143_(DecorOpenableMultiblockContainerBlock.OPEN), "the first click lifts the lid");
        player.m_150109_().m_36054_(new ItemStack(Items.f_41913_, 4));
        click(origin.m_122029_());
        SADecorChestMenu menu = assertInstanceOf(SADecorChestMenu.class, player.f_36096_);
        // 3 rows give 27 container slots, so 27 + 27 = 54 is the first hotbar slot, where the 4
        // items are expected.
        assertEquals(3, menu.m_39265_());
        menu.m_7648_(player, 27 + 27);
        player.m_6915_();

        holdTool();
        player.f_8941_.m_9280_(origin);
        assertTrue(level.m_8055_(origin.m_122029_()).m_60795_());
        assertEquals(4, dropped(Items.f_41913_));
        assertEquals(1, dropped(SADecorBlocks.FREEZER.get().m_5456_()));
    }

    @Test
    void aSupplyDropPartReplacedByAnotherBlockTakesTheWholeDropAndSpillsItsContentsOnce() {
        BlockPos origin = new BlockPos(X + 3, 64, 0);
        place(SADecorBlocks.SUPPLY_DROP.get(), origin);
        ((Container) level.m_7702_(origin)).m_6836_(0, new ItemStack(Items.f_41913_, 6));
        // The part is overwritten by setting another block, not broken by the player. The rest of
        // the drop must still go, its 6 items must spill, and its item must drop once.
        level.m_7731_(origin.m_7918_(1, 1, -1), Blocks.f_50069_.m_49966_(), 3);
        assertTrue(level.m_8055_(origin).m_60795_(), "the rest of the drop goes with the replaced part");
        assertEquals(6, dropped(Items.f_41913_), "its contents spill");
        assertEquals(1, dropped(SADecorBlocks.SUPPLY_DROP.get().m_5456_()), "the drop comes out once");
    }

    @Test
    void breakingACarLeavesTheNeighbouringCarWhosePartsStandInItsEmptyCorners() {
        // The second car stands two back and two to the right: its rear side cells fill the first car's empty corners.
        BlockPos first = new BlockPos(X + 2, 64, 1);
        // The second car sits two blocks east and two blocks north of the first, and both face
        // south.
        BlockPos second = first.m_7918_(2, 0, -2);
        place(SADecorBlocks.SEDAN_WHITE.get(), first);
        place(SADecorBlocks.SEDAN_WHITE.get(), second);
        BlockPos sharedCorner = first.m_7918_(0, 0, -1);
        // Looking up the controller of the cell one north of the first origin gives the second
        // car's origin, so that cell belongs to the second car.
        assertEquals(second, SADecorBlocks.SEDAN_WHITE.get().getControllerPos(level.m_8055_(sharedCorner), sharedCorner));

        holdTool();
        // Breaking the first car must spare the shared corner.
        player.f_8941_.m_9280_(first);
        assertTrue(level.m_8055_(first.m_7918_(-2, 0, 0)).m_60795_(), "the first car is gone");
        assertSame(SADecorBlocks.SEDAN_WHITE.get(), level.m_8055_(sharedCorner).m_60734_(), "the second car keeps its part");
        assertEquals(1, dropped(SADecorBlocks.SEDAN_WHITE.get().m_5456_()));
        // Once the second car is broken the corner is empty, which confirms it was the second
        // car's part.
        player.f_8941_.m_9280_(second);
        assertTrue(level.m_8055_(sharedCorner).m_60795_());
    }

    /**
     * Clicks the top face of the cell below origin with the block item in hand. It then fails
     * unless origin holds that block, so callers can go straight on to check the parts.
     */
    private void place(Block block, BlockPos origin) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block.m_5456_()));
        click(origin.m_7495_());
        assertSame(block, level.m_8055_(origin).m_60734_(), "placed " + block);
    }

    // These blocks need a tool to drop; the stand-in lets any held item count as one.
    private void holdTool() {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
    }

    /**
     * Checks the block kind, the PART value, and a SOUTH facing that follows from the yaw set in
     * floor.
     */
    private void assertPart(BlockPos pos, DecorMultiblockPart part) {
        assertTrue(level.m_8055_(pos).m_60734_() instanceof DecorMultiblockBlock, "a part at " + pos);
        assertSame(part, level.m_8055_(pos).m_61143_(DecorMultiblockBlock.PART));
        assertEquals(Direction.SOUTH, level.m_8055_(pos).m_61143_(DecorMultiblockBlock.f_54117_));
    }

    /**
     * Sums stack sizes, not entity count, of matching item entities in AREA. The result is 0 when
     * there are none.
     */
    private int dropped(Item item) {
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, AREA, e -> e.getItem().m_150930_(item));
        return drops.stream().mapToInt(e -> e.getItem().m_41613_()).sum();
    }

    private void click(BlockPos pos) {
        // The hit is at the block centre on its UP face with the inside flag false. It is passed
        // with the main-hand stack to the player's game-mode object, as a real click would be.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }
}
