/*
 * An invisible half-width panel that stands beside an open ShutterBlock and acts for it. Each leaf
 * stores a facing and a LEFT flag, and masterPos turns them into the master's cell. Shape updates
 * keep the leaf only while that cell holds an open ShutterBlock with the same facing. Clicking the
 * leaf forwards to ShutterBlock.toggleFromLeaf, and breaking it also breaks the master. On the
 * client, the destroy effect spawns block particles over the leaf's thin shape, textured from the
 * master's state when one is present.
 */
package com.talnetro.sa_decor.common.block;

import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

public class ShutterLeafBlock extends HorizontalDirectionalBlock {
    /**
     * True for a leaf on the left of its master. It picks both which half-shape is used and which
     * side masterPos steps toward.
     */
    public static final BooleanProperty LEFT = BooleanProperty.m_61465_("left");

    /**
     * The north-facing layouts, in sixteenths: a 2-deep panel at the back (z 14 to 16). Left
     * leaves cover x 8 to 16 and right leaves x 0 to 8. Other facings are produced by
     * ShapeRotation.forFacing.
     */
    private static final VoxelShape LEFT_NORTH = Block.m_49796_(8.0D, 0.0D, 14.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape RIGHT_NORTH = Block.m_49796_(0.0D, 0.0D, 14.0D, 8.0D, 16.0D, 16.0D);

    public ShutterLeafBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a right-hand leaf facing north.
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(f_54117_, Direction.NORTH)
            .m_61124_(LEFT, false));
    }

    /**
     * Compares only properties, never positions. The caller must therefore pass the state read
     * from the exact neighbour cell it expects the leaf in.
     */
    static boolean belongsTo(BlockState leafState, BlockState masterState, boolean left) {
        return leafState.m_60734_() instanceof ShutterLeafBlock
            && leafState.m_61143_(f_54117_) == masterState.m_61143_(f_54117_)
            && leafState.m_61143_(LEFT) == left;
    }

    /**
     * A left leaf steps to one horizontal side of its facing and a right leaf to the opposite
     * side. Two leaves with the same facing, one block either side of a shutter, therefore both
     * resolve to the shutter's cell.
     */
    private static BlockPos masterPos(BlockPos leafPos, BlockState leafState) {
        Direction facing = leafState.m_61143_(f_54117_);
        return leafState.m_61143_(LEFT) ? leafPos.m_121945_(facing.m_122427_()) : leafPos.m_121945_(facing.m_122428_());
    }

    /**
     * Closing the master, turning it to another facing or replacing it makes this false, and that
     * removes the leaf on the next shape update.
     */
    private static boolean hasValidMaster(LevelAccessor level, BlockPos pos, BlockState state) {
        BlockState master = level.m_8055_(masterPos(pos, state));
        return master.m_60734_() instanceof ShutterBlock
            && master.m_61143_(ShutterBlock.OPEN)
            && master.m_61143_(f_54117_) == state.m_61143_(f_54117_);
    }

    /**
     * Runs for a change on any side. An invalid leaf is replaced by the default state of
     * Blocks.f_50016_ rather than being kept.
     */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return hasValidMaster(level, pos, state) ? state : Blocks.f_50016_.m_49966_();
    }

    /**
     * The click is handled at the master's position, so using a leaf toggles the same shutter as
     * using the shutter itself.
     */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ShutterBlock.toggleFromLeaf(level, masterPos(pos, state), player);
    }

    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Only the server breaks the master. The drop flag is the negation of the creative check,
        // so creative players get no drop.
        if (!level.f_46443_) {
            BlockPos masterPos = masterPos(pos, state);
            BlockState master = level.m_8055_(masterPos);
            // A stale leaf whose master cell now holds some other block leaves that block
            // untouched.
            if (master.m_60734_() instanceof ShutterBlock) {
                level.m_46953_(masterPos, !player.m_7500_(), player);
            }
        }
        // The superclass call runs on both client and server, after the master has been handled.
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Chooses the left or right half from LEFT, then rotates it from the north layout to the
     * leaf's facing.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.m_61143_(LEFT) ? LEFT_NORTH : RIGHT_NORTH;
        return ShapeRotation.forFacing(shape, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same thin half-panel as the outline.
        return m_5940_(state, level, pos, context);
    }

    @Override
    public VoxelShape m_7947_(BlockState state, BlockGetter level, BlockPos pos) {
        // This query returns an empty shape, unlike the outline and collision queries.
        return Shapes.m_83040_();
    }

    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(new IClientBlockExtensions() {
            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                BlockState master = level.m_8055_(masterPos(pos, state));
                // Fragments use the master's texture when a ShutterBlock is there; otherwise they
                // fall back to the default state of Blocks.f_50705_.
                BlockState particleState = master.m_60734_() instanceof ShutterBlock ? master : Blocks.f_50705_.m_49966_();
                Random random = new Random();
                VoxelShape shape = m_5940_(state, level, pos, CollisionContext.m_82749_());
                // Each box of the shape gets 18 particles at random points inside it.
                // Math.max(0.01, size) keeps a zero-thickness box from collapsing the spread to a
                // single plane.
                for (AABB box : shape.m_83299_()) {
                    final int count = 18;
                    for (int i = 0; i < count; ++i) {
                        double spawnX = pos.m_123341_() + box.f_82288_ + random.nextDouble() * Math.max(0.01D, box.m_82362_());
                        double spawnY = pos.m_123342_() + box.f_82289_ + random.nextDouble() * Math.max(0.01D, box.m_82376_());
                        double spawnZ = pos.m_123343_() + box.f_82290_ + random.nextDouble() * Math.max(0.01D, box.m_82385_());
                        // Horizontal speeds lie between -0.04 and 0.04 and vertical speeds between
                        // 0 and 0.08, so the fragments scatter sideways and never start moving
                        // downward.
                        double motionX = (random.nextDouble() - 0.5D) * 0.08D;
                        double motionY = random.nextDouble() * 0.08D;
                        double motionZ = (random.nextDouble() - 0.5D) * 0.08D;
                        level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, particleState), spawnX, spawnY, spawnZ, motionX, motionY, motionZ);
                    }
                }
                // Returning true marks the effect as handled, so the default breaking particles
                // are not added.
                return true;
            }
        });
    }

    public RenderShape m_7514_(BlockState state) {
        // The leaf draws no model of its own. It exists only for its shape, interaction and
        // particles.
        return RenderShape.INVISIBLE;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation and mirroring change only the facing. LEFT is kept as it is.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers both properties used by the constructor's default state. Setting a property
        // that is not registered fails.
        builder.m_61104_(f_54117_, LEFT);
    }
}
