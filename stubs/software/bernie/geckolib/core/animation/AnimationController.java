// Stand-in for GeckoLib's AnimationController: runs its state handler and remembers the requested animation; no playback.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.keyframe.event.SoundKeyframeEvent;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    protected SoundKeyframeHandler<T> soundKeyframeHandler;
    protected RawAnimation currentRawAnimation;
    protected PlayState lastPlayState = PlayState.STOP;
    protected int resetCount;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return this.name;
    }

    public T getAnimatable() {
        return this.animatable;
    }

    public AnimationController<T> setSoundKeyframeHandler(SoundKeyframeHandler<T> soundHandler) {
        this.soundKeyframeHandler = soundHandler;
        return this;
    }

    public SoundKeyframeHandler<T> getSoundKeyframeHandler() {
        return this.soundKeyframeHandler;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        this.currentRawAnimation = rawAnimation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return this.currentRawAnimation;
    }

    /**
     * Each call raises a counter that only getResetCount reads. GeckoLib's controller instead
     * flags the current animation to be reloaded and replayed.
     */
    public void forceAnimationReset() {
        this.resetCount++;
    }

    public int getResetCount() {
        return this.resetCount;
    }

    public PlayState getPlayState() {
        return this.lastPlayState;
    }

    /** Runs the state handler with the given state; STOP clears the current animation. */
    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        this.lastPlayState = this.stateHandler.handle(state);
        if (this.lastPlayState == PlayState.STOP) {
            this.currentRawAnimation = null;
        }
        return this.lastPlayState;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    @FunctionalInterface
    public interface SoundKeyframeHandler<A extends GeoAnimatable> {
        void handle(SoundKeyframeEvent<A> event);
    }
}
