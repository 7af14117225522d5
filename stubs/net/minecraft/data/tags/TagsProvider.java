// Stand-in for Minecraft's TagsProvider: collects tag entries and writes data/<ns>/tags/<kind>/<path>.json.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput output;
    protected final String tagDirectory;
    protected final String modId;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    protected final Map<ResourceLocation, List<Entry>> builders = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, String tagDirectory, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.output = output;
        this.tagDirectory = tagDirectory;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void m_6577_(HolderLookup.Provider provider);

    protected TagAppender<T> m_206424_(TagKey<T> tag) {
        return new TagAppender<>(entries(tag));
    }

    protected List<Entry> entries(TagKey<T> tag) {
        return this.builders.computeIfAbsent(tag.f_203868_(), key -> new ArrayList<>());
    }

    /** Live view of the tags this provider has built so far. */
    public CompletableFuture<TagLookup<T>> m_274426_() {
        // This future is already completed and reads the builders as they are when the lookup is
        // applied, so it sees nothing before m_213708_ has run; Minecraft's version completes only
        // after the tags have been added.
        return CompletableFuture.completedFuture(tag -> Optional.ofNullable(this.builders.get(tag.f_203868_())));
    }

    /** Hook run after the tags are added and before they are written. */
    protected void beforeWrite() {
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        // This stub runs synchronously: it joins the lookup and writes every file before it
        // returns a completed future. Minecraft's provider chains these steps asynchronously and
        // also rejects tags that name missing elements, which this stub does not check.
        HolderLookup.Provider provider = this.lookupProvider == null ? null : this.lookupProvider.join();
        this.builders.clear();
        m_6577_(provider);
        beforeWrite();
        this.builders.forEach((id, entries) -> {
            JsonArray values = new JsonArray();
            for (Entry entry : entries) {
                values.add(entry.toJson());
            }
            JsonObject json = new JsonObject();
            json.add("values", values);
            DataProvider.saveStable(output, json,
                    this.output.json(PackOutput.Target.DATA_PACK, "tags/" + this.tagDirectory, id.m_135827_(), id.m_135815_()));
        });
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "Tags for " + this.tagDirectory + " mod id " + this.modId;
    }

    /** One tag value: an element or (with tag=true) another tag, required or optional. */
    public record Entry(ResourceLocation id, boolean tag, boolean required) {
        public com.google.gson.JsonElement toJson() {
            String text = (this.tag ? "#" : "") + this.id;
            if (this.required) {
                return new com.google.gson.JsonPrimitive(text);
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", text);
            json.addProperty("required", false);
            return json;
        }
    }

    @FunctionalInterface
    public interface TagLookup<T> extends Function<TagKey<T>, Optional<List<Entry>>> {
    }

    public static class TagAppender<T> {
        protected final List<Entry> entries;

        protected TagAppender(List<Entry> entries) {
            this.entries = entries;
        }

        protected TagAppender<T> addId(ResourceLocation id) {
            this.entries.add(new Entry(id, false, true));
            return this;
        }

        public TagAppender<T> m_176839_(ResourceLocation id) {
            this.entries.add(new Entry(id, false, false));
            return this;
        }
    }
}
