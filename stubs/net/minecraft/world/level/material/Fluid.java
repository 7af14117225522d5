// Stand-in for Minecraft's Fluid: a fluid type with its source state and the block it stands in.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState defaultState;
    private final Supplier<BlockState> legacyBlock;
    private final Supplier<Item> bucket;

    public Fluid(Supplier<BlockState> legacyBlock, Supplier<Item> bucket) {
        this.legacyBlock = legacyBlock;
        this.bucket = bucket;
        this.defaultState = new FluidState(this);
    }

    /**
     * This is always the one state made in the constructor; Minecraft fluids also have states with
     * level and falling properties.
     */
    public final FluidState m_76145_() {
        return defaultState;
    }

    public Item m_6859_() {
        return bucket.get();
    }

    public boolean m_6212_(Fluid other) {
        return other == this;
    }

    public Holder.Reference<Fluid> m_205069_() {
        return BuiltInRegistries.f_257020_.holderOf(this);
    }

    BlockState legacyBlock() {
        return legacyBlock.get();
    }
}
