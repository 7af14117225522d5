/*
 * Names the two menu layouts a decor container can open with: a 3x3 grid or chest-style rows.
 */
package com.talnetro.sa_decor.common.block;

public enum DecorContainerMenuType {
    DROPPER_3X3,
    CHEST_ROWS
}
