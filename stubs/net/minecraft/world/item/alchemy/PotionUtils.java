// Stand-in for Minecraft's PotionUtils: stores and reads the potion kind in an item stack's tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        if (potion == Potions.f_43598_) {
            stack.m_41749_("Potion");
        } else {
            // Always the minecraft namespace here, unlike the registry key.
            stack.m_41784_().m_128359_("Potion", "minecraft:" + potion.getName());
        }
        return stack;
    }

    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128441_("Potion") ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_("Potion"));
    }
}
