// Stand-in for Forge's VariantBlockStateBuilder: per-state model lists of a "variants" block state file.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public Block getOwner() {
        return this.owner;
    }

    /** Sets the models of one variant key ("" or "facing=north,open=false"). */
    public VariantBlockStateBuilder setModels(String variantKey, ConfiguredModel... models) {
        if (models.length == 0) {
            throw new IllegalArgumentException("No models for variant " + variantKey + " of " + this.owner);
        }
        // Forge refuses to set a variant that already has models; here put replaces the earlier
        // models, so a second call with the same key wins.
        this.models.put(variantKey, models);
        return this;
    }

    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        for (BlockState state : this.owner.m_49965_().m_61056_()) {
            setModels(variantKey(state), mapper.apply(state));
        }
        return this;
    }

    static String variantKey(BlockState state) {
        List<Property<?>> properties = new ArrayList<>(state.m_61147_());
        properties.sort((a, b) -> a.m_61708_().compareTo(b.m_61708_()));
        StringBuilder key = new StringBuilder();
        for (Property<?> property : properties) {
            if (key.length() > 0) {
                key.append(',');
            }
            key.append(property.m_61708_()).append('=').append(valueName(state, property));
        }
        return key.toString();
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.m_6940_(state.m_61143_(property));
    }

    @Override
    public JsonObject toJson() {
        JsonObject variants = new JsonObject();
        this.models.forEach((key, list) -> {
            if (list.length == 1) {
                variants.add(key, list[0].toJSON(false));
            } else {
                JsonArray array = new JsonArray();
                for (ConfiguredModel model : list) {
                    array.add(model.toJSON(true));
                }
                variants.add(key, array);
            }
        });
        JsonObject root = new JsonObject();
        root.add("variants", variants);
        return root;
    }
}
