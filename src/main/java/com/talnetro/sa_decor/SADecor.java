/*
 * Bootstraps the mod when Forge constructs the class named in @Mod. The constructor registers the
 * common config and hands the mod event bus to each registry holder. It then wires the network and
 * game-bus listeners and registers the QTE handlers. Compat status checks and the two loot config
 * reloads are left to common setup, which the constructor subscribes last.
 */
package com.talnetro.sa_decor;

import com.mojang.logging.LogUtils;
import com.talnetro.sa_decor.command.SADecorLootCommand;
import com.talnetro.sa_decor.common.block.BearTrapBlock;
import com.talnetro.sa_decor.common.event.DecorContainerSeedShortcutEvents;
import com.talnetro.sa_decor.common.event.DecorLootBreakProtectionEvents;
import com.talnetro.sa_decor.common.event.VisualRotationEvents;
import com.talnetro.sa_decor.common.loot.DecorLooseLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.compat.PetiteInventoryCompat;
import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.compat.rummage.DecorRummageCompat;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.datagen.SADecorDataGenerators;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorCreativeTabs;
import com.talnetro.sa_decor.init.SADecorEntityTypes;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorMenuTypes;
import com.talnetro.sa_decor.init.SADecorParticles;
import com.talnetro.sa_decor.init.SADecorRecipeSerializers;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.SADecorNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SADecor.MOD_ID)
public class SADecor {
    public static final String MOD_ID = "sa_decor";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * This runs on the mod bus during common setup because the constructor subscribes it with
     * modEventBus.addListener.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the lambda to the main thread after parallel mod setup. The compat
        // init, the two status logs and both loot config reloads therefore run one after another,
        // in the listed order.
        event.enqueueWork(() -> {
            PetiteInventoryCompat.init();
            DecorLootrCompat.logStatus();
            DecorRummageCompat.logStatus();
            DecorLootConfigManager.reload();
            DecorLooseLootConfigManager.reload();
        });
    }

    public SADecor() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The path is relative to the config directory, so the file lands in a survivorsarsenal
        // subfolder and not directly under the mod id.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SADecorConfig.SPEC, "survivorsarsenal/sa_decor.toml");

        SADecorBlocks.register(modEventBus);
        SADecorItems.register(modEventBus);
        SADecorBlockEntities.register(modEventBus);
        SADecorMenuTypes.register(modEventBus);
        SADecorSounds.register(modEventBus);
        SADecorRecipeSerializers.register(modEventBus);
        SADecorCreativeTabs.register(modEventBus);
        SADecorEntityTypes.register(modEventBus);
        SADecorParticles.register(modEventBus);

        SADecorNetwork.register();
        // These subscriptions go on the game event bus (MinecraftForge.EVENT_BUS), which carries
        // in-game events such as command registration. Data generation and common setup further
        // down go on the mod bus instead.
        MinecraftForge.EVENT_BUS.addListener(SADecorLootCommand::register);
        // Registering a Class subscribes only its static @SubscribeEvent methods, so handlers in
        // these classes must stay static.
        MinecraftForge.EVENT_BUS.register(VisualRotationEvents.CommonEvents.class);
        MinecraftForge.EVENT_BUS.register(BearTrapBlock.Events.class);
        MinecraftForge.EVENT_BUS.register(DecorLootBreakProtectionEvents.class);
        MinecraftForge.EVENT_BUS.register(DecorContainerSeedShortcutEvents.class);
        modEventBus.addListener(SADecorDataGenerators::gatherData);
        modEventBus.addListener(this::commonSetup);

        // Both QTE handler registrations happen here in the constructor, before any setup event
        // has fired.
        BearTrapBlock.registerQteHandlers();
        DecorLootInteraction.registerQteHandlers();
    }
}
