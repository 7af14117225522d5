// Stand-in for Minecraft's ItemBlockRenderTypes: block to render layer assignments (solid unless set).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> TYPE_BY_BLOCK = new HashMap<>();

    private ItemBlockRenderTypes() {
    }

    public static void setRenderLayer(Block block, RenderType type) {
        TYPE_BY_BLOCK.put(block, type);
    }

    public static RenderType m_109282_(BlockState state) {
        return TYPE_BY_BLOCK.getOrDefault(state.m_60734_(), RenderType.m_110451_());
    }

    /**
     * Ignores the flag and returns the chunk layer itself, unlike Minecraft, which maps the layer
     * to an item sheet render type.
     */
    public static RenderType m_109284_(BlockState state, boolean fancy) {
        return m_109282_(state);
    }
}
