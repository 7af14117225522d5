/*
 * Implements a two-by-two electrical box built from four states of one block, told apart by PART,
 * with the bottom-left part as master. The master's block entity ticks and holds the on/off flag.
 * Placement checks all four cells first, and the server then fills the other three. Clicking the
 * front of any part finds the master, toggles its block entity and copies the new ACTIVE value to
 * every part. Replacing any part with another block removes the other three. Every step finds the
 * right-hand column through rightOf, which flips with MIRRORED.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.ElectricalBoxBlockEntity;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every part has the same block, so behaviour differs per cell only through the PART, FACING and
 * MIRRORED values in its state.
 */
public class ElectricalBoxBlock extends BaseEntityBlock implements EntityBlock, DecorTooltipProvider {

    /**
     * Only horizontal values are allowed. The front is the face players click to toggle, and the
     * collision shape leaves its gap on that side.
     */
    public static final DirectionProperty FACING = DirectionProperty.m_61546_("facing", Direction.Plane.HORIZONTAL);
    /**
     * Tells which cell of the 2x2 a state is. getMasterPos derives the bottom-left position from
     * it, and only the bottom-left part gets a ticker.
     */
    public static final EnumProperty<ElectricalBoxPart> PART = EnumProperty.m_61587_("part", ElectricalBoxPart.class);
    /**
     * Visible copy of the master block entity's on/off flag, written to all four parts by
     * setActiveState. The use handler reads the entity's flag, not this property.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    /**
     * Shared with the multiblock base so that mirroring flips which side counts as right; see
     * rightOf.
     */
    public static final BooleanProperty MIRRORED = DecorMultiblockBlock.MIRRORED;

