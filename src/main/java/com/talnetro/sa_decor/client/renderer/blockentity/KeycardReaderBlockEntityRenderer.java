/*
 * Draws the keycard reader by forwarding each draw call, with its light and overlay unchanged, to
 * a GeckoLib block renderer built around KeycardReaderModel.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.client.model.KeycardReaderModel;
import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class KeycardReaderBlockEntityRenderer implements BlockEntityRenderer<KeycardReaderBlockEntity> {

    /**
     * Created once in the constructor and reused for every reader this renderer draws. The
     * provider context is not otherwise used.
     */
    private final GeoBlockRenderer<KeycardReaderBlockEntity> delegate;

    public KeycardReaderBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.delegate = new GeoBlockRenderer<>(new KeycardReaderModel());
    }

    /**
     * Adds nothing of its own, so changes to the reader's look belong in the model or the
     * delegate.
     */
    @Override
    public void m_6922_(KeycardReaderBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        delegate.m_6922_(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
    }
}
