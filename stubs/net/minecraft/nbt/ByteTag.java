// Stand-in for Minecraft's ByteTag: an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag m_128266_(byte value) {
        // Allocates a new tag on each call; Minecraft returns cached shared instances.
        return new ByteTag(value);
    }

    @Override
    public Number m_7741_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public String m_7916_() {
        return value + "b";
    }
}
