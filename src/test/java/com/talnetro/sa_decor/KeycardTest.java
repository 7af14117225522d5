/*
 * Tests keycard readers and the doors they guard through the same clicks a player makes: each test
 * builds a door and a reader two blocks east of it with setUp, then sets the held item, clicks
 * blocks and advances ticks, checking lock and open state, the reader's access group and the
 * message shown. Helpers from DoorLockTest set the held item, click, place or clear blocks and
 * read the last message. tearDown runs in a finally block, so blocks, inventory and dropped items
 * are cleared even when an assertion fails. Each test uses its own offset from X or its own z, so
 * no two tests share blocks.
 */
package com.talnetro.sa_decor;

import static com.talnetro.sa_decor.DoorLockTest.clear;
import static com.talnetro.sa_decor.DoorLockTest.hold;
import static com.talnetro.sa_decor.DoorLockTest.hud;
import static com.talnetro.sa_decor.DoorLockTest.open;
import static com.talnetro.sa_decor.DoorLockTest.placeDoor;
import static com.talnetro.sa_decor.DoorLockTest.text;
import static com.talnetro.sa_decor.DoorLockTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.client.screen.LockpickScreen;
import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.common.item.KeycardItem;
import com.talnetro.sa_decor.common.item.LinkingToolItem;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;

// Keycards and the keycard reader: linking a reader to a door, a card enrolled and swiped, wrong cards refused.
class KeycardTest {
    /**
     * Base x; tests sit at x offsets 0 to 28 and z 2, 32 or 52, and tearDown's item sweep covers X
     * to X+30.
     */
    private static final int X = 2030;

