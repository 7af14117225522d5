/*
 * Each cell carries its serialized state name and two flags for its row and column. BOTTOM_LEFT,
 * with both flags false, is the only cell for which isMaster is true.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.util.StringRepresentable;

// The four cells of the 2x2 electrical box; the bottom-left one is the master.
public enum ElectricalBoxPart implements StringRepresentable {
    BOTTOM_LEFT("bottom_left", false, false),
    BOTTOM_RIGHT("bottom_right", false, true),
    TOP_LEFT("top_left", true, false),
    TOP_RIGHT("top_right", true, true);

    private final String name;
    private final boolean top;
    private final boolean right;

    ElectricalBoxPart(String name, boolean top, boolean right) {
        this.name = name;
        this.top = top;
        this.right = right;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isRight() {
        return right;
    }

    public boolean isMaster() {
        return this == BOTTOM_LEFT;
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
