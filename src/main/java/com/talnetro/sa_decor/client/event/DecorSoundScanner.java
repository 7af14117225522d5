/*
 * Finds radio, military radio, electrical box and smart TV blocks near the player on the client
 * and keeps one looping sound per position for those switched on. The scan area is split into a
 * queue of chunk sections, and each client tick scans up to eight of them. After a full pass the
 * scanner waits three ticks and rebuilds the queue; entering another section or level rebuilds it
 * at once and first stops far-away sounds. Four position-keyed maps hold the playing sounds,
 * stopped ones are pruned every tick, and registered visitors receive each matching block as it is
 * found.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.sound.ElectricBoxLoopSound;
import com.talnetro.sa_decor.client.sound.MilitaryRadioLoopSound;
import com.talnetro.sa_decor.client.sound.RadioLoopSound;
import com.talnetro.sa_decor.client.sound.SmartTvStaticLoopSound;
import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;
import com.talnetro.sa_decor.common.block.MilitaryRadioBlock;
import com.talnetro.sa_decor.common.block.RadioBlock;
import com.talnetro.sa_decor.common.block.SmartTvBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class DecorSoundScanner {

    /**
     * Block radius on each axis around the player; only Y is clamped, to the level height.
     */
    private static final int RADIUS = 24;
    /**
     * A 49-block span covers at most 4 sections per axis, so a full pass is at most 64 sections,
     * or 8 ticks at this rate; sections skipped as empty shorten it.
     */
    private static final int SECTIONS_PER_TICK = 8;
    /**
     * Idle ticks between the end of one pass and the rebuild for the next.
     */
    private static final int CYCLE_COOLDOWN_TICKS = 3;

    /**
     * Keys are copied positions, so the maps never hold the scan cursor itself.
     */
    private static final Map<BlockPos, RadioLoopSound> PLAYING_RADIOS = new HashMap<>();
    private static final Map<BlockPos, MilitaryRadioLoopSound> PLAYING_MILITARY_RADIOS = new HashMap<>();
    private static final Map<BlockPos, ElectricBoxLoopSound> PLAYING_ELECTRIC_BOXES = new HashMap<>();
    private static final Map<BlockPos, SmartTvStaticLoopSound> PLAYING_TVS = new HashMap<>();
    /**
     * Visitors run in registration order for each matching block.
     */
    private static final List<BiConsumer<BlockPos, BlockState>> VISITORS = new ArrayList<>();

    private static List<ScanSection> pendingSections = List.of();
    private static int nextSectionIndex;
    private static int cycleCooldown;

    /**
     * These sentinels make the first tick after a reset count as a centre change.
     */
    private static int lastCenterSectionX = Integer.MIN_VALUE;
    private static int lastCenterSectionY = Integer.MIN_VALUE;
    private static int lastCenterSectionZ = Integer.MIN_VALUE;
    /**
     * Level the queue was built for; an identity comparison detects a level switch.
     */
    private static ClientLevel activeLevel;

    private DecorSoundScanner() {
    }

    // Registers a handler that is shown every sound block the scanner finds.
    public static void register(BiConsumer<BlockPos, BlockState> visitor) {
        // Duplicates are judged by equals, so the same instance is added once; two separately
        // created lambdas are two entries.
        if (!VISITORS.contains(visitor)) {
            VISITORS.add(visitor);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            resetAll();
            return;
        }

        // Sounds from the previous level are stopped before any range check, since their positions
        // belong to another world.
        if (activeLevel != null && activeLevel != mc.f_91073_) {
            stopAllSounds();
            resetScanState();
        }

        // Removing sounds that have stopped lets a later scan start a fresh one at the same
        // position.
        cleanupStoppedSounds();

        ClientLevel level = mc.f_91073_;
        BlockPos playerPos = mc.f_91074_.m_20183_();

        int centerSectionX = SectionPos.m_123171_(playerPos.m_123341_());
        int centerSectionY = SectionPos.m_123171_(playerPos.m_123342_());
        int centerSectionZ = SectionPos.m_123171_(playerPos.m_123343_());

        // Also true after resetScanState, because activeLevel is null then.
        boolean centerChanged = level != activeLevel
                || centerSectionX != lastCenterSectionX
                || centerSectionY != lastCenterSectionY
                || centerSectionZ != lastCenterSectionZ;

        if (centerChanged) {
            // The range trim runs only when the player crosses a section boundary, not every tick.
            stopSoundsOutsideRange(playerPos);
            rebuildSectionQueue(level, playerPos, centerSectionX, centerSectionY, centerSectionZ);
        } else if (nextSectionIndex >= pendingSections.size()) {
            if (cycleCooldown > 0) {
                cycleCooldown--;
                return;
            }

            rebuildSectionQueue(level, playerPos, centerSectionX, centerSectionY, centerSectionZ);
        }

        // One cursor is reused for every block this tick, so anything that keeps a position must
        // copy it.
        BlockPos.MutableBlockPos scanCursor = new BlockPos.MutableBlockPos();
        int processed = 0;

        while (nextSectionIndex < pendingSections.size() && processed < SECTIONS_PER_TICK) {
            scanSection(level, pendingSections.get(nextSectionIndex++), mc, scanCursor);
            processed++;
        }

        // Also set when a rebuilt queue is empty, for example when no chunk in range is loaded.
        if (nextSectionIndex >= pendingSections.size()) {
            cycleCooldown = CYCLE_COOLDOWN_TICKS;
        }
    }

    /**
     * Records the centre and level, builds the scan box, and queues each non-empty section of the
     * loaded chunks with its bounds clipped to the box.
     */
    private static void rebuildSectionQueue(ClientLevel level, BlockPos playerPos, int centerSectionX, int centerSectionY, int centerSectionZ) {
        activeLevel = level;
        lastCenterSectionX = centerSectionX;
        lastCenterSectionY = centerSectionY;
        lastCenterSectionZ = centerSectionZ;

        cycleCooldown = 0;

        int minX = playerPos.m_123341_() - RADIUS;
        int maxX = playerPos.m_123341_() + RADIUS;

        int minY = Math.max(level.m_141937_(), playerPos.m_123342_() - RADIUS);
        int maxY = Math.min(level.m_151558_() - 1, playerPos.m_123342_() + RADIUS);

        int minZ = playerPos.m_123343_() - RADIUS;
        int maxZ = playerPos.m_123343_() + RADIUS;

        // Block to section coordinates: with the player at x=0, -24..24 becomes chunks -2..1.
        int minChunkX = SectionPos.m_123171_(minX);
        int maxChunkX = SectionPos.m_123171_(maxX);
        int minChunkZ = SectionPos.m_123171_(minZ);
        int maxChunkZ = SectionPos.m_123171_(maxZ);

        int minSectionY = SectionPos.m_123171_(minY);
        int maxSectionY = SectionPos.m_123171_(maxY);

        List<ScanSection> sectionsToScan = new ArrayList<>();

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Unloaded chunks are skipped here and picked up by a later rebuild once they are
                // loaded.
                if (!level.m_7232_(chunkX, chunkZ)) {
                    continue;
                }

                LevelChunk chunk = level.m_6325_(chunkX, chunkZ);
                LevelChunkSection[] sections = chunk.m_7103_();

                int chunkBlockX = SectionPos.m_123223_(chunkX);
                int chunkBlockZ = SectionPos.m_123223_(chunkZ);

                for (int sectionY = minSectionY; sectionY <= maxSectionY; sectionY++) {
                    int sectionIndex = chunk.m_151566_(sectionY);
                    if (sectionIndex < 0 || sectionIndex >= sections.length) {
                        continue;
                    }

                    LevelChunkSection section = sections[sectionIndex];
                    // Skips null sections and those the section itself reports as empty, so they
                    // never take a per-tick slot.
                    if (section == null || section.m_188008_()) {
                        continue;
                    }

                    int sectionBlockY = SectionPos.m_123223_(sectionY);

                    // Bounds are clipped to both the section cube and the box: chunk -2 covers x
                    // -32..-17, and with minX -24 only -24..-17 is scanned.
                    sectionsToScan.add(new ScanSection(
                            chunkX,
                            chunkZ,
                            sectionY,
                            Math.max(minX, chunkBlockX),
                            Math.min(maxX, chunkBlockX + 15),
                            Math.max(minY, sectionBlockY),
                            Math.min(maxY, sectionBlockY + 15),
                            Math.max(minZ, chunkBlockZ),
                            Math.min(maxZ, chunkBlockZ + 15)
                    ));
                }
            }
        }

        // This is a snapshot, and chunks can change before a queued section is reached, which is
        // why scanSection checks again.
        pendingSections = List.copyOf(sectionsToScan);
        nextSectionIndex = 0;
    }

    private static void scanSection(ClientLevel level, ScanSection task, Minecraft mc, BlockPos.MutableBlockPos mutablePos) {
        // The chunk may have unloaded, or the section emptied, since the section was queued.
        if (!level.m_7232_(task.chunkX(), task.chunkZ())) {
            return;
        }

        LevelChunk chunk = level.m_6325_(task.chunkX(), task.chunkZ());
        int sectionIndex = chunk.m_151566_(task.sectionY());
        LevelChunkSection[] sections = chunk.m_7103_();

        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return;
        }

        LevelChunkSection section = sections[sectionIndex];
        if (section == null || section.m_188008_()) {
            return;
        }

        int chunkBlockX = SectionPos.m_123223_(task.chunkX());
        int chunkBlockZ = SectionPos.m_123223_(task.chunkZ());
        int sectionBlockY = SectionPos.m_123223_(task.sectionY());

        for (int y = task.y0(); y <= task.y1(); y++) {
            int localY = y - sectionBlockY;

            for (int z = task.z0(); z <= task.z1(); z++) {
                int localZ = z - chunkBlockZ;

                for (int x = task.x0(); x <= task.x1(); x++) {
                    // Local coordinates within the section, each 0 to 15.
                    BlockState state = section.m_62982_(x - chunkBlockX, localY, localZ);
                    Block block = state.m_60734_();

                    // Any other block is dropped before any map lookup or visitor call.
                    if (!(block instanceof RadioBlock)
                            && !(block instanceof MilitaryRadioBlock)
                            && !(block instanceof ElectricalBoxBlock)
                            && !(block instanceof SmartTvBlock)) {
                        continue;
                    }

                    mutablePos.m_122178_(x, y, z);
                    handleSoundBlock(mc, level, mutablePos, state, block);
                    for (BiConsumer<BlockPos, BlockState> visitor : VISITORS) {
                        // Each visitor gets its own copy, because the cursor moves on to the next
                        // block.
                        visitor.accept(mutablePos.m_7949_(), state);
                    }
                }
            }
        }
    }

    private static void handleSoundBlock(Minecraft mc, ClientLevel level, BlockPos mutablePos, BlockState state, Block block) {
        if (block instanceof RadioBlock) {
            // A radio plays only when on and with a track above zero.
            if (!state.m_61143_(RadioBlock.ON) || state.m_61143_(RadioBlock.TRACK) <= 0) {
                return;
            }

            int track = state.m_61143_(RadioBlock.TRACK);
            BlockPos pos = mutablePos.m_7949_();

            RadioLoopSound existing = PLAYING_RADIOS.get(pos);
            // The running sound is kept only if it is still playing the same track; otherwise a
            // new sound for the current track takes this position's entry.
            if (existing != null && !existing.m_7801_() && existing.getTrack() == track) {
                return;
            }

            RadioLoopSound sound = new RadioLoopSound(level, pos, track);
            PLAYING_RADIOS.put(pos, sound);
            mc.m_91106_().m_120367_(sound);
            return;
        }

        if (block instanceof MilitaryRadioBlock) {
            if (!state.m_61143_(MilitaryRadioBlock.ON)) {
                return;
            }

            startIfAbsent(mc, PLAYING_MILITARY_RADIOS, mutablePos, pos -> new MilitaryRadioLoopSound(level, pos));
            return;
        }

        if (block instanceof ElectricalBoxBlock) {
            // Only the master part plays, so a box made of several blocks gives a single sound.
            if (!state.m_61143_(ElectricalBoxBlock.ACTIVE) || !state.m_61143_(ElectricalBoxBlock.PART).isMaster()) {
                return;
            }

            startIfAbsent(mc, PLAYING_ELECTRIC_BOXES, mutablePos, pos -> new ElectricBoxLoopSound(level, pos));
            return;
        }

        // This branch is reached only for SmartTvBlock because of the filter in scanSection; only
        // MODE value 2 starts the static loop.
        if (state.m_61143_(SmartTvBlock.MODE) == 2) {
            startIfAbsent(mc, PLAYING_TVS, mutablePos, pos -> new SmartTvStaticLoopSound(level, pos));
        }
    }

    private static <T extends AbstractTickableSoundInstance> void startIfAbsent(Minecraft mc, Map<BlockPos, T> playing, BlockPos mutablePos, Function<BlockPos, T> factory) {
        // Looking up with the mutable cursor works because positions compare by coordinates; the
        // stored key is an immutable copy.
        T existing = playing.get(mutablePos);
        // A new sound is made only when none is tracked or the tracked one has stopped.
        if (existing != null && !existing.m_7801_()) {
            return;
        }

        BlockPos pos = mutablePos.m_7949_();
        T sound = factory.apply(pos);

        playing.put(pos, sound);
        mc.m_91106_().m_120367_(sound);
    }

    private static void stopSoundsOutsideRange(BlockPos center) {
        // The keep radius is 40, one section beyond the scan radius, giving a squared limit of
        // 1600, so sounds just past the scan box survive a boundary crossing.
        int keepRadius = RADIUS + 16;
        long maxDistanceSqr = (long) keepRadius * keepRadius;

        stopOutside(PLAYING_RADIOS, center, maxDistanceSqr);
        stopOutside(PLAYING_MILITARY_RADIOS, center, maxDistanceSqr);
        stopOutside(PLAYING_ELECTRIC_BOXES, center, maxDistanceSqr);
        stopOutside(PLAYING_TVS, center, maxDistanceSqr);
    }

    private static <T extends AbstractTickableSoundInstance> void stopOutside(Map<BlockPos, T> playing, BlockPos center, long maxDistanceSqr) {
        Iterator<Map.Entry<BlockPos, T>> iterator = playing.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, T> entry = iterator.next();

            // The squared distance from the centre block is compared with the long limit.
            if (entry.getKey().m_123331_(center) > maxDistanceSqr) {
                Minecraft.m_91087_().m_91106_().m_120399_(entry.getValue());
                iterator.remove();
            }
        }
    }

    private static void cleanupStoppedSounds() {
        removeStopped(PLAYING_RADIOS);
        removeStopped(PLAYING_MILITARY_RADIOS);
        removeStopped(PLAYING_ELECTRIC_BOXES);
        removeStopped(PLAYING_TVS);
    }

    private static <T extends AbstractTickableSoundInstance> void removeStopped(Map<BlockPos, T> playing) {
        Iterator<Map.Entry<BlockPos, T>> iterator = playing.entrySet().iterator();

        while (iterator.hasNext()) {
            // Removal goes through the iterator, which allows the map to be changed while it is
            // iterated.
            if (iterator.next().getValue().m_7801_()) {
                iterator.remove();
            }
        }
    }

    private static void resetAll() {
        stopAllSounds();
        resetScanState();
    }

    private static void resetScanState() {
        pendingSections = List.of();
        nextSectionIndex = 0;
        cycleCooldown = 0;
        // A null level forces the next tick to rebuild the queue.
        activeLevel = null;
        lastCenterSectionX = Integer.MIN_VALUE;
        lastCenterSectionY = Integer.MIN_VALUE;
        lastCenterSectionZ = Integer.MIN_VALUE;
    }

    private static void stopAllSounds() {
        stopAll(PLAYING_RADIOS);
        stopAll(PLAYING_MILITARY_RADIOS);
        stopAll(PLAYING_ELECTRIC_BOXES);
        stopAll(PLAYING_TVS);
    }

    private static <T extends AbstractTickableSoundInstance> void stopAll(Map<BlockPos, T> playing) {
        // Every tracked sound is stopped before the clear, so none carries over to the next level
        // or session.
        for (T sound : playing.values()) {
            Minecraft.m_91087_().m_91106_().m_120399_(sound);
        }

        playing.clear();
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        resetAll();
    }

    /**
     * Chunk and section coordinates plus inclusive block bounds clipped to the scan box.
     */
    private record ScanSection(int chunkX, int chunkZ, int sectionY, int x0, int x1, int y0, int y1, int z0, int z1) {
    }
}
