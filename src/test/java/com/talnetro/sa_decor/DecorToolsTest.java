/*
 * Drives the decoration tools through the player's use and left-click calls and checks the server
 * state and, after a tick, what the client side holds. The variation tool cycles a block's VARIANT
 * or swaps a container for the next block of its family. The rotation wand stores a per-position
 * VisualRotation in VisualRotationSavedData, which reaches ClientVisualRotationCache after a tick
 * and again on login. A framed roof takes its camouflage from the held block item, and a fly
 * emitter at full intensity makes fly particles on the client tick. Each test clears its block,
 * its hand and any rotation entry in finally.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.client.visual.ClientVisualRotationCache;
import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.FlyEmitterBlock;
import com.talnetro.sa_decor.common.block.entity.CamouflagedRoofBlockEntity;
import com.talnetro.sa_decor.common.block.entity.DecorContainerBlockEntity;
import com.talnetro.sa_decor.common.item.RotationWandItem;
import com.talnetro.sa_decor.common.visual.VisualRotation;
import com.talnetro.sa_decor.common.visual.VisualRotationAxis;
import com.talnetro.sa_decor.common.visual.VisualRotationSavedData;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sacore.registry.ModParticles;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;

// The variation tool cycling variants and swapping blocks of a family, the rotation wand, and a framed roof
// camouflaged from the hand; and a fly emitter's flies, which the client's animate tick starts.
class DecorToolsTest {
    /**
     * Base x; the tests use X to X+16 in steps of four, and the fly emitter and framed roof tests
     * both use X+16.
     */
    private static final int X = 3040;

    @Test
    void theVariationToolCyclesAVariantBlockForwardAndBackBackwardsWhenSneaking() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X, 64, 0);
        // Starts at variant 3, so one forward click gives 4 and the next wraps to 0, showing that
        // 4 is the last variant.
        level.m_7731_(pos, SADecorBlocks.WIRES.get().m_49966_().m_61124_(DecorVariantFacingBlock.VARIANT, 3), 3);
        try {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorItems.VARIATION_TOOL.get()));
            click(player, pos);
            assertEquals(4, variant(level, pos));
            click(player, pos);
            assertEquals(0, variant(level, pos), "past the last variant it wraps to the first");
            // Sneaking from 0 steps back and wraps round to 4.
            player.m_20260_(true);
            click(player, pos);
            assertEquals(4, variant(level, pos), "sneaking goes back, wrapping to the last");
            // Cycling a variant keeps the same block, unlike the container swap in the next test.
            assertSame(SADecorBlocks.WIRES.get(), level.m_8055_(pos).m_60734_());
        } finally {
            player.m_20260_(false);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void theVariationToolSwapsAContainerToTheNextOfItsFamilyKeepingItsItemsAndFacing() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X + 4, 64, 0);
        // Facing EAST is set so the swap can be checked for keeping it.
        level.m_7731_(pos, SADecorBlocks.HANDGUN_CASE.get().m_49966_().m_61124_(DecorFacingBlock.FACING, Direction.EAST), 3);
        try {
            ((DecorContainerBlockEntity) level.m_7702_(pos)).m_6836_(2, new ItemStack(Items.f_41905_, 9));
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorItems.VARIATION_TOOL.get()));
            // Sneaking passes the container's own opening by, like any item used on a block.
            player.m_20260_(true);
            click(player, pos);
            assertSame(SADecorBlocks.HANDGUN_CASE_GREEN.get(), level.m_8055_(pos).m_60734_());
            assertEquals(Direction.EAST, level.m_8055_(pos).m_61143_(DecorFacingBlock.FACING));
            assertFalse(level.m_8055_(pos).m_61143_(DecorOpenableFacingBlock.EMPTY), "the swapped block knows it holds items");
            assertEquals(9, ((DecorContainerBlockEntity) level.m_7702_(pos)).m_8020_(2).m_41613_());
            assertTrue(level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0D), e -> true).isEmpty(), "nothing spills on a swap");
            assertTrue(player.f_36096_ == player.f_36095_, "no menu opened");

            // Still sneaking: the second click moves on from the green case and, with only two in
            // the family, lands on the first again.
            click(player, pos);
            assertSame(SADecorBlocks.HANDGUN_CASE.get(), level.m_8055_(pos).m_60734_(), "a family of two cycles back");
            assertEquals(9, ((DecorContainerBlockEntity) level.m_7702_(pos)).m_8020_(2).m_41613_());
        } finally {
            player.m_20260_(false);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // Cleared without drops so the nine stored items do not spill.
            DecorContainerBlock.runWithoutDrops(() -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        }
    }

    @Test
    void theRotationWandTurnsABlockSyncsItAndResetsOnLeftClickWithoutBreakingIt() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X + 8, 64, 0);
        level.m_7731_(pos, SADecorBlocks.METAL_RACK_SIDE.get().m_49966_(), 3);
        Vec3 home = player.m_20182_();
        try {
            // The player stands two blocks from the rack, and one tick runs before the wand is
            // used.
            player.m_6034_(pos.m_123341_(), 64.0D, 2.0D);
            StandInLauncher.tick();
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorItems.ROTATION_WAND.get()));
            click(player, pos);
            click(player, pos);
            // Two clicks give a yaw of 30, so each click on the starting yaw axis turns 15
            // degrees.
            assertEquals(30.0F, VisualRotationSavedData.get(level).get(pos).yaw());
            // The rotation reaches the client cache only after a tick.
            StandInLauncher.tick();
            assertEquals(30.0F, ClientVisualRotationCache.get(pos).yaw(), "the client sees the turn");

            // Walking out of view and back: the chunk is cleared on the client, then sent again.
            player.m_6034_(pos.m_123341_() + 1000.0D, 64.0D, 2.0D);
            StandInLauncher.tick();
            assertNull(ClientVisualRotationCache.get(pos), "out of view");
            player.m_6034_(pos.m_123341_(), 64.0D, 2.0D);
            StandInLauncher.tick();
            assertEquals(30.0F, ClientVisualRotationCache.get(pos).yaw(), "back in view");

            // Sent as the player's start-of-mining action on the top face, which is how a
            // left-click reaches the server.
            player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
            assertSame(SADecorBlocks.METAL_RACK_SIDE.get(), level.m_8055_(pos).m_60734_(), "left-click with the wand does not mine");
            // The server resets the stored rotation at once; the client cache loses it only after
            // the next tick.
            assertTrue(VisualRotationSavedData.get(level).get(pos).isZero());
            StandInLauncher.tick();
            assertNull(ClientVisualRotationCache.get(pos), "the client drops the rotation");
        } finally {
            player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // The saved-data entry is removed separately from the block.
            VisualRotationSavedData.get(level).remove(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void theWandsAxisCyclesInTheAirSneakingResetsItAndSneakUseTurnsBackAndLoginSyncsAll() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(X + 12, 64, 0);
        level.m_7731_(pos, SADecorBlocks.METAL_RACK_SIDE.get().m_49966_(), 3);
        Vec3 home = player.m_20182_();
        try {
            ItemStack wand = new ItemStack(SADecorItems.ROTATION_WAND.get());
            player.m_21008_(InteractionHand.MAIN_HAND, wand);
            // Using the wand with no block in reach moves its axis from yaw to pitch; the axis is
            // read back from the held stack.
            useInAir(player);
            assertEquals(VisualRotationAxis.PITCH, RotationWandItem.getAxis(player.m_21205_()));
            // With pitch selected, one click gives 15, two sneaking clicks take 30 off, and the
            // resulting -15 is kept in range as 345.
            click(player, pos);
            player.m_20260_(true);
            click(player, pos);
            click(player, pos);
            assertEquals(new VisualRotation(0.0F, 345.0F, 0.0F), VisualRotationSavedData.get(level).get(pos), "sneaking turns the other way, kept in 0..360");
            useInAir(player);
            assertEquals(VisualRotationAxis.YAW, RotationWandItem.getAxis(player.m_21205_()), "sneak-use in the air resets to yaw");
            player.m_20260_(false);

            // Rotating a plain vanilla block is refused.
            BlockPos stone = pos.m_7494_();
            // A vanilla block one above the rack; clicking it must leave no rotation stored there.
            level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
            click(player, stone);
            assertTrue(VisualRotationSavedData.get(level).get(stone).isZero());
            level.m_7731_(stone, Blocks.f_50016_.m_49966_(), 3);

            // A client logging in gets the rotations around it.
            ClientVisualRotationCache.replaceAll(java.util.List.of());
            player.m_6034_(pos.m_123341_(), 64.0D, 2.0D);
            // Posting the login event by hand and running one tick is enough for the cache to hold
            // the rack's 345 pitch again.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            StandInLauncher.tick();
            assertEquals(345.0F, ClientVisualRotationCache.get(pos).pitch());
        } finally {
            player.m_20260_(false);
            player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            VisualRotationSavedData.get(level).remove(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void aFullFlyEmitterNearThePlayerSendsOutFliesOnTheClientTick() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // The client-side player is moved next to the emitter along with the server player, since
        // the flies come from the client tick.
        LocalPlayer client = StandInLauncher.minecraft().f_91074_;
        BlockPos pos = new BlockPos(X + 16, 64, 0);
        // INTENSITY is set to its maximum; no lower level is tried.
        level.m_7731_(pos, SADecorBlocks.FLY_EMITTER.get().m_49966_().m_61124_(FlyEmitterBlock.INTENSITY, FlyEmitterBlock.MAX_INTENSITY), 3);
        Vec3 home = player.m_20182_();
        Vec3 clientHome = client.m_20182_();
        // The flies are SA Core's fly particles; SA Core's client would draw them, here they are counted.
        AtomicInteger flies = new AtomicInteger();
        // The lambda counts each fly the emitter asks for and returns null, so no particle is
        // made.
        StandInLauncher.minecraft().f_91061_.m_107381_(ModParticles.FLY.get(), (type, clientLevel, x, y, z, dx, dy, dz) -> {
            flies.incrementAndGet();
            return null;
        });
        try {
            player.m_6034_(pos.m_123341_(), 64.0D, 2.0D);
            client.m_6034_(pos.m_123341_(), 64.0D, 2.0D);
            // One tick must produce at least one fly; the exact number is not checked.
            StandInLauncher.tick();
            assertTrue(flies.get() > 0, "at full intensity the emitter sends out flies on the client tick");
        } finally {
            // Both the server player and the client player go back to where they started.
            player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
            client.m_6034_(clientHome.f_82479_, clientHome.f_82480_, clientHome.f_82481_);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    private static int variant(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_61143_(DecorVariantFacingBlock.VARIANT);
    }

    /**
     * Uses the held item with no block targeted, as a right-click in the air would.
     */
    private static void useInAir(ServerPlayer player) {
        player.f_8941_.m_6261_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    @Test
    void aFramedRoofTakesTheVanillaBlockInHandAsItsCamouflage() {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        // Same position as the fly emitter test; each test clears the block when done.
        BlockPos pos = new BlockPos(X + 16, 64, 0);
        level.m_7731_(pos, SADecorBlocks.FRAMED_ROOF.get().m_49966_(), 3);
        try {
            // A vanilla block item in hand; clicking the roof with it makes that block's default
            // state the camouflage.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41905_));
            click(player, pos);
            assertEquals(Blocks.f_50069_.m_49966_(), ((CamouflagedRoofBlockEntity) level.m_7702_(pos)).getCamouflageState());
        } finally {
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /**
     * Clicks the top face at the block's centre with the main-hand item, the same way
     * ContainerTest.click does.
     */
    private static void click(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }
}
