package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootEntry;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.init.SADecorBlocks;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The /sa_decor loot commands run through the server's dispatcher. Most checks read only the first
 * line of feedback.
 */
class LootCommandTest {
    /**
     * Fixed spots four blocks apart; the give test uses x 1008 next to them.
     */
    private static final BlockPos CRATE = new BlockPos(1000, 64, 0);
    private static final BlockPos STONE = new BlockPos(1004, 64, 0);

    @BeforeEach
    void startFromAPlainPlayer() {
        // Tests share one player, so no held item, sneak, menu or screen carries over from an
        // earlier test.
        LootCommandTest.resetSharedPlayer();
    }

    @Test
    void theLootCommandsAreForOperatorsAndTheWorldsOwnerOnly() {
        ServerPlayer player = TestGame.start();
        // A second player named Guest, with a UUID built from the name in the offline form, so it
        // is not the world's owner.
        ServerPlayer other = new ServerPlayer(StandInLauncher.server(), player.m_284548_(),
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Guest".getBytes(StandardCharsets.UTF_8)), "Guest"));
        List<String> feedback = new ArrayList<>();
        StandInLauncher.server().getCommands().m_230957_(
                new CommandSourceStack(StandInLauncher.server(), other, 0, message -> feedback.add(message.getString())),
                "/sa_decor loot list");
        // The guest must get a reply, and it must not be the config list.
        assertFalse(feedback.isEmpty());
        assertFalse(feedback.get(0).startsWith("Loot configs"), "a guest ran an admin command: " + feedback);
        // run() goes through the owner, who may list.
        assertTrue(run("/sa_decor loot list").get(0).startsWith("Loot configs"));
    }

    @Test
    void aProfileMadeByCommandsIsAssignedToTheLookedAtContainer() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            assertTrue(run("/sa_decor loot new tl_cmd").get(0).startsWith("Created loot config 'tl_cmd'"));
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41904_));
            // The numbers after the id are read as weight 5, count 2 to 4 and chance 0.5, as the
            // assertions below check.
            assertTrue(run("/sa_decor loot add hand tl_cmd 5 2 4 0.5").get(0).startsWith("Added minecraft:glass"));
            // With no numbers given, the entry gets weight 10.
            run("/sa_decor loot add item tl_cmd minecraft:sand");

            DecorLootConfig config = DecorLootConfigManager.get("tl_cmd");
            assertEquals(2, config.entries().size());
            DecorLootEntry glass = config.entries().get(0);
            assertEquals(List.of("minecraft:glass"), glass.matches());
            assertEquals(5, glass.weight());
            assertEquals(2, glass.count().min());
            assertEquals(4, glass.count().max());
            assertEquals(0.5F, glass.chance());
            assertEquals(10, config.entries().get(1).weight());

            level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
            // Commands act on the block the player looks at.
            lookDownAt(player, CRATE);
            List<String> use = run("/sa_decor loot use tl_cmd");
            // Without a locked argument the crate is marked locked=false.
            assertEquals("Marked container at 1000 64 0 as loot crate 'tl_cmd' locked=false.", use.get(0));
            String info = run("/sa_decor loot info").get(0);
            assertTrue(info.contains("config_id=tl_cmd") && info.contains("locked=false"), info);
        } finally {
            // Runs even on failure. The profile is deleted so the next run can create tl_cmd
            // again, since new refuses an existing id.
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            removeCrate(level, CRATE);
            DecorLootConfigManager.deleteConfig("tl_cmd");
        }
    }

    @Test
    void commandRulesAndErrors() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        try {
            // Profile ids: only lowercase letters, digits, _ and -; no duplicates; unknown ids refused.
            assertTrue(run("/sa_decor loot new Bad_Id").get(0).startsWith("Invalid config id"));
            run("/sa_decor loot new tl_rules");
            assertEquals("Loot config already exists/loaded: tl_rules", run("/sa_decor loot new tl_rules").get(0));
            assertTrue(run("/sa_decor loot add item tl_nosuch minecraft:glass").get(0).startsWith("Unknown loot config: tl_nosuch"));
            assertEquals("Unknown item: minecraft:tl_no_item", run("/sa_decor loot add item tl_rules minecraft:tl_no_item").get(0));
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // An empty main hand is refused and nothing is added.
            assertEquals("Hold an item in your main hand first.", run("/sa_decor loot add hand tl_rules").get(0));
            assertTrue(DecorLootConfigManager.get("tl_rules").entries().isEmpty());
            assertTrue(run("/sa_decor loot preset tl_nosuch").get(0).startsWith("Could not create preset: tl_nosuch"));
            assertTrue(run("/sa_decor loot preset_as civilian tl_preset").get(0).startsWith("Created profile 'tl_preset'"));
            assertFalse(DecorLootConfigManager.get("tl_preset").pools().isEmpty());

            // Targeting: nothing looked at, a block that is no container, a container not marked.
            player.m_6453_(1002.5D, 80.0D, 0.5D, 0.0F, -90.0F, 0, true);
            assertTrue(run("/sa_decor loot use tl_rules").get(0).contains("Look at a container first."));
            level.m_46597_(STONE, Blocks.f_50069_.m_49966_());
            lookDownAt(player, STONE);
            assertTrue(run("/sa_decor loot info").get(0).contains("not a loot-capable container"));
            assertTrue(run("/sa_decor loot use tl_nosuch").get(0).startsWith("Unknown loot config: tl_nosuch"));

            level.m_46597_(CRATE, SADecorBlocks.ATTACH_CASE.get().m_49966_());
            lookDownAt(player, CRATE);
            assertEquals("Target container is not marked as a loot crate.", run("/sa_decor loot lock").get(0));
            // A profile without lock support never marks the crate locked; lock/unlock still set it.
            run("/sa_decor loot use tl_rules true");
            assertFalse(target(level).data().isLocked());
            run("/sa_decor loot lock");
            assertTrue(target(level).data().isLocked());
            run("/sa_decor loot unlock");
            assertFalse(target(level).data().isLocked());
            run("/sa_decor loot advanced config tl_rules lock true");
            run("/sa_decor loot use tl_rules true");
            assertTrue(target(level).data().isLocked());

            // Export then import under a new id; importing over an existing id or a missing export fails.
            assertTrue(run("/sa_decor loot export tl_rules").get(0).startsWith("Exported 'tl_rules'"));
            assertEquals("Imported profile as 'tl_imported'.", run("/sa_decor loot import tl_rules tl_imported").get(0));
            // The imported profile keeps the lock support set before the export.
            assertTrue(DecorLootConfigManager.get("tl_imported").lock().enabled());
            assertTrue(run("/sa_decor loot import tl_rules tl_imported").get(0).startsWith("Could not import"));
            assertTrue(run("/sa_decor loot import tl_no_export tl_other").get(0).startsWith("Could not import"));
            assertTrue(run("/sa_decor loot export tl_nosuch").get(0).startsWith("Could not export"));

            // reload picks up files changed on disk; restore_defaults only writes the missing defaults.
            Files.writeString(DecorLootConfigManager.getConfigPath("tl_disk"), "{\"entries\":[{\"item\":\"minecraft:stick\"}]}");
            // Removing just the file is enough for reload to forget the profile.
            Files.delete(DecorLootConfigManager.getConfigPath("tl_imported"));
            assertTrue(run("/sa_decor loot reload").get(0).startsWith("Reloaded Survivors Arsenal loot configs."));
            assertTrue(DecorLootConfigManager.has("tl_disk"));
            assertEquals("tl_disk", DecorLootConfigManager.get("tl_disk").id());
            assertFalse(DecorLootConfigManager.has("tl_imported"));
            // civilian's JSON is kept and written back after the restore, so its earlier contents
            // survive the test. Writing it back also lets the second restore_defaults find every
            // default present.
            Path civilian = DecorLootConfigManager.getConfigPath("civilian");
            String civilianJson = Files.readString(civilian);
            Files.delete(civilian);
            assertEquals("Restored 1 missing default loot crate profile(s). Existing profiles were kept.", run("/sa_decor loot restore_defaults").get(0));
            assertTrue(DecorLootConfigManager.has("civilian"));
            Files.writeString(civilian, civilianJson);
            assertEquals("All default loot crate profiles already exist; nothing was overwritten.", run("/sa_decor loot restore_defaults").get(0));
            // restore_defaults leaves profiles that are not defaults alone.
            assertTrue(DecorLootConfigManager.has("tl_disk"));
        } finally {
            removeCrate(level, CRATE);
            level.m_7471_(STONE, false);
            for (String id : List.of("tl_rules", "tl_preset", "tl_imported", "tl_disk")) {
                DecorLootConfigManager.deleteConfig(id);
            }
            // Reloads so the loaded profiles match the files left after the deletions.
            DecorLootConfigManager.reload();
        }
    }

    @Test
    void aGivenLootCrateItemMarksTheBlockItPlaces() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos floor = new BlockPos(1008, 63, 0);
        BlockPos placed = floor.m_7494_();
        try {
            // Lock support on, but a lock spawn chance of 0: only the item's locked flag locks the crate.
            DecorLootConfigManager.createConfig("tl_give", false, false, false);
            DecorLootConfigManager.setLockEnabled("tl_give", true);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            assertEquals("Unknown block: minecraft:tl_no_block", run("/sa_decor loot give tl_give minecraft:tl_no_block").get(0));
            assertTrue(run("/sa_decor loot give tl_nosuch sa_decor:attach_case").get(0).startsWith("Unknown loot config"));
            assertEquals("Gave loot crate block sa_decor:attach_case config_id=tl_give locked=true.",
                    run("/sa_decor loot give tl_give sa_decor:attach_case true").get(0));
            ItemStack given = player.m_21205_();
            assertEquals(SADecorBlocks.ATTACH_CASE.get().m_5456_(), given.m_41720_());

            level.m_46597_(floor, Blocks.f_50069_.m_49966_());
            // Aims at the spot above the floor, where the case will be placed.
            lookDownAt(player, placed);
            // Clicks the top face of the floor, so the case lands one block up, at placed.
            player.f_8941_.m_7179_(player, level, given, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(1008.5D, 64.0D, 0.5D), Direction.UP, floor, false));
            assertEquals(SADecorBlocks.ATTACH_CASE.get(), level.m_8055_(placed).m_60734_());
            DecorLootTargeting.Target target = DecorLootTargeting.findLootContainer(level, placed).orElseThrow();
            assertEquals("tl_give", target.data().configId());
            assertTrue(target.data().isLocked());
        } finally {
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            removeCrate(level, placed);
            level.m_7471_(floor, false);
            DecorLootConfigManager.deleteConfig("tl_give");
        }
    }

    private static DecorLootTargeting.Target target(ServerLevel level) {
        return DecorLootTargeting.findLootContainer(level, CRATE).orElseThrow();
    }

    private static List<String> run(String line) {
        List<String> lines = StandInLauncher.runCommand(line);
        // Every command must answer with at least one line. An empty answer fails with the command
        // line as the message.
        assertFalse(lines.isEmpty(), line);
        return lines;
    }

    // Puts the shared player back in a plain state (empty hands, not sneaking, no menu or screen open).
    static void resetSharedPlayer() {
        ServerPlayer player = TestGame.start();
        player.m_6915_();
        StandInLauncher.minecraft().m_91152_(null);
        player.m_20260_(false);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        StandInLauncher.minecraft().f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    // Stands the player above the block, looking straight down at it.
    static void lookDownAt(ServerPlayer player, BlockPos pos) {
        // Centred on the block, two blocks above it, pitch 90. For CRATE (1000, 64, 0) the player
        // stands at 1000.5, 66, 0.5.
        player.m_6453_(pos.m_123341_() + 0.5D, pos.m_123342_() + 2.0D, pos.m_123343_() + 0.5D, 0.0F, 90.0F, 0, true);
    }

    static void removeCrate(ServerLevel level, BlockPos pos) {
        // The container is emptied and its loot marking cleared before the block is removed. A
        // block that is not a loot container is still removed.
        DecorLootTargeting.findLootContainer(level, pos).ifPresent(target -> {
            target.container().m_6211_();
            DecorLootTargeting.clearTarget(level, target);
        });
        level.m_7471_(pos, false);
        assertNotNull(level.m_8055_(pos));
    }
}
