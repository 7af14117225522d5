/*
 * Checks that the data run writes its asset and data files and that the loot crate wand's chat
 * message reads as plain English text. The first test starts the game, runs data generation into a
 * JUnit temporary folder and parses a few of the files with Gson. The second marks an attach case
 * as the 'ammo' crate with the wand and reads the last message the player received. read parses a
 * whole file as one JSON object and fails when it is not one.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRunTest {
    @Test
    void theDataRunWritesTheProvidersOutput(@TempDir Path output) throws Exception {
        TestGame.start();
        // Output goes into the JUnit temporary directory, so the checked files can only come from
        // this run.
        StandInLauncher.runData(output);
        Path assets = output.resolve("assets/sa_decor");
        Path data = output.resolve("data/sa_decor");

        JsonObject blockState = read(assets.resolve("blockstates/ammo_box.json"));
        // Either blockstate form is accepted; the JSON itself is shown on failure.
        assertTrue(blockState.has("variants") || blockState.has("multipart"), blockState.toString());
        assertEquals("Ammo Box", read(assets.resolve("lang/en_us.json")).get("block.sa_decor.ammo_box").getAsString());
        // For Portuguese only the key's presence is checked, not its text.
        assertTrue(read(assets.resolve("lang/pt_br.json")).has("block.sa_decor.ammo_box"));
        assertTrue(Files.list(data.resolve("tags/blocks")).findAny().isPresent());
        assertTrue(Files.list(data.resolve("tags/items")).findAny().isPresent());
        assertTrue(read(data.resolve("loot_tables/blocks/ammo_box.json")).has("pools"));
        // Only a lower bound: any count of recipe files above ten passes.
        assertTrue(Files.list(data.resolve("recipes")).count() > 10);
    }

    @Test
    void theWandsMarkingMessageReadsAsEnglishText() {
        LootCommandTest.resetSharedPlayer();
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos crate = new BlockPos(1100, 64, 30);
        // An attach case is set directly at the crate position for the wand to mark.
        level.m_46597_(crate, SADecorBlocks.ATTACH_CASE.get().m_49966_());
        ItemStack wand = new ItemStack(SADecorItems.LOOT_CRATE_WAND.get());
        // The wand carries config id 'ammo', the name the message must quote.
        LootCrateWandItem.setSelectedConfigId(wand, "ammo");
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        try {
            player.f_8941_.m_7179_(player, level, wand, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(crate), Direction.UP, crate, false));
            List<Component> messages = player.getMessages();
            // Only the last message is read, so earlier chat does not matter; 1100 64 30 is the
            // crate's position.
            assertEquals("Marked container at 1100 64 30 as loot crate 'ammo'", messages.get(messages.size() - 1).getString());
        } finally {
            // Removed through LootCommandTest's helper even if the assertion failed.
            LootCommandTest.removeCrate(level, crate);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }

    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
