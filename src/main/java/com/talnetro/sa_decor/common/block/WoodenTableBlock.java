/*
 * Models a table whose legs disappear along sides where it touches another block of the same kind,
 * so adjoining tables form one surface. Four boolean state flags record those connections; they
 * are set from all four neighbours on placement and refreshed one side at a time on neighbour
 * updates. The flags pack into a four-bit mask that indexes sixteen shapes built once at class
 * load, and both shape methods return that shared entry.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WoodenTableBlock extends Block {

    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");

    private static final VoxelShape TOP = Block.m_49796_(0.0D, 13.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape LEG_NORTH_WEST = Block.m_49796_(0.0D, 0.0D, 0.0D, 3.0D, 13.0D, 3.0D);
    private static final VoxelShape LEG_NORTH_EAST = Block.m_49796_(13.0D, 0.0D, 0.0D, 16.0D, 13.0D, 3.0D);
    private static final VoxelShape LEG_SOUTH_WEST = Block.m_49796_(0.0D, 0.0D, 13.0D, 3.0D, 13.0D, 16.0D);
    private static final VoxelShape LEG_SOUTH_EAST = Block.m_49796_(13.0D, 0.0D, 13.0D, 16.0D, 13.0D, 16.0D);
    /**
     * Must stay below TOP and the four legs: createShapes reads them during static initialisation,
     * and declaring it earlier would hand it null fields.
     */
    private static final VoxelShape[] SHAPES = createShapes();

    public WoodenTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(NORTH, false)
                .m_61124_(EAST, false)
                .m_61124_(SOUTH, false)
                .m_61124_(WEST, false));
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        LevelAccessor level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // Each flag comes from the state next to the placement position on its paired side, so a
        // table placed between two tables starts out connected on both.
        return m_49966_()
            .m_61124_(NORTH, connectsTo(level.m_8055_(pos.m_122012_())))
            .m_61124_(EAST, connectsTo(level.m_8055_(pos.m_122029_())))
            .m_61124_(SOUTH, connectsTo(level.m_8055_(pos.m_122019_())))
            .m_61124_(WEST, connectsTo(level.m_8055_(pos.m_122024_())));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Only the side that changed is recomputed; vertical directions fall to default and return
        // the state unchanged, so a block above or below never affects the legs.
        return switch (direction) {
            case NORTH -> state.m_61124_(NORTH, connectsTo(neighborState));
            case EAST -> state.m_61124_(EAST, connectsTo(neighborState));
            case SOUTH -> state.m_61124_(SOUTH, connectsTo(neighborState));
            case WEST -> state.m_61124_(WEST, connectsTo(neighborState));
            default -> state;
        };
    }

    private boolean connectsTo(BlockState state) {
        // Compares against this exact block instance, so a separately registered table block does
        // not count as a neighbour.
        return state.m_60713_(this);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[connectionMask(state)];
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[connectionMask(state)];
    }

    /**
     * Bit 1 is north, 2 east, 4 south, 8 west; a table joined to the north and west gives 1 | 8 =
     * 9, the SHAPES index used by both shape methods.
     */
    private static int connectionMask(BlockState state) {
        int mask = 0;
        if (state.m_61143_(NORTH)) {
            mask |= 1;
        }
        if (state.m_61143_(EAST)) {
            mask |= 2;
        }
        if (state.m_61143_(SOUTH)) {
            mask |= 4;
        }
        if (state.m_61143_(WEST)) {
            mask |= 8;
        }
        return mask;
    }

    private static VoxelShape[] createShapes() {
        VoxelShape[] shapes = new VoxelShape[16];
        for (int mask = 0; mask < shapes.length; mask++) {
            boolean north = (mask & 1) != 0;
            boolean east = (mask & 2) != 0;
            boolean south = (mask & 4) != 0;
            boolean west = (mask & 8) != 0;

            VoxelShape shape = TOP;
            // A corner leg stays only when neither side it touches connects; for mask 9 the
            // north-west, north-east and south-west legs are dropped and only the south-east one
            // remains, while mask 15 leaves the top alone.
            if (!north && !west) {
                shape = Shapes.m_83110_(shape, LEG_NORTH_WEST);
            }
            if (!north && !east) {
                shape = Shapes.m_83110_(shape, LEG_NORTH_EAST);
            }
            if (!south && !west) {
                shape = Shapes.m_83110_(shape, LEG_SOUTH_WEST);
            }
            if (!south && !east) {
                shape = Shapes.m_83110_(shape, LEG_SOUTH_EAST);
            }
            shapes[mask] = shape.m_83296_();
        }
        return shapes;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Declaring the flags here is what allows the constructor's default state and placement to
        // set them.
        builder.m_61104_(NORTH, EAST, SOUTH, WEST);
    }
}
