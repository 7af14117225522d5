/*
 * Two-part bed that keeps the inherited bed behaviour but draws with a normal block model and uses
 * a thin outline rotated by facing. When a half is broken, it removes the partner half itself
 * before the inherited break handling runs.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Two-block bed with custom geometry.
 */
public class MilitaryBedBlock extends BedBlock implements DecorTooltipProvider {
    /**
     * North-facing box 14 wide, lying between heights 7 and 9 and spanning the full depth, so the
     * head and the foot share the same outline.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(1.0D, 7.0D, 0.0D, 15.0D, 9.0D, 16.0D);

    public MilitaryBedBlock(DyeColor color, BlockBehaviour.Properties properties) {
        super(color, properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The partner is removed only when f_46443_ is clear; super runs in either case.
        if (!level.f_46443_) {
            BedPart part = state.m_61143_(f_49440_);
            Direction facing = state.m_61143_(f_54117_);
            // The foot's partner lies one step toward facing, and the head's partner one step the
            // opposite way. For example, a north-facing foot at z=10 pairs with the block at z=9.
            BlockPos otherPartPos = part == BedPart.FOOT
                    ? pos.m_121945_(facing)
                    : pos.m_121945_(facing.m_122424_());
            BlockState otherState = level.m_8055_(otherPartPos);
            // The partner is removed only if it is this same bed block with a bed part different
            // from this one, so an unrelated neighbour or a second foot stays in place.
            if (otherState.m_60734_() == this
                    && otherState.m_61138_(f_49440_)
                    && otherState.m_61143_(f_49440_) != part) {
                level.m_7471_(otherPartPos, false);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(f_54117_));
    }
}
