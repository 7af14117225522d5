/*
 * Builds and removes barricades through the same packets a client sends. start posts a
 * ServerboundStartBarricadeBuildPacket for TARGET, and ticks advances the server. The assertions
 * read the block state, the off-hand scrap wood and the nail count from
 * BarricadeConstructionMaterials. Each test starts with the player on STAND two blocks south of
 * TARGET, facing it, holding a claw hammer, 3 scrap wood and 5 nails. cleanUp cancels any build
 * and clears the blocks and drops. The figures pinned are 27 ticks, one scrap wood and two nails
 * per stage, and 50 ticks to pull a barricade down with the hammer alone.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.BigBarricadeBlock;
import com.talnetro.sa_decor.common.construction.BarricadeConstructionMaterials;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundCancelBarricadeBuildPacket;
import com.talnetro.sa_decor.network.ServerboundStartBarricadeBuildPacket;
import com.talnetro.sacore.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Barricades hammered together stage by stage over ticks, cancelled and pulled down, driven by the client's packets.
class BarricadeTest {
    private static final BlockPos TARGET = new BlockPos(3020, 64, 0);
    private static final BlockPos FLOOR = TARGET.m_7495_();
    /**
     * The block the player stands on, at floor height two blocks south of TARGET, giving footing
     * at the build spot.
     */
    private static final BlockPos STAND = new BlockPos(3020, 63, 2);

    private ServerPlayer player;
    private ServerLevel level;
    private Vec3 home;
    private float homeYaw;
    private float homePitch;

    @BeforeEach
    void builder() {
        player = TestGame.start();
        level = player.m_284548_();
        home = player.m_20182_();
        homeYaw = player.m_146908_();
        homePitch = player.m_146909_();
        player.m_143403_(GameType.SURVIVAL);
        level.m_7731_(FLOOR, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(STAND, Blocks.f_50069_.m_49966_(), 3);
        // Standing at z 2.5 and looking at the bottom centre of TARGET gives the aim a build is
        // checked against.
        player.m_6034_(TARGET.m_123341_() + 0.5D, 64.0D, 2.5D);
        lookAt(new Vec3(TARGET.m_123341_() + 0.5D, 64.0D, 0.5D));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CLAW_HAMMER.get()));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.SCRAP_WOOD.get(), 3));
        player.m_150109_().m_36054_(new ItemStack(ModItems.NAILS.get(), 5));
        assertTrue(BarricadeConstructionMaterials.isConstructionMode(player), "hammer + scrap wood is construction mode");
    }

    @AfterEach
    void cleanUp() {
        // Cancelling first stops any build still running before cleanUp removes the materials and
        // blocks it would read.
        SADecorNetwork.sendToServer(ServerboundCancelBarricadeBuildPacket.INSTANCE);
        player.m_150109_().m_6211_();
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        player.m_20260_(false);
        level.m_7731_(TARGET, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(FLOOR, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(STAND, Blocks.f_50016_.m_49966_(), 3);
        level.m_6443_(ItemEntity.class, new AABB(TARGET).m_82400_(2.0D), e -> true).forEach(ItemEntity::m_146870_);
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        player.m_19915_(homeYaw, homePitch);
    }

    @Test
    void hammeringBuildsABarricadeAfterTheHammeringTicksAndTakesTheMaterials() {
        start(false);
        // After 26 ticks the target is still empty and the wood still 3. The 27th tick places
        // stage 0 and only then takes 1 wood and 2 of the 5 nails.
        ticks(26);
        assertTrue(level.m_8055_(TARGET).m_60795_(), "nothing is built before the hammering ends");
        assertEquals(3, player.m_21206_().m_41613_());
        ticks(1);
        assertSame(SADecorBlocks.BARRICADE.get(), level.m_8055_(TARGET).m_60734_());
        assertEquals(0, BarricadeBlock.getConstructionStage(level.m_8055_(TARGET)));
        assertEquals(2, player.m_21206_().m_41613_(), "one scrap wood per stage");
        assertEquals(3, BarricadeConstructionMaterials.countAvailableNails(player), "two nails per stage");

        // Hammering the standing barricade again adds the next stage.
        start(false);
        // A second full 27 ticks on the standing barricade raises it to stage 1, leaving 1 wood
        // and 1 nail.
        ticks(27);
        assertEquals(1, BarricadeBlock.getConstructionStage(level.m_8055_(TARGET)));
        assertEquals(1, player.m_21206_().m_41613_());
        assertEquals(1, BarricadeConstructionMaterials.countAvailableNails(player));
    }

    @Test
    void aBoxOfNailsPaysForAStageOutOfItsUnusedDurability() {
        // Setting the plain nails to 0 leaves the box as the only nail source.
        nailsStack().m_41764_(0);
        player.m_150109_().m_36054_(new ItemStack(ModItems.BOX_OF_NAILS.get()));
        int nails = BarricadeConstructionMaterials.countAvailableNails(player);
        assertTrue(nails >= 2, "a full box counts its nails: " + nails);
        start(false);
        ticks(27);
        assertSame(SADecorBlocks.BARRICADE.get(), level.m_8055_(TARGET).m_60734_());
        assertEquals(nails - 2, BarricadeConstructionMaterials.countAvailableNails(player), "two nails come out of the box");
    }

    @Test
    void cancellingMovingAwayLosingNailsOrMissingThemLeavesNothingBuilt() {
        // Each case below must leave the target empty. The cases are a cancel at 10 ticks, one
        // step back to z 3.5 at 5 ticks, nails cut to 1 at 5 ticks, and a start with that single
        // nail.
        start(false);
        ticks(10);
        SADecorNetwork.sendToServer(ServerboundCancelBarricadeBuildPacket.INSTANCE);
        ticks(30);
        assertTrue(level.m_8055_(TARGET).m_60795_(), "a cancelled build places nothing");
        assertEquals(3, player.m_21206_().m_41613_(), "and takes nothing");

        start(false);
        ticks(5);
        player.m_6034_(TARGET.m_123341_() + 0.5D, 64.0D, 3.5D);
        ticks(30);
        assertTrue(level.m_8055_(TARGET).m_60795_(), "stepping away stops the build");
        player.m_6034_(TARGET.m_123341_() + 0.5D, 64.0D, 2.5D);

        start(false);
        ticks(5);
        // One nail remains after this, which is why the next start is refused.
        nailsStack().m_41764_(1);
        ticks(30);
        assertTrue(level.m_8055_(TARGET).m_60795_(), "nails gone mid-build stop it");

        start(false);
        ticks(30);
        assertTrue(level.m_8055_(TARGET).m_60795_(), "one nail is not enough to start");
        assertEquals(3, player.m_21206_().m_41613_());

        // Looking elsewhere, a build is refused.
        nailsStack().m_41764_(5);
        player.m_19915_(0.0F, -60.0F);
        start(false);
        ticks(30);
        assertTrue(level.m_8055_(TARGET).m_60795_(), "a target the player does not look at is refused");
    }

    @Test
    void aFinishedBarricadeTakesNoMoreStagesAndRemovalNeedsAToolThenDropsRecoveredWood() {
        // Stage 4 counts as complete, so a build start changes nothing and takes no wood.
        level.m_7731_(TARGET, SADecorBlocks.BARRICADE.get().m_49966_().m_61124_(BarricadeBlock.STAGE, 4), 3);
        start(false);
        ticks(30);
        assertEquals(4, BarricadeBlock.getConstructionStage(level.m_8055_(TARGET)));
        assertEquals(3, player.m_21206_().m_41613_(), "a complete barricade takes no materials");

        ItemStack hammer = player.m_21205_();
        // Nails in the main hand are not a removal tool, so 60 ticks pass with the barricade still
        // standing.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NAILS.get()));
        start(true);
        ticks(60);
        assertSame(SADecorBlocks.BARRICADE.get(), level.m_8055_(TARGET).m_60734_(), "no removal without a hammer or crowbar");

        // A hammer alone pulls it down in its own, shorter time.
        player.m_21008_(InteractionHand.MAIN_HAND, hammer);
        // Emptying the off hand removes the scrap wood that, together with the hammer, made
        // construction mode.
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        start(true);
        // Removal takes 50 ticks: the barricade is still standing after 49 and gone at 50.
        ticks(49);
        assertSame(SADecorBlocks.BARRICADE.get(), level.m_8055_(TARGET).m_60734_());
        ticks(1);
        assertTrue(level.m_8055_(TARGET).m_60795_());
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(TARGET).m_82400_(1.0D), e -> true);
        int wood = drops.stream().filter(e -> e.getItem().m_150930_(ModItems.SCRAP_WOOD.get())).mapToInt(e -> e.getItem().m_41613_()).sum();
        int nails = drops.stream().filter(e -> e.getItem().m_150930_(ModItems.NAILS.get())).mapToInt(e -> e.getItem().m_41613_()).sum();
        // Stages 0 to 4 make five, so five scrap wood come back. The nail return may vary, but it
        // is capped at 5.
        assertEquals(5, wood, "one scrap wood back for each of the five stages");
        assertTrue(nails <= 5, "at most a nail per stage back: " + nails);
    }

    @Test
    void anUnfinishedBarricadeBrokenByHandDropsAtTheStageItWasBuiltTo() {
        start(false);
        // After 27 ticks stage 0 is built, and breaking it by hand through f_8941_ drops the
        // barricade item with stage "0" in its BlockStateTag.
        ticks(27);
        player.f_8941_.m_9280_(TARGET);
        assertEquals("0", droppedBarricade(SADecorBlocks.BARRICADE.get()).m_41737_("BlockStateTag").m_128461_("stage"));

        BigBarricadeBlock big = SADecorBlocks.BIG_BARRICADE.get();
        // Sets a big barricade at stage 1, facing south. Breaking TARGET must then clear the block
        // above it as well.
        assertTrue(big.placeConstructionStage(level, TARGET, Direction.SOUTH, 1));
        player.f_8941_.m_9280_(TARGET);
        assertTrue(level.m_8055_(TARGET.m_6630_(1)).m_60795_(), "the big barricade goes whole");
        assertEquals("1", droppedBarricade(big).m_41737_("BlockStateTag").m_128461_("stage"));
    }

    private ItemStack droppedBarricade(Block block) {
        // Filtering by the block's item keeps the stage 0 barricade dropped earlier out of the
        // big-barricade check, and exactly one match is required.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(TARGET).m_82400_(2.0D), e -> e.getItem().m_150930_(block.m_5456_()));
        assertEquals(1, drops.size());
        return drops.get(0).getItem();
    }

    private ItemStack nailsStack() {
        // Returns the first nails stack in the inventory so tests can change its count in place.
        // The test fails if no such stack is left.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_150930_(ModItems.NAILS.get())) {
                return player.m_150109_().m_8020_(slot);
            }
        }
        throw new AssertionError("no nails");
    }

    private void start(boolean removing) {
        // removing chooses between pulling the barricade down and building it.
        SADecorNetwork.sendToServer(new ServerboundStartBarricadeBuildPacket(TARGET, Direction.NORTH, removing, false));
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            StandInLauncher.tick();
        }
    }

    /**
     * Yaw and pitch follow the game's convention: yaw 0 faces +z and grows toward -x, and positive
     * pitch looks down. From z 2.5 toward z 0.5 straight ahead, dx is 0 and dz is -2, giving a yaw
     * of 180 or -180 (north). The pitch is downward, at the arctangent of the eye's height above
     * the point divided by 2.
     */
    private void lookAt(Vec3 point) {
        Vec3 eye = player.m_146892_();
        double dx = point.f_82479_ - eye.f_82479_;
        double dy = point.f_82480_ - eye.f_82480_;
        double dz = point.f_82481_ - eye.f_82481_;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.m_19915_(yaw, pitch);
    }
}
