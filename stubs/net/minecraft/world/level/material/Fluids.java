// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under minecraft: ids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Only empty and water are registered here; Minecraft also has lava and the two flowing fluids.
 */
public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid(() -> Blocks.f_50016_.m_49966_(), () -> Items.f_41852_));
    public static final Fluid f_76193_ = register("water", new Fluid(() -> Blocks.f_49990_.m_49966_(), () -> Items.f_42447_));

    private static Fluid register(String id, Fluid fluid) {
        BuiltInRegistries.f_257020_.register(new ResourceLocation("minecraft", id), fluid);
        return fluid;
    }
}
