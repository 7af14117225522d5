// Stand-in for Minecraft's Registry: objects keyed by ResourceLocation, with lookups both ways and tags from data/*/tags.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderGetter<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tagCache = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    /**
     * This registry is never frozen, so entries can be added after start-up, where Minecraft
     * rejects registration once a registry is frozen.
     */
    public synchronized void register(ResourceLocation id, T value) {
        T old = byId.put(id, value);
        if (old != null) {
            byValue.remove(old);
        }
        byValue.put(value, id);
    }

    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, id));
    }

    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public HolderGetter<T> m_255303_() {
        return this;
    }

    @Override
    public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> valueKey) {
        T value = byId.get(valueKey.m_135782_());
        return value == null ? Optional.empty() : Optional.of(holderOf(value));
    }

    public synchronized Holder.Reference<T> holderOf(T value) {
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    public Iterable<Holder<T>> m_206058_(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (ResourceLocation id : tagIds(tag.f_203868_())) {
            T value = byId.get(id);
            // Ids with no registered value are skipped silently, where Minecraft fails to load a
            // tag whose required entry is missing.
            if (value != null) {
                out.add(holderOf(value));
            }
        }
        return out;
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        ResourceLocation id = byValue.get(value);
        return id != null && tagIds(tag.f_203868_()).contains(id);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    private String tagFolder() {
        String path = key.m_135782_().m_135815_();
        return switch (path) {
            case "block", "item", "fluid", "entity_type", "game_event" -> path + "s";
            default -> path;
        };
    }

    /**
     * Tags are read from classpath JSON on first lookup and cached for good, not bound to the
     * registry when data packs load as in Minecraft.
     */
    private synchronized Set<ResourceLocation> tagIds(ResourceLocation tagId) {
        Set<ResourceLocation> cached = tagCache.get(tagId);
        if (cached == null) {
            tagCache.put(tagId, Collections.emptySet());
            cached = readTag(tagId);
            tagCache.put(tagId, cached);
        }
        return cached;
    }

    private Set<ResourceLocation> readTag(ResourceLocation tagId) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        String file = "data/" + tagId.m_135827_() + "/tags/" + tagFolder() + "/" + tagId.m_135815_() + ".json";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = Registry.class.getClassLoader();
            }
            Enumeration<URL> urls = loader.getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        out.clear();
                    }
                    if (!json.has("values")) {
                        continue;
                    }
                    for (JsonElement element : json.getAsJsonArray("values")) {
                        String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                        if (entry.startsWith("#")) {
                            out.addAll(tagIds(new ResourceLocation(entry.substring(1))));
                        } else {
                            out.add(new ResourceLocation(entry));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read tag file " + file, e);
        }
        return out;
    }
}
