// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted down in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return this.m_41521_(item, 0.0F) > 0.0F;
    }

    public float m_41521_(Item item, float partialTicks) {
        int[] cooldown = this.cooldowns.get(item);
        if (cooldown == null) {
            return 0.0F;
        }
        float total = cooldown[1] - cooldown[0];
        float left = cooldown[1] - (this.tickCount + partialTicks);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        this.tickCount++;
        Iterator<int[]> iterator = this.cooldowns.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next()[1] <= this.tickCount) {
                iterator.remove();
            }
        }
    }

    public void m_41524_(Item item, int ticks) {
        // Unlike Minecraft, adding, removing or expiring a cooldown here fires no start or end
        // hook.
        this.cooldowns.put(item, new int[] {this.tickCount, this.tickCount + ticks});
    }

    public void m_41527_(Item item) {
        this.cooldowns.remove(item);
    }
}
