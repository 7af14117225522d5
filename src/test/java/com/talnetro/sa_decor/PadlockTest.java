/*
 * Tests mechanical padlocks through the hold, use, hud and text helpers shared with DoorLockTest.
 * Each test starts the game, places chests at its own offset from X, and acts as the player by
 * holding items and using block faces. It then checks MechanicalLockManager entries, the HUD
 * message, the open menu and the drops. Every test wraps its steps in try/finally, so tearDown
 * removes locks, blocks, drops and inventory even when an assertion fails. otherPlayer and drops
 * are package-visible.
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
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.item.MechanicalPadlockItem;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.init.SADecorItems;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;

// Mechanical padlocks on containers: fitting, a locked chest refusing, removal by its owner, keys, breaking, saving.
class PadlockTest {
    /**
     * Tests use X, X+10, X+20 and X+30 at z 2, and X at z 32, so their chests never meet.
     */
    private static final int X = 2060;

    @Test
    void aPadlockedChestStaysShutUntilItsOwnerTakesThePadlockOff() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // chest also stands the player 1.5 blocks north of the chest, in front of the north face
        // used below.
        BlockPos chest = chest(player, level, new BlockPos(X, 64, 2));
        try {
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, chest, Direction.NORTH);
            // Using the lock on the north face records an entry that is found by the chest's
            // position.
            MechanicalLockSavedData.Entry entry = MechanicalLockManager.get(level, chest);
            assertNotNull(entry, "the padlock goes on the chest");
            assertEquals(player.m_20148_(), entry.ownerUuid(), "a survival player owns the padlock");

            // With an empty hand on the locked chest, the open menu stays the player's base menu,
            // and the HUD shows the uncut message.
            hold(player, ItemStack.f_41583_);
            use(player, chest, Direction.NORTH);
            assertSame(player.f_36095_, player.f_36096_, "the padlocked chest does not open");
            assertEquals(text("message.sa_decor.mechanical_lock.locked_uncut"), hud());

            // Sneaking is on only for this one use, so the plain use later opens the chest instead
            // of removing the padlock again.
            player.m_20260_(true);
            use(player, chest, Direction.NORTH);
            player.m_20260_(false);
            assertNull(MechanicalLockManager.get(level, chest), "sneaking with an empty hand takes it off");
            assertTrue(player.m_150109_().m_36063_(new ItemStack(SADecorItems.LOCK.get())), "the padlock comes back");

            // Clearing the inventory empties the hand, so the next use is an empty-handed open,
            // not another padlock placement.
            player.m_150109_().m_6211_();
            use(player, chest, Direction.NORTH);
            assertTrue(player.f_36096_ != player.f_36095_, "the chest opens again");
        } finally {
            tearDown(player, level, chest, chest.m_122029_());
        }
    }

    @Test
    void padlocksGoOnlyOnTheSidesOfContainersAndOnlyOnce() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos chest = chest(player, level, new BlockPos(X + 10, 64, 2));
        BlockPos stone = new BlockPos(X + 12, 64, 2);
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        try {
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            // A top face is refused with the vertical-face message. The stone block then shows
            // that a block without a container is refused too.
            use(player, chest, Direction.UP);
            assertNull(MechanicalLockManager.get(level, chest), "not on a top face");
            assertEquals(text("message.sa_decor.mechanical_lock.vertical_face"), hud());
            use(player, stone, Direction.NORTH);
            assertNull(MechanicalLockManager.get(level, stone), "not on a block without a container");

            use(player, chest, Direction.NORTH);
            assertNotNull(MechanicalLockManager.get(level, chest));
            // A new lock is put in hand because the first was used up. Using it on the west face
            // must leave the north entry and keep the item.
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, chest, Direction.WEST);
            assertEquals(Direction.NORTH, MechanicalLockManager.get(level, chest).face(), "a second padlock does not replace the first");
            assertTrue(player.m_21205_().m_150930_(SADecorItems.LOCK.get()), "and stays in the hand");

            // A creative player's padlock belongs to nobody and is not used up.
            MechanicalLockManager.remove(level, chest);
            // Creative is set only around this one use. The finally block also resets survival, so
            // a failure never leaves creative on.
            player.m_143403_(GameType.CREATIVE);
            use(player, chest, Direction.NORTH);
            player.m_143403_(GameType.SURVIVAL);
            assertNull(MechanicalLockManager.get(level, chest).ownerUuid());
            assertTrue(player.m_21205_().m_150930_(SADecorItems.LOCK.get()));
        } finally {
            player.m_143403_(GameType.SURVIVAL);
            tearDown(player, level, chest, stone);
        }
    }

    @Test
    void aKeyedPadlockOnADoubleChestOpensForItsKeyAndSurvivesASave() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos west = new BlockPos(X + 20, 64, 2);
        BlockPos east = west.m_122029_();
        // Halves with the LEFT and RIGHT chest types form one double chest across west and east.
        level.m_7731_(west, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51479_, ChestType.LEFT), 3);
        level.m_7731_(east, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51479_, ChestType.RIGHT), 3);
        // The player stands north of the pair, at the seam between the halves.
        player.m_6034_(west.m_123341_() + 1.0D, 64.0D, west.m_123343_() - 1.5D);
        // A fixed id, so a key later programmed with the same string matches.
        String id = "abcdef01-2345-6789-abcd-ef0123456789";
        try {
            ItemStack padlock = new ItemStack(SADecorItems.LOCK.get());
            MechanicalPadlockItem.program(padlock, id, null, "");
            hold(player, padlock);
            // Locking the east half records one entry whose target is west, and looking up either
            // half returns it.
            use(player, east, Direction.NORTH);
            MechanicalLockSavedData.Entry entry = MechanicalLockManager.get(level, west);
            assertNotNull(entry, "the other half of the double chest is locked too");
            assertEquals(west, entry.targetPos());
            assertTrue(entry.keyed() && id.equals(entry.accessId()), "a keyed padlock keeps its id");

            // Saving and unloading the data storage makes the lookup through east read the entry
            // back, and it must equal the one before the save.
            level.m_8895_().save();
            level.m_8895_().unloadAll();
            MechanicalLockSavedData.Entry reloaded = MechanicalLockManager.get(level, east);
            assertEquals(entry, reloaded, "the padlock is saved with the world");

            // A blank key is refused with the already-keyed message on a padlock that was given an
            // id.
            hold(player, new ItemStack(SADecorItems.KEY.get()));
            use(player, west, Direction.NORTH);
            assertEquals(text("message.sa_decor.mechanical_lock.already_keyed"), hud());

            // A key programmed with the padlock's id, used on the west half, removes the entry for
            // both halves.
            ItemStack key = new ItemStack(SADecorItems.KEY.get());
            KeyItem.program(key, id, "");
            hold(player, key);
            use(player, west, Direction.NORTH);
            assertNull(MechanicalLockManager.get(level, east), "the matching key opens it");
        } finally {
            tearDown(player, level, west, east);
        }
    }

    @Test
    void breakingAPadlockedChestDropsThePadlock() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos chest = chest(player, level, new BlockPos(X + 30, 64, 2));
        try {
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, chest, Direction.NORTH);
            assertNotNull(MechanicalLockManager.get(level, chest));
            // The owner breaks the chest with an empty hand. The entry must go, and a lock item
            // must be among the drops within 2 blocks.
            hold(player, ItemStack.f_41583_);
            player.f_8941_.m_9280_(chest);
            assertNull(MechanicalLockManager.get(level, chest), "the padlock goes with the chest");
            assertTrue(drops(level, chest).stream().anyMatch(item -> item.getItem().m_150930_(SADecorItems.LOCK.get())),
                    "and drops as an item");
        } finally {
            tearDown(player, level, chest, chest);
        }
    }

    @Test
    void anotherPlayerCanNeitherTakeOffNorBreakNorCutAKeyForSomeonesPadlock() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos chest = chest(player, level, new BlockPos(X, 64, 32));
        // The stranger stands north of the same chest, in the same spot as the owner.
        ServerPlayer other = otherPlayer(level, chest);
        try {
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, chest, Direction.NORTH);
            assertNotNull(MechanicalLockManager.get(level, chest));

            // In turn: the stranger's sneaking use leaves the padlock on; a blank key gets no id
            // and the lock stays unkeyed; and breaking leaves the chest block and its entry in
            // place.
            other.m_20260_(true);
            use(other, chest, Direction.NORTH);
            other.m_20260_(false);
            assertNotNull(MechanicalLockManager.get(level, chest), "a stranger cannot take the padlock off");
            hold(other, new ItemStack(SADecorItems.KEY.get()));
            use(other, chest, Direction.NORTH);
            assertFalse(KeyItem.hasAccessId(other.m_21205_()), "nor cut a key for it");
            assertFalse(MechanicalLockManager.get(level, chest).keyed());
            hold(other, ItemStack.f_41583_);
            other.f_8941_.m_9280_(chest);
            assertTrue(level.m_8055_(chest).m_60713_(Blocks.f_50087_), "nor break the chest");
            assertNotNull(MechanicalLockManager.get(level, chest));
        } finally {
            // The stranger is taken off the server's player list in finally, before the shared
            // teardown.
            StandInLauncher.server().m_6846_().remove(other);
            tearDown(player, level, chest, chest);
        }
    }

    // A second, non-operator survival player standing in front of the block.
    static ServerPlayer otherPlayer(ServerLevel level, BlockPos pos) {
        // The UUID is derived from a fixed name, so each call yields the same profile. Callers
        // must remove the player from the list again, as the stranger test does.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Other".getBytes(StandardCharsets.UTF_8)), "Other");
        ServerPlayer other = new ServerPlayer(StandInLauncher.server(), level, profile);
        StandInLauncher.server().m_6846_().placeNewPlayer(other);
        // Same placement as chest: centred on x and 1.5 blocks north of the block.
        other.m_6034_(pos.m_123341_() + 0.5D, 64.0D, pos.m_123343_() - 1.5D);
        return other;
    }

    private static BlockPos chest(ServerPlayer player, ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        player.m_6034_(pos.m_123341_() + 0.5D, 64.0D, pos.m_123343_() - 1.5D);
        return pos;
    }

    static List<ItemEntity> drops(ServerLevel level, BlockPos pos) {
        // Grows the block's box by 2 in every direction, and the filter accepts every item entity.
        return level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2.0D), item -> true);
    }

    private static void tearDown(ServerPlayer player, ServerLevel level, BlockPos first, BlockPos second) {
        // Sneaking and menus are reset first. Then the client is passed null, the locks at both
        // positions and the blocks are removed, and finally nearby drops and the inventory are
        // cleared. first and second may be the same position.
        player.m_20260_(false);
        player.m_6915_();
        StandInLauncher.minecraft().m_91152_(null);
        MechanicalLockManager.remove(level, first);
        MechanicalLockManager.remove(level, second);
        clear(level, first, second);
        // Drops are searched only around first. In every call here second lies within two blocks
        // of first, so the grown box covers the drops of both.
        for (Entity item : drops(level, first)) {
            item.m_146870_();
        }
        player.m_150109_().m_6211_();
    }
}
