// Stand-in for Forge's BlockTagsProvider: block tags written under data/<ns>/tags/blocks.
package net.minecraftforge.common.data;

import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockTagsProvider extends IntrinsicHolderTagsProvider<Block> {
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
            ExistingFileHelper existingFileHelper) {
        // Forge passes existingFileHelper on to its superclass; this stub drops it.
        super(output, "blocks", lookupProvider, block -> ForgeRegistries.BLOCKS.getKey(block), modId);
    }
}
