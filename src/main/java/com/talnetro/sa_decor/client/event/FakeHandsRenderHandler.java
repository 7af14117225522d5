/*
 * Replaces the vanilla first-person hands with an animated fake-hands item while
 * LootSearchClientHandler asks for it. A client tick handler steps a visibility value toward 1 or
 * 0 and keeps the previous tick's value. The render handler blends the two with the partial tick
 * and eases the result. It then uses that value to slide, tilt and scale the model into place.
 * Both handlers zero the visibility when f_91074_ is missing or f_92062_ is set, so the next
 * appearance starts from hidden.
 */
package com.talnetro.sa_decor.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.client.fakehands.FakeHandsItemRenderer;
import com.talnetro.sa_decor.init.SADecorItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class FakeHandsRenderHandler {

    private static final double HANDS_X = -0.5D;
    private static final double HANDS_Y = -1.3D;
    private static final double HANDS_Z = -0.35D;
    private static final float HANDS_SCALE = 1.0F;
    private static final float HANDS_ROT_X = -35.0F;

    private static final float ENTER_SPEED = 0.22F;
    private static final float EXIT_SPEED = 0.28F;

    private static final double ENTER_Y_OFFSET = -0.62D;
    private static final double ENTER_Z_OFFSET = 0.1D;
    private static final float ENTER_SCALE_MULTIPLIER = 0.82F;
    private static final float ENTER_ROT_X_OFFSET = 16.0F;

    /**
     * Created lazily by renderer() on first use and reused for every frame after.
     */
    private static FakeHandsItemRenderer renderer;
    private static ItemStack fakeHandsStack = ItemStack.f_41583_;

    /**
     * Both values stay within 0 to 1, and only onClientTick moves them, by at most one speed step
     * per tick.
     */
    private static float previousVisibility;
    private static float visibility;

    private FakeHandsRenderHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        boolean renderHands = LootSearchClientHandler.shouldRenderFakeHands();
        // Drawing continues while the exit animation runs, until visibility is close to zero.
        if (!renderHands && visibility <= 0.01F) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91074_.m_5833_()) {
            previousVisibility = 0.0F;
            visibility = 0.0F;
            return;
        }

        // Cancels the vanilla hand render for both hands, but only the main hand pass draws the
        // model, so the fake hands are drawn once and the off hand stays empty.
        event.setCanceled(true);

        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        float tickDelta = event.getPartialTick();
        float interpolatedVisibility = Mth.m_14179_(tickDelta, previousVisibility, visibility);
        // At a raw value of 0.5 the eased value is 0.875 and hiddenCurve is 0.125. That gives y
        // -1.3775, scale 0.9775 and x rotation -33 degrees; at 1 the base HANDS_ values apply
        // unchanged.
        float visibilityCurve = easeOutCubic(interpolatedVisibility);
        float hiddenCurve = 1.0F - visibilityCurve;

        double animatedY = HANDS_Y + ENTER_Y_OFFSET * hiddenCurve;
        double animatedZ = HANDS_Z + ENTER_Z_OFFSET * hiddenCurve;
        float animatedScale = HANDS_SCALE * (ENTER_SCALE_MULTIPLIER + (1.0F - ENTER_SCALE_MULTIPLIER) * visibilityCurve);
        float animatedRotX = HANDS_ROT_X + ENTER_ROT_X_OFFSET * hiddenCurve;

        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth test and depth writes are off so the hands draw over the world; the lines after
        // the render call turn them back on.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        poseStack.m_85837_(HANDS_X, animatedY, animatedZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(animatedRotX));
        poseStack.m_85841_(animatedScale, animatedScale, animatedScale);
        renderer().m_108829_(
            getFakeHandsStack(),
            ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
            poseStack,
            event.getMultiBufferSource(),
            event.getPackedLight(),
            OverlayTexture.f_118083_);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_) {
            previousVisibility = 0.0F;
            visibility = 0.0F;
            return;
        }

        previousVisibility = visibility;
        boolean renderHands = LootSearchClientHandler.shouldRenderFakeHands();
        // Entering from 0 at 0.22 per tick reaches 1 in five ticks (0.22, 0.44, 0.66, 0.88, 1.0);
        // exiting from 1 at 0.28 reaches 0 in four.
        float speed = renderHands ? ENTER_SPEED : EXIT_SPEED;
        float target = renderHands ? 1.0F : 0.0F;
        if (visibility < target) {
            visibility = Math.min(target, visibility + speed);
        } else if (visibility > target) {
            visibility = Math.max(target, visibility - speed);
        }
    }

    private static float easeOutCubic(float value) {
        // Clamping keeps the output within 0 to 1 for any input.
        value = Math.max(0.0F, Math.min(1.0F, value));
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    private static ItemStack getFakeHandsStack() {
        // Rebuilds the cached stack, which starts as ItemStack.f_41583_, whenever m_41619_ is true
        // or its item is not FAKE_HANDS.
        if (fakeHandsStack.m_41619_() || fakeHandsStack.m_41720_() != SADecorItems.FAKE_HANDS.get()) {
            fakeHandsStack = new ItemStack(SADecorItems.FAKE_HANDS.get());
        }
        return fakeHandsStack;
    }

    private static FakeHandsItemRenderer renderer() {
        if (renderer == null) {
            renderer = new FakeHandsItemRenderer();
        }
        return renderer;
    }
}
