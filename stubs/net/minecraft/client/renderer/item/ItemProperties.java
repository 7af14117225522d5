// Stand-in for Minecraft's ItemProperties: item model property functions by item and id.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation id,
            ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(id, function);
        return function;
    }

    /**
     * Only per-item functions are found; Minecraft first checks properties shared by all items.
     */
    public static ClampedItemPropertyFunction m_117829_(Item item, ResourceLocation id) {
        Map<ResourceLocation, ClampedItemPropertyFunction> forItem = PROPERTIES.get(item);
        return forItem == null ? null : forItem.get(id);
    }
}
