// Stand-in for Forge's ForgeRegistries: the Forge views of the game's registries.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = GameData.wrap(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = GameData.wrap(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<Fluid> FLUIDS = GameData.wrap(BuiltInRegistries.f_257020_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = GameData.wrap(BuiltInRegistries.f_256974_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = GameData.wrap(BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = GameData.wrap(BuiltInRegistries.f_257034_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = GameData.wrap(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = GameData.wrap(BuiltInRegistries.f_257049_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = GameData.wrap(BuiltInRegistries.f_256818_);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = GameData.wrap(BuiltInRegistries.f_256769_);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = GameData.wrap(BuiltInRegistries.f_256990_);
}
