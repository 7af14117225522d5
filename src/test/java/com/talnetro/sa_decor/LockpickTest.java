/*
 * Drives the padlock lockpicking flow end to end: a chest gets an ownerless padlock, the player
 * right-clicks it with lockpicks in hand, and the test plays the client's part by sending result
 * packets directly. The lock manager and the open client screen are the two things the tests read
 * to decide whether a session is running and whether the padlock came off. Each test builds its
 * own chest with setUp, then releases it in a finally block through tearDown, because the game,
 * lock manager and client are shared across tests. Ticks matter: a success only counts once enough
 * ticks have passed, and leaving the chest is noticed on a tick.
 */
package com.talnetro.sa_decor;

import static com.talnetro.sa_decor.DoorLockTest.clear;
import static com.talnetro.sa_decor.DoorLockTest.hold;
import static com.talnetro.sa_decor.DoorLockTest.hud;
import static com.talnetro.sa_decor.DoorLockTest.text;
import static com.talnetro.sa_decor.DoorLockTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.client.screen.LockpickScreen;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundLockpickResultPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;

// Lockpicking a padlock: the right-click starts the minigame, the client's result packet ends it.
class LockpickTest {
    /**
     * Base x coordinate for the chests; the second test uses X + 10, so each test has its own
     * chest, floor block and padlock entry.
     */
    private static final int X = 2080;

