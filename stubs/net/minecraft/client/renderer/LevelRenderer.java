// Stand-in for Minecraft's LevelRenderer: light lookup for rendering; redrawing and outlines are no-ops.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    private static final int SKY_LIGHT = 15;

    /**
     * Sky light is fixed at 15 and block light is the block's own emission, not the level's light
     * as in Minecraft.
     */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return LightTexture.m_109885_(state.m_60791_(), SKY_LIGHT);
    }

    public static void m_109646_(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green,
            float blue, float alpha) {
    }

    public void m_109494_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }
}
