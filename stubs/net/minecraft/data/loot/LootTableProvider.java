// Stand-in for Minecraft's LootTableProvider: runs its sub-providers and writes data/<ns>/loot_tables/<path>.json.
package net.minecraft.data.loot;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput output;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables, List<SubProviderEntry> subProviders) {
        this.output = output;
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        Map<ResourceLocation, JsonObject> tables = new LinkedHashMap<>();
        for (SubProviderEntry entry : this.subProviders) {
            entry.provider().get().m_245126_((id, builder) -> {
                if (tables.put(id, builder.m_79165_(entry.paramSet()).toJson()) != null) {
                    throw new IllegalStateException("Duplicate loot table " + id);
                }
            });
        }
        // No validation runs against the parameter sets here, where Minecraft checks each table
        // and fails on any reported problem.
        for (ResourceLocation required : this.requiredTables) {
            if (!tables.containsKey(required)) {
                throw new IllegalStateException("Missing built-in loot table: " + required);
            }
        }
        tables.forEach((id, json) -> DataProvider.saveStable(cache, json,
                this.output.json(PackOutput.Target.DATA_PACK, "loot_tables", id.m_135827_(), id.m_135815_())));
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "Loot Tables";
    }

    public record SubProviderEntry(Supplier<LootTableSubProvider> provider, LootContextParamSet paramSet) {
    }
}
