/*
 * Checks the loot manager path from the wand to the saved profile: openManager makes the player
 * sneak and use a loot crate wand to open LootManagerMenu and its client screen, then selects a
 * profile by its position in getConfigIds. The tests send the edit packets through
 * SADecorNetwork.sendToServer and compare DecorLootConfigManager and the menu's profile snapshots
 * on the server and the client. The tests show an edit taking effect only for the menu's selected
 * profile at its current revision, and only while the manager is open; a stale edit is refused but
 * resyncs the menu. close undoes the opening and deletes the profiles each test created, even when
 * an assertion fails.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.client.screen.LootManagerScreen;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootEntry;
import com.talnetro.sa_decor.common.loot.DecorLootPool;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundAddLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundAddMatchLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundCreateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundDuplicateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundLootProfileActionPacket;
import com.talnetro.sa_decor.network.ServerboundMutateLootEntryPacket;
import com.talnetro.sa_decor.network.ServerboundMutateLootPoolPacket;
import com.talnetro.sa_decor.network.ServerboundUpdateLootProfilePacket;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LootManagerTest {
    /**
     * Differs from LootCrateTest's crate position, so the two classes never share a block.
     */
    private static final BlockPos CRATE = new BlockPos(1020, 64, 20);

    @BeforeEach
    void startFromAPlainPlayer() {
        // Runs before every test so the player that TestGame.start hands out does not carry state
        // left by an earlier test.
        LootCommandTest.resetSharedPlayer();
    }

    @Test
    void theManagerEditsTheSelectedProfileThroughItsPackets() {
        ServerPlayer player = TestGame.start();
        try {
            DecorLootConfigManager.createConfig("tl_mgr", false, true, false);
            LootManagerMenu menu = openManager(player, "tl_mgr");
            assertEquals("tl_mgr", menu.getSelectedConfigId());

            // A pool "extra" with rolls 1 to 2 and duplicates not allowed.
            SADecorNetwork.sendToServer(new ServerboundCreateLootPoolPacket("tl_mgr", "extra", 1, 2, false));
            // The count bounds are sent as 2 then 1; the assertions below read them back as min 1
            // and max 2.
            SADecorNetwork.sendToServer(new ServerboundAddMatchLootEntryPacket("tl_mgr", "extra", "#minecraft:planks", 3, 2, 1, 0.5F, ""));
            // Rolls are sent as 4 then 2 and read back as min 2, max 4; the empty chance of 150 is
            // clamped to 1.0, the lock chance 40 becomes 0.4 and the respawn time is 600 ticks.
            SADecorNetwork.sendToServer(new ServerboundUpdateLootProfilePacket("tl_mgr", "Manager Test", "desc", 4, 2,
                    true, false, true, false, true, 150, true, 40, false, true, 600, false, true,
                    false, "", 1, false));
            // One tick passes before the checks, which include the client's copy of the menu.
            StandInLauncher.tick();

            DecorLootConfig config = DecorLootConfigManager.get("tl_mgr");
            DecorLootPool pool = config.pools().get(0);
            assertEquals("extra", pool.id());
            assertEquals(2, pool.rolls().max());
            assertFalse(pool.allowDuplicates());
            DecorLootEntry entry = pool.entries().get(0);
            assertEquals(List.of("#minecraft:planks"), entry.matches());
            assertEquals(1, entry.count().min());
            assertEquals(2, entry.count().max());
            assertEquals("Manager Test", config.displayName());
            assertEquals(2, config.rolls().min());
            assertEquals(4, config.rolls().max());
            assertTrue(config.perPlayer());
            assertFalse(config.search().enabled());
            assertEquals(1.0F, config.empty().spawnChance(), "150% is clamped");
            assertEquals(0.4F, config.lock().spawnChance(), 1.0E-6F);
            assertFalse(config.lock().lockpick());
            assertEquals(600, config.respawn().timeTicks());
            // The server menu holds the revision the edits produced, showing it was resynced after
            // them.
            assertEquals(DecorLootConfigManager.getRevision("tl_mgr"), menu.getSelectedProfile().revision(), "the menu was resynced");

            // The screen's menu on the client received the same profile through the chunked sync.
            LootManagerMenu clientMenu = assertInstanceOf(LootManagerMenu.class, StandInLauncher.minecraft().f_91074_.f_36096_);
            LootManagerMenu.ProfileSnapshot shown = clientMenu.getSelectedProfile();
            assertEquals("tl_mgr", shown.id());
            assertEquals(menu.getSelectedProfile().revision(), shown.revision());
            assertEquals("Manager Test", shown.displayName());
            // The clamped chance of 1.0 is shown as 100 percent and 0.4 as 40.
            assertEquals(100, shown.emptyChancePercent());
            assertEquals(40, shown.lockChancePercent());
            assertEquals(600, shown.respawnTicks());
            assertEquals("extra", shown.pools().get(0).id());
            assertEquals(List.of("#minecraft:planks"), shown.pools().get(0).entries().get(0).matches());
            assertEquals(0.5F, shown.pools().get(0).entries().get(0).chance());
        } finally {
            close(player, "tl_mgr");
        }
    }

    @Test
    void staleRevisionsOtherProfilesAndBadEditsAreRefused() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            DecorLootConfigManager.createConfig("tl_mgr2", false, true, false);
            DecorLootConfigManager.createConfig("tl_mgr_other", false, true, false);
            DecorLootConfigManager.addEntryToConfig("tl_mgr2", "minecraft:glass", 1, 1, 1, 1.0F, null);
            LootManagerMenu menu = openManager(player, "tl_mgr2");

            // Another editor changes the profile: the menu's revision is stale, the delete is refused and the
            // menu is brought up to date, so the same request then goes through.
            StandInLauncher.runCommand("/sa_decor loot add item tl_mgr2 minecraft:sand");
            long stale = menu.getSelectedProfile().revision();
            // Deletes entry 0, the glass; the same packet object is sent twice below.
            ServerboundMutateLootEntryPacket delete = new ServerboundMutateLootEntryPacket(ServerboundMutateLootEntryPacket.Action.DELETE, "tl_mgr2", "", 0, 1, 1, 1, 1.0F);
            SADecorNetwork.sendToServer(delete);
            // The first send is refused, so both entries remain, yet the menu's revision moves
            // forward.
            assertEquals(2, DecorLootConfigManager.get("tl_mgr2").entries().size());
            assertTrue(menu.getSelectedProfile().revision() > stale);
            // With the menu resynced, the identical packet now deletes the glass and leaves the
            // sand first.
            SADecorNetwork.sendToServer(delete);
            assertEquals(List.of("minecraft:sand"), DecorLootConfigManager.get("tl_mgr2").entries().get(0).matches());

            // A profile that is not the selected one is not touched; neither are entries past the end.
            SADecorNetwork.sendToServer(new ServerboundAddMatchLootEntryPacket("tl_mgr_other", "", "minecraft:glass", 1, 1, 1, 1.0F, ""));
            assertTrue(DecorLootConfigManager.get("tl_mgr_other").entries().isEmpty());
            long before = DecorLootConfigManager.getRevision("tl_mgr2");
            // Index 5 is past the two entries, so the update is refused and the revision does not
            // change.
            SADecorNetwork.sendToServer(new ServerboundMutateLootEntryPacket(ServerboundMutateLootEntryPacket.Action.UPDATE, "tl_mgr2", "", 5, 9, 1, 1, 1.0F));
            assertEquals(before, DecorLootConfigManager.getRevision("tl_mgr2"));

            // Pools: ids are validated and unique, duplicates get a free "_copy" id, updates order the rolls.
            SADecorNetwork.sendToServer(new ServerboundCreateLootPoolPacket("tl_mgr2", "Bad Pool", 1, 1, true));
            SADecorNetwork.sendToServer(new ServerboundCreateLootPoolPacket("tl_mgr2", "p", 1, 1, true));
            SADecorNetwork.sendToServer(new ServerboundCreateLootPoolPacket("tl_mgr2", "p", 3, 3, true));
            // The first duplicate becomes p_copy; the second finds p_copy taken and becomes
            // p_copy_2.
            SADecorNetwork.sendToServer(new ServerboundDuplicateLootPoolPacket("tl_mgr2", "p"));
            SADecorNetwork.sendToServer(new ServerboundDuplicateLootPoolPacket("tl_mgr2", "p"));
            // Rolls sent as 5 then 2 are stored as min 2, max 5; p_copy_2 keeps the rolls copied
            // from p, max 1, and p itself is deleted.
            SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(ServerboundMutateLootPoolPacket.Action.UPDATE, "tl_mgr2", "p_copy", 5, 2, false));
            SADecorNetwork.sendToServer(new ServerboundMutateLootPoolPacket(ServerboundMutateLootPoolPacket.Action.DELETE, "tl_mgr2", "p", 0, 0, false));
            List<DecorLootPool> pools = DecorLootConfigManager.get("tl_mgr2").pools();
            assertEquals(List.of("p_copy", "p_copy_2"), pools.stream().map(DecorLootPool::id).toList());
            assertEquals(2, pools.get(0).rolls().min());
            assertEquals(5, pools.get(0).rolls().max());
            assertEquals(1, pools.get(1).rolls().max());

            // A profile still used by a container is not deleted; a forced delete is.
            level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
            LootCommandTest.lookDownAt(player, CRATE);
            StandInLauncher.runCommand("/sa_decor loot use tl_mgr2");
            // The manager is opened again on tl_mgr2 after the crate has been marked with it.
            openManager(player, "tl_mgr2");
            // A plain delete is refused while a container uses the profile; DELETE_FORCE removes
            // it anyway.
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.DELETE, "tl_mgr2", ""));
            assertTrue(DecorLootConfigManager.has("tl_mgr2"));
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.DELETE_FORCE, "tl_mgr2", ""));
            assertFalse(DecorLootConfigManager.has("tl_mgr2"));

            // With the manager closed, nothing is accepted.
            player.m_6915_();
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.CREATE, "", "tl_mgr_closed"));
            assertFalse(DecorLootConfigManager.has("tl_mgr_closed"));
        } finally {
            LootCommandTest.removeCrate(level, CRATE);
            // tl_mgr_closed is listed too, so the profile is deleted even if the refused create
            // had gone through.
            close(player, "tl_mgr2", "tl_mgr_other", "tl_mgr_closed");
        }
    }

    @Test
    void aKitFromInventorySlotsIsStoredWithItsValuesKeptInRange() {
        ServerPlayer player = TestGame.start();
        List<ItemStack> inventory = player.m_150109_().f_35974_;
        try {
            DecorLootConfigManager.createConfig("tl_kit", false, true, false);
            openManager(player, "tl_kit");
            // A stack of 4 in slot 3 with a "tl_mark" string tag, so the stored nbt can be
            // checked.
            ItemStack named = new ItemStack(Items.f_41904_, 4);
            named.m_41784_().m_128359_("tl_mark", "kept");
            inventory.set(3, named);
            inventory.set(4, new ItemStack(Items.f_41830_, 2));
            // The main slot again and a repeated slot are ignored as links; numbers are brought into range.
            SADecorNetwork.sendToServer(new ServerboundAddLootEntryPacket("tl_kit", "", 3, List.of(
                    new ServerboundAddLootEntryPacket.LinkedSlot(4, 9, 2, 5.0F),
                    new ServerboundAddLootEntryPacket.LinkedSlot(3, 1, 1, 1.0F),
                    new ServerboundAddLootEntryPacket.LinkedSlot(4, 1, 1, 1.0F)),
                    0, 70, 2, 0.0F, true));
            DecorLootEntry entry = DecorLootConfigManager.get("tl_kit").entries().get(0);
            assertEquals(List.of("minecraft:glass"), entry.matches());
            assertTrue(entry.nbt().contains("tl_mark"), entry.nbt());
            assertEquals(1, entry.weight());
            assertEquals(2, entry.count().min());
            assertEquals(64, entry.count().max());
            assertTrue(entry.chance() > 0.0F && entry.chance() < 0.001F);
            assertEquals(1, entry.linkedEntries().size());
            DecorLootEntry linked = entry.linkedEntries().get(0);
            assertEquals(List.of("minecraft:sand"), linked.matches());
            assertEquals(2, linked.count().min());
            assertEquals(9, linked.count().max());
            assertEquals(1.0F, linked.chance());
            // Adding a kit reads the slot but leaves the player's stack in place.
            assertEquals(4, inventory.get(3).m_41613_(), "the player keeps the items");

            // An empty slot or a slot outside the main inventory adds nothing.
            SADecorNetwork.sendToServer(new ServerboundAddLootEntryPacket("tl_kit", "", 7, List.of(), 1, 1, 1, 1.0F, false));
            SADecorNetwork.sendToServer(new ServerboundAddLootEntryPacket("tl_kit", "", 40, List.of(), 1, 1, 1, 1.0F, false));
            assertEquals(1, DecorLootConfigManager.get("tl_kit").entries().size());
        } finally {
            // Clears both slots so the kit items do not stay on the shared player.
            inventory.set(3, ItemStack.f_41583_);
            inventory.set(4, ItemStack.f_41583_);
            close(player, "tl_kit");
        }
    }

    @Test
    void deletingWithAReplacementMovesTheCratesToTheOtherProfile() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            DecorLootConfigManager.createConfig("tl_old", false, true, false);
            DecorLootConfigManager.createConfig("tl_new", false, true, false);
            level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
            LootCommandTest.lookDownAt(player, CRATE);
            StandInLauncher.runCommand("/sa_decor loot use tl_old");
            // Confirms through the usage command that the crate is counted before the delete.
            assertTrue(StandInLauncher.runCommand("/sa_decor loot usage tl_old").get(0).startsWith("Profile 'tl_old' is used by 1 container(s)"));

            openManager(player, "tl_old");
            // Replacing a profile with itself is refused and the profile stays.
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.DELETE_REPLACE, "tl_old", "tl_old"));
            assertTrue(DecorLootConfigManager.has("tl_old"), "the replacement must be another profile");
            SADecorNetwork.sendToServer(new ServerboundLootProfileActionPacket(ServerboundLootProfileActionPacket.Action.DELETE_REPLACE, "tl_old", "tl_new"));
            assertFalse(DecorLootConfigManager.has("tl_old"));
            // After the replacing delete, the crate's data points at tl_new and the usage count
            // moves with it.
            assertEquals("tl_new", DecorLootTargeting.findLootContainer(level, CRATE).orElseThrow().data().configId());
            assertTrue(StandInLauncher.runCommand("/sa_decor loot usage tl_new").get(0).startsWith("Profile 'tl_new' is used by 1 container(s)"));
        } finally {
            LootCommandTest.removeCrate(level, CRATE);
            close(player, "tl_old", "tl_new");
        }
    }

    @Test
    void aNewProfileOpensWithoutUnsavedChangesSoAnotherProfileCanBeClicked() {
        ServerPlayer player = TestGame.start();
        try {
            // Creates the profile by command rather than through the manager.
            StandInLauncher.runCommand("/sa_decor loot new tl_fresh");
            // The wand remembers the profile, so the manager screen opens on it.
            ItemStack wand = new ItemStack(SADecorItems.LOOT_CRATE_WAND.get());
            // The wand carries the selected profile, so using it opens the manager already on
            // tl_fresh.
            LootCrateWandItem.setSelectedConfigId(wand, "tl_fresh");
            player.m_21008_(InteractionHand.MAIN_HAND, wand);
            player.m_20260_(true);
            player.f_8941_.m_6261_(player, player.m_284548_(), wand, InteractionHand.MAIN_HAND);
            player.m_20260_(false);
            LootManagerMenu menu = assertInstanceOf(LootManagerMenu.class, player.f_36096_);
            assertEquals("tl_fresh", menu.getSelectedConfigId());
            // A click on the first row of the screen's profile list, a default profile ("ammo").
            Screen screen = StandInLauncher.minecraft().f_91080_;
            // The panel is 680 by 390 scaled to fit the screen with 10 pixels to spare on each
            // side, never above 1, and then centred. On an 854 by 480 screen the scale is min(1,
            // 834/680, 460/390) = 1, so left is 87, top is 45 and the click lands at 117, 151.
            float scale = Math.min(1.0F, Math.min((screen.f_96543_ - 20.0F) / 680, (screen.f_96544_ - 20.0F) / 390));
            int left = (screen.f_96543_ - Math.round(680 * scale)) / 2;
            int top = (screen.f_96544_ - Math.round(390 * scale)) / 2;
            // Clicking the first row would be stopped by an unsaved-changes dialog if the new
            // profile counted as edited; the switch to "ammo" shows it did not.
            screen.m_6375_(left + 30 * scale, top + 106 * scale, 0);
            assertEquals("ammo", menu.getSelectedConfigId(), "no UNSAVED CHANGES dialog stops the switch");
        } finally {
            close(player, "tl_fresh");
        }
    }

    // Sneak + use the loot crate wand in the air opens the manager; the screen's profile list click selects one.
    private static LootManagerMenu openManager(ServerPlayer player, String profile) {
        // A fresh wand with no remembered profile, used while sneaking and then released.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorItems.LOOT_CRATE_WAND.get()));
        player.m_20260_(true);
        player.f_8941_.m_6261_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        LootManagerMenu menu = assertInstanceOf(LootManagerMenu.class, player.f_36096_);
        // The client must show LootManagerScreen too, since the later tests read it and its menu.
        assertInstanceOf(LootManagerScreen.class, StandInLauncher.minecraft().f_91080_, "the manager screen opens");
        // The profile's position in getConfigIds is the button number sent below; a missing id
        // fails with the full list.
        int index = menu.getConfigIds().indexOf(profile);
        assertTrue(index >= 0, menu.getConfigIds().toString());
        // Sent from the client with the menu's f_38840_ and the index, selecting the profile by
        // list position.
        StandInLauncher.minecraft().f_91072_.m_105208_(menu.f_38840_, index);
        return menu;
    }

    /**
     * Closes the menu, clears the client screen and the hand, then deletes each profile given,
     * including ids a test only tried to create.
     */
    private static void close(ServerPlayer player, String... profiles) {
        player.m_6915_();
        StandInLauncher.minecraft().m_91152_(null);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        for (String profile : profiles) {
            DecorLootConfigManager.deleteConfig(profile);
        }
    }
}
