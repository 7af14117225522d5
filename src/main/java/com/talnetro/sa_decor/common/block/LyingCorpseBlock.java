/*
 * Decorative corpse lying flat on the floor, whose visual variant is held in a
 * LyingCorpseBlockEntity. Placing it from an item copies the item's visual data into the entity,
 * and the item built by m_7397_ carries that data back out. cycleVariant lets callers step through
 * variants on the server, with a sound and particles. During random display ticks it may spawn
 * flies, with a higher chance when the entity's blood variant is above zero. It draws no block
 * model of its own and uses one low slab for both outline and collision.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.client.particle.FlyAmbientHandler;
import com.talnetro.sa_decor.common.block.entity.LyingCorpseBlockEntity;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LyingCorpseBlock extends Block implements EntityBlock, DecorTooltipProvider {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * A slab 4 sixteenths high, inset half a sixteenth on every horizontal side.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0.5D, 0.0D, 0.5D, 15.5D, 4.0D, 15.5D);
    /**
     * Scales the fly chance for bloody corpses. It also serves as the ceiling for the early roll
     * check in m_214162_.
     */
    private static final float BLOODY_FLY_MULTIPLIER = 3.38F;

    public LyingCorpseBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the placer's horizontal direction.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof LyingCorpseBlockEntity corpse) {
            // The second argument is true only on the server.
            boolean applied = corpse.applyVisualDataFromItem(stack, !level.f_46443_);
            // When no item data was applied, the server still marks the entity with m_6596_.
            if (!applied && !level.f_46443_) {
                corpse.m_6596_();
            }
        }
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        ItemStack stack = new ItemStack(this);
        if (level.m_7702_(pos) instanceof LyingCorpseBlockEntity corpse) {
            CompoundTag blockEntityData = corpse.saveVisualDataForItem();
            // Stored under BlockEntityTag in the stack's tag, which m_41784_ creates if it is
            // missing. The resulting item carries the current visuals back into m_6402_ when it is
            // placed.
            stack.m_41784_().m_128365_("BlockEntityTag", blockEntityData);
        }
        return stack;
    }

    public boolean cycleVariant(Level level, BlockPos pos, BlockState state, Player player, boolean backwards) {
        // The client returns true without changing anything; the server does the cycling.
        if (level.f_46443_) {
            return true;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof LyingCorpseBlockEntity corpse) {
            // backwards selects the direction, and the level's random source is passed along for
            // the cycle.
            corpse.cycleVariant(backwards, level.f_46441_);
            // The pitch varies between 0.85 and 1.10.
            level.m_5594_(null, pos, SoundEvents.f_12017_, SoundSource.BLOCKS, 0.45F, 0.85F + level.f_46441_.m_188501_() * 0.25F);
            if (level instanceof ServerLevel serverLevel) {
                // Spawns four particles around the block centre, a quarter block up, spread 0.18
                // horizontally and 0.05 vertically, with speed 0.01.
                serverLevel.m_8767_(ParticleTypes.f_175829_,
                        pos.m_123341_() + 0.5D,
                        pos.m_123342_() + 0.25D,
                        pos.m_123343_() + 0.5D,
                        4,
                        0.18D,
                        0.05D,
                        0.18D,
                        0.01D);
            }
            return true;
        }
        // Reached only on the server when pos holds no corpse entity.
        return false;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        // Both gates come from FlyAmbientHandler. A chance of zero or less means this state never
        // spawns flies.
        if (!FlyAmbientHandler.passesActivation(level, pos)) {
            return;
        }
        float chance = FlyAmbientHandler.chanceForBlock(state);
        if (chance <= 0.0F) {
            return;
        }
        float roll = random.m_188501_();
        // Rejects against the highest possible threshold, chance × 3.38, before the block entity
        // lookup. Example: a chance of 0.05 gives 0.169, so a roll of 0.1 gets past this check.
        if (roll >= chance * BLOODY_FLY_MULTIPLIER) {
            return;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof LyingCorpseBlockEntity corpse)) {
            return;
        }
        float multiplier = corpse.getBloodVariant() > 0 ? BLOODY_FLY_MULTIPLIER : 1.0F;
        // The real threshold: corpses without blood keep the base chance. With chance 0.05 and
        // roll 0.1, a fly spawns only if the blood variant is above zero.
        if (roll >= chance * multiplier) {
            return;
        }

        Direction facing = state.m_61143_(FACING);
        // The offset is up to ±0.475 along the body and ±0.225 across it, and the height falls
        // between 0.34 and 0.68 above the block base.
        double along = (random.m_188500_() - 0.5D) * 0.95D;
        double across = (random.m_188500_() - 0.5D) * 0.45D;
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.34D + random.m_188500_() * 0.34D;
        double z = pos.m_123343_() + 0.5D;
        // The long axis follows FACING: east or west runs the body along x, and any other facing
        // runs it along z.
        if (facing.m_122434_() == Direction.Axis.X) {
            x += along;
            z += across;
        } else {
            x += across;
            z += along;
        }
        FlyAmbientHandler.spawnAt(level, random, x, y, z);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Use does nothing here and passes on.
        return InteractionResult.PASS;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // No block model is rendered for this state.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same slab as the outline.
        return SHAPE;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LyingCorpseBlockEntity(pos, state);
    }
}
