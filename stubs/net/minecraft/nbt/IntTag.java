// Stand-in for Minecraft's IntTag: an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag m_128679_(int value) {
        // Always allocates; Minecraft caches instances for small values.
        return new IntTag(value);
    }

    @Override
    public Number m_7741_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public String m_7916_() {
        return value + "";
    }
}
