/*
 * Lists the profile shapes that FramedRoofGeometryMath.profilePixels can compute.
 */
package com.talnetro.sa_decor.common.block;

public enum FramedRoofPiece {
    STRAIGHT,
    INNER_LEFT,
    INNER_RIGHT,
    OUTER_LEFT,
    OUTER_RIGHT,
    TOP,
    TOP_SLAB,
    TOP_OUTER,
    THREE_WAY,
    FOUR_WAY
}
