/*
 * Builds a low wire block that links up with neighbouring wire, UrbanFenceBlock and
 * UrbanFenceDoorBlock blocks and with sturdy neighbour faces, and that hurts living entities
 * standing in it. Placement and every neighbour update recount the four horizontal links and
 * rewrite SHAPE and FACING together. The outline and collision boxes are then read back from that
 * pair, so the two properties must always be set as a matched couple. Contact slows the entity on
 * both client and server and hands it to ElectrifiedFenceHandler.shockIfElectrified. The server
 * alone then applies damage, a short effect and, when it is registered, a bleeding effect on fixed
 * tick intervals.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class UrbanFenceWireBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * The meaning of FACING depends on SHAPE: the side of a dead end, the missing side of a T, the
     * first arm of a corner, or just the axis of a straight run.
     */
    public static final EnumProperty<WireShape> SHAPE = EnumProperty.m_61587_("shape", WireShape.class);

    /**
     * Boxes are in sixteenths of a block: every arm is 8 wide, centred on the cell (4 to 12), and
     * 8 tall. STRAIGHT_X runs along x and STRAIGHT_Z along z.
     */
    private static final VoxelShape STRAIGHT_X = Block.m_49796_(0.0D, 0.0D, 4.0D, 16.0D, 8.0D, 12.0D);
    private static final VoxelShape STRAIGHT_Z = Block.m_49796_(4.0D, 0.0D, 0.0D, 12.0D, 8.0D, 16.0D);

    private static final VoxelShape HALF_NORTH = Block.m_49796_(4.0D, 0.0D, 0.0D, 12.0D, 8.0D, 8.0D);
    private static final VoxelShape HALF_SOUTH = Block.m_49796_(4.0D, 0.0D, 8.0D, 12.0D, 8.0D, 16.0D);
    private static final VoxelShape HALF_WEST = Block.m_49796_(0.0D, 0.0D, 4.0D, 8.0D, 8.0D, 12.0D);
    private static final VoxelShape HALF_EAST = Block.m_49796_(8.0D, 0.0D, 4.0D, 16.0D, 8.0D, 12.0D);

    /**
     * Each END box is the centre square plus one arm reaching the named edge, so END_NORTH spans z
     * 0 to 12.
     */
    private static final VoxelShape END_NORTH = Block.m_49796_(4.0D, 0.0D, 0.0D, 12.0D, 8.0D, 12.0D);
    private static final VoxelShape END_EAST = Block.m_49796_(4.0D, 0.0D, 4.0D, 16.0D, 8.0D, 12.0D);
    private static final VoxelShape END_SOUTH = Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 8.0D, 16.0D);
    private static final VoxelShape END_WEST = Block.m_49796_(0.0D, 0.0D, 4.0D, 12.0D, 8.0D, 12.0D);
    private static final VoxelShape SINGLE = Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 8.0D, 12.0D);
    /**
     * A corner is named after the first of its two clockwise-adjacent arms, so CORNER_NORTH joins
     * north and east. The unions are optimised once, when the class loads.
     */
    private static final VoxelShape CORNER_NORTH = Shapes.m_83110_(HALF_NORTH, HALF_EAST).m_83296_();
    private static final VoxelShape CORNER_EAST = Shapes.m_83110_(HALF_EAST, HALF_SOUTH).m_83296_();
    private static final VoxelShape CORNER_SOUTH = Shapes.m_83110_(HALF_SOUTH, HALF_WEST).m_83296_();
    private static final VoxelShape CORNER_WEST = Shapes.m_83110_(HALF_WEST, HALF_NORTH).m_83296_();
    /**
     * A T is named after its missing arm, so T_NORTH joins east, south and west, matching the
     * direction updateWireState stores for three links.
     */
    private static final VoxelShape T_NORTH = Shapes.m_83124_(HALF_EAST, HALF_SOUTH, HALF_WEST).m_83296_();
    private static final VoxelShape T_EAST = Shapes.m_83124_(HALF_SOUTH, HALF_WEST, HALF_NORTH).m_83296_();
    private static final VoxelShape T_SOUTH = Shapes.m_83124_(HALF_WEST, HALF_NORTH, HALF_EAST).m_83296_();
    private static final VoxelShape T_WEST = Shapes.m_83124_(HALF_NORTH, HALF_EAST, HALF_SOUTH).m_83296_();
    private static final VoxelShape CROSS = Shapes.m_83124_(HALF_NORTH, HALF_EAST, HALF_SOUTH, HALF_WEST).m_83296_();
    private static final ResourceLocation BLEEDING_EFFECT_ID = new ResourceLocation("sa_core", "bleeding");

    /**
     * Both intervals are tested against the entity's own tick count. Because 40 is a multiple of
     * 20, bleeding can only land on a damage tick.
     */
    private static final int DAMAGE_INTERVAL_TICKS = 20;
    private static final int BLEEDING_INTERVAL_TICKS = 40;
    private static final float WIRE_DAMAGE = 0.5F;

    public UrbanFenceWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(SHAPE, WireShape.SINGLE));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The facing taken from the player is provisional, because updateWireState sets FACING in
        // every branch from the neighbours alone.
        BlockState state = this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(SHAPE, WireShape.SINGLE);

        return updateWireState(context.m_43725_(), context.m_8083_(), state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Recomputes from all four sides on any neighbour change, whichever direction triggered
        // it, so both ends of a new link update.
        return updateWireState(level, currentPos, state);
    }

    /**
     * Counts the horizontal links and then picks a shape from the count. For example, links to
     * north, east and west make a T facing SOUTH, which getTShape draws as west, north and east
     * halves.
     */
    private static BlockState updateWireState(BlockGetter level, BlockPos pos, BlockState state) {
        boolean north = connectsTo(level, pos, Direction.NORTH);
        boolean east = connectsTo(level, pos, Direction.EAST);
        boolean south = connectsTo(level, pos, Direction.SOUTH);
        boolean west = connectsTo(level, pos, Direction.WEST);
        int connections = 0;
        if (north) connections++;
        if (east) connections++;
        if (south) connections++;
        if (west) connections++;

        // With no links the wire is a lone post and FACING is reset to NORTH, because SINGLE
        // ignores facing.
        if (connections == 0) {
            return state.m_61124_(SHAPE, WireShape.SINGLE).m_61124_(FACING, Direction.NORTH);
        }
        if (connections == 1) {
            if (north) return state.m_61124_(SHAPE, WireShape.END).m_61124_(FACING, Direction.NORTH);
            if (east) return state.m_61124_(SHAPE, WireShape.END).m_61124_(FACING, Direction.EAST);
            if (south) return state.m_61124_(SHAPE, WireShape.END).m_61124_(FACING, Direction.SOUTH);
            return state.m_61124_(SHAPE, WireShape.END).m_61124_(FACING, Direction.WEST);
        }
        if (connections == 4) {
            return state.m_61124_(SHAPE, WireShape.CROSS).m_61124_(FACING, Direction.NORTH);
        }
        // Exactly one side is false here, so the first false test in this chain names it.
        if (connections == 3) {
            Direction missing;
            if (!north) missing = Direction.NORTH;
            else if (!east) missing = Direction.EAST;
            else if (!south) missing = Direction.SOUTH;
            else missing = Direction.WEST;
            return state.m_61124_(SHAPE, WireShape.T).m_61124_(FACING, missing);
        }
        // A north and south pair stores NORTH, which getStraightShape maps to STRAIGHT_Z. An east
        // and west pair stores EAST, which maps to STRAIGHT_X. The four other pairs are corners.
        if (connections == 2) {
            boolean northSouth = north && south;
            boolean eastWest = east && west;
            if (northSouth) return state.m_61124_(SHAPE, WireShape.STRAIGHT).m_61124_(FACING, Direction.NORTH);
            if (eastWest) return state.m_61124_(SHAPE, WireShape.STRAIGHT).m_61124_(FACING, Direction.EAST);
            if (north && east) return state.m_61124_(SHAPE, WireShape.CORNER).m_61124_(FACING, Direction.NORTH);
            if (east && south) return state.m_61124_(SHAPE, WireShape.CORNER).m_61124_(FACING, Direction.EAST);
            if (south && west) return state.m_61124_(SHAPE, WireShape.CORNER).m_61124_(FACING, Direction.SOUTH);
            if (west && north) return state.m_61124_(SHAPE, WireShape.CORNER).m_61124_(FACING, Direction.WEST);
        }
        return state.m_61124_(SHAPE, WireShape.STRAIGHT).m_61124_(FACING, Direction.NORTH);
    }

    /**
     * Wire, fence and fence-door neighbours always connect. Any other block connects only if its
     * face turned back toward this wire is sturdy. For example, for the north neighbour, its south
     * face is tested.
     */
    private static boolean connectsTo(BlockGetter level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.m_121945_(direction);
        BlockState neighborState = level.m_8055_(neighborPos);
        Block neighborBlock = neighborState.m_60734_();
        if (neighborBlock instanceof UrbanFenceWireBlock
                || neighborBlock instanceof UrbanFenceBlock
                || neighborBlock instanceof UrbanFenceDoorBlock) {
            return true;
        }
        return neighborState.m_60783_(level, neighborPos, direction.m_122424_());
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only living entities are slowed or hurt; items and other entities pass through
        // untouched.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }

        // Movement is scaled to 82% horizontally and 95% vertically while inside. This and the
        // shock call run before the client-side return, so both sides see them.
        living.m_7601_(state, new Vec3(0.82D, 0.95D, 0.82D));
        ElectrifiedFenceHandler.shockIfElectrified(level, pos, entity);
        if (level.f_46443_) {
            return;
        }

        // Players who can build instantly, and spectators, are still slowed and shocked but never
        // damaged.
        if (entity instanceof Player player && (player.m_150110_().f_35937_ || player.m_5833_())) {
            return;
        }

        // Damage lands only when the entity's tick count is a multiple of 20. At tick 60 it is
        // hurt; at tick 61 nothing happens.
        if (entity.f_19797_ % DAMAGE_INTERVAL_TICKS != 0) {
            return;
        }

        // Deals 0.5 damage, then a 30-tick level-0 effect with hidden particles and a visible
        // icon.
        living.m_6469_(level.m_269111_().m_269325_(), WIRE_DAMAGE);
        living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 0, false, false, true));
        // At tick 40 the entity is damaged and starts bleeding; at tick 60 it is only damaged.
        if (entity.f_19797_ % BLEEDING_INTERVAL_TICKS == 0) {
            applyBleeding(living);
        }
    }

    private static void applyBleeding(LivingEntity living) {
        // Looks up the effect by id in the Forge registry; if no such effect is registered, the
        // wire skips bleeding instead of failing.
        MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(BLEEDING_EFFECT_ID);
        if (bleeding == null) {
            return;
        }
        // Bleeding lasts 80 ticks, twice its 40-tick trigger interval, so an entity that stays in
        // the wire keeps it active.
        living.m_7292_(new MobEffectInstance(bleeding, 80, 0, false, false, true));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline and the collision box use the same boxes, so what the player sees is exactly
        // what blocks movement.
        return getShapeForState(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShapeForState(state);
    }

    private VoxelShape getShapeForState(BlockState state) {
        Direction facing = state.m_61143_(FACING);

        // The switch covers all six WireShape values. Adding a value to the enum requires a new
        // case here.
        return switch (state.m_61143_(SHAPE)) {
            case STRAIGHT -> getStraightShape(facing);
            case CORNER -> getCornerShape(facing);
            case T -> getTShape(facing);
            case CROSS -> CROSS;
            case END -> getEndShape(facing);
            case SINGLE -> SINGLE;
        };
    }

    private VoxelShape getStraightShape(Direction facing) {
        return switch (facing) {
            // NORTH, SOUTH and any other direction fall through to the z-axis run.
            case EAST, WEST -> STRAIGHT_X;
            default -> STRAIGHT_Z;
        };
    }

    private VoxelShape getEndShape(Direction facing) {
        return switch (facing) {
            case EAST -> END_EAST;
            case WEST -> END_WEST;
            case NORTH -> END_NORTH;
            case SOUTH -> END_SOUTH;
            default -> END_NORTH;
        };
    }

    private VoxelShape getCornerShape(Direction facing) {
        return switch (facing) {
            case EAST -> CORNER_EAST;
            case SOUTH -> CORNER_SOUTH;
            case WEST -> CORNER_WEST;
            default -> CORNER_NORTH;
        };
    }

    private VoxelShape getTShape(Direction facing) {
        return switch (facing) {
            case EAST -> T_EAST;
            case SOUTH -> T_SOUTH;
            case WEST -> T_WEST;
            default -> T_NORTH;
        };
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers both properties, giving 4 facings times 6 shapes, or 24 states, many of which
        // updateWireState never produces.
        builder.m_61104_(FACING, SHAPE);
    }

    /**
     * Each constant's lowercase name is the value written to saved block states and used by model
     * files, so renaming one breaks existing data.
     */
    public enum WireShape implements StringRepresentable {
        STRAIGHT("straight"),
        CORNER("corner"),
        T("t"),
        CROSS("cross"),
        END("end"),
        SINGLE("single");

        private final String name;

        WireShape(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return this.name;
        }
    }
}
