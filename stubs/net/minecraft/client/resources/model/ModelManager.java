// Stand-in for Minecraft's ModelManager: baked models by id, with the missing model as fallback.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    /**
     * This fallback has no quads, unlike Minecraft's missing model, which is a full textured cube.
     */
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), Map.of(), true, true, true,
            new TextureAtlasSprite(new ResourceLocation("textures/atlas/blocks.png"),
                    new SpriteContents(new ResourceLocation("missingno"), 16, 16), 16, 16, 0, 0),
            ItemTransforms.f_111786_);

    public Map<ResourceLocation, BakedModel> getModels() {
        return bakedRegistry;
    }

    public BakedModel getModel(ResourceLocation id) {
        return bakedRegistry.getOrDefault(id, missingModel);
    }

    public BakedModel m_119409_() {
        return missingModel;
    }
}
