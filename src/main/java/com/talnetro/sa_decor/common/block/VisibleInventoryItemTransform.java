/*
 * Position, scale and x, y and z rotation for one displayed inventory item.
 */
package com.talnetro.sa_decor.common.block;

public record VisibleInventoryItemTransform(
        double x,
        double y,
        double z,
        float scale,
        float xRot,
        float yRot,
        float zRot
) {
}
