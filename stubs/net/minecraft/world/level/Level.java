// Stand-in for Minecraft's Level: an in-memory world of block states, block entities and entities, with block callbacks, neighbour redstone signals, ticks and game time.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level implements LevelAccessor {
    /**
     * Build height is fixed at -64 to 320 for every dimension; Minecraft takes it from the
     * dimension type.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private RecipeManager recipeManager;
    private long gameTime;
    private long dayTime;
    private boolean tickingEntities;
    private final List<Entity> pendingEntities = new ArrayList<>();

    private record ScheduledTick(BlockPos pos, Block block, long time) {
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    /**
     * With no server, recipes are read from the class path on the first call and kept after.
     */
    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        if (server != null) {
            return server.getRecipeManager();
        }
        if (recipeManager == null) {
            recipeManager = new RecipeManager();
            recipeManager.loadFromClasspath(Level.class.getClassLoader());
        }
        return recipeManager;
    }

    @Override
    public RegistryAccess m_9598_() {
        return RegistryAccess.f_243945_;
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    @Override
    public int m_151558_() {
        return MAX_Y;
    }

    // ---- chunks ----

    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        // Answered by the world border alone, so chunks never created count as present; Minecraft
        // asks the chunk source.
        return worldBorder.m_61937_(new BlockPos(chunkX << 4, 0, chunkZ << 4));
    }

    @Override
    public boolean m_46805_(BlockPos pos) {
        return !m_151570_(pos) && worldBorder.m_61937_(pos);
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height and in chunks never created, this gives Blocks.f_50016_'s
        // default state without creating the chunk; Minecraft gives void air outside the build
        // height.
        LevelChunk chunk = m_151570_(pos) ? null : chunks.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = m_151570_(pos) ? null : chunks.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return chunk == null ? null : chunk.m_7702_(pos);
    }

    /**
     * Stored whatever block stands there; Minecraft's chunk refuses a block entity where the state
     * has none.
     */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_().m_7949_();
        blockEntity.m_142339_(this);
        m_46745_(pos).putBlockEntity(pos, blockEntity);
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = m_46745_(pos).removeBlockEntity(pos.m_7949_());
        if (removed != null) {
            removed.m_7651_();
        }
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        boolean isMoving = (flags & 64) != 0;
        LevelChunk chunk = m_46745_(pos);
        BlockState old = chunk.m_8055_(pos);
        if (old == state) {
            return false;
        }
        chunk.putState(pos, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();

        if (!f_46443_) {
            oldBlock.m_6810_(old, this, pos, state, isMoving);
        }
        BlockEntity existing = chunk.m_7702_(pos);
        if (existing != null && (oldBlock != newBlock || !(newBlock instanceof EntityBlock))) {
            removeBlockEntity(pos);
            existing = null;
        }
        if (!f_46443_) {
            newBlock.m_6807_(state, this, pos, old, isMoving);
        }
        if (chunk.m_8055_(pos) != state) {
            return true;
        }
        if (newBlock instanceof EntityBlock entityBlock) {
            existing = chunk.m_7702_(pos);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.m_155250_(state);
            }
        }

        if ((flags & 2) != 0) {
            m_7260_(pos, old, state, flags);
        }
        if ((flags & 1) != 0) {
            m_46672_(pos, oldBlock);
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(1 | 32);
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.m_121945_(direction);
                BlockState neighbour = m_8055_(neighbourPos);
                BlockState updated = neighbour.m_60734_().m_7417_(neighbour, direction.m_122424_(), state, this, neighbourPos, pos);
                if (updated != neighbour) {
                    if (updated.m_60795_()) {
                        m_46953_(neighbourPos, (neighbourFlags & 32) == 0, null);
                    } else {
                        setBlock(neighbourPos, updated, neighbourFlags, recursionLeft - 1);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Empty here, while a Minecraft server level sends the change to watching clients.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void m_46672_(BlockPos pos, Block fromBlock) {
        // Neighbours are notified at once in Direction.values() order; Minecraft queues them in
        // the order west, east, down, up, north, south.
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.m_121945_(direction), fromBlock, pos);
        }
    }

    public void m_46717_(BlockPos pos, Block fromBlock) {
        // Notifies every non-air neighbour; Minecraft notifies only comparators beside it
        // horizontally, also through one solid block.
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.m_121945_(direction);
            if (!m_8055_(neighbourPos).m_60795_()) {
                neighborChanged(neighbourPos, fromBlock, pos);
            }
        }
    }

    public void neighborChanged(BlockPos pos, Block fromBlock, BlockPos fromPos) {
        if (f_46443_) {
            return;
        }
        BlockState state = m_8055_(pos);
        state.m_60734_().m_6861_(state, this, pos, fromBlock, fromPos, false);
    }

    // True when a block beside the position gives it a redstone signal.
    public boolean m_276867_(BlockPos pos) {
        // Only each neighbour's own signal counts; Minecraft also counts strong power passed
        // through a solid neighbour.
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.m_121945_(direction);
            BlockState neighbour = m_8055_(neighbourPos);
            if (neighbour.m_60734_().m_6378_(neighbour, this, neighbourPos, direction) > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        BlockState air = Blocks.f_50016_.m_49966_();
        // Always places Blocks.f_50016_'s default state; Minecraft places the block of the fluid
        // state, so a waterlogged block leaves its water.
        return m_7731_(pos, air, 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return m_46953_(pos, dropBlock, null);
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        // Unlike Minecraft, the replacement never keeps the fluid, and no experience is dropped.
        m_46796_(2001, pos, Block.m_49956_(state));
        if (dropBlock && this instanceof ServerLevel serverLevel) {
            BlockEntity blockEntity = m_7702_(pos);
            LootParams.Builder params = new LootParams.Builder(serverLevel)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                    .m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_)
                    .m_287289_(LootContextParams.f_81455_, breaker);
            if (blockEntity != null) {
                params.m_287286_(LootContextParams.f_81462_, blockEntity);
            }
            for (ItemStack drop : state.m_60734_().m_49635_(state, params)) {
                Block.m_49840_(this, pos, drop);
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: a lone block at y 64 gives 65 for every type, and an
        // empty column gives -64.
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    @Override
    public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context) {
        // The context is ignored and the shape is tested as its bounding box; Minecraft tests the
        // shape's own boxes.
        if (state.m_60812_(this, pos).m_83281_()) {
            return true;
        }
        AABB box = state.m_60812_(this, pos).m_83215_().m_82338_(pos);
        for (Entity entity : entities) {
            if (!entity.m_213877_() && entity.f_19850_ && intersects(entity.m_20191_(), box)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(length / 0.02D));
        Vec3 previous = from;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 point = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
            BlockPos pos = BlockPos.m_274446_(point);
            BlockState state = m_8055_(pos);
            if (!state.m_60795_()) {
                for (AABB box : context.shape(state, this, pos).m_83299_()) {
                    AABB moved = box.m_82338_(pos);
                    if (moved.m_82390_(point)) {
                        return new BlockHitResult(point, enteredFace(previous, moved, dx, dy, dz), pos, i == 0);
                    }
                }
            }
            previous = point;
        }
        return BlockHitResult.m_82426_(to, Direction.m_122366_(-dx, -dy, -dz), BlockPos.m_274446_(to));
    }

    // The face of the box the ray came through: the side the previous (outside) point lay on.
    private static Direction enteredFace(Vec3 previous, AABB box, double dx, double dy, double dz) {
        if (previous.f_82479_ < box.f_82288_) {
            return Direction.WEST;
        }
        if (previous.f_82479_ > box.f_82291_) {
            return Direction.EAST;
        }
        if (previous.f_82480_ < box.f_82289_) {
            return Direction.DOWN;
        }
        if (previous.f_82480_ > box.f_82292_) {
            return Direction.UP;
        }
        if (previous.f_82481_ < box.f_82290_) {
            return Direction.NORTH;
        }
        if (previous.f_82481_ > box.f_82293_) {
            return Direction.SOUTH;
        }
        return Direction.m_122366_(-dx, -dy, -dz);
    }

    public boolean m_7966_(Player player, BlockPos pos) {
        return worldBorder.m_61937_(pos);
    }

    // ---- scheduled ticks ----

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        if (hasScheduledTick(pos, block)) {
            return;
        }
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay));
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick tick : scheduledTicks) {
            if (tick.pos().equals(pos) && tick.block() == block) {
                return true;
            }
        }
        return false;
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        // Nothing stops the same entity being added twice; a Minecraft server level refuses an
        // entity whose UUID is already present.
        if (entity.m_213877_()) {
            return false;
        }
        entity.setLevel(this);
        if (tickingEntities) {
            pendingEntities.add(entity);
        } else {
            entities.add(entity);
        }
        entity.onAddedToWorld();
        return true;
    }

    public List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(pendingEntities);
        return all;
    }

    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        pendingEntities.remove(entity);
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && !entity.m_213877_() && intersects(entity.m_20191_(), box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && !entity.m_213877_() && intersects(entity.m_20191_(), box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_
                && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    // ---- ticking ----

    public void tick() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) {
            dayTime++;
        }
        if (this instanceof ServerLevel serverLevel) {
            // Due ticks run in scheduling order, without Minecraft's priorities.
            List<ScheduledTick> due = new ArrayList<>();
            for (ScheduledTick tick : scheduledTicks) {
                if (tick.time() <= gameTime) {
                    due.add(tick);
                }
            }
            scheduledTicks.removeAll(due);
            for (ScheduledTick tick : due) {
                BlockState state = m_8055_(tick.pos());
                if (state.m_60734_() == tick.block()) {
                    tick.block().m_213897_(state, serverLevel, tick.pos(), f_46441_);
                }
            }
        }
        tickBlockEntities();
        tickEntities();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) {
            all.addAll(chunk.m_62954_().values());
        }
        for (BlockEntity blockEntity : all) {
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = m_8055_(pos);
            if (m_7702_(pos) != blockEntity || !(state.m_60734_() instanceof EntityBlock entityBlock)) {
                continue;
            }
            BlockEntityTicker ticker = entityBlock.m_142354_(this, state, blockEntity.m_58903_());
            if (ticker != null) {
                ticker.m_155252_(this, pos, state, blockEntity);
            }
        }
    }

    private void tickEntities() {
        tickingEntities = true;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_() || entity.m_20159_()) {
                continue;
            }
            entity.tickWithPassengers();
        }
        tickingEntities = false;
        entities.removeIf(Entity::m_213877_);
        entities.addAll(pendingEntities);
        pendingEntities.clear();
    }

    // ---- sounds, particles, events: nothing to play here ----

    @Override
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    @Override
    public void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
    }
}
