// Stand-in for Minecraft's Tag: an NBT value with its type id, copy and SNBT text.
package net.minecraft.nbt;

public interface Tag {
    byte f_178203_ = 10;

    byte m_7060_();

    Tag m_6426_();

    String m_7916_();
}
