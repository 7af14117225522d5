/*
 * Stores and reads a mechanical key's access id and owner name in the stack's tag, and renders
 * them in its tooltip. Other code programs a key through program and clears it through reset.
 * hasAccessId decides whether a key counts as blank: a key with an owner name but a blank id is
 * still blank. The tag key names here differ from the keycard's, so the two items never read each
 * other's data.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class KeyItem extends PlaceableLooseItem {
    /**
     * The tag key is read by getAccessId and written by program; renaming it orphans ids on
     * existing keys.
     */
    private static final String ACCESS_ID_TAG = "SAMechanicalAccessId";
    private static final String OWNER_NAME_TAG = "SAMechanicalOwnerName";

    public KeyItem(Item.Properties properties) {
        super(properties, SADecorBlocks.LOOSE_KEY);
    }

    public static boolean hasAccessId(ItemStack stack) {
        // Whitespace-only ids count as blank, matching the check in program.
        return !getAccessId(stack).isBlank();
    }

    public static String getAccessId(ItemStack stack) {
        // The empty-stack and missing-tag cases return "" instead of touching a tag. A present tag
        // without the key also yields "", because a missing string key reads as empty.
        if (stack.m_41619_() || !stack.m_41782_() || stack.m_41783_() == null) {
            return "";
        }

        return stack.m_41783_().m_128461_(ACCESS_ID_TAG);
    }

    /**
     * Blank or null ids are ignored, so this method can never turn a key blank. Use reset for
     * that.
     */
    public static void program(ItemStack stack, String accessId, String ownerName) {
        if (stack.m_41619_() || accessId == null || accessId.isBlank()) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(ACCESS_ID_TAG, accessId);
        // A null owner is stored as "", so getOwnerName never returns null for a programmed key.
        tag.m_128359_(OWNER_NAME_TAG, ownerName == null ? "" : ownerName);
    }

    /**
     * Only the two key fields are removed; any other data on the tag is kept.
     */
    public static void reset(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41782_() || stack.m_41783_() == null) {
            return;
        }

        CompoundTag tag = stack.m_41783_();
        tag.m_128473_(ACCESS_ID_TAG);
        tag.m_128473_(OWNER_NAME_TAG);
        // Dropping a tag left empty makes the reset key's stack match a never-programmed key,
        // rather than one with an empty compound.
        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    public static String getOwnerName(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41782_() || stack.m_41783_() == null) {
            return "";
        }

        return stack.m_41783_().m_128461_(OWNER_NAME_TAG);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // A blank key shows the blank status and a hint and stops, so none of the programmed lines
        // appear.
        if (!hasAccessId(stack)) {
            tooltip.add(Component.m_237115_("tooltip.sa_decor.key.blank").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("tooltip.sa_decor.key.blank_hint").m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }

        tooltip.add(Component.m_237115_("tooltip.sa_decor.key.programmed").m_130940_(ChatFormatting.GREEN));
        // The raw id goes through MechanicalLockManager.displayId before display instead of being
        // shown as stored.
        tooltip.add(Component.m_237110_("tooltip.sa_decor.key.access_id", MechanicalLockManager.displayId(getAccessId(stack)))
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.sa_decor.key.reset_hint").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_decor.key.copy_hint").m_130940_(ChatFormatting.DARK_GRAY));

        // The owner line is added only when advanced tooltips are on, and only if a non-blank
        // owner was saved.
        if (flag.m_7050_()) {
            String ownerName = getOwnerName(stack);
            if (!ownerName.isBlank()) {
                tooltip.add(Component.m_237110_("tooltip.sa_decor.key.owner", ownerName).m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }
}
