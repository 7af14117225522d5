/*
 * Wires one sub-provider into the data generator's LootTableProvider, constructing
 * SADecorBlockLootTables for the f_81421_ context set; the empty set names no required tables.
 */
package com.talnetro.sa_decor.datagen;

import java.util.List;
import java.util.Set;

import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

// Block loot tables of SA Decor, generated from SADecorBlockLootTables.
public final class SADecorLootTableProvider {
    private SADecorLootTableProvider() {
    }

    public static LootTableProvider create(PackOutput output) {
        return new LootTableProvider(output, Set.of(), List.of(
                new LootTableProvider.SubProviderEntry(SADecorBlockLootTables::new, LootContextParamSets.f_81421_)
        ));
    }
}
