/*
 * Registers the key_copy recipe serializer in the sa_decor namespace, attached to the mod bus
 * through register.
 */
package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.recipe.KeyCopyRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "sa_decor");

    public static final RegistryObject<RecipeSerializer<KeyCopyRecipe>> KEY_COPY =
            RECIPE_SERIALIZERS.register("key_copy", () -> new SimpleCraftingRecipeSerializer<>(KeyCopyRecipe::new));

    private SADecorRecipeSerializers() {
    }

    public static void register(IEventBus eventBus) {
        RECIPE_SERIALIZERS.register(eventBus);
    }
}
