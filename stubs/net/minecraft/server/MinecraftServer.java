// Stand-in for Minecraft's MinecraftServer: the levels, player list, operators, tick count and queued tasks of a server.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final List<TickTask> pendingTasks = new ArrayList<>();
    private final Map<UUID, Integer> operators = new HashMap<>();
    private RecipeManager recipeManager;
    private LootDataManager lootData;
    private Commands commands;
    private GameProfile singleplayerProfile;
    private int tickCount;
    private boolean running = true;

    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /**
     * This gives the first level added, whatever its dimension. Minecraft looks up the overworld
     * key.
     */
    public ServerLevel overworld() {
        return levels.values().iterator().next();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    // Recipes are read from data/*/recipes on the classpath the first time they are asked for.
    public RecipeManager getRecipeManager() {
        if (recipeManager == null) {
            recipeManager = new RecipeManager();
            recipeManager.loadFromClasspath(MinecraftServer.class.getClassLoader());
        }
        return recipeManager;
    }

    // Loot tables are read from data/*/loot_tables on the classpath the first time they are asked for.
    public LootDataManager m_278653_() {
        if (lootData == null) {
            lootData = new LootDataManager();
            lootData.loadFromClasspath(MinecraftServer.class.getClassLoader());
        }
        return lootData;
    }

    public Commands getCommands() {
        return commands;
    }

    public void setCommands(Commands commands) {
        this.commands = commands;
    }

    // ---- operators and the single-player owner ----

    public void setSingleplayerProfile(GameProfile profile) {
        this.singleplayerProfile = profile;
    }

    public boolean m_7779_(GameProfile profile) {
        return singleplayerProfile != null && profile != null && singleplayerProfile.getId().equals(profile.getId());
    }

    public void setOperator(GameProfile profile, int permissionLevel) {
        operators.put(profile.getId(), permissionLevel);
    }

    public int getProfilePermissions(GameProfile profile) {
        return operators.getOrDefault(profile.getId(), 0);
    }

    // ---- tasks ----

    public void m_6937_(TickTask task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        m_6937_(new TickTask(tickCount, runnable));
    }

    public CompletableFuture<Void> submit(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        execute(() -> {
            runnable.run();
            future.complete(null);
        });
        return future;
    }

    // Runs every queued task whose tick has come.
    public void runPendingTasks() {
        while (true) {
            TickTask next = null;
            synchronized (pendingTasks) {
                for (TickTask task : pendingTasks) {
                    if (task.getTick() <= tickCount) {
                        next = task;
                        break;
                    }
                }
                if (next == null) {
                    return;
                }
                pendingTasks.remove(next);
            }
            next.run();
        }
    }

    // One server tick: queued tasks, then every level (with its block entities and entities, players included).
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        // Queued tasks run inside the tick, right after the START event. The real server runs them
        // between ticks while it waits for the next one.
        runPendingTasks();
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public boolean isRunning() {
        return running;
    }

    public void halt() {
        running = false;
    }
}
