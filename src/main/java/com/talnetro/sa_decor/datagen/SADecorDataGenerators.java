/*
 * Registers the mod's data providers with the generator when the data-gathering event fires. Block
 * states, item models and the English and Brazilian language files run only when the event asks
 * for client output. Tags, loot tables and recipes run only when it asks for server output. Both
 * tag providers share one registry lookup future, and the block tag provider is built first
 * because the item tag provider needs a handle from it.
 */
package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.SADecor;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;

public final class SADecorDataGenerators {
    private SADecorDataGenerators() {}

    public static void gatherData(final GatherDataEvent event) {
        final DataGenerator generator = event.getGenerator();
        final PackOutput output = generator.getPackOutput();
        final ExistingFileHelper existingFileHelper = event.getExistingFileHelper();
        final boolean includeClient = event.includeClient();
        final boolean includeServer = event.includeServer();

        SADecor.LOGGER.info("Starting SA Decor manual datagen...");

        generator.addProvider(includeClient, new SADecorBlockStateProvider(output, existingFileHelper));
        generator.addProvider(includeClient, new SADecorItemModelProvider(output, existingFileHelper));
        generator.addProvider(includeClient, new SADecorEnglishLangProvider(output));
        generator.addProvider(includeClient, new SADecorBrazilianLangProvider(output));

        final CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();
        // Kept in a local instead of being built inline, because its m_274426_() result is the
        // block-tag lookup future that the item tag constructor takes as its third argument, so
        // both must come from this same instance.
        final SADecorBlockTagProvider blockTagProvider =
                new SADecorBlockTagProvider(output, lookupProvider, existingFileHelper);

        generator.addProvider(includeServer, blockTagProvider);
        generator.addProvider(includeServer, new SADecorItemTagProvider(
                output,
                lookupProvider,
                blockTagProvider.m_274426_(),
                existingFileHelper
        ));
        generator.addProvider(includeServer, SADecorLootTableProvider.create(output));
        generator.addProvider(includeServer, new SADecorRecipeProvider(output));
    }
}
