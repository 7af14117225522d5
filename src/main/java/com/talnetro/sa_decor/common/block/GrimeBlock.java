/*
 * Draws a thin grime decal against the side of a block. It is a one-pixel slab covering either the
 * lower band (0–6) or the upper band (10–16) of the wall. Placement takes the facing from the
 * clicked horizontal face, and the band and variant from the fractional hit height and the nearby
 * blocks. VARIANT is exposed through DecorVariantToolBlock with a maximum of 3. Survival is not
 * checked.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GrimeBlock extends HorizontalDirectionalBlock implements DecorVariantToolBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * The default state uses 0, but pickVariant returns only 1, 2 or 3.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 3);
    public static final BooleanProperty INVERTED = BooleanProperty.m_61465_("inverted");

    /**
     * All sizes are in sixteenths of a block. A gap is left between 6 and 10, so the two bands
     * never overlap.
     */
    private static final double THICKNESS = 1.0D;
    private static final double LOW_MIN_Y = 0.0D;
    private static final double LOW_MAX_Y = 6.0D;
    private static final double HIGH_MIN_Y = 10.0D;
    private static final double HIGH_MAX_Y = 16.0D;

    /**
     * Each shape hugs the side of the space opposite its facing, which is the face that was
     * clicked. NORTH sits at z 15–16, against the block to the south.
     */
    private static final VoxelShape NORTH_LOW = Block.m_49796_(0.0D, LOW_MIN_Y, 16.0D - THICKNESS, 16.0D, LOW_MAX_Y, 16.0D);
    private static final VoxelShape SOUTH_LOW = Block.m_49796_(0.0D, LOW_MIN_Y, 0.0D, 16.0D, LOW_MAX_Y, THICKNESS);
    private static final VoxelShape WEST_LOW = Block.m_49796_(16.0D - THICKNESS, LOW_MIN_Y, 0.0D, 16.0D, LOW_MAX_Y, 16.0D);
    private static final VoxelShape EAST_LOW = Block.m_49796_(0.0D, LOW_MIN_Y, 0.0D, THICKNESS, LOW_MAX_Y, 16.0D);
    private static final VoxelShape NORTH_HIGH = Block.m_49796_(0.0D, HIGH_MIN_Y, 16.0D - THICKNESS, 16.0D, HIGH_MAX_Y, 16.0D);
    private static final VoxelShape SOUTH_HIGH = Block.m_49796_(0.0D, HIGH_MIN_Y, 0.0D, 16.0D, HIGH_MAX_Y, THICKNESS);
    private static final VoxelShape WEST_HIGH = Block.m_49796_(16.0D - THICKNESS, HIGH_MIN_Y, 0.0D, 16.0D, HIGH_MAX_Y, 16.0D);
    private static final VoxelShape EAST_HIGH = Block.m_49796_(0.0D, HIGH_MIN_Y, 0.0D, THICKNESS, HIGH_MAX_Y, 16.0D);

    public GrimeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(VARIANT, 0)
                .m_61124_(INVERTED, false));
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        // Returning null refuses placement on top or bottom faces.
        if (clickedFace.m_122434_().m_122478_()) {
            return null;
        }

        // This keeps only the fraction within the block. For example, a hit at y 64.75 gives 0.75,
        // which is at least 0.68 and so inverted.
        double hitY = context.m_43720_().f_82480_ - Math.floor(context.m_43720_().f_82480_);
        BlockPos placePos = context.m_8083_();
        LevelReader level = context.m_43725_();
        boolean inverted = hitY >= 0.68D;
        int variant = pickVariant(level, placePos, clickedFace, hitY);

        return m_49966_()
                .m_61124_(FACING, clickedFace)
                .m_61124_(VARIANT, variant)
                .m_61124_(INVERTED, inverted);
    }

    /**
     * Cases are tested in order. A sideways neighbour gives 3, even for high or low hits. A low
     * hit (≤0.32) over a qualifying block gives 1, and so does a high hit (≥0.68). Anything else
     * gives 2, so a hit at 0.2 with nothing qualifying below also gives 2.
     */
    private int pickVariant(LevelReader level, BlockPos placePos, Direction facing, double hitY) {
        if (isCornerPlacement(level, placePos, facing)) {
            return 3;
        }

        if (hitY <= 0.32D && hasSolidBlock(level, placePos.m_7495_())) {
            return 1;
        }

        if (hitY >= 0.68D) {
            return 1;
        }

        return 2;
    }

    /**
     * Only the two neighbours beside the facing are checked, not the block behind or in front.
     */
    private boolean isCornerPlacement(LevelReader level, BlockPos placePos, Direction facing) {
        Direction left = facing.m_122428_();
        Direction right = facing.m_122427_();
        return hasSolidBlock(level, placePos.m_121945_(left)) || hasSolidBlock(level, placePos.m_121945_(right));
    }

    /**
     * The same test serves both the sideways check and the below check in pickVariant.
     */
    private boolean hasSolidBlock(LevelReader level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && state.m_60819_().m_76178_();
    }

    @Override
    public IntegerProperty getVariantProperty() {
        return VARIANT;
    }

    @Override
    public int getMaxVariant() {
        return 3;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /**
     * INVERTED alone picks the band. The default branches catch EAST.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean inverted = state.m_61143_(INVERTED);
        if (inverted) {
            return switch (state.m_61143_(FACING)) {
                case NORTH -> NORTH_HIGH;
                case SOUTH -> SOUTH_HIGH;
                case WEST -> WEST_HIGH;
                default -> EAST_HIGH;
            };
        }

        return switch (state.m_61143_(FACING)) {
            case NORTH -> NORTH_LOW;
            case SOUTH -> SOUTH_LOW;
            case WEST -> WEST_LOW;
            default -> EAST_LOW;
        };
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, VARIANT, INVERTED);
    }
}
