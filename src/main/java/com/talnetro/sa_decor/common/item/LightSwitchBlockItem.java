/*
 * Lets the light switch item gather lamp positions before it is placed and pass them to a switch.
 * Sneak-clicking a linkable lamp toggles it in a list of packed positions in the stack's tag.
 * Sneak-clicking an existing switch replaces that switch's links with the stored ones, and placing
 * the item hands the same list to the new switch. Sneak-using with no block cleared the list. Only
 * the server changes data, while the client returns the matching result so the hand animates
 * without waiting.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.block.entity.LightSwitchBlockEntity;
import com.talnetro.sa_decor.common.electric.LinkedLightHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LightSwitchBlockItem extends DecorBlockItem {
    /**
     * This one list tag holds every stored lamp, each as a position packed into a long.
     */
    private static final String LINKED_LAMPS_TAG = "sa_decor_light_switch_linked_lamps";

    public LightSwitchBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        BlockState clickedState = level.m_8055_(clickedPos);
        ItemStack stack = context.m_43722_();

        // Sneaking chooses a linking action, and only when the clicked block is a lamp or a
        // switch. Any other sneak-click continues to normal placement below.
        if (player != null && player.m_6144_()) {
            if (LinkedLightHelper.isLinkableLamp(clickedState)) {
                if (!level.f_46443_) {
                    boolean selected = toggleLinkedLampOnItem(stack, clickedPos);
                    hud(player, Component.m_237110_(
                            selected ? "message.sa_decor.light_switch.item_linked" : "message.sa_decor.light_switch.item_unlinked",
                            linkedLampCount(stack)));
                }
                // The client returns success without editing, so the toggle and its HUD count
                // happen only once, on the server.
                return InteractionResult.m_19078_(level.f_46443_);
            }

            if (clickedState.m_60734_() instanceof LightSwitchBlock) {
                if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
                    // The count in the message is what the switch accepted after filtering, which
                    // can be lower than the number of stored positions.
                    int applied = applyStoredLinksToSwitch(serverLevel, clickedPos, stack);
                    hud(player, Component.m_237110_("message.sa_decor.light_switch.applied", applied));
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }

        // The links and the placement position are captured before the parent places the block.
        // Placing can shrink the held stack, and it can place against the clicked face instead of
        // at the clicked block.
        List<BlockPos> stored = readLinkedLamps(stack);
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockPos placePos = placeContext.m_8083_();
        InteractionResult result = super.m_6225_(context);

        // Links are applied only if placement succeeded on the server and the item held any. The
        // item keeps its list, so the same set can be given to more switches.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && result.m_19077_() && !stored.isEmpty()) {
            applyStoredLinksToSwitch(serverLevel, placePos, stored);
        }

        return result;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Sneak-use clears the list only when there is one. Otherwise the parent's normal use
        // runs.
        if (player.m_6144_() && hasLinkedLamps(stack)) {
            if (!level.f_46443_) {
                clearLinkedLamps(stack);
                hud(player, Component.m_237115_("message.sa_decor.light_switch.cleared"));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        return super.m_7203_(level, player, hand);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Any stored link makes the item glint, so a switch carrying links stands out from a plain
        // one.
        return hasLinkedLamps(stack) || super.m_5812_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        int linkedCount = linkedLampCount(stack);
        if (linkedCount > 0) {
            tooltip.add(Component.m_237110_("tooltip.sa_decor.light_switch.link_mode", linkedCount)
                    .m_130940_(ChatFormatting.AQUA));
        }

        // The four usage lines are shown only while Shift is held; otherwise a single hint line
        // replaces them.
        if (!Screen.m_96638_()) {
            tooltip.add(DecorTooltipStyle.shiftHint());
            return;
        }

        for (int line = 1; line <= 4; line++) {
            tooltip.add(Component.m_237115_("tooltip.sa_decor.light_switch.line" + line).m_130940_(ChatFormatting.GRAY));
        }
    }

    private static int applyStoredLinksToSwitch(ServerLevel level, BlockPos switchPos, ItemStack stack) {
        return applyStoredLinksToSwitch(level, switchPos, readLinkedLamps(stack));
    }

    /**
     * Both the block entity and the block type must match, or 0 is returned without touching
     * anything.
     */
    private static int applyStoredLinksToSwitch(ServerLevel level, BlockPos switchPos, List<BlockPos> storedLinks) {
        BlockEntity blockEntity = level.m_7702_(switchPos);
        if (!(blockEntity instanceof LightSwitchBlockEntity lightSwitch)) {
            return 0;
        }
        if (!(level.m_8055_(switchPos).m_60734_() instanceof LightSwitchBlock)) {
            return 0;
        }

        // Keep only lamps within link distance that are still linkable
        List<BlockPos> valid = storedLinks.stream()
                .filter(pos -> switchPos.m_123331_(pos) <= LinkedLightHelper.MAX_LINK_DISTANCE * LinkedLightHelper.MAX_LINK_DISTANCE)
                .filter(pos -> LinkedLightHelper.isLinkableLamp(level.m_8055_(pos)))
                .map(BlockPos::m_7949_)
                .toList();
        // This overwrites whatever links the switch had before rather than adding to them.
        lightSwitch.setLinkedLamps(valid);
        // The switch's own count after the set is returned, not the size of the filtered list.
        return lightSwitch.linkedLampCount();
    }

    private static boolean toggleLinkedLampOnItem(ItemStack stack, BlockPos lampPos) {
        // The stored list is copied into a set, which drops duplicates and keeps the order lamps
        // were picked, and is also safe to change. The reader's empty result cannot be changed.
        Set<BlockPos> linked = new LinkedHashSet<>(readLinkedLamps(stack));
        // An immutable copy is used so that a mutable clicked position matches the stored entries
        // and is safe to keep in the set.
        BlockPos immutablePos = lampPos.m_7949_();
        boolean selected;
        // Clicking a stored lamp again removes it. For example, with A and B stored, clicking B
        // leaves only A and returns false.
        if (linked.contains(immutablePos)) {
            linked.remove(immutablePos);
            selected = false;
        } else {
            linked.add(immutablePos);
            selected = true;
        }

        writeLinkedLamps(stack, linked);
        return selected;
    }

    private static List<BlockPos> readLinkedLamps(ItemStack stack) {
        // 9 = list tag type, 4 = long tag type
        CompoundTag tag = stack.m_41783_();
        // Tag type 9 marks a list tag; a missing key or any other type gives a shared empty list.
        if (tag == null || !tag.m_128425_(LINKED_LAMPS_TAG, 9)) {
            return List.of();
        }

        // Asking for long elements (type 4) gives an empty list when the stored list holds some
        // other element type.
        ListTag lamps = tag.m_128437_(LINKED_LAMPS_TAG, 4);
        List<BlockPos> result = new ArrayList<>();
        for (int index = 0; index < lamps.size(); index++) {
            Tag entry = lamps.get(index);
            // Non-long entries are skipped instead of failing, so a partly broken list still loads
            // its valid positions.
            if (entry instanceof LongTag longTag) {
                result.add(BlockPos.m_122022_(longTag.m_7046_()).m_7949_());
            }
        }
        return result;
    }

    private static void writeLinkedLamps(ItemStack stack, Iterable<BlockPos> linkedLamps) {
        ListTag lamps = new ListTag();
        for (BlockPos lampPos : linkedLamps) {
            lamps.add(LongTag.m_128882_(lampPos.m_121878_()));
        }

        // This creates a tag even when clearing; the empty branch removes the key and then drops
        // the tag again if it is left empty.
        CompoundTag tag = stack.m_41784_();
        if (lamps.isEmpty()) {
            tag.m_128473_(LINKED_LAMPS_TAG);
            // The tag is dropped only when nothing else is on it, so other data on the stack
            // survives an empty write.
            if (tag.m_128456_()) {
                stack.m_41751_(null);
            }
            return;
        }

        tag.m_128365_(LINKED_LAMPS_TAG, lamps);
    }

    private static boolean hasLinkedLamps(ItemStack stack) {
        return linkedLampCount(stack) > 0;
    }

    /**
     * The whole list is decoded on every call, and the tooltip, glint and HUD messages all rely on
     * this.
     */
    private static int linkedLampCount(ItemStack stack) {
        return readLinkedLamps(stack).size();
    }

    /**
     * This does nothing on an untagged stack and, unlike writeLinkedLamps, never creates a tag.
     */
    private static void clearLinkedLamps(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(LINKED_LAMPS_TAG);
            if (tag.m_128456_()) {
                stack.m_41751_(null);
            }
        }
    }

    private static void hud(Player player, Component message) {
        // Passing true shows the message above the hotbar instead of in chat.
        player.m_5661_(message, true);
    }
}
