/*
 * Defines a telephone decoration that can stand on a floor or hang on a wall, but never on a
 * ceiling. Placement turns the clicked face into a FACE value plus a horizontal facing, and that
 * pair drives everything else. supportDirection works out which neighbour holds the telephone up,
 * the survival check tests that neighbour, and the neighbour-update hook removes the telephone
 * when the check fails. The shape methods pick a north-facing box by FACE and rotate it by facing,
 * while rotation and mirroring change only the facing, so a wall phone stays a wall phone.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TelephoneBlock extends HorizontalDirectionalBlock implements DecorTooltipProvider {
    /**
     * The filter drops CEILING from the allowed values, so this block only has FLOOR and WALL
     * states and no code path can produce a ceiling telephone.
     */
    public static final EnumProperty<AttachFace> FACE =
            EnumProperty.m_61594_("face", AttachFace.class, face -> face != AttachFace.CEILING);

    /**
     * Both boxes are in sixteenths of a block and describe the north-facing pose. The floor shape
     * is a flat 10 by 3 by 14 body resting on the bottom.
     */
    private static final VoxelShape FLOOR_NORTH = Block.m_49796_(3.0D, 0.0D, 1.0D, 13.0D, 3.0D, 15.0D);
    /**
     * The wall shape spans z 13 to 16, so it hugs the south edge; a north-facing wall phone is
     * supported from the south, the opposite of its facing.
     */
    private static final VoxelShape WALL_NORTH = Block.m_49796_(3.0D, 1.0D, 13.0D, 13.0D, 15.0D, 16.0D);

    public TelephoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a north-facing floor phone, and placement normally replaces it.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACE, AttachFace.FLOOR)
                .m_61124_(f_54117_, Direction.NORTH));
    }

    /// Places the telephone on the clicked wall face or floor; returns null for ceilings or unsupported spots.
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        AttachFace face;
        Direction facing;

        // Clicking the top of a block mounts on the floor and turns the phone toward the player,
        // as the tire placement does.
        if (clickedFace == Direction.UP) {
            face = AttachFace.FLOOR;
            facing = context.m_8125_().m_122424_();
        } else if (clickedFace.m_122434_().m_122479_()) {
            face = AttachFace.WALL;
            facing = clickedFace;
        } else {
            return null;
        }

        BlockState state = this.m_49966_().m_61124_(FACE, face).m_61124_(f_54117_, facing);
        // The candidate state is checked against the world before it is returned, so placing
        // against a block that cannot hold the phone fails instead of leaving a floating phone.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction supportDirection = supportDirection(state);
        BlockPos supportPos = pos.m_121945_(supportDirection);
        // The neighbour in the support direction must report a sturdy face on its side that
        // touches the telephone. For a floor phone that is the top face of the block below.
        return level.m_8055_(supportPos).m_60783_(level, supportPos, supportDirection.m_122424_());
    }

    /// Breaks the telephone when its supporting block is removed.
    @Override
    public BlockState m_7417_(
            BlockState state,
            Direction direction,
            BlockState neighborState,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos) {
        // Updates from any other side fall through to the parent, so only a change in the
        // supporting neighbour can break the phone. The survival check is repeated because the new
        // neighbour may still be sturdy.
        if (direction == supportDirection(state) && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }

        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /**
     * Gives DOWN for floor phones and the opposite of the facing for wall phones. The survival
     * check and the update hook both rely on this one rule, so they always agree.
     */
    private static Direction supportDirection(BlockState state) {
        return state.m_61143_(FACE) == AttachFace.FLOOR
                ? Direction.DOWN
                : state.m_61143_(f_54117_).m_122424_();
    }

    /// Picks the outline shape from the mounted face and rotates it to the facing.
    @Override
    public VoxelShape m_5940_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        // Only the mount face picks the base box; the facing is applied afterwards by
        // ShapeRotation.forFacing, so the two north shapes cover all eight states.
        VoxelShape base = state.m_61143_(FACE) == AttachFace.FLOOR ? FLOOR_NORTH : WALL_NORTH;
        return ShapeRotation.forFacing(base, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        // Collision reuses the outline, so the player bumps into exactly what they see selected.
        return m_5940_(state, level, pos, context);
    }

    /// Rotates the telephone state without changing its mount face.
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    /// Mirrors the telephone state without changing its mount face.
    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // The telephone always reports only the variants tooltip.
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }

    /// Register the block states used by this placeable block.
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both FACE and the inherited facing must be registered here, or the default state set in
        // the constructor and every state change above would fail.
        builder.m_61104_(FACE, f_54117_);
    }
}
