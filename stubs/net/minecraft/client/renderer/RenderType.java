// Stand-in for Minecraft's RenderType: a named render layer; setting up render state is a no-op.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType TEXT_BACKGROUND = new RenderType("text_background");
    private static final Map<String, RenderType> TEXTURED = new ConcurrentHashMap<>();

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType m_110457_() {
        return CUTOUT_MIPPED;
    }

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_269508_() {
        return TEXT_BACKGROUND;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    private static RenderType textured(String kind, ResourceLocation texture) {
        String key = kind + "[" + texture + "]";
        return TEXTURED.computeIfAbsent(key, RenderType::new);
    }

    /**
     * Empty here, as is the next method; in Minecraft this one applies the layer's GL render state
     * and the next one clears it.
     */
    public void m_110185_() {
    }

    public void m_110188_() {
    }

    @Override
    public String toString() {
        return name;
    }
}
