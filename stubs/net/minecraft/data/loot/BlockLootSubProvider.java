// Stand-in for Minecraft's BlockLootSubProvider: block loot tables (drop self, single item, door, slab, none) by block id.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected final Set<Item> explosionResistant;
    protected final FeatureFlagSet enabledFeatures;
    protected final Map<ResourceLocation, LootTable.Builder> map = new LinkedHashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures) {
        this.explosionResistant = explosionResistant;
        this.enabledFeatures = enabledFeatures;
    }

    protected abstract void m_245660_();

    protected Iterable<Block> getKnownBlocks() {
        return ForgeRegistries.BLOCKS.getValues();
    }

    @Override
    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        this.map.clear();
        m_245660_();
        // Every known block is visited regardless of enabled features.
        for (Block block : getKnownBlocks()) {
            ResourceLocation id = lootTableId(block);
            LootTable.Builder builder = this.map.remove(id);
            // A block with no table is skipped here, where Minecraft throws for a missing loot
            // table.
            if (builder != null) {
                output.accept(id, builder);
            }
        }
        if (!this.map.isEmpty()) {
            throw new IllegalStateException("Created block loot tables for non-blocks: " + this.map.keySet());
        }
    }

    private static ResourceLocation lootTableId(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    protected void m_247577_(Block block, LootTable.Builder builder) {
        this.map.put(lootTableId(block), builder);
    }

    protected void m_245724_(Block block) {
        m_247577_(block, m_247033_(block));
    }

    public LootTable.Builder m_247033_(ItemLike item) {
        // The single-item table has no survives-explosion condition here, unlike Minecraft's, so
        // explosionResistant has no effect.
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(item)));
    }

    /** Door: the item (the lower-half-only condition is not modelled here). */
    protected LootTable.Builder m_247398_(Block block) {
        return m_247033_(block);
    }

    /** Slab: the item (the double-slab count of two is not modelled here). */
    protected LootTable.Builder m_247233_(Block block) {
        return m_247033_(block);
    }

    public static LootTable.Builder m_246386_() {
        return LootTable.m_79147_();
    }
}
