/*
 * Declares a single-stack item animated through GeckoLib. On the client it supplies a
 * FakeHandsItemRenderer, created lazily on first request and reused after that. Its one animation
 * controller plays the search start once and then loops the search animation for as long as it
 * runs. The instance cache created at construction holds its animation state.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.client.fakehands.FakeHandsItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class FakeHandsItem extends Item implements GeoItem {
    private static final RawAnimation SEARCHING = RawAnimation.begin()
            .thenPlay("animation.hands.search_start")
            .thenLoop("animation.hands.search_loop");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public FakeHandsItem(Properties properties) {
        // The properties are capped with m_41487_(1) before being passed on, so this item never
        // stacks.
        super(properties.m_41487_(1));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private FakeHandsItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new FakeHandsItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller uses a transition length of 0 and always sets the same animation and
        // continues, so nothing ever stops it.
        controllers.add(new AnimationController<>(this, "searching_hands", 0, state -> {
            state.setAnimation(SEARCHING);
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
