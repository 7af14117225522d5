package com.talnetro.sa_decor.common.structure;

// How a structure's access point is secured: nothing, a key (mechanical) or a keycard reader (electronic).
public enum StructureAccessMode {
    NONE,
    MECHANICAL,
    ELECTRONIC;

    // Saved as ordinal(); unknown ids fall back to NONE.
    public static StructureAccessMode byId(int id) {
        StructureAccessMode[] values = values();
        return id >= 0 && id < values.length ? values[id] : NONE;
    }
}
