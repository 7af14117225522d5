// Stand-in for Forge's IClientItemExtensions: client-only item hooks, registered from Item.initializeClient.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    static IClientItemExtensions of(Item item) {
        return Registry.BY_ITEM.computeIfAbsent(item, key -> {
            IClientItemExtensions[] found = {DEFAULT};
            key.initializeClient(extensions -> found[0] = extensions);
            return found[0];
        });
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        Minecraft minecraft = Minecraft.m_91087_();
        // This stub builds a new renderer on every call, unlike Forge, which returns the item
        // renderer's shared instance.
        return new BlockEntityWithoutLevelRenderer(minecraft.m_167982_(), minecraft.m_167973_());
    }

    final class Registry {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new WeakHashMap<>();

        private Registry() {
        }
    }
}
