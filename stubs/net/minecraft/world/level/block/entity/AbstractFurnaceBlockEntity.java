// Stand-in for Minecraft's AbstractFurnaceBlockEntity: input, fuel and result slots; burns fuel and cooks by the level's recipes.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    private static final Map<String, Integer> FUELS = Map.of(
            "minecraft:lava_bucket", 20000, "minecraft:coal_block", 16000, "minecraft:blaze_rod", 2400,
            "minecraft:coal", 1600, "minecraft:charcoal", 1600, "minecraft:oak_planks", 300,
            "minecraft:spruce_planks", 300, "minecraft:stick", 100);
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;
    protected NonNullList<ItemStack> f_58310_ = NonNullList.m_122780_(3, ItemStack.f_41583_);
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    protected final ContainerData f_58311_ = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                case 3 -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                case 3 -> cookingTotalTime = value;
                default -> {
                }
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
            RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    // Burn time of a fuel item in ticks, from a fixed table of vanilla fuels.
    protected int m_7743_(ItemStack fuel) {
        if (fuel.m_41619_()) {
            return 0;
        }
        // Items outside these eight ids burn for 0 ticks in this stub, while Minecraft's fuel
        // table also covers logs, wool, wooden tools and more, and Forge lets an item report its
        // own burn time.
        return FUELS.getOrDefault(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(fuel.m_41720_())), 0);
    }

    private Optional<? extends AbstractCookingRecipe> recipe(Level level) {
        @SuppressWarnings("unchecked")
        RecipeType<AbstractCookingRecipe> type = (RecipeType<AbstractCookingRecipe>) recipeType;
        return level.m_7465_().m_44015_(type, this, level);
    }

    public static void m_155013_(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.litTime > 0;
        boolean changed = false;
        if (furnace.litTime > 0) {
            furnace.litTime--;
        }
        ItemStack input = furnace.f_58310_.get(0);
        ItemStack fuel = furnace.f_58310_.get(1);
        Optional<? extends AbstractCookingRecipe> recipe = input.m_41619_() ? Optional.empty() : furnace.recipe(level);
        ItemStack result = recipe.map(r -> r.m_5874_(furnace, level.m_9598_())).orElse(ItemStack.f_41583_);
        boolean canCook = !result.m_41619_() && furnace.canTakeResult(result);
        if (furnace.litTime <= 0 && canCook && !fuel.m_41619_()) {
            furnace.litTime = furnace.m_7743_(fuel);
            furnace.litDuration = furnace.litTime;
            if (furnace.litTime > 0) {
                // The fuel stack is only shrunk by one, so a lava bucket vanishes here instead of
                // leaving the empty bucket that Minecraft puts back in the fuel slot.
                fuel.m_41774_(1);
                changed = true;
            }
        }
        if (furnace.litTime > 0 && canCook) {
            furnace.cookingTotalTime = recipe.get().m_43753_();
            furnace.cookingProgress++;
            if (furnace.cookingProgress >= furnace.cookingTotalTime) {
                furnace.cookingProgress = 0;
                ItemStack output = furnace.f_58310_.get(2);
                if (output.m_41619_()) {
                    furnace.f_58310_.set(2, result.m_41777_());
                } else {
                    output.m_41769_(result.m_41613_());
                }
                input.m_41774_(1);
                changed = true;
            }
        } else if (furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        }
        if (wasLit != furnace.litTime > 0) {
            changed = true;
            if (state.m_61138_(AbstractFurnaceBlock.f_48684_)) {
                state = state.m_61124_(AbstractFurnaceBlock.f_48684_, furnace.litTime > 0);
                level.m_7731_(pos, state, 3);
            }
        }
        if (changed) {
            furnace.m_6596_();
        }
    }

    private boolean canTakeResult(ItemStack result) {
        ItemStack output = f_58310_.get(2);
        if (output.m_41619_()) {
            return true;
        }
        // Only the item is compared here; Minecraft also requires matching NBT tags before a
        // result may stack onto the output.
        if (output.m_41720_() != result.m_41720_()) {
            return false;
        }
        return output.m_41613_() + result.m_41613_() <= Math.min(m_6893_(), output.m_41741_());
    }

    @Override
    public int m_6643_() {
        return f_58310_.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : f_58310_) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return f_58310_.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(f_58310_, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(f_58310_, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        ItemStack previous = f_58310_.get(slot);
        boolean same = !stack.m_41619_() && previous.m_41720_() == stack.m_41720_();
        f_58310_.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        // Only the progress is reset here; Minecraft also recomputes cookingTotalTime when a
        // different input item arrives.
        if (slot == 0 && !same) {
            this.cookingProgress = 0;
        }
        this.m_6596_();
    }

    @Override
    public void m_6211_() {
        f_58310_.clear();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.f_58310_ = NonNullList.m_122780_(m_6643_(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, f_58310_);
        this.litTime = tag.m_128451_("BurnTime");
        this.cookingProgress = tag.m_128451_("CookTime");
        this.cookingTotalTime = tag.m_128451_("CookTimeTotal");
        // BurnDuration is read back from the tag here, whereas Minecraft recomputes litDuration
        // from the fuel slot and also loads the recipes used for experience.
        this.litDuration = tag.m_128451_("BurnDuration");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("BurnTime", litTime);
        tag.m_128405_("CookTime", cookingProgress);
        tag.m_128405_("CookTimeTotal", cookingTotalTime);
        tag.m_128405_("BurnDuration", litDuration);
        ContainerHelper.m_18973_(tag, f_58310_);
    }
}
