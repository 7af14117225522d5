// Stand-in for Minecraft's RecipeCategory: recipe book tab of a generated recipe.
package net.minecraft.data.recipes;

public enum RecipeCategory {
    BUILDING_BLOCKS,
    DECORATIONS,
    REDSTONE,
    TRANSPORTATION,
    TOOLS,
    COMBAT,
    FOOD,
    BREWING,
    MISC;

    /** The crafting book category written into crafting recipes. */
    String craftingBookCategory() {
        return switch (this) {
            case BUILDING_BLOCKS, DECORATIONS -> "building";
            case REDSTONE -> "redstone";
            case TOOLS, COMBAT -> "equipment";
            default -> "misc";
        };
    }
}
