/*
 * A three-by-three door built from nine cells of this one block, each carrying its column, row,
 * facing and texture variant. Only the bottom-middle controller cell gets a block entity, which
 * ticks and holds the opening progress. Placement checks that all nine cells fit, then fills the
 * other eight while CHANGING_MULTIBLOCK is set, and breaking or replacing any cell removes every
 * cell. Clicks and neighbor updates on any cell are routed to the controller, which opens on
 * redstone power at any cell unless DecorDoorLockManager reports it locked. Each cell's collision
 * and outline shapes read the controller's progress.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.SmallGarageDoorBlockEntity;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SmallGarageDoorBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Columns count along the clockwise side of FACING, so with the controller in column 1,
     * columns 0 and 2 sit one block to either side of it.
     */
    public static final IntegerProperty COLUMN = IntegerProperty.m_61631_("column", 0, 2);
    public static final IntegerProperty ROW = IntegerProperty.m_61631_("row", 0, 2);
    /**
     * Range 0 to 3 matches the clamp applied to textureVariant, so any clamped value fits this
     * property.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 3);

    public static final int WIDTH = 3;
    public static final int HEIGHT = 3;

    /**
     * The controller is the bottom-middle cell; every part position is an offset from it, and only
     * it gets a block entity and a ticker.
     */
    public static final int CONTROLLER_COLUMN = 1;
    public static final int CONTROLLER_ROW = 0;

    // Set while this block places or removes its own parts, so those changes don't trigger the multiblock logic again.
    private static final ThreadLocal<Boolean> CHANGING_MULTIBLOCK = ThreadLocal.withInitial(() -> false);

    /**
     * Copied into VARIANT of every cell at placement.
     */
    private final int textureVariant;

    /**
     * Shapes are for a north-facing cell in sixteenths of a block and are rotated for other
     * facings in getPartShape; the panel is two pixels thick at z 7 to 9, and each rail is three
     * wide and four deep.
     */
    private static final VoxelShape DOOR_NORTH = Block.m_49796_(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D);
    private static final VoxelShape LEFT_RAIL_NORTH = Block.m_49796_(0.0D, 0.0D, 6.0D, 3.0D, 16.0D, 10.0D);
    private static final VoxelShape RIGHT_RAIL_NORTH = Block.m_49796_(13.0D, 0.0D, 6.0D, 16.0D, 16.0D, 10.0D);

    public SmallGarageDoorBlock(BlockBehaviour.Properties properties) {
        this(properties, 0);
    }

    public SmallGarageDoorBlock(BlockBehaviour.Properties properties, int textureVariant) {
        super(properties);
        // Clamps into VARIANT's range: 5 becomes 3 and -1 becomes 0.
        this.textureVariant = Math.max(0, Math.min(3, textureVariant));

        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(COLUMN, CONTROLLER_COLUMN)
                .m_61124_(ROW, CONTROLLER_ROW)
                .m_61124_(VARIANT, this.textureVariant));
    }

    public int getTextureVariant() {
        return textureVariant;
    }

    public static boolean isController(BlockState state) {
        return state.m_61138_(COLUMN)
                && state.m_61138_(ROW)
                && state.m_61143_(COLUMN) == CONTROLLER_COLUMN
                && state.m_61143_(ROW) == CONTROLLER_ROW;
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Opposite of the placer's horizontal facing, so the door faces the player.
        Direction facing = context.m_8125_().m_122424_();
        BlockPos controllerPos = context.m_8083_();

        // Returning null cancels placement when any of the nine cells fails.
        if (!canFit(context, controllerPos, facing)) {
            return null;
        }

        return m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(COLUMN, CONTROLLER_COLUMN)
                .m_61124_(ROW, CONTROLLER_ROW)
                .m_61124_(VARIANT, textureVariant);
    }

    /**
     * Each of the nine cells must lie within build height, inside the world border and be loaded;
     * the controller cell skips the replaceability test because the placement context has already
     * accepted it.
     */
    private boolean canFit(BlockPlaceContext context, BlockPos controllerPos, Direction facing) {
        Level level = context.m_43725_();

        for (int row = 0; row < HEIGHT; row++) {
            for (int column = 0; column < WIDTH; column++) {
                BlockPos partPos = getPartPos(controllerPos, facing, column, row);

                if (partPos.m_123342_() < level.m_141937_()
                        || partPos.m_123342_() >= level.m_151558_()
                        || !level.m_6857_().m_61937_(partPos)
                        || !level.m_46805_(partPos)) {
                    return false;
                }

                if (!partPos.equals(controllerPos) && !level.m_8055_(partPos).m_60629_(context)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        // Parts are created only on the server, which syncs them to clients.
        if (level.f_46443_) {
            return;
        }

        // Blocks neighborChanged, playerWillDestroy and onRemove from acting on the door while its
        // own parts go in; the finally clears it even if placing throws.
        CHANGING_MULTIBLOCK.set(true);
        try {
            Direction facing = state.m_61143_(FACING);
            for (int row = 0; row < HEIGHT; row++) {
                for (int column = 0; column < WIDTH; column++) {
                    if (column == CONTROLLER_COLUMN && row == CONTROLLER_ROW) {
                        continue;
                    }
                    BlockPos partPos = getPartPos(pos, facing, column, row);
                    BlockState partState = m_49966_()
                            .m_61124_(FACING, facing)
                            .m_61124_(COLUMN, column)
                            .m_61124_(ROW, row)
                            .m_61124_(VARIANT, state.m_61143_(VARIANT));
                    // Flag 3 notifies neighbors and sends the change to clients.
                    level.m_7731_(partPos, partState, 3);
                }
            }
        } finally {
            CHANGING_MULTIBLOCK.set(false);
        }

        // Checks power once all cells exist, so a door placed beside an active redstone source
        // reacts at once.
        refreshRedstone(level, pos, state);
    }

    /**
     * Inverse of getPartPos. Facing north (right is east), a cell with column 2 and row 1 is moved
     * one block west and one down to reach the controller.
     */
    public BlockPos getControllerPos(BlockState state, BlockPos partPos) {
        Direction facing = state.m_61143_(FACING);
        Direction right = getRightDirection(facing);
        int column = state.m_61143_(COLUMN);
        int row = state.m_61143_(ROW);
        return partPos.m_5484_(right, CONTROLLER_COLUMN - column).m_6625_(row);
    }

    /**
     * Facing north, column 0 and row 2 give the block one west of and two above the controller.
     */
    public static BlockPos getPartPos(BlockPos controllerPos, Direction facing, int column, int row) {
        return controllerPos.m_5484_(getRightDirection(facing), column - CONTROLLER_COLUMN).m_6630_(row);
    }

    private static Direction getRightDirection(Direction facing) {
        return facing.m_122428_();
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Non-controller cells have no block entity; they reach the controller's through
        // getControllerPos.
        return isController(state) ? new SmallGarageDoorBlockEntity(pos, state) : null;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Non-controller cells never tick. The helper returns a ticker only when the requested
        // type is the registered garage-door type.
        if (!isController(state)) {
            return null;
        }
        return m_152132_(
                type,
                SADecorBlockEntities.SMALL_GARAGE_DOOR.get(),
                (tickerLevel, pos, tickerState, blockEntity) -> SmallGarageDoorBlockEntity.tick(
                        tickerLevel,
                        pos,
                        tickerState,
                        (SmallGarageDoorBlockEntity) blockEntity));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // No block model is drawn for any cell.
        return RenderShape.INVISIBLE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success without acting; the server toggles the controller's entity
        // whichever cell was clicked, and passes if the controller has no entity.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockPos controllerPos = getControllerPos(state, pos);
        BlockEntity blockEntity = level.m_7702_(controllerPos);
        if (blockEntity instanceof SmallGarageDoorBlockEntity garageDoor) {
            garageDoor.toggleManual();
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // Skips client-side updates and those caused by the door's own placing or removal.
        if (level.f_46443_ || CHANGING_MULTIBLOCK.get()) {
            return;
        }
        BlockPos controllerPos = getControllerPos(state, pos);
        BlockState controllerState = level.m_8055_(controllerPos);
        // Stops if the controller cell was replaced or holds a different state, so a half-broken
        // door does nothing.
        if (controllerState.m_60734_() != this || !isController(controllerState)) {
            return;
        }
        refreshRedstone(level, controllerPos, controllerState);
    }

    private void refreshRedstone(Level level, BlockPos controllerPos, BlockState controllerState) {
        BlockEntity blockEntity = level.m_7702_(controllerPos);
        if (!(blockEntity instanceof SmallGarageDoorBlockEntity garageDoor)) {
            return;
        }

        // A locked door is forced closed and redstone is not consulted.
        if (DecorDoorLockManager.isLocked(level, controllerPos)) {
            garageDoor.setOpenFromLockSystem(false);
            return;
        }

        garageDoor.setRedstonePowered(isAnyPartPowered(
                level,
                controllerPos,
                controllerState.m_61143_(FACING)));
    }

    /**
     * Returns true as soon as any of the nine cells receives a redstone signal.
     */
    public boolean isAnyPartPowered(Level level, BlockPos controllerPos, Direction facing) {
        for (int row = 0; row < HEIGHT; row++) {
            for (int column = 0; column < WIDTH; column++) {
                BlockPos partPos = getPartPos(controllerPos, facing, column, row);
                if (level.m_276867_(partPos)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getPartShape(state, level, pos);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getPartShape(state, level, pos);
    }

    // Rows the door has already rolled past keep only their side rails.
    private VoxelShape getPartShape(BlockState state, BlockGetter level, BlockPos pos) {
        // With no controller entity, progress reads as 0, so the cell gets the fully closed shape.
        BlockPos controllerPos = getControllerPos(state, pos);
        BlockEntity blockEntity = level.m_7702_(controllerPos);
        int progress = blockEntity instanceof SmallGarageDoorBlockEntity garageDoor ? garageDoor.getProgress() : 0;
        int row = state.m_61143_(ROW);
        int column = state.m_61143_(COLUMN);
        // Each row's threshold comes from the block entity, so rows clear one at a time as
        // progress grows.
        boolean rowCleared = progress >= SmallGarageDoorBlockEntity.progressNeededToClearRow(row);

        VoxelShape northShape;
        if (!rowCleared) {
            northShape = DOOR_NORTH;
            // While closed, the outer columns add a rail to the panel; the middle column is panel
            // only.
            if (column == 0) {
                northShape = Shapes.m_83110_(northShape, RIGHT_RAIL_NORTH);
            } else if (column == WIDTH - 1) {
                northShape = Shapes.m_83110_(northShape, LEFT_RAIL_NORTH);
            }
        } else if (column == 0) {
            northShape = RIGHT_RAIL_NORTH;
        } else if (column == WIDTH - 1) {
            northShape = LEFT_RAIL_NORTH;
        } else {
            // A cleared middle cell has no shape, leaving a walkable gap between the outer rails.
            northShape = Shapes.m_83040_();
        }

        // Turns the north-facing shape to the cell's facing.
        return ShapeRotation.forFacing(northShape, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty occlusion shape keeps neighboring faces from being culled behind the mostly
        // open cells.
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // Pathfinding only counts a cell as passable when its current shape is empty, which
        // happens only for a cleared middle-column cell.
        return getPartShape(state, level, pos).m_83281_();
    }

    /**
     * Spans all nine cells, then grows by 0.15 horizontally and 0.05 vertically. Facing north with
     * the controller at (10,64,5), the corners are (9,64,5) and (11,66,5), giving a box from
     * (9,64,5) to (12,67,6) and then from (8.85,63.95,4.85) to (12.15,67.05,6.15).
     */
    public AABB getOpeningAabb(BlockPos controllerPos, Direction facing) {
        BlockPos first = getPartPos(controllerPos, facing, 0, 0);
        BlockPos last = getPartPos(controllerPos, facing, WIDTH - 1, HEIGHT - 1);
        double minX = Math.min(first.m_123341_(), last.m_123341_());
        double minY = Math.min(first.m_123342_(), last.m_123342_());
        double minZ = Math.min(first.m_123343_(), last.m_123343_());
        double maxX = Math.max(first.m_123341_(), last.m_123341_()) + 1.0D;
        double maxY = Math.max(first.m_123342_(), last.m_123342_()) + 1.0D;
        double maxZ = Math.max(first.m_123343_(), last.m_123343_()) + 1.0D;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ).m_82377_(0.15D, 0.05D, 0.15D);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && !CHANGING_MULTIBLOCK.get()) {
            // The item drops only for a non-creative player who can harvest the block.
            removeWholeDoor((ServerLevel) level, pos, state, !player.m_7500_() && state.canHarvestBlock(level, pos, player));
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to another block tears the door down; a state change on the same block
        // keeps it.
        if (!level.f_46443_ && !CHANGING_MULTIBLOCK.get() && oldState.m_60734_() != newState.m_60734_()) {
            removeWholeDoor((ServerLevel) level, pos, oldState, true);
        }
        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    private void removeWholeDoor(ServerLevel level, BlockPos brokenPos, BlockState brokenState, boolean drop) {
        BlockPos controllerPos = getControllerPos(brokenState, brokenPos);
        BlockState controllerState = level.m_8055_(controllerPos);
        // Prefers the controller's facing when the controller is intact, and falls back to the
        // broken cell's facing.
        Direction facing = brokenState.m_61143_(FACING);
        if (controllerState.m_60734_() == this && isController(controllerState)) {
            facing = controllerState.m_61143_(FACING);
        }

        if (drop) {
            // One item drops at the controller whichever cell was broken, and the loot override
            // keeps cells from adding more.
            m_49840_(level, controllerPos, new ItemStack(m_5456_()));
        }

        CHANGING_MULTIBLOCK.set(true);
        try {
            for (int row = 0; row < HEIGHT; row++) {
                for (int column = 0; column < WIDTH; column++) {
                    BlockPos partPos = getPartPos(controllerPos, facing, column, row);
                    BlockState partState = level.m_8055_(partPos);
                    if (partState.m_60734_() == this) {
                        // Only cells still holding this block are removed, so other blocks in
                        // those positions are left alone.
                        level.m_7471_(partPos, false);
                    }
                }
            }
        } finally {
            CHANGING_MULTIBLOCK.set(false);
        }
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Empty loot, so the only drop is the one removeWholeDoor produces.
        return Collections.emptyList();
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Column and row are relative to FACING, so rotation changes only the facing.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState mirrored = state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
        if (mirror != Mirror.NONE) {
            // Mirroring swaps left and right, so column 0 becomes 2, column 2 becomes 0 and the
            // controller's column 1 stays put.
            mirrored = mirrored.m_61124_(COLUMN, WIDTH - 1 - state.m_61143_(COLUMN));
        }
        return mirrored;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons cannot move any cell, which would separate cells from their controller.
        return PushReaction.BLOCK;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, COLUMN, ROW, VARIANT);
    }
}
