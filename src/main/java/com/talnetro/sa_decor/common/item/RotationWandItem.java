/*
 * Implements a wand item that keeps a chosen rotation axis in the stack's tag data and, on the
 * server, asks VisualRotationManager to turn the targeted block position by fixed steps around
 * that axis. The axis-cycling override writes the axis through setAxis. The block-use override and
 * the tooltip read it back through getAxis. Both the block-use and axis-cycling overrides report
 * their result to the player through sendHud, which wraps the message in a
 * ClientboundHudMessagePacket.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.visual.VisualRotation;
import com.talnetro.sa_decor.common.visual.VisualRotationAxis;
import com.talnetro.sa_decor.common.visual.VisualRotationManager;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class RotationWandItem extends Item {
    /**
     * Tag key holding the axis id as an int; getAxis and setAxis must share it, otherwise every
     * read falls back to whatever byId returns for a missing value.
     */
    private static final String AXIS_TAG = "VisualRotationAxis";
    /**
     * Degrees per block use, negated when m_6144_ is true, so one use turns the axis by 15 and a
     * reversed use by -15.
     */
    private static final float STEP_DEGREES = 15.0F;

    public RotationWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // Without a player there is no m_6144_ check to make and no one to send the HUD message
        // to, so the use is passed on untouched.
        if (player == null) {
            return InteractionResult.PASS;
        }

        // When f_46443_ is set, the method reports SUCCESS without rotating anything; only the
        // ServerLevel branch below changes state.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Both casts are required because rotate takes a ServerLevel and sendHud takes a
        // ServerPlayer.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            BlockPos pos = context.m_8083_();
            ItemStack stack = context.m_43722_();
            VisualRotationAxis axis = getAxis(stack);
            // Sneaking rotates in the opposite direction
            float amount = player.m_6144_() ? -STEP_DEGREES : STEP_DEGREES;
            // rotate returns the resulting VisualRotation, and its value on the chosen axis is
            // what the HUD shows after rounding, so a stored 22.5 displays as 23.
            VisualRotation rotation = VisualRotationManager.rotate(serverLevel, pos, axis, amount);
            // The pitch follows the same m_6144_ check as the direction: 0.82 for reverse turns
            // and 1.05 for forward ones, both at volume 0.45.
            level.m_5594_(
                    null,
                    pos,
                    SoundEvents.f_12017_,
                    SoundSource.BLOCKS,
                    0.45F,
                    player.m_6144_() ? 0.82F : 1.05F
            );

            sendHud(serverPlayer, Component.m_237110_(
                    "message.sa_decor.rotation_wand.rotated",
                    axis.displayName(),
                    Math.round(rotation.get(axis))
            ));
            // CONSUME is returned only after a rotation has been applied and reported.
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The mode changes and the message is sent only when the level flag is clear and the
        // player is a ServerPlayer; otherwise the stack is handed back unchanged.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Sneaking resets the mode to yaw, otherwise cycle to the next axis
            VisualRotationAxis nextAxis;
            if (player.m_6144_()) {
                nextAxis = VisualRotationAxis.YAW;
            } else {
                nextAxis = getAxis(stack).next();
            }
            // The new axis id is written into the stack's tag, where later getAxis calls from
            // block use and the tooltip read it.
            setAxis(stack, nextAxis);

            sendHud(serverPlayer, Component.m_237110_(
                    "message.sa_decor.rotation_wand.mode",
                    nextAxis.displayName()
            ));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237110_(
                "tooltip.sa_decor.rotation_wand.mode",
                getAxis(stack).displayName()
        ).m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.rotation_wand.use").m_130940_(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.rotation_wand.shift_use").m_130940_(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.rotation_wand.left_click").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * A null stack, one for which m_41619_ is true, or one without tag data all fall back to YAW,
     * so a fresh wand starts in yaw mode. Otherwise the stored int is mapped through
     * VisualRotationAxis.byId.
     */
    public static VisualRotationAxis getAxis(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return VisualRotationAxis.YAW;
        }
        return VisualRotationAxis.byId(stack.m_41784_().m_128451_(AXIS_TAG));
    }

    private static void setAxis(ItemStack stack, VisualRotationAxis axis) {
        stack.m_41784_().m_128405_(AXIS_TAG, axis.id());
    }

    private static void sendHud(ServerPlayer player, Component message) {
        // Every HUD message from this item passes 35 to the packet alongside the text.
        SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 35));
    }
}
