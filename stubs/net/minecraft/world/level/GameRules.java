// Stand-in for Minecraft's GameRules: per-level game rule values.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true);

    private final Map<String, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return values.getOrDefault(key.name, key.defaultValue);
    }

    /**
     * Minecraft's GameRules has no such setter; rules change through their BooleanValue objects.
     */
    public void set(Key<BooleanValue> key, boolean value) {
        values.put(key.name, value);
    }

    public static final class Key<T> {
        final String name;
        final boolean defaultValue;

        Key(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class BooleanValue {
    }
}
