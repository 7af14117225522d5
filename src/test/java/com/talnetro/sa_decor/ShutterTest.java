/*
 * Places shutters and the urban fence door by sending clicks through the player's interaction
 * handler, then reads block states to check opening, closing, placement refusal and breaking. The
 * @BeforeEach hook records the player's yaw and game mode, switches to survival and turns the
 * player; clear() restores both, empties the main hand, resets every position used at z = 0 and
 * removes dropped item entities inside AREA. The helpers share the player and level fields, and
 * placeOnFloor always overwrites the main hand, so a test gives the wrench again after each
 * placement before breaking anything.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.ShutterBlock;
import com.talnetro.sa_decor.common.block.ShutterLeafBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceDoorBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Shutters (their leaves appear beside them when opened) and the two-high urban fence door.
// The player looks north, so both face south; a south-facing shutter's left leaf is to the east.
class ShutterTest {
    private static final int X = 5030;
    private static final AABB AREA = new AABB(X - 3, 60, -3, X + 14, 70, 3);

    private ServerPlayer player;
    private ServerLevel level;
    private float homeYaw;
    private GameType homeMode;

    @BeforeEach
    void lookNorth() {
        player = TestGame.start();
        level = player.m_284548_();
        homeYaw = player.m_146908_();
        homeMode = player.f_8941_.m_9290_();
        player.m_143403_(GameType.SURVIVAL);
        player.m_19915_(180.0F, 0.0F);
    }

    @AfterEach
    void clear() {
        player.m_19915_(homeYaw, 0.0F);
        player.m_143403_(homeMode);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // X - 2 to X + 12 and y 63 to 66 cover both tests: the shutter stack at X with leaves at X
        // ± 1, and the door at X + 8, each over a floor at y 63.
        for (int x = X - 2; x <= X + 12; x++) {
            for (int y = 63; y <= 66; y++) {
                level.m_7731_(new BlockPos(x, y, 0), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        level.m_6443_(ItemEntity.class, AREA, e -> true).forEach(ItemEntity::m_146870_);
    }

    @Test
    void aShutterStackOpensWithItsLeavesWhenThereIsRoomClosesFromALeafAndBreakingTakesTheLeaves() {
        BlockPos lower = new BlockPos(X, 64, 0);
        BlockPos upper = lower.m_7494_();
        // Filling the spot to the west of lower leaves no room for one leaf, so the shutter must
        // not be placed; that spot is cleared again right after.
        level.m_7731_(lower.m_122024_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(lower.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.BLACK_SHUTTER.get().m_5456_()));
        click(lower.m_7495_(), 0.5D);
        assertTrue(level.m_8055_(lower).m_60795_(), "no shutter without room for its leaves");
        level.m_7731_(lower.m_122024_(), Blocks.f_50016_.m_49966_(), 3);

        placeOnFloor(SADecorBlocks.BLACK_SHUTTER.get(), lower, 0.5D);
        BlockState placed = level.m_8055_(lower);
        assertEquals(Direction.SOUTH, placed.m_61143_(ShutterBlock.f_54117_));
        // Copying the placed state into upper builds a two-high stack without a second placement.
        level.m_7731_(upper, placed, 3);

        // Only lower's east side is blocked, yet clicking upper must open nothing, so the stack
        // checks room for every leaf before opening any shutter.
        level.m_7731_(lower.m_122029_(), Blocks.f_50069_.m_49966_(), 3);
        click(upper, 0.5D);
        assertFalse(level.m_8055_(upper).m_61143_(ShutterBlock.OPEN), "one blocked leaf keeps the whole stack shut");
        assertTrue(level.m_8055_(upper.m_122029_()).m_60795_());
        level.m_7731_(lower.m_122029_(), Blocks.f_50016_.m_49966_(), 3);

        assertEquals(InteractionResult.CONSUME, click(upper, 0.5D));
        for (BlockPos shutter : new BlockPos[] {lower, upper}) {
            assertTrue(level.m_8055_(shutter).m_61143_(ShutterBlock.OPEN), "the whole stack opens");
            assertTrue(level.m_8055_(shutter.m_122029_()).m_61143_(ShutterLeafBlock.LEFT), "left leaf to the east");
            assertFalse(level.m_8055_(shutter.m_122024_()).m_61143_(ShutterLeafBlock.LEFT), "right leaf to the west");
        }

        // lower's west neighbour is now a leaf, so this click goes to a leaf rather than a
        // shutter.
        click(lower.m_122024_(), 0.5D);
        for (BlockPos shutter : new BlockPos[] {lower, upper}) {
            assertFalse(level.m_8055_(shutter).m_61143_(ShutterBlock.OPEN), "a leaf closes its stack");
            assertTrue(level.m_8055_(shutter.m_122029_()).m_60795_() && level.m_8055_(shutter.m_122024_()).m_60795_());
        }

        // Reopens the stack so breaking can be seen taking open leaves; the wrench replaces the
        // shutter item in hand.
        click(lower, 0.5D);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        player.f_8941_.m_9280_(lower);
        assertTrue(level.m_8055_(lower.m_122029_()).m_60795_() && level.m_8055_(lower.m_122024_()).m_60795_(),
                "a broken shutter takes its leaves");
        // Breaking lower removes only its own leaves; upper keeps its open state.
        assertTrue(level.m_8055_(upper).m_61143_(ShutterBlock.OPEN), "the one above stays open");
        player.f_8941_.m_9280_(upper.m_122029_());
        assertTrue(level.m_8055_(upper).m_60795_(), "breaking a leaf breaks its shutter");
        assertTrue(level.m_8055_(upper.m_122024_()).m_60795_(), "and the other leaf");
    }

    @Test
    void anUrbanFenceDoorIsTwoHighHingedByTheClickedHalfOpensBothHalvesAndBreaksWhole() {
        BlockPos lower = new BlockPos(X + 8, 64, 0);
        BlockPos upper = lower.m_7494_();
        // A block above lower leaves no room for the upper half, so the door placement must be
        // refused; it is cleared again after.
        level.m_7731_(lower.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(lower.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.URBAN_FENCE_DOOR.get().m_5456_()));
        // hitX 0.8 puts the click at x + 0.8 on the floor block, its east part, which gives the
        // LEFT hinge checked below; 0.2 later gives RIGHT.
        click(lower.m_7495_(), 0.8D);
        assertTrue(level.m_8055_(lower).m_60795_(), "no door without room for its upper half");
        level.m_7731_(upper, Blocks.f_50016_.m_49966_(), 3);

        placeOnFloor(SADecorBlocks.URBAN_FENCE_DOOR.get(), lower, 0.8D);
        assertSame(DoubleBlockHalf.UPPER, level.m_8055_(upper).m_61143_(UrbanFenceDoorBlock.HALF));
        assertSame(DoorHingeSide.LEFT, level.m_8055_(lower).m_61143_(UrbanFenceDoorBlock.HINGE), "east half of a south door");
        assertSame(DoorHingeSide.LEFT, level.m_8055_(upper).m_61143_(UrbanFenceDoorBlock.HINGE));

        // Clicking either half toggles both, checked first from the upper half and then from the
        // lower.
        click(upper, 0.5D);
        assertTrue(level.m_8055_(lower).m_61143_(UrbanFenceDoorBlock.OPEN) && level.m_8055_(upper).m_61143_(UrbanFenceDoorBlock.OPEN));
        assertTrue(level.m_8055_(lower).m_60812_(level, lower).m_83281_(), "an open door lets one through");
        click(lower, 0.5D);
        assertFalse(level.m_8055_(lower).m_61143_(UrbanFenceDoorBlock.OPEN) || level.m_8055_(upper).m_61143_(UrbanFenceDoorBlock.OPEN));
        assertFalse(level.m_8055_(lower).m_60812_(level, lower).m_83281_());

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        player.f_8941_.m_9280_(upper);
        assertTrue(level.m_8055_(lower).m_60795_(), "the lower half goes with the upper");
        placeOnFloor(SADecorBlocks.URBAN_FENCE_DOOR.get(), lower, 0.2D);
        assertSame(DoorHingeSide.RIGHT, level.m_8055_(lower).m_61143_(UrbanFenceDoorBlock.HINGE), "west half");
        // placeOnFloor left the door item in hand, so the wrench is given again before breaking.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        player.f_8941_.m_9280_(lower);
        assertTrue(level.m_8055_(upper).m_60795_(), "and the upper with the lower");
    }

    private void placeOnFloor(Block block, BlockPos pos, double hitX) {
        // Puts down a floor block below pos, then clicks its top with a new stack of the block's
        // item, so pos must come out as exactly that block.
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block.m_5456_()));
        click(pos.m_7495_(), hitX);
        assertSame(block, level.m_8055_(pos).m_60734_(), "placed " + block);
    }

    private InteractionResult click(BlockPos pos, double hitX) {
        // The hit lies on the top surface of pos, at hitX across x and the middle of z; for pos
        // (5030, 63, 0) and hitX 0.5 it is (5030.5, 64.0, 0.5).
        Vec3 at = new Vec3(pos.m_123341_() + hitX, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D);
        BlockHitResult hit = new BlockHitResult(at, Direction.UP, pos, false);
        return player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }
}
