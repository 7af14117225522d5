// Stand-in for SA Core's SAEnergyTransfer: moves Forge Energy between the ENERGY capabilities of the block entities at two positions.
package com.talnetro.sacore.system.energy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

public class SAEnergyTransfer {
    private static IEnergyStorage storageAt(Level level, BlockPos pos, boolean extract) {
        if (level == null || pos == null) {
            return null;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }
        IEnergyStorage storage = blockEntity.getCapability(ForgeCapabilities.ENERGY, null).orElse(null);
        if (storage != null && (extract ? storage.canExtract() : storage.canReceive())) {
            return storage;
        }
        for (Direction side : Direction.values()) {
            storage = blockEntity.getCapability(ForgeCapabilities.ENERGY, side).orElse(null);
            if (storage != null && (extract ? storage.canExtract() : storage.canReceive())) {
                return storage;
            }
        }
        return null;
    }

    public static boolean canExtract(Level level, BlockPos pos) {
        return storageAt(level, pos, true) != null;
    }

    public static boolean canReceive(Level level, BlockPos pos) {
        return storageAt(level, pos, false) != null;
    }

    // Moves up to maxAmount from the source to the target; returns the amount moved.
    public static int transfer(Level level, BlockPos source, BlockPos target, int maxAmount) {
        IEnergyStorage from = storageAt(level, source, true);
        IEnergyStorage to = storageAt(level, target, false);
        if (from == null || to == null || from == to || maxAmount <= 0) {
            return 0;
        }
        int offered = from.extractEnergy(maxAmount, true);
        int accepted = to.receiveEnergy(offered, true);
        if (accepted <= 0) {
            return 0;
        }
        int extracted = from.extractEnergy(accepted, false);
        return to.receiveEnergy(extracted, false);
    }
}
