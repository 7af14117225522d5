// Stand-in for Minecraft's ItemStack: an item with count, NBT tag and damage, saved to and loaded from NBT.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public ItemStack(ItemLike item, int count, CompoundTag tag) {
        this(item, count);
        // This stub keeps the third argument as the stack's tag; in Forge that argument is
        // capability data, not the item tag.
        this.tag = tag == null ? null : tag.m_6426_();
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        if (tag == null || !tag.m_128441_("id")) {
            return f_41583_;
        }
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
        if (tag.m_128425_("tag", Tag.f_178203_)) {
            stack.tag = tag.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this.m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) this.count);
        if (this.tag != null) {
            out.m_128365_("tag", this.tag.m_6426_());
        }
        return out;
    }

    public boolean m_41619_() {
        return this.item == null || this.item == Items.f_41852_ || this.count <= 0;
    }

    public Item m_41720_() {
        return this.m_41619_() ? Items.f_41852_ : this.item;
    }

    public boolean m_150930_(Item other) {
        return this.m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return BuiltInRegistries.f_257033_.isInTag(tagKey, this.m_41720_());
    }

    public int m_41613_() {
        return this.m_41619_() ? 0 : this.count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        this.count += amount;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public int m_41741_() {
        return this.m_41720_().m_41459_();
    }

    public boolean m_41753_() {
        return this.m_41741_() > 1 && (!this.m_41763_() || !this.m_41768_());
    }

    public ItemStack m_41777_() {
        if (this.m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.tag = this.tag == null ? null : this.tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) {
        ItemStack copy = this.m_41777_();
        if (!copy.m_41619_()) {
            copy.m_41764_(count);
        }
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, this.count);
        ItemStack split = this.m_255036_(taken);
        this.m_41774_(taken);
        return split;
    }

    public boolean m_41782_() {
        return !this.m_41619_() && this.tag != null && !this.tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return this.tag;
    }

    public CompoundTag m_41784_() {
        if (this.tag == null) {
            this.tag = new CompoundTag();
        }
        return this.tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag m_41737_(String key) {
        return this.tag != null && this.tag.m_128425_(key, Tag.f_178203_) ? this.tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = this.m_41784_();
        if (!root.m_128425_(key, Tag.f_178203_)) {
            root.m_128365_(key, new CompoundTag());
        }
        return root.m_128469_(key);
    }

    public void m_41749_(String key) {
        if (this.tag != null) {
            this.tag.m_128473_(key);
            if (this.tag.m_128456_()) {
                this.tag = null;
            }
        }
    }

    public boolean m_41763_() {
        return !this.m_41619_() && this.m_41720_().m_41465_() && (this.tag == null || !this.tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() {
        return this.m_41763_() && this.m_41773_() > 0;
    }

    public int m_41773_() {
        return this.tag == null ? 0 : this.tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        this.m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return this.m_41720_().m_41462_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!this.m_41763_()) {
            return;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        // Unlike Minecraft, this stub also damages on the client, ignores Unbreaking and records
        // no broken-item statistic.
        int damage = this.m_41773_() + amount;
        this.m_41721_(damage);
        if (damage >= this.m_41776_()) {
            if (onBroken != null) {
                onBroken.accept(entity);
            }
            this.m_41774_(1);
            this.m_41721_(0);
        }
    }

    public boolean m_41793_() {
        return this.tag != null && this.tag.m_128425_("Enchantments", 9) && !this.tag.m_128437_("Enchantments", Tag.f_178203_).isEmpty();
    }

    public Component m_41786_() {
        CompoundTag display = this.m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            // Minecraft stores the custom name as a JSON text component and parses it back; this
            // stub keeps and shows the plain string, as the setter below also does.
            return Component.m_237113_(display.m_128461_("Name"));
        }
        return this.m_41720_().m_7626_(this);
    }

    public ItemStack m_41714_(Component name) {
        if (name == null) {
            CompoundTag display = this.m_41737_("display");
            if (display != null) {
                display.m_128473_("Name");
            }
        } else {
            this.m_41698_("display").m_128359_("Name", name.getString());
        }
        return this;
    }

    public boolean m_41788_() {
        CompoundTag display = this.m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    // Forge's hook around useOn: a block placed by the item fires EntityPlaceEvent, and a cancelled event undoes it.
    public InteractionResult m_41661_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.f_46443_ || !(this.m_41720_() instanceof BlockItem)) {
            return this.m_41720_().m_6225_(context);
        }
        // Only a BlockItem and its one placement position are watched here; Forge records every
        // block any item changes, posts a multi-place event when several change, and restores them
        // all on cancel.
        BlockPos pos = new BlockPlaceContext(context).m_8083_();
        BlockState before = level.m_8055_(pos);
        ItemStack saved = this.m_41777_();
        InteractionResult result = this.m_41720_().m_6225_(context);
        BlockState after = level.m_8055_(pos);
        if (result.m_19077_() && !after.equals(before)) {
            BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(level, pos, after,
                    level.m_8055_(context.m_8083_()), context.m_43723_());
            if (MinecraftForge.EVENT_BUS.post(event)) {
                level.m_7731_(pos, before, 3);
                this.count = saved.count;
                this.tag = saved.tag;
                return InteractionResult.FAIL;
            }
        }
        return result;
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return this.m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) {
        return this.m_41720_().m_6880_(this, player, target, hand);
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && m_41658_(a, b);
    }

    public static boolean m_41658_(ItemStack a, ItemStack b) {
        CompoundTag ta = a.m_41619_() ? null : a.tag;
        CompoundTag tb = b.m_41619_() ? null : b.tag;
        // Here an empty tag matches a missing one; Minecraft treats a stack with an empty tag and
        // one with no tag as different.
        if (ta == null || ta.m_128456_()) {
            return tb == null || tb.m_128456_();
        }
        return ta.equals(tb);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return this.m_41613_() + " " + this.m_41720_();
    }
}