    @Test
    void aSuccessfulLockpickTakesAnOwnerlessPadlockOff() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos chest = new BlockPos(X, 64, 22);
        setUp(player, level, chest);
        try {
            // Three lockpicks, so this success path never depends on running out of picks.
            hold(player, new ItemStack(SADecorItems.LOCKPICK.get(), 3));
            use(player, chest, Direction.NORTH);
            assertTrue(screenOpen(), "the lockpick starts the minigame on the client");

            // Twelve ticks puts the session past the ten-tick minimum that the other test shows an
            // early success falls below.
            ticks(12);
            assertTrue(screenOpen());
            send(ServerboundLockpickResultPacket.ACTION_SUCCESS);
            assertNull(MechanicalLockManager.get(level, chest), "success takes the padlock off");
            assertFalse(screenOpen(), "and ends the minigame");
            // Only a dropped padlock item beside the chest passes; the other drops found there are
            // ignored.
            assertTrue(PadlockTest.drops(level, chest).stream().anyMatch(item -> item.getItem().m_150930_(SADecorItems.LOCK.get())),
                    "the padlock drops by the chest");
        } finally {
            tearDown(player, level, chest);
        }
    }

    @Test
    void lockpickingEndsWithoutOpeningOnOwnedPadlocksEarlySuccessFailureLostPicksOrWalkingAway() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // Ten blocks along x from the first test's chest.
        BlockPos chest = new BlockPos(X + 10, 64, 22);
        setUp(player, level, chest);
        try {
            hold(player, new ItemStack(SADecorItems.LOCKPICK.get(), 3));
            use(player, chest, Direction.NORTH);
            // Sent right after the click with no ticks in between, so the session is still inside
            // its first ten ticks.
            send(ServerboundLockpickResultPacket.ACTION_SUCCESS);
            assertNotNull(MechanicalLockManager.get(level, chest), "a success before ten ticks does not count");
            assertFalse(screenOpen());

            // The early success closed the session, so a new click is needed to start another.
            use(player, chest, Direction.NORTH);
            ticks(12);
            send(ServerboundLockpickResultPacket.ACTION_FAIL);
            assertNotNull(MechanicalLockManager.get(level, chest), "a failure leaves the padlock on");
            assertFalse(screenOpen());

            // One lockpick in hand and a second in inventory slot 20; the first pin break uses the
            // held one and pulls the spare into the hand.
            hold(player, new ItemStack(SADecorItems.LOCKPICK.get()));
            player.m_150109_().m_6836_(20, new ItemStack(SADecorItems.LOCKPICK.get()));
            use(player, chest, Direction.NORTH);
            send(ServerboundLockpickResultPacket.ACTION_PIN_BREAK);
            assertTrue(player.m_21205_().m_150930_(SADecorItems.LOCKPICK.get()), "a broken pin costs a lockpick, refilled from the inventory");
            // Slot 20 ending up empty shows the replacement came from there.
            assertTrue(player.m_150109_().m_8020_(20).m_41619_());
            // A tick runs before the screen check so the client can catch up with the server after
            // the pin break.
            ticks(1);
            assertTrue(screenOpen(), "and the game goes on");
            // This pin break uses the last lockpick, so nothing is left to refill from.
            send(ServerboundLockpickResultPacket.ACTION_PIN_BREAK);
            assertFalse(screenOpen(), "with no lockpick left it ends");

            hold(player, new ItemStack(SADecorItems.LOCKPICK.get(), 3));
            use(player, chest, Direction.NORTH);
            // One block along x, which with the one tick below is enough for the session to be
            // dropped.
            player.m_6034_(player.m_20185_() + 1.0D, player.m_20186_(), player.m_20189_());
            ticks(1);
            assertFalse(screenOpen(), "walking away ends it");
            // Checks the server ignores a late result once its session is gone, even a success.
            send(ServerboundLockpickResultPacket.ACTION_SUCCESS);
            assertNotNull(MechanicalLockManager.get(level, chest), "a result after the session ended does nothing");

            // Takes the ownerless padlock off so the survival player can fit their own, which then
            // belongs to them.
            MechanicalLockManager.remove(level, chest);
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, chest, Direction.NORTH);
            // Back to lockpicks to try picking the padlock the player just fitted.
            hold(player, new ItemStack(SADecorItems.LOCKPICK.get(), 3));
            use(player, chest, Direction.NORTH);
            assertFalse(screenOpen(), "a player's own padlock cannot be picked");
            // The refusal is reported through the HUD text rather than by opening the minigame.
            assertEquals(text("message.sa_decor.mechanical_lock.player_protected"), hud());
        } finally {
            tearDown(player, level, chest);
        }
    }

    // A chest with a padlock on its north side, fitted by a creative player so it belongs to nobody; the player stands
    // on a stone block in front of it.
    private static void setUp(ServerPlayer player, ServerLevel level, BlockPos chest) {
        // Places the chest with update flags 3.
        level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        level.m_7731_(floor(chest), Blocks.f_50069_.m_49966_(), 3);
        // Centred on the chest's x and 1.5 blocks on the low-z side; for chest z = 22 that is z =
        // 20.5, inside block z = 20, the one floor() returns.
        player.m_6034_(chest.m_123341_() + 0.5D, 64.0D, chest.m_123343_() - 1.5D);
        player.m_143403_(GameType.CREATIVE);
        hold(player, new ItemStack(SADecorItems.LOCK.get()));
        // Fitted from the north face, the side the player stands on and the side every later click
        // in the tests uses.
        use(player, chest, Direction.NORTH);
        // Back to survival before any test step, so padlocks fitted later are owned and lockpicks
        // are really used up.
        player.m_143403_(GameType.SURVIVAL);
        // Fails setup at once if the padlock did not go on, before any lockpick step runs.
        assertNotNull(MechanicalLockManager.get(level, chest));
    }

    private static void tearDown(ServerPlayer player, ServerLevel level, BlockPos chest) {
        // Cancels any session still open when the test body ended, even one ended by a failed
        // assertion, so the next test starts without one.
        send(ServerboundLockpickResultPacket.ACTION_CANCEL);
        player.m_143403_(GameType.SURVIVAL);
        // The padlock is taken off before the blocks are cleared.
        MechanicalLockManager.remove(level, chest);
        clear(level, chest, floor(chest));
        // Removes the dropped item entities by the chest, so a later drops() check near this spot
        // does not count this test's padlock.
        for (Entity item : PadlockTest.drops(level, chest)) {
            item.m_146870_();
        }
        // Empties the inventory so no leftover lockpicks or spares reach the next test.
        player.m_150109_().m_6211_();
        StandInLauncher.minecraft().m_91152_(null);
    }

    // The block under the player standing in front of the chest.
    private static BlockPos floor(BlockPos chest) {
        // Same x as the chest, y 63 (one below the chest at 64), two blocks toward lower z, the
        // block containing the player's position from setUp.
        return new BlockPos(chest.m_123341_(), 63, chest.m_123343_() - 2);
    }

    private static boolean screenOpen() {
        // The screen check reads the client directly; it becomes false once the session ends and
        // the client learns of it.
        return StandInLauncher.minecraft().f_91080_ instanceof LockpickScreen;
    }

    // What the minigame screen sends when it ends.
    private static void send(int action) {
        // Goes through the mod's network path like a real client, so the server checks it against
        // its current session.
        SADecorNetwork.sendToServer(new ServerboundLockpickResultPacket(action));
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Each call moves the game on by one tick.
            StandInLauncher.tick();
        }
    }
}
