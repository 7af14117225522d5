/*
 * Gives the anchor a model and a StructureAccessAnchorBlockEntity. A ticker is registered on the
 * server only, so the block entity's serverTick runs there, and clients get no ticker.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.StructureAccessAnchorBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

// Marker block saved into structures; once placed elsewhere its block entity applies the structure's access setup.
public class StructureAccessAnchorBlock extends BaseEntityBlock {
    public StructureAccessAnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new StructureAccessAnchorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Returning null means the client never ticks the anchor. On the server the helper
        // supplies serverTick only if the type matches STRUCTURE_ACCESS_ANCHOR.
        if (level.f_46443_) {
            return null;
        }
        return m_152132_(blockEntityType, SADecorBlockEntities.STRUCTURE_ACCESS_ANCHOR.get(), StructureAccessAnchorBlockEntity::serverTick);
    }
}
