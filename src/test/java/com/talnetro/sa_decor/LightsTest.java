/*
 * Tests lights switched by hand against the running game: a portable work light fed energy through
 * its capability keeps a cone of beam blocks, a desk lamp toggles on plain clicks, and a street
 * lamp keeps a light block on the ground below while lit. The setup records yaw and game mode,
 * then switches to survival facing yaw 180. The teardown puts both back, empties the hand, clears
 * x X−3 to X+16, y 63 to 67, z 0 to 7 and removes item entities in AREA. feed, beam and click are
 * how the tests power, read and switch the lights.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.ManualDecorLightBlock;
import com.talnetro.sa_decor.common.block.StreetLightLampBlock;
import com.talnetro.sa_decor.common.block.WorkLightBeamBlock;
import com.talnetro.sa_decor.common.block.WorkLightBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Lights switched by hand: a fed work light casts a cone of beam blocks, lamps toggle and light the ground.
// The player looks north, so the work light faces south (+z) and its cone runs one block up, widening.
class LightsTest {
    /**
     * Base x, clear of HazardTest's area, which ends at 5070.
     */
    private static final int X = 5075;
    private static final AABB AREA = new AABB(X - 4, 60, -3, X + 18, 72, 9);

    private ServerPlayer player;
    private ServerLevel level;
    private float homeYaw;
    private GameType homeMode;

    @BeforeEach
    void lookNorth() {
        player = TestGame.start();
        level = player.m_284548_();
        homeYaw = player.m_146908_();
        homeMode = player.f_8941_.m_9290_();
        player.m_143403_(GameType.SURVIVAL);
        player.m_19915_(180.0F, 0.0F);
    }

    @AfterEach
    void clear() {
        player.m_20260_(false);
        player.m_19915_(homeYaw, 0.0F);
        player.m_143403_(homeMode);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // y up to 67 reaches the street lamp; z up to 7 covers the six-block cone and the free
        // block past it.
        for (int x = X - 3; x <= X + 16; x++) {
            for (int y = 63; y <= 67; y++) {
                for (int z = 0; z <= 7; z++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        level.m_6443_(ItemEntity.class, AREA, e -> true).forEach(ItemEntity::m_146870_);
    }

    @Test
    void aFedWorkLightCastsAWideningConeThatGoesWhenSwitchedOffUnfedOrBroken() {
        BlockPos light = new BlockPos(X, 64, 0);
        level.m_7731_(light.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SADecorBlocks.PORTABLE_WORK_LIGHT.get().m_5456_()));
        // Using the item on the stone's top face places the light at light, facing the way the
        // player looks.
        click(light.m_7495_());
        assertEquals(Direction.SOUTH, level.m_8055_(light).m_61143_(WorkLightBlock.FACING));
        assertFalse(level.m_8055_(light).m_61143_(WorkLightBlock.LIT), "unfed it stays dark");

        // Two ticks of feed light it; the beam checks follow.
        feed(light, 2);
        assertTrue(level.m_8055_(light).m_61143_(WorkLightBlock.LIT));
        // Centre values fall with distance: 15 at one block, 14 at two, 8 at six.
        assertEquals(15, beam(light.m_7918_(0, 1, 1)));
        assertEquals(14, beam(light.m_7918_(0, 1, 2)));
        assertEquals(0, beam(light.m_7918_(1, 1, 2)), "narrow near the lamp");
        // At three blocks the cone spans one block to each side at 11; at six it reaches two to
        // the side at 5.
        assertEquals(11, beam(light.m_7918_(1, 1, 3)));
        assertEquals(11, beam(light.m_7918_(-1, 1, 3)));
        assertEquals(8, beam(light.m_7918_(0, 1, 6)));
        assertEquals(5, beam(light.m_7918_(-2, 1, 6)));
        assertEquals(0, beam(light.m_7918_(0, 1, 7)), "six blocks long");

        // A click clears ENABLED, so the light stays off whatever energy it gets.
        click(light);
        assertFalse(level.m_8055_(light).m_61143_(WorkLightBlock.ENABLED));
        assertFalse(level.m_8055_(light).m_61143_(WorkLightBlock.LIT), "switched off");
        assertEquals(0, beam(light.m_7918_(0, 1, 1)), "the cone goes");
        feed(light, 2);
        assertFalse(level.m_8055_(light).m_61143_(WorkLightBlock.LIT), "a switched-off light stays dark when fed");

        click(light);
        // One tick of feed is enough to bring the cone back.
        feed(light, 1);
        assertEquals(15, beam(light.m_7918_(0, 1, 1)));
        // Seven ticks with no input pass before the light is checked again.
        for (int i = 0; i < 7; i++) {
            StandInLauncher.tick();
        }
        assertFalse(level.m_8055_(light).m_61143_(WorkLightBlock.LIT), "without input it goes dark after its grace");
        assertEquals(0, beam(light.m_7918_(1, 1, 4)));

        // A blocked centre node ends the cone there; breaking the light removes what it cast.
        level.m_7731_(light.m_7918_(0, 1, 4), Blocks.f_50069_.m_49966_(), 3);
        feed(light, 1);
        // Nodes before the stone still get their beam.
        assertEquals(11, beam(light.m_7918_(1, 1, 3)));
        assertEquals(0, beam(light.m_7918_(0, 1, 5)), "nothing past a blocked node");
        // The light is broken while holding the wrench.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        player.f_8941_.m_9280_(light);
        // Both a centre and a side beam block read 0, so their sum is 0.
        assertEquals(0, beam(light.m_7918_(0, 1, 1)) + beam(light.m_7918_(1, 1, 3)), "the cone goes with the light");
    }

    @Test
    void aDeskLampTogglesUnlessSneakingAndAStreetLampLightsTheGroundBelowUntilSwitchedOffOrBroken() {
        BlockPos desk = new BlockPos(X + 14, 64, 0);
        level.m_7731_(desk, SADecorBlocks.BLACK_DESK_LAMP.get().m_49966_(), 3);
        // The first click returns CONSUME and turns the lamp on.
        assertEquals(InteractionResult.CONSUME, click(desk));
        assertTrue(level.m_8055_(desk).m_61143_(ManualDecorLightBlock.LIT));
        player.m_20260_(true);
        click(desk);
        player.m_20260_(false);
        assertTrue(level.m_8055_(desk).m_61143_(ManualDecorLightBlock.LIT), "a sneaking click does not switch");
        click(desk);
        assertFalse(level.m_8055_(desk).m_61143_(ManualDecorLightBlock.LIT));

        BlockPos lamp = new BlockPos(X + 10, 67, 0);
        // Ground is three blocks below the lamp, with stone under it.
        BlockPos ground = new BlockPos(X + 10, 64, 0);
        level.m_7731_(ground.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(lamp, SADecorBlocks.STREET_LIGHT_LAMP_ON.get().m_49966_(), 3);
        assertSame(Blocks.f_152480_, level.m_8055_(ground).m_60734_(), "a lit lamp lights the ground");
        // The light block on the ground has level 15.
        assertEquals(15, level.m_8055_(ground).m_61143_(LightBlock.f_153657_));
        click(lamp);
        assertFalse(level.m_8055_(lamp).m_61143_(StreetLightLampBlock.LIT));
        assertTrue(level.m_8055_(ground).m_60795_(), "and takes the light away when switched off");
        click(lamp);
        assertSame(Blocks.f_152480_, level.m_8055_(ground).m_60734_());
        // Breaking the lamp with the wrench must also clear the ground.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        player.f_8941_.m_9280_(lamp);
        assertTrue(level.m_8055_(ground).m_60795_(), "or when broken");
    }

    // Energy arrives as a cable delivers it: through the block entity's energy capability, each tick.
    private void feed(BlockPos light, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Eight energy units per tick, through the bottom-face energy capability, before each
            // tick runs.
            level.m_7702_(light).getCapability(ForgeCapabilities.ENERGY, Direction.DOWN).ifPresent(e -> e.receiveEnergy(8, false));
            StandInLauncher.tick();
        }
    }

    private int beam(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Anything other than a beam block reads 0, so empty air, stone and a missing cone all
        // count as no beam.
        return state.m_60713_(SADecorBlocks.WORK_LIGHT_BEAM.get()) ? state.m_61143_(WorkLightBeamBlock.LEVEL) : 0;
    }

    private InteractionResult click(BlockPos pos) {
        // The hit point is the centre of pos's top face, and the click's result is returned for
        // the CONSUME check.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false);
        return player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }
}
