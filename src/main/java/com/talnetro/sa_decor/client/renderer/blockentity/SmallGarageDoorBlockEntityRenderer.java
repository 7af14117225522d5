/*
 * Draws the small garage door through a GeckoLib block renderer built on its model, but replaces
 * the incoming light with a value sampled around the door. For each of five part offsets it reads
 * the light at the cells on both sides of that part, and keeps the highest value of each of the
 * two light channels, starting from the incoming light. The renderer also reports a fixed view
 * distance of 80 and answers false to its one boolean query.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_decor.client.model.SmallGarageDoorModel;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.entity.SmallGarageDoorBlockEntity;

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

public final class SmallGarageDoorBlockEntityRenderer implements BlockEntityRenderer<SmallGarageDoorBlockEntity> {

    private static final int RENDER_DISTANCE = 80;
    /**
     * Each pair is passed as the two offset arguments of SmallGarageDoorBlock.getPartPos, together
     * with the door's position and facing, to find one part whose neighbours are sampled.
     */
    private static final int[][] LIGHT_SAMPLE_PARTS = {
        { 1, 0 },
        { 1, 1 },
        { 1, 2 },
        { 0, 2 },
        { 2, 2 }
    };

    /**
     * Created once per renderer instance; the context given to the constructor is not used.
     */
    private final GeoBlockRenderer<SmallGarageDoorBlockEntity> delegate = new GeoBlockRenderer<>(
        new SmallGarageDoorModel());

    public SmallGarageDoorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(SmallGarageDoorBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Only the light argument differs from what this method receives.
        this.delegate.m_6922_(
            blockEntity,
            partialTick,
            poseStack,
            bufferSource,
            resolveDoorLight(blockEntity, packedLight),
            packedOverlay);
    }

    private static int resolveDoorLight(SmallGarageDoorBlockEntity blockEntity, int fallbackLight) {
        Level level = blockEntity.m_58904_();
        BlockState state = blockEntity.m_58900_();
        // With no level, or when the state's block is not a SmallGarageDoorBlock, the incoming
        // light is returned unchanged.
        if (level == null || !(state.m_60734_() instanceof SmallGarageDoorBlock)) {
            return fallbackLight;
        }

        Direction facing = state.m_61143_(SmallGarageDoorBlock.FACING);
        // Neighbours are read on both the facing side and the opposite side of each part, so light
        // reaching either face of the door counts.
        Direction back = facing.m_122424_();
        int blockLight = LightTexture.m_109883_(fallbackLight);
        int skyLight = LightTexture.m_109894_(fallbackLight);

        // Channels only grow, so each result channel is at least as bright as the incoming one.
        // Example: incoming block 3 and sky 0, one part with block 12 in front and another with
        // sky 15 behind, gives block 12 and sky 15.
        for (int[] sample : LIGHT_SAMPLE_PARTS) {
            BlockPos partPos = SmallGarageDoorBlock.getPartPos(blockEntity.m_58899_(), facing, sample[0], sample[1]);
            int frontLight = LevelRenderer.m_109541_(level, partPos.m_121945_(facing));
            int backLight = LevelRenderer.m_109541_(level, partPos.m_121945_(back));
            blockLight = Math.max(blockLight, Math.max(LightTexture.m_109883_(frontLight), LightTexture.m_109883_(backLight)));
            skyLight = Math.max(skyLight, Math.max(LightTexture.m_109894_(frontLight), LightTexture.m_109894_(backLight)));
        }

        return LightTexture.m_109885_(blockLight, skyLight);
    }

    @Override
    public boolean m_5932_(SmallGarageDoorBlockEntity blockEntity) {
        return false;
    }

    @Override
    public int m_142163_() {
        return RENDER_DISTANCE;
    }
}
