// Stand-in for Minecraft's FloatTag: an NBT float.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag m_128566_(float value) {
        // Always allocates; Minecraft shares one instance for zero.
        return new FloatTag(value);
    }

    @Override
    public Number m_7741_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public String m_7916_() {
        return value + "f";
    }
}
