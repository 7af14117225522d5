// Stand-in for Forge's ItemModelBuilder: a generated item model, with predicate overrides.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ItemModelBuilder extends ModelBuilder<ItemModelBuilder> {
    protected final List<OverrideBuilder> overrides = new ArrayList<>();

    public ItemModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
        super(outputLocation, existingFileHelper);
    }

    public OverrideBuilder override() {
        OverrideBuilder builder = new OverrideBuilder();
        this.overrides.add(builder);
        return builder;
    }

    @Override
    public JsonObject toJson() {
        JsonObject root = super.toJson();
        if (!this.overrides.isEmpty()) {
            JsonArray overridesJson = new JsonArray();
            for (OverrideBuilder override : this.overrides) {
                overridesJson.add(override.toJson());
            }
            root.add("overrides", overridesJson);
        }
        return root;
    }

    public class OverrideBuilder {
        private ModelFile model;
        private final Map<ResourceLocation, Float> predicates = new LinkedHashMap<>();

        /**
         * Stores the model unchecked, whereas Forge also asserts here that the model file exists
         * and throws if it does not.
         */
        public OverrideBuilder model(ModelFile model) {
            this.model = model;
            return this;
        }

        public OverrideBuilder predicate(ResourceLocation key, float value) {
            this.predicates.put(key, value);
            return this;
        }

        public ItemModelBuilder end() {
            return ItemModelBuilder.this;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            JsonObject predicateJson = new JsonObject();
            this.predicates.forEach((key, value) -> predicateJson.addProperty(key.toString(), value));
            json.add("predicate", predicateJson);
            if (this.model != null) {
                json.addProperty("model", this.model.getLocation().toString());
            }
            return json;
        }
    }
}
