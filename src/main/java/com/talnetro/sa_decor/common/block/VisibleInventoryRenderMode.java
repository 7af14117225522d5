/*
 * Three ways stored items can be laid out when they are displayed.
 */
package com.talnetro.sa_decor.common.block;

public enum VisibleInventoryRenderMode {
    STABLE_RANDOM,
    ORDERED,
    GROUP_ROWS_BY_ITEM
}
