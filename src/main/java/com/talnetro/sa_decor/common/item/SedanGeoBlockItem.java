/*
 * Block item for sedan blocks that animates its model through GeckoLib. Its controller derives a
 * SedanStyle from the item's block each time it is polled. It loops the "normal" animation only
 * when that style's usesAnimations is true. The client extension builds a single
 * SedanGeoItemRenderer lazily and keeps it.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.client.item.SedanGeoItemRenderer;
import com.talnetro.sa_decor.common.block.SedanStyle;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class SedanGeoBlockItem extends DecorBlockItem implements GeoItem {
    /**
     * Built once and shared by every instance; thenLoop keeps the "normal" clip repeating instead
     * of playing it once.
     */
    private static final RawAnimation CLOSED = RawAnimation.begin().thenLoop("normal");

    /**
     * Created against this item and returned from getAnimatableInstanceCache, which GeckoLib uses
     * to hold this animatable's animation state.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SedanGeoBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    public SedanStyle getSedanStyle() {
        return SedanStyle.from(m_40614_());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Stays null until the first getCustomRenderer call and is then reused, so the
            // renderer is built only when one is actually requested.
            private SedanGeoItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new SedanGeoItemRenderer();
                }

                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches between animation states with no blending ticks.
        controllers.add(new AnimationController<>(this, "sedan_item", 0, state -> {
            if (!getSedanStyle().usesAnimations()) {
                return PlayState.STOP;
            }

            state.setAnimation(CLOSED);
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
