// Stand-in for Minecraft's LongTag: an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    public static LongTag m_128882_(long value) {
        // Always allocates; Minecraft caches instances for small values.
        return new LongTag(value);
    }

    @Override
    public Number m_7741_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public String m_7916_() {
        return value + "L";
    }
}
