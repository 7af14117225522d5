// Stand-in for GeckoLib's GeoModel: resource names of an animatable's model, its bones and the custom-animation hook.
package software.bernie.geckolib.model;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor processor = new AnimationProcessor();
    private final List<GeoBone> topLevelBones = new ArrayList<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor getAnimationProcessor() {
        return this.processor;
    }

    /** Adds a bone (and its children) to this model's baked model and processor. */
    public void addBone(GeoBone bone) {
        if (bone.getParent() == null) {
            this.topLevelBones.add(bone);
        }
        this.processor.registerGeoBone(bone);
        for (GeoBone child : bone.getChildBones()) {
            addBone(child);
        }
    }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // The location is ignored, and each call wraps the bones added so far in a new baked
        // model. GeckoLib instead looks the baked model up in its cache by this location.
        return new BakedGeoModel(this.topLevelBones);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
