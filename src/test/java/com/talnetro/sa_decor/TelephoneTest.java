/*
 * Places a telephone item on chosen faces of one support block through the player's interaction
 * handler, reads the resulting block states, then removes the support and checks that every placed
 * telephone went with it. The finally block resets the support and all six neighbours, empties the
 * main hand and returns the player to where the test began.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.TelephoneBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

// A telephone hangs on the wall it was put on or stands on the floor, never on a ceiling,
// and falls off when its support goes.
class TelephoneTest {
    private static final BlockPos SUPPORT = new BlockPos(6060, 65, 0);

    @Test
    void aTelephoneGoesOnAWallOrTheFloorButNotACeilingAndBreaksWithItsSupport() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        Vec3 home = player.m_20182_();
        try {
            player.m_143403_(GameType.SURVIVAL);
            // The player stands three blocks east of the support, one block lower.
            player.m_6034_(SUPPORT.m_123341_() + 3.5, 64, SUPPORT.m_123343_() + 0.5);
            level.m_7731_(SUPPORT, Blocks.f_50069_.m_49966_(), 3);

            BlockPos onWall = place(player, level, Direction.EAST);
            BlockState wall = level.m_8055_(onWall);
            assertTrue(wall.m_60734_() instanceof TelephoneBlock, "not placed on the wall: " + wall);
            assertEquals(AttachFace.WALL, wall.m_61143_(TelephoneBlock.FACE));
            // Placed on the support's east face, the telephone ends up one block east and faces
            // EAST, away from the block it hangs on.
            assertEquals(Direction.EAST, wall.m_61143_(TelephoneBlock.f_54117_), "it faces away from its wall");

            // A click on the bottom face must leave the spot below the support empty.
            BlockPos below = place(player, level, Direction.DOWN);
            assertTrue(level.m_8055_(below).m_60795_(), "a telephone was hung on a ceiling");
            BlockPos onTop = place(player, level, Direction.UP);
            assertEquals(AttachFace.FLOOR, level.m_8055_(onTop).m_61143_(TelephoneBlock.FACE));

            level.m_7731_(SUPPORT, Blocks.f_50016_.m_49966_(), 3);
            assertTrue(level.m_8055_(onWall).m_60795_(), "the wall telephone stayed without its wall");
            assertTrue(level.m_8055_(onTop).m_60795_(), "the floor telephone stayed without its floor");
        } finally {
            level.m_7731_(SUPPORT, Blocks.f_50016_.m_49966_(), 3);
            // Direction.values() covers all six neighbours, so every spot place() can return is
            // cleared whatever failed.
            for (Direction side : Direction.values()) {
                level.m_7731_(SUPPORT.m_121945_(side), Blocks.f_50016_.m_49966_(), 3);
            }
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        }
    }

    // Uses a telephone item on the given face of the support block and returns the spot it would go.
    private static BlockPos place(ServerPlayer player, ServerLevel level, Direction face) {
        ItemStack item = new ItemStack(SADecorBlocks.BLACK_TELEPHONE.get().m_5456_());
        player.m_21008_(InteractionHand.MAIN_HAND, item);
        Vec3 hit = Vec3.m_82512_(SUPPORT).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        // The item passed is the same stack just put in the main hand.
        player.f_8941_.m_7179_(player, level, item, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, SUPPORT, false));
        // Returns the neighbour on that face whether or not placement happened, so callers check
        // the block there themselves.
        return SUPPORT.m_121945_(face);
    }
}
