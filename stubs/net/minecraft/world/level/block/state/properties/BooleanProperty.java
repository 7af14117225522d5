// Stand-in for Minecraft's BooleanProperty: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

import com.google.common.collect.ImmutableSet;
import java.util.Collection;
import java.util.Optional;

public class BooleanProperty extends Property<Boolean> {
    private final ImmutableSet<Boolean> values = ImmutableSet.of(true, false);

    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public Collection<Boolean> m_6908_() {
        return values;
    }

    @Override
    public String m_6940_(Boolean value) {
        return value.toString();
    }

    @Override
    public Optional<Boolean> m_6215_(String value) {
        if ("true".equals(value) || "false".equals(value)) {
            return Optional.of(Boolean.valueOf(value));
        }
        return Optional.empty();
    }
}
