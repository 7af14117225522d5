// Stand-in for Minecraft's KeyMapping: a named key binding with held state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    /**
     * A list, so mappings with the same name are all kept; Minecraft keys them by name, and a
     * later one replaces the earlier.
     */
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
        MAP.put(key, this);
    }

    public static void m_90835_(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.clickCount++;
        }
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.m_7249_(down);
        }
    }

    public static void m_90854_() {
        MAP.clear();
        for (KeyMapping mapping : ALL) {
            MAP.put(mapping.key, mapping);
        }
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public boolean m_90857_() {
        return isDown;
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
