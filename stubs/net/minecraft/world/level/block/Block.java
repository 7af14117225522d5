// Stand-in for Minecraft's Block: a block type with its state definition, default state and item form.
package net.minecraft.world.level.block;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

public class Block extends BlockBehaviour implements ItemLike {
    private static final java.util.List<BlockState> STATE_IDS = new java.util.ArrayList<>();
    private static final java.util.Map<BlockState, Integer> IDS_BY_STATE = new java.util.HashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.m_61101_(BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
    }

    public static VoxelShape m_49796_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.m_83048_(minX / 16.0D, minY / 16.0D, minZ / 16.0D, maxX / 16.0D, maxY / 16.0D, maxZ / 16.0D);
    }

    public static synchronized int m_49956_(BlockState state) {
        if (state == null) {
            return 0;
        }
        // Ids are handed out lazily in first-asked order starting at 0, so the first state asked
        // shares 0 with null. Minecraft instead looks states up in a registry filled at
        // registration and answers 0 for unknown ones.
        Integer id = IDS_BY_STATE.get(state);
        if (id == null) {
            id = STATE_IDS.size();
            STATE_IDS.add(state);
            IDS_BY_STATE.put(state, id);
        }
        return id;
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Minecraft also skips the drop when the doTileDrops game rule is off; this stub ignores
        // game rules.
        if (level.f_46443_ || stack.m_41619_()) {
            return;
        }
        double x = pos.m_123341_() + 0.5D + (level.f_46441_.m_188501_() - 0.5D) * 0.5D;
        double y = pos.m_123342_() + 0.5D + (level.f_46441_.m_188501_() - 0.5D) * 0.5D;
        double z = pos.m_123343_() + 0.5D + (level.f_46441_.m_188501_() - 0.5D) * 0.5D;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.m_32060_();
        level.m_7967_(entity);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return !state.m_60838_(level, pos) && state.m_60819_().m_76178_();
    }

    public SoundType m_49962_(BlockState state) {
        return f_60446_;
    }

    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    @Override
    public Block m_7374_() {
        return this;
    }

    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
