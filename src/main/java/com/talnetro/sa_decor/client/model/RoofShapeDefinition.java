/*
 * Holds no members; the private constructor prevents instantiation outside it.
 */
package com.talnetro.sa_decor.client.model;

@Deprecated(forRemoval = false)
final class RoofShapeDefinition {
    private RoofShapeDefinition() {}
}
