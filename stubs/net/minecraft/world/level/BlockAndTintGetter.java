// Stand-in for Minecraft's BlockAndTintGetter: block access used for tinting and lighting.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
