// Stand-in for Minecraft's CriterionTriggerInstance: an advancement criterion (here: the item a recipe unlocks by).
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public interface CriterionTriggerInstance {
    JsonObject serializeToJson();
}
