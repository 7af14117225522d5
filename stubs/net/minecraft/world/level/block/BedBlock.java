// Stand-in for Minecraft's BedBlock: a two-part bed; using it sets the sleeper's respawn point.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class BedBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final EnumProperty<BedPart> f_49440_ = EnumProperty.m_61587_("part", BedPart.class);
    public static final BooleanProperty f_49441_ = BooleanProperty.m_61465_("occupied");
    private final DyeColor color;

    public BedBlock(DyeColor color, BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_49440_, BedPart.FOOT).m_61124_(f_49441_, false));
    }

    private static Direction towardOtherPart(BedPart part, Direction facing) {
        return part == BedPart.FOOT ? facing : facing.m_122424_();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.CONSUME;
        }
        if (state.m_61143_(f_49440_) != BedPart.HEAD) {
            pos = pos.m_121945_(state.m_61143_(f_54117_));
            state = level.m_8055_(pos);
            if (!state.m_60713_(this)) {
                return InteractionResult.CONSUME;
            }
        }
        if (state.m_61143_(f_49441_)) {
            player.m_5661_(Component.m_237115_("block.minecraft.bed.occupied"), true);
            return InteractionResult.SUCCESS;
        }
        // This stub only sets the respawn point. Unlike Minecraft, it never starts sleep and never
        // explodes where beds can't set spawn.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_9158_(level.m_46472_(), pos, serverPlayer.m_146908_(), false, true);
        }
        long timeOfDay = level.m_46468_() % 24000L;
        if (timeOfDay < 12542L || timeOfDay > 23460L) {
            player.m_5661_(Component.m_237115_("block.minecraft.bed.no_sleep"), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction == towardOtherPart(state.m_61143_(f_49440_), state.m_61143_(f_54117_))) {
            return neighborState.m_60713_(this) && neighborState.m_61143_(f_49440_) != state.m_61143_(f_49440_)
                    ? state.m_61124_(f_49441_, neighborState.m_61143_(f_49441_))
                    : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && player.m_7500_() && state.m_61143_(f_49440_) == BedPart.FOOT) {
            BlockPos headPos = pos.m_121945_(state.m_61143_(f_54117_));
            BlockState head = level.m_8055_(headPos);
            if (head.m_60713_(this) && head.m_61143_(f_49440_) == BedPart.HEAD) {
                // Minecraft also fires a break level event for the head here, which this stub
                // omits.
                level.m_7731_(headPos, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_8125_();
        BlockPos headPos = context.m_8083_().m_121945_(facing);
        Level level = context.m_43725_();
        // Minecraft also requires the head position to be inside the world border; this stub
        // checks only that it can be replaced.
        return level.m_8055_(headPos).m_60629_(context) ? this.m_49966_().m_61124_(f_54117_, facing) : null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_) {
            // Minecraft also notifies neighbours and updates their shapes after placing the head;
            // this stub does not.
            level.m_7731_(pos.m_121945_(state.m_61143_(f_54117_)), state.m_61124_(f_49440_, BedPart.HEAD), 3);
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Minecraft returns a bed block entity carrying the colour; this stub makes none.
        return null;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_49440_, f_49441_);
    }
}
