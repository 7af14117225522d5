// Stand-in for Minecraft's NbtUtils: block states to and from NBT ({Name, Properties}).
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        if (!state.m_61147_().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : state.m_61147_()) {
                properties.m_128359_(property.m_61708_(), valueName(state, property));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.m_6940_(state.m_61143_(property));
    }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) {
            return Blocks.f_50016_.m_49966_();
        }
        // A malformed name gives air in this stub, while Minecraft's reader builds the id directly
        // and throws on it.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Optional<Holder.Reference<Block>> block = id == null ? Optional.empty() : blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (block.isEmpty()) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = block.get().m_203334_().m_49966_();
        if (tag.m_128425_("Properties", 10)) {
            CompoundTag properties = tag.m_128469_("Properties");
            for (String name : properties.m_128431_()) {
                for (Property<?> property : state.m_61147_()) {
                    if (property.m_61708_().equals(name)) {
                        // A property value that fails to parse is skipped silently here, while
                        // Minecraft's reader logs a warning for it.
                        state = withValue(state, property, properties.m_128461_(name));
                    }
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        Optional<T> parsed = property.m_6215_(value);
        return parsed.isPresent() ? state.m_61124_(property, parsed.get()) : state;
    }
}
