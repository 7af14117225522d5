// Stand-in for Minecraft's FinishedRecipe: a generated recipe with its id and JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface FinishedRecipe {
    void m_7917_(JsonObject json);

    ResourceLocation m_6445_();

    /** The recipe serializer id written as "type". */
    String recipeType();

    default JsonObject m_125966_() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeType());
        m_7917_(json);
        return json;
    }
}
