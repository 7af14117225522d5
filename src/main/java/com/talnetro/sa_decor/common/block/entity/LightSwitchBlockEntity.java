/*
 * Keeps an energy buffer and a set of linked lamps for a light switch, and drives those lamps
 * every server tick. serverTick counts the switch as powered only when POWERED is true and energy
 * is stored. It then lets updateLinkedLamps prune stale links and set each lamp's lit state, and
 * drains one unit on a staggered tick if any lamp is active. Links are held as offsets from the
 * switch and packed into longs on save; load also converts an older list of absolute positions.
 * The buffer is offered through the Forge energy capability and refuses extraction while the
 * switch is off.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.electric.ActiveEnergyReceiver;
import com.talnetro.sa_decor.common.electric.LinkedLightHelper;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;

public class LightSwitchBlockEntity extends BlockEntity implements ActiveEnergyReceiver {

    // Energy tuning
    private static final int CAPACITY = 4096;
    private static final int TRANSFER = 256;
    /**
     * One unit is drained per 20-tick window however many lamps are lit, so with no input a full
     * 4096 buffer lasts 4096 × 20 = 81,920 ticks of lit use.
     */
    private static final int LINK_POWER_COST = 1;
    private static final int LINK_CONSUME_INTERVAL_TICKS = 20;
    private static final long ACTIVE_INPUT_GRACE_TICKS = 5L;

    // NBT tags
    private static final String ENERGY_TAG = "Energy";
    private static final String LINKED_LAMP_OFFSETS_TAG = "LinkedLampOffsets";
    private static final String LEGACY_LINKED_LAMPS_TAG = "LinkedLamps";

    private final SwitchEnergyStorage energy = new SwitchEnergyStorage();

    /**
     * Linked lamps are stored as offsets relative to this switch.
     */
    private final Set<BlockPos> linkedLampOffsets = new LinkedHashSet<>();

    /**
     * Stays empty until onLoad runs, so before then getCapability hands out an empty optional for
     * energy.
     */
    private LazyOptional<EnergyStorage> energyOptional = LazyOptional.empty();
    private long lastReceivedGameTime = Long.MIN_VALUE;

    public LightSwitchBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.LIGHT_SWITCH.get(), pos, state);
    }

    /**
     * Does nothing for a state whose block is not a LightSwitchBlock, so the POWERED lookup never
     * runs on a foreign state.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, LightSwitchBlockEntity blockEntity) {
        if (!(state.m_60734_() instanceof LightSwitchBlock)) {
            return;
        }

        // An empty buffer makes powered false even with the switch on, and that false is what
        // updateLinkedLamps passes to the lamp helper.
        boolean powered = state.m_61143_(LightSwitchBlock.POWERED)
                && blockEntity.energy.getEnergyStored() > 0;

        // Runs every tick whether powered or not, so lamps are also updated and links pruned while
        // the switch is off.
        int activeLinkedLamps = blockEntity.updateLinkedLamps(level, pos, powered);

        if (powered
                && activeLinkedLamps > 0
                && shouldConsumeLinkedPowerThisTick(level, pos)) {
            blockEntity.energy.consumeInternal(LINK_POWER_COST);
        }
    }

    public boolean hasLinkedLamp(BlockPos lampPos) {
        return linkedLampOffsets.contains(toOffset(lampPos));
    }

    /**
     * Flips the link and returns true when the lamp is now linked, false when it was removed; the
     * entity is marked changed in both cases.
     */
    public boolean toggleLinkedLamp(BlockPos lampPos) {
        BlockPos offset = toOffset(lampPos);

        if (linkedLampOffsets.contains(offset)) {
            linkedLampOffsets.remove(offset);
            this.m_6596_();
            return false;
        }

        linkedLampOffsets.add(offset);
        this.m_6596_();
        return true;
    }

    public int linkedLampCount() {
        return linkedLampOffsets.size();
    }

    /**
     * Replaces every link. Duplicate positions collapse into one offset, and the LinkedHashSet
     * keeps insertion order, which is also the order saved.
     */
    public void setLinkedLamps(Iterable<BlockPos> lampPositions) {
        linkedLampOffsets.clear();

        for (BlockPos lampPos : lampPositions) {
            linkedLampOffsets.add(toOffset(lampPos));
        }

        this.m_6596_();
    }

    /**
     * Unlights each linked lamp that is still linkable, without pruning links or checking range;
     * returns early when there is no level or f_46443_ is set.
     */
    public void turnOffLinkedLamps() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        for (BlockPos offset : linkedLampOffsets) {
            BlockPos lampPos = f_58858_.m_121955_(offset);
            BlockState lampState = f_58857_.m_8055_(lampPos);

            if (LinkedLightHelper.isLinkableLamp(lampState)) {
                LinkedLightHelper.setLinkedLampLit(f_58857_, lampPos, false);
            }
        }
    }

    /**
     * Walks the links through the iterator so stale ones can be removed in place; an offset is
     * dropped when its block is no longer a linkable lamp or lies beyond MAX_LINK_DISTANCE. The
     * count covers only lamps that are manually enabled while powered, so it is zero whenever
     * powered is false. The entity is marked changed once per pass, however many links were
     * pruned.
     */
    private int updateLinkedLamps(Level level, BlockPos switchPos, boolean powered) {
        int activeCount = 0;
        boolean changed = false;

        Iterator<BlockPos> iterator = linkedLampOffsets.iterator();
        while (iterator.hasNext()) {
            BlockPos offset = iterator.next();
            BlockPos lampPos = switchPos.m_121955_(offset);
            BlockState lampState = level.m_8055_(lampPos);

            if (!LinkedLightHelper.isLinkableLamp(lampState) || !withinLinkRange(switchPos, lampPos)) {
                iterator.remove();
                changed = true;
                continue;
            }

            boolean lit = LinkedLightHelper.shouldLinkedLampBeVisuallyLit(level, lampPos, lampState, powered);
            LinkedLightHelper.setLinkedLampLit(level, lampPos, lit);

            if (powered && LinkedLightHelper.isManuallyEnabled(lampState)) {
                activeCount++;
            }
        }

        if (changed) {
            this.m_6596_();
        }

        return activeCount;
    }

    /**
     * Subtracts the switch position per axis: a lamp at (12, 65, 8) seen from a switch at (10, 64,
     * 10) becomes (2, 1, -2).
     */
    private BlockPos toOffset(BlockPos lampPos) {
        return new BlockPos(
                lampPos.m_123341_() - f_58858_.m_123341_(),
                lampPos.m_123342_() - f_58858_.m_123342_(),
                lampPos.m_123343_() - f_58858_.m_123343_()
        );
    }

    /**
     * Compares squared distance with the squared limit, so no square root is needed; a lamp
     * exactly at MAX_LINK_DISTANCE still counts as in range.
     */
    private static boolean withinLinkRange(BlockPos switchPos, BlockPos lampPos) {
        return switchPos.m_123331_(lampPos) <= LinkedLightHelper.MAX_LINK_DISTANCE * LinkedLightHelper.MAX_LINK_DISTANCE;
    }

    /**
     * Staggers the drain by position: offset is the packed position mod 20, and the check passes
     * when game time plus offset is a multiple of 20. With offset 7 it passes at times 13, 33, 53
     * and so on, once per 20 ticks. floorMod keeps both results non-negative when the packed
     * position is negative.
     */
    private static boolean shouldConsumeLinkedPowerThisTick(Level level, BlockPos pos) {
        int offset = Math.floorMod(pos.m_121878_(), LINK_CONSUME_INTERVAL_TICKS);
        return Math.floorMod(level.m_46467_() + offset, LINK_CONSUME_INTERVAL_TICKS) == 0;
    }

    private boolean hasRecentInput(Level level) {
        return level != null
                && lastReceivedGameTime >= level.m_46467_() - ACTIVE_INPUT_GRACE_TICKS;
    }

    private void markReceived() {
        if (f_58857_ != null) {
            lastReceivedGameTime = f_58857_.m_46467_();
        }
    }

    @Override
    public void markActiveEnergyInput() {
        markReceived();
    }

    /**
     * Always writes links under the new key, so a block loaded from the older format is saved in
     * the new one.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        tag.m_128405_(ENERGY_TAG, energy.getEnergyStored());

        ListTag linkedList = new ListTag();
        for (BlockPos offset : linkedLampOffsets) {
            linkedList.add(LongTag.m_128882_(offset.m_121878_()));
        }

        tag.m_128365_(LINKED_LAMP_OFFSETS_TAG, linkedList);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        energy.setEnergyInternal(tag.m_128451_(ENERGY_TAG));

        // Links are rebuilt from scratch; when the new key is present, the early return keeps the
        // legacy key from being read.
        linkedLampOffsets.clear();

        // 9 = list tag, 4 = long tag
        if (tag.m_128425_(LINKED_LAMP_OFFSETS_TAG, 9)) {
            ListTag linkedList = tag.m_128437_(LINKED_LAMP_OFFSETS_TAG, 4);

            for (int index = 0; index < linkedList.size(); index++) {
                Tag entry = linkedList.get(index);

                if (entry instanceof LongTag longTag) {
                    linkedLampOffsets.add(BlockPos.m_122022_(longTag.m_7046_()).m_7949_());
                }
            }

            return;
        }

        // Compatibility with the older absolute-position version of this block entity.
        ListTag legacyList = tag.m_128437_(LEGACY_LINKED_LAMPS_TAG, 4);

        for (int index = 0; index < legacyList.size(); index++) {
            Tag entry = legacyList.get(index);

            if (entry instanceof LongTag longTag) {
                BlockPos absoluteLampPos = BlockPos.m_122022_(longTag.m_7046_());
                linkedLampOffsets.add(new BlockPos(
                        absoluteLampPos.m_123341_() - f_58858_.m_123341_(),
                        absoluteLampPos.m_123342_() - f_58858_.m_123342_(),
                        absoluteLampPos.m_123343_() - f_58858_.m_123343_()
                ).m_7949_());
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        energyOptional = LazyOptional.of(() -> energy);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyOptional.invalidate();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            return energyOptional.cast();
        }

        return super.getCapability(cap, side);
    }

    /**
     * Checks that the property exists before reading it, so a state without POWERED counts as off
     * instead of failing the lookup.
     */
    private boolean isSwitchOn() {
        return m_58900_().m_61138_(LightSwitchBlock.POWERED)
                && m_58900_().m_61143_(LightSwitchBlock.POWERED);
    }

    private final class SwitchEnergyStorage extends EnergyStorage {

        private SwitchEnergyStorage() {
            super(CAPACITY, TRANSFER, TRANSFER);
        }

        @Override
        public boolean canExtract() {
            return isSwitchOn() && super.canExtract();
        }

        /**
         * A positive non-simulated request refreshes the receive time even when nothing fits, such
         * as into a full buffer; only an actual gain marks the entity changed.
         */
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);

            if (!simulate && maxReceive > 0) {
                markReceived();
            }

            if (received > 0 && !simulate) {
                m_6596_();
            }

            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Stored energy can only be extracted while the switch is on.
            if (!isSwitchOn()) {
                return 0;
            }

            int extracted = super.extractEnergy(maxExtract, simulate);

            if (extracted > 0 && !simulate) {
                m_6596_();
            }

            return extracted;
        }

        private void consumeInternal(int amount) {
            this.energy = Math.max(0, this.energy - Math.max(0, amount));

            // Only mark dirty when drained or on the consume interval, not every tick.
            if (this.energy == 0
                    || LightSwitchBlockEntity.this.f_58857_ == null
                    || LightSwitchBlockEntity.this.f_58857_.m_46467_() % LINK_CONSUME_INTERVAL_TICKS == 0L) {
                m_6596_();
            }
        }

        /**
         * Clamps into range, so 5000 becomes 4096 and -3 becomes 0, and always marks the entity
         * changed.
         */
        private void setEnergyInternal(int amount) {
            this.energy = Math.max(0, Math.min(this.capacity, amount));
            m_6596_();
        }
    }
}
