// Stand-in for Minecraft's Potion: a named potion kind.
package net.minecraft.world.item.alchemy;

import java.util.HashMap;
import java.util.Map;

public class Potion {
    static final Map<String, Potion> BY_NAME = new HashMap<>();

    private final String name;

    public Potion(String name) {
        this.name = name;
        // Each new potion is recorded in BY_NAME here; Minecraft's Potion constructor registers
        // nothing.
        BY_NAME.put(name, this);
    }

    public static Potion m_43489_(String name) {
        Potion potion = BY_NAME.get(name.startsWith("minecraft:") ? name.substring(10) : name);
        return potion == null ? Potions.f_43598_ : potion;
    }

    public String m_43492_(String prefix) {
        return prefix + this.name;
    }

    public String getName() {
        return this.name;
    }
}
