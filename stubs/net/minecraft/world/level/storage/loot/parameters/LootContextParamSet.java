// Stand-in for Minecraft's LootContextParamSet: the required and allowed parameters of a loot table type.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    /**
     * Package-private with no builder here; Minecraft builds these through a Builder and can also
     * validate users against the set.
     */
    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        Set<LootContextParam<?>> all = new HashSet<>(required);
        all.addAll(optional);
        this.all = Set.copyOf(all);
    }

    public Set<LootContextParam<?>> m_81394_() {
        return this.required;
    }

    public Set<LootContextParam<?>> m_81403_() {
        return this.all;
    }

    public boolean m_81395_(LootContextParam<?> param) {
        return this.all.contains(param);
    }
}
