// Stand-in for Minecraft's ServerPlayerGameMode: a player's block and item actions on the server, with Forge's interaction and break events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private BlockPos destroyPos;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() {
        return f_9245_.getGameMode();
    }

    // Left-click steps: START fires LeftClickBlock and breaks at once in creative, STOP breaks the block being
    // destroyed, ABORT forgets it.
    public void m_214168_(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        // Nothing checks reach or digging time. In survival the block breaks only on STOP, however
        // soon it comes, and never at once on START, even where Minecraft would break it
        // instantly. The block's attack hook is not called.
        if (m_9290_() == GameType.SPECTATOR || pos.m_123342_() >= maxBuildHeight) {
            return;
        }
        PlayerInteractEvent.LeftClickBlock.Action forgeAction = switch (action) {
            case START_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.START;
            case STOP_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.STOP;
            case ABORT_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.ABORT;
        };
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(f_9245_, pos, face, forgeAction))) {
            destroyPos = null;
            return;
        }
        switch (action) {
            case START_DESTROY_BLOCK -> {
                if (f_9245_.m_7500_()) {
                    m_9280_(pos);
                } else {
                    destroyPos = pos;
                }
            }
            case STOP_DESTROY_BLOCK -> {
                if (pos.equals(destroyPos)) {
                    destroyPos = null;
                    m_9280_(pos);
                }
            }
            case ABORT_DESTROY_BLOCK -> destroyPos = null;
        }
    }

    // Breaks a block as this player: Forge's BreakEvent, the block's playerWillDestroy, then removal (onRemove)
    // and, when the player may harvest it, the drops of its loot table for the held tool (none in creative).
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = f_9245_.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, f_9245_))) {
            return false;
        }
        state.m_60734_().m_5707_(level, pos, state, f_9245_);
        if (f_9245_.m_7500_()) {
            return level.m_7471_(pos, false);
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        ItemStack tool = f_9245_.m_21205_().m_41777_();
        boolean canHarvest = state.canHarvestBlock(level, pos, f_9245_);
        if (!level.m_7471_(pos, false)) {
            return false;
        }
        if (canHarvest) {
            LootParams.Builder params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                    .m_287286_(LootContextParams.f_81463_, tool)
                    .m_287286_(LootContextParams.f_81455_, f_9245_)
                    .m_287289_(LootContextParams.f_81462_, blockEntity);
            for (ItemStack drop : state.m_60734_().m_49635_(state, params)) {
                Block.m_49840_(level, pos, drop);
            }
        }
        return true;
    }

    // Right-click in the air: Forge's RightClickItem, then the item's use; the hand gets the resulting stack.
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (m_9290_() == GameType.SPECTATOR || player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        int count = stack.m_41613_();
        int damage = stack.m_41773_();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, player, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack) {
            player.m_21008_(hand, result);
        } else if (player.m_7500_()) {
            result.m_41764_(count);
            result.m_41721_(damage);
        }
        if (result.m_41619_()) {
            player.m_21008_(hand, ItemStack.f_41583_);
        }
        return holder.m_19089_();
    }

    // Right-click on a block: Forge's RightClickBlock, then the block's use (skipped when sneaking with an item),
    // then the item's useOn (which places a BlockItem's block).
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        // A spectator gets PASS even at a block with a menu, which Minecraft opens for spectators.
        if (m_9290_() == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        boolean holdsItem = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        boolean skipBlock = player.m_6144_() && holdsItem;
        // Forge's onItemUseFirst hook, which Forge calls before the block's use, is not called
        // here.
        if (event.getUseBlock() == Event.Result.ALLOW || (event.getUseBlock() != Event.Result.DENY && !skipBlock)) {
            InteractionResult result = state.m_60664_(level, player, hand, hit);
            if (result.m_19077_()) {
                return result;
            }
        }
        if (event.getUseItem() == Event.Result.ALLOW || (!stack.m_41619_() && event.getUseItem() != Event.Result.DENY)) {
            if (player.m_36335_().m_41519_(stack.m_41720_())) {
                return InteractionResult.PASS;
            }
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41661_(new UseOnContext(player, hand, hit));
            if (player.m_7500_()) {
                stack.m_41764_(count);
            }
            return result;
        }
        return InteractionResult.PASS;
    }
}
