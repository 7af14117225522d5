/*
 * Starts the game through TestGame and checks, in one pass, that the mod's blocks, items, block
 * entities, menus, sounds, entity types and particles are registered, that its config file and
 * loot profiles exist on disk, that a visual-rotation packet reaches the client cache, and that
 * its loot command answers. Each step uses the player returned by TestGame.start. The rotation
 * check needs a tick between sending the packet and reading the cache.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorEntityTypes;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorMenuTypes;
import com.talnetro.sa_decor.init.SADecorParticles;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.client.visual.ClientVisualRotationCache;
import com.talnetro.sa_decor.common.visual.VisualRotation;
import com.talnetro.sa_decor.common.visual.VisualRotationSavedData;
import com.talnetro.sa_decor.network.ClientboundVisualRotationBulkPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.StandInLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void theModStartsWithItsRegistriesConfigProfilesAndCommand() throws Exception {
        ServerPlayer player = TestGame.start();
        // Registration is checked both ways: the block maps to its id, and the lockpick id maps
        // back to the registered item.
        assertEquals(new ResourceLocation("sa_decor", "ammo_box"), ForgeRegistries.BLOCKS.getKey(SADecorBlocks.AMMO_BOX.get()));
        assertEquals(SADecorItems.LOCKPICK.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_decor", "lockpick")));
        assertNotNull(SADecorBlockEntities.DECOR_CONTAINER.get());
        assertNotNull(SADecorMenuTypes.LOOT_MANAGER.get());
        assertNotNull(SADecorSounds.FORCING.get());
        assertNotNull(SADecorEntityTypes.SEAT.get());
        assertNotNull(SADecorParticles.RED_SMOKE.get());

        // The path is resolved against the game directory. Only the two section headers are looked
        // for, and the whole file text becomes the failure message.
        Path config = TestGame.gameDir().resolve("config/survivorsarsenal/sa_decor.toml");
        String toml = Files.readString(config);
        assertTrue(toml.contains("[loot_display]") && toml.contains("[loose_loot]"), toml);

        assertFalse(DecorLootConfigManager.values().isEmpty());
        // A non-empty profile list alone is not enough; the civilian profile must also have its
        // own file on disk.
        assertTrue(Files.exists(DecorLootConfigManager.getConfigPath("civilian")));

        BlockPos pos = new BlockPos(3, 64, 5);
        // One entry at (3, 64, 5) with yaw 90, pitch 0 and roll 15 is sent. The tick runs before
        // the cache is read, so the packet is handled first and get(pos) can return yaw 90.
        SADecorNetwork.sendToPlayer(player, new ClientboundVisualRotationBulkPacket(
                List.of(new VisualRotationSavedData.Entry(pos, new VisualRotation(90.0F, 0.0F, 15.0F)))));
        StandInLauncher.tick();
        assertEquals(90.0F, ClientVisualRotationCache.get(pos).yaw());

        // The first reply line must name the profiles, including civilian, whose file was checked
        // above.
        List<String> lines = StandInLauncher.runCommand("/sa_decor loot list");
        assertTrue(lines.get(0).startsWith("Loot configs: ") && lines.get(0).contains("civilian"), lines.toString());
    }
}
