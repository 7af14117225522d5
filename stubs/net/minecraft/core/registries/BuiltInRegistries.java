// Stand-in for Minecraft's BuiltInRegistries: the game's registries, filled when things get registered.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> f_257047_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("root")), null);

    public static final Registry<Block> f_256975_ = create(Registries.f_256747_, "air");
    public static final Registry<Item> f_257033_ = create(Registries.f_256913_, "air");
    public static final Registry<Fluid> f_257020_ = create(Registries.f_256808_, "empty");
    public static final Registry<MobEffect> f_256974_ = create(Registries.f_256929_, null);
    public static final Registry<SoundEvent> f_256894_ = create(Registries.f_256840_, null);
    public static final Registry<ParticleType<?>> f_257034_ = create(Registries.f_256890_, null);
    /**
     * Created without a default, so an unknown entity id gives null here, where Minecraft's entity
     * type registry falls back to pig.
     */
    public static final Registry<EntityType<?>> f_256780_ = create(Registries.f_256939_, null);
    public static final Registry<BlockEntityType<?>> f_257049_ = create(Registries.f_256922_, null);
    public static final Registry<MenuType<?>> f_256818_ = create(Registries.f_256798_, null);
    public static final Registry<RecipeSerializer<?>> f_256769_ = create(Registries.f_256764_, null);
    public static final Registry<RecipeType<?>> f_256990_ = create(Registries.f_256954_, null);
    public static final Registry<CreativeModeTab> f_279662_ = create(Registries.f_279569_, null);

    // Loads the vanilla content classes, which register their entries, as the game does at start-up.
    public static void loadVanillaContent() {
        String[] holders = {
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.item.crafting.ShapedRecipe",
            "net.minecraft.world.item.crafting.ShapelessRecipe",
            "net.minecraft.world.item.crafting.SmokingRecipe"
        };
        for (String name : holders) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Missing vanilla content class " + name, e);
            }
        }
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultPath) {
        Registry<T> registry = new Registry<>(key, defaultPath == null ? null : new ResourceLocation(defaultPath));
        f_257047_.register(key.m_135782_(), registry);
        return registry;
    }
}
