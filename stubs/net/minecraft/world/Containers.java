// Stand-in for Minecraft's Containers: drops container contents into the level as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(slot));
        }
    }

    public static void m_19010_(Level level, BlockPos pos, NonNullList<ItemStack> items) {
        for (ItemStack stack : items) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
        }
    }

    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            // Real Minecraft drops random-sized parts at jittered spots with motion; here
            // full-stack parts land motionless at block centre.
            ItemStack part = stack.m_41620_(Math.max(1, Math.min(stack.m_41613_(), stack.m_41741_())));
            level.m_7967_(new ItemEntity(level, x + 0.5D, y + 0.5D, z + 0.5D, part));
        }
    }
}
