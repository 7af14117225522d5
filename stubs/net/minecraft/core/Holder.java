// Stand-in for Minecraft's Holder: a reference to a value registered in a registry.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    boolean m_203656_(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        public Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return registry.isInTag(tag, value);
        }
    }
}