    /**
     * Sizes are in sixteenths of a block. Each shape is 12 deep and leaves a 4-pixel gap on the
     * facing side: the north shape spans z 4 to 16, so the gap sits at z 0 to 4.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(0.0, 0.0, 4.0, 16.0, 16.0, 16.0);
    private static final VoxelShape SHAPE_SOUTH = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 12.0);
    private static final VoxelShape SHAPE_EAST = Block.m_49796_(0.0, 0.0, 0.0, 12.0, 16.0, 16.0);
    private static final VoxelShape SHAPE_WEST = Block.m_49796_(4.0, 0.0, 0.0, 16.0, 16.0, 16.0);

    /**
     * Fixed pair of tooltip entries, returned in this order.
     */
    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.ELECTRIFIES_FENCES, DecorTooltipType.REQUIRES_ENERGY);
    }

    /**
     * The default state matches what placement returns for the master: north, bottom-left,
     * inactive, not mirrored.
     */
    public ElectricalBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, ElectricalBoxPart.BOTTOM_LEFT)
                .m_61124_(ACTIVE, false)
                .m_61124_(MIRRORED, false));
    }

    /**
     * Returns null, which cancels placement, unless all four cells are free. Facing is the
     * opposite of the player's horizontal direction, so the front looks back at the player, and
     * MIRRORED starts false.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_8125_().m_122424_();
        BlockPos pos = context.m_8083_();
        if (!canPlaceFullBox(context.m_43725_(), pos, facing)) {
            return null;
        }
        return m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(PART, ElectricalBoxPart.BOTTOM_LEFT)
                .m_61124_(ACTIVE, false)
                .m_61124_(MIRRORED, false);
    }

    /**
     * Only the server fills the other three cells. It gives them the master's facing and MIRRORED,
     * so rightOf agrees for all four. canPlaceFullBox checked these same cells just before.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.f_46443_) {
            return;
        }

        Direction facing = state.m_61143_(FACING);
        boolean mirrored = state.m_61143_(MIRRORED);
        Direction right = rightOf(state);
        placePart(level, pos.m_121945_(right), facing, ElectricalBoxPart.BOTTOM_RIGHT, false, mirrored);
        placePart(level, pos.m_7494_(), facing, ElectricalBoxPart.TOP_LEFT, false, mirrored);
        placePart(level, pos.m_121945_(right).m_7494_(), facing, ElectricalBoxPart.TOP_RIGHT, false, mirrored);
    }

    /**
     * Writes one part of a fresh box with flag 3, which in Minecraft both updates neighbours and
     * sends the change to clients.
     */
    private static void placePart(Level level, BlockPos pos, Direction facing, ElectricalBoxPart part, boolean active, boolean mirrored) {
        level.m_7731_(pos, SADecorBlocks.ELECTRICAL_BOX.get().m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(PART, part)
                .m_61124_(ACTIVE, active)
                .m_61124_(MIRRORED, mirrored), 3);
    }

    /**
     * Checks the same four cells that placement fills: the master, one step right, one up, and one
     * right and up.
     */
    private static boolean canPlaceFullBox(Level level, BlockPos masterPos, Direction facing) {
        Direction right = rightOf(facing);
        return canReplace(level, masterPos)
                && canReplace(level, masterPos.m_121945_(right))
                && canReplace(level, masterPos.m_7494_())
                && canReplace(level, masterPos.m_121945_(right).m_7494_());
    }

    /**
     * A cell qualifies only if it lies within build height (minimum inclusive, maximum exclusive),
     * inside the world border and in a loaded area, and its current state can be replaced.
     */
    private static boolean canReplace(Level level, BlockPos pos) {
        if (pos.m_123342_() < level.m_141937_()
                || pos.m_123342_() >= level.m_151558_()
                || !level.m_6857_().m_61937_(pos)
                || !level.m_46805_(pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        return state.m_247087_();
    }

    /**
     * Only clicks on the front face count; other faces pass so the click can go on to other
     * handling. The client answers SUCCESS at once and the server does the work.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (hit.m_82434_() != state.m_61143_(FACING)) {
            return InteractionResult.PASS;
        }
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Any of the four parts can be clicked; the click is redirected to the master, whose block
        // entity holds the state used here.
        BlockPos masterPos = getMasterPos(pos, state);
        BlockEntity blockEntity = level.m_7702_(masterPos);
        if (!(blockEntity instanceof ElectricalBoxBlockEntity electricalBox)) {
            return InteractionResult.PASS;
        }

        // Switching on needs energy. Without it, a low-pitched click (0.55) plays and nothing
        // changes. Switching off is always allowed.
        boolean newActive = !electricalBox.isActive();
        if (newActive && !electricalBox.hasAnyEnergy()) {
            level.m_5594_(null, masterPos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.5F, 0.55F);
            return InteractionResult.CONSUME;
        }

        // The entity flag is set first, then the ACTIVE property of every part. Pitch 1.25 marks
        // turning on and 0.75 marks turning off.
        electricalBox.setActive(newActive);
        setActiveState(level, masterPos, newActive);
        level.m_5594_(null, masterPos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.6F, newActive ? 1.25F : 0.75F);
        return InteractionResult.CONSUME;
    }

    /**
     * Does nothing if masterPos no longer holds a box part. Otherwise it walks the four cells,
     * found from the master's facing and MIRRORED.
     */
    public static void setActiveState(Level level, BlockPos masterPos, boolean active) {
        BlockState masterState = level.m_8055_(masterPos);
        if (!(masterState.m_60734_() instanceof ElectricalBoxBlock)) {
            return;
        }

        Direction right = rightOf(masterState);
        setPartActive(level, masterPos, active);
        setPartActive(level, masterPos.m_121945_(right), active);
        setPartActive(level, masterPos.m_7494_(), active);
        setPartActive(level, masterPos.m_121945_(right).m_7494_(), active);
    }

    /**
     * Skips cells held by another block and cells already at the wanted value, so no needless
     * block update is sent. The block stays the same, so the removal hook takes its early return
     * and the box is not torn down.
     */
    private static void setPartActive(Level level, BlockPos pos, boolean active) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof ElectricalBoxBlock)) {
            return;
        }
        if (state.m_61143_(ACTIVE) == active) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(ACTIVE, active), 3);
    }

    /**
     * A change to another state of this same block, such as toggling ACTIVE, keeps the box. A real
     * replacement on the server tears down the other three cells before the normal removal runs.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_60713_(newState.m_60734_())) {
            super.m_6810_(state, level, pos, newState, movedByPiston);
            return;
        }

        if (!level.f_46443_) {
            BlockPos masterPos = getMasterPos(pos, state);
            removeFullBox(level, masterPos, state, pos);
        }

        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    /**
     * The side comes from the removed part's state, which carries the same facing and MIRRORED as
     * the rest of the box.
     */
    private static void removeFullBox(Level level, BlockPos masterPos, BlockState sourceState, BlockPos sourcePos) {
        Direction right = rightOf(sourceState);
        removePart(level, masterPos, sourcePos);
        removePart(level, masterPos.m_121945_(right), sourcePos);
        removePart(level, masterPos.m_7494_(), sourcePos);
        removePart(level, masterPos.m_121945_(right).m_7494_(), sourcePos);
    }

    /**
     * The removed cell is skipped because it is already being replaced, and a cell holding another
     * block is left alone. Each removal here also runs the removal hook for that part, and the
     * block check stops that chain at cells already cleared.
     */
    private static void removePart(Level level, BlockPos pos, BlockPos sourcePos) {
        if (pos.equals(sourcePos)) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof ElectricalBoxBlock) {
            level.m_7471_(pos, false);
        }
    }

    /**
     * BaseEntityBlock defaults to an invisible render shape, so this makes the block model draw.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Every part gets a block entity, but only the master's is ticked or read by the use handler.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ElectricalBoxBlockEntity(pos, state);
    }

    /**
     * Clients get no ticker. The helper returns a ticker only when the requested type is the
     * electrical box entity type.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        if (level.f_46443_) {
            return null;
        }
        // Only the master part ticks on the server.
        if (!state.m_61143_(PART).isMaster()) {
            return null;
        }
        return m_152132_(blockEntityType, SADecorBlockEntities.ELECTRICAL_BOX.get(), (tickLevel, tickPos, tickState, tickEntity) ->
                ElectricalBoxBlockEntity.serverTick(tickLevel, tickPos, tickState, (ElectricalBoxBlockEntity) tickEntity));
    }

    /**
     * Any value not listed falls to the north shape; with a horizontal-only property, that value
     * is north.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }

    // The master is the bottom-left part of the 2x2 box.
    public static BlockPos getMasterPos(BlockPos pos, BlockState state) {
        // Example: a TOP_RIGHT part at (10, 65, 3) moves down to y 64, then one step opposite to
        // rightOf, landing on the bottom-left cell. A BOTTOM_LEFT part returns its own position.
        Direction right = rightOf(state);
        Direction left = right.m_122424_();
        ElectricalBoxPart part = state.m_61143_(PART);
        BlockPos masterPos = pos;
        if (part.isTop()) {
            masterPos = masterPos.m_7495_();
        }
        if (part.isRight()) {
            masterPos = masterPos.m_121945_(left);
        }
        return masterPos;
    }

    /**
     * The right-hand side of an unmirrored box. Every layout step goes through this one turn of
     * facing.
     */
    public static Direction rightOf(Direction facing) {
        return facing.m_122428_();
    }

    public static Direction rightOf(BlockState state) {
        Direction right = rightOf(state.m_61143_(FACING));
        // MIRRORED swaps right for its opposite. The property check keeps states without MIRRORED
        // on the plain side.
        return state.m_61138_(MIRRORED) && state.m_61143_(MIRRORED) ? right.m_122424_() : right;
    }

    /**
     * Rotation turns only FACING. The right side is derived from facing, so the four cells keep
     * their layout relative to each other.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    /**
     * Any real mirror flips MIRRORED, so after mirroring, rightOf points at the column where the
     * partner parts now stand. Mirror.NONE leaves MIRRORED as it is.
     */
    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState transformed = state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
        if (mirror != Mirror.NONE) {
            transformed = transformed.m_61124_(MIRRORED, !state.m_61143_(MIRRORED));
        }
        return transformed;
    }

    /**
     * Pistons cannot move any part, so a push never splits the four cells apart.
     */
    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }

    /**
     * All four properties must be registered here, or setting them on states above would fail.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART, ACTIVE, MIRRORED);
    }
}
