// Stand-in for Minecraft's ItemTagsProvider: item tags, able to copy block tags' values into item tags.
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ItemTagsProvider extends IntrinsicHolderTagsProvider<Item> {
    private final CompletableFuture<TagsProvider.TagLookup<Block>> blockTags;
    private final Map<TagKey<Block>, TagKey<Item>> tagsToCopy = new LinkedHashMap<>();

    public ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, String modId, ExistingFileHelper existingFileHelper) {
        // This stub drops the ExistingFileHelper argument, while Forge's provider passes it on so
        // that referenced tags can be checked for existence.
        super(output, "items", lookupProvider, item -> ForgeRegistries.ITEMS.getKey(item), modId);
        this.blockTags = blockTags;
    }

    protected void m_206421_(TagKey<Block> blockTag, TagKey<Item> itemTag) {
        this.tagsToCopy.put(blockTag, itemTag);
    }

    @Override
    protected void beforeWrite() {
        TagsProvider.TagLookup<Block> blockLookup = this.blockTags.join();
        this.tagsToCopy.forEach((blockTag, itemTag) -> {
            List<TagsProvider.Entry> copied = new ArrayList<>(blockLookup.apply(blockTag).orElse(List.of()));
            entries(itemTag).addAll(copied);
        });
        this.tagsToCopy.clear();
    }
}
