// Stand-in for Minecraft's BlockEntityRendererProvider: factory of block entity renderers.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    /**
     * Carries no entity model set, so it offers none of the model-layer baking that Minecraft's
     * Context has.
     */
    class Context {
        private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
        private final BlockRenderDispatcher blockRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final EntityRenderDispatcher entityRenderer;
        private final Font font;

        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher,
                BlockRenderDispatcher blockRenderDispatcher, ItemRenderer itemRenderer,
                EntityRenderDispatcher entityRenderer, Font font) {
            this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
            this.blockRenderDispatcher = blockRenderDispatcher;
            this.itemRenderer = itemRenderer;
            this.entityRenderer = entityRenderer;
            this.font = font;
        }

        public BlockEntityRenderDispatcher m_173581_() {
            return blockEntityRenderDispatcher;
        }

        public BlockRenderDispatcher m_173584_() {
            return blockRenderDispatcher;
        }

        public ItemRenderer m_234447_() {
            return itemRenderer;
        }

        public EntityRenderDispatcher m_234446_() {
            return entityRenderer;
        }

        public Font m_173586_() {
            return font;
        }
    }
}
