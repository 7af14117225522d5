/*
 * Implements a wall- or ceiling-mounted lamp block whose state holds a mounting face, a facing, a
 * lit flag and a player-controlled enabled flag, with a block entity ticked only on the server.
 * Placement and survival both derive a support neighbour from FACE and FACING through
 * supportDirection, and the same position is exposed to the cable energy code by
 * getCableEnergySupportPos. Using a non-flickering lamp flips ENABLED, while LIT changes go
 * through setLitState, which skips redundant writes. Outline shapes are precomputed at class load
 * by rotating two north-facing shapes into a face-and-direction lookup.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.DoubleFlourecentLampBlockEntity;
import com.talnetro.sa_decor.common.electric.CableSupportEnergyProvider;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;

import java.util.EnumMap;
import java.util.Map;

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
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoubleFlourecentLampBlock extends BaseEntityBlock implements CableSupportEnergyProvider {
    /**
     * The predicate drops FLOOR, so FACE can hold only WALL or CEILING, matching placement, which
     * never produces a floor lamp.
     */
    public static final EnumProperty<AttachFace> FACE = EnumProperty.m_61594_(
            "face",
            AttachFace.class,
            face -> face != AttachFace.FLOOR
    );
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public static final BooleanProperty ENABLED = BooleanProperty.m_61465_("enabled");

    /**
     * Box coordinates here are in 0–16 pixel units, the scale transformShape converts back to.
     */
    static final VoxelShape CEILING_NORTH_SHAPE = Shapes.m_83110_(
            Block.m_49796_(5.0D, 14.0D, 0.0D, 11.0D, 16.0D, 16.0D),
            Block.m_49796_(5.9D, 12.3D, 1.1D, 10.1D, 14.1D, 14.9D)
    );

    static final VoxelShape WALL_NORTH_SHAPE = Shapes.m_83110_(
            Block.m_49796_(0.0D, 5.0D, 14.0D, 16.0D, 11.0D, 16.0D),
            Block.m_49796_(1.1D, 5.9D, 12.3D, 14.9D, 10.1D, 14.1D)
    );

    /**
     * Static fields initialize in textual order, so this must stay below both north shapes or
     * createShapes would receive null.
     */
    private static final Map<AttachFace, Map<Direction, VoxelShape>> SHAPES = createShapes();

    /**
     * Fixed per block instance; a flickering lamp ignores player use entirely.
     */
    private final boolean flickering;

    public DoubleFlourecentLampBlock(BlockBehaviour.Properties properties, boolean flickering) {
        super(properties);
        this.flickering = flickering;
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACE, AttachFace.CEILING)
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, false)
                .m_61124_(ENABLED, true));
    }

    public boolean isFlickering() {
        return flickering;
    }

    @Override
    public BlockPos getCableEnergySupportPos(BlockState state, BlockPos pos) {
        // The block the lamp is mounted on, the same one m_7898_ checks.
        return pos.m_121945_(supportDirection(state));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        AttachFace face;
        Direction facing;

        // A click on the DOWN face yields a ceiling lamp, horizontal faces yield a wall lamp
        // facing the clicked face, and the remaining UP face cancels placement by returning null.
        if (clickedFace == Direction.DOWN) {
            face = AttachFace.CEILING;
            facing = context.m_8125_().m_122424_();
        } else if (clickedFace.m_122434_().m_122479_()) {
            face = AttachFace.WALL;
            facing = clickedFace;
        } else {
            return null;
        }

        BlockState state = m_49966_()
                .m_61124_(FACE, face)
                .m_61124_(FACING, facing)
                .m_61124_(LIT, false)
                .m_61124_(ENABLED, true);
        // The candidate is returned only if it passes m_60710_ at the target position; otherwise
        // placement is refused with null.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Example: a ceiling lamp uses UP, so the block at the position m_121945_ gives for UP is
        // asked, through m_60783_, about its side supportDirection.m_122424_().
        Direction supportDirection = supportDirection(state);
        BlockPos supportPos = pos.m_121945_(supportDirection);
        return level.m_8055_(supportPos).m_60783_(level, supportPos, supportDirection.m_122424_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only changes from the support side can remove the lamp; if the state no longer passes
        // m_60710_, it is replaced by the default state of Blocks.f_50016_.
        if (direction == supportDirection(state) && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }

        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult result
    ) {
        // Checked before the side test, so flickering lamps return PASS on both client and server
        // and use can never toggle their ENABLED flag.
        if (flickering) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Example: ENABLED true becomes false and is written with flag 3, which on this platform
        // both notifies neighbours and sends the change to clients.
        boolean enabled = !state.m_61143_(ENABLED);
        level.m_7731_(pos, state.m_61124_(ENABLED, enabled), 3);
        // Disabling a lit lamp goes through setLitState, which re-reads the state just written so
        // the new ENABLED value is kept, and plays the off sound; every other case plays the click
        // at pitch 1.2 when enabling and 0.8 when disabling.
        if (!enabled && state.m_61143_(LIT)) {
            setLitState(level, pos, false, true);
        } else {
            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, enabled ? 1.2F : 0.8F);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Static so other code can switch a lamp by position; it does nothing when the block there is
     * not this lamp type or LIT already equals lit, so repeated calls neither rewrite the state
     * nor replay the sound.
     */
    public static void setLitState(Level level, BlockPos pos, boolean lit, boolean playSound) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof DoubleFlourecentLampBlock)) {
            return;
        }

        if (state.m_61143_(LIT) == lit) {
            return;
        }

        level.m_7731_(pos, state.m_61124_(LIT, lit), 3);
        // Pitch 1.08 for on and 0.92 for off at volume 0.55, separate from the toggle click in
        // m_6227_.
        if (playSound) {
            level.m_5594_(
                    null,
                    pos,
                    lit ? SADecorSounds.LIGHT_ON.get() : SADecorSounds.LIGHT_OFF.get(),
                    SoundSource.BLOCKS,
                    0.55F,
                    lit ? 1.08F : 0.92F
            );
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All four must be registered, because the constructor and m_5573_ set each of them.
        builder.m_61104_(FACE, FACING, LIT, ENABLED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Looks up by FACE, then FACING; a missing face map or direction entry, such as a
        // non-horizontal FACING, falls back to the ceiling north shape.
        Map<Direction, VoxelShape> shapes = SHAPES.get(state.m_61143_(FACE));
        return shapes == null
                ? CEILING_NORTH_SHAPE
                : shapes.getOrDefault(state.m_61143_(FACING), CEILING_NORTH_SHAPE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns; FACE is kept, so a ceiling lamp stays on the ceiling.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DoubleFlourecentLampBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level,
            BlockState state,
            BlockEntityType<T> blockEntityType
    ) {
        // No ticker on the client, so all timed lamp logic runs on the server.
        if (level.f_46443_) {
            return null;
        }

        // m_152132_ receives the requested type and the registered lamp type along with the server
        // tick callback.
        return m_152132_(
                blockEntityType,
                SADecorBlockEntities.DOUBLE_FLOURECENT_LAMP.get(),
                (tickLevel, pos, tickState, blockEntity) ->
                        DoubleFlourecentLampBlockEntity.serverTick(tickLevel, pos, tickState, blockEntity)
        );
    }

    static Direction supportDirection(BlockState state) {
        // Ceiling lamps hang from UP; wall lamps take FACING through m_122424_.
        return state.m_61143_(FACE) == AttachFace.CEILING ? Direction.UP : state.m_61143_(FACING).m_122424_();
    }

    /**
     * Same lookup and fallback as m_5940_, for other classes in this package.
     */
    static VoxelShape shapeFor(AttachFace face, Direction direction) {
        Map<Direction, VoxelShape> shapes = SHAPES.get(face);
        return shapes == null ? CEILING_NORTH_SHAPE : shapes.getOrDefault(direction, CEILING_NORTH_SHAPE);
    }

    /**
     * FLOOR gets no entry, so lookups for it use the fallback; each EnumMap is fully filled before
     * it is stored.
     */
    private static Map<AttachFace, Map<Direction, VoxelShape>> createShapes() {
        Map<AttachFace, Map<Direction, VoxelShape>> shapes = new EnumMap<>(AttachFace.class);
        Map<Direction, VoxelShape> ceilingShapes = new EnumMap<>(Direction.class);
        Map<Direction, VoxelShape> wallShapes = new EnumMap<>(Direction.class);

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            ceilingShapes.put(direction, rotateNorthShape(CEILING_NORTH_SHAPE, direction));
            wallShapes.put(direction, rotateNorthShape(WALL_NORTH_SHAPE, direction));
        }

        shapes.put(AttachFace.CEILING, ceilingShapes);
        shapes.put(AttachFace.WALL, wallShapes);
        return shapes;
    }

    private static VoxelShape rotateNorthShape(VoxelShape shape, Direction direction) {
        if (direction == Direction.NORTH) {
            return shape;
        }

        // Maps 0–1 block coordinates around the block centre. Example for EAST, (x, y, z) becomes
        // (1 − z, y, x): the wall plate at z 14–16 (0.875–1.0) and x 0–16 lands at x 0–2 and z
        // 0–16.
        return transformShape(shape, (x, y, z) -> switch (direction) {
            case EAST -> new double[] {1.0D - z, y, x};
            case SOUTH -> new double[] {1.0D - x, y, 1.0D - z};
            case WEST -> new double[] {z, y, 1.0D - x};
            // Not reached from createShapes, since NORTH returns early and only horizontal
            // directions are passed in.
            default -> new double[] {x, y, z};
        });
    }

    private static VoxelShape transformShape(VoxelShape shape, PointTransform transform) {
        // A one-slot array lets the box callback replace the accumulated shape, which a lambda
        // cannot do with a local variable; accumulation starts from the shape m_83040_ returns.
        VoxelShape[] transformed = new VoxelShape[] {Shapes.m_83040_()};
        shape.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> {
            double[][] points = new double[][] {
                    transform.apply(minX, minY, minZ),
                    transform.apply(minX, minY, maxZ),
                    transform.apply(minX, maxY, minZ),
                    transform.apply(minX, maxY, maxZ),
                    transform.apply(maxX, minY, minZ),
                    transform.apply(maxX, minY, maxZ),
                    transform.apply(maxX, maxY, minZ),
                    transform.apply(maxX, maxY, maxZ)
            };

            // All eight corners are transformed and bounded again because a rotation swaps and
            // flips axes, so the old minimum corner need not stay the minimum; these starting
            // values assume coordinates within 0–1, which the rotations keep for input inside that
            // range.
            double newMinX = 1.0D;
            double newMinY = 1.0D;
            double newMinZ = 1.0D;
            double newMaxX = 0.0D;
            double newMaxY = 0.0D;
            double newMaxZ = 0.0D;

            for (double[] point : points) {
                newMinX = Math.min(newMinX, point[0]);
                newMinY = Math.min(newMinY, point[1]);
                newMinZ = Math.min(newMinZ, point[2]);
                newMaxX = Math.max(newMaxX, point[0]);
                newMaxY = Math.max(newMaxY, point[1]);
                newMaxZ = Math.max(newMaxZ, point[2]);
            }

            // Scales back to the pixel units Block.m_49796_ takes and combines this box with the
            // boxes already transformed.
            transformed[0] = Shapes.m_83110_(
                    transformed[0],
                    Block.m_49796_(
                            newMinX * 16.0D,
                            newMinY * 16.0D,
                            newMinZ * 16.0D,
                            newMaxX * 16.0D,
                            newMaxY * 16.0D,
                            newMaxZ * 16.0D
                    )
            );
        });
        return transformed[0];
    }

    @FunctionalInterface
    private interface PointTransform {
        /**
         * Returns the transformed point as an {x, y, z} array.
         */
        double[] apply(double x, double y, double z);
    }
}
