// Stand-in for Forge's ConfiguredModel: a model with rotations, uvlock and weight, as used in block states.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ConfiguredModel {
    public static final int DEFAULT_WEIGHT = 1;

    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;
    public final int weight;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight) {
        checkRotation(rotationX);
        checkRotation(rotationY);
        if (weight < 1) {
            throw new IllegalArgumentException("Model weight must be at least 1: " + weight);
        }
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
        this.weight = weight;
    }

    public ConfiguredModel(ModelFile model) {
        this(model, 0, 0, false, DEFAULT_WEIGHT);
    }

    private static void checkRotation(int rotation) {
        if (rotation < 0 || rotation >= 360 || rotation % 90 != 0) {
            throw new IllegalArgumentException("Invalid model rotation: " + rotation);
        }
    }

    /**
     * The callback here returns null, so addModel() on such a builder gives null, whereas Forge's
     * standalone builder has no callback and its addModel() throws.
     */
    public static Builder<?> builder() {
        return new Builder<>(models -> null, new ArrayList<>());
    }

    public JsonObject toJSON(boolean includeWeight) {
        JsonObject json = new JsonObject();
        json.addProperty("model", this.model.getLocation().toString());
        if (this.rotationX != 0) {
            json.addProperty("x", this.rotationX);
        }
        if (this.rotationY != 0) {
            json.addProperty("y", this.rotationY);
        }
        if (this.uvLock) {
            json.addProperty("uvlock", true);
        }
        if (includeWeight && this.weight != DEFAULT_WEIGHT) {
            json.addProperty("weight", this.weight);
        }
        return json;
    }

    public static class Builder<T> {
        private final Function<ConfiguredModel[], T> callback;
        private final List<ConfiguredModel> previous;
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private boolean uvLock;
        private int weight = DEFAULT_WEIGHT;

        Builder(Function<ConfiguredModel[], T> callback, List<ConfiguredModel> previous) {
            this.callback = callback;
            this.previous = previous;
        }

        public Builder<T> modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder<T> rotationX(int value) {
            checkRotation(value);
            this.rotationX = value;
            return this;
        }

        public Builder<T> rotationY(int value) {
            checkRotation(value);
            this.rotationY = value;
            return this;
        }

        public Builder<T> uvLock(boolean value) {
            this.uvLock = value;
            return this;
        }

        public Builder<T> weight(int value) {
            this.weight = value;
            return this;
        }

        public ConfiguredModel buildLast() {
            if (this.model == null) {
                throw new IllegalStateException("No model set for configured model");
            }
            return new ConfiguredModel(this.model, this.rotationX, this.rotationY, this.uvLock, this.weight);
        }

        public ConfiguredModel[] build() {
            List<ConfiguredModel> all = new ArrayList<>(this.previous);
            all.add(buildLast());
            return all.toArray(new ConfiguredModel[0]);
        }

        public T addModel() {
            return this.callback.apply(build());
        }

        public Builder<T> nextModel() {
            List<ConfiguredModel> all = new ArrayList<>(this.previous);
            all.add(buildLast());
            return new Builder<>(this.callback, all);
        }
    }

    static <T> Builder<T> builder(Function<ConfiguredModel[], T> callback) {
        return new Builder<>(callback, new ArrayList<>());
    }
}
