/*
 * Tests seat blocks by right-clicking them as a player on a live level, then checking which
 * SeatEntity the player rides and whether that entity stays or is removed as ticks advance. A
 * @BeforeEach hook records where the player stands, and each test ends in leave, which gets the
 * player up, clears the block, runs one tick and moves the player back there. The click helper
 * returns the interaction result, so tests can assert PASS when no seating should happen. tick
 * runs whole game ticks through StandInLauncher, because a seat is removed on a later tick rather
 * than at the moment it empties.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.ParkBenchBlock;
import com.talnetro.sa_decor.common.entity.SeatEntity;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Sitting down on seat blocks through a right-click, and getting up again.
class SeatTest {
    /**
     * Base x coordinate, apart from ContainerTest's; each test here uses its own offset of 4.
     */
    private static final int X = 3030;
    /**
     * Shared across tests: sitting moves the player, and leave returns him here.
     */
    private static Vec3 home;

    @BeforeEach
    void rememberWhereThePlayerStands() {
        home = TestGame.start().m_20182_();
    }

    @Test
    void rightClickingAChairSeatsThePlayerOnASeatEntityThatGoesAwayWhenHeGetsUp() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X, 64, 0);
        level.m_7731_(pos, SADecorBlocks.OFFICE_CHAIR.get().m_49966_(), 3);
        try {
            assertTrue(click(player, pos).m_19077_());
            SeatEntity seat = assertInstanceOfSeat(player.m_20202_());
            // 64 is the block's y, so the seat entity sits 0.35 above the block's base; the
            // tolerance allows for floating point error.
            assertEquals(64.35D, seat.m_20186_(), 1.0E-6, "the seat sits at the chair's seat height");
            // Several ticks pass so that an occupied seat is shown to persist beyond the tick that
            // removes empty ones.
            tick(3);
            assertTrue(seat.m_6084_(), "an occupied seat stays");
            assertSame(seat, player.m_20202_());

            player.stopRiding();
            // Removal needs a tick; right after stopRiding the seat may still be alive.
            tick(1);
            assertFalse(seat.m_6084_(), "an empty seat is removed");
            assertTrue(seats(level, pos).isEmpty());
        } finally {
            leave(player, level, pos);
        }
    }

    @Test
    void sneakersAndRidersDoNotSitAnIdleSeatIsReusedAndBreakingTheSeatBlockUnseats() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X + 4, 64, 0);
        level.m_7731_(pos, SADecorBlocks.PARK_BENCH.get().m_49966_(), 3);
        try {
            player.m_20260_(true);
            assertEquals(InteractionResult.PASS, click(player, pos));
            player.m_20260_(false);
            assertNull(player.m_20202_());
            assertTrue(seats(level, pos).isEmpty(), "a sneaking click spawns no seat");

            // A seat left without its rider in the same tick is taken again instead of stacking a second one.
            click(player, pos);
            SeatEntity seat = assertInstanceOfSeat(player.m_20202_());
            // Clicking again while seated returns PASS and spawns nothing.
            assertEquals(InteractionResult.PASS, click(player, pos));
            assertSame(seat, player.m_20202_(), "clicking again while seated changes nothing");
            player.stopRiding();
            click(player, pos);
            assertSame(seat, player.m_20202_());
            // Only living seats inside the block's box are counted, so this proves no second seat
            // was added.
            assertEquals(1, seats(level, pos).size());

            // The block is removed directly, not broken by the player, and the tick lets the seat
            // notice it is gone.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            tick(1);
            assertFalse(seat.m_6084_(), "the seat goes with its block");
            assertNull(player.m_20202_(), "and the player is put off");
        } finally {
            leave(player, level, pos);
        }
    }

    @Test
    void sneakingGetsTheSeatedPlayerUpOnTheNextTick() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X + 8, 64, 0);
        level.m_7731_(pos, SADecorBlocks.OFFICE_CHAIR.get().m_49966_(), 3);
        try {
            click(player, pos);
            SeatEntity seat = assertInstanceOfSeat(player.m_20202_());
            // Sneaking alone, with no click, is enough; the player is off after one tick and the
            // empty seat goes on the tick after.
            player.m_20260_(true);
            tick(1);
            assertNull(player.m_20202_(), "sneaking gets the player up");
            tick(1);
            assertFalse(seat.m_6084_(), "and the empty seat goes");
        } finally {
            leave(player, level, pos);
        }
    }

    @Test
    void aBenchAddedAtTheLeftEndOfARowMovesTheSegmentBordersAlongTheWholeRow() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        Direction right = player.m_6350_().m_122424_().m_122427_();
        BlockPos leftEnd = new BlockPos(X + 12, 64, 4);
        try {
            // Benches 1 to 6 first, then the left end last, so joining has to be recomputed along
            // the row.
            for (int i = 1; i <= 6; i++) {
                placeBench(player, leftEnd.m_5484_(right, i));
            }
            placeBench(player, leftEnd);
            // Seven benches: the first five join as one bench, the last two as the next.
            for (int i = 0; i <= 6; i++) {
                BlockState bench = level.m_8055_(leftEnd.m_5484_(right, i));
                // Traced for seven benches: the left join is missing at 0 and 5 and the right join
                // at 4 and 6, giving one bench of 0 to 4 and one of 5 to 6.
                assertEquals(i != 0 && i != 5, bench.m_61143_(ParkBenchBlock.LEFT), "left join of bench " + i);
                assertEquals(i != 4 && i != 6, bench.m_61143_(ParkBenchBlock.RIGHT), "right join of bench " + i);
            }
        } finally {
            for (int i = 0; i <= 6; i++) {
                level.m_7731_(leftEnd.m_5484_(right, i), Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    private static void placeBench(ServerPlayer player, BlockPos pos) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.PARK_BENCH.get().m_5456_()));
        click(player, pos);
    }

    private static SeatEntity assertInstanceOfSeat(Object vehicle) {
        assertTrue(vehicle instanceof SeatEntity, "the player rides a seat entity: " + vehicle);
        return (SeatEntity) vehicle;
    }

    /**
     * Always clicks the top face at the block centre and returns the server's result, so a test
     * can check for PASS.
     */
    private static InteractionResult click(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        return player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }

    private static List<SeatEntity> seats(ServerLevel level, BlockPos pos) {
        // Only seats still alive and inside the block's own bounding box are returned.
        return level.m_6443_(SeatEntity.class, new AABB(pos), SeatEntity::m_6084_);
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            StandInLauncher.tick();
        }
    }

    /**
     * The order matters: get up and stop sneaking first, then clear the block, tick once so the
     * seat entity is removed, and only then move the player home.
     */
    private static void leave(ServerPlayer player, ServerLevel level, BlockPos pos) {
        player.stopRiding();
        player.m_20260_(false);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        tick(1);
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
    }
}
