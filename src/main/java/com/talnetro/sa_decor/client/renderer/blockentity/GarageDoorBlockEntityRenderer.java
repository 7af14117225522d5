/*
 * Renders the garage door by passing each draw to a GeckoLib block renderer built on
 * GarageDoorModel, changing only the packed light. resolveDoorLight samples five part positions of
 * the door and looks one block in front of and one block behind each. It keeps the brightest block
 * light and the brightest sky light separately. The whole model is therefore lit by its best-lit
 * surroundings rather than by the light at its origin alone.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.client.model.GarageDoorModel;
import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.entity.GarageDoorBlockEntity;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public final class GarageDoorBlockEntityRenderer implements BlockEntityRenderer<GarageDoorBlockEntity> {

    private static final int RENDER_DISTANCE = 96;
    /**
     * Each pair is passed as the two offsets to GarageDoorBlock.getPartPos, together with the
     * door's origin and facing.
     */
    private static final int[][] LIGHT_SAMPLE_PARTS = new int[][] {
        {2, 0},
        {2, 2},
        {2, 3},
        {0, 3},
        {4, 3}
    };

    private final GeoBlockRenderer<GarageDoorBlockEntity> delegate;

    public GarageDoorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.delegate = new GeoBlockRenderer<>(new GarageDoorModel());
    }

    @Override
    public void m_6922_(GarageDoorBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        delegate.m_6922_(blockEntity, partialTick, poseStack, bufferSource, resolveDoorLight(blockEntity, packedLight), packedOverlay);
    }

    private static int resolveDoorLight(GarageDoorBlockEntity blockEntity, int fallbackLight) {
        Level level = blockEntity.m_58904_();
        BlockState state = blockEntity.m_58900_();
        // Without a level, or with a state from another block, there is no facing to read, so the
        // incoming light is returned unchanged.
        if (level == null || !(state.m_60734_() instanceof GarageDoorBlock)) {
            return fallbackLight;
        }

        Direction facing = state.m_61143_(GarageDoorBlock.FACING);
        Direction outward = facing.m_122424_();
        // The incoming light seeds both maxima, so the result is never darker than the default on
        // either channel.
        int blockLight = LightTexture.m_109883_(fallbackLight);
        int skyLight = LightTexture.m_109894_(fallbackLight);
        for (int[] samplePart : LIGHT_SAMPLE_PARTS) {
            BlockPos slotPos = GarageDoorBlock.getPartPos(blockEntity.m_58899_(), facing, samplePart[0], samplePart[1]);
            int frontLight = LevelRenderer.m_109541_(level, slotPos.m_121945_(facing));
            int outwardLight = LevelRenderer.m_109541_(level, slotPos.m_121945_(outward));
            // The two channels are maximised independently. Block 12 from one sample and sky 15
            // from another combine to block 12, sky 15, even if no single sample had both.
            blockLight = Math.max(blockLight, Math.max(LightTexture.m_109883_(frontLight), LightTexture.m_109883_(outwardLight)));
            skyLight = Math.max(skyLight, Math.max(LightTexture.m_109894_(frontLight), LightTexture.m_109894_(outwardLight)));
        }
        return LightTexture.m_109885_(blockLight, skyLight);
    }

    /**
     * Returns false for every door. The distance below is the fixed RENDER_DISTANCE of 96.
     */
    @Override
    public boolean m_5932_(GarageDoorBlockEntity blockEntity) {
        return false;
    }

    @Override
    public int m_142163_() {
        return RENDER_DISTANCE;
    }
}
