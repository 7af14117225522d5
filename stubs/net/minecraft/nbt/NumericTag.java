// Stand-in for Minecraft's NumericTag: the base of NBT numbers.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7741_();

    public long m_7046_() {
        return m_7741_().longValue();
    }

    public int m_7047_() {
        return m_7741_().intValue();
    }

    public byte m_7063_() {
        return m_7741_().byteValue();
    }

    public double m_7061_() {
        return m_7741_().doubleValue();
    }

    public float m_7057_() {
        return m_7741_().floatValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return m_7916_();
    }

    @Override
    public boolean equals(Object o) {
        // Boxed equals makes NaN match NaN and 0.0 differ from -0.0; Minecraft's == does the
        // opposite.
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7741_().equals(m_7741_());
    }

    @Override
    public int hashCode() {
        return m_7741_().hashCode();
    }
}
