/*
 * A mixin aimed at BlockEntityRenderDispatcher that has no injections or members, so it leaves the
 * dispatcher's behavior unchanged.
 */
package com.talnetro.sa_decor.mixin;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;

@Mixin({BlockEntityRenderDispatcher.class})
public abstract class BlockEntityRenderDispatcherMixin {
}
