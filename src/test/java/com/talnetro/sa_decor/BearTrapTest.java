/*
 * Drives the bear trap through a server player and a test creature. Each test steps an entity down
 * onto the trap, then checks three things: the trap's CLOSED state, the TRAPPED flag in the
 * entity's persistent data, and whether DecorHoldActionManager has an escape action running.
 * Escape input travels as ServerboundDecorHoldActionInputPacket presses through SADecorNetwork,
 * and game time moves only through StandInLauncher.tick. setTrap and clearTrap bracket every test
 * and share the player, level, home position and trap position. Each test therefore starts in
 * survival at 20 health, with a newly set trap and no trap state or grace left over.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.BearTrapBlock;
import com.talnetro.sa_decor.common.hold.DecorHoldActionManager;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundDecorHoldActionInputPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The bear trap snapping shut on whatever walks in, and the F-press escape.
class BearTrapTest {
    /**
     * Persistent-data key that is set while an entity is held; the tests read it to tell a caught
     * entity from a free one.
     */
    private static final String TRAPPED = "SA_Decor_BearTrapTrapped";

    /**
     * stepOnto and the pull-back assertions measure from this block's x and z, with the centre at
     * +0.5 on each.
     */
    private final BlockPos trap = new BlockPos(3050, 64, 0);
    private ServerPlayer player;
    private ServerLevel level;
    /**
     * Where the player stood before the test; clearTrap puts the player back here.
     */
    private Vec3 home;

    @BeforeEach
    void setTrap() {
        player = TestGame.start();
        level = player.m_284548_();
        home = player.m_20182_();
        // Survival matters: the creative case shows a creative player does not set the trap off.
        player.m_143403_(GameType.SURVIVAL);
        // Full health of 20 makes the bite check exact: 20 minus a bite of five gives the 15
        // asserted in the first test.
        player.m_21153_(20.0F);
        level.m_7731_(trap.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(trap, SADecorBlocks.BEAR_TRAP.get().m_49966_(), 3);
    }

    @AfterEach
    void clearTrap() {
        // Frees the player even when a test stopped while the trap still held them, so the next
        // test starts uncaught.
        BearTrapBlock.clearPlayerTrapState(player);
        // The grace key is removed on its own, because the sneak-release test leaves a grace that
        // would keep the next test's trap from biting.
        player.getPersistentData().m_128473_("SA_Decor_BearTrapGraceUntil");
        player.m_143403_(GameType.SURVIVAL);
        player.m_21153_(20.0F);
        // Sneaking is turned off so a sneak state left by a failed test does not change how the
        // next one uses the trap.
        player.m_20260_(false);
        // The trap goes first, then the block under it.
        level.m_7731_(trap, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(trap.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
    }

    @Test
    void aPlayerWalkingInIsCaughtAndHurtAndEscapesByPressingF() {
        // The first assertions run before any tick, so the catch and the bite happen during the
        // step itself.
        stepOnto(player);
        assertTrue(closed(), "the trap snaps shut");
        // Health goes from 20 to 15: one bite of five.
        assertEquals(15.0F, player.m_21223_(), 1.0E-4, "and bites for five");
        assertTrue(player.getPersistentData().m_128471_(TRAPPED));
        assertTrue(DecorHoldActionManager.hasActiveAction(player), "the escape QTE starts");

        // A press(true) followed by press(false) is one full press; ten are sent with no tick
        // between them, so progress has no time to decay.
        for (int i = 0; i < 10; i++) {
            press(true);
            press(false);
        }
        assertFalse(DecorHoldActionManager.hasActiveAction(player), "ten presses finish the QTE");
        assertFalse(player.getPersistentData().m_128471_(TRAPPED), "the player is free");
        // Moved 1.5 blocks along x from the trap; after three ticks x must be unchanged, showing
        // the pull toward the centre stops once TRAPPED is cleared.
        player.m_6034_(trap.m_123341_() + 1.5D, 64.0D, 0.5D);
        tick(3);
        assertEquals(trap.m_123341_() + 1.5D, player.m_20185_(), 1.0E-6, "a freed player is not pulled back");
    }

    @Test
    void aTrappedPlayerIsHeldHoldingFIsNotPressingCreativeIsIgnoredAndSneakUseReleasesWithGrace() {
        // Creative goes first; its step must leave the trap open so the same trap can catch the
        // survival step that follows.
        player.m_143403_(GameType.CREATIVE);
        stepOnto(player);
        assertFalse(closed(), "creative players do not set it off");
        player.m_143403_(GameType.SURVIVAL);

        stepOnto(player);
        assertTrue(closed());
        // Pushed off-centre to x+1.3 and z 0.9; after two ticks the player is back at x+0.5 and z
        // 0.5, the middle of the trap block at z 0.
        player.m_6034_(trap.m_123341_() + 1.3D, 64.2D, 0.9D);
        tick(2);
        assertEquals(trap.m_123341_() + 0.5D, player.m_20185_(), 1.0E-6, "the trap pulls its catch back to the middle");
        assertEquals(0.5D, player.m_20189_(), 1.0E-6);

        // Twelve held packets with no release between them register as a single press, so the
        // escape is still running afterward.
        for (int i = 0; i < 12; i++) {
            press(true);
        }
        assertTrue(DecorHoldActionManager.hasActiveAction(player), "holding F down counts as one press");
        // This release ends that first press; the four full presses that follow bring the count to
        // five.
        press(false);
        for (int i = 0; i < 4; i++) {
            press(true);
            press(false);
        }
        // Sixty idle ticks sit between five presses and five more. Ten presses freed the player in
        // the first test, but here the player is still caught, which shows the decay.
        tick(60);
        for (int i = 0; i < 5; i++) {
            press(true);
            press(false);
        }
        assertTrue(player.getPersistentData().m_128471_(TRAPPED), "progress decays between presses");

        // Sneak-using the trap prises it open and frees everyone; the opener is not caught again at once.
        player.m_20260_(true);
        // A hit on the top face at the trap's centre, as a right-click on the block arrives at the
        // server.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(trap), Direction.UP, trap, false);
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
        // Sneaking ends straight after the use, so the later stepOnto is an ordinary step.
        player.m_20260_(false);
        assertFalse(closed());
        assertFalse(player.getPersistentData().m_128471_(TRAPPED));
        assertFalse(DecorHoldActionManager.hasActiveAction(player));
        // Stepping back on at once falls inside the grace that the release set; clearTrap removes
        // that grace afterward.
        stepOnto(player);
        assertFalse(closed(), "release grace keeps the trap from biting again straight away");
    }

    @Test
    void aCreatureIsLetGoByItselfAfterTwoSeconds() {
        // The creature never presses F, so this test checks only the trap's timed release.
        Walker walker = new Walker(level);
        level.m_7967_(walker);
        try {
            stepOnto(walker);
            assertTrue(closed());
            assertTrue(walker.getPersistentData().m_128471_(TRAPPED));
            // Still held after 38 ticks; after four more, 42 in all, it is free, so the release
            // falls somewhere in ticks 39 to 42.
            tick(38);
            assertTrue(walker.getPersistentData().m_128471_(TRAPPED), "still held before forty ticks");
            tick(4);
            assertFalse(walker.getPersistentData().m_128471_(TRAPPED), "let go after forty ticks");
        } finally {
            // Removed in finally so a failed assertion does not leave the creature in the level.
            walker.m_146870_();
        }
    }

    /**
     * Puts the entity 0.6 above the trap block at its centre, then moves it down 0.6 as its own
     * movement (MoverType.SELF) to y 64. The catch comes from that movement, not from the
     * placement.
     */
    private void stepOnto(net.minecraft.world.entity.Entity entity) {
        entity.m_6034_(trap.m_123341_() + 0.5D, 64.6D, trap.m_123343_() + 0.5D);
        entity.m_6478_(MoverType.SELF, new Vec3(0.0D, -0.6D, 0.0D));
    }

    private boolean closed() {
        return level.m_8055_(trap).m_61143_(BearTrapBlock.CLOSED);
    }

    /**
     * Sends the key state through the network path a client would use; true is the key down and
     * false is the key up.
     */
    private static void press(boolean held) {
        SADecorNetwork.sendToServer(new ServerboundDecorHoldActionInputPacket(held));
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            StandInLauncher.tick();
        }
    }

    // A plain living creature for the trap to catch.
    private static final class Walker extends LivingEntity {
        /**
         * Built directly in code with no factory, a 0.6 by 1.8 size and a sa_decor id; only
         * Walker's constructor uses it.
         */
        private static final EntityType<Walker> TYPE =
                new EntityType<>(null, MobCategory.MONSTER, 0.6F, 1.8F, 8, 3, false, "sa_decor:test_walker");

        Walker(Level level) {
            super(TYPE, level);
        }

        /**
         * Empty overrides: the creature keeps no extra synced data and reads or writes nothing of
         * its own, which is enough for the trap to catch it.
         */
        @Override
        protected void m_8097_() {
        }

        @Override
        protected void m_7378_(CompoundTag tag) {
        }

        @Override
        protected void m_7380_(CompoundTag tag) {
        }

        @Override
        public Packet<ClientGamePacketListener> m_5654_() {
            // No spawn packet is made; the test reads the creature only on the server.
            return null;
        }
    }
}
