// Stand-in for Minecraft's LootDataManager: loot tables by id, read from data/*/loot_tables/**.json on the classpath.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/**
 * Only loot tables are kept here; Minecraft's manager also holds predicates and item modifiers.
 */
public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootTable m_278676_(ResourceLocation id) {
        LootTable table = this.tables.get(id);
        return table == null ? LootTable.f_79105_ : table;
    }

    public void register(ResourceLocation id, LootTable table) {
        this.tables.put(id, table);
    }

    /**
     * Minecraft fills its tables from data packs on reload and then validates every table; this
     * stub scans the class path instead, turning data/ns/loot_tables/blocks/stone.json into the id
     * ns:blocks/stone, and checks nothing after parsing.
     */
    public void loadFromClasspath(ClassLoader loader) {
        for (String name : listDataFiles(loader)) {
            String[] parts = name.split("/", 4);
            if (parts.length != 4 || !parts[2].equals("loot_tables") || !parts[3].endsWith(".json")) {
                continue;
            }
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            try (InputStream in = loader.getResourceAsStream(name)) {
                if (in != null) {
                    this.tables.put(id, LootTable.fromJson(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Skipping loot table " + id + ": " + e.getMessage());
            }
        }
    }

    private static List<String> listDataFiles(ClassLoader loader) {
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path data = Paths.get(root.toURI());
                    try (Stream<Path> paths = Files.walk(data)) {
                        paths.filter(Files::isRegularFile)
                                .forEach(path -> names.add("data/" + data.relativize(path).toString().replace('\\', '/')));
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            if (name.startsWith("data/")) {
                                names.add(name);
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            System.err.println("Could not list data files: " + e.getMessage());
        }
        return names;
    }
}
