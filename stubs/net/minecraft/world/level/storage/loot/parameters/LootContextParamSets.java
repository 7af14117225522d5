// Stand-in for Minecraft's LootContextParamSets: the named parameter sets (loot table types) by id.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    private static final Map<ResourceLocation, LootContextParamSet> REGISTRY = new HashMap<>();

    public static final LootContextParamSet f_81410_ = register("empty", Set.of(), Set.of());
    public static final LootContextParamSet f_81411_ = register("chest",
            Set.of(LootContextParams.f_81460_), Set.of(LootContextParams.f_81455_));
    public static final LootContextParamSet f_81421_ = register("block",
            Set.of(LootContextParams.f_81461_, LootContextParams.f_81460_),
            Set.of(LootContextParams.f_81463_, LootContextParams.f_81455_, LootContextParams.f_81462_));

    private static LootContextParamSet register(String id, Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        LootContextParamSet set = new LootContextParamSet(required, optional);
        REGISTRY.put(new ResourceLocation("minecraft", id), set);
        return set;
    }

    /**
     * Only the empty, chest and block sets are registered here, so other Minecraft set ids give
     * null.
     */
    public static LootContextParamSet m_81429_(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    public static ResourceLocation m_81426_(LootContextParamSet set) {
        for (Map.Entry<ResourceLocation, LootContextParamSet> entry : REGISTRY.entrySet()) {
            if (entry.getValue() == set) {
                return entry.getKey();
            }
        }
        return null;
    }
}
