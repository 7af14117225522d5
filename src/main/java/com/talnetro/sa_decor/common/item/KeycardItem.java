/*
 * Stores a keycard's access id, reader and target coordinates, dimension id and owner name in the
 * stack's tag. The item passes clicks on a keycard reader to KeycardReaderBlock. A card is
 * programmed through program, and setAccessId can change or clear only its id. Other readers fall
 * back to "" or null when data is missing, and the tooltip shows the location details only when
 * advanced tooltips are on.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.block.KeycardReaderBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class KeycardItem extends PlaceableLooseItem {
    private static final String ACCESS_ID_TAG = "SAAccessId";
    private static final String READER_X_TAG = "SAReaderX";
    private static final String READER_Y_TAG = "SAReaderY";
    private static final String READER_Z_TAG = "SAReaderZ";
    private static final String TARGET_X_TAG = "SATargetX";
    private static final String TARGET_Y_TAG = "SATargetY";
    private static final String TARGET_Z_TAG = "SATargetZ";
    private static final String DIMENSION_TAG = "SADimension";
    private static final String OWNER_NAME_TAG = "SAOwnerName";

    public KeycardItem(Item.Properties properties) {
        super(properties, SADecorBlocks.LOOSE_KEYCARD);
    }

    public static boolean hasAccessId(ItemStack stack) {
        // All three guards run before the tag is read, so an empty or untagged stack is never
        // dereferenced. A whitespace-only id counts as no id.
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_() != null && !stack.m_41783_().m_128461_(ACCESS_ID_TAG).isBlank();
    }

    public static String getAccessId(ItemStack stack) {
        if (!hasAccessId(stack)) {
            return "";
        }

        return stack.m_41783_().m_128461_(ACCESS_ID_TAG);
    }

    /**
     * A blank or null id removes only the access id. The reader, target, dimension and owner
     * values stay, but the card then reports itself as blank.
     */
    public static void setAccessId(ItemStack stack, String accessId) {
        if (stack.m_41619_()) {
            return;
        }

        if (accessId == null || accessId.isBlank()) {
            if (stack.m_41782_() && stack.m_41783_() != null) {
                stack.m_41783_().m_128473_(ACCESS_ID_TAG);
            }
            return;
        }

        stack.m_41784_().m_128359_(ACCESS_ID_TAG, accessId);
    }

    /**
     * This overload stores an empty owner name, so the owner tooltip line is skipped for these
     * cards.
     */
    public static void program(ItemStack stack, String accessId, BlockPos readerPos, BlockPos targetPos, String dimensionId) {
        program(stack, accessId, readerPos, targetPos, dimensionId, "");
    }

    /**
     * A blank id returns before anything is written, so all fields are written together or none
     * are. readerPos and targetPos must not be null, because their coordinates are read without a
     * check.
     */
    public static void program(ItemStack stack, String accessId, BlockPos readerPos, BlockPos targetPos, String dimensionId, String ownerName) {
        if (stack.m_41619_() || accessId == null || accessId.isBlank()) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(ACCESS_ID_TAG, accessId);
        // Each coordinate is kept as a separate int tag, three per position, and the getters below
        // rebuild them.
        tag.m_128405_(READER_X_TAG, readerPos.m_123341_());
        tag.m_128405_(READER_Y_TAG, readerPos.m_123342_());
        tag.m_128405_(READER_Z_TAG, readerPos.m_123343_());
        tag.m_128405_(TARGET_X_TAG, targetPos.m_123341_());
        tag.m_128405_(TARGET_Y_TAG, targetPos.m_123342_());
        tag.m_128405_(TARGET_Z_TAG, targetPos.m_123343_());
        // A null dimension or owner is stored as "", and the tooltip treats a blank value as
        // absent.
        tag.m_128359_(DIMENSION_TAG, dimensionId == null ? "" : dimensionId);
        tag.m_128359_(OWNER_NAME_TAG, ownerName == null ? "" : ownerName);
    }

    public static String getOwnerName(ItemStack stack) {
        if (!stack.m_41782_() || stack.m_41783_() == null) {
            return "";
        }

        return stack.m_41783_().m_128461_(OWNER_NAME_TAG);
    }

    @Nullable
    public static BlockPos getReaderPos(ItemStack stack) {
        // Only the X key is checked; a tag that has X but lacks Y or Z reads those as 0.
        if (!stack.m_41782_() || stack.m_41783_() == null || !stack.m_41783_().m_128441_(READER_X_TAG)) {
            return null;
        }

        CompoundTag tag = stack.m_41783_();
        // The position is rebuilt as a new BlockPos on every call, so callers may keep or change
        // it freely.
        return new BlockPos(tag.m_128451_(READER_X_TAG), tag.m_128451_(READER_Y_TAG), tag.m_128451_(READER_Z_TAG));
    }

    @Nullable
    public static BlockPos getTargetPos(ItemStack stack) {
        if (!stack.m_41782_() || stack.m_41783_() == null || !stack.m_41783_().m_128441_(TARGET_X_TAG)) {
            return null;
        }

        CompoundTag tag = stack.m_41783_();
        return new BlockPos(tag.m_128451_(TARGET_X_TAG), tag.m_128451_(TARGET_Y_TAG), tag.m_128451_(TARGET_Z_TAG));
    }

    /**
     * This returns "" for an untagged stack or one that was never given a dimension.
     */
    public static String getDimensionId(ItemStack stack) {
        if (!stack.m_41782_() || stack.m_41783_() == null) {
            return "";
        }

        return stack.m_41783_().m_128461_(DIMENSION_TAG);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // The clicked block is checked first. Only a reader takes the keycard path; any other
        // block falls through to the parent's use handling.
        if (context.m_43725_().m_8055_(context.m_8083_()).m_60734_() instanceof KeycardReaderBlock) {
            // Without a player there is nobody to pass to the reader, so the click is passed on
            // with no effect.
            if (context.m_43723_() == null) {
                return InteractionResult.PASS;
            }
            // The reader block receives the level, position, player, hand and the held stack, and
            // its result is returned unchanged.
            return KeycardReaderBlock.interactWithKeycard(context.m_43725_(), context.m_8083_(), context.m_43723_(), context.m_43724_(), context.m_43722_());
        }

        return super.m_6225_(context);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        if (!hasAccessId(stack)) {
            tooltip.add(Component.m_237115_("tooltip.sa_decor.keycard.blank").m_130940_(ChatFormatting.GRAY));
            return;
        }

        tooltip.add(Component.m_237115_("tooltip.sa_decor.keycard.programmed").m_130940_(ChatFormatting.GREEN));
        // The id is shown through KeycardAccessSavedData.displayId, which is a different formatter
        // from the one the mechanical key uses.
        tooltip.add(Component.m_237110_("tooltip.sa_decor.keycard.access_id", KeycardAccessSavedData.displayId(getAccessId(stack)))
                .m_130940_(ChatFormatting.AQUA));

        // Every line below needs advanced tooltips, and each one is skipped on its own when its
        // value is blank or null.
        if (flag.m_7050_()) {
            String ownerName = getOwnerName(stack);
            if (!ownerName.isBlank()) {
                tooltip.add(Component.m_237110_("tooltip.sa_decor.keycard.owner", ownerName)
                        .m_130940_(ChatFormatting.GRAY));
            }

            BlockPos readerPos = getReaderPos(stack);
            if (readerPos != null) {
                tooltip.add(Component.m_237110_("tooltip.sa_decor.keycard.reader_pos", readerPos.m_123341_(), readerPos.m_123342_(), readerPos.m_123343_())
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }

            BlockPos targetPos = getTargetPos(stack);
            if (targetPos != null) {
                tooltip.add(Component.m_237110_("tooltip.sa_decor.keycard.target_pos", targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_())
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }

            String dimensionId = getDimensionId(stack);
            if (!dimensionId.isBlank()) {
                tooltip.add(Component.m_237110_("tooltip.sa_decor.keycard.dimension", dimensionId)
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }
}
