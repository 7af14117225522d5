// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container block entity that may still hold a loot table to unpack.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceLocation f_59605_;
    protected long f_59606_;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract NonNullList<ItemStack> m_7086_();

    protected abstract void m_6520_(NonNullList<ItemStack> items);

    protected boolean m_59631_(CompoundTag tag) {
        if (tag.m_128425_("LootTable", 8)) {
            this.f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
            this.f_59606_ = tag.m_128454_("LootTableSeed");
            return true;
        }
        return false;
    }

    protected boolean m_59634_(CompoundTag tag) {
        if (f_59605_ == null) {
            return false;
        }
        tag.m_128359_("LootTable", f_59605_.toString());
        if (f_59606_ != 0L) {
            tag.m_128356_("LootTableSeed", f_59606_);
        }
        return true;
    }

    public void m_59640_(Player player) {
        if (f_59605_ == null || !(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        LootTable table = serverLevel.m_7654_().m_278653_().m_278676_(f_59605_);
        this.f_59605_ = null;
        LootParams params = new LootParams.Builder(serverLevel)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(f_58858_))
                .m_287235_(LootContextParamSets.f_81411_);
        java.util.Random random = new java.util.Random(f_59606_);
        NonNullList<ItemStack> items = m_7086_();
        // Each looted stack goes whole into a random empty slot picked with java.util.Random, and
        // further stacks are dropped once no slot is empty; Minecraft's LootTable.fill instead
        // shuffles and may split stacks across slots, and it also applies the opening player's
        // luck, which this stub ignores.
        for (ItemStack stack : table.m_287195_(params)) {
            java.util.List<Integer> empty = new java.util.ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).m_41619_()) {
                    empty.add(i);
                }
            }
            if (empty.isEmpty()) {
                break;
            }
            items.set(empty.get(random.nextInt(empty.size())), stack);
        }
        this.m_6596_();
    }

    @Override
    public boolean m_7983_() {
        m_59640_(null);
        for (ItemStack stack : m_7086_()) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        m_59640_(null);
        return m_7086_().get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        m_59640_(null);
        ItemStack removed = ContainerHelper.m_18969_(m_7086_(), slot, amount);
        if (!removed.m_41619_()) {
            this.m_6596_();
        }
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        m_59640_(null);
        return ContainerHelper.m_18966_(m_7086_(), slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        m_59640_(null);
        m_7086_().set(slot, stack);
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        this.m_6596_();
    }

    @Override
    public void m_6211_() {
        m_7086_().clear();
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        if (f_59605_ != null && player.m_5833_()) {
            return null;
        }
        m_59640_(inventory.f_35978_);
        return m_6555_(containerId, inventory);
    }
}
