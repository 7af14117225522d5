/*
 * GeckoLib-animated item that always plays one animation: use_initial, then use_hold kept on its
 * final frame. restart increments a sequence counter in the stack's tag, and the controller
 * compares it with the last value seen for that stack's GeoItem id, forcing a reset so the
 * animation replays from use_initial. The custom renderer is created lazily on first request.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.client.forceopen.CrowbarForceOpenItemRenderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class CrowbarForceOpenItem extends Item implements GeoItem {
    private static final String TAG_SEQUENCE = "SADecorCrowbarForceOpenSequence";
    /**
     * thenPlayAndHold keeps the last frame of use_hold until a reset replays the whole chain.
     */
    private static final RawAnimation HOLD = RawAnimation.begin().thenPlay("use_initial").thenPlayAndHold("use_hold");
    /**
     * Last sequence per GeoItem id, kept apart from the barricade item's map; entries are only
     * added or overwritten.
     */
    private static final Map<Long, Integer> LAST_SEQUENCE = new ConcurrentHashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public CrowbarForceOpenItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private CrowbarForceOpenItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (this.renderer == null) {
                    this.renderer = new CrowbarForceOpenItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<CrowbarForceOpenItem> controller = new AnimationController<>(this, "crowbar_force_open", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            AnimationController<CrowbarForceOpenItem> active = state.getController();
            // The reset happens before setAnimation, so a bumped counter replays the chain from
            // its start.
            forceResetIfSequenceChanged(stack, active);
            active.setAnimation(HOLD);
            return PlayState.CONTINUE;
        });
        controllers.add(controller);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public static void restart(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        // Only the counter is stored; there is no mode, and each call makes the next controller
        // update replay the animation.
        tag.m_128405_(TAG_SEQUENCE, tag.m_128451_(TAG_SEQUENCE) + 1);
    }

    // Restarts the animation whenever restart() bumped the sequence counter on this stack
    private static void forceResetIfSequenceChanged(ItemStack stack, AnimationController<CrowbarForceOpenItem> controller) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        long instanceId = GeoItem.getId(stack);
        int sequence = stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(TAG_SEQUENCE);
        Integer previous = LAST_SEQUENCE.get(instanceId);
        // A first sighting of an id also resets; previous is unboxed, so the values are compared,
        // not the references.
        if (previous == null || previous != sequence) {
            controller.forceAnimationReset();
            LAST_SEQUENCE.put(instanceId, sequence);
        }
    }
}
