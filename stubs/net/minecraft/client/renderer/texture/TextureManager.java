// Stand-in for Minecraft's TextureManager: registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation(String.format(java.util.Locale.ROOT, "dynamic/%s_%d", name, count));
        m_118495_(id, texture);
        return id;
    }

    /**
     * An id with no texture gives null; Minecraft creates and registers a texture for it instead.
     */
    public AbstractTexture m_118506_(ResourceLocation id) {
        return textures.get(id);
    }

    public void m_118513_(ResourceLocation id) {
        AbstractTexture texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
