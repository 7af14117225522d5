/*
 * Counts, renames and cleans up references to loot profile ids across every level the server
 * holds. Each level has three saved-data stores: a marker index keyed by position, a container
 * sidecar (DecorLootSavedData), and manual loose loot profiles. Loose loot configs from
 * DecorLooseLootConfigManager are global. The marker index is the main record, and sidecar entries
 * are folded in and deduplicated against its positions. Positions passing m_46805_ are checked
 * against the live container that DecorLootTargeting finds, and results come back as the three
 * records at the end.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class DecorLootProfileUsage {
    private DecorLootProfileUsage() {
    }

    /**
     * Tallies one profile's references. Containers come from both the marker index and the
     * sidecar, deduplicated by a dimension-and-position key, so a position present in both stores
     * counts once. Only index markers feed the loaded and missing tallies. A null server, or a
     * null or blank id, gives Usage.EMPTY.
     */
    public static Usage count(MinecraftServer server, String profileId) {
        if (server == null || profileId == null || profileId.isBlank()) {
            return Usage.EMPTY;
        }

        int containers = 0;
        int looseLoot = 0;
        int loadedContainers = 0;
        int missingLoadedContainers = 0;
        // Long counts above Integer.MAX_VALUE are clamped before the cast instead of wrapping to a
        // negative int.
        int looseLootConfigs = (int) Math.min(Integer.MAX_VALUE, DecorLooseLootConfigManager.countProfileReferences(profileId));
        Set<String> countedContainers = new HashSet<>();

        for (ServerLevel level : server.m_129785_()) {
            String dimension = level.m_46472_().m_135782_().toString();
            DecorLootMarkerIndexSavedData index = DecorLootMarkerIndexSavedData.get(level);
            for (Map.Entry<BlockPos, DecorLootMarkerIndexSavedData.Marker> entry : index.snapshot().entrySet()) {
                if (!profileId.equals(entry.getValue().profileId())) {
                    continue;
                }

                // The key joins the dimension id with m_121878_ of the position, so the same
                // position in two dimensions yields two keys and both are counted.
                String key = dimension + ":" + entry.getKey().m_121878_();
                if (countedContainers.add(key)) {
                    containers++;
                }
                // Positions failing m_46805_ still count as containers but are not looked up, so
                // the loaded and missing tallies cover only positions that pass it.
                if (!level.m_46805_(entry.getKey())) {
                    continue;
                }

                loadedContainers++;
                // A loaded marker with no container found is reported as missing; it is not
                // removed here.
                if (DecorLootTargeting.findLootContainer(level, entry.getKey()).isEmpty()) {
                    missingLoadedContainers++;
                }
            }

            for (Map.Entry<BlockPos, DecorLootContainerData> entry : DecorLootSavedData.get(level).snapshot(level).entrySet()) {
                if (!profileId.equals(entry.getValue().configId())) {
                    continue;
                }

                String key = dimension + ":" + entry.getKey().m_121878_();
                if (countedContainers.add(key)) {
                    containers++;
                }
            }

            looseLoot += (int) Math.min(Integer.MAX_VALUE, DecorLooseLootSavedData.get(level).countManualProfile(profileId));
        }

        return new Usage(containers, looseLoot, looseLootConfigs, loadedContainers, missingLoadedContainers);
    }

    /**
     * Per-profile accumulators for countAll, mapped onto Usage fields in order: containers,
     * looseLoot, looseLootConfigs, loadedContainers, staleLoadedContainers.
     */
    private static final class MutableUsage {
        int containers;
        int loose;
        int looseConfigs;
        int loaded;
        int stale;
    }

    /**
     * Counts many profiles in one pass over each level instead of calling count once per id. Null
     * and blank ids are dropped and duplicate ids collapse into one entry. A null server or no
     * usable ids gives an empty map, and the result is unmodifiable.
     */
    public static Map<String, Usage> countAll(MinecraftServer server, Collection<String> profileIds) {
        Map<String, MutableUsage> counters = new LinkedHashMap<>();
        if (profileIds != null) {
            for (String id : profileIds) {
                if (id != null && !id.isBlank()) {
                    counters.put(id, new MutableUsage());
                }
            }
        }
        if (server == null || counters.isEmpty()) {
            return Map.of();
        }

        // Each loose loot config naming a tracked profile adds one; configs for untracked profiles
        // are ignored.
        for (DecorLooseLootConfig config : DecorLooseLootConfigManager.values()) {
            MutableUsage usage = counters.get(config.lootProfileId());
            if (usage != null) {
                usage.looseConfigs++;
            }
        }

        for (ServerLevel level : server.m_129785_()) {
            DecorLootMarkerIndexSavedData index = DecorLootMarkerIndexSavedData.get(level);
            for (Map.Entry<BlockPos, DecorLootMarkerIndexSavedData.Marker> entry : index.snapshot().entrySet()) {
                MutableUsage usage = counters.get(entry.getValue().profileId());
                if (usage == null) {
                    continue;
                }
                // Every index marker for a tracked profile counts, without the key set count()
                // uses.
                usage.containers++;
                if (level.m_46805_(entry.getKey())) {
                    usage.loaded++;
                    if (DecorLootTargeting.findLootContainer(level, entry.getKey()).isEmpty()) {
                        usage.stale++;
                    }
                }
            }

            for (Map.Entry<BlockPos, DecorLootContainerData> entry : DecorLootSavedData.get(level).snapshot(level).entrySet()) {
                MutableUsage usage = counters.get(entry.getValue().configId());
                // A sidecar entry is skipped when the index holds any marker at that position,
                // even one for a different profile. Counts here can therefore differ from count(),
                // which dedupes only against markers of the same profile.
                if (usage != null && index.get(entry.getKey()) == null) {
                    usage.containers++;
                }
            }

            // Each manual loose loot position counts once toward its profile.
            for (Map.Entry<BlockPos, String> entry : DecorLooseLootSavedData.get(level).manualProfilesSnapshot().entrySet()) {
                MutableUsage usage = counters.get(entry.getValue());
                if (usage != null) {
                    usage.loose++;
                }
            }
        }

        Map<String, Usage> result = new LinkedHashMap<>();
        counters.forEach((id, value) -> result.put(id, new Usage(value.containers, value.loose, value.looseConfigs, value.loaded, value.stale)));
        return Map.copyOf(result);
    }

    /**
     * Renames fromId to toId in loose loot configs, index markers and manual loose loot markers,
     * then rewrites live container data and sidecar entries. Null, blank or identical ids make it
     * a no-op that returns EMPTY.
     */
    public static MigrationResult replaceReferences(MinecraftServer server, String fromId, String toId) {
        if (server == null || fromId == null || toId == null || fromId.isBlank() || toId.isBlank() || fromId.equals(toId)) {
            return MigrationResult.EMPTY;
        }

        int indexed = 0;
        int loose = 0;
        int loadedUpdated = 0;
        int looseConfigs = DecorLooseLootConfigManager.replaceProfileReferences(fromId, toId);

        for (ServerLevel level : server.m_129785_()) {
            DecorLootMarkerIndexSavedData index = DecorLootMarkerIndexSavedData.get(level);
            indexed += index.replaceProfile(fromId, toId);
            loose += DecorLooseLootSavedData.get(level).replaceManualProfile(fromId, toId);

            // This loop must follow replaceProfile. It selects markers that now name toId, which
            // covers both freshly renamed markers and ones already on toId, and it touches only
            // containers whose own data still says fromId.
            for (Map.Entry<BlockPos, DecorLootMarkerIndexSavedData.Marker> entry : index.snapshot().entrySet()) {
                if (!toId.equals(entry.getValue().profileId()) || !level.m_46805_(entry.getKey())) {
                    continue;
                }

                Optional<DecorLootTargeting.Target> targetOptional = DecorLootTargeting.findLootContainer(level, entry.getKey());
                if (targetOptional.isEmpty()) {
                    continue;
                }

                DecorLootTargeting.Target target = targetOptional.get();
                if (fromId.equals(target.data().configId())) {
                    // The Lootr compat hook is called before setConfigId, and saveTarget after it.
                    DecorLootrCompat.invalidateContainer(level, target);
                    target.data().setConfigId(toId);
                    DecorLootTargeting.saveTarget(level, target);
                    loadedUpdated++;
                }
            }

            // Sidecar entries still on fromId are rewritten and re-indexed under toId; these
            // rewrites are not included in the returned counts.
            for (Map.Entry<BlockPos, DecorLootContainerData> entry : DecorLootSavedData.get(level).snapshot(level).entrySet()) {
                if (!fromId.equals(entry.getValue().configId())) {
                    continue;
                }
                DecorLootContainerData updated = entry.getValue();
                updated.setConfigId(toId);
                DecorLootSavedData.get(level).set(level, entry.getKey(), updated);
                DecorLootMarkerIndexSavedData.Marker previousMarker = index.get(entry.getKey());
                // Keeps the block id from any previous marker. When there is none and m_46805_
                // passes, it reads the id of the block now at the position; otherwise it stores an
                // empty string.
                String blockId = previousMarker == null ? "" : previousMarker.blockId();
                if (blockId.isBlank() && level.m_46805_(entry.getKey())) {
                    ResourceLocation loadedBlockId = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(entry.getKey()).m_60734_());
                    blockId = loadedBlockId == null ? "" : loadedBlockId.toString();
                }
                index.put(entry.getKey(), toId, blockId);
            }
        }

        return new MigrationResult(indexed, loose, looseConfigs, loadedUpdated);
    }

    /**
     * Reconciles the three per-level stores with the world and with the known profiles. With
     * removeMissingProfiles false, unknown profile ids are only counted; with it true, the
     * containers, sidecar entries and loose markers that use them are cleared as well.
     */
    public static CleanupResult cleanup(MinecraftServer server, boolean removeMissingProfiles) {
        if (server == null) {
            return CleanupResult.EMPTY;
        }

        int staleContainers = 0;
        int staleLoose = 0;
        int missingProfiles = 0;
        int fixedIndex = 0;

        for (ServerLevel level : server.m_129785_()) {
            DecorLootMarkerIndexSavedData index = DecorLootMarkerIndexSavedData.get(level);
            for (Map.Entry<BlockPos, DecorLootMarkerIndexSavedData.Marker> entry : index.snapshot().entrySet()) {
                BlockPos pos = entry.getKey();
                String profileId = entry.getValue().profileId();
                // Unknown profiles are counted for every marker, loaded or not, so the same
                // profile can be counted many times.
                if (!DecorLootConfigManager.has(profileId)) {
                    missingProfiles++;
                }
                if (!level.m_46805_(pos)) {
                    continue;
                }
                Optional<DecorLootTargeting.Target> targetOptional = DecorLootTargeting.findLootContainer(level, pos);
                // A loaded position with no container found loses its marker; staleContainers
                // rises only when remove reports a removal.
                if (targetOptional.isEmpty()) {
                    if (index.remove(pos)) {
                        staleContainers++;
                    }
                    continue;
                }
                DecorLootTargeting.Target target = targetOptional.get();
                if (!target.data().isMarkedAsLootCrate()) {
                    if (index.remove(pos)) {
                        staleContainers++;
                    }
                    continue;
                }
                String actualProfile = target.data().configId();
                // When the container's own data names another profile, the marker is rewritten to
                // that profile with the current block id, so the container data takes precedence
                // over the index.
                if (!actualProfile.equals(profileId)) {
                    ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_());
                    index.put(pos, actualProfile, blockId == null ? "" : blockId.toString());
                    fixedIndex++;
                }
                // This check uses the container's actual profile, so one position can add to both
                // fixedIndex and staleContainers.
                if (removeMissingProfiles && !DecorLootConfigManager.has(actualProfile)) {
                    DecorLootTargeting.clearTarget(level, target);
                    index.remove(pos);
                    staleContainers++;
                }
            }

            DecorLootSavedData sidecar = DecorLootSavedData.get(level);
            // Runs after the index loop, so positions whose markers were just removed are
            // revisited here and may be cleared or re-indexed.
            for (Map.Entry<BlockPos, DecorLootContainerData> legacy : sidecar.snapshot(level).entrySet()) {
                BlockPos pos = legacy.getKey();
                if (index.get(pos) != null) {
                    continue;
                }
                String profileId = legacy.getValue().configId();
                boolean missing = !DecorLootConfigManager.has(profileId);
                if (missing) {
                    missingProfiles++;
                }
                if (removeMissingProfiles && missing) {
                    sidecar.clear(level, pos);
                    staleContainers++;
                    continue;
                }
                // Unloaded positions skip the container check and are re-indexed with an empty
                // block id.
                if (level.m_46805_(pos)) {
                    Optional<DecorLootTargeting.Target> targetOptional = DecorLootTargeting.findLootContainer(level, pos);
                    if (targetOptional.isEmpty()) {
                        sidecar.clear(level, pos);
                        staleContainers++;
                        continue;
                    }
                }
                ResourceLocation blockId = level.m_46805_(pos)
                        ? BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_())
                        : null;
                index.put(pos, profileId, blockId == null ? "" : blockId.toString());
                fixedIndex++;
            }

            DecorLooseLootSavedData looseData = DecorLooseLootSavedData.get(level);
            for (Map.Entry<BlockPos, String> marker : looseData.manualProfilesSnapshot().entrySet()) {
                BlockPos pos = marker.getKey();
                boolean missing = !DecorLootConfigManager.has(marker.getValue());
                if (missing) {
                    missingProfiles++;
                }
                // A loaded position whose block state passes m_60795_ loses its loose marker
                // whatever the flag. Otherwise the marker is removed only when the flag is set and
                // its profile is unknown.
                if (level.m_46805_(pos) && level.m_8055_(pos).m_60795_()) {
                    if (looseData.removeManualProfile(pos)) {
                        staleLoose++;
                    }
                } else if (removeMissingProfiles && missing) {
                    if (looseData.removeManualProfile(pos)) {
                        staleLoose++;
                    }
                }
            }
        }

        return new CleanupResult(staleContainers, staleLoose, missingProfiles, fixedIndex);
    }

    public record Usage(int containers, int looseLoot, int looseLootConfigs, int loadedContainers, int staleLoadedContainers) {
        public static final Usage EMPTY = new Usage(0, 0, 0, 0, 0);

        /**
         * loaded and stale are parts of the containers tally, so they are left out of the total.
         */
        public int total() {
            return containers + looseLoot + looseLootConfigs;
        }
    }

    public record MigrationResult(int indexedContainers, int looseLootMarkers, int looseLootConfigs, int loadedContainersUpdated) {
        public static final MigrationResult EMPTY = new MigrationResult(0, 0, 0, 0);

        public int totalTouched() {
            return indexedContainers + looseLootMarkers + looseLootConfigs + loadedContainersUpdated;
        }
    }

    public record CleanupResult(int staleContainersRemoved, int staleLooseRemoved, int missingProfileReferences, int indexEntriesFixed) {
        public static final CleanupResult EMPTY = new CleanupResult(0, 0, 0, 0);

        /**
         * Counts only entries actually cleared; missingProfileReferences and indexEntriesFixed are
         * not included.
         */
        public int removed() {
            return staleContainersRemoved + staleLooseRemoved;
        }
    }
}
