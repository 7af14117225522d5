// Stand-in for Minecraft's EntityRenderDispatcher: the entity renderers by type and the camera orientation; drawing is a no-op.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Camera f_114358_;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ModelManager modelManager;
    private final Font font;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderDispatcher,
            ModelManager modelManager, Font font) {
        this.itemRenderer = itemRenderer;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.modelManager = modelManager;
        this.font = font;
    }

    public void m_6213_(ResourceManager resourceManager) {
        renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this, itemRenderer,
                blockRenderDispatcher, resourceManager, modelManager, font));
    }

    /**
     * Looks up by entity type alone and gives null for unregistered types; Minecraft also picks a
     * player renderer by skin model.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /**
     * Ignores level and crosshairPickEntity, which Minecraft stores here.
     */
    public void m_114408_(Level level, Camera camera, Entity crosshairPickEntity) {
        this.f_114358_ = camera;
        this.cameraOrientation = camera.m_253121_();
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
