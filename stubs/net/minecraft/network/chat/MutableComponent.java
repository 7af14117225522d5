// Stand-in for Minecraft's MutableComponent: a literal or translatable text with appended parts and a colour.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    public List<ChatFormatting> getFormats() {
        return formats;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    private String translate() {
        String pattern = language().getOrDefault(key, key);
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An argument index past the end adds nothing here. Minecraft instead treats such a
            // template as invalid and shows the bare key.
            if (index >= 0 && index < args.length) {
                Object arg = args[index];
                sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = MutableComponent.class.getClassLoader();
                }
                Enumeration<URL> roots = loader.getResources("assets");
                while (roots.hasMoreElements()) {
                    loadLangFiles(roots.nextElement());
                }
            } catch (Exception ignored) {
                // no lang files: keys stay untranslated
            }
        }
        return language;
    }

    /**
     * Only lang/en_us.json under directory (file:) classpath roots is read, once, for the whole
     * process. Lang files inside jars are skipped, so their keys stay untranslated. Minecraft
     * reads lang files from every resource pack, jars included.
     */
    private static void loadLangFiles(URL assetsRoot) throws Exception {
        if (!"file".equals(assetsRoot.getProtocol())) {
            return;
        }
        java.io.File[] namespaces = new java.io.File(assetsRoot.toURI()).listFiles();
        if (namespaces == null) {
            return;
        }
        for (java.io.File namespace : namespaces) {
            java.io.File lang = new java.io.File(namespace, "lang/en_us.json");
            if (!lang.isFile()) {
                continue;
            }
            try (Reader reader = new InputStreamReader(new java.io.FileInputStream(lang), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    language.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
