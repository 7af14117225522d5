// Stand-in for Minecraft's LootParams: the level, parameter values and luck one loot roll uses.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel m_287258_() {
        return this.level;
    }

    public boolean m_287261_(LootContextParam<?> param) {
        return this.params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    <T> T param(LootContextParam<T> param) {
        return (T) this.params.get(param);
    }

    float luck() {
        return this.luck;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel m_287258_() {
            return this.level;
        }

        public <T> LootParams.Builder m_287286_(LootContextParam<T> param, T value) {
            this.params.put(param, value);
            return this;
        }

        public <T> LootParams.Builder m_287289_(LootContextParam<T> param, T value) {
            if (value == null) {
                this.params.remove(param);
            } else {
                this.params.put(param, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T m_287159_(LootContextParam<T> param) {
            return (T) this.params.get(param);
        }

        public LootParams.Builder m_287239_(float luck) {
            this.luck = luck;
            return this;
        }

        public LootParams m_287235_(LootContextParamSet paramSet) {
            // Only missing required parameters are checked, and just the first is reported;
            // Minecraft's builder also throws for parameters outside the set's required and
            // optional ones.
            for (LootContextParam<?> required : paramSet.m_81394_()) {
                if (!this.params.containsKey(required)) {
                    throw new IllegalArgumentException("Missing required parameters: " + required);
                }
            }
            return new LootParams(this.level, new HashMap<>(this.params), this.luck);
        }
    }
}
