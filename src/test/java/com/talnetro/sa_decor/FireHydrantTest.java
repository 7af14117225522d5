/*
 * Checks one fire hydrant in a single test. It puts a block three below POS and the hydrant at
 * POS, and keeps the hydrant's fluid handler from tank(). It then swaps stacks into the main hand
 * with hold and uses them on the hydrant with click, ticking the server between steps and reading
 * the tank amount after each. cleanUp resets the column under POS and empties the inventory after
 * each test.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.entity.FireHydrantBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The fire hydrant gives endless water over a water source, and is an ordinary water tank without one.
class FireHydrantTest {
    /**
     * x 6020 keeps this column apart from the blocks the other test classes place near x 4040 to
     * 4060 and x 5010.
     */
    private static final BlockPos POS = new BlockPos(6020, 64, 0);
    /**
     * JUnit makes a new instance for each test by default, so TestGame.start runs again for every
     * test and level is read from that player.
     */
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @AfterEach
    void cleanUp() {
        // y 61 to 64 spans the block three below POS up to the hydrant itself, so the loop resets
        // every block the test placed.
        for (int y = 61; y <= 64; y++) {
            level.m_7731_(new BlockPos(POS.m_123341_(), y, POS.m_123343_()), Blocks.f_50016_.m_49966_(), 3);
        }
        player.m_150109_().m_6211_();
    }

    @Test
    void aHydrantOverWaterFillsBucketsWithoutEndAndADryOneOnlyGivesBackWhatItHolds() {
        // Survival, so each click changes the held stack, which the bucket assertions read.
        player.m_143403_(GameType.SURVIVAL);
        level.m_7731_(POS.m_6625_(3), Blocks.f_49990_.m_49966_(), 3);
        level.m_7731_(POS, SADecorBlocks.FIRE_HYDRANT.get().m_49966_(), 3);
        IFluidHandler tank = tank();
        StandInLauncher.tick();
        assertEquals(FireHydrantBlockEntity.CAPACITY_MB, tank.getFluidInTank(0).getAmount(), "water three blocks down fills it");

        hold(new ItemStack(Items.f_42446_));
        assertEquals(InteractionResult.CONSUME, click());
        assertTrue(player.m_21205_().m_150930_(Items.f_42447_), "the bucket was not filled");
        hold(new ItemStack(Items.f_42446_));
        click();
        // The tick lets the hydrant make up the bucket it just gave before the amount is read.
        StandInLauncher.tick();
        assertEquals(FireHydrantBlockEntity.CAPACITY_MB, tank.getFluidInTank(0).getAmount(), "the water is endless");

        // Removing the block below turns the next draw into a real loss, so after the tick the
        // tank reads one bucket, 1000 mb, below capacity.
        level.m_7731_(POS.m_6625_(3), Blocks.f_50016_.m_49966_(), 3);
        hold(new ItemStack(Items.f_42446_));
        click();
        StandInLauncher.tick();
        assertEquals(FireHydrantBlockEntity.CAPACITY_MB - 1000, tank.getFluidInTank(0).getAmount(), "without water below it is a plain tank");

        hold(new ItemStack(Items.f_42447_));
        click();
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_), "water poured back in");
        assertEquals(FireHydrantBlockEntity.CAPACITY_MB, tank.getFluidInTank(0).getAmount());
        hold(new ItemStack(Items.f_42447_));
        // Pouring into a tank already at capacity must give PASS and leave the full bucket in the
        // hand.
        assertEquals(InteractionResult.PASS, click(), "a full hydrant takes no more");
        assertTrue(player.m_21205_().m_150930_(Items.f_42447_));
    }

    /**
     * Asks the block entity at POS for its fluid handler with a null side; if none is offered the
     * result is null and the first getFluidInTank call fails. The test fetches it once and expects
     * it to show the live amount.
     */
    private IFluidHandler tank() {
        return level.m_7702_(POS).getCapability(ForgeCapabilities.FLUID_HANDLER, null).orElse(null);
    }

    private void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * Uses the main-hand stack on POS as if the centre of the block were hit on its north face,
     * and returns the game mode's result.
     */
    private InteractionResult click() {
        return player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(POS), Direction.NORTH, POS, false));
    }
}
