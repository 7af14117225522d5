// Stand-in for Minecraft's BlockItem: an item that places its block where the player clicks.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Item.f_41373_.put(block, this);
    }

    public Block m_40614_() {
        return this.block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return this.m_40576_(new BlockPlaceContext(context));
    }

    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) {
            return InteractionResult.FAIL;
        }
        BlockPlaceContext placeContext = this.m_7732_(context);
        if (placeContext == null) {
            return InteractionResult.FAIL;
        }
        BlockState state = this.m_5965_(placeContext);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        if (!this.m_7429_(placeContext, state)) {
            return InteractionResult.FAIL;
        }
        Level level = placeContext.m_43725_();
        BlockPos pos = placeContext.m_8083_();
        Player player = placeContext.m_43723_();
        ItemStack stack = placeContext.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60734_() == state.m_60734_()) {
            placed = this.applyBlockStateTag(level, pos, placed, stack);
            m_40582_(level, player, pos, stack);
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        // Unlike Minecraft, this stub plays no placement sound, emits no game event and triggers
        // no advancement before using up the item.
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    public BlockPlaceContext m_7732_(BlockPlaceContext context) {
        return context;
    }

    protected BlockState m_5965_(BlockPlaceContext context) {
        BlockState state = this.block.m_5573_(context);
        // Only survival at the position is checked in this stub; Minecraft also rejects a state
        // whose shape would overlap an entity there.
        return state != null && state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    protected boolean m_7429_(BlockPlaceContext context, BlockState state) {
        return context.m_43725_().m_7731_(context.m_8083_(), state, 11);
    }

    private BlockState applyBlockStateTag(Level level, BlockPos pos, BlockState state, ItemStack stack) {
        CompoundTag tag = stack.m_41737_("BlockStateTag");
        if (tag == null) {
            return state;
        }
        BlockState result = state;
        for (String key : tag.m_128431_()) {
            Property<?> property = state.m_60734_().m_49965_().m_61081_(key);
            if (property != null) {
                result = withValue(result, property, tag.m_128461_(key));
            }
        }
        if (result != state) {
            level.m_7731_(pos, result, 2);
        }
        return result;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.m_6215_(value).map(parsed -> state.m_61124_(property, parsed)).orElse(state);
    }

    public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        if (tag == null) {
            return false;
        }
        // Minecraft refuses this copy on the server for operator-only block entities unless the
        // player may use operator blocks; this stub applies the tag regardless.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return false;
        }
        CompoundTag current = blockEntity.m_187482_();
        CompoundTag before = current.m_6426_();
        current.m_128391_(tag);
        if (current.equals(before)) {
            return false;
        }
        blockEntity.m_142466_(current);
        blockEntity.m_6596_();
        return true;
    }

    @Override
    public String m_5524_() {
        return this.block.m_7705_();
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
    }
}
