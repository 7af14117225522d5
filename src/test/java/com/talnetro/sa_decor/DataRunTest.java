package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRunTest {
    @Test
    void theDataRunWritesTheProvidersOutput(@TempDir Path output) throws Exception {
        TestGame.start();
        StandInLauncher.runData(output);
        Path assets = output.resolve("assets/sa_decor");
        Path data = output.resolve("data/sa_decor");

        JsonObject blockState = read(assets.resolve("blockstates/ammo_box.json"));
        assertTrue(blockState.has("variants") || blockState.has("multipart"), blockState.toString());
        assertEquals("Ammo Box", read(assets.resolve("lang/en_us.json")).get("block.sa_decor.ammo_box").getAsString());
        assertTrue(read(assets.resolve("lang/pt_br.json")).has("block.sa_decor.ammo_box"));
        assertTrue(Files.list(data.resolve("tags/blocks")).findAny().isPresent());
        assertTrue(Files.list(data.resolve("tags/items")).findAny().isPresent());
        assertTrue(read(data.resolve("loot_tables/blocks/ammo_box.json")).has("pools"));
        assertTrue(Files.list(data.resolve("recipes")).count() > 10);
    }

    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
