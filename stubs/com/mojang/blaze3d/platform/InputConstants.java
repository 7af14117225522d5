// Stand-in for Minecraft's InputConstants: key identities by type and code; no real input device.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final Key f_84822_ = new Key(Type.KEYSYM, -1);
    private static final Set<Integer> KEYS_DOWN = new HashSet<>();

    private InputConstants() {
    }

    /**
     * The window argument is ignored and the static set is read, while the game asks GLFW about
     * the key in that window.
     */
    public static boolean m_84830_(long window, int keyCode) {
        return KEYS_DOWN.contains(keyCode);
    }

    // The stand-in's keyboard state (GLFW's in the game), set by the KeyboardHandler.
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) {
            KEYS_DOWN.add(keyCode);
        } else {
            KEYS_DOWN.remove(keyCode);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key m_84895_(int value) {
            return value == -1 ? f_84822_ : new Key(this, value);
        }
    }
}
