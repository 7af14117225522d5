/*
 * Holds named integer flags for block updates; both constants equal 2.
 */
package com.talnetro.sa_decor.common.util;

public final class DecorUpdateFlags {
    public static final int BLOCK_ENTITY_SYNC = 2;
    public static final int VISUAL = 2;

    private DecorUpdateFlags() {}
}
