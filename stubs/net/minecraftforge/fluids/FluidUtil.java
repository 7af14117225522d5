// Stand-in for Forge's FluidUtil: fluid handlers of item stacks (buckets) and filling/draining a block's tank with the held item.
package net.minecraftforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public class FluidUtil {
    public static final int BUCKET_VOLUME = 1000;

    public static LazyOptional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        // Only a bucket item gets a handler in this stub, built on the spot; Forge asks the stack
        // for its fluid-handler item capability, so any item that exposes one is handled there,
        // not just buckets.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BucketItem)) {
            return LazyOptional.empty();
        }
        BucketHandler handler = new BucketHandler(stack);
        return LazyOptional.of(() -> handler);
    }

    // Empties the held item into the block's tank, or else fills the held item from it; returns whether anything moved.
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, Direction side) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return false;
        }
        IFluidHandler tank = blockEntity.getCapability(ForgeCapabilities.FLUID_HANDLER, side).orElse(null);
        ItemStack held = player.m_21120_(hand);
        ItemStack single = held.m_41777_();
        if (tank == null || single.m_41619_()) {
            return false;
        }
        single.m_41764_(1);
        IFluidHandlerItem item = getFluidHandler(single).orElse(null);
        if (item == null) {
            return false;
        }
        ItemStack result = null;
        // This stub first tries to empty the held container into the tank and fills it only if
        // that fails, and it plays no sound; Forge tries to fill the container first, then to
        // empty it, and plays the fluid's fill or empty sound.
        FluidStack offered = item.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
        if (!offered.isEmpty() && tank.fill(offered, IFluidHandler.FluidAction.SIMULATE) == offered.getAmount()) {
            tank.fill(item.drain(offered.getAmount(), IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
            result = item.getContainer();
        } else {
            for (int i = 0; i < tank.getTanks() && result == null; i++) {
                FluidStack available = tank.drain(tank.getFluidInTank(i).copy(), IFluidHandler.FluidAction.SIMULATE);
                int accepted = available.isEmpty() ? 0 : item.fill(available, IFluidHandler.FluidAction.SIMULATE);
                if (accepted > 0 && tank.drain(new FluidStack(available, accepted), IFluidHandler.FluidAction.SIMULATE).getAmount() == accepted) {
                    item.fill(tank.drain(new FluidStack(available, accepted), IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
                    result = item.getContainer();
                }
            }
        }
        if (result == null) {
            return false;
        }
        if (!player.m_150110_().f_35937_) {
            if (held.m_41613_() == 1) {
                player.m_21008_(hand, result);
            } else {
                held.m_41774_(1);
                player.m_150109_().m_36054_(result);
            }
        }
        return true;
    }

    // A bucket holds exactly one bucket volume of its fluid, or nothing.
    private static class BucketHandler implements IFluidHandlerItem {
        private ItemStack container;

        BucketHandler(ItemStack container) {
            this.container = container;
        }

        private FluidStack contents() {
            if (container.m_41720_() instanceof BucketItem bucket && bucket.getFluid() != Fluids.f_76191_) {
                return new FluidStack(bucket.getFluid(), BUCKET_VOLUME);
            }
            return FluidStack.EMPTY;
        }

        @Override
        public ItemStack getContainer() {
            return container;
        }

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return contents();
        }

        @Override
        public int getTankCapacity(int tank) {
            return BUCKET_VOLUME;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return !stack.isEmpty() && stack.getFluid().m_6859_() != Items.f_41852_;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (container.m_41613_() != 1 || resource.getAmount() < BUCKET_VOLUME || !contents().isEmpty()
                    || !container.m_150930_(Items.f_42446_) || !isFluidValid(0, resource)) {
                return 0;
            }
            if (action.execute()) {
                Fluid fluid = resource.getFluid();
                container = new ItemStack(fluid.m_6859_());
            }
            return BUCKET_VOLUME;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidStack current = contents();
            if (resource.isEmpty() || !current.isFluidEqual(resource)) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            FluidStack current = contents();
            if (container.m_41613_() != 1 || maxDrain < BUCKET_VOLUME || current.isEmpty()) {
                return FluidStack.EMPTY;
            }
            if (action.execute()) {
                container = new ItemStack(Items.f_42446_);
            }
            return current;
        }
    }
}
