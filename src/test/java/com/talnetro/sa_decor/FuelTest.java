/*
 * Tests the fuel pump and the gas barrel through player actions. placePump builds a stone floor,
 * places a pump from its item in creative mode and loads the controller with an Energy tag; hold
 * swaps the main-hand stack and click uses it on a block's north face. The pump tests read tank,
 * energy, the FILLING state and the canister's contents after fixed tick counts. cleanUp empties
 * the work box, removes loose items and resets hand, inventory and game mode after each test.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.FuelPumpBlock;
import com.talnetro.sa_decor.common.block.entity.FuelPumpBlockEntity;
import com.talnetro.sa_decor.common.block.entity.GasBarrelBlockEntity;
import com.talnetro.sa_decor.common.fuel.FuelPumpCanisterHelper;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;
import com.talnetro.sacore.system.liquid.SALiquidTankHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FuelTest {
    /**
     * Liquid id used both to put water in a canister and to compare what a canister drew from the
     * barrel.
     */
    private static final ResourceLocation WATER = new ResourceLocation("minecraft", "water");
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @AfterEach
    void cleanUp() {
        // The box spans every position used: pumps at x 4042 and 4050, z 44 and 50, with 5x5
        // floors at y 63, and the barrel at x 4056, z 40; y reaches 67 for room above the pumps.
        for (int x = 4040; x <= 4060; x++) {
            for (int y = 63; y <= 67; y++) {
                for (int z = 40; z <= 52; z++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        // Loose items are removed from a wider box so drops from one test are not found by the
        // next test's drop search.
        level.m_6443_(ItemEntity.class, new AABB(4030, 50, 30, 4070, 80, 60), e -> true).forEach(ItemEntity::m_146870_);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_150109_().m_6211_();
        player.m_143403_(GameType.SURVIVAL);
    }

    @Test
    void aFuelPumpFillsAnInsertedCanisterTickByTickAndKeepsItsTankThroughSaveAndLoad() {
        FuelPumpBlockEntity pump = placePump(new BlockPos(4050, 64, 50), 1024);
        assertEquals(16000, pump.getFluidAmountMb());
        // Back to survival, since placePump switched to creative and the canister must leave the
        // hand.
        player.m_143403_(GameType.SURVIVAL);

        hold(new ItemStack(ModItems.JERRY_CAN.get()));
        click(pump.m_58899_());
        assertTrue(player.m_21205_().m_41619_(), "the canister stayed in the hand");
        assertTrue(pump.hasInsertedCanister());

        for (int tick = 0; tick < 10; tick++) {
            StandInLauncher.tick();
        }
        assertTrue(level.m_8055_(pump.m_58899_()).m_61143_(FuelPumpBlock.FILLING));
        // A click with the empty hand takes the canister back out.
        click(pump.m_58899_());
        ItemStack canister = player.m_21205_();
        assertTrue(FuelPumpCanisterHelper.isCanister(canister), "the canister did not come back");
        int fuel = FuelPumpCanisterHelper.getFluidAmount(canister);
        // Ten ticks at about 50 mb each give near 500 mb; the 450 to 550 range allows one tick
        // more or fewer.
        assertTrue(fuel >= 450 && fuel <= 550, "fuel moved: " + fuel);
        assertEquals(SALiquidTankHelper.GASOLINE, FuelPumpCanisterHelper.getLiquid(canister));
        assertEquals(16000 - fuel, pump.getFluidAmountMb());
        // Energy falls by one for each whole 50 mb moved: 500 mb costs 10, leaving 1014, and 520
        // mb also costs 10 by integer division.
        assertEquals(1024 - fuel / 50, pump.getEnergyStored());

        // Saves the pump's full tag and loads it into a new entity at the same position and state;
        // tank, liquid and energy must come back unchanged.
        CompoundTag saved = pump.m_187482_();
        FuelPumpBlockEntity loaded = new FuelPumpBlockEntity(pump.m_58899_(), pump.m_58900_());
        loaded.m_142466_(saved);
        assertEquals(16000 - fuel, loaded.getFluidAmountMb());
        assertEquals(SALiquidTankHelper.GASOLINE, loaded.getFluidId());
        assertEquals(pump.getEnergyStored(), loaded.getEnergyStored());
    }

    @Test
    void aPumpNeedsPowerFuelAndAMatchingCanisterStopsAtTheCanistersCapacityAndDropsItWhenBroken() {
        FuelPumpBlockEntity unpowered = placePump(new BlockPos(4042, 64, 50), 0);
        player.m_143403_(GameType.SURVIVAL);
        hold(new ItemStack(ModItems.JERRY_CAN.get()));
        click(unpowered.m_58899_());
        // Two ticks with zero energy must move nothing, though the canister is inserted.
        StandInLauncher.tick();
        StandInLauncher.tick();
        assertEquals(16000, unpowered.getFluidAmountMb(), "a pump without power pumped");
        assertEquals(0, FuelPumpCanisterHelper.getFluidAmount(unpowered.getInsertedCanister()));

        // Water, by canister or bucket, is refused by a gasoline pump; an empty pump refuses any canister.
        FuelPumpBlockEntity pump = placePump(new BlockPos(4050, 64, 44), 1024);
        player.m_143403_(GameType.SURVIVAL);
        ItemStack water = new ItemStack(ModItems.JERRY_CAN.get());
        // Water in the canister makes its liquid differ from the pump's gasoline, so the pump must
        // refuse it and leave the single stack in hand.
        SALiquidTankHelper.fill(water, WATER, 100, 5000);
        hold(water);
        click(pump.m_58899_());
        assertFalse(pump.hasInsertedCanister());
        assertEquals(1, player.m_21205_().m_41613_());
        // Drains the full 16000 mb so the pump is empty for the next two checks.
        pump.drainFluid(pump.getFluidId(), 16000);
        hold(new ItemStack(Items.f_42447_));
        click(pump.m_58899_());
        assertEquals(0, pump.getFluidAmountMb());
        assertTrue(player.m_21205_().m_150930_(Items.f_42447_), "a gasoline pump took water");
        // An empty canister is refused while the pump holds no fuel; it stays in the hand and is
        // the one inserted after the refill.
        hold(new ItemStack(ModItems.JERRY_CAN.get()));
        click(pump.m_58899_());
        assertFalse(pump.hasInsertedCanister());

        pump.fillGasoline(16000);
        click(pump.m_58899_());
        // 120 ticks at about 50 mb a tick would move some 6000 mb, so the canister must stop at
        // its 5000 mb: the pump goes from 16000 to 11000 and FILLING clears.
        for (int tick = 0; tick < 120; tick++) {
            StandInLauncher.tick();
        }
        assertEquals(5000, FuelPumpCanisterHelper.getFluidAmount(pump.getInsertedCanister()));
        assertEquals(11000, pump.getFluidAmountMb());
        assertFalse(level.m_8055_(pump.m_58899_()).m_61143_(FuelPumpBlock.FILLING));

        // Breaking any part of the pump removes all parts and drops the canister with its fuel.
        player.f_8941_.m_9280_(pump.m_58899_().m_7494_());
        assertTrue(level.m_8055_(pump.m_58899_()).m_60795_());
        // Searches three blocks around the controller for a dropped canister still holding 5000
        // mb; the failure message lists all drops.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pump.m_58899_()).m_82400_(3), e -> true);
        assertTrue(drops.stream().anyMatch(e -> FuelPumpCanisterHelper.getFluidAmount(e.getItem()) == 5000), drops.toString());
    }

    @Test
    void aGasBarrelTakesABucketFillsAndEmptiesACanisterAndKeepsItsTankInTheDroppedItem() {
        BlockPos pos = new BlockPos(4056, 64, 40);
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_143403_(GameType.SURVIVAL);
        hold(new ItemStack(SADecorBlocks.GAS_BARREL.get().m_5456_()));
        // Uses the barrel item on the top face of the stone below: the hit point is the centre of
        // pos lowered half a block.
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, -0.5, 0), Direction.UP, pos.m_7495_(), false));
        GasBarrelBlockEntity barrel = (GasBarrelBlockEntity) level.m_7702_(pos);

        hold(new ItemStack(Items.f_42447_));
        click(pos);
        assertEquals(1000, barrel.getFluidAmountMb());
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_), "the bucket was not emptied");

        // The assertions read this local stack after each click, so they depend on the hand
        // holding this very object.
        ItemStack canister = new ItemStack(ModItems.JERRY_CAN.get());
        hold(canister);
        // An empty canister draws the barrel's 1000 mb of water; the next click, with the now
        // filled canister, pours it back.
        click(pos);
        assertEquals(1000, FuelPumpCanisterHelper.getFluidAmount(canister));
        assertEquals(WATER, FuelPumpCanisterHelper.getLiquid(canister));
        assertTrue(barrel.isEmpty());
        click(pos);
        assertEquals(0, FuelPumpCanisterHelper.getFluidAmount(canister));
        assertEquals(1000, barrel.getFluidAmountMb());

        hold(new ItemStack(ModItems.WRENCH.get()));
        player.f_8941_.m_9280_(pos);
        // The dropped barrel item is found within two blocks, every drop is removed, and the item
        // is placed again in the same spot to check the tank came with it.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2), e -> true);
        ItemStack dropped = drops.stream().map(ItemEntity::getItem)
                .filter(s -> s.m_150930_(SADecorBlocks.GAS_BARREL.get().m_5456_())).findFirst().orElseThrow();
        drops.forEach(ItemEntity::m_146870_);
        hold(dropped);
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, -0.5, 0), Direction.UP, pos.m_7495_(), false));
        assertEquals(1000, ((GasBarrelBlockEntity) level.m_7702_(pos)).getFluidAmountMb(), "the tank was lost on the way");
    }

    // Places a pump on a stone floor from its item, then loads the controller the way a structure hands over a
    // filled pump (no "initialized" flag: it starts with the configured fuel) with the given energy.
    private FuelPumpBlockEntity placePump(BlockPos pos, int energy) {
        // 5x5 stone floor one block below pos, centred on it.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.m_7731_(pos.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // Creative for the placement and a fixed rotation so every pump faces the same way;
        // callers switch to survival themselves.
        player.m_143403_(GameType.CREATIVE);
        player.m_19915_(0.0F, 0.0F);
        hold(new ItemStack(SADecorBlocks.FUEL_PUMP.get().m_5456_()));
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, -0.5, 0), Direction.UP, pos.m_7495_(), false));
        assertTrue(level.m_8055_(pos).m_60734_() instanceof FuelPumpBlock, "the pump was not placed");
        FuelPumpBlockEntity pump = (FuelPumpBlockEntity) level.m_7702_(pos);
        CompoundTag structureTag = new CompoundTag();
        structureTag.m_128405_("Energy", energy);
        pump.m_142466_(structureTag);
        hold(ItemStack.f_41583_);
        return pump;
    }

    private void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * Hits the centre of the block's north face with the main-hand stack.
     */
    private void click(BlockPos pos) {
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0, -0.5), Direction.NORTH, pos, false));
    }
}
