// Stand-in for Minecraft's RecipeManager: holds recipes by type (read from data/*/recipes/*.json on the classpath) and finds matches.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return this.m_44013_(type).stream().filter(recipe -> recipe.m_5818_(container, level)).findFirst();
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> result = new ArrayList<>();
        for (Recipe<?> recipe : this.byName.values()) {
            if (recipe.m_6671_() == type) {
                result.add((T) recipe);
            }
        }
        return result;
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(this.byName.get(id));
    }

    public List<Recipe<?>> m_44051_() {
        return new ArrayList<>(this.byName.values());
    }

    /**
     * A later recipe with the same id replaces the earlier one here, where Minecraft throws an
     * IllegalStateException for a duplicate id.
     */
    public void m_44024_(Iterable<Recipe<?>> recipes) {
        this.byName.clear();
        for (Recipe<?> recipe : recipes) {
            this.byName.put(recipe.m_6423_(), recipe);
        }
    }

    public static Recipe<?> m_44045_(ResourceLocation id, JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.f_256769_.m_7745_(type);
        // This throws IllegalArgumentException, where Minecraft throws JsonSyntaxException for an
        // unsupported type; loadFromClasspath catches either as a RuntimeException.
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown recipe serializer " + type);
        }
        return serializer.m_6729_(id, json);
    }

    public void loadFromClasspath(ClassLoader loader) {
        List<Recipe<?>> recipes = new ArrayList<>();
        for (Map.Entry<ResourceLocation, String> entry : listRecipeFiles(loader).entrySet()) {
            try (InputStream in = loader.getResourceAsStream(entry.getValue())) {
                if (in == null) {
                    continue;
                }
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                recipes.add(m_44045_(entry.getKey(), json));
            } catch (IOException | RuntimeException e) {
                System.err.println("Skipping recipe " + entry.getKey() + ": " + e.getMessage());
            }
        }
        this.m_44024_(recipes);
    }

    private static Map<ResourceLocation, String> listRecipeFiles(ClassLoader loader) {
        Map<ResourceLocation, String> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path data = Paths.get(root.toURI());
                    try (Stream<Path> paths = Files.walk(data)) {
                        paths.filter(Files::isRegularFile).forEach(path -> {
                            String relative = data.relativize(path).toString().replace('\\', '/');
                            addRecipeFile(files, "data/" + relative);
                        });
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    try (JarFile jar = connection.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            addRecipeFile(files, entries.nextElement().getName());
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            System.err.println("Could not list recipes: " + e.getMessage());
        }
        return files;
    }

    private static void addRecipeFile(Map<ResourceLocation, String> files, String name) {
        String[] parts = name.split("/", 4);
        if (parts.length == 4 && parts[0].equals("data") && parts[2].equals("recipes") && parts[3].endsWith(".json")) {
            String path = parts[3].substring(0, parts[3].length() - ".json".length());
            files.put(new ResourceLocation(parts[1], path), name);
        }
    }
}
