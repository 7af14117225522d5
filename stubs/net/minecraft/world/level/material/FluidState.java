// Stand-in for Minecraft's FluidState: the fluid at a position (here always a full source, or empty).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid m_76152_() {
        return fluid;
    }

    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }

    /**
     * True for every non-empty fluid; Minecraft asks the fluid type, which answers false for
     * flowing states.
     */
    public boolean m_76170_() {
        return !m_76178_();
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return BuiltInRegistries.f_257020_.isInTag(tag, fluid);
    }

    public BlockState m_76188_() {
        return fluid.legacyBlock();
    }

    @Override
    public String toString() {
        return "FluidState{" + BuiltInRegistries.f_257020_.m_7981_(fluid) + "}";
    }
}
