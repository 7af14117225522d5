// Stand-in for GeckoLib's AnimatableManager: holds an animatable's controllers and runs their state handlers.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.constant.dataticket.DataTicket;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();
    private final Map<DataTicket<?>, Object> extraData = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<?> controller : registrar.controllers()) {
            this.controllers.put(controller.getName(), (AnimationController<T>) controller);
        }
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return this.controllers;
    }

    public <D> void setData(DataTicket<D> ticket, D data) {
        this.extraData.put(ticket, data);
    }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> ticket) {
        return (D) this.extraData.get(ticket);
    }

    public Map<DataTicket<?>, Object> getExtraData() {
        return this.extraData;
    }

    /** Runs every controller's state handler once with the given state. */
    public void tickControllers(AnimationState<T> state) {
        state.getExtraData().putAll(this.extraData);
        for (AnimationController<T> controller : this.controllers.values()) {
            controller.process(state);
        }
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                this.controllers.add(controller);
            }
            return this;
        }
    }
}