    @Test
    void aLinkedReaderLetsItsCardThroughTheDoorForAWhile() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos door = new BlockPos(X, 64, 2);
        BlockPos reader = new BlockPos(X + 2, 64, 2);
        setUp(player, level, door, reader);
        try {
            hold(player, ItemStack.f_41583_);
            use(player, door, Direction.NORTH);
            assertFalse(open(level, door), "the linked door is locked");
            assertEquals(text("message.sa_decor.electronic_access.reader_required"), hud());

            hold(player, new ItemStack(SADecorItems.KEYCARD.get()));
            use(player, reader, Direction.EAST);
            // The card is read back from the hand after the swipe, because enrollment writes the
            // group id onto the held card.
            ItemStack card = player.m_21205_();
            KeycardReaderBlockEntity be = (KeycardReaderBlockEntity) level.m_7702_(reader);
            assertEquals(be.getAccessGroupId(), KeycardItem.getAccessId(card), "the first blank card is enrolled");
            // The unlock is checked five ticks after the swipe, not at the click itself.
            ticks(5);
            assertFalse(DecorDoorLockManager.isLocked(level, door), "the swipe unlocks the door");
            assertTrue(be.isAccessGranted());

            hold(player, ItemStack.f_41583_);
            use(player, door, Direction.NORTH);
            assertTrue(open(level, door), "the door opens while access lasts");

            // After 101 more ticks the access time has passed, so the same checks now show locked
            // and shut.
            ticks(101);
            assertTrue(DecorDoorLockManager.isLocked(level, door), "access runs out and the door locks again");
            assertFalse(open(level, door), "and shuts");
        } finally {
            tearDown(player, level, door, reader);
        }
    }

    @Test
    void readersRefuseWrongAndSecondBlankCardsUntilEnrollmentIsOpened() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos door = new BlockPos(X + 10, 64, 2);
        BlockPos reader = new BlockPos(X + 12, 64, 2);
        setUp(player, level, door, reader);
        try {
            KeycardReaderBlockEntity be = (KeycardReaderBlockEntity) level.m_7702_(reader);
            hold(player, new ItemStack(SADecorItems.KEYCARD.get()));
            use(player, reader, Direction.EAST);
            // 140 ticks let the enrolling swipe's access and animation run out, so the next swipe
            // is judged on its card alone.
            ticks(140);

            ItemStack foreign = new ItemStack(SADecorItems.KEYCARD.get());
            // A card set to an id that is not this reader's group.
            KeycardItem.setAccessId(foreign, "ffffffff-0000-0000-0000-000000000000");
            hold(player, foreign);
            use(player, reader, Direction.EAST);
            assertEquals(text("message.sa_decor.keycard.access_denied"), hud());
            ticks(10);
            assertTrue(DecorDoorLockManager.isLocked(level, door), "a card of another group is refused");

            // A second swipe right after the refusal, while the reader is still busy with it.
            use(player, reader, Direction.EAST);
            assertEquals("", hud(), "a reader mid-animation ignores swipes");
            // Waits out the refusal's animation before the next swipe.
            ticks(30);

            hold(player, new ItemStack(SADecorItems.KEYCARD.get()));
            use(player, reader, Direction.EAST);
            assertEquals(text("message.sa_decor.keycard.blank_denied"), hud());
            assertFalse(KeycardItem.hasAccessId(player.m_21205_()), "a second blank card is not enrolled");
            // The refused blank card is left blank and the reader gets 31 ticks to settle before
            // enrollment is opened.
            ticks(31);

            ItemStack blank = player.m_21205_();
            hold(player, new ItemStack(SADecorItems.LINKING_TOOL.get()));
            // Sneaking turns the linking tool's click into opening enrollment, and is turned off
            // right after so later clicks are plain.
            player.m_20260_(true);
            use(player, reader, Direction.EAST);
            player.m_20260_(false);
            assertTrue(be.isEnrollmentModeOpen(), "sneak-using the linking tool opens enrollment");
            hold(player, blank);
            use(player, reader, Direction.EAST);
            assertEquals(be.getAccessGroupId(), KeycardItem.getAccessId(player.m_21205_()), "the open reader enrolls a second card");
            ticks(5);
            assertFalse(DecorDoorLockManager.isLocked(level, door));
            // Waits for the access from the second card to end, so the door is locked again for
            // the padlock and lockpick checks.
            ticks(101);

            // A keycard door takes no padlock and no lockpick.
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, door, Direction.NORTH);
            assertNull(MechanicalLockManager.get(level, door));
            hold(player, new ItemStack(SADecorItems.LOCKPICK.get()));
            use(player, door, Direction.NORTH);
            assertFalse(StandInLauncher.minecraft().f_91080_ instanceof LockpickScreen, "no lockpick minigame on a keycard door");
            assertTrue(DecorDoorLockManager.isLocked(level, door));

            // Breaking the door drops its access group and unlinks the reader.
            String group = be.getAccessGroupId();
            hold(player, ItemStack.f_41583_);
            player.f_8941_.m_9280_(door);
            assertNull(KeycardAccessSavedData.get(level).getGroup(group));
            assertFalse(be.hasLinkedTarget());
            hold(player, new ItemStack(SADecorItems.KEYCARD.get()));
            // 31 ticks pass before the swipe so the reader is not still animating and answers with
            // a message.
            ticks(31);
            use(player, reader, Direction.EAST);
            assertEquals(text("message.sa_decor.keycard.reader_not_linked"), hud());
        } finally {
            tearDown(player, level, door, reader);
        }
    }

    @Test
    void aGroupLastsWhileItHasAReaderAndItsDoor() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos door = new BlockPos(X + 20, 64, 2);
        BlockPos reader = new BlockPos(X + 22, 64, 2);
        BlockPos second = new BlockPos(X + 24, 64, 2);
        BlockPos lostDoor = new BlockPos(X + 26, 64, 2);
        BlockPos lostReader = new BlockPos(X + 28, 64, 2);
        setUp(player, level, door, reader);
        try {
            // A second reader joins the group with the linking tool: reader, then reader.
            level.m_7731_(second.m_122024_(), Blocks.f_50069_.m_49966_(), 3);
            hold(player, new ItemStack(SADecorBlocks.KEYCARD_READER.get()));
            use(player, second.m_122024_(), Direction.EAST);
            hold(player, new ItemStack(SADecorItems.LINKING_TOOL.get()));
            // Selecting the first reader and then clicking the second joins the second to the
            // first's group.
            use(player, reader, Direction.EAST);
            use(player, second, Direction.EAST);
            String group = ((KeycardReaderBlockEntity) level.m_7702_(reader)).getAccessGroupId();
            assertEquals(group, ((KeycardReaderBlockEntity) level.m_7702_(second)).getAccessGroupId(), "the readers are paired");
            // The group counts both readers.
            assertEquals(2, KeycardAccessSavedData.get(level).getGroup(group).readerCount());

            hold(player, ItemStack.f_41583_);
            // Breaking one of two readers leaves the group and the lock in place.
            player.f_8941_.m_9280_(reader);
            assertTrue(DecorDoorLockManager.isLocked(level, door), "the door stays locked while a reader is left");
            player.f_8941_.m_9280_(second);
            assertNull(KeycardAccessSavedData.get(level).getGroup(group), "the group goes with its last reader");
            assertFalse(DecorDoorLockManager.isLocked(level, door));
            use(player, door, Direction.NORTH);
            assertTrue(open(level, door), "the door opens by hand again");

            // A door that vanishes without being broken is noticed by its reader's periodic check.
            setUp(player, level, lostDoor, lostReader);
            KeycardReaderBlockEntity be = (KeycardReaderBlockEntity) level.m_7702_(lostReader);
            String lostGroup = be.getAccessGroupId();
            // Both door blocks are cleared directly, without breaking, so only the reader's
            // periodic check can find out.
            clear(level, lostDoor.m_7494_(), lostDoor);
            // Within 100 ticks the check has run and dropped the group.
            ticks(100);
            assertNull(KeycardAccessSavedData.get(level).getGroup(lostGroup), "the group of a vanished door is dropped");
            assertFalse(be.hasLinkedTarget());
        } finally {
            tearDown(player, level, door, reader);
            // Reuses the first door, already gone by then; tearDown's presence checks skip what is
            // missing.
            tearDown(player, level, door, second);
            tearDown(player, level, lostDoor, lostReader);
        }
    }

    @Test
    void anotherPlayerCanNeitherBreakNorRelinkSomeonesReaderAndDoor() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos door = new BlockPos(X, 64, 32);
        BlockPos reader = new BlockPos(X + 2, 64, 32);
        setUp(player, level, door, reader);
        // A second player near the door, made by PadlockTest.
        ServerPlayer other = PadlockTest.otherPlayer(level, door);
        try {
            // The stranger tries to break both blocks; the checks below show both still stand.
            other.f_8941_.m_9280_(reader);
            other.f_8941_.m_9280_(door);
            assertTrue(level.m_7702_(reader) instanceof KeycardReaderBlockEntity, "a stranger cannot break the reader");
            assertTrue(level.m_8055_(door).m_60713_(SADecorBlocks.BLACK_PANEL_DOOR.get()), "nor the door");

            ItemStack tool = new ItemStack(SADecorItems.LINKING_TOOL.get());
            hold(other, tool);
            use(other, reader, Direction.EAST);
            // The tool stays unselected, so the stranger cannot start a relink from this reader.
            assertNull(LinkingToolItem.getSelectedReader(other.m_21205_()), "nor select the reader to relink it");
            assertTrue(DecorDoorLockManager.isLocked(level, door));
        } finally {
            // The extra player is removed from the server's player list so no later test sees
            // them.
            StandInLauncher.server().m_6846_().remove(other);
            tearDown(player, level, door, reader);
        }
    }

    @Test
    void anElectronicSecurityDoorMovesOnlyForItsReader() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos door = new BlockPos(X, 64, 52);
        BlockPos reader = new BlockPos(X + 2, 64, 52);
        // Same setup with the electronic security door in place of the black panel door.
        setUp(player, level, door, reader, SADecorBlocks.ELECTRONIC_SECURITY_DOOR.get());
        try {
            hold(player, ItemStack.f_41583_);
            use(player, door, Direction.NORTH);
            assertFalse(open(level, door));
            assertEquals(text("message.sa_decor.electronic_security_door.reader_required"), hud());
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, door, Direction.NORTH);
            assertNull(MechanicalLockManager.get(level, door), "it takes no padlock");

            hold(player, new ItemStack(SADecorItems.KEYCARD.get()));
            use(player, reader, Direction.EAST);
            ticks(5);
            // No hand click is needed: five ticks after the swipe the door is already open.
            assertTrue(open(level, door), "a valid swipe opens it by itself");
            hold(player, ItemStack.f_41583_);
            use(player, door, Direction.NORTH);
            assertTrue(open(level, door), "a hand does not shut it");
            ticks(101);
            // 101 ticks after the hand click, access has ended and the door has shut and locked
            // without any click.
            assertFalse(open(level, door), "it shuts and locks when access ends");
            assertTrue(DecorDoorLockManager.isLocked(level, door));
        } finally {
            tearDown(player, level, door, reader);
        }
    }

    // A door, a stone wall block west of the reader, the reader placed on it and linked to the door with the linking tool
    // (reader, then the door sneaking, as a plain click would open the door).
    private static void setUp(ServerPlayer player, ServerLevel level, BlockPos door, BlockPos reader) {
        // The black panel door is the default; only the electronic security door test passes its
        // own.
        setUp(player, level, door, reader, SADecorBlocks.BLACK_PANEL_DOOR.get());
    }

    private static void setUp(ServerPlayer player, ServerLevel level, BlockPos door, BlockPos reader, Block doorBlock) {
        placeDoor(player, level, door, doorBlock);
        BlockPos wall = reader.m_122024_();
        // The reader is placed on this wall's east face, so it lands exactly at reader.
        level.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        hold(player, new ItemStack(SADecorBlocks.KEYCARD_READER.get()));
        use(player, wall, Direction.EAST);
        KeycardReaderBlockEntity be = (KeycardReaderBlockEntity) level.m_7702_(reader);
        assertNotNull(be, "reader placed");
        // Ownership is checked right after placing, because the stranger test relies on the placer
        // owning the reader.
        assertEquals(player.m_20148_(), be.getEffectiveOwnerUuid(), "the placer owns the reader");

        hold(player, new ItemStack(SADecorItems.LINKING_TOOL.get()));
        // Selecting the reader with the linking tool comes first; the door click below completes
        // the link.
        use(player, reader, Direction.EAST);
        player.m_20260_(true);
        use(player, door, Direction.NORTH);
        player.m_20260_(false);
        assertTrue(be.hasLinkedTarget(), "reader linked");
        assertEquals(door, be.getTargetPos());
        // Linking alone locks the door, before any card exists.
        assertTrue(DecorDoorLockManager.isLocked(level, door));
    }

    private static void tearDown(ServerPlayer player, ServerLevel level, BlockPos door, BlockPos reader) {
        player.m_20260_(false);
        // The reader is broken only if still there, so a test that already broke it does not fail
        // here.
        if (level.m_7702_(reader) instanceof KeycardReaderBlockEntity) {
            player.f_8941_.m_9280_(reader);
        }
        // The door is broken only if something is still at its position.
        if (!level.m_8055_(door).m_60795_()) {
            player.f_8941_.m_9280_(door);
        }
        // Clears both door blocks, the block under the door, the reader and its wall, whatever the
        // test left.
        clear(level, door, door.m_7494_(), door.m_7495_(), reader, reader.m_122024_());
        player.m_150109_().m_6211_();
        for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
            // Only items within the x range of this class's blocks are discarded; other entities
            // stay.
            if (entity instanceof net.minecraft.world.entity.item.ItemEntity item && item.m_20183_().m_123341_() >= X && item.m_20183_().m_123341_() <= X + 30) {
                item.m_146870_();
            }
        }
    }

    /**
     * Advances the game count ticks one after another; durations in these tests are counted in
     * these ticks.
     */
    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            StandInLauncher.tick();
        }
    }
}
