// Stand-in for Forge's GameData: fires RegisterEvent on the MOD bus for every registry, blocks and items first.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    private static final Map<Registry<?>, ForgeRegistry<?>> WRAPPERS = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    static synchronized <V> ForgeRegistry<V> wrap(Registry<V> registry) {
        return (ForgeRegistry<V>) WRAPPERS.computeIfAbsent(registry, r -> new ForgeRegistry<>(registry));
    }

    // Called by the launcher once the mods are constructed.
    public static void postRegisterEvents(IEventBus modBus) {
        BuiltInRegistries.loadVanillaContent();
        List<Registry<?>> order = new ArrayList<>();
        order.add(BuiltInRegistries.f_256975_);
        order.add(BuiltInRegistries.f_257033_);
        for (Registry<?> registry : BuiltInRegistries.f_257047_) {
            if (!order.contains(registry)) {
                order.add(registry);
            }
        }
        for (Registry<?> registry : order) {
            modBus.post(new RegisterEvent(registry.m_123023_(), wrap(registry)));
        }
    }
}
