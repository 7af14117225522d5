/*
 * A door that is placed with both of two state properties set to false and that ignores both
 * player clicks and neighbour updates, so nothing here opens or closes it. Holding the linking
 * tool passes the click on so the tool's own handling can run.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.init.SADecorItems;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.BlockHitResult;

public class ElectronicSecurityDoorBlock extends DoorBlock {

    public ElectronicSecurityDoorBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockSetType.f_271132_);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // The parent returns null when the door cannot be placed here, and that null is passed on
        // unchanged.
        BlockState state = super.m_5573_(context);
        if (state == null) {
            return null;
        }
        // Overrides whatever the parent computed from neighbours or power for f_52727_ and
        // f_52729_.
        return state.m_61124_(f_52727_, false).m_61124_(f_52729_, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // PASS hands the click to the held linking tool instead of having the door consume it.
        if (player.m_21120_(hand).m_150930_(SADecorItems.LINKING_TOOL.get())) {
            return InteractionResult.PASS;
        }

        // The parent is never called, so a click with anything else is consumed without toggling
        // the door.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Neighbour updates are ignored, so redstone does not open or close the door.
    }
}
