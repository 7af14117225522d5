// Stand-in for GeckoLib's SoundKeyframeEvent: a sound keyframe reached by a controller.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.keyframe.event.data.SoundKeyframeData;

/**
 * In GeckoLib, this class extends KeyFrameEvent, but this stub has no superclass, so it cannot be
 * used as one.
 */
public class SoundKeyframeEvent<T extends GeoAnimatable> {
    private final T animatable;
    private final double animationTick;
    private final AnimationController<T> controller;
    private final SoundKeyframeData keyframeData;

    public SoundKeyframeEvent(T animatable, double animationTick, AnimationController<T> controller, SoundKeyframeData keyframeData) {
        this.animatable = animatable;
        this.animationTick = animationTick;
        this.controller = controller;
        this.keyframeData = keyframeData;
    }

    public T getAnimatable() {
        return this.animatable;
    }

    public double getAnimationTick() {
        return this.animationTick;
    }

    public AnimationController<T> getController() {
        return this.controller;
    }

    public SoundKeyframeData getKeyframeData() {
        return this.keyframeData;
    }
}
