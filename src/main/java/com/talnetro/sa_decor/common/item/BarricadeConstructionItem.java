/*
 * Item animated with GeckoLib, whose animation is chosen by a mode integer stored in the stack's
 * tag. play writes a mode and increments a sequence counter in the tag; the animation controller
 * reads both on each update and forces a reset when the counter differs from the last value seen
 * for that stack's GeoItem id, so playing the same mode twice still restarts it. The custom
 * renderer is built lazily, and sound keyframes are routed to a client handler only on the client.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.client.construction.BarricadeConstructionItemRenderer;
import com.talnetro.sa_decor.client.construction.BarricadeConstructionSoundHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.DistExecutor;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class BarricadeConstructionItem extends Item implements GeoItem {
    /**
     * Values stored under TAG_MODE; any value not listed here falls back to the IDLE animation.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_DRAW = 1;
    public static final int MODE_HAMMERING = 2;
    public static final int MODE_REMOVE = 3;
    public static final int MODE_REMOVE_HAMMER = 4;
    public static final int MODE_REMOVE_CROWBAR = 5;

    private static final String TAG_MODE = "SADecorBarricadeConstructionMode";
    private static final String TAG_SEQUENCE = "SADecorBarricadeConstructionSequence";
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    /**
     * Each one-shot animation ends in a looping idle, so the item rests in idle until the mode or
     * the sequence changes.
     */
    private static final RawAnimation DRAW = RawAnimation.begin().thenPlay("draw").thenLoop("idle");
    private static final RawAnimation HAMMERING = RawAnimation.begin().thenPlay("hammering").thenLoop("idle");
    private static final RawAnimation REMOVE = RawAnimation.begin().thenPlay("remove").thenLoop("idle");
    private static final RawAnimation REMOVE_HAMMER = RawAnimation.begin().thenPlay("remove_solo_hammer").thenLoop("idle");
    private static final RawAnimation REMOVE_CROWBAR = RawAnimation.begin().thenPlay("remove_solo_crowbar").thenLoop("idle");
    /**
     * Last sequence seen per GeoItem instance id, shared by every stack of this item; entries are
     * only added or overwritten here, never removed.
     */
    private static final Map<Long, Integer> LAST_SEQUENCE = new ConcurrentHashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BarricadeConstructionItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BarricadeConstructionItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created on first request and reused for later calls.
                if (this.renderer == null) {
                    this.renderer = new BarricadeConstructionItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<BarricadeConstructionItem> controller = new AnimationController<>(this, "barricade_construction", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            AnimationController<BarricadeConstructionItem> activeController = state.getController();
            // The reset check runs before setAnimation, so a bumped sequence restarts whichever
            // animation is chosen below from its start.
            forceResetIfSequenceChanged(stack, activeController);
            int mode = getMode(stack);
            if (mode == MODE_REMOVE_CROWBAR) {
                activeController.setAnimation(REMOVE_CROWBAR);
            } else if (mode == MODE_REMOVE_HAMMER) {
                activeController.setAnimation(REMOVE_HAMMER);
            } else if (mode == MODE_REMOVE) {
                activeController.setAnimation(REMOVE);
            } else if (mode == MODE_HAMMERING) {
                activeController.setAnimation(HAMMERING);
            } else if (mode == MODE_DRAW) {
                activeController.setAnimation(DRAW);
            } else {
                activeController.setAnimation(IDLE);
            }
            return PlayState.CONTINUE;
        });

        // The sound keyframe handler is attached only on the client dist, so the server never
        // touches the client sound class.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> controller.setSoundKeyframeHandler(BarricadeConstructionSoundHandler::handle));
        controllers.add(controller);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public static void play(ItemStack stack, int mode) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        // Mode and counter are written together; e.g. a counter of 3 becomes 4, and a controller
        // that last saw 3 resets on its next update.
        tag.m_128405_(TAG_MODE, mode);
        tag.m_128405_(TAG_SEQUENCE, tag.m_128451_(TAG_SEQUENCE) + 1);
    }

    public static void setIdle(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // Only the mode changes and the counter is left alone, so this switches to IDLE through
        // setAnimation without a forced reset.
        stack.m_41784_().m_128405_(TAG_MODE, MODE_IDLE);
    }

    public static int getMode(ItemStack stack) {
        // A null stack or one without a tag reads as MODE_IDLE.
        return stack == null || stack.m_41783_() == null ? MODE_IDLE : stack.m_41783_().m_128451_(TAG_MODE);
    }

    // Restarts the animation whenever play() bumped the sequence counter on this stack
    private static void forceResetIfSequenceChanged(ItemStack stack, AnimationController<BarricadeConstructionItem> controller) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        long instanceId = GeoItem.getId(stack);
        int sequence = stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(TAG_SEQUENCE);
        Integer last = LAST_SEQUENCE.get(instanceId);
        // An id seen for the first time also resets; last is unboxed, so the comparison is by
        // value.
        if (last == null || last != sequence) {
            controller.forceAnimationReset();
            LAST_SEQUENCE.put(instanceId, sequence);
        }
    }
}
