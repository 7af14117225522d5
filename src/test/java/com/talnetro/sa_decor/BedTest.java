/*
 * Places a sleeping bag and a military bed from their items onto stone, as a survival player
 * would. It then right-clicks each bed with an empty hand and compares the player's respawn point
 * before and after. place checks that each placement made both a foot and a head part and returns
 * the head, which is where the military bed's respawn point must land. The player's dimension,
 * respawn position, angle and forced flag are saved first and restored in finally. Both beds,
 * their neighbours and any nearby dropped items are cleared there too.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;

// Sleeping bags and military beds are placed as two-part beds; a military bed sets the respawn point,
// a sleeping bag leaves it where it was, also after the ticks in which it puts the old one back.
class BedTest {
    /**
     * Four blocks apart on x, so the head and support stone of one bed never reach the other.
     */
    private static final BlockPos BAG = new BlockPos(6040, 64, 0);
    private static final BlockPos MILITARY = new BlockPos(6044, 64, 0);

    @Test
    void aSleepingBagKeepsTheRespawnPointAndAMilitaryBedSetsIt() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        Vec3 home = player.m_20182_();
        ResourceKey<Level> oldDimension = player.m_8963_();
        BlockPos oldRespawn = player.m_8961_();
        float oldAngle = player.m_8962_();
        boolean oldForced = player.m_8964_();
        try {
            player.m_143403_(GameType.SURVIVAL);
            place(player, level, BAG, SADecorBlocks.RED_SLEEPING_BAG.get());
            BlockPos bedHead = place(player, level, MILITARY, SADecorBlocks.MILITARY_BED.get());

            // A respawn point well away from both beds, so a bag that set the point would show up
            // as a changed position.
            BlockPos before = new BlockPos(6040, 70, 20);
            player.m_9158_(level.m_46472_(), before, 0.0F, false, false);
            click(player, level, BAG);
            assertEquals(before, player.m_8961_(), "the sleeping bag moved the respawn point");
            // Six more ticks cover the delay in which the bag puts the earlier point back; the
            // point must still equal before afterwards.
            for (int i = 0; i < 6; i++) {
                StandInLauncher.tick();
            }
            assertEquals(before, player.m_8961_());

            click(player, level, MILITARY);
            assertEquals(bedHead, player.m_8961_(), "the military bed sets the respawn point at its head");

        } finally {
            // Restores the saved respawn values even if an assertion failed above.
            player.m_9158_(oldDimension, oldRespawn, oldAngle, oldForced, false);
            for (BlockPos pos : new BlockPos[] {BAG, MILITARY}) {
                // Every horizontal neighbour is cleared because the head can lie on any side of
                // the foot, depending on which way the bed faces.
                for (Direction side : Direction.Plane.HORIZONTAL) {
                    level.m_7731_(pos.m_121945_(side), Blocks.f_50016_.m_49966_(), 3);
                }
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(pos.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
                // Any item entities within three blocks of each foot are removed.
                level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(3), e -> true).forEach(ItemEntity::m_146870_);
            }
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        }
    }

    // Places the bed's item on stone at pos as the player and returns where its head went.
    private static BlockPos place(ServerPlayer player, ServerLevel level, BlockPos pos, Block bed) {
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(pos.m_7495_().m_122029_(), Blocks.f_50069_.m_49966_(), 3);
        // Stands the player 2.5 blocks off the foot toward negative z, clear of the block being
        // placed.
        player.m_6034_(pos.m_123341_() + 0.5, 64, pos.m_123343_() - 2.5);
        ItemStack item = new ItemStack(bed.m_5456_());
        player.m_21008_(InteractionHand.MAIN_HAND, item);
        // The hit names the block below pos with face UP, so the item is placed on top of the
        // stone, into pos, which is then read as the foot.
        player.f_8941_.m_7179_(player, level, item, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5), Direction.UP, pos.m_7495_(), false));
        BlockState foot = level.m_8055_(pos);
        assertTrue(foot.m_60713_(bed), "the bed was not placed: " + foot);
        assertEquals(BedPart.FOOT, foot.m_61143_(BedBlock.f_49440_));
        // The head is found one step from the foot, in the direction the foot's state faces.
        BlockPos headPos = pos.m_121945_(foot.m_61143_(BedBlock.f_54117_));
        BlockState head = level.m_8055_(headPos);
        assertTrue(head.m_60713_(bed) && head.m_61143_(BedBlock.f_49440_) == BedPart.HEAD, "no head part: " + head);
        return headPos;
    }

    /**
     * Empties the main hand first so the click reaches the bed itself rather than the use of an
     * item.
     */
    private static void click(ServerPlayer player, ServerLevel level, BlockPos pos) {
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.f_8941_.m_7179_(player, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }
}
