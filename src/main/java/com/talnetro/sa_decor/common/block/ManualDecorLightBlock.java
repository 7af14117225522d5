/*
 * Places a horizontally facing light that starts unlit and flips its LIT property each time a
 * non-sneaking player uses it, playing a different sound for on and off. The wallMounted flag
 * changes three things. Placement may take FACING from the m_43719_ direction. m_7898_ ties
 * survival to the neighbor at facing.m_122424_(), which m_5573_ checks before placing and m_7417_
 * rechecks when that side changes. Both shape queries rotate one north-facing shape to FACING.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.init.SADecorSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ManualDecorLightBlock extends HorizontalDirectionalBlock implements DecorTooltipProvider {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /**
     * North-facing outline that ShapeRotation turns to the current FACING on every shape query;
     * nothing is cached per facing.
     */
    private final VoxelShape northShape;
    private final boolean wallMounted;
    private final boolean hasVariants;

    public ManualDecorLightBlock(BlockBehaviour.Properties properties, VoxelShape northShape, boolean wallMounted, boolean hasVariants) {
        super(properties);
        this.northShape = northShape;
        this.wallMounted = wallMounted;
        this.hasVariants = hasVariants;
        // Default state faces NORTH and is unlit; m_5573_ sets LIT false again, so a newly placed
        // light is always off.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, false));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing;
        // The m_43719_ direction becomes FACING only for wall-mounted lights and only when its
        // axis passes m_122479_. Otherwise, including for every non-wall-mounted light, FACING is
        // m_122424_ of the context's m_8125_ direction.
        if (wallMounted && context.m_43719_().m_122434_().m_122479_()) {
            facing = context.m_43719_();
        } else {
            facing = context.m_8125_().m_122424_();
        }

        BlockState state = m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(LIT, false);
        // Only wall-mounted lights can yield null here; other lights always return a state.
        return wallMounted && !state.m_60710_(context.m_43725_(), context.m_8083_()) ? null : state;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        if (!wallMounted) {
            return true;
        }

        Direction facing = state.m_61143_(FACING);
        // The support is the neighbor one step along facing.m_122424_(), and its m_60783_ test is
        // asked about the facing side.
        BlockPos supportPos = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(supportPos).m_60783_(level, supportPos, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only an update from that same support side can replace the light with Blocks.f_50016_;
        // updates from any other side go to the superclass.
        if (wallMounted && direction == state.m_61143_(FACING).m_122424_() && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Sneaking players get PASS and the light is left as it is.
        if (player.m_6144_()) {
            return InteractionResult.PASS;
        }

        // With f_46443_ set the method reports SUCCESS but writes nothing; only the other branch
        // flips LIT and plays the sound.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        boolean lit = !state.m_61143_(LIT);
        level.m_7731_(pos, state.m_61124_(LIT, lit), 3);
        // The last float is 1.08 when turning on and 0.92 when turning off, so the two cases
        // differ in that argument as well as in the sound event.
        level.m_5594_(null, pos, lit ? (SoundEvent) SADecorSounds.LIGHT_ON.get() : (SoundEvent) SADecorSounds.LIGHT_OFF.get(), SoundSource.BLOCKS,
                0.55F, lit ? 1.08F : 0.92F);
        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(northShape, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Delegates to m_5940_, so both shape queries return the same rotated shape.
        return m_5940_(state, level, pos, context);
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
    public List<DecorTooltipType> getDecorTooltips() {
        // Lights built with hasVariants false report an empty tooltip type list.
        return hasVariants ? List.of(DecorTooltipType.HAS_VARIANTS) : List.of();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }
}
