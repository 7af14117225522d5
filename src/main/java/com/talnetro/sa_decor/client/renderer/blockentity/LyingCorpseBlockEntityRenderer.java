/*
 * Renders the lying corpse directly as a GeckoLib block renderer over LyingCorpseModel, overriding
 * only two settings.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.talnetro.sa_decor.client.model.LyingCorpseModel;
import com.talnetro.sa_decor.common.block.entity.LyingCorpseBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class LyingCorpseBlockEntityRenderer extends GeoBlockRenderer<LyingCorpseBlockEntity> {

    public LyingCorpseBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(new LyingCorpseModel());
    }

    /**
     * Returns false for every corpse. The distance value below is a fixed 40.
     */
    @Override
    public boolean m_5932_(LyingCorpseBlockEntity blockEntity) {
        return false;
    }

    @Override
    public int m_142163_() {
        return 40;
    }
}
