// Stand-in for Minecraft's LootItemFunction: changes a rolled item stack.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    JsonObject toJson();

    static LootItemFunction fromJson(JsonObject json) {
        String function = json.get("function").getAsString();
        // Only set_count is read here; the many other Minecraft functions throw in this stub.
        if (function.equals("minecraft:set_count") || function.equals("set_count")) {
            boolean add = json.has("add") && json.get("add").getAsBoolean();
            return SetItemCountFunction.m_165414_(NumberProvider.fromJson(json.get("count")), add).m_7453_();
        }
        throw new IllegalArgumentException("Unsupported loot function " + function);
    }

    interface Builder {
        LootItemFunction m_7453_();
    }
}
