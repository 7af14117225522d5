// Stand-in for Forge's MultiPartBlockStateBuilder: the conditional parts of a "multipart" block state file.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class MultiPartBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final List<PartBuilder> parts = new ArrayList<>();

    MultiPartBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public ConfiguredModel.Builder<PartBuilder> part() {
        return ConfiguredModel.builder(models -> new PartBuilder(models));
    }

    @Override
    public JsonObject toJson() {
        JsonArray multipart = new JsonArray();
        for (PartBuilder part : this.parts) {
            multipart.add(part.toJson());
        }
        JsonObject root = new JsonObject();
        root.add("multipart", multipart);
        return root;
    }

    public class PartBuilder {
        private final ConfiguredModel[] models;
        private final Map<String, List<String>> conditions = new LinkedHashMap<>();

        PartBuilder(ConfiguredModel[] models) {
            this.models = models;
        }

        /**
         * Forge also rejects a property that the owner block does not have; this stub accepts any
         * property, so a bad condition only shows up in the written JSON.
         */
        @SafeVarargs
        public final <T extends Comparable<T>> PartBuilder condition(Property<T> property, T... values) {
            if (values.length == 0) {
                throw new IllegalArgumentException("No values for condition on " + property.m_61708_());
            }
            List<String> names = new ArrayList<>();
            for (T value : values) {
                names.add(property.m_6940_(value));
            }
            return conditionByName(property.m_61708_(), names.toArray(new String[0]));
        }

        /** A condition on a property given by name, with value names. */
        public PartBuilder conditionByName(String property, String... values) {
            if (this.conditions.containsKey(property)) {
                throw new IllegalArgumentException("Condition for " + property + " is already set");
            }
            this.conditions.put(property, List.of(values));
            return this;
        }

        public MultiPartBlockStateBuilder end() {
            MultiPartBlockStateBuilder.this.parts.add(this);
            return MultiPartBlockStateBuilder.this;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            if (!this.conditions.isEmpty()) {
                JsonObject when = new JsonObject();
                this.conditions.forEach((property, values) -> when.addProperty(property, String.join("|", values)));
                json.add("when", when);
            }
            if (this.models.length == 1) {
                json.add("apply", this.models[0].toJSON(false));
            } else {
                JsonArray apply = new JsonArray();
                for (ConfiguredModel model : this.models) {
                    apply.add(model.toJSON(true));
                }
                json.add("apply", apply);
            }
            return json;
        }
    }
}
