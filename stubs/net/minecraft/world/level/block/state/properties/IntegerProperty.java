// Stand-in for Minecraft's IntegerProperty: an integer range block state property.
package net.minecraft.world.level.block.state.properties;

import com.google.common.collect.ImmutableSet;
import java.util.Collection;
import java.util.Optional;

public class IntegerProperty extends Property<Integer> {
    private final ImmutableSet<Integer> values;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) {
            throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
        }
        ImmutableSet.Builder<Integer> builder = ImmutableSet.builder();
        for (int i = min; i <= max; i++) {
            builder.add(i);
        }
        this.values = builder.build();
    }

    public static IntegerProperty m_61631_(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> m_6908_() {
        return values;
    }

    @Override
    public String m_6940_(Integer value) {
        return value.toString();
    }

    @Override
    public Optional<Integer> m_6215_(String value) {
        try {
            Integer parsed = Integer.valueOf(value);
            return values.contains(parsed) ? Optional.of(parsed) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
