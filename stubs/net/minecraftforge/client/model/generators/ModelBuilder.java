// Stand-in for Forge's ModelBuilder: a generated model's parent, render type and textures, as JSON.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
    protected final ExistingFileHelper existingFileHelper;
    protected ModelFile parent;
    protected ResourceLocation renderType;
    protected final Map<String, String> textures = new LinkedHashMap<>();

    protected ModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
        super(outputLocation);
        this.existingFileHelper = existingFileHelper;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T parent(ModelFile parent) {
        this.parent = parent;
        return self();
    }

    public T texture(String key, String texture) {
        // A texture string without a namespace resolves to minecraft here, unlike Forge, which
        // uses this model's own namespace.
        return texture.charAt(0) == '#' ? putTexture(key, texture) : texture(key, new ResourceLocation(texture));
    }

    public T texture(String key, ResourceLocation texture) {
        // Stores the texture without checking existingFileHelper, unlike Forge, which throws when
        // the texture is in no known pack.
        return putTexture(key, texture.toString());
    }

    private T putTexture(String key, String value) {
        this.textures.put(key, value);
        return self();
    }

    public T renderType(String renderType) {
        return renderType(new ResourceLocation(renderType));
    }

    public T renderType(ResourceLocation renderType) {
        this.renderType = renderType;
        return self();
    }

    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        if (this.parent != null) {
            root.addProperty("parent", this.parent.getLocation().toString());
        }
        if (this.renderType != null) {
            root.addProperty("render_type", this.renderType.toString());
        }
        if (!this.textures.isEmpty()) {
            JsonObject texturesJson = new JsonObject();
            this.textures.forEach(texturesJson::addProperty);
            root.add("textures", texturesJson);
        }
        return root;
    }
}
