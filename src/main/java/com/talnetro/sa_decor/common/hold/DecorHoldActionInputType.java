/*
 * The two inputs an action can use; DecorHoldAction defaults to KEY_F.
 */
package com.talnetro.sa_decor.common.hold;

public enum DecorHoldActionInputType {
    KEY_F,
    RIGHT_CLICK
}
