/*
 * Keeps a fuse box's energy behind the Forge energy capability and a snapshot of the cables
 * reachable from it, so those cables can be rebuilt when the block entity's data is read back. The
 * server tick runs a one-time restore RESTORE_DELAY_TICKS after construction or load, then
 * recaptures every CAPTURE_INTERVAL_TICKS, and clears the ACTIVE state once energy reaches zero.
 * Capture walks the saved network connections breadth-first from the controller and stores them
 * relative to it, as 1/16-block pixel offsets and block offsets, together with the facing at that
 * moment. Restore rotates those offsets by the quarter turns between the captured and current
 * facing and adds them as new connections. Energy, facing and snapshot are written to and read
 * from NBT.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.FuseBoxBlock;
import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.electric.CablePoint;
import com.talnetro.sa_decor.common.electric.ElectricalConnection;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkSavedData;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;

public class FuseBoxBlockEntity extends BlockEntity {
    public static final int ENERGY_CAPACITY = 64_000;
    public static final int MAX_RECEIVE = 256;
    public static final int MAX_EXTRACT = 256;

    /**
     * Restore runs once, on the first server tick where tickCounter reaches 10; tickCounter starts
     * at 0 at construction and after data is read.
     */
    private static final int RESTORE_DELAY_TICKS = 10;
    /**
     * Capture runs whenever tickCounter is a multiple of 40, so at ticks 40, 80, 120 and so on.
     */
    private static final int CAPTURE_INTERVAL_TICKS = 40;

    private final ControllerEnergyStorage energy = new ControllerEnergyStorage();
    /**
     * Replaced in reviveCaps after invalidateCaps has invalidated it, so holders of the old
     * optional lose access.
     */
    private LazyOptional<EnergyStorage> energyOptional = LazyOptional.of(() -> energy);

    /**
     * Set only by setEnergyInternal, true when the amount given is positive, and persisted with
     * the rest of the data.
     */
    private boolean cellInserted;
    private int tickCounter;
    /**
     * Guards the single restore per load; cleared again when data is read.
     */
    private boolean restoreAttempted;
    /**
     * Facing recorded with the last snapshot; restore rotates stored offsets from this direction
     * to the current facing.
     */
    private Direction capturedFacing = Direction.NORTH;
    private final List<StoredCable> storedCables = new ArrayList<>();
    /**
     * Long.MIN_VALUE acts as a sentinel that makes the next capture proceed unless the network
     * revision happens to equal it.
     */
    private long lastCaptureRevision = Long.MIN_VALUE;

    public FuseBoxBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.FUSE_BOX.get(), pos, state);
    }

    /**
     * Does nothing, not even counting ticks, unless the level is a ServerLevel and the block is a
     * FuseBoxBlock.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FuseBoxBlockEntity blockEntity) {
        if (!(level instanceof ServerLevel serverLevel) || !(state.m_60734_() instanceof FuseBoxBlock)) {
            return;
        }

        blockEntity.tickCounter++;
        // Restore at tick 10 runs before the first capture at tick 40, so the loaded snapshot is
        // replayed into the network before a capture could replace it with the connections
        // currently present.
        if (!blockEntity.restoreAttempted && blockEntity.tickCounter >= RESTORE_DELAY_TICKS) {
            blockEntity.restoreAttempted = true;
            blockEntity.restoreStoredCables(serverLevel);
        }
        if (blockEntity.tickCounter % CAPTURE_INTERVAL_TICKS == 0) {
            blockEntity.captureConnectedCables(serverLevel);
        }
        // The state is switched off here as well as in handleEnergyChanged, covering an ACTIVE
        // block whose energy was already zero.
        if (state.m_61143_(FuseBoxBlock.ACTIVE) && blockEntity.energy.getEnergyStored() <= 0) {
            FuseBoxBlock.setActive(serverLevel, pos, false);
            serverLevel.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.BLOCKS, 0.75F, 0.8F);
        }
    }

    public int getEnergyStored() {
        return this.energy.getEnergyStored();
    }

    /**
     * Energy is clamped by the inner storage, so 70000 stores 64000 and -5 stores 0 with
     * cellInserted false.
     */
    public void setEnergyInternal(int amount) {
        this.cellInserted = amount > 0;
        this.energy.setEnergyInternal(amount);
        this.handleEnergyChanged();
    }

    /**
     * Extraction through the capability depends on this: all three conditions must hold, so an
     * empty box or one whose ACTIVE value is false yields nothing.
     */
    public boolean isActive() {
        return this.m_58900_().m_60734_() instanceof FuseBoxBlock
                && this.m_58900_().m_61143_(FuseBoxBlock.ACTIVE)
                && this.energy.getEnergyStored() > 0;
    }

    /**
     * Called after real receives, real extracts and setEnergyInternal; it always marks the entity,
     * but only deactivates the block when a level exists, its checked flag is false and the block
     * is still a fuse box.
     */
    private void handleEnergyChanged() {
        this.m_6596_();

        if (this.f_58857_ == null || this.f_58857_.f_46443_ || !this.isController()) {
            return;
        }

        if (this.energy.getEnergyStored() <= 0) {
            FuseBoxBlock.setActive(this.f_58857_, this.f_58858_, false);
        }
    }

    /**
     * Resetting the revision stops the unchanged-revision shortcut from skipping this capture;
     * returns the snapshot size afterwards, or 0 outside a ServerLevel.
     */
    public int captureConnectedCablesNow() {
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            this.lastCaptureRevision = Long.MIN_VALUE;
            this.captureConnectedCables(serverLevel);
            return this.storedCables.size();
        }
        return 0;
    }

    private boolean isController() {
        return this.m_58900_().m_60734_() instanceof FuseBoxBlock;
    }

    private void captureConnectedCables(ServerLevel level) {
        if (!this.isController()) {
            return;
        }

        ElectricalNetworkSavedData data = ElectricalNetworkSavedData.get(level);
        Direction facing = this.m_58900_().m_61143_(FuseBoxBlock.FACING);
        long revision = data.revision();
        // Skips all work when neither the network revision nor the facing changed since the last
        // capture.
        if (revision == this.lastCaptureRevision && facing == this.capturedFacing) {
            return;
        }
        this.lastCaptureRevision = revision;

        List<ElectricalConnection> all = data.entries();
        List<ElectricalConnection> captured = new ArrayList<>();
        Set<UUID> capturedIds = new HashSet<>();

        // Connections are grouped by source position; LinkedHashMap keeps each group in
        // data.entries() order, so the captured order is repeatable and the equality check below
        // is not upset by reordering.
        Map<BlockPos, List<ElectricalConnection>> bySource = new LinkedHashMap<>();
        for (ElectricalConnection connection : all) {
            if (connection.source() == null) {
                continue;
            }
            bySource.computeIfAbsent(connection.source(), ignored -> new ArrayList<>()).add(connection);
        }

        // Walk outward from the controller, following each cable to its target block.
        ArrayDeque<BlockPos> ownersToVisit = new ArrayDeque<>();
        // Each owner position is queued at most once, so cycles such as controller to A to B back
        // to controller end without revisiting the controller.
        Set<BlockPos> visitedOwners = new HashSet<>();
        BlockPos controller = this.f_58858_.m_7949_();
        ownersToVisit.add(controller);
        visitedOwners.add(controller);

        while (!ownersToVisit.isEmpty()) {
            BlockPos owner = ownersToVisit.removeFirst();
            for (ElectricalConnection connection : bySource.getOrDefault(owner, List.of())) {
                // Skips a connection id already captured.
                if (!capturedIds.add(connection.id())) {
                    continue;
                }
                captured.add(connection);

                // A cable with no target is kept in the snapshot but leads nowhere further.
                if (connection.target() == null) {
                    continue;
                }
                // Only connections whose source is reached are captured; a cable that ends at the
                // controller but starts elsewhere is not followed backwards.
                BlockPos target = connection.target().m_7949_();
                if (visitedOwners.add(target)) {
                    ownersToVisit.add(target);
                }
            }
        }

        List<StoredCable> replacement = new ArrayList<>(captured.size());
        for (ElectricalConnection connection : captured) {
            replacement.add(StoredCable.fromWorld(connection, this.f_58858_));
        }

        // Records and lists compare element by element, so the entity is marked only when the
        // snapshot contents or the facing actually changed.
        if (!this.storedCables.equals(replacement) || this.capturedFacing != facing) {
            this.storedCables.clear();
            this.storedCables.addAll(replacement);
            this.capturedFacing = facing;
            this.m_6596_();
        }
    }

    /**
     * Does nothing for an empty snapshot; otherwise each stored cable becomes a new connection
     * placed around the current position and facing.
     */
    private void restoreStoredCables(ServerLevel level) {
        if (!this.isController() || this.storedCables.isEmpty()) {
            return;
        }

        Direction currentFacing = this.m_58900_().m_61143_(FuseBoxBlock.FACING);
        // Captured NORTH and now EAST gives 1 turn; captured EAST and now NORTH gives 3.
        int quarterTurns = quarterTurnsClockwise(this.capturedFacing, currentFacing);
        ElectricalNetworkSavedData data = ElectricalNetworkSavedData.get(level);

        List<ElectricalConnection> addedConnections = new ArrayList<>();
        for (StoredCable stored : this.storedCables) {
            List<CablePoint> points = new ArrayList<>(stored.points().size());
            for (RelativePoint point : stored.points()) {
                points.add(toWorldPoint(point, this.f_58858_, quarterTurns));
            }

            BlockPos source = stored.source() == null ? null : toWorldBlock(stored.source(), this.f_58858_, quarterTurns);
            BlockPos target = stored.target() == null ? null : toWorldBlock(stored.target(), this.f_58858_, quarterTurns);
            boolean loose = stored.loose();
            // When both ends are wire connectors, the stored route is dropped and replaced by a
            // loose two-point cable between the connector centres.
            if (isWireConnector(level, source) && isWireConnector(level, target)) {
                loose = true;
                points = List.of(CablePoint.connectorCenter(source), CablePoint.connectorCenter(target));
            }

            // Each restore gets a fresh random id, so ids differ from those captured.
            ElectricalConnection restored = new ElectricalConnection(
                    UUID.randomUUID(),
                    points,
                    source,
                    target,
                    loose
            );
            // Only connections the network data accepts are collected for syncing.
            if (data.add(restored)) {
                addedConnections.add(restored);
            }
        }

        // Called even when nothing was added, with an empty removal list.
        ElectricalNetworkManager.syncDelta(level, addedConnections, List.of());
    }

    /**
     * Null positions never count as connectors, which covers cables with a missing end.
     */
    private static boolean isWireConnector(ServerLevel level, @Nullable BlockPos pos) {
        return pos != null
                && level.m_46805_(pos)
                && level.m_8055_(pos).m_60734_() instanceof WireConnectorBlock;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.cellInserted = tag.m_128471_("CellInserted");
        this.energy.setEnergyInternal(tag.m_128451_("Energy"));
        // The facing is read back from the same integer written by the save method.
        this.capturedFacing = Direction.m_122407_(tag.m_128451_("CapturedFacing"));
        this.storedCables.clear();

        // Replaces the snapshot entirely with the listed cables; a missing list leaves it empty.
        ListTag cableList = tag.m_128437_("StoredCables", 10);
        for (int index = 0; index < cableList.size(); index++) {
            this.storedCables.add(StoredCable.load(cableList.m_128728_(index)));
        }
        // Clearing these makes restore run again 10 ticks after the data is read.
        this.restoreAttempted = false;
        this.tickCounter = 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("CellInserted", this.cellInserted);
        tag.m_128405_("Energy", this.energy.getEnergyStored());
        tag.m_128405_("CapturedFacing", this.capturedFacing.m_122416_());

        ListTag cableList = new ListTag();
        for (StoredCable cable : this.storedCables) {
            cableList.add(cable.save());
        }
        tag.m_128365_("StoredCables", cableList);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        // The same storage is offered on every side, including a null side.
        if (capability == ForgeCapabilities.ENERGY) {
            return this.energyOptional.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.energyOptional.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.energyOptional = LazyOptional.of(() -> this.energy);
    }

    private final class ControllerEnergyStorage extends EnergyStorage {
        private ControllerEnergyStorage() {
            super(ENERGY_CAPACITY, MAX_RECEIVE, MAX_EXTRACT);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            // Simulated receives never trigger the change handling.
            if (received > 0 && !simulate) {
                handleEnergyChanged();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // An inactive box refuses extraction, returning 0 even for simulated requests.
            if (!isActive()) {
                return 0;
            }

            int extracted = super.extractEnergy(maxExtract, simulate);
            if (extracted > 0 && !simulate) {
                handleEnergyChanged();
            }
            return extracted;
        }

        private void setEnergyInternal(int amount) {
            // Writes the inherited stored-energy field directly, clamped to 0..64000, so it
            // ignores the 256 per-call receive limit.
            this.energy = Math.max(0, Math.min(ENERGY_CAPACITY, amount));
            m_6596_();
        }
    }

    /**
     * One captured cable, with every coordinate expressed relative to the controller so it can be
     * moved and rotated.
     */
    private record StoredCable(
            List<RelativePoint> points,
            @Nullable RelativeBlock source,
            @Nullable RelativeBlock target,
            boolean loose
    ) {
        private StoredCable {
            // The copy makes the points list unmodifiable; List.copyOf throws on null elements.
            points = List.copyOf(points);
        }

        private static StoredCable fromWorld(ElectricalConnection connection, BlockPos controller) {
            // Pixel origin of the controller: with controller x = 10 it is 160, so a point at x16
            // = 168 is stored as 8, the block centre.
            int originX16 = controller.m_123341_() * 16;
            int originY16 = controller.m_123342_() * 16;
            int originZ16 = controller.m_123343_() * 16;

            List<RelativePoint> points = new ArrayList<>(connection.points().size());
            for (CablePoint point : connection.points()) {
                points.add(new RelativePoint(point.x16() - originX16, point.y16() - originY16, point.z16() - originZ16));
            }

            RelativeBlock source = connection.source() == null
                    ? null
                    : new RelativeBlock(
                    connection.source().m_123341_() - controller.m_123341_(),
                    connection.source().m_123342_() - controller.m_123342_(),
                    connection.source().m_123343_() - controller.m_123343_()
            );
            RelativeBlock target = connection.target() == null
                    ? null
                    : new RelativeBlock(
                    connection.target().m_123341_() - controller.m_123341_(),
                    connection.target().m_123342_() - controller.m_123342_(),
                    connection.target().m_123343_() - controller.m_123343_()
            );
            return new StoredCable(points, source, target, connection.loose());
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            ListTag pointList = new ListTag();
            for (RelativePoint point : this.points) {
                pointList.add(point.save());
            }
            tag.m_128365_("Points", pointList);
            // These flags, not the presence of the Source or Target tags, decide on load whether
            // an end exists.
            tag.m_128379_("HasSource", this.source != null);
            tag.m_128379_("HasTarget", this.target != null);
            tag.m_128379_("Loose", this.loose);
            if (this.source != null) {
                tag.m_128365_("Source", this.source.save());
            }
            if (this.target != null) {
                tag.m_128365_("Target", this.target.save());
            }
            return tag;
        }

        private static StoredCable load(CompoundTag tag) {
            List<RelativePoint> points = new ArrayList<>();
            ListTag pointList = tag.m_128437_("Points", 10);
            for (int index = 0; index < pointList.size(); index++) {
                points.add(RelativePoint.load(pointList.m_128728_(index)));
            }

            // A missing end stays null, matching a cable saved without that end.
            RelativeBlock source = tag.m_128471_("HasSource") ? RelativeBlock.load(tag.m_128469_("Source")) : null;
            RelativeBlock target = tag.m_128471_("HasTarget") ? RelativeBlock.load(tag.m_128469_("Target")) : null;
            return new StoredCable(points, source, target, tag.m_128471_("Loose"));
        }
    }

    private record RelativePoint(int x16, int y16, int z16) {
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("X16", this.x16);
            tag.m_128405_("Y16", this.y16);
            tag.m_128405_("Z16", this.z16);
            return tag;
        }

        private static RelativePoint load(CompoundTag tag) {
            return new RelativePoint(tag.m_128451_("X16"), tag.m_128451_("Y16"), tag.m_128451_("Z16"));
        }
    }

    private record RelativeBlock(int x, int y, int z) {
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("X", this.x);
            tag.m_128405_("Y", this.y);
            tag.m_128405_("Z", this.z);
            return tag;
        }

        private static RelativeBlock load(CompoundTag tag) {
            return new RelativeBlock(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
        }
    }

    /**
     * WEST (3) to NORTH (0) gives floorMod(-3, 4) = 1 clockwise turn.
     */
    private static int quarterTurnsClockwise(Direction from, Direction to) {
        int fromIndex = horizontalIndex(from);
        int toIndex = horizontalIndex(to);
        return Math.floorMod(toIndex - fromIndex, 4);
    }

    private static int horizontalIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            // UP and DOWN count as NORTH, so vertical facings add no turn relative to NORTH.
            default -> 0;
        };
    }

    // Rotates a pixel offset around the centre of the controller block.
    private static RelativePoint rotatePixel(RelativePoint point, int turns) {
        // Points are shifted so the block centre, pixel 8, is the origin; each turn maps (x, z) to
        // (-z, x), e.g. (16, 8) becomes (8, 16), east edge to south edge.
        int x = point.x16() - 8;
        int z = point.z16() - 8;

        for (int index = 0; index < turns; index++) {
            int nextX = -z;
            int nextZ = x;
            x = nextX;
            z = nextZ;
        }

        return new RelativePoint(x + 8, point.y16(), z + 8);
    }

    /**
     * Rotates about the controller block itself, offset (0, 0); one turn moves (1, 0, 0) to (0, 0,
     * 1). Y is left unchanged.
     */
    private static RelativeBlock rotateBlock(RelativeBlock block, int turns) {
        int x = block.x();
        int z = block.z();
        for (int index = 0; index < turns; index++) {
            int nextX = -z;
            int nextZ = x;
            x = nextX;
            z = nextZ;
        }
        return new RelativeBlock(x, block.y(), z);
    }

    /**
     * The rotated pixel offset is added back onto the controller's pixel origin.
     */
    private static CablePoint toWorldPoint(RelativePoint relative, BlockPos controller, int turns) {
        RelativePoint rotated = rotatePixel(relative, turns);
        return new CablePoint(
                controller.m_123341_() * 16 + rotated.x16(),
                controller.m_123342_() * 16 + rotated.y16(),
                controller.m_123343_() * 16 + rotated.z16()
        );
    }

    private static BlockPos toWorldBlock(RelativeBlock relative, BlockPos controller, int turns) {
        RelativeBlock rotated = rotateBlock(relative, turns);
        // The rotated block offset is applied to the controller position.
        return controller.m_7918_(rotated.x(), rotated.y(), rotated.z());
    }
}
