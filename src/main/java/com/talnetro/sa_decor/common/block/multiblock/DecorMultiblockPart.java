/*
 * Lists the cells a decorative multiblock can fill, each with its saved name, its offset from the
 * controller cell counted right, up and back, and whether it is the controller. The constants form
 * groups, and each group's controller sits at offset 0,0,0.
 */
package com.talnetro.sa_decor.common.block.multiblock;

import net.minecraft.util.StringRepresentable;

public enum DecorMultiblockPart implements StringRepresentable {
    /**
     * Three constants are flagged as controller: LOWER_LEFT_FRONT, LOWER_LEFT and LOWER, each at
     * 0,0,0. Offsets are shared across groups (LOWER_RIGHT_FRONT, LOWER_RIGHT and LOWER_MIDDLE are
     * all at 1,0,0), so an offset alone does not identify a part.
     */
    LOWER_LEFT_FRONT("lower_left_front", 0, 0, 0, true),
    LOWER_RIGHT_FRONT("lower_right_front", 1, 0, 0, false),
    UPPER_LEFT_FRONT("upper_left_front", 0, 1, 0, false),
    UPPER_RIGHT_FRONT("upper_right_front", 1, 1, 0, false),
    LOWER_LEFT_BACK("lower_left_back", 0, 0, 1, false),
    LOWER_RIGHT_BACK("lower_right_back", 1, 0, 1, false),
    UPPER_LEFT_BACK("upper_left_back", 0, 1, 1, false),
    UPPER_RIGHT_BACK("upper_right_back", 1, 1, 1, false),
    LOWER_LEFT("lower_left", 0, 0, 0, true),
    LOWER_RIGHT("lower_right", 1, 0, 0, false),
    MIDDLE_LEFT("middle_left", 0, 1, 0, false),
    MIDDLE_RIGHT("middle_right", 1, 1, 0, false),
    UPPER_LEFT("upper_left", 0, 2, 0, false),
    UPPER_RIGHT("upper_right", 1, 2, 0, false),
    LOWER_MIDDLE("lower_middle", 1, 0, 0, false),
    LOWER_RIGHT_WIDE("lower_right_wide", 2, 0, 0, false),
    MIDDLE_MIDDLE("middle_middle", 1, 1, 0, false),
    MIDDLE_RIGHT_WIDE("middle_right_wide", 2, 1, 0, false),
    UPPER_MIDDLE("upper_middle", 1, 2, 0, false),
    UPPER_RIGHT_WIDE("upper_right_wide", 2, 2, 0, false),
    LOWER("lower", 0, 0, 0, true),
    UPPER("upper", 0, 1, 0, false);

    private final String name;
    /**
     * Offsets are non-negative cell counts: right runs 0 to 2, up 0 to 2 and back 0 to 1 across
     * all constants.
     */
    private final int rightIndex;
    private final int upIndex;
    private final int backIndex;
    private final boolean controller;

    DecorMultiblockPart(String name, int rightIndex, int upIndex, int backIndex, boolean controller) {
        this.name = name;
        this.rightIndex = rightIndex;
        this.upIndex = upIndex;
        this.backIndex = backIndex;
        this.controller = controller;
    }

    /**
     * Returns the lowercase name, which is the value stored for this part as a block state
     * property, so renaming it changes how saved states are read.
     */
    @Override
    public String m_7912_() {
        return this.name;
    }

    public int rightIndex() {
        return this.rightIndex;
    }

    public int upIndex() {
        return this.upIndex;
    }

    public int backIndex() {
        return this.backIndex;
    }

    public boolean isController() {
        return this.controller;
    }
}
