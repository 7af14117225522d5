/*
 * A mixin on GeckoLib's GeoBlockRenderer, with remap off so target names skip mapping lookup; it
 * adds nothing, so rendering is unchanged.
 */
package com.talnetro.sa_decor.mixin;

import org.spongepowered.asm.mixin.Mixin;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

@Mixin(value = GeoBlockRenderer.class, remap = false)
public abstract class GeoBlockRendererLyingCorpseRotationMixin {
}
