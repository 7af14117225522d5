/*
 * Checks loose loot, the search-for-loot feature on plain world blocks. A block gets a loot
 * profile marker, either through the loot crate wand menu or straight into the saved data. An
 * empty-handed click then starts a timed search that must finish before loot is handed over. The
 * marker manager packets only act while the manager menu is open, and a sneaking click with a key
 * leaves a loose key block that hands the key back. Every test stands the player on a stone at a
 * fixed x around 4088 to 4096, and cleanUp resets that whole range, the player and any search in
 * progress.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.loot.DecorLooseLootSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootSearchHoldManager;
import com.talnetro.sa_decor.common.menu.LootCrateWandMenu;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundLooseLootManagerPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LooseLootTest {
    // supply_drop is the one default profile that never spawns empty, so every search yields loot.
    private static final String PROFILE = "supply_drop";
    /**
     * Set when each test instance is created, so each test method gets the player returned by its
     * own TestGame.start() call.
     */
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @BeforeEach
    void standOnAStone() {
        player.m_143403_(GameType.SURVIVAL);
        player.m_150109_().m_6211_();
        // This flag is turned on only around the sneaking clicks, so each test starts with it off.
        player.m_20260_(false);
    }

    @AfterEach
    void cleanUp() {
        player.m_6915_();
        // Stops a search a failed test left running, so it cannot hand out items during the next
        // test.
        DecorLootSearchHoldManager.cancel(player);
        // Covers every x that stone() is called with here (4088, 4090, 4094) and the gaps between
        // them.
        for (int x = 4088; x <= 4096; x++) {
            BlockPos pos = new BlockPos(x, 64, 10);
            // Marker data lives in saved data, not in the block, so it has to be cleared apart
            // from the blocks.
            DecorLooseLootSavedData.get(level).removeManualProfile(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            // The block above is reset too because a loose key is placed on top of the stone.
            level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        }
        player.m_150109_().m_6211_();
        player.m_20260_(false);
        // Resets the rotation that stone() and the look-away step change.
        player.m_19915_(0.0F, 0.0F);
    }

    @Test
    void aBlockMarkedWithTheWandGivesItsProfilesLootOnceAfterASearch() {
        BlockPos pos = stone(4090);
        ItemStack wand = new ItemStack(SADecorItems.LOOT_CRATE_WAND.get());
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // Using the wand in the air opens its configuration menu rather than marking a block.
        player.f_8941_.m_6261_(player, level, wand, InteractionHand.MAIN_HAND);
        LootCrateWandMenu menu = (LootCrateWandMenu) player.f_36096_;
        // Two button clicks on the menu: first switch it to loose loot mode, then pick the profile
        // by its position in the menu's id list.
        StandInLauncher.minecraft().f_91072_.m_105208_(menu.f_38840_, LootCrateWandMenu.BUTTON_MODE_LOOSE_LOOT);
        // If PROFILE were missing from the list, indexOf would give -1 and the test would click
        // button -1.
        StandInLauncher.minecraft().f_91072_.m_105208_(menu.f_38840_, menu.getConfigIds().indexOf(PROFILE));
        player.m_6915_();

        // Still holding the wand, so this click marks the block with the chosen profile instead of
        // searching it.
        click(pos);
        assertEquals(PROFILE, DecorLooseLootSavedData.get(level).getManualProfile(pos));

        // An empty hand turns the next click into a search.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        click(pos);
        assertTrue(DecorLootSearchHoldManager.isSearching(player));
        // 55 ticks is enough for the search to finish and hand out loot, as the next assertions
        // check.
        tick(55);
        assertFalse(DecorLootSearchHoldManager.isSearching(player));
        int items = itemCount();
        assertTrue(items > 0, "the search gave nothing");

        // A spot that has been searched once must not start a new search, and waiting out a full
        // search time must add nothing.
        click(pos);
        assertFalse(DecorLootSearchHoldManager.isSearching(player), "a collected spot was searched again");
        tick(55);
        assertEquals(items, itemCount());
        // The marked block itself stays in place after being searched.
        assertFalse(level.m_8055_(pos).m_60795_());
    }

    @Test
    void lookingAwayStopsASearchAndTheManagerChangesOrRemovesMarkersOnlyFromItsMenu() {
        BlockPos pos = stone(4094);
        DecorLooseLootSavedData data = DecorLooseLootSavedData.get(level);
        // Marks the block directly in the saved data, skipping the wand.
        data.setManualProfile(pos, PROFILE);

        click(pos);
        tick(10);
        // Pitch -90 turns the player straight up, away from the stone below; one tick later the
        // search must be gone.
        player.m_19915_(0.0F, -90.0F);
        tick(1);
        assertFalse(DecorLootSearchHoldManager.isSearching(player), "the search went on while looking away");
        // Waits past the full search time to show that no loot comes from the stopped search.
        tick(50);
        assertEquals(0, itemCount());

        // Manager packets name the dimension by its id string.
        String dimension = level.m_46472_().m_135782_().toString();
        // Sent while no manager menu is open, so the server must ignore it.
        send(ServerboundLooseLootManagerPacket.Action.REMOVE, dimension, pos, "");
        assertEquals(PROFILE, data.getManualProfile(pos), "a marker was removed without the manager open");

        ItemStack wand = new ItemStack(SADecorItems.LOOT_CRATE_WAND.get());
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // Using the wand while sneaking opens the manager menu instead of the configuration menu.
        player.m_20260_(true);
        player.f_8941_.m_6261_(player, level, wand, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        assertTrue(player.f_36096_ instanceof LootManagerMenu);

        // An id with no loaded profile is refused and the old marker stays.
        send(ServerboundLooseLootManagerPacket.Action.SET_PROFILE, dimension, pos, "no_such_profile");
        assertEquals(PROFILE, data.getManualProfile(pos));
        send(ServerboundLooseLootManagerPacket.Action.SET_PROFILE, dimension, pos, "civilian");
        assertEquals("civilian", data.getManualProfile(pos));
        send(ServerboundLooseLootManagerPacket.Action.REMOVE, dimension, pos, "");
        assertTrue(data.getManualProfile(pos).isBlank());
        // After a removal, a profile change for the same position does not bring the marker back.
        send(ServerboundLooseLootManagerPacket.Action.SET_PROFILE, dimension, pos, "civilian");
        assertTrue(data.getManualProfile(pos).isBlank(), "a removed marker came back");
    }

    @Test
    void aKeyPlacedLooseOnTheGroundIsPickedBackUpWithItsTag() {
        BlockPos ground = stone(4088);
        BlockPos loose = ground.m_7494_();
        // Stands two blocks to the higher-z side of the stone and clicks its north face, not its
        // top.
        player.m_6034_(4088.5, 65.0, 12.5);
        ItemStack key = new ItemStack(SADecorItems.KEY.get(), 2);
        // The KeyId tag has to survive being placed as a block and picked back up.
        key.m_41784_().m_128359_("KeyId", "shed");
        player.m_21008_(InteractionHand.MAIN_HAND, key);

        // A non-sneaking click on the ground block with a key.
        player.f_8941_.m_7179_(player, level, key, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(4088.5, 64.5, 10.0), Direction.NORTH, ground, false));
        assertTrue(level.m_8055_(loose).m_60795_(), "a key was placed without sneaking");

        player.m_20260_(true);
        // The sneaking click uses the helper, so it hits the top face of the ground block, and the
        // key lands in the block above.
        click(ground);
        player.m_20260_(false);
        assertEquals(SADecorBlocks.LOOSE_KEY.get(), level.m_8055_(loose).m_60734_());
        // Placing one key takes one from the held stack of two.
        assertEquals(1, key.m_41613_());

        // Clears the inventory first so the only key found afterwards is the one picked back up.
        player.m_150109_().m_6211_();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        click(loose);
        assertTrue(level.m_8055_(loose).m_60795_(), "the loose key stayed on the ground");
        // Reads the slot at the inventory's f_35977_ index.
        ItemStack back = player.m_150109_().m_8020_(player.m_150109_().f_35977_);
        assertTrue(back.m_150930_(SADecorItems.KEY.get()) && back.m_41613_() == 1, back.toString());
        assertEquals("shed", back.m_41783_().m_128461_("KeyId"));
    }

    private void send(ServerboundLooseLootManagerPacket.Action action, String dimension, BlockPos pos, String profile) {
        SADecorNetwork.sendToServer(new ServerboundLooseLootManagerPacket(action, dimension, pos.m_121878_(), profile));
        // One tick after sending so the server has handled the packet before the caller's
        // assertions run.
        StandInLauncher.tick();
    }

    // A stone block the player stands on, looking straight down at it.
    private BlockPos stone(int x) {
        BlockPos pos = new BlockPos(x, 64, 10);
        level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // Puts the player in the middle of the block, above the stone at y 64.
        player.m_6034_(x + 0.5, 65.0, 10.5);
        player.m_19915_(0.0F, 90.0F);
        return pos;
    }

    private void click(BlockPos pos) {
        // Right-click on the top face of pos with the main hand item, hitting the middle of the
        // top surface.
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5), Direction.UP, pos, false));
    }

    private int itemCount() {
        int total = 0;
        // Adds up stack sizes over every inventory slot, so it counts items, not stacks.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            total += player.m_150109_().m_8020_(slot).m_41613_();
        }
        return total;
    }

    private static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            StandInLauncher.tick();
        }
    }
}
