/*
 * Exercises the big and the small garage door and their redstone link through player actions along
 * one row at z 0. lookNorth gives each test a fresh player, saves its position, rotation and game
 * mode, and turns it north in survival; clear puts all three back and removes the blocks and loose
 * items the tests make. place sets a stone under the controller and uses the door item on it,
 * click uses the held stack on a block's top face, and tick advances the server by a count, so
 * motion and progress are checked at exact tick numbers.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.entity.GarageDoorBlockEntity;
import com.talnetro.sa_decor.common.block.entity.SmallGarageDoorBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Garage doors placed whole from their item, opened and closed by a click over ticks or by redstone, broken whole.
// The player looks north, so doors face south and their columns run east (column 0 is the west end).
class GarageDoorTest {
    private static final int X = 5010;
    /**
     * AREA reaches past the cleared blocks on every side, x 5004 to 5026, so it catches items
     * dropped around any door.
     */
    private static final AABB AREA = new AABB(X - 6, 60, -4, X + 16, 72, 4);

    private ServerPlayer player;
    private ServerLevel level;
    /**
     * Saved before each test and restored after, since the tests move the player and change its
     * game mode.
     */
    private Vec3 home;
    private float homeYaw;
    private GameType homeMode;

    @BeforeEach
    void lookNorth() {
        player = TestGame.start();
        level = player.m_284548_();
        home = player.m_20182_();
        homeYaw = player.m_146908_();
        homeMode = player.f_8941_.m_9290_();
        player.m_143403_(GameType.SURVIVAL);
        player.m_19915_(180.0F, 0.0F);
    }

    @AfterEach
    void clear() {
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        player.m_19915_(homeYaw, 0.0F);
        player.m_143403_(homeMode);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // x from X-3 to X+13 and y from 63 to 68 cover the floors under the controllers, the big
        // door's columns X-2 to X+2, the redstone block at X+3, the door at X+4 and the small door
        // around X+10.
        for (int x = X - 3; x <= X + 13; x++) {
            for (int y = 63; y <= 68; y++) {
                level.m_7731_(new BlockPos(x, y, 0), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        level.m_6443_(ItemEntity.class, AREA, e -> true).forEach(ItemEntity::m_146870_);
    }

    @Test
    void aGarageDoorPlacesTwentyPartsOpensAndClosesOverFortyEightTicksAndBreaksWhole() {
        BlockPos controller = new BlockPos(X, 64, 0);
        place(SADecorBlocks.GARAGE_DOOR.get(), controller);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 5; column++) {
                // Column c sits at x offset c - 2, so the controller is column 2, the middle of
                // the bottom row; five columns by four rows make twenty parts.
                BlockPos part = controller.m_7918_(column - 2, row, 0);
                assertSame(SADecorBlocks.GARAGE_DOOR.get(), level.m_8055_(part).m_60734_(), "part " + column + "," + row);
                assertEquals(column, level.m_8055_(part).m_61143_(GarageDoorBlock.COLUMN));
                assertEquals(row, level.m_8055_(part).m_61143_(GarageDoorBlock.ROW));
            }
        }
        assertTrue(level.m_8055_(controller.m_7918_(0, 4, 0)).m_60795_(), "the door is four rows high");
        GarageDoorBlockEntity door = assertInstanceOf(GarageDoorBlockEntity.class, level.m_7702_(controller));

        // Column 4, row 3, the top east corner, used to show that a click on any part reaches the
        // controller.
        BlockPos topCorner = controller.m_7918_(2, 3, 0);
        click(topCorner);
        assertSame(GarageDoorBlockEntity.Motion.OPENING, door.getMotion(), "any part opens the door");
        // Progress counts ticks: 24 calls give 24 of the 48 needed to open.
        tick(24);
        assertEquals(24, door.getProgress());
        BlockPos rowOne = controller.m_6630_(1);
        BlockPos rowTwo = controller.m_6630_(2);
        // Half way, row one already tests clear while row two does not, so the door clears from
        // the bottom up.
        assertTrue(level.m_8055_(rowOne).m_60812_(level, rowOne).m_83281_(), "the door rolls up: the lower rows clear first");
        assertFalse(level.m_8055_(rowTwo).m_60812_(level, rowTwo).m_83281_(), "the upper rows are still shut at half way");
        tick(24);
        assertSame(GarageDoorBlockEntity.Motion.OPEN, door.getMotion());
        assertEquals(48, door.getProgress());
        BlockPos middle = controller.m_7918_(0, 3, 0);
        assertTrue(level.m_8055_(middle).m_60812_(level, middle).m_83281_(), "an open door is clear to the top");
        // Fully open, the middle column is clear at row 3 while column 4 at the same height is
        // not.
        assertFalse(level.m_8055_(topCorner).m_60812_(level, topCorner).m_83281_(), "the outer columns keep their rail");

        // Stands the player inside the controller's block, in the door's opening.
        player.m_6034_(controller.m_123341_() + 0.5D, 64.0D, 0.5D);
        click(middle);
        tick(5);
        assertSame(GarageDoorBlockEntity.Motion.OPEN, door.getMotion(), "it will not close on the player");
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        // From home the same click now starts closing, and 48 ticks bring progress back to 0.
        click(middle);
        assertSame(GarageDoorBlockEntity.Motion.CLOSING, door.getMotion());
        tick(48);
        assertSame(GarageDoorBlockEntity.Motion.CLOSED, door.getMotion());
        assertEquals(0, door.getProgress());

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        // Breaking column 0, row 2 with a wrench must clear all twenty parts and drop a single
        // door item.
        player.f_8941_.m_9280_(controller.m_7918_(-2, 2, 0));
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 5; column++) {
                assertTrue(level.m_8055_(controller.m_7918_(column - 2, row, 0)).m_60795_(), "part " + column + "," + row + " is gone");
            }
        }
        assertEquals(1, dropped(SADecorBlocks.GARAGE_DOOR.get()), "the door drops once");
    }

    @Test
    void aSmallDoorNeedsRoomIgnoresClicksWhileMovingAndWaitsForWhoeverStandsInItsOpening() {
        // X + 10 keeps the small door clear of the big door's columns.
        BlockPos controller = new BlockPos(X + 10, 64, 0);
        // Stone one block west and two up stands where a part of the small door would go, so the
        // placing click must fail and keep the one item.
        level.m_7731_(controller.m_7918_(-1, 2, 0), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(controller.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.SMALL_GARAGE_DOOR.get().m_5456_()));
        click(controller.m_7495_());
        assertTrue(level.m_8055_(controller).m_60795_(), "no door where a part is blocked");
        assertEquals(1, player.m_21205_().m_41613_(), "the item is kept");
        level.m_7731_(controller.m_7918_(-1, 2, 0), Blocks.f_50016_.m_49966_(), 3);

        place(SADecorBlocks.SMALL_GARAGE_DOOR.get(), controller);
        assertSame(SADecorBlocks.SMALL_GARAGE_DOOR.get(), level.m_8055_(controller.m_7918_(-1, 2, 0)).m_60734_());
        SmallGarageDoorBlockEntity door = assertInstanceOf(SmallGarageDoorBlockEntity.class, level.m_7702_(controller));
        // Opening takes 40 ticks: the click at tick 10 finds it still OPENING and is ignored, and
        // 30 more ticks reach OPEN at progress 40.
        click(controller);
        tick(10);
        click(controller);
        assertSame(SmallGarageDoorBlockEntity.Motion.OPENING, door.getMotion(), "a click while moving is ignored");
        tick(30);
        assertSame(SmallGarageDoorBlockEntity.Motion.OPEN, door.getMotion());
        assertEquals(40, door.getProgress());

        // With the player inside the opening a click does not close it, even after 5 ticks.
        player.m_6034_(controller.m_123341_() + 0.5D, 64.0D, 0.5D);
        click(controller);
        tick(5);
        assertSame(SmallGarageDoorBlockEntity.Motion.OPEN, door.getMotion(), "it will not close on the player");
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        // Within 21 ticks of the player leaving, the door starts closing without a click.
        tick(21);
        assertSame(SmallGarageDoorBlockEntity.Motion.CLOSING, door.getMotion(), "it closes by itself once he has left");
        // Stepping back in while it closes sends it straight back to OPEN at full progress 40
        // after one tick.
        player.m_6034_(controller.m_123341_() + 0.5D, 64.0D, 0.5D);
        tick(1);
        assertSame(SmallGarageDoorBlockEntity.Motion.OPEN, door.getMotion(), "and springs back open when he steps in");
        assertEquals(40, door.getProgress());
    }

    @Test
    void aRedstoneBlockPlacedBetweenAGarageDoorAndADoorOpensBothAndBreakingItClosesThem() {
        BlockPos controller = new BlockPos(X, 64, 0);
        place(SADecorBlocks.GARAGE_DOOR.get(), controller);
        GarageDoorBlockEntity garageDoor = assertInstanceOf(GarageDoorBlockEntity.class, level.m_7702_(controller));
        // The door stands four columns east of the controller and the redstone block three, so the
        // block sits between the door and the garage door's east column at +2.
        BlockPos door = controller.m_7918_(4, 0, 0);
        DoorLockTest.placeDoor(player, level, door);
        BlockPos redstone = controller.m_7918_(3, 0, 0);
        level.m_7731_(redstone.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42153_));
        // Using the item on the stone's top face places the redstone block at controller +3, which
        // the next line checks.
        click(redstone.m_7495_());
        assertSame(Blocks.f_50330_, level.m_8055_(redstone).m_60734_());
        assertTrue(DoorLockTest.open(level, door), "the door opens on the signal");
        tick(48);
        assertSame(GarageDoorBlockEntity.Motion.OPEN, garageDoor.getMotion(), "and so does the garage door");

        // Breaking the redstone block removes the signal: the door shuts at once and the garage
        // door is closed 48 ticks later.
        player.f_8941_.m_9280_(redstone);
        assertFalse(DoorLockTest.open(level, door), "without the signal the door shuts");
        tick(48);
        assertSame(GarageDoorBlockEntity.Motion.CLOSED, garageDoor.getMotion());
    }

    /**
     * Stone support under the controller, then the door item used on its top; in survival the
     * single item must be used up, leaving the hand empty.
     */
    private void place(Block block, BlockPos controller) {
        level.m_7731_(controller.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block.m_5456_()));
        click(controller.m_7495_());
        assertSame(block, level.m_8055_(controller).m_60734_(), "placed " + block);
        assertTrue(player.m_21205_().m_41619_());
    }

    /**
     * The hit point is the centre of the block's top face, so on a floor block the held item
     * places above it, and on a door part the click is a use of that part.
     */
    private void click(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false);
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Sums stack counts of matching items in AREA, not entities, so one stack of two would count
     * as two.
     */
    private int dropped(Block block) {
        return level.m_6443_(ItemEntity.class, AREA, e -> e.getItem().m_150930_(block.m_5456_())).stream()
                .mapToInt(e -> e.getItem().m_41613_()).sum();
    }

    /**
     * Each call is one tick; the door tests read progress equal to the count passed.
     */
    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            StandInLauncher.tick();
        }
    }
}
