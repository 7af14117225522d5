/*
 * Builds the gas barrel item's tooltip by reading the fluid saved under the item's
 * BlockEntityTag/Tank compound. When there is no tag, no Tank compound, or the decoded fluid is
 * empty, it shows one grey line with the configured capacity. Otherwise it adds a yellow line with
 * the fluid's name and a grey line with the stored amount over that same capacity.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.entity.GasBarrelBlockEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fluids.FluidStack;

public class GasBarrelBlockItem extends DecorBlockItem {
    public GasBarrelBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The base tooltip lines come first, so the fluid lines always appear below them.
        super.m_7373_(stack, level, tooltip, flag);

        // 10 = compound tag type
        CompoundTag tag = stack.m_41783_();
        // Both the missing-tag and wrong-type cases end here; a BlockEntityTag that is not a
        // compound counts as empty.
        if (tag == null || !tag.m_128425_("BlockEntityTag", 10)) {
            tooltip.add(Component.m_237110_("tooltip.sa_decor.gas_barrel.empty", GasBarrelBlockEntity.getConfiguredCapacityMb())
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }

        CompoundTag blockEntityTag = tag.m_128469_("BlockEntityTag");
        // A barrel tag without a Tank compound is shown the same as an unfilled barrel.
        if (!blockEntityTag.m_128425_("Tank", 10)) {
            tooltip.add(Component.m_237110_("tooltip.sa_decor.gas_barrel.empty", GasBarrelBlockEntity.getConfiguredCapacityMb())
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }

        FluidStack fluidStack = FluidStack.loadFluidStackFromNBT(blockEntityTag.m_128469_("Tank"));
        // The stack is decoded first and then tested, so a Tank compound that decodes to an empty
        // fluid stack still shows the empty line.
        if (fluidStack.isEmpty()) {
            tooltip.add(Component.m_237110_("tooltip.sa_decor.gas_barrel.empty", GasBarrelBlockEntity.getConfiguredCapacityMb())
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }

        tooltip.add(Component.m_237110_("tooltip.sa_decor.gas_barrel.liquid", fluidStack.getDisplayName()).m_130940_(ChatFormatting.YELLOW));
        // The amount and capacity are passed as two translation arguments. For example, 500 stored
        // with a configured capacity of 4000 fills the "amount" line with 500 and 4000.
        tooltip.add(Component.m_237110_("tooltip.sa_decor.gas_barrel.amount", fluidStack.getAmount(), GasBarrelBlockEntity.getConfiguredCapacityMb())
                .m_130940_(ChatFormatting.GRAY));
    }
}
