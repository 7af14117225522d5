/*
 * Drives padlocks and keys through a server player from TestGame.start(). The helpers place blocks
 * or fake a right-click on a block face, and the tests then read the lock registry, the door's
 * block state and the client HUD message. Each door test builds at its own coordinates around X
 * and, in a finally block, removes its lock entry, blocks and inventory, so a failed assertion
 * leaves nothing behind for later tests. use() clears the HUD message before every click, so a
 * message asserted after a click came from that click. The last test checks the shipped mixin
 * config and class file as resources instead of running the mixin.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.client.event.LockedHudClientHandler;
import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.item.MechanicalPadlockItem;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

// Door locks and keys: a padlock on a door, the key that gets cut for it, wrong keys, double doors, the key copy recipe.
class DoorLockTest {
    /**
     * Base x for this class's blocks. The single door stands at 2000 and the double door at 2010
     * and 2011, so the two tests never touch each other's blocks.
     */
    private static final int X = 2000;

    /**
     * Walks one padlock through its whole life: it is fitted unkeyed, cuts one blank key, refuses
     * a wrong key and a second blank, and comes off with the cut key on the same click that opens
     * the door.
     */
    @Test
    void aPadlockedDoorOpensOnlyForItsOwnKey() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos door = new BlockPos(X, 64, 2);
        placeDoor(player, level, door);
        try {
            // The entry starts unkeyed, so no key fits it yet. In survival the padlock leaves the
            // hand as it is fitted.
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, door, Direction.NORTH);
            MechanicalLockSavedData.Entry entry = MechanicalLockManager.get(level, door);
            assertNotNull(entry, "the padlock goes on the door");
            assertFalse(entry.keyed());
            assertTrue(player.m_21205_().m_41619_(), "the padlock leaves the hand in survival");

            // The click goes on the upper half so the test shows the lock guards both halves, not
            // only the block it was fitted on.
            hold(player, ItemStack.f_41583_);
            use(player, door.m_7494_(), Direction.NORTH);
            assertFalse(open(level, door), "a padlocked door refuses to open, from its upper half too");
            assertEquals(text("message.sa_decor.mechanical_lock.locked_uncut"), hud());

            // Using a blank key on an unkeyed padlock writes the lock's access id onto the key and
            // marks the entry keyed. Both results are checked.
            ItemStack key = new ItemStack(SADecorItems.KEY.get());
            hold(player, key);
            use(player, door, Direction.NORTH);
            assertEquals(entry.accessId(), KeyItem.getAccessId(player.m_21205_()), "a blank key gets cut for the padlock");
            assertTrue(MechanicalLockManager.get(level, door).keyed());
            // Kept for later, because each hold() below replaces whatever is in the hand.
            ItemStack cutKey = player.m_21205_();

            ItemStack wrongKey = new ItemStack(SADecorItems.KEY.get());
            // This key is programmed with another id than the lock's. The entry must stay, and the
            // HUD must say wrong_key.
            KeyItem.program(wrongKey, "00000000-0000-0000-0000-000000000000", "");
            hold(player, wrongKey);
            use(player, door, Direction.NORTH);
            assertNotNull(MechanicalLockManager.get(level, door), "the wrong key does not open the padlock");
            assertEquals(text("message.sa_decor.mechanical_lock.wrong_key"), hud());

            // Once the entry is keyed, a blank key stays blank, so only one key is ever cut per
            // padlock.
            ItemStack secondBlank = new ItemStack(SADecorItems.KEY.get());
            hold(player, secondBlank);
            use(player, door, Direction.NORTH);
            assertFalse(KeyItem.hasAccessId(player.m_21205_()), "a keyed padlock cuts no second key");
            assertEquals(text("message.sa_decor.mechanical_lock.already_keyed"), hud());

            // The matching key removes the entry, returns a padlock still carrying the same id to
            // the inventory, and opens the door, all on one click.
            hold(player, cutKey);
            use(player, door, Direction.NORTH);
            assertNull(MechanicalLockManager.get(level, door), "the right key takes the padlock off");
            assertTrue(containsKeyedPadlock(player, entry.accessId()), "the padlock comes back still keyed to the key");
            assertTrue(open(level, door), "the click that unlocks goes on to open the door");

            // An empty-hand click now shuts the door normally, which shows no lock is left on it.
            hold(player, ItemStack.f_41583_);
            use(player, door, Direction.NORTH);
            assertFalse(open(level, door), "the unlocked door shuts by hand again");
        } finally {
            // Removes the entry even when an assertion failed midway. The clear() call takes the
            // lower half, the upper half and the stone floor.
            MechanicalLockManager.remove(level, door);
            clear(level, door, door.m_7494_(), door.m_7495_());
            player.m_150109_().m_6211_();
        }
    }

    /**
     * A padlock fitted to one leaf of a double door registers the pair under one entry and keeps
     * both leaves shut, even against a direct state change.
     */
    @Test
    void aPadlockKeepsBothLeavesOfADoubleDoorShut() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // The left leaf is at 2011 and the right at 2010. Placing the second door beside the first
        // lets them pair, which the assertion below checks.
        BlockPos left = new BlockPos(X + 11, 64, 2);
        BlockPos right = new BlockPos(X + 10, 64, 2);
        placeDoor(player, level, left);
        placeDoor(player, level, right);
        try {
            assertTrue(level.m_8055_(left).m_61143_(BlockStateProperties.f_61394_)
                    != level.m_8055_(right).m_61143_(BlockStateProperties.f_61394_), "the two leaves pair up");
            // Both leaves are opened first, so the test can show that fitting the lock shuts them.
            hold(player, ItemStack.f_41583_);
            use(player, left, Direction.NORTH);
            use(player, right, Direction.NORTH);
            assertTrue(open(level, left) && open(level, right));

            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            // The padlock goes on the left leaf's upper half. The entry is stored under the right
            // leaf's lower block, since 2010 < 2011, while visualPos keeps the block that was
            // clicked.
            use(player, left.m_7494_(), Direction.NORTH);
            MechanicalLockSavedData.Entry entry = MechanicalLockManager.get(level, left);
            assertNotNull(entry);
            assertEquals(right, entry.targetPos(), "the pair is locked under its lowest position");
            assertEquals(left.m_7494_(), entry.visualPos());
            assertFalse(open(level, left) || open(level, right), "locking shuts both leaves");
            assertFalse(level.m_8055_(left.m_7494_()).m_61143_(BlockStateProperties.f_61446_), "and their upper halves");
            assertNotNull(MechanicalLockManager.get(level, right), "the other leaf answers to the same padlock");

            hold(player, ItemStack.f_41583_);
            // The right leaf is clicked, not the one the padlock was fitted to, so this checks the
            // lock holds the paired leaf too.
            use(player, right, Direction.NORTH);
            assertFalse(open(level, right), "the other leaf stays shut");

            // The door opened some other way is shut again by the level tick.
            BlockState state = level.m_8055_(right);
            // Sets the open property straight on the block, with flag 3, bypassing the click path.
            // Only the tick handling can shut it again.
            level.m_7731_(right, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
            // Ten ticks give the per-tick check time to run.
            for (int i = 0; i < 10; i++) {
                net.minecraftforge.fml.StandInLauncher.tick();
            }
            assertFalse(open(level, right), "a padlocked door is kept shut");
        } finally {
            // One remove() at the right leaf is enough, because that is the position the entry is
            // stored under.
            MechanicalLockManager.remove(level, right);
            clear(level, left, left.m_7494_(), left.m_7495_(), right, right.m_7494_(), right.m_7495_());
            player.m_150109_().m_6211_();
        }
    }

    /**
     * Crafts in the player's own inventory menu. Slot 0 is the result and slots 1 to 4 are the 2x2
     * grid, as in the standard InventoryMenu layout.
     */
    @Test
    void theKeyCopyRecipeCopiesACutKeyOntoOneBlankAndResetsALoneCutKey() {
        ServerPlayer player = TestGame.start();
        InventoryMenu menu = player.f_36095_;
        ItemStack cut = new ItemStack(SADecorItems.KEY.get());
        KeyItem.program(cut, "1234abcd-0000-0000-0000-000000000000", "Owner");
        try {
            // The cut key goes in slot 1 and the blank in slot 4, diagonal corners. The result is
            // read from slot 0 before anything is taken.
            menu.m_38853_(1).m_5852_(cut.m_41777_());
            menu.m_38853_(4).m_5852_(new ItemStack(SADecorItems.KEY.get()));
            ItemStack result = menu.m_38853_(0).m_7993_();
            assertTrue(result.m_150930_(SADecorItems.KEY.get()), "a cut key and a blank make copies");
            assertEquals(2, result.m_41613_());
            assertEquals("1234abcd-0000-0000-0000-000000000000", KeyItem.getAccessId(result));
            assertEquals("Owner", KeyItem.getOwnerName(result));

            // A PICKUP click on the result slot moves the crafted stack to the carried stack. That
            // is the point where the inputs get used up.
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            ItemStack taken = menu.m_142621_();
            assertEquals(2, taken.m_41613_());
            assertEquals("1234abcd-0000-0000-0000-000000000000", KeyItem.getAccessId(taken));
            // Empties the carried stack so the next pickup does not merge with two keys still
            // held.
            menu.m_142503_(ItemStack.f_41583_);
            assertTrue(menu.m_38853_(1).m_7993_().m_41619_() && menu.m_38853_(4).m_7993_().m_41619_(), "both inputs are used");

            // A lone cut key comes back blank.
            menu.m_38853_(2).m_5852_(cut.m_41777_());
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            assertTrue(menu.m_142621_().m_150930_(SADecorItems.KEY.get()), "a lone cut key is reset");
            assertFalse(KeyItem.hasAccessId(menu.m_142621_()));
            assertTrue(menu.m_38853_(2).m_7993_().m_41619_(), "the cut key is used");
            menu.m_142503_(ItemStack.f_41583_);

            // What does not match: two cut keys, two blanks, a third item in the grid.
            assertNoCopy(menu, cut, cut);
            assertNoCopy(menu, new ItemStack(SADecorItems.KEY.get()), new ItemStack(SADecorItems.KEY.get()));
            // The lockpick stays in slot 3 while assertNoCopy fills slots 1 and 2, making a cut
            // key, a blank key and a lockpick. It is removed before the padlock case.
            menu.m_38853_(3).m_5852_(new ItemStack(SADecorItems.LOCKPICK.get()));
            assertNoCopy(menu, cut, new ItemStack(SADecorItems.KEY.get()));
            ItemStack padlock = new ItemStack(SADecorItems.LOCK.get());
            // The padlock gets the same access id as the cut key, so only its item type can stop
            // the copy.
            MechanicalPadlockItem.program(padlock, "1234abcd-0000-0000-0000-000000000000", null, "");
            menu.m_38853_(3).m_5852_(ItemStack.f_41583_);
            assertNoCopy(menu, padlock, new ItemStack(SADecorItems.KEY.get()));
        } finally {
            // Empties the result slot and all four grid slots. Otherwise a stack left in the menu
            // would feed a later test's crafting.
            for (int slot = 0; slot < 5; slot++) {
                menu.m_38853_(slot).m_5852_(ItemStack.f_41583_);
            }
            player.m_150109_().m_6211_();
        }
    }

    // Mixins are not woven here; Forge weaves them on production (SRG) names, and the config names no refmap.
    @Test
    void theShippedDoorMixinInjectsIntoDoorBlocksNeighbourUpdateByItsProductionName() throws Exception {
        // Both resources come from the test class's loader, so they are the files built into the
        // mod's output.
        ClassLoader loader = DoorLockTest.class.getClassLoader();
        try (InputStream config = loader.getResourceAsStream("sa_decor.mixins.json");
                InputStream mixin = loader.getResourceAsStream("com/talnetro/sa_decor/mixin/DoorBlockRedstoneLockMixin.class")) {
            // The quoted name must appear in the mixin config, or the class would never be
            // applied.
            assertTrue(new String(config.readAllBytes(), StandardCharsets.UTF_8).contains("\"DoorBlockRedstoneLockMixin\""));
            // ISO-8859-1 turns each byte into exactly one char, so any ASCII name stored in the
            // class file shows up intact as a substring of the result.
            assertTrue(new String(mixin.readAllBytes(), StandardCharsets.ISO_8859_1).contains("m_6861_"),
                    "the @Inject names DoorBlock's neighbour update as Forge loads it");
        }
    }

    /**
     * Fills only grid slots 1 and 2 and empties them again afterwards. A stack a caller left in
     * slot 3 stays there and takes part in the check.
     */
    private static void assertNoCopy(InventoryMenu menu, ItemStack first, ItemStack second) {
        menu.m_38853_(1).m_5852_(first.m_41777_());
        menu.m_38853_(2).m_5852_(second.m_41777_());
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_(), "no copy from " + first + " + " + second);
        menu.m_38853_(1).m_5852_(ItemStack.f_41583_);
        menu.m_38853_(2).m_5852_(ItemStack.f_41583_);
    }

    /**
     * Scans every inventory slot. The stored id is passed to accessId.equals(), so a padlock with
     * no id simply does not match.
     */
    private static boolean containsKeyedPadlock(ServerPlayer player, String accessId) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(SADecorItems.LOCK.get()) && accessId.equals(MechanicalPadlockItem.getAccessId(stack))) {
                return true;
            }
        }
        return false;
    }

    // Puts a stone floor under the door and places the door item from the player's hand, facing south.
    static void placeDoor(ServerPlayer player, ServerLevel level, BlockPos lower) {
        placeDoor(player, level, lower, SADecorBlocks.BLACK_PANEL_DOOR.get());
    }

    /**
     * The door block is a parameter, so the same placement can serve other doors. The assertion
     * needs both the lower and upper halves to be that block.
     */
    static void placeDoor(ServerPlayer player, ServerLevel level, BlockPos lower, Block door) {
        level.m_7731_(lower.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        // Stands the player one and a half blocks north of the door, at yaw 0. For a lower half at
        // (2000, 64, 2) that is (2000.5, 64, 0.5).
        player.m_6034_(lower.m_123341_() + 0.5D, lower.m_123342_(), lower.m_123343_() - 1.5D);
        player.m_19915_(0.0F, 0.0F);
        hold(player, new ItemStack(door));
        // The click lands on the top face of the stone floor, so the door is placed in the block
        // above the floor, at lower.
        use(player, lower.m_7495_(), Direction.UP);
        assertTrue(level.m_8055_(lower).m_60713_(door) && level.m_8055_(lower.m_7494_()).m_60713_(door), "door placed at " + lower);
    }

    /**
     * Reads the open property of the block at the given position only. Callers ask about the upper
     * half separately.
     */
    static boolean open(ServerLevel level, BlockPos door) {
        return level.m_8055_(door).m_61143_(BlockStateProperties.f_61446_);
    }

    static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    static void use(ServerPlayer player, BlockPos pos, Direction face) {
        // Resets the HUD message so a message from an earlier click cannot pass the next
        // assertion.
        setHud("");
        // The hit point is half a block from the block centre toward the clicked face. NORTH on
        // (2000, 64, 2) gives (2000.5, 64.5, 2.0), and UP on the floor below gives a point on its
        // top face.
        Vec3 hit = new Vec3(pos.m_123341_() + 0.5D + face.m_122429_() * 0.5D,
                pos.m_123342_() + 0.5D + face.m_122430_() * 0.5D,
                pos.m_123343_() + 0.5D + face.m_122431_() * 0.5D);
        player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, face, pos, false));
    }

    static void clear(ServerLevel level, BlockPos... positions) {
        for (BlockPos pos : positions) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /**
     * Resolves the translation key the same way hud() resolves the stored component, so the two
     * strings compare like for like.
     */
    static String text(String key) {
        return Component.m_237115_(key).getString();
    }

    // The message the client's HUD shows last.
    static String hud() throws Exception {
        // Reads the static field by reflection. It reads the message the handler holds, without
        // needing a client screen.
        Field field = LockedHudClientHandler.class.getDeclaredField("message");
        field.setAccessible(true);
        return ((Component) field.get(null)).getString();
    }

    static void setHud(String value) {
        try {
            Field field = LockedHudClientHandler.class.getDeclaredField("message");
            field.setAccessible(true);
            // Wraps reflection failures in an unchecked exception, so use() needs no throws
            // clause.
            field.set(null, Component.m_237113_(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
