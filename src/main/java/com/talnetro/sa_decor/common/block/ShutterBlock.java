/*
 * A horizontal shutter that opens and closes together with the unbroken column of same-facing
 * shutters above and below it. Opening a member fills the cells on its two sides with left and
 * right leaf blocks, and closing clears them. Placement and opening both need those side cells to
 * be air or replaceable. A neighbour change beside an open shutter that lacks both leaves reverts
 * it to closed, and replacing an open shutter with another block removes its leaves. Clicks can
 * reach the master through toggleFromLeaf.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ShutterBlock extends HorizontalDirectionalBlock {

    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;

    /**
     * Caps the group walk in each direction, so one toggle touches at most 64 + 1 + 64 = 129
     * shutters.
     */
    private static final int MAX_VERTICAL_GROUP = 64;
    /**
     * North-facing shapes in pixels: closed is a 2-pixel panel along Z 14..16, while open keeps
     * only 1-pixel edge posts at X 0..1 and 15..16; ShapeRotation turns both for other facings.
     */
    private static final VoxelShape CLOSED_NORTH = Block.m_49796_(0.0D, 0.0D, 14.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape OPEN_NORTH = Shapes.m_83110_(
            Block.m_49796_(0.0D, 0.0D, 14.0D, 1.0D, 16.0D, 16.0D),
            Block.m_49796_(15.0D, 0.0D, 14.0D, 16.0D, 16.0D, 16.0D)
    );

    public ShutterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(OPEN, false));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        // A horizontal clicked face becomes the facing; clicking a top or bottom face uses the
        // opposite of the player's horizontal direction.
        Direction facing = clickedFace.m_122434_().m_122479_()
                ? clickedFace
                : context.m_8125_().m_122424_();

        BlockState state = m_49966_()
                .m_61124_(f_54117_, facing)
                .m_61124_(OPEN, false);

        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();

        // Returning null cancels placement, so a shutter is only placed where its leaves would
        // have room, even though it starts closed.
        return hasOpeningClearance(level, pos, state) ? state : null;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only changes on the two leaf sides of an open shutter matter; if either leaf is gone or
        // no longer matches, this member drops to closed.
        if (state.m_61143_(OPEN) && isOpeningSide(state, direction) && !hasValidLeafParts(level, pos, state)) {
            return state.m_61124_(OPEN, false);
        }

        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return toggle(state, level, pos, player);
    }

    /**
     * Returns PASS when the given position no longer holds a shutter, so nothing else is toggled
     * by mistake.
     */
    public static InteractionResult toggleFromLeaf(Level level, BlockPos masterPos, Player player) {
        BlockState masterState = level.m_8055_(masterPos);
        if (!(masterState.m_60734_() instanceof ShutterBlock)) {
            return InteractionResult.PASS;
        }

        return toggle(masterState, level, masterPos, player);
    }

    private static InteractionResult toggle(BlockState state, Level level, BlockPos pos, Player player) {
        boolean opening = !state.m_61143_(OPEN);
        List<BlockPos> group = collectVerticalGroup(level, pos, state);

        // Every closed member must have clear side cells before anything changes, so one blocked
        // member fails the whole toggle and the column never opens halfway. The check runs on both
        // sides, so the client also reports FAIL.
        if (opening) {
            for (BlockPos groupPos : group) {
                BlockState groupState = level.m_8055_(groupPos);
                if (!groupState.m_61143_(OPEN) && !hasOpeningClearance(level, groupPos, groupState)) {
                    return InteractionResult.FAIL;
                }
            }
        }

        // Past the check, the client only reports success; world changes happen on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        for (BlockPos groupPos : group) {
            BlockState groupState = level.m_8055_(groupPos);
            // Each position is read again and skipped if it no longer matches the clicked
            // shutter's block and facing.
            if (!isSameVerticalGroupMember(groupState, state)) {
                continue;
            }

            // Members already in the target state are skipped, so a mixed column ends up uniformly
            // open or closed. Leaves go in before the open state is written and are cleared before
            // the closed state is written; flag 3 on the master write notifies neighbours and
            // clients.
            if (opening) {
                if (groupState.m_61143_(OPEN)) {
                    continue;
                }
                placeLeafParts(level, groupPos, groupState);
                BlockState openState = groupState.m_61124_(OPEN, true);
                level.m_7731_(groupPos, openState, 3);
                notifyLeafNeighbors(level, groupPos, openState);
                continue;
            }

            if (!groupState.m_61143_(OPEN)) {
                continue;
            }
            removeLeafParts(level, groupPos, groupState);
            BlockState closedState = groupState.m_61124_(OPEN, false);
            level.m_7731_(groupPos, closedState, 3);
            notifyLeafNeighbors(level, groupPos, closedState);
        }

        // One sound and one game event per toggle at the clicked position, however many members
        // changed; opening is pitched slightly higher than closing.
        level.m_5594_(null, pos, opening ? SoundEvents.f_271395_ : SoundEvents.f_271262_,
                SoundSource.BLOCKS, 0.85F, opening ? 1.02F : 0.96F);
        level.m_142346_(player, opening ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
        return InteractionResult.CONSUME;
    }

    private static List<BlockPos> collectVerticalGroup(Level level, BlockPos origin, BlockState originState) {
        List<BlockPos> below = new ArrayList<>();
        // The downward walk collects from nearest to farthest and is then reversed, so the group
        // runs bottom to top. For example, shutters at heights 8, 9, 10 (clicked) and 11, with
        // other blocks at 7 and 12, give 8, 9, 10, 11.
        BlockPos cursor = origin.m_7495_();
        for (int i = 0; i < MAX_VERTICAL_GROUP; i++) {
            BlockState cursorState = level.m_8055_(cursor);
            if (!isSameVerticalGroupMember(cursorState, originState)) {
                break;
            }
            below.add(cursor.m_7949_());
            cursor = cursor.m_7495_();
        }

        Collections.reverse(below);
        List<BlockPos> group = new ArrayList<>(below.size() + MAX_VERTICAL_GROUP + 1);
        group.addAll(below);
        group.add(origin.m_7949_());

        cursor = origin.m_7494_();
        for (int i = 0; i < MAX_VERTICAL_GROUP; i++) {
            BlockState cursorState = level.m_8055_(cursor);
            if (!isSameVerticalGroupMember(cursorState, originState)) {
                break;
            }
            group.add(cursor.m_7949_());
            cursor = cursor.m_7494_();
        }

        return group;
    }

    /**
     * Membership compares block and facing only; the open state is ignored, so open and closed
     * shutters join one group.
     */
    private static boolean isSameVerticalGroupMember(BlockState candidate, BlockState originState) {
        return candidate.m_60713_(originState.m_60734_())
                && candidate.m_61143_(f_54117_) == originState.m_61143_(f_54117_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when an open shutter is replaced by a different block; switching between open
        // and closed keeps the same block and leaves the leaves to toggle.
        if (!state.m_60713_(newState.m_60734_()) && state.m_61143_(OPEN)) {
            removeLeafParts(level, pos, state);
            notifyLeafNeighbors(level, pos, state);
        }

        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape base = state.m_61143_(OPEN) ? OPEN_NORTH : CLOSED_NORTH;
        return ShapeRotation.forFacing(base, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    @Override
    public VoxelShape m_7947_(BlockState state, BlockGetter level, BlockPos pos) {
        // This third shape is empty, while outline and collision use the rotated panel or posts.
        return Shapes.m_83040_();
    }

    /**
     * The leaf cells are the two horizontal neighbours one step to either side, at right angles to
     * the facing.
     */
    static BlockPos leftLeafPos(BlockPos masterPos, BlockState masterState) {
        return masterPos.m_121945_(masterState.m_61143_(f_54117_).m_122428_());
    }

    static BlockPos rightLeafPos(BlockPos masterPos, BlockState masterState) {
        return masterPos.m_121945_(masterState.m_61143_(f_54117_).m_122427_());
    }

    private static boolean hasOpeningClearance(LevelReader level, BlockPos pos, BlockState state) {
        return isLeafSpaceFree(level.m_8055_(leftLeafPos(pos, state)))
                && isLeafSpaceFree(level.m_8055_(rightLeafPos(pos, state)));
    }

    /**
     * belongsTo gets the side flag, so a left leaf sitting in the right cell does not count.
     */
    private static boolean hasValidLeafParts(LevelAccessor level, BlockPos pos, BlockState state) {
        return ShutterLeafBlock.belongsTo(level.m_8055_(leftLeafPos(pos, state)), state, true)
                && ShutterLeafBlock.belongsTo(level.m_8055_(rightLeafPos(pos, state)), state, false);
    }

    private static boolean isLeafSpaceFree(BlockState state) {
        return state.m_60795_() || state.m_247087_();
    }

    private static void placeLeafParts(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(f_54117_);
        BlockState leafBase = SADecorBlocks.SHUTTER_LEAF.get().m_49966_()
                .m_61124_(ShutterLeafBlock.f_54117_, facing);
        // Flags 18 combine 2, which sends the change to clients, with 16, which skips neighbour
        // shape updates; notifyLeafNeighbors makes up for the skipped updates afterwards.
        int silentFlags = 18;

        level.m_7731_(leftLeafPos(pos, state), leafBase.m_61124_(ShutterLeafBlock.LEFT, true), silentFlags);
        level.m_7731_(rightLeafPos(pos, state), leafBase.m_61124_(ShutterLeafBlock.LEFT, false), silentFlags);
    }

    static void removeLeafParts(Level level, BlockPos pos, BlockState state) {
        removeLeafPart(level, leftLeafPos(pos, state), state, true);
        removeLeafPart(level, rightLeafPos(pos, state), state, false);
    }

    private static void removeLeafPart(Level level, BlockPos leafPos, BlockState masterState, boolean left) {
        BlockState leafState = level.m_8055_(leafPos);
        if (ShutterLeafBlock.belongsTo(leafState, masterState, left)) {
            // Only a leaf that belongsTo confirms for this master and side is removed, so an
            // unrelated block there survives; flags 50 add 32, which suppresses drops.
            int silentFlags = 50;
            level.m_7731_(leafPos, Blocks.f_50016_.m_49966_(), silentFlags);
        }
    }

    private static void notifyLeafNeighbors(Level level, BlockPos pos, BlockState state) {
        BlockPos leftPos = leftLeafPos(pos, state);
        BlockPos rightPos = rightLeafPos(pos, state);
        // Notifies around each leaf cell using whatever block now sits there, leaf or air.
        level.m_46672_(leftPos, level.m_8055_(leftPos).m_60734_());
        level.m_46672_(rightPos, level.m_8055_(rightPos).m_60734_());
    }

    private static boolean isOpeningSide(BlockState state, Direction direction) {
        if (!direction.m_122434_().m_122479_()) {
            return false;
        }

        // side and its opposite are the same two directions that rightLeafPos and leftLeafPos step
        // toward.
        Direction side = state.m_61143_(f_54117_).m_122427_();
        return direction == side || direction == side.m_122424_();
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation the mirror gives for the current facing.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, OPEN);
    }
}
