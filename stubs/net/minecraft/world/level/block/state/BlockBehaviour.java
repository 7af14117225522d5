// Stand-in for Minecraft's BlockBehaviour: block callbacks with plain defaults, the block properties and the state base.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;
    protected final SoundType f_60446_;

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
        this.f_60446_ = properties.soundType;
    }

    public abstract Block m_7374_();

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? state.m_60808_(level, pos) : Shapes.m_83040_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60808_(level, pos);
    }

    public VoxelShape m_7947_(BlockState state, BlockGetter level, BlockPos pos) {
        return m_5939_(state, level, pos, CollisionContext.m_82749_());
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block fromBlock, BlockPos fromPos, boolean isMoving) {
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    // The redstone signal this block gives towards a neighbour; none unless a block says so.
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        if (f_60439_.noLootTable) {
            return List.of();
        }
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(m_7374_());
        ResourceLocation tableId = new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
        ServerLevel level = builder.m_287258_();
        LootTable table = level.m_7654_().m_278653_().m_278676_(tableId);
        return table.m_287195_(builder.m_287286_(LootContextParams.f_81461_, state).m_287235_(LootContextParamSets.f_81421_));
    }

    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        if (type == PathComputationType.LAND) {
            return !state.m_60838_(level, pos);
        }
        // For WATER this stub checks the state's own fluid, so any fluid counts, while Minecraft
        // checks that the level's fluid at the position is water.
        if (type == PathComputationType.WATER) {
            return !state.m_60819_().m_76178_();
        }
        return !state.m_60838_(level, pos);
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60838_(level, pos) ? 0.2F : 1.0F;
    }

    public boolean m_7278_(BlockState state) {
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    public boolean m_7923_(BlockState state) {
        return false;
    }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return f_60439_.replaceable && (context.m_43722_().m_41619_() || !context.m_43722_().m_150930_(m_7374_().m_5456_()));
    }

    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        return false;
    }

    public PushReaction getPistonPushReaction(BlockState state) {
        return f_60439_.pushReaction;
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        boolean dynamicShape;
        boolean replaceable;
        boolean noLootTable;
        PushReaction pushReaction = PushReaction.NORMAL;

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_;
            Properties copy = new Properties();
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            copy.soundType = from.soundType;
            copy.lightEmission = from.lightEmission;
            copy.dynamicShape = from.dynamicShape;
            copy.replaceable = from.replaceable;
            copy.noLootTable = from.noLootTable;
            copy.pushReaction = from.pushReaction;
            return copy;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties m_60988_() {
            this.dynamicShape = true;
            return this;
        }

        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }

        public Properties m_222994_() {
            this.noLootTable = true;
            return this;
        }

        public Properties m_278166_(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, ImmutableMap<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values,
                StateDefinition<Block, BlockState> definition) {
            super(owner, values, definition);
        }

        protected abstract BlockState m_7160_();

        public Block m_60734_() {
            return f_61112_;
        }

        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return BuiltInRegistries.f_256975_.isInTag(tag, f_61112_);
        }

        public boolean m_60795_() {
            return f_61112_ instanceof AirBlock;
        }

        public FluidState m_60819_() {
            return f_61112_.m_5888_(m_7160_());
        }

        public RenderShape m_60799_() {
            return f_61112_.m_7514_(m_7160_());
        }

        public boolean m_60815_() {
            return f_61112_.f_60439_.canOcclude;
        }

        public int m_60791_() {
            return f_61112_.f_60439_.lightEmission.applyAsInt(m_7160_());
        }

        public SoundType m_60827_() {
            return f_61112_.m_49962_(m_7160_());
        }

        public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
            return !f_61112_.f_60439_.requiresCorrectToolForDrops || player.m_36298_(m_7160_());
        }

        public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
            return f_61112_.m_49962_(m_7160_());
        }

        public BlockState m_60717_(Rotation rotation) {
            return f_61112_.m_6843_(m_7160_(), rotation);
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_5940_(m_7160_(), level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_5939_(m_7160_(), level, pos, CollisionContext.m_82749_());
        }

        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            return isFull(m_60812_(level, pos));
        }

        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) {
            VoxelShape support = f_61112_.m_7947_(m_7160_(), level, pos);
            VoxelShape face = switch (direction) {
                case DOWN -> Shapes.m_83048_(0.0D, 0.0D, 0.0D, 1.0D, 1.0E-7D, 1.0D);
                case UP -> Shapes.m_83048_(0.0D, 1.0D - 1.0E-7D, 0.0D, 1.0D, 1.0D, 1.0D);
                case NORTH -> Shapes.m_83048_(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0E-7D);
                case SOUTH -> Shapes.m_83048_(0.0D, 0.0D, 1.0D - 1.0E-7D, 1.0D, 1.0D, 1.0D);
                case WEST -> Shapes.m_83048_(0.0D, 0.0D, 0.0D, 1.0E-7D, 1.0D, 1.0D);
                case EAST -> Shapes.m_83048_(1.0D - 1.0E-7D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
            };
            return !Shapes.m_83157_(face, support, (a, b) -> a && !b);
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return f_61112_.m_7898_(m_7160_(), level, pos);
        }

        public boolean m_247087_() {
            return f_61112_.f_60439_.replaceable;
        }

        public boolean m_60629_(BlockPlaceContext context) {
            return f_61112_.m_6864_(m_7160_(), context);
        }

        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }

        private static boolean isFull(VoxelShape shape) {
            return !Shapes.m_83157_(Shapes.m_83144_(), shape, (a, b) -> a && !b);
        }
    }
}
