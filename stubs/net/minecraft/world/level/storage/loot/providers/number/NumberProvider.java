// Stand-in for Minecraft's NumberProvider: a number rolled for a loot pool or function.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    float m_142688_(LootContext context);

    default int m_142683_(LootContext context) {
        return Math.round(this.m_142688_(context));
    }

    JsonElement toJson();

    static NumberProvider fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return ConstantValue.m_165692_(json.getAsFloat());
        }
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? object.get("type").getAsString() : "minecraft:uniform";
        if (type.equals("minecraft:constant") || type.equals("constant")) {
            return ConstantValue.m_165692_(object.get("value").getAsFloat());
        }
        // Every type but constant is read as uniform with fixed bounds, unlike Minecraft.
        return UniformGenerator.m_165780_(fromJson(object.get("min")).m_142688_(null), fromJson(object.get("max")).m_142688_(null));
    }
}
