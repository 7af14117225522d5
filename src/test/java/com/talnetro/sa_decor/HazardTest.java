/*
 * Drives the running game from a test: each test sets hazard blocks on a strip at z = 0 near x =
 * 5050, puts a survival player into them, advances ticks and checks health, effects, position and
 * block states. The setup records the player's position, yaw and game mode, then switches to
 * survival, faces yaw 180 and fills health. The teardown puts all of these back, empties the main
 * hand, clears the strip and removes item entities in AREA, so neither test depends on the other
 * having run first. place and clickFront act through the player's own use path, so placing and
 * switching run the same code a click does.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.BarbedWireBlock;
import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceDoorBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Barbed wire slows and cuts (and bleeds) whoever walks through it; an urban fence fed by an active electrical box shocks.
class HazardTest {
    /**
     * Base x for every position here; the other test classes in this document work near 2030 and
     * 5075, so their blocks never meet these.
     */
    private static final int X = 5050;
    /**
     * Box searched for dropped items after each test: x 5047 to 5070, y 60 to 70, z −3 to 3,
     * around every block the tests set.
     */
    private static final AABB AREA = new AABB(X - 3, 60, -3, X + 20, 70, 3);

    private ServerPlayer player;
    private ServerLevel level;
    private Vec3 home;
    private float homeYaw;
    private GameType homeMode;

    @BeforeEach
    void survival() {
        player = TestGame.start();
        level = player.m_284548_();
        home = player.m_20182_();
        homeYaw = player.m_146908_();
        // The mode is saved before the switch to survival below, because the wire test later
        // changes it to creative.
        homeMode = player.f_8941_.m_9290_();
        player.m_143403_(GameType.SURVIVAL);
        player.m_19915_(180.0F, 0.0F);
        player.m_21153_(player.m_21233_());
    }

    @AfterEach
    void clear() {
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        player.m_6478_(MoverType.SELF, Vec3.f_82478_);
        player.m_19915_(homeYaw, 0.0F);
        player.m_143403_(homeMode);
        player.m_21153_(player.m_21233_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Clears x from X−2 to X+18 and y from 63, where place() puts stone, up to 66, only at z =
        // 0 where every block is set.
        for (int x = X - 2; x <= X + 18; x++) {
            for (int y = 63; y <= 66; y++) {
                level.m_7731_(new BlockPos(x, y, 0), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        // Item entities are discarded so nothing from this test is left near the strip for the
        // next one.
        level.m_6443_(ItemEntity.class, AREA, e -> true).forEach(ItemEntity::m_146870_);
    }

    @Test
    void walkingThroughBarbedWireSlowsAndCutsTheWalkerButNotACreativePlayerAndPostsMarkTheLine() {
        BlockPos wire = new BlockPos(X, 64, 0);
        level.m_7731_(wire, SADecorBlocks.BARBED_WIRE.get().m_49966_(), 3);
        // The player stands half a block south of the wire block, so the first half-block step
        // ends against it and makes contact.
        player.m_6034_(X + 0.5D, 64.0D, 1.5D);
        player.m_6478_(MoverType.SELF, new Vec3(0.0D, 0.0D, -0.5D));
        assertNotNull(player.m_21124_(MobEffects.f_19597_), "the wire slows");
        player.m_6478_(MoverType.SELF, new Vec3(0.0D, 0.0D, -0.5D));
        // From 1.5 the first step reaches 1.0, and the second, cut to a fifth, moves only 0.1,
        // leaving 0.9.
        assertEquals(0.9D, player.m_20189_(), 1.0E-6, "a step inside the wire goes a fifth as far");

        float before = player.m_21223_();
        for (int i = 0; i < 10; i++) {
            StandInLauncher.tick();
            // A zero-length move follows each tick so the player's movement step runs again while
            // standing in the wire.
            player.m_6478_(MoverType.SELF, Vec3.f_82478_);
        }
        // Ten ticks in the wire cost 1.5 health, which is one cut of 1.5.
        assertEquals(before - 1.5F, player.m_21223_(), 1.0E-4, "one cut every ten ticks");
        assertNotNull(player.m_21124_(ModEffects.BLEEDING.get()), "and the cut bleeds");

        // Same position and same ten ticks, only the game mode differs, so an unchanged health
        // comes from the mode alone.
        player.m_143403_(GameType.CREATIVE);
        before = player.m_21223_();
        for (int i = 0; i < 10; i++) {
            StandInLauncher.tick();
            player.m_6478_(MoverType.SELF, Vec3.f_82478_);
        }
        assertEquals(before, player.m_21223_(), "creative players are not cut");

        // A straight east-west line shows a post at each end and every fourth wire from its west end.
        for (int i = 1; i < 7; i++) {
            // Adds wires at X+1 to X+6, making one unbroken line of seven.
            level.m_7731_(wire.m_7918_(i, 0, 0), SADecorBlocks.BARBED_WIRE.get().m_49966_(), 3);
        }
        // One tick passes before the posts are read.
        StandInLauncher.tick();
        // Indexes 0 and 6 are the ends, and 4 is the fourth from the west end, giving posts at 0,
        // 4 and 6.
        assertEquals("1000101", posts(wire, 7));
        // Removing index 2 splits the line into 0–1 and 3–6.
        level.m_7731_(wire.m_7918_(2, 0, 0), Blocks.f_50016_.m_49966_(), 3);
        StandInLauncher.tick();
        // The short line has posts at both ends (0 and 1); the long one at 3 and 6, its fourth
        // from the west would be 7, past its end.
        assertEquals("11_1001", posts(wire, 7), "a gap starts a new line");
    }

    @Test
    void anActiveFedElectricalBoxElectrifiesTheFenceItTouchesAndTheDoorBesideIt() {
        // The box sits ten blocks east of the wire, so the wire plays no part here.
        BlockPos box = new BlockPos(X + 10, 64, 0);
        place(SADecorBlocks.ELECTRICAL_BOX.get(), box);
        Direction right = ElectricalBoxBlock.rightOf(Direction.SOUTH);
        // The fence goes one step against rightOf(SOUTH) from the box and the door one further in
        // that direction, so the box touches the fence and the door sits beside it.
        BlockPos fence = box.m_121945_(right.m_122424_());
        BlockPos door = fence.m_121945_(right.m_122424_());
        level.m_7731_(fence, SADecorBlocks.URBAN_FENCE.get().m_49966_(), 3);
        place(SADecorBlocks.URBAN_FENCE_DOOR.get(), door);

        clickFront(box);
        assertFalse(level.m_8055_(box).m_61143_(ElectricalBoxBlock.ACTIVE), "an empty box does not switch on");
        // 500 energy units go in through the box's bottom-face energy capability before the second
        // click.
        level.m_7702_(box).getCapability(ForgeCapabilities.ENERGY, Direction.DOWN).ifPresent(e -> e.receiveEnergy(500, false));
        clickFront(box);
        assertTrue(level.m_8055_(box).m_61143_(ElectricalBoxBlock.ACTIVE));

        // Standing 0.8 into the fence's block puts the player against it from the south side,
        // which is why the push checked below is toward +z.
        player.m_6034_(fence.m_123341_() + 0.5D, 64.0D, fence.m_123343_() + 0.8D);
        float before = player.m_21223_();
        for (int i = 0; i < 20; i++) {
            StandInLauncher.tick();
        }
        // Twenty ticks make one second; a drop of exactly 2.0 is a single shock of 2.0.
        assertEquals(before - 2.0F, player.m_21223_(), 1.0E-4, "one shock a second while touching");
        assertNotNull(player.m_21124_(ModEffects.ELECTRIC_SHOCK.get()), "with SA Core's electric shock");
        assertTrue(player.m_20184_().f_82481_ > 0.0D, "pushed away from the fence");

        // Moving the player home takes them off the fence, so the door click is the only way left
        // to be shocked.
        player.m_6034_(home.f_82479_, home.f_82480_, home.f_82481_);
        StandInLauncher.tick(); // at most one shock a game tick
        before = player.m_21223_();
        clickFront(door);
        assertFalse(level.m_8055_(door).m_61143_(UrbanFenceDoorBlock.OPEN), "an electrified door shocks instead of opening");
        // The door click costs exactly one more shock of 2.0.
        assertEquals(before - 2.0F, player.m_21223_(), 1.0E-4);

        clickFront(box);
        StandInLauncher.tick();
        clickFront(door);
        assertTrue(level.m_8055_(door).m_61143_(UrbanFenceDoorBlock.OPEN), "with the box off the door opens");
        // Health still equals the value after the door shock, so opening with the box off cost
        // nothing.
        assertEquals(before - 2.0F, player.m_21223_(), 1.0E-4);
    }

    /**
     * Reads count blocks eastward from start as text: "_" for an empty block, "1" for a wire with
     * a post, "0" for one without; seven wires with posts at 0, 4 and 6 read "1000101".
     */
    private String posts(BlockPos start, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            var state = level.m_8055_(start.m_7918_(i, 0, 0));
            out.append(state.m_60795_() ? "_" : state.m_61143_(BarbedWireBlock.POST) ? "1" : "0");
        }
        return out.toString();
    }

    private void place(Block block, BlockPos pos) {
        // Stone goes under pos first so the item has a block top face to be used on.
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block.m_5456_()));
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos.m_7495_(), false);
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
        // Fails the test if the click did not place the block, before the hand is emptied for
        // later bare-handed clicks.
        assertEquals(block, level.m_8055_(pos).m_60734_(), "placed " + block);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    private void clickFront(BlockPos pos) {
        // The hit point is half a block south of the centre, on the south face itself; whatever
        // the player holds is used there.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0, 0.5), Direction.SOUTH, pos, false);
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }
}
