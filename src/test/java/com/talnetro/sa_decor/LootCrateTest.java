/*
 * Checks loot-marked containers on a running game: each test builds a profile, places an attach
 * case at CRATE, marks it with "/sa_decor loot use" while the player looks at it, then drives
 * right-clicks, ticks and packets and inspects the container and its DecorLootContainerData. Every
 * check goes through DecorLootTargeting.findLootContainer at CRATE, so the helpers look the crate
 * up again on each call rather than holding a reference. Because all tests share that one position
 * and the profile ids, each test ends in a finally block that closes the menu, removes the block
 * and deletes its profiles. rightClick, rightClickAt and items have package access, so other tests
 * in the package can share them.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootSearchHoldManager;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundLockpickResultPacket;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LootCrateTest {
    /**
     * The single position every helper here targets; it differs from the one LootManagerTest uses.
     */
    private static final BlockPos CRATE = new BlockPos(1010, 64, 10);

    @BeforeEach
    void startFromAPlainPlayer() {
        // Runs before every test so the player that TestGame.start hands out does not carry state
        // left by an earlier test.
        LootCommandTest.resetSharedPlayer();
    }

    @Test
    void rightClickingAMarkedCrateGeneratesItsLootAndOpensIt() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            // The flags are per_player, search and lock, so this crate is shared, has no search
            // and no lock, leaving only the lid and menu steps.
            mark(player, "tl_crate", "false false false", "minecraft:glass");
            // The first click only lifts the lid: the assertions below expect the state OPEN and a
            // container that is still empty, so no loot is rolled yet.
            rightClick(player);
            assertTrue(level.m_8055_(CRATE).m_61143_(DecorOpenableFacingBlock.OPEN), "first click opens the lid");
            assertTrue(items(container(level)).isEmpty());
            // The second click rolls the loot; the one entry has weight 1, count 1 to 1 and chance
            // 1.0, so exactly one glass appears.
            rightClick(player);
            assertEquals(List.of("minecraft:glass"), items(container(level)));
            // With no argument, isSearched reads the crate's shared state.
            assertTrue(target(level).data().isSearched());
            assertTrue(player.f_36096_ != player.f_36095_, "the second click opens the crate's menu");
        } finally {
            // Runs even when an assertion fails, so the next test finds no block at CRATE and no
            // leftover profile.
            cleanup(player, level, "tl_crate");
        }
    }

    @Test
    void perPlayerLootIsKeptForThePlayerAndNotLeftInTheSharedInventory() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        try {
            mark(player, "tl_pp", "true false false", "minecraft:sand");
            rightClick(player);
            rightClick(player);
            assertTrue(player.f_36096_ != player.f_36095_, "menu opened");
            assertEquals(List.of("minecraft:sand"), items(container(level)));
            DecorLootContainerData data = target(level).data();
            // The per-player flag records the search under the player's UUID only; the shared flag
            // checked next stays false.
            assertTrue(data.isSearched(id));
            assertFalse(data.isSearched(), "global state untouched by per-player loot");

            // The player puts a stone in and closes: the shared inventory is emptied, the player's copy kept,
            // and reopening brings back that copy rather than a new roll.
            putInEmptySlot(container(level), new ItemStack(Items.f_41905_));
            // Closing the menu is what moves the shared inventory into the player's own copy, as
            // the two checks after it show.
            player.m_6915_();
            assertTrue(items(container(level)).isEmpty(), "shared inventory cleared on close");
            assertTrue(target(level).data().hasPlayerInventory(id));
            rightClick(player);
            rightClick(player);
            // Sorted because the stone and the sand may sit in either slot order.
            assertEquals(List.of("minecraft:sand", "minecraft:stone"), items(container(level)).stream().sorted().toList());
        } finally {
            cleanup(player, level, "tl_pp");
        }
    }

    @Test
    void emptyLockedAndSearchedCrates() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            // Empty chance 1: the crate is marked spawned-empty and never fills.
            DecorLootConfigManager.createConfig("tl_empty", false, false, false);
            DecorLootConfigManager.addEntryToConfig("tl_empty", "minecraft:glass", 1, 1, 1, 1.0F, null);
            DecorLootConfigManager.setEmpty("tl_empty", true, 1.0F);
            level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
            LootCommandTest.lookDownAt(player, CRATE);
            // Marked with the command directly rather than mark, because this profile also needs
            // setEmpty applied before marking.
            StandInLauncher.runCommand("/sa_decor loot use tl_empty");
            assertTrue(target(level).data().isSpawnedEmpty());
            rightClick(player);
            rightClick(player);
            assertTrue(items(container(level)).isEmpty());
            // A spawned-empty crate fills nothing and starts no search hold.
            assertFalse(DecorLootSearchHoldManager.isSearching(player));
            player.m_6915_();
            // The crate is removed before mark places a fresh one at the same spot.
            LootCommandTest.removeCrate(level, CRATE);

            // Lock enabled with spawn chance 1: bare hands are refused, a lockpick starts a session that
            // unlocks only after the minimum time.
            mark(player, "tl_lock", "false false true", "minecraft:glass");
            assertTrue(target(level).data().isLocked());
            // Two clicks, so neither the lid step nor the menu step gets through the lock.
            rightClick(player);
            rightClick(player);
            assertSame(player.f_36095_, player.f_36096_, "a locked crate does not open");
            assertTrue(items(container(level)).isEmpty());
            assertFalse(level.m_8055_(CRATE).m_61143_(DecorOpenableFacingBlock.OPEN));
            ItemStack lockpick = new ItemStack(SADecorItems.LOCKPICK.get());
            player.m_21008_(InteractionHand.MAIN_HAND, lockpick);
            // The client's copy of the inventory, which the lockpick screen counts pins from.
            StandInLauncher.minecraft().f_91074_.m_21008_(InteractionHand.MAIN_HAND, lockpick.m_41777_());
            // With the lockpick held, this click starts the session; the success sent right after
            // it comes before the minimum time and is refused.
            rightClick(player);
            SADecorNetwork.sendToServer(new ServerboundLockpickResultPacket(ServerboundLockpickResultPacket.ACTION_SUCCESS));
            StandInLauncher.tick();
            assertTrue(target(level).data().isLocked(), "success before the minimum session time is refused");
            // A further click, then twelve ticks; the test relies on that wait being longer than
            // the minimum session time, so the second success unlocks the crate.
            rightClick(player);
            for (int i = 0; i < 12; i++) {
                StandInLauncher.tick();
            }
            SADecorNetwork.sendToServer(new ServerboundLockpickResultPacket(ServerboundLockpickResultPacket.ACTION_SUCCESS));
            StandInLauncher.tick();
            assertFalse(target(level).data().isLocked());
            assertEquals(1, player.m_21205_().m_41613_(), "a successful pick keeps the (undamageable) lockpick");
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // Only the crate is removed here; the profiles are deleted together in the finally
            // block.
            cleanupCrate(player, level);

            // Search enabled: the click starts a search that fills the crate only when held to the end;
            // looking away cancels it.
            mark(player, "tl_search", "false true false", "minecraft:glass");
            rightClick(player);
            rightClick(player);
            assertTrue(DecorLootSearchHoldManager.isSearching(player));
            // Moves the player two blocks above the crate's centre with a pitch of -90.0F, so they
            // stop looking down at it and the next tick ends the search.
            player.m_6453_(CRATE.m_123341_() + 0.5D, CRATE.m_123342_() + 2.0D, CRATE.m_123343_() + 0.5D, 0.0F, -90.0F, 0, true);
            StandInLauncher.tick();
            assertFalse(DecorLootSearchHoldManager.isSearching(player), "looking away cancels the search");
            assertFalse(target(level).data().isSearched());
            LootCommandTest.lookDownAt(player, CRATE);
            rightClick(player);
            assertTrue(DecorLootSearchHoldManager.isSearching(player));
            // The search lasts 50 ticks from the click: after 49 the crate is still empty, and the
            // single tick after the check completes the search and fills it.
            for (int i = 0; i < 49; i++) {
                StandInLauncher.tick();
            }
            assertTrue(items(container(level)).isEmpty(), "nothing before the search completes");
            StandInLauncher.tick();
            assertFalse(DecorLootSearchHoldManager.isSearching(player));
            assertEquals(List.of("minecraft:glass"), items(container(level)));
            assertTrue(player.f_36096_ != player.f_36095_, "the crate opens when the search completes");
        } finally {
            // Clears the lockpick from both the server and the client hand and cancels any search
            // left running, so a failed assertion does not leave a session behind for later tests.
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            StandInLauncher.minecraft().f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            DecorLootSearchHoldManager.cancel(player);
            cleanup(player, level, "tl_empty", "tl_lock", "tl_search");
        }
    }

    @Test
    void perPlayerCratesAreProtectedFromBreakingUnlessSneaking() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            mark(player, "tl_guard", "true false false", "minecraft:glass");
            // Per its message, the server-side break at CRATE is refused for a per-player crate.
            assertFalse(player.f_8941_.m_9280_(CRATE), "a per-player crate is protected");
            assertTrue(target(level).data().isMarkedAsLootCrate());
            // Sneaking is switched on just for the one break attempt and off again right after it.
            player.m_20260_(true);
            assertTrue(player.f_8941_.m_9280_(CRATE), "sneaking bypasses the protection");
            player.m_20260_(false);
            assertTrue(level.m_8055_(CRATE).m_60795_());
            // The broken crate drops items; they are removed so they do not linger near CRATE for
            // later tests.
            discardDrops(level);

            // A shared, non-respawning crate is not protected; breaking it clears its marker.
            mark(player, "tl_plain", "false false false", "minecraft:glass");
            // This time the break succeeds without sneaking, since the crate is neither per-player
            // nor respawning.
            assertTrue(player.f_8941_.m_9280_(CRATE));
            level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
            // The marker lives with the crate's loot data, so a block placed again at the spot
            // reads as unmarked.
            assertFalse(target(level).data().isMarkedAsLootCrate(), "a new block at the spot starts unmarked");
        } finally {
            player.m_20260_(false);
            discardDrops(level);
            cleanup(player, level, "tl_guard", "tl_plain");
        }
    }

    @Test
    void aRespawningCrateRefillsOnlyWhenEmptiedAndItsTimeHasPassed() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            mark(player, "tl_respawn", "false false false", "minecraft:glass");
            // Turns on respawn with the value 5 and only_if_empty; the waits of 6 and 10 ticks
            // below are chosen against that 5.
            StandInLauncher.runCommand("/sa_decor loot advanced config tl_respawn respawn true 5 true false");
            open(player);
            long first = target(level).data().lastGeneratedGameTime();
            assertEquals(List.of("minecraft:glass"), items(container(level)));

            // The player takes the loot: reopened before the respawn time it stays empty, after it is refilled.
            container(level).m_6211_();
            player.m_6915_();
            open(player);
            assertTrue(items(container(level)).isEmpty());
            player.m_6915_();
            // Six ticks pass the respawn time, so the next open rolls again and
            // lastGeneratedGameTime moves forward.
            tick(6);
            open(player);
            assertEquals(List.of("minecraft:glass"), items(container(level)));
            long second = target(level).data().lastGeneratedGameTime();
            assertTrue(second > first);

            // Loot left in the crate (only_if_empty) keeps it from respawning, however long it waits.
            player.m_6915_();
            // Ten ticks is well past the respawn time, yet the unchanged lastGeneratedGameTime
            // shows no new roll because loot was left inside.
            tick(10);
            open(player);
            assertEquals(second, target(level).data().lastGeneratedGameTime());
        } finally {
            cleanup(player, level, "tl_respawn");
        }
    }

    @Test
    void anOpenPassIsPaidOnceAndLetsThePlayerIntoALockedCrate() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        List<ItemStack> inventory = player.m_150109_().f_35974_;
        try {
            DecorLootConfigManager.createConfig("tl_pass", false, false, true);
            // The last values set the pass item to sand with a cost of 2; the lock is on with
            // spawn chance 1.0, so the crate starts locked.
            DecorLootConfigManager.updateProfileSettings("tl_pass", "", "", 1, 1, false, true, false, false,
                    false, 0.0F, true, 1.0F, true, false, 0, false, false, true, "minecraft:sand", 2, true);
            DecorLootConfigManager.addEntryToConfig("tl_pass", "minecraft:glass", 1, 1, 1, 1.0F, null);
            level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
            LootCommandTest.lookDownAt(player, CRATE);
            StandInLauncher.runCommand("/sa_decor loot use tl_pass");
            assertTrue(target(level).data().isLocked());

            // No pass, or too few: nothing is taken and the crate stays shut.
            rightClick(player);
            inventory.set(5, new ItemStack(Items.f_41830_, 1));
            rightClick(player);
            // The single item is still there, so a short payment takes nothing.
            assertEquals(1, inventory.get(5).m_41613_());
            assertTrue(target(level).data().isLocked());
            assertSame(player.f_36095_, player.f_36096_);

            // Enough: two are paid, the lock is bypassed, and later opens cost nothing more.
            inventory.get(5).m_41764_(3);
            open(player);
            assertEquals(1, inventory.get(5).m_41613_());
            assertFalse(target(level).data().isLocked());
            assertTrue(target(level).data().isOpenPassUnlocked());
            assertEquals(List.of("minecraft:glass"), items(container(level)));
            player.m_6915_();
            open(player);
            // Still 1 after a second open, so the pass is charged only once per crate.
            assertEquals(1, inventory.get(5).m_41613_());
        } finally {
            // Clears slot 5 so the pass items do not stay in the shared player's inventory.
            inventory.set(5, ItemStack.f_41583_);
            cleanup(player, level, "tl_pass");
        }
    }

    @Test
    void aSecondPlayerWaitsWhileTheCrateIsOpenAndThenGetsTheirOwnLoot() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // A second player with a random UUID, added to the server's player list so it can use the
        // crate.
        ServerPlayer other = new ServerPlayer(StandInLauncher.server(), level, new GameProfile(UUID.randomUUID(), "tl_other"));
        StandInLauncher.server().m_6846_().placeNewPlayer(other);
        try {
            mark(player, "tl_shared", "true false false", "minecraft:sand");
            LootCommandTest.lookDownAt(other, CRATE);
            open(player);
            assertEquals(List.of("minecraft:sand"), items(container(level)));

            // While the first player has it open, the second is turned away.
            rightClick(other);
            rightClick(other);
            // The menu assertion shows the second player is refused while the first still has the
            // crate open.
            assertSame(other.f_36095_, other.f_36096_);
            // Being refused records no search for the second player.
            assertFalse(target(level).data().isSearched(other.m_20148_()));

            // The first player leaves a stone and closes. The second player then gets a roll of their own
            // (no stone) and takes it all; the first player's copy is untouched.
            putInEmptySlot(container(level), new ItemStack(Items.f_41905_));
            player.m_6915_();
            // The second player's first open rolls a fresh per-player copy, with sand but no
            // stone.
            open(other);
            assertTrue(target(level).data().isSearched(other.m_20148_()));
            assertEquals(List.of("minecraft:sand"), items(container(level)));
            // The second player empties their own copy before closing.
            container(level).m_6211_();
            other.m_6915_();
            open(player);
            // The first player's copy still holds the stone they left, so the second player's
            // taking did not touch it.
            assertEquals(List.of("minecraft:sand", "minecraft:stone"), items(container(level)).stream().sorted().toList());
        } finally {
            // Closes and removes the second player even if an assertion failed.
            other.m_6915_();
            StandInLauncher.server().m_6846_().remove(other);
            cleanup(player, level, "tl_shared");
        }
    }

    @Test
    void aMarkedVanillaChestFillsFromItsProfileAndLosesTheMarkWhenMadeADoubleChest() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // Kept away from CRATE so this chest never overlaps a crate from another test.
        BlockPos chest = new BlockPos(1050, 64, 50);
        BlockPos partner = chest.m_122029_();
        BlockPos floor = partner.m_7495_();
        try {
            DecorLootConfigManager.createConfig("tl_chest", false, false, false);
            DecorLootConfigManager.addEntryToConfig("tl_chest", "minecraft:glass", 1, 1, 1, 1.0F, null);
            level.m_46597_(chest, Blocks.f_50087_.m_49966_());
            LootCommandTest.lookDownAt(player, chest);
            StandInLauncher.runCommand("/sa_decor loot use tl_chest");
            rightClickAt(player, chest);
            assertTrue(player.f_36096_ != player.f_36095_, "the chest opened");
            DecorLootTargeting.Target target = DecorLootTargeting.findLootContainer(level, chest).orElseThrow();
            // For a vanilla chest the target has no lootContainer; the loot state is still
            // reachable through data().
            assertTrue(target.lootContainer() == null, "a vanilla chest keeps its loot state in the level's saved data");
            assertEquals(List.of("minecraft:glass"), items(target.container()));
            assertTrue(target.data().isSearched());
            player.m_6915_();
            target.container().m_6211_();

            // A second chest placed beside it makes a double chest, which cannot be a loot crate.
            level.m_46597_(floor, Blocks.f_50069_.m_49966_());
            LootCommandTest.lookDownAt(player, partner);
            // A fresh BlockItem for the chest block, used only for this placement.
            ItemStack chestItem = new ItemStack(new BlockItem(Blocks.f_50087_, new Item.Properties()));
            // Places the chest at partner by clicking the top face of floor, the way a player
            // would.
            player.f_8941_.m_7179_(player, level, chestItem, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(partner.m_123341_() + 0.5D, partner.m_123342_(), partner.m_123343_() + 0.5D), Direction.UP, floor, false));
            // The block state's text is the failure message, to show what shape the chest took.
            assertTrue(DecorLootTargeting.isUnsupportedDoubleChest(level.m_8055_(chest)), level.m_8055_(chest).toString());
            // Removing partner again leaves a single chest, but the mark lost when it became a
            // double chest does not return.
            level.m_7471_(partner, false);
            assertFalse(DecorLootTargeting.findLootContainer(level, chest).orElseThrow().data().isMarkedAsLootCrate());
        } finally {
            player.m_6915_();
            level.m_7471_(partner, false);
            level.m_7471_(floor, false);
            // Cleans up at the chest's own position, since cleanup only handles CRATE.
            LootCommandTest.removeCrate(level, chest);
            DecorLootConfigManager.deleteConfig("tl_chest");
        }
    }

    // Clicks the crate until its menu is open (the first click may only lift the lid).
    private static void open(ServerPlayer player) {
        // At most three clicks and stops as soon as a menu is open; the first click may only lift
        // the lid, so three leaves room for that and one spare.
        for (int i = 0; i < 3 && player.f_36096_ == player.f_36095_; i++) {
            rightClick(player);
        }
        assertTrue(player.f_36096_ != player.f_36095_, "the crate opened");
    }

    /**
     * Advances the game by the given number of ticks, one tick per pass.
     */
    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            StandInLauncher.tick();
        }
    }

    /**
     * Removes every item entity in the box around CRATE grown by 3.0, so drops from a broken crate
     * do not carry into later tests.
     */
    private static void discardDrops(ServerLevel level) {
        for (ItemEntity item : level.m_6443_(ItemEntity.class, new AABB(CRATE).m_82400_(3.0D), entity -> true)) {
            item.m_146870_();
        }
    }

    // Creates the profile with /sa_decor loot advanced create <id> <per_player> <search> <lock>, adds one
    // item, places a crate and marks it through /sa_decor loot use while the player looks at it.
    private static void mark(ServerPlayer player, String profile, String flags, String item) {
        ServerLevel level = player.m_284548_();
        // The flags string is inserted unchanged, so callers pass it already separated by spaces.
        StandInLauncher.runCommand("/sa_decor loot advanced create " + profile + " " + flags);
        StandInLauncher.runCommand("/sa_decor loot add item " + profile + " " + item + " 1 1 1 1.0");
        level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
        LootCommandTest.lookDownAt(player, CRATE);
        List<String> lines = StandInLauncher.runCommand("/sa_decor loot use " + profile);
        // The whole output is the failure message, so a rejected command shows why.
        assertTrue(lines.get(0).startsWith("Marked container"), lines.toString());
    }

    static void rightClick(ServerPlayer player) {
        rightClickAt(player, CRATE);
    }

    // The player's right-click on the block's top face, as the game's use-item-on packet performs it.
    static void rightClickAt(ServerPlayer player, BlockPos pos) {
        // The hit is at the block's centre on its UP face, and the item used is whatever the
        // player holds in the main hand, such as the lockpick in the lock test.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D), Direction.UP, pos, false);
        player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Fails the test if no loot container is found at CRATE.
     */
    private static DecorLootTargeting.Target target(ServerLevel level) {
        return DecorLootTargeting.findLootContainer(level, CRATE).orElseThrow();
    }

    /**
     * Looked up anew on every call, so a block placed again at CRATE is always the one inspected.
     */
    private static Container container(ServerLevel level) {
        return target(level).container();
    }

    /**
     * Fills only the first empty slot and does nothing when the container is full.
     */
    private static void putInEmptySlot(Container container, ItemStack stack) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (container.m_8020_(slot).m_41619_()) {
                container.m_6836_(slot, stack);
                return;
            }
        }
    }

    /**
     * Returns the registry ids of the non-empty slots in slot order; callers sort the list when
     * more than one item may be present.
     */
    static List<String> items(Container container) {
        List<String> ids = new ArrayList<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_()) {
                ids.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            }
        }
        return ids;
    }

    /**
     * Closes the player's menu before removing the crate it may have open.
     */
    private static void cleanupCrate(ServerPlayer player, ServerLevel level) {
        player.m_6915_();
        LootCommandTest.removeCrate(level, CRATE);
    }

    /**
     * Removes the crate and then deletes each profile id given.
     */
    private static void cleanup(ServerPlayer player, ServerLevel level, String... profiles) {
        cleanupCrate(player, level);
        for (String profile : profiles) {
            DecorLootConfigManager.deleteConfig(profile);
        }
    }
}
