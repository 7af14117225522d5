// Stand-in for Minecraft's DataSlot: one int value a menu tracks and reports when it changes.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;

    public static DataSlot m_39403_(ContainerData data, int index) {
        return new DataSlot() {
            @Override
            public int m_6501_() {
                return data.m_6413_(index);
            }

            @Override
            public void m_6422_(int value) {
                data.m_8050_(index, value);
            }
        };
    }

    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() {
                return this.value;
            }

            @Override
            public void m_6422_(int value) {
                this.value = value;
            }
        };
    }

    public abstract int m_6501_();

    public abstract void m_6422_(int value);

    public boolean m_39409_() {
        int value = this.m_6501_();
        boolean changed = value != this.prevValue;
        this.prevValue = value;
        return changed;
    }
}
