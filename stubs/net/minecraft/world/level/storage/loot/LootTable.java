// Stand-in for Minecraft's LootTable: pools that roll item stacks for a set of loot parameters.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(LootContextParamSets.f_81410_, List.of());

    private final LootContextParamSet paramSet;
    private final List<LootPool> pools;

    LootTable(LootContextParamSet paramSet, List<LootPool> pools) {
        this.paramSet = paramSet;
        this.pools = List.copyOf(pools);
    }

    public static LootTable.Builder m_79147_() {
        return new LootTable.Builder();
    }

    public LootContextParamSet m_79122_() {
        return this.paramSet;
    }

    public List<LootPool> getPools() {
        return this.pools;
    }

    public void m_79131_(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> splitter = stack -> {
            // Stacks are not filtered by the level's enabled features here, as Minecraft's stack
            // splitter does.
            while (!stack.m_41619_()) {
                output.accept(stack.m_41620_(Math.max(1, stack.m_41741_())));
            }
        };
        for (LootPool pool : this.pools) {
            pool.m_79053_(splitter, context);
        }
    }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        return this.roll(params, params.m_287258_().m_213780_());
    }

    private ObjectArrayList<ItemStack> roll(LootParams params, RandomSource random) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        this.m_79131_(new LootContext(params, random), items::add);
        return items;
    }

    public void m_287188_(Container container, LootParams params, long seed) {
        RandomSource random = seed == 0L ? params.m_287258_().m_213780_() : RandomSource.m_216335_(seed);
        ObjectArrayList<ItemStack> items = this.roll(params, random);
        List<Integer> emptySlots = new ArrayList<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (container.m_8020_(slot).m_41619_()) {
                emptySlots.add(slot);
            }
        }
        for (int index = emptySlots.size() - 1; index > 0; index--) {
            Collections.swap(emptySlots, index, random.m_188503_(index + 1));
        }
        // Each stack goes whole into one random empty slot; Minecraft also splits stacks to spread
        // them over free slots and warns when the container overflows.
        for (ItemStack stack : items) {
            if (emptySlots.isEmpty()) {
                break;
            }
            container.m_6836_(emptySlots.remove(emptySlots.size() - 1), stack);
        }
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        ResourceLocation type = LootContextParamSets.m_81426_(this.paramSet);
        if (type != null) {
            object.addProperty("type", type.toString());
        }
        JsonArray pools = new JsonArray();
        for (LootPool pool : this.pools) {
            pools.add(pool.toJson());
        }
        object.add("pools", pools);
        return object;
    }

    public static LootTable fromJson(JsonObject json) {
        LootTable.Builder builder = m_79147_();
        if (json.has("type")) {
            LootContextParamSet set = LootContextParamSets.m_81429_(new ResourceLocation(json.get("type").getAsString()));
            if (set != null) {
                builder.m_79165_(set);
            }
        }
        if (json.has("pools")) {
            for (JsonElement pool : json.getAsJsonArray("pools")) {
                builder.pools.add(LootPool.fromJson(pool.getAsJsonObject()));
            }
        }
        return builder.m_79167_();
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private LootContextParamSet paramSet = LootContextParamSets.f_81410_;

        public LootTable.Builder m_79161_(LootPool.Builder pool) {
            this.pools.add(pool.m_79082_());
            return this;
        }

        public LootTable.Builder m_79165_(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
            return this;
        }

        public LootContextParamSet getParamSet() {
            return this.paramSet;
        }

        public List<LootPool> getPools() {
            return List.copyOf(this.pools);
        }

        public LootTable m_79167_() {
            return new LootTable(this.paramSet, this.pools);
        }

        public JsonObject toJson() {
            return this.m_79167_().toJson();
        }
    }
}
