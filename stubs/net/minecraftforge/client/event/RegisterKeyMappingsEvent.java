// Stand-in for Forge's RegisterKeyMappingsEvent: adds mod key mappings to the options.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping key) {
        KeyMapping[] old = options.f_92059_;
        KeyMapping[] grown = java.util.Arrays.copyOf(old, old.length + 1);
        grown[old.length] = key;
        options.f_92059_ = grown;
    }
}
