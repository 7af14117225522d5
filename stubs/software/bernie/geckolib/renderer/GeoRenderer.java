// Stand-in for GeckoLib's GeoRenderer: runs the animatable's controllers and walks its bones; draws nothing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    T getAnimatable();

    List<GeoRenderLayer<T>> getRenderLayers();

    default long getInstanceId(T animatable) {
        return animatable.hashCode();
    }

    /** Runs the controllers and the model's custom animations, then walks the bones and the layers. */
    default void defaultRender(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, RenderType renderType,
            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        GeoModel<T> model = getGeoModel();
        long instanceId = getInstanceId(animatable);
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        // Limb swing, swing amount and isMoving are fixed at 0, 0 and false, so handlers that test
        // movement always see false. GeckoLib's entity renderer computes them from the entity's
        // walk animation.
        AnimationState<T> state = new AnimationState<>(animatable, 0, 0, partialTick, false);
        manager.tickControllers(state);
        model.setCustomAnimations(animatable, instanceId, state);
        BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(animatable));
        actuallyRender(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, false, partialTick,
                packedLight, packedOverlay, 1, 1, 1, 1);
        for (GeoRenderLayer<T> layer : getRenderLayers()) {
            layer.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
    }

    default void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    default void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Here a hidden bone also cuts off its whole subtree. GeckoLib skips only that bone's own
        // cubes and layers and still walks its children.
        if (bone.isHidden()) {
            return;
        }
        if (!isReRender) {
            for (GeoRenderLayer<T> layer : getRenderLayers()) {
                layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
            }
        }
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}
