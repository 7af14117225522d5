// Stand-in for Minecraft's SetItemCountFunction: sets (or adds to) the count of a rolled stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction implements LootItemFunction {
    private final NumberProvider value;
    private final boolean add;

    SetItemCountFunction(NumberProvider value, boolean add) {
        this.value = value;
        this.add = add;
    }

    public static LootItemFunction.Builder m_165412_(NumberProvider value) {
        return m_165414_(value, false);
    }

    public static LootItemFunction.Builder m_165414_(NumberProvider value, boolean add) {
        return () -> new SetItemCountFunction(value, add);
    }

    public NumberProvider getValue() {
        return this.value;
    }

    public boolean isAdd() {
        return this.add;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        // No loot conditions are checked before the count is set, unlike Minecraft's conditional
        // functions.
        int count = this.value.m_142683_(context);
        stack.m_41764_(this.add ? stack.m_41613_() + count : count);
        return stack;
    }

    @Override
    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("function", "minecraft:set_count");
        object.add("count", this.value.toJson());
        object.addProperty("add", this.add);
        return object;
    }
}
