// Stand-in for Minecraft's EntityDataSerializer: the value type of a synced entity data slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T m_7020_(T value);
}
