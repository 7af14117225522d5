/*
 * A bed variant with a flat shape that leaves the player's respawn point as it was after being
 * used. On the server, the interaction handler saves the four respawn values into a RespawnState,
 * runs the inherited bed logic, writes the saved values back at once and queues two more
 * write-backs a few ticks later. m_5707_ removes the matching other half of the bag before the
 * inherited handling runs.
 */
package com.talnetro.sa_decor.common.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SleepingBagBlock extends BedBlock {
    /**
     * Runs 0 to 16 on X and Z and 0 to 3 on Y in sixteenth-block units, so it covers the whole
     * footprint at three units high; it is passed to ShapeRotation with the state's facing.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 3.0D, 16.0D);

    public SleepingBagBlock(DyeColor color, BlockBehaviour.Properties properties) {
        super(color, properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                   InteractionHand hand, BlockHitResult hit) {
        // The respawn save and restore happens only in this branch; any other caller goes straight
        // to the inherited handler with nothing saved.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Sleeping in a bag must not change the player's respawn point, so the previous one is put back
            // right away and again after a few ticks.
            RespawnState oldRespawnState = RespawnState.capture(serverPlayer);
            // The values must be saved before this call, since the inherited logic is what can
            // overwrite them.
            InteractionResult result = super.m_6227_(state, level, pos, player, hand, hit);
            oldRespawnState.restore(serverPlayer);
            // Each delay is added to the server's current tick count, so the saved values are
            // written again one tick and five ticks from now.
            scheduleRespawnRestore(serverPlayer, oldRespawnState, 1);
            scheduleRespawnRestore(serverPlayer, oldRespawnState, 5);
            return result;
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    private static void scheduleRespawnRestore(ServerPlayer player, RespawnState oldState, int delayTicks) {
        MinecraftServer server = player.f_8924_;
        UUID playerId = player.m_20148_();
        // The player is looked up again by UUID when the task runs instead of reusing the captured
        // object, so the write-back reaches whichever instance then holds that id; if none does,
        // the task does nothing.
        server.m_6937_(new TickTask(server.m_129921_() + delayTicks, () -> {
            ServerPlayer currentPlayer = server.m_6846_().m_11259_(playerId);
            if (currentPlayer != null) {
                oldState.restore(currentPlayer);
            }
        }));
    }

    private record RespawnState(ResourceKey<Level> dimension, BlockPos position, float angle, boolean forced) {
        private static RespawnState capture(ServerPlayer player) {
            return new RespawnState(player.m_8963_(), player.m_8961_(), player.m_8962_(), player.m_8964_());
        }

        private void restore(ServerPlayer player) {
            player.m_9158_(dimension, position, angle, forced, false);
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_) {
            BedPart part = state.m_61143_(f_49440_);
            Direction facing = state.m_61143_(f_54117_);

            // A FOOT half finds its partner one step toward facing and a HEAD half finds it one
            // step the opposite way; e.g. a foot facing north pairs with the block to its north.
            BlockPos otherPos = part == BedPart.FOOT
                    ? pos.m_121945_(facing)
                    : pos.m_121945_(facing.m_122424_());

            BlockState otherState = level.m_8055_(otherPos);
            // The neighbour is removed only if it is this same block and carries the other BedPart
            // value, so an unrelated block or a second half of the same kind is left alone.
            if (otherState.m_60734_() == this
                    && otherState.m_61138_(f_49440_)
                    && otherState.m_61143_(f_49440_) != part) {

                level.m_7471_(otherPos, false);
            }
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(f_54117_));
    }
}
