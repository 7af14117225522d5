// Stand-in for Minecraft's ServerLevel: the server-side level with its server, players and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkWatchEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private static final int VIEW_DISTANCE = 10;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Map<ServerPlayer, Set<ChunkPos>> watchedChunks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public void tick() {
        super.tick();
        updateWatchedChunks();
    }

    // The chunk map's part: each player watches the chunks within the view distance; Forge's ChunkWatchEvent
    // tells when one comes into view (Watch) or leaves it (UnWatch).
    private void updateWatchedChunks() {
        List<ServerPlayer> players = m_6907_();
        for (ServerPlayer gone : new ArrayList<>(watchedChunks.keySet())) {
            if (!players.contains(gone)) {
                watchedChunks.remove(gone).forEach(pos -> MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(gone, pos, this)));
            }
        }
        for (ServerPlayer player : players) {
            ChunkPos center = new ChunkPos(player.m_20183_());
            Set<ChunkPos> inView = new HashSet<>();
            // The radius is fixed at 10 chunks, a 21 by 21 square around the player. The real view
            // distance comes from the server settings.
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                    inView.add(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz));
                }
            }
            Set<ChunkPos> before = watchedChunks.getOrDefault(player, Set.of());
            before.stream().filter(pos -> !inView.contains(pos))
                    .forEach(pos -> MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(player, pos, this)));
            inView.stream().filter(pos -> !before.contains(pos))
                    .forEach(pos -> MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, pos, this)));
            watchedChunks.put(player, inView);
        }
    }

    // Particles are not drawn here; returns how many players would have been sent them.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        // Every player in the level counts, however far away, while Minecraft counts only those in
        // range of the particles.
        return m_6907_().size();
    }
}
